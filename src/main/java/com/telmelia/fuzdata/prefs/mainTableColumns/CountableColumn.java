/*
 * Defines the main-table column type for countable values, whose compatibility with another column
 * needs the exact same class plus a matching comment flag and column type in the counting prefs.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.telmelia.fuzdata.prefs.projectprefs.CountableColumnPrefs;
import com.selrenix.rest.settings.Translator;

public class CountableColumn extends MainTableColumn
{
    /**
     * Each column gets its own prefs instance, which isCompatibleWith reads.
     */
    public CountableColumnPrefs prefs=new CountableColumnPrefs();

    @Override
    public String getColumnTypeName()
    {
        return Translator.translate("ZaehlbareSpaltenTyp");
    }

    @Override
    public boolean isCompatibleWith(MainTableColumn otherColumn)
    {
        // The base check rejects any other column class first.
        if(!super.isCompatibleWith(otherColumn)) return false;
        if(otherColumn instanceof CountableColumn)
        {
            CountableColumn o=(CountableColumn)otherColumn;
            // Only the comment flag and the column type of the prefs must match; other counting
            // prefs may differ.
            return this.prefs.useInComments==o.prefs.useInComments
                    && this.prefs.columnType==o.prefs.columnType;
        }
        else return false;
    }

    /**
     * Columns of this type are always marked for editing on right click.
     */
    public boolean isEditOnRightClickColumn()
    {
        return true;
    }
}
