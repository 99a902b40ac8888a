package com.telmelia.gui.scenes;

import com.selrenix.xtable.xtable.XTable;

public class TimelinePanel extends XTable {
	
	public static final int DEFAULT_SIZE = 20;
	
	/**
	 * Compared by identity when choosing row markers; null marks no row.
	 */
	public SceneSummary selectedSummary = null;

}
