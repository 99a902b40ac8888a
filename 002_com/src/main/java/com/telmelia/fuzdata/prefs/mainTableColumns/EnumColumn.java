/*
 * A main-table column whose cells pick from a fixed list of values, each optionally backed by a
 * translation key in the parallel i18nValues list.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.google.common.base.Strings;
import com.selrenix.rest.settings.Translator;

import java.util.ArrayList;
import java.util.List;

public class EnumColumn extends MainTableColumn {

    public List<String> values = new ArrayList();
    public List<String> i18nValues = new ArrayList();
    public boolean isMoodColumn;
    public int defaultIndex = 0;

    @Override
    public String getColumnTypeName() {
        return Translator.translate("AufzaehlSpaltenTyp");
    }

    @Override
    public boolean isCompatibleWith(MainTableColumn toColumn) {
        if (!super.isCompatibleWith(toColumn)) {
            return false;
        }
        if (toColumn instanceof EnumColumn) {
            EnumColumn enumColumn = (EnumColumn) toColumn;
            return isMoodColumn == enumColumn.isMoodColumn;
        }
        return false;
    }

    public String getLocalizedValue(int index) {
        // A translated key is used only when the plain value at that index is null and the key
        // exists and is non-empty. For example, values [null, "A"] with i18nValues ["k", ""] gives
        // translate("k") for 0 and "A" for 1. The index must be below values.size().
        if (i18nValues != null && index < i18nValues.size() && values.get(index) == null && !Strings.isNullOrEmpty(i18nValues.get(index))) {
            return Translator.translate(i18nValues.get(index));
        } else {
            return values.get(index);
        }
    }
}
