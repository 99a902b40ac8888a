/*
 * A free-text main-table column whose four flags mark it as a synopsis, scene number, episode or
 * script day column.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.telmelia.fuzdata.prefs.ProtectableItemType;
import com.selrenix.rest.settings.Translator;

import java.text.MessageFormat;

public class MainTableTextColumn extends MainTableColumn implements ProtectableItemType {

    public boolean isSynopsis;
    public boolean isSceneNr;
    public boolean isEpisode;
    public boolean isScriptDay;

    @Override
    public String getColumnTypeName() {
        return Translator.translate("FreierTextSpaltentyp");
    }

    @Override
    public String getDescription() {
        // Built-in columns keep the inherited description; other columns get a translated message
        // formatted with their name.
        if (builtIn) {
            return super.getDescription();
        }
        return MessageFormat.format(Translator.translate("_DieNotizspalteX"), getName());
    }

    @Override
    public boolean isCompatibleWith(MainTableColumn toColumn) {
        if (!super.isCompatibleWith(toColumn)) {
            return false;
        }
        if (toColumn instanceof MainTableTextColumn) {
            MainTableTextColumn textColumn = (MainTableTextColumn) toColumn;
            // Compatible only with a text column of the same class whose four flags all match, so
            // a synopsis column never pairs with a column that has all flags false.
            return this.isSynopsis == textColumn.isSynopsis && this.isEpisode == textColumn.isEpisode
                    && this.isScriptDay == textColumn.isScriptDay && this.isSceneNr == textColumn.isSceneNr;
        }
        return false;
    }

}
