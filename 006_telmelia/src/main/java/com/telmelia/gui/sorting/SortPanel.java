/*
 * A Swing row for editing one sort criterion of a board: a combo picks the column, one button
 * flips the direction and another removes the criterion. Each user action goes to BoardEdits with
 * the shared document, sorter and board, and the panel passes itself along. setValues supplies the
 * sorter, board and profile, and refresh then rebuilds the widgets from them and the document's
 * columns. The panel refreshes itself on document changes while it is showing.
 */
package com.telmelia.gui.sorting;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Sorter;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.BoardProfile;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.BoardEdits;
import com.telmelia.actions.DocumentRights;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.widgets.StyledButton;
import com.selrenix.tools.widgets.ObjectCombo;
import com.selrenix.tools.widgets.GridPanel;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class SortPanel extends GridPanel implements DocChangeListener, DataView {
    private ManagedDoc<FuzDocument> doc;
    private JComboBox columnCombo;
    private JButton sortDirectionButton;
    JButton deleteButton;
    private AutoBoard board;
    private BoardProfile profile;
    private Sorter sorter;
    /**
     * True only while refresh fills the combo, so the combo and direction listeners ignore the
     * events fired by removeAllItems, addItem and setSelectedItem instead of writing edits back.
     */
    private boolean updating = false;

    public SortPanel(ManagedDoc<FuzDocument> doc) {
        this.doc = doc;
        // The listener is registered before setValues has run, and refresh dereferences sorter, so
        // a change event while the panel is showing but has no sorter would throw.
        doc.addDocChangeListener(this);
        buildLayout();
        addListeners();
    }


    private void buildLayout() {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        setOpaque(false);
        columnCombo = new ObjectCombo();

        // prototype value fixes the combo's preferred width
        columnCombo.setPrototypeDisplayValue("\u00c4\u00fcqyrZeria  asldjsd asdflk");

        sortDirectionButton = new StyledButton();
        deleteButton = new StyledButton();

        columnCombo.putClientProperty("JComboBox.isSquare", Boolean.TRUE);

        LayoutUtil.addComponent(this, layout, columnCombo, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        LayoutUtil.addComponent(this, layout, sortDirectionButton, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        LayoutUtil.addComponent(this, layout, deleteButton, 9, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), GridBagConstraints.WEST);

        // Every child gets the small size variant; the three components added above are all
        // JComponents, so the cast holds.
        for(int i=0; i<getComponentCount(); i++) {
            ((JComponent) getComponent(i)).putClientProperty("JComponent.sizeVariant", "small");
        }

        setDeleteButtonText();
    }


    private void addListeners() {
        sortDirectionButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if(updating) return;
                // Sends the negated flag, so an ascending sorter (true) is asked to become
                // descending (false).
                BoardEdits.setSortDirection(doc, sorter, !sorter.ascending, board, SortPanel.this);
            }});

        columnCombo.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (updating) return;
                BoardEdits.setSortColumn(doc, sorter, (MainTableColumn) columnCombo.getSelectedItem(), board, SortPanel.this);
            }});

        // Unlike the other two listeners, delete has no updating guard and also passes the
        // profile.
        deleteButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                BoardEdits.deleteSort(doc, profile, sorter, board, SortPanel.this);
            }});
    }


    public Sorter getSorter() {
        return this.sorter;
    }


    /**
     * Only stores the references; the widgets keep their old state until refresh is called.
     */
    public void setValues(AutoBoard board, BoardProfile profile, Sorter sorter) {
        this.profile = profile;
        this.sorter = sorter;
        this.board = board;
    }


    public void refresh() {
        try {
            updating = true;
            columnCombo.removeAllItems();

            // Assumes the managed document is also a DocumentData; otherwise the cast throws
            // ClassCastException.
            for(MainTableColumn column : ColumnOperations.columnsFor((DocumentData) doc)) {
                // Category columns that allow multiple selection are left out, so only
                // single-select categories and all other column types are offered.
                if (column instanceof CategoryColumn && ! ((CategoryColumn) column).singleSelect)
                    continue;

                columnCombo.addItem(column);
            }

            // In a non-editable JComboBox, a value that is not in the list leaves the selection
            // unchanged, so the first added column would stay selected.
            columnCombo.setSelectedItem(sorter.column);
        }
        finally {
            // Cleared in finally so a failure while filling cannot leave the listeners permanently
            // muted.
            updating = false;
        }


        setDeleteButtonText();

        sortDirectionButton.setText(sorter.ascending ? Translator.translate("Aufsteigend") : Translator.translate("Absteigend"));


        // One rights check enables or disables all three controls together.
        boolean enabled = DocumentRights.canEdit(doc, board);
        sortDirectionButton.setEnabled(enabled);
        columnCombo.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }


    @Override
    public void docChanged(DocChangeEvent ev) {
        // A hidden panel is not refreshed and stays stale until a later refresh.
        if (isShowing())
            refresh();
    }


    public void setDeleteButtonText() {
        deleteButton.setText(Translator.translate("Loeschen"));
    }
}
