/*
 * Column with a fixed list of values, each optionally backed by a translation key in the parallel
 * i18nValues list, plus a default index.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.google.common.base.Strings;
import com.selrenix.rest.settings.Translator;

import java.util.ArrayList;
import java.util.List;

public class EnumColumn extends MainTableColumn
{
    public List<String> values =new ArrayList<>();
    public List<String> i18nValues=new ArrayList<>();
    public int defaultIndex=0;

    //Ist eine Mood-Spalte
    public boolean isMoodColumn;

    public String getValue(int index)
    {
        // The translated label is used only when values holds null at that index and i18nValues
        // has a non-empty key there; e.g. values ["A", null] with keys ["", "k"] gives "A" for 0
        // and the translation of "k" for 1. The index must lie within values.
        if(    this.i18nValues!=null
            && index< this.i18nValues.size()
            && this.values.get(index)==null
            && !Strings.isNullOrEmpty(this.i18nValues.get(index))
        )
        {
            return Translator.translate(this.i18nValues.get(index));
        }
        else return this.values.get(index);
    }
    @Override
    public String getColumnTypeName()
    {
        return Translator.translate("AufzaehlSpaltenTyp");
    }

    @Override
    public boolean isCompatibleWith(MainTableColumn otherColumn)
    {
        if(!super.isCompatibleWith(otherColumn)) return false;
        if(otherColumn instanceof EnumColumn)
        {
            EnumColumn o=(EnumColumn)otherColumn;
            return this.isMoodColumn==o.isMoodColumn;
        }
        else return false;
    }
}
