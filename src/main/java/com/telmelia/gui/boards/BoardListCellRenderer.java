/*
 * Draws boards in a transfer list as striped checkboxes whose tick comes from the list model's
 * transfer selection, while other values keep the default label look.
 */
package com.telmelia.gui.boards;

import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.xtable.xtable.style.TableColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.UIManager;

public class BoardListCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList jList, Object object, int index, boolean isSelected, boolean cellHasFocus) {
        // Only ExportableBoard values render as a checkbox; any other value falls back to the default
        // label rendering.
        if (object instanceof ExportableBoard) {
            ExportableBoard namedBoard = (ExportableBoard)object;
            // Assumes the list's model is a TransferListModel; any other model throws
            // ClassCastException.
            TransferListModel selectableListModel = (TransferListModel)jList.getModel();
            JCheckBox jCheckBox = new JCheckBox();
            jCheckBox.setText(namedBoard.getName2());
            // The tick shows whether the model has picked this row's item for transfer, which is
            // separate from the row highlight given by isSelected.
            jCheckBox.setSelected(selectableListModel.isSelected(selectableListModel.dataAt(index)));
            jCheckBox.setOpaque(true);
            // Style 2 is Font.ITALIC, so AutoBoard entries show in italics and other boards in
            // plain style 0.
            jCheckBox.setFont(jCheckBox.getFont().deriveFont(namedBoard instanceof AutoBoard ? 2 : 0));
            // Rows that are not highlighted alternate: index 0, 2 and 4 get the stripe colour, and
            // 1, 3 and 5 get white. A highlighted row uses the look-and-feel focus colours.
            jCheckBox.setBackground(isSelected ? UIManager.getColor("List.focusCellBackground") : (index % 2 == 0 ? TableColors.stripeColor : Color.white));
            jCheckBox.setForeground(isSelected ? UIManager.getColor("List.focusCellForeground") : Color.black);
            return jCheckBox;
        }
        return super.getListCellRendererComponent(jList, object, index, isSelected, cellHasFocus);
    }
}
