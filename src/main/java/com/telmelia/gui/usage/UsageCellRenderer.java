/*
 * Paints cells of the usage table centred and in black, turning each value into its string form
 * before painting. The Graphics2D overload treats the last column as never selected and restores
 * the background afterwards. The Graphics overload always passes hasFocus as false, and the
 * aligned overload sets black text and restores the font when done.
 */
package com.telmelia.gui.usage;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.SwingConstants;

public class UsageCellRenderer extends DefaultCellRenderer {
    
    public UsageCellRenderer() {
        setTextAlignment(SwingConstants.CENTER);
    }
    
    @Override
    public void paintCell(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
        
        Color oldBackground = background;
        
        // The last column is painted as unselected; with the four-column usage model, that is
        // column 3.
        if (modelCol == table.getModel().getColumnCount()-1) isSelected=false;
        super.paintCell(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);
        
        // Restoring the background keeps any change made while painting this cell from carrying
        // over to the next cell.
        background = oldBackground;
    }
    
    @Override
    public void paintCell(XTable table, Graphics graphics, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
        super.paintCell(table, graphics, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, false);
    }

    @Override
    protected void paintCell(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus, int hAlign, int vAlign) {
        UsageTable usageTable = (UsageTable) table;
        UsageTableModel model = (UsageTableModel)table.getModel();

        Font oldFont = font;
        
        setForeground(Color.black);
            
        // Value ist fertig zum output aufbereitet
        String s = (argValue == null) ? "" : argValue.toString();
        // A null value is painted as an empty string; any other value is painted through its
        // toString.
        super.paintCell(table, g, s, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, hAlign, vAlign);
        
        font = oldFont;
    }
}
