/*
 * Holds the project's main-table columns: named fields for specific text, tag, enum, countable and
 * category columns, plus a general list of MainTableColumn entries.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;

public class ColumnPrefs extends AutoSeriFuzData{
    public MainTableTextColumn episodeColumn;
    public MainTableTextColumn idColumn;
    public TagColumn shotColumn;
    public TagColumn cancelledColumn;
    public EnumColumn moodColumn;
    public MainTableTextColumn scriptDayColumn;
    public MainTableTextColumn synopsisColumn;    
    public CountableColumn prestopCtbl;
    public CountableColumn pagesCtbl;
    public CountableColumn durationCtbl;
    
    public CategoryColumn setCol;
    public CategoryColumn rolesCol;
    public CategoryColumn extrasCol;
    public CategoryColumn teamCol;
    /**
     * Starts empty, while every named column field above starts null until assigned.
     */
    public ArrayList<MainTableColumn> columns = new ArrayList();
    
}
