/*
 * Paints cells of a ColumnTable whose rows are either main table columns or other entries. A null
 * value paints nothing, an Icon2 value paints as an icon, true paints a check mark and false
 * paints nothing. For a column row, the model column 1 cell of a tag column is drawn by
 * TagIconPainter, and a ColoredItem row takes its foreground color from the item in that cell.
 * Other cells of a column row use the default painting. Rows that are not columns are painted in
 * gray with a smaller font.
 */
package com.telmelia.gui.maintable2;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.maintable.cellpaint.tag.TagIconPainter;
import com.selrenix.rest.mfdata.ColoredItem;
import com.selrenix.tools.gui.icons.Icon2;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

public class MainTableCellRenderer extends DefaultCellRenderer {
    private ColumnTable table;
    private Insets cellPadding=new Insets(2,2,2,2);

    public MainTableCellRenderer(ColumnTable table){
        super();
        this.table=table;
        setHorizontalPadding(0);
        setVerticalPadding(0);
        setAntialiasing(true);
    }
    @Override
    protected void paintCell( XTable ytable, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus, int hAlign, int vAlign ){

         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if(argValue==null){
            return;
        } else
        if(argValue instanceof Icon2){
            super.paintIcon(table,g,(Icon2)argValue,modelRow,modelCol,argWidth,argHeight,isSelected,hasFocus);
        } else if(argValue instanceof Boolean){
            Boolean b=(Boolean)argValue;
            if(b)
                super.paintCell(table,g,(Object)"\u2713" ,modelRow,modelCol,argWidth,argHeight,isSelected,hasFocus,0,0);

        } else if(table.getModel().items.get(modelRow) instanceof MainTableColumn){
            if (table.getModel().items.get(modelRow) instanceof TagColumn && modelCol==1){
                // Centres a 16-pixel tag vertically; for a 25-pixel row it starts at (25 - 16) / 2
                // = 4.
                TagIconPainter.paintTag(g, (TagColumn) table.getModel().items.get(modelRow),0,( argHeight - 16 ) / 2);
            } else {
                super.paintCell(table,g,argValue,modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, 2, 0);
            }
        } else {
            // rows that are no columns are painted with a smaller font
            Font oldFont=table.getFont();
            // The font is swapped only for this call and then restored, so later column rows keep
            // the table font.
            this.cellFont=table.getFont().deriveFont(11f);
            super.paintCell(table,g,argValue , modelRow, modelCol, argWidth,argHeight,isSelected,hasFocus,2,0);
            this.cellFont=oldFont;
        }
    }
    @Override
    protected Color getForegroundColor(XTable tablex, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
        if(table.getModel().items.get(modelRow) instanceof MainTableColumn){
            if (table.getModel().items.get(modelRow) instanceof ColoredItem && modelCol==1){
                ColoredItem itemWithColor=(ColoredItem)table.getModel().items.get(modelRow);
                return itemWithColor.getColor();
            } else {
                return super.getForegroundColor(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);
            }
        }
        else return Color.gray;
    }

}
