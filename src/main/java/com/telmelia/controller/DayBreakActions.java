/*
 * Provides the inspector action that sets or clears a day break's start time. Its label shows the
 * configured hour and minute as a time of day in the project's time zone. When run, it finds the
 * day break to change from the inspector's model and passes it to StripFormatter.setStartTime.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.inspector.DayBreakInspector;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.tools.DateUtils;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.TimeZone;

public class DayBreakActions {
	
	/**
	 * Each instance stands for one fixed choice: either a specific hour and minute, or no start
	 * time when startTimeSet is false.
	 */
	public static class StartTimeAction extends LabelAction<DayBreakInspector> {
	    private int hours, minute;
	    private boolean startTimeSet;
	    public StartTimeAction(DayBreakInspector dbi, boolean startTimeSet, int hours, int minute) {
	        super(dbi);
	        this.hours = hours;
	        this.minute = minute; this.startTimeSet = startTimeSet;
	        // Called last, once hours, minute and startTimeSet hold their values.
	        updateLabel();
	    }
	    // shows the start time on today's date in the project's time zone
	    protected String getLabel() {
	    	if (!startTimeSet) return "-";
	        TimeZone tz = component.getManagedDoc().getDocument().content.prefs.timeZone;
	        Calendar calendar = DateUtils.toCalendar(System.currentTimeMillis(), tz);
	        // With today's date kept and the time cleared, hours 7 and minute 30 give today at
	        // 07:30 in the project zone, which is then formatted.
	        DateUtils.clearTime(calendar);
	        calendar.set(Calendar.HOUR_OF_DAY, hours);
	        calendar.set(Calendar.MINUTE, minute);
	        return StripFormatter.formatTime(calendar.getTimeInMillis(), tz);
	    }
	    @Override
	    public void actionPerformed(ActionEvent e) {
	    	// Uses the model's own day break if it has one. Otherwise it takes the first day break
	    	// of the call-sheet strips, which is refused in series mode, and failing those the day
	    	// break of the time-table strips.
	    	DayBreak db = component.getModel().getDayBreak();
	    	if(db == null){
	    		VirtualDayStrip virtualDayStrip = component.getModel().getCallSheetStrips();
	    		UnitPrefs unitprefs = component.getManagedDoc().getDocument().content.prefs.unitPrefs;
	    		if(virtualDayStrip != null){
	    			if(unitprefs.seriesMode){
	    				throw new IllegalStateException("Cannot set Start Time for Normal Board - DayBreak");
	    			}
	    			else{
    					db = virtualDayStrip.getFirstDayBreak();
	    			}
	    		}
	    		else{
	    			DayBreakStrip dayBreakStrip = component.getModel().getTimeTableStrips();
	    			db = dayBreakStrip.dayBreak;
	    		}
	    	}
	    	
	        StripFormatter.setStartTime(component.getManagedDoc(), db, startTimeSet, hours, minute);
	    }
	}
}
