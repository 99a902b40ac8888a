/*
 * Modal dialog that sorts the strips of the focused main table by up to three columns, each with
 * its own direction. The constructor registers the dialog as a document listener, builds the grid,
 * wires the listeners, then fills the three combo boxes through refreshItems, which runs again on
 * each document change while the dialog is showing. Each order button's text, the translated
 * "Aufsteigend" or "Absteigend" key, is the only record of that level's direction. On sort, each
 * real column selection becomes a StripComparator in level order, and the list goes with the
 * focused table to BoardCtrl.sortStrips.
 */
package com.telmelia.gui.sort;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.sorting.StripComparator;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for multiple level column sorting.
 */
public class SortDialog extends JDialog implements DocChangeListener {
    
    /**
     * Source of the visible columns and target of the sort; the constructor registers this dialog
     * as its change listener.
     */
    private ManagedDoc<FuzDocument> doc; 
    
    private GridBagLayout layout = new GridBagLayout();

    private JLabel sortByLabel = new JLabel();
    private JLabel thenByLabel = new JLabel();
    private JLabel lastByLabel = new JLabel();

    private JComboBox firstColumnBox = new JComboBox<>();
    private JComboBox secondColumnBox = new JComboBox<>();
    private JComboBox thirdColumnBox = new JComboBox<>();

    private JButton firstOrderButton = new JButton();
    private JButton secondOrderButton = new JButton();
    private JButton thirdOrderButton = new JButton();

    private JButton cancelButton = new JButton();
    private JButton sortButton = new JButton();

    /**
     * Sentinel for "no column", appended last to every box and always compared by identity, so
     * only this one instance counts as empty; its toString supplies the text the box displays.
     */
    private Object emptyItem = new Object() {
        @Override
        public String toString() {   // i.e. item in comboBox
            return "-"; 
        }
    };


    /**
     * Constructor
     *
     * @param fuzWindow parent window
     */
    public SortDialog(FuzWindow fuzWindow) {

        // true makes the dialog modal, so showing it blocks input to the parent window until it is
        // hidden or disposed.
        super(fuzWindow, true);

        doc = fuzWindow.getManagedDoc();
        doc.addDocChangeListener(this);

        buildLayout();

        addListeners();

        setLabels();
        // The boxes start empty, so nothing is restored here; each box ends up on its first added
        // item, the first listed column, or emptyItem when there are none.
        refreshItems();

        // the second and third level start without a column:
        secondColumnBox.setSelectedItem(emptyItem);
        // setSelectedItem fires each box's action listener, so the second and third order buttons
        // start disabled.
        thirdColumnBox.setSelectedItem(emptyItem);
        // Rebuilds the lists once more; restoring by identity keeps emptyItem selected in boxes
        // two and three.
        refreshItems();

        pack();
    }


    private void buildLayout() {
        
        setLayout(layout);

        sortButton.setDefaultCapable(true);
        // Makes Enter anywhere in the dialog trigger the sort button.
        getRootPane().setDefaultButton(sortButton);

        // Every level starts in the "Aufsteigend" state; the listeners and the sort step compare
        // against this same translated key.
        firstOrderButton.setText(Translator.translate("Aufsteigend"));
        secondOrderButton.setText(Translator.translate("Aufsteigend"));
        thirdOrderButton.setText(Translator.translate("Aufsteigend"));

        // A prototype value sizes each box from that string, not from its longest column name, so
        // the width stays put when refreshItems replaces the items.
        firstColumnBox.setPrototypeDisplayValue("asldkfjwoierjfsakljlkjsa");
        secondColumnBox.setPrototypeDisplayValue("asldkfjwoierjfsakljlkjsa");
        thirdColumnBox.setPrototypeDisplayValue("asldkfjwoierjfsakljlkjsa");

        // GridbagLayout
        GridBagHelper.addComponent(this, layout, sortByLabel, 0, 0, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(25, 15, 0, 15), GridBagConstraints.NORTHWEST);
        // Each level uses two rows: its label spans both grid columns, then its box sits at column
        // 0 and its order button at column 1, whose x-weight of 1 takes the spare width.
        GridBagHelper.addComponent(this, layout, firstColumnBox, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, firstOrderButton, 1, 1, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(5, 0, 0, 15), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, layout, thenByLabel, 0, 2, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, secondColumnBox, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, secondOrderButton, 1, 3, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(5, 0, 0, 15), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, layout, lastByLabel, 0, 4, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, thirdColumnBox, 0, 5, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, thirdOrderButton, 1, 5, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(5, 0, 15, 15), GridBagConstraints.NORTHWEST);

        final JPanel buttonPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        buttonPnl.add(cancelButton);
        buttonPnl.add(sortButton);
        // The button panel sits on a row below all levels, and its y-weight of 1 takes the spare
        // height while the anchor holds it at the top right.
        GridBagHelper.addComponent(this, layout, buttonPnl, 0, 10, 2, 1, 1, 1, GridBagConstraints.NONE, new Insets(25, 10, 20, 10),
                GridBagConstraints.NORTHEAST);
    }
    
    
    private void addListeners() {

        firstOrderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Flips between the two translated keys; any text other than "Aufsteigend",
                // including an empty one, switches back to "Aufsteigend".
                if (firstOrderButton.getText().equals(Translator.translate("Aufsteigend"))) {
                    firstOrderButton.setText(Translator.translate("Absteigend"));
                } else {
                    firstOrderButton.setText(Translator.translate("Aufsteigend"));
                }
            }
        });

        secondOrderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (secondOrderButton.getText().equals(Translator.translate("Aufsteigend"))) {
                    secondOrderButton.setText(Translator.translate("Absteigend"));
                } else {
                    secondOrderButton.setText(Translator.translate("Aufsteigend"));
                }
            }
        });

        thirdOrderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (thirdOrderButton.getText().equals(Translator.translate("Aufsteigend"))) {
                    thirdOrderButton.setText(Translator.translate("Absteigend"));
                } else {
                    thirdOrderButton.setText(Translator.translate("Aufsteigend"));
                }
            }
        });

        firstColumnBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Runs on user picks and also on the selection changes made by setSelectedItem and
                // refreshItems; a null selection counts as not empty, so the button is enabled.
                firstOrderButton.setEnabled(firstColumnBox.getSelectedItem() != emptyItem);
            }
        });

        secondColumnBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                secondOrderButton.setEnabled(secondColumnBox.getSelectedItem() != emptyItem);
            }
        });

        thirdColumnBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                thirdOrderButton.setEnabled(thirdColumnBox.getSelectedItem() != emptyItem);
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Only hides the dialog, so its selections and document listener stay in place if
                // it is shown again.
                SortDialog.this.setVisible(false);
            }
        });

        sortButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                
                // Levels are read in order and any level that does not hold a MainTableColumn is
                // skipped, so gaps close up. Example: first "-", second column A descending, third
                // column B ascending gives [A false, B true]. If all three are "-", the list is
                // empty.
                List<StripComparator> comparators = new ArrayList<>();
                if (firstColumnBox.getSelectedItem() instanceof MainTableColumn) {
                    comparators.add(new StripComparator((MainTableColumn) firstColumnBox.getSelectedItem(),
                            firstOrderButton.getText().equals(Translator.translate("Aufsteigend"))));
                }
                if (secondColumnBox.getSelectedItem() instanceof MainTableColumn) {
                    comparators.add(new StripComparator((MainTableColumn) secondColumnBox.getSelectedItem(),
                            secondOrderButton.getText().equals(Translator.translate("Aufsteigend"))));
                }
                if (thirdColumnBox.getSelectedItem() instanceof MainTableColumn) {
                    comparators.add(new StripComparator((MainTableColumn) thirdColumnBox.getSelectedItem(),
                            thirdOrderButton.getText().equals(Translator.translate("Aufsteigend"))));
                }
                
                // The focused table is looked up at click time, not when the dialog opened.
                MainTable mt = FuzWindowController.getFocusedMainTable(doc);
                BoardCtrl.sortStrips(doc, mt, comparators);
                
                // Unlike cancel, a completed sort disposes the dialog.
                SortDialog.this.dispose();
            }
        });
    }
    
    
    private void setLabels() {

        cancelButton.setText(Translator.translate("Abbrechen"));
        sortButton.setText(Translator.translate("Sortieren"));
        sortByLabel.setText(Translator.translate("SortierenNach") + ":");
        thenByLabel.setText(Translator.translate("AnschliessendSortierenNach") + ":");
        // Each label is its translated key followed by a colon.
        lastByLabel.setText(Translator.translate("ZuletztSortierenNach") + ":");
    }
    
    
    /**
     * Refreshes the column items in all the ComboBoxes.<br>
     * The former selection in each box is restored if its item is still there.
     */
    public void refreshItems() {
        
        // remember selections:
        Object col1 = null;
        if (firstColumnBox.getSelectedItem() != null) {
            col1 = firstColumnBox.getSelectedItem();
        }
        Object col2 = null;
        if (secondColumnBox.getSelectedItem() != null) {
            col2 = secondColumnBox.getSelectedItem();
        }
        Object col3 = null;
        if (thirdColumnBox.getSelectedItem() != null) {
            col3 = thirdColumnBox.getSelectedItem();
        }
        
        // Clearing and refilling fires the box listeners with intermediate selections; the order
        // buttons' final state follows whatever selection the restore step leaves.
        firstColumnBox.removeAllItems();
        secondColumnBox.removeAllItems();
        thirdColumnBox.removeAllItems();
        
        for (MainTableColumn col : ColumnActions.getVisibleColumns(doc)) {
            
            // CategoryColumns are offered only when singleSelect is true; every other visible
            // column type is always offered.
            if (col instanceof CategoryColumn) { // only show sortable columns
                CategoryColumn catcol = (CategoryColumn) col;
                if (catcol.singleSelect == false) {
                    continue;
                }
            }
            
            firstColumnBox.addItem(col);
            secondColumnBox.addItem(col);
            thirdColumnBox.addItem(col);
        }
        
        // Appended after the columns, so "-" is always present and becomes the only item, and thus
        // the selection, when no column qualifies.
        firstColumnBox.addItem(emptyItem);
        secondColumnBox.addItem(emptyItem);
        thirdColumnBox.addItem(emptyItem);
        

        // restore selections:
        for (int i = 0; i < firstColumnBox.getItemCount(); i++) {
            // Matches by identity, so a selection comes back only if getVisibleColumns returns the
            // same object. If the old column is gone, for example hidden, the box keeps the first
            // listed column that addItem selected.
            if (col1 == firstColumnBox.getItemAt(i)) {
                firstColumnBox.setSelectedIndex(i);
                break;
            }
        }
        for (int i = 0; i < secondColumnBox.getItemCount(); i++) {
            if (col2 == secondColumnBox.getItemAt(i)) {
                secondColumnBox.setSelectedIndex(i);
                break;
            }
        }
        for (int i = 0; i < thirdColumnBox.getItemCount(); i++) {
            if (col3 == thirdColumnBox.getItemAt(i)) {
                thirdColumnBox.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Changes that arrive while the dialog is hidden are not applied; callers can use the public
     * refreshItems before showing it again.
     */
    @Override
    public void docChanged(DocChangeEvent event) {
        if (isShowing()) {
            refreshItems();
        }
    }

}
