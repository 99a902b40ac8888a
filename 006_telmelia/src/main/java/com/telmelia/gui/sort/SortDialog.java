/*
 * Modal dialog that lets the user choose up to three columns of the current document, each with an
 * ascending or descending direction, and then sorts the document's board by them. The three combo
 * boxes are filled from the document's columns plus a shared "-" entry that means no column at
 * that level. Each direction is held only as the text of its toggle button. The dialog listens for
 * document changes and rebuilds the combo lists while it is showing, keeping each level's
 * selection where the same column object is still offered. The Sort button turns the choices into
 * an ordered list of sort items, hands it to the board sorting utility and disposes the dialog.
 */
package com.telmelia.gui.sort;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.sorting.ColumnSortItem;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DataDocument;
import com.selrenix.tools.LayoutUtil;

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

public class SortDialog extends JDialog implements DocChangeListener {

    private ManagedDoc<FuzDocument> doc;
    
    private GridBagLayout layout = new GridBagLayout();
    private JLabel sortByLabel = new JLabel();
    private JLabel thenByLabel = new JLabel();
    private JLabel lastByLabel = new JLabel();
   
    private JComboBox sortBox = new JComboBox();
    private JComboBox thenBox = new JComboBox();
    private JComboBox lastBox = new JComboBox();
    
    private JButton sortOrderButton = new JButton();
    private JButton thenOrderButton = new JButton();
    private JButton lastOrderButton = new JButton();

    private JButton cancelButton = new JButton();
    private JButton sortButton = new JButton();
    
    /**
     * Shared "no column" entry added to all three boxes. It is matched by identity with != and ==,
     * never by equals, and renders as "-". Because it is not a MainTableColumn, the Sort handler
     * leaves out any level where it is selected.
     */
    private Object noneItem = new Object(){
        @Override
        public String toString() {
            return "-";
        }
    };
    
    public SortDialog(DocumentWindow documentWindow) {
        super(documentWindow, true);
        this.doc = documentWindow.getManagedDoc();
        // The dialog stays registered after it is hidden or disposed. docChanged only refreshes
        // while it is showing.
        doc.addDocChangeListener(this);
        
        initLayout();
        // Listeners are attached before the boxes are first filled. That way the combo listeners
        // already react to the initial selections and set each order button's enabled state.
        initListeners();
        
        initLabels();
        
        // Adding the first item to an empty combo box makes Swing select it, so after this call
        // every level points at the first listed column. The next two lines then move the second
        // and third levels to "-".
        refreshItems();
        thenBox.setSelectedItem(noneItem);
        lastBox.setSelectedItem(noneItem);
        
        // Rebuilds the lists again. The "-" selections just made survive, because the restore step
        // matches the same noneItem instance.
        refreshItems();
        
        pack();
    }

    private void initLayout() {
        setLayout(layout);
        
        sortButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(sortButton);
        
        sortOrderButton.setText(Messages.get("Aufsteigend"));
        thenOrderButton.setText(Messages.get("Aufsteigend"));
        lastOrderButton.setText(Messages.get("Aufsteigend"));
        
        // The prototype value fixes each box's preferred width, so it does not depend on how long
        // the column names are.
        sortBox.setPrototypeDisplayValue("asldkfjwoierjfsakljlkjsa");
        thenBox.setPrototypeDisplayValue("asldkfjwoierjfsakljlkjsa");
        lastBox.setPrototypeDisplayValue("asldkfjwoierjfsakljlkjsa");
        
        
        // Rows 0 to 5 hold three label / box / order-button groups. Each label spans both columns,
        // and the order button (weightx 1) takes the spare width.
        LayoutUtil.addComponent(this, layout, sortByLabel,     0, 0, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(25, 15, 0, 15), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, layout, sortBox,         0, 1, 1, 1, 0, 0, GridBagConstraints.NONE,       new Insets(5, 15, 0, 0),  GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, layout, sortOrderButton, 1, 1, 1, 1, 1, 0, GridBagConstraints.NONE,       new Insets(5, 0, 0, 15),  GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, layout, thenByLabel,     0, 2, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15),GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, layout, thenBox,         0, 3, 1, 1, 0, 0, GridBagConstraints.NONE,       new Insets(5, 15, 0, 0),  GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, layout, thenOrderButton, 1, 3, 1, 1, 1, 0, GridBagConstraints.NONE,       new Insets(5, 0, 0, 15),  GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, layout, lastByLabel,     0, 4, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15),GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, layout, lastBox,         0, 5, 1, 1, 0, 0, GridBagConstraints.NONE,       new Insets(5, 15, 0, 0),  GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, layout, lastOrderButton, 1, 5, 1, 1, 1, 0, GridBagConstraints.NONE,       new Insets(5, 0, 15, 15), GridBagConstraints.NORTHWEST);
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        buttonPanel.add(cancelButton);
        buttonPanel.add(sortButton);

        // The button panel sits at row 10 with weighty 1, so it takes any extra height and stays
        // in the top-right corner of that area.
        LayoutUtil.addComponent(this, layout, buttonPanel, 0, 10, 2, 1, 1, 1, GridBagConstraints.NONE, new Insets(25, 10, 20, 10), GridBagConstraints.NORTHEAST);
    }

    private void initListeners() {
        sortOrderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The direction exists only as this button's localized text. A press swaps it
                // between the "Aufsteigend" and "Absteigend" messages, and the Sort handler reads
                // ascending as text equal to "Aufsteigend".
                if (sortOrderButton.getText().equals(Messages.get("Aufsteigend"))) {
                    sortOrderButton.setText(Messages.get("Absteigend"));
                } else {
                    sortOrderButton.setText(Messages.get("Aufsteigend"));
                }
            }
        });
        
        thenOrderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (thenOrderButton.getText().equals(Messages.get("Aufsteigend"))) {
                    thenOrderButton.setText(Messages.get("Absteigend"));
                } else {
                    thenOrderButton.setText(Messages.get("Aufsteigend"));
                }
            }
        });
        
        lastOrderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (lastOrderButton.getText().equals(Messages.get("Aufsteigend"))) {
                    lastOrderButton.setText(Messages.get("Absteigend"));
                } else {
                    lastOrderButton.setText(Messages.get("Aufsteigend"));
                }
            }
        });
        
        sortBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The direction button is disabled while "-" is selected, since that level adds
                // nothing to the sort.
                sortOrderButton.setEnabled(sortBox.getSelectedItem() != noneItem);
            }
        });
        
        thenBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                thenOrderButton.setEnabled(thenBox.getSelectedItem() != noneItem);
            }
        });
        
        lastBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                lastOrderButton.setEnabled(lastBox.getSelectedItem() != noneItem);
            }
        });
        
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel only hides the dialog, while Sort below disposes it.
                setVisible(false);
            }
        });
        
        sortButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Sort keys are collected in priority order: first, then, last. Levels set to "-"
                // are skipped without leaving a gap. For example, first = A ascending, then = "-",
                // last = B descending gives [A asc, B desc]. If all three are "-", an empty list
                // is passed on.
                List<ColumnSortItem> cols = new ArrayList<ColumnSortItem>();
                
                if (sortBox.getSelectedItem() instanceof MainTableColumn) {
                    cols.add(new ColumnSortItem((MainTableColumn)sortBox.getSelectedItem(), sortOrderButton.getText().equals(Messages.get("Aufsteigend"))));
                }
                if (thenBox.getSelectedItem() instanceof MainTableColumn) {
                    cols.add(new ColumnSortItem((MainTableColumn)thenBox.getSelectedItem(), thenOrderButton.getText().equals(Messages.get("Aufsteigend"))));
                }
                if (lastBox.getSelectedItem() instanceof MainTableColumn) {
                    cols.add(new ColumnSortItem((MainTableColumn)lastBox.getSelectedItem(), lastOrderButton.getText().equals(Messages.get("Aufsteigend"))));
                }
                
                // The board panel is looked up from the document at click time and passed with the
                // list to BoardUtils.sortBoard.
                BoardPanel boardPanel = BoardActions2.getBoardPanel(doc);
                
                BoardUtils.sortBoard(doc, boardPanel, cols);
                
                dispose();
            }
        });
    }

    /**
     * The dialog's visible strings come from Messages keys. The order buttons' starting text is
     * set in initLayout.
     */
    private void initLabels() {
        cancelButton.setText(Messages.get("Abbrechen"));
        sortButton.setText(Messages.get("Sortieren"));
        
        sortByLabel.setText(Messages.get("SortierenNach") + ":");
        thenByLabel.setText(Messages.get("AnschliessendSortierenNach") + ":");
        lastByLabel.setText(Messages.get("ZuletztSortierenNach") + ":");
    }

    /**
     * Rebuilds all three boxes from the document's current columns and tries to keep each box's
     * previous selection.
     */
    public void refreshItems() {
        // remember the current selections
        Object tempSelect1 = null;
        if (sortBox.getSelectedItem() != null) {
            tempSelect1 = sortBox.getSelectedItem();
        }
        Object tempSelect2 = null;
        if (thenBox.getSelectedItem() != null) {
            tempSelect2 = thenBox.getSelectedItem();
        }
        Object tempSelect3 = null;
        if (lastBox.getSelectedItem() != null) {
            tempSelect3 = lastBox.getSelectedItem();
        }
        
        sortBox.removeAllItems();
        thenBox.removeAllItems();
        lastBox.removeAllItems();
        
        // The same column objects go into all three boxes, in the order that ColumnOperations
        // returns them. A category column is only offered when singleSelect is true; multi-select
        // category columns are skipped.
        for (MainTableColumn col : ColumnOperations.getColumns((DataDocument) doc)) {
            if (col instanceof CategoryColumn && ! ((CategoryColumn)col).singleSelect) {
                continue;
            }
            
            sortBox.addItem(col);
            thenBox.addItem(col);
            lastBox.addItem(col);
        }
        // The "-" entry is always added last. If the document has no eligible columns, "-" is the
        // only choice.
        sortBox.addItem(noneItem);
        thenBox.addItem(noneItem);
        lastBox.addItem(noneItem);
        
        // Each box gets its old selection back only if that exact object (==) is in the rebuilt
        // list. If the column was removed or replaced by a new instance, the box keeps the first
        // item that Swing selected automatically. The same happens when the previous selection was
        // null.
        for (int i = 0; i < sortBox.getItemCount(); i++) {
            if (tempSelect1 == sortBox.getItemAt(i)) {
                sortBox.setSelectedIndex(i);
                break;
            }
        }
        for (int i = 0; i < thenBox.getItemCount(); i++) {
            if (tempSelect2 == thenBox.getItemAt(i)) {
                thenBox.setSelectedIndex(i);
                break;
            }
        }
        for (int i = 0; i < lastBox.getItemCount(); i++) {
            if (tempSelect3 == lastBox.getItemAt(i)) {
                lastBox.setSelectedIndex(i);
                break;
            }
        }
    }

    @Override
    public void docChanged(DocChangeEvent e) {
        // Updates from a hidden dialog are ignored. The lists are rebuilt from the document again
        // when refreshItems next runs.
        if (isShowing()) {
            refreshItems();
        }
    }
}
