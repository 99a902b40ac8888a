/*
 * Free-text notes column whose four flags mark it as a synopsis, scene number, episode or script
 * day column.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.telmelia.fuzdata.prefs.NotesColumn;
import com.selrenix.rest.settings.Translator;


public class MainTableTextColumn extends MainTableColumn implements NotesColumn
{
    public boolean isSynopsis;

    //Spaltentyp
    public boolean isSceneNr;
    public boolean isEpisode;
    public boolean isScriptDay;

    @Override
    public String getColumnTypeName()
    {
        return Translator.translate("FreierTextSpaltentyp");
    }


    @Override
    public String getDisplayTypeAndName()
    {
        String returnVal;
        // Built-in columns keep the base column title. Since MainTableColumn.getTitle calls back
        // into this method, going through the super call avoids a loop. Other columns get the
        // formatted notes-column text with their name.
        if(this.builtIn)
        {
            returnVal=super.getDisplayTypeAndName();
        }
        else
        {
            returnVal= Translator.format("_DieNotizspalteX", this.getName());
        }
        return returnVal;
    }
    @Override
    public boolean isCompatibleWith(MainTableColumn otherColumn)
    {
        // Requires the same class plus equal values of all four type flags.
        if(!super.isCompatibleWith(otherColumn)) return false;
        if(otherColumn instanceof MainTableTextColumn)
        {
            MainTableTextColumn o=(MainTableTextColumn)otherColumn;
            return this.isSynopsis==o.isSynopsis
                    && this.isEpisode==o.isEpisode
                    && this.isScriptDay==o.isScriptDay
                    && this.isSceneNr==o.isSceneNr;
        }
        else return false;
    }
    public MainTableTextColumn()
    {
        super();
    }
}
