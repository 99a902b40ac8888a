/*
 * Shows a bar stating how many selected items of one category will be printed, with a close button
 * that asks the provider to remove the bar. The constructor lays out one grid row, message on the
 * left and button on the right, but leaves the text empty. refresh() then reads the provider's
 * printable flag, items and model to show, hide and word the bar, so callers should invoke it
 * whenever that state changes.
 */
package com.telmelia.gui.print.category;

import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.print.widgets.SmallButton;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.util.ColumnLookup;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.colors.ColorPalette;
import com.selrenix.tools.LayoutUtil;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CategoryPrintPanel extends JPanel {

    /**
     * All displayed state comes from the provider; the panel keeps no item list of its own.
     */
    PrefPnlProvider provider;
    GridBagLayout layout = new GridBagLayout();
    private JLabel messageLabel = new SmallLabel();
    private JButton closeButton;

    public CategoryPrintPanel(PrefPnlProvider provider) {        
        this.provider= provider;
        this.setLayout(layout);
        messageLabel.setForeground(ColorPalette.gray(240));
        messageLabel.setFont(messageLabel.getFont().deriveFont(Font.BOLD));
        // close button
        closeButton = new SmallButton("✕");
        closeButton.addActionListener((ActionEvent e) -> {
            // Removal is left to the provider rather than done by the panel itself.
            provider.removePanel();
        });
        // Hover raises the gray from 240 to 255 and exit restores 240, matching the starting
        // foreground set below.
        closeButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent arg0) {
                closeButton.setForeground(ColorPalette.gray(255));
            }

            @Override
            public void mouseExited(MouseEvent arg0) {
                closeButton.setForeground(ColorPalette.gray(240));
            }
        });
        // With no border or opaque fill, the button reads as bare text on the panel background.
        closeButton.setBorderPainted(false);
        closeButton.setOpaque(false);
        closeButton.setForeground(ColorPalette.gray(240));
        closeButton.setBorder(null);
        closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
        closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // A weightx of 1.0 gives the label all spare width, which pushes the button in column 1 to
        // the right edge.
        LayoutUtil.addComponent(this, layout, messageLabel,
                0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0),
                GridBagConstraints.WEST);
        LayoutUtil.addComponent(this, layout, closeButton,
                1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NONE, new Insets(10, 0, 10, 15),
                GridBagConstraints.EAST);
        this.setOpaque(true);
        this.setBackground(UIManager.getColor("List.selectionBackground"));
    }

    public void refresh() {
        this.setVisible(provider.isPrintable());
        // The emptiness check protects items.get(0); with no items the label keeps its earlier
        // text.
        if (provider.isPrintable() && !provider.getItems().isEmpty()) {
            List<CategoryItem> items = provider.getItems();
            // The column named in the message is taken from the first item only, and a model that
            // is not a DocumentData makes this cast throw.
            CategoryColumn column = ColumnLookup.getColumn(items.get(0), ((DocumentData) provider.getModel()).getDoc());
            // With three items, the message receives 3 and that column's name.
            messageLabel.setText(Messages.getText("_EsWerdenXAusgewaehlteElementDerKategorieXGedruckt",
                    new Object[]{items.size(), column.getName()}));            
        }
        messageLabel.setVisible(provider.isPrintable());
        closeButton.setVisible(provider.isPrintable());        
    }
}
