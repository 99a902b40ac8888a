/*
 * A main-table column that always reports itself countable and carries its own
 * CountableColumnPrefs, which decide compatibility with another column.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.telmelia.fuzdata.prefs.projectprefs.CountableColumnPrefs;
import com.selrenix.rest.settings.Translator;

public class CountableColumn extends MainTableColumn {

    public CountableColumnPrefs prefs = new CountableColumnPrefs();

    @Override
    public boolean isCountable() {
        return true;
    }

    @Override
    public String getColumnTypeName() {
        return Translator.translate("ZaehlbareSpaltenTyp");
    }

    @Override
    public boolean isCompatibleWith(MainTableColumn toColumn) {
        // The base check demands the exact same class, so the instanceof branch always holds here;
        // two countable columns then match only when useInComments and columnType agree.
        if (!super.isCompatibleWith(toColumn)) {
            return false;
        }
        if (toColumn instanceof CountableColumn) {
            CountableColumn cc = (CountableColumn) toColumn;
            return prefs.useInComments == cc.prefs.useInComments && prefs.columnType == cc.prefs.columnType;
        }
        return false;
    }
}
