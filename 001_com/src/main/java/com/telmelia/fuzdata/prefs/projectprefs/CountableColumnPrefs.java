/*
 * Holds the settings of one countable column: its type, a minimum, maximum and step, folder
 * grouping values, and flags for comments, a custom field and duration start and end times.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.fuzdata.CountableType;
import com.selrenix.rest.data.AutoSeriFuzData;

public class CountableColumnPrefs extends AutoSeriFuzData {

	public CountableType columnType;

	public boolean useInComments;

	public int minValue;

	public int maxValue;

	public int step;

	public int folderEvery;

	public int firstFolderAt;

	public boolean showCustomField;

	public boolean showStartTimeIfDurationColumn;

	public boolean showEndTimeIfDurationColumn;

	/**
	 * Copies every field one by one into a fresh instance, so primitive edits on the copy do not
	 * touch this one; columnType is shared as a reference.
	 */
	public CountableColumnPrefs copy() {
		CountableColumnPrefs toReturn = new CountableColumnPrefs();
		toReturn.columnType = columnType;
		toReturn.useInComments = useInComments;
		toReturn.minValue = minValue;
		toReturn.maxValue = maxValue;
		toReturn.step = step;
		toReturn.folderEvery = folderEvery;
		toReturn.firstFolderAt = firstFolderAt;
		toReturn.showCustomField = showCustomField;
		toReturn.showStartTimeIfDurationColumn = showStartTimeIfDurationColumn;
		toReturn.showEndTimeIfDurationColumn = showEndTimeIfDurationColumn;
		return toReturn;
	}

}
