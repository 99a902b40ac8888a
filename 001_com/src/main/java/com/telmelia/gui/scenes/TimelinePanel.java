/*
 * Grid panel that holds the currently selected scene summary.
 */
package com.telmelia.gui.scenes;

import com.selrenix.ui.view.GridPanel;

public class TimelinePanel extends GridPanel {
	
	public static final int DEFAULT_SIZE = 20;
	
	public SceneSummary selectedSummary = null;

}
