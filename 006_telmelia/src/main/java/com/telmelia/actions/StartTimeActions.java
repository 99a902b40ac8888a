/*
 * Defines a menu action that sets the start time of the day break shown in a DayBreakInspector to
 * a fixed hour and minute, or clears it when hasTime is false. Its label shows that time formatted
 * in the document's time zone. When performed, it finds the target day break and hands it to
 * StartTimes.setStartTime.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.gui.inspector.DayBreakInspector;
import com.selrenix.rest.ui.ActionBase;
import com.selrenix.tools.DateUtils;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.TimeZone;

public class StartTimeActions {

	public static class SetStartTimeAction extends ActionBase<DayBreakInspector> {

		private int hour;
		private int minute;
		private boolean hasTime;

		public SetStartTimeAction (DayBreakInspector inspector, boolean hasTime, int hour, int minute) {
			super (inspector);
			this.hour = hour;
			this.minute = minute;
			this.hasTime = hasTime;
			// Called last, so the fields are set before the action's state is refreshed.
			refresh ();
		}

		protected String getText () {
			if (!hasTime) return "-";
			TimeZone tz = ((FuzDocument)inspector.getObject ().getDoc ()).content.prefs.timeZone;
			// Today's date in the document time zone only serves to carry hour and minute for
			// formatting.
			Calendar cal = DateUtils.toCalendar (System.currentTimeMillis(), tz);
			DateUtils.truncateToDay (cal);
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			return StartTimes.formatTime (cal.getTimeInMillis(), tz);
		}

		@Override public void actionPerformed (ActionEvent e) {
			// The day break is looked up in order: the strip's own, then the first unit day break
			// of its virtual break (which throws in series mode), else the linked break's
			// connected day break.
			DayBreak db = inspector.getStrip ().getDayBreak ();
			if (db == null) {
				VirtualDayBreak vdb = inspector.getStrip ().getVirtualDayBreak ();
				UnitPrefs unitPrefs = ((FuzDocument)inspector.getObject ().getDoc ()).content.prefs.unitPrefs;
				if (vdb != null) {
					if (unitPrefs.seriesMode) {
						throw new IllegalStateException ("Cannot set Start Time for Normal Board - DayBreak");
					}
					db = vdb.getFirstUnitDayBreak ();
				} else {
					db = inspector.getStrip ().getLinkedBreak ().connectedDayBreak;
				}
			}
			StartTimes.setStartTime (inspector.getObject(), db, hasTime, hour, minute);
		}

	}

}
