package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.telmelia.fuzdata.prefs.projectprefs.CountableColumnPrefs;
import com.selrenix.rest.settings.Translator;

public class CountableColumn extends MainTableColumn
{
    public CountableColumnPrefs prefs=new CountableColumnPrefs();

    @Override
    public String getColumnTypeDisplayString()
    {
        return Translator.translate("ZaehlbareSpaltenTyp");
    }

    @Override
    public boolean contentCanBeTransferredToColumnInTransfer(MainTableColumn otherColumn)
    {
        if(!super.contentCanBeTransferredToColumnInTransfer(otherColumn)) return false;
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

    @Override
    public boolean isEditOnRightClickColumn()
    {
        return true;
    }
}
