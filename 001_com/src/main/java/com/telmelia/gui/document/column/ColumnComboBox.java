/*
 * Shows ColumnOption entries in a combo box. The closed box shows only the option's name. Each
 * dropdown row shows the name in bold, with the description in light grey below it.
 */
package com.telmelia.gui.document.column;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class ColumnComboBox extends JComboBox {
    public ColumnComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(
                    JList<?> list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) {
                Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // Values that are not ColumnOption keep the default renderer's text.
                if (component instanceof JLabel) {
                    if (value instanceof ColumnOption){
                        ColumnOption columnOption = (ColumnOption)value;
                        JLabel label = (JLabel)component;
                        // Swing passes index -1 for the closed box's own display, so only the name
                        // is shown there; list rows with index 0 and up get the two-line HTML
                        // text.
                        if (index == -1)
                            label.setText(columnOption.getName());
                        else
                            label.setText("<html><p><b>" + columnOption.getName() + "</b></p><br/><p><font color=#DDDDDD>"
                                    + columnOption.getDescription() + "</font></p></html>");
                    }
                }

                return component;
            }
        });
    }
}
