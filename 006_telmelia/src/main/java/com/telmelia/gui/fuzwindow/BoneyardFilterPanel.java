/*
 * Shows a small strip in a board panel where the user picks an auto board as the boneyard filter,
 * picks none, or opens a help entry. refresh rebuilds the combo items from the document's auto
 * boards and selects the filter cached in the window prefs. While it does this, the updating flag
 * makes the listener ignore the events that the rebuild fires. A user choice goes to
 * BoardActions2.setBoneyardFilter, with null for no filter. The panel is only visible when the
 * document rights are enabled and the selected board is a NormalBoard.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.BoardLists;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.board2.BoardPanel;
import com.google.common.collect.Iterables;
import com.selrenix.gui.dialogs.help.HelpDialogs;
import com.selrenix.rest.i18n.Texts;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.swing.Colors;
import com.selrenix.tools.swing.StyledLabel;
import com.selrenix.tools.swing.colors.Palette;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class BoneyardFilterPanel extends JPanel {

    /**
     * Sentinel entry whose toString supplies the combo text; the listener tells it apart by
     * identity and maps it to a null filter.
     */
    private final Object noFilterItem = new Object() {
        public String toString() {
            return Texts.text("KeinBoneyardFilter");
        }
    };

    /**
     * Help entry shown as italic HTML; picking it opens the explanation dialog and leaves the
     * filter unchanged.
     */
    private final Object helpItem = new Object() {
        public String toString() {
            return "<html><i>" + Texts.text("WieFunktioniertDerBoneyardFilter") + "</i></html>";
        }
    };

    private BoardPanel boardPanel;
    private ManagedDoc<FuzDocument> managedDoc;
    private JLabel label;
    private JComboBox comboBox;
    // suppresses the combo box listener while its items are rebuilt
    private boolean updating = false;
    private GridBagLayout layout = new GridBagLayout();

    public BoneyardFilterPanel(BoardPanel boardPanel) {
        this.boardPanel = boardPanel;
        this.managedDoc = boardPanel.getManagedDoc();
        buildUi();
        addListeners();
        updateLabelText();
    }

    private void buildUi() {
        label = new StyledLabel();
        label.setForeground(Colors.gray(240));
        comboBox = new JComboBox();
        // Look and feels that read this client property draw the combo in their smaller variant.
        comboBox.putClientProperty("JComponent.sizeVariant", "small");

        setOpaque(false);
        setLayout(layout);
        GridBagHelper.addComponent(this, layout, label,         0, 0, 1, 1, 0, 0, GridBagConstraints.NONE,       new Insets(5, 10, 5, 10),  GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, comboBox,      1, 0, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5,  0, 5,  5),  GridBagConstraints.WEST);
    }

    private void addListeners() {
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // removeAllItems, addItem and setSelectedItem in refresh all fire action events,
                // so without this guard a rebuild would write the filter back through
                // BoardActions2.
                if (updating) return;
                Object selectedObject = comboBox.getSelectedItem();
                if (selectedObject == helpItem) {
                    // Deferred so the dialog opens after the combo has finished handling the
                    // current selection event.
                    SwingUtilities.invokeLater(() -> {
                        managedDoc.prepareForDialog();
                        HelpDialogs.showHelpDialog(
                                boardPanel,
                                Texts.text("ErklaerungBoneyardFilter"),
                                Texts.text("WieFunktioniertDerBoneyardFilter"),
                                JOptionPane.INFORMATION_MESSAGE);
                    });
                } else {
                    // Any item that is neither sentinel came from the auto board list in refresh,
                    // so the cast holds.
                    AutoBoard selectedAutoBoard = selectedObject == noFilterItem
                            ? null
                            : (AutoBoard)selectedObject;
                    BoardActions2.setBoneyardFilter(managedDoc, selectedAutoBoard);
                }
            }
        });
    }

    public void refresh() {
        try {
            updating = true;
            // Visibility is decided first, and a hidden panel keeps its old items untouched.
            setVisible(DocumentRights.of((DocumentData)managedDoc).isEnabled() && boardPanel.getSelectedBoard() instanceof NormalBoard);
            if (isVisible()) {
                comboBox.removeAllItems();
                comboBox.addItem(noFilterItem);
                BoardLists.listBoards(Iterables.filter(managedDoc.getDoc().content.boards, AutoBoard.class), managedDoc)
                        .forEach(comboBox::addItem);
                comboBox.addItem(helpItem);
                FuzWindowPrefs prefs = DocumentPrefsHelper.getPrefs(managedDoc);
                boolean filterActive;
                // A null cached filter means no filtering; otherwise the cached board is selected
                // and the label is coloured to show an active filter.
                if (prefs.cachedBoneyardFilter == null) {
                    comboBox.setSelectedItem(noFilterItem);
                    filterActive = false;
                } else {
                    comboBox.setSelectedItem(prefs.cachedBoneyardFilter);
                    filterActive = true;
                }
                label.setForeground(filterActive
                        ? Palette.getColor(1700).darker()
                        : Colors.gray(240));
            }
        } finally {
            // Cleared in finally so an exception during the rebuild cannot leave the listener
            // permanently muted.
            updating = false;
        }
    }

    /**
     * Reads the text at call time, and the constructor sets it once after the UI is built.
     */
    public void updateLabelText() {
        label.setText(Texts.text("FilternMit") + ":");
    }

}
