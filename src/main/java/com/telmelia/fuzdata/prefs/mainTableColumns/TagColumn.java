/*
 * Tag column carrying a textual icon, a color exposed through ItemWithColor that starts as black,
 * and a flag for the cancelled column.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.mfdata.ItemWithColor;

import java.awt.Color;

public class TagColumn extends MainTableColumn implements ItemWithColor
{
    public String textualIcon;
    public Color color=Color.black;
    public boolean isCancelledColumn; //Ist Cancellen-Spalte
    @Override
    public String getColumnTypeName()
    {
        return Translator.translate("TagSpaltentyp");
    }

    @Override
    public void setColor(Color newColor)
    {
        this.color=newColor;
    }
    @Override
    public Color getColor()
    {
        return this.color;
    }


    @Override
    public String getDisplayTypeAndName()
    {
        // Also serves as the column title, since MainTableColumn.getTitle returns this method.
        String returnVal= Translator.format("_DieTagSpalteX", this.getName());
        return returnVal;
    }
    @Override
    public boolean isCompatibleWith(MainTableColumn otherColumn)
    {
        // Tag columns are compatible only when both are, or both are not, the cancelled column.
        if(!super.isCompatibleWith(otherColumn)) return false;
        if(otherColumn instanceof TagColumn)
        {
            TagColumn o=(TagColumn)otherColumn;
            return this.isCancelledColumn==o.isCancelledColumn;
        }
        else return false;
    }
}
