/*
 * A main-table tag column with a colour, a textual icon and a flag marking the cancelled column;
 * the colour is read and written through ColoredItem.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.selrenix.rest.mfdata.ColoredItem;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;
import java.text.MessageFormat;

public class TagColumn extends MainTableColumn implements ColoredItem {

    public String textualIcon;
    /**
     * Starts as black until setColor replaces it; setColor stores whatever it is given, null
     * included.
     */
    public Color color = Color.black;

    public boolean isCancelledColumn;

    @Override
    public String getColumnTypeName() {
        return Translator.translate("TagSpaltentyp");
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public String getDescription() {
        return MessageFormat.format(Translator.translate("_DieTagSpalteX"), getName());
    }

    @Override
    public boolean isCompatibleWith(MainTableColumn toColumn) {
        if (!super.isCompatibleWith(toColumn)) {
            return false;
        }
        if (toColumn instanceof TagColumn) {
            TagColumn tagCol = (TagColumn) toColumn;
            // Beyond the exact-class rule, two tag columns match only when both or neither are the
            // cancelled column; colour and icon play no part.
            return isCancelledColumn == ((TagColumn) toColumn).isCancelledColumn;
        }
        return false;
    }

}
