/*
 * Groups getters for film strips, a day break, call-sheet and time-table strips, a board and
 * preferences, so one view can read them all from a single source.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;

public interface InspectorDataSource {

	DayStrip getFilmStrips();

	DayBreak getDayBreak();

	VirtualDayStrip getCallSheetStrips();

	DayBreakStrip getTimeTableStrips();

	NormalBoard getBoard();

	Prefs getPrefs();

}
