/*
 * Settings for one countable column: its type, a value range with step, folder spacing and display
 * flags. copy returns a field-by-field duplicate.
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
     * columnType is shared by reference; every other field is a primitive, so changing the copy's
     * numbers or flags leaves this object untouched.
     */
    public CountableColumnPrefs copy(){
        CountableColumnPrefs ccp = new CountableColumnPrefs();
        ccp.columnType = columnType;
        ccp.useInComments = useInComments;
        ccp.minValue = minValue;
        ccp.maxValue = maxValue;
        ccp.step = step;
        ccp.folderEvery = folderEvery;
        ccp.firstFolderAt = firstFolderAt;
        ccp.showCustomField = showCustomField;
        ccp.showStartTimeIfDurationColumn = showStartTimeIfDurationColumn;
        ccp.showEndTimeIfDurationColumn = showEndTimeIfDurationColumn;
        
        return ccp;
    }
    
}
