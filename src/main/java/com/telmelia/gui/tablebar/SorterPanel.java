/*
 * Edits one sort criterion of a board in a single row: a column combo, a button that flips the
 * direction and a delete button. Each edit goes to FilterSortController with the sorter, board and
 * profile given to configure. configure must run before refresh, which reads the sorter. While
 * refresh refills the combo, the updating flag mutes its events. Document changes rebuild the
 * panel while it is showing.
 */
package com.telmelia.gui.tablebar;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilterSortController;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Sorter;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.BoardProfile;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ComboBox;
import com.selrenix.tools.gui.FlowPanel;
import com.selrenix.tools.gui.ToolbarButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class SorterPanel extends FlowPanel implements DataView, DocChangeListener {
    private ManagedDoc<FuzDocument> docController;

    private JComboBox columnCombo;
    private JButton directionButton;
    JButton deleteButton;

    private AutoBoard board;
    private BoardProfile boardProfile;
    private Sorter sorter;

    /**
     * True while refresh fills the column combo, so its listener does not report programmatic
     * selections as edits.
     */
    private boolean updating = false;

    public SorterPanel(ManagedDoc<FuzDocument> docCont) {
        docController = docCont;
        docCont.addDocChangeListener(this);
        buildLayout();
        addListeners();
    }

    private void buildLayout() {
        GridBagLayout gbl = new GridBagLayout();
        this.setLayout(gbl);
        this.setOpaque(false);

        columnCombo = new ComboBox();
        columnCombo.setPrototypeDisplayValue("ÄüqyrZeria  asldjsd asdflk");
        directionButton = new ToolbarButton();
        deleteButton = new ToolbarButton();


        columnCombo.putClientProperty("JComboBox.isSquare", true);

        GridBagHelper.addComponent(this, gbl, columnCombo, 1, 0, 1, 1, 0.0d, 0.0d, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, directionButton, 2, 0, 1, 1, 0.0d, 0.0d, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        // weightx 1.0 gives the delete button's cell all extra width. Since it is anchored west
        // and not stretched, the blank space falls after the button.
        GridBagHelper.addComponent(this, gbl, deleteButton, 9, 0, 1, 1, 1.0d, 0.0d, 0, new Insets(0, 15, 0, 5), GridBagConstraints.WEST);


        for (int i = 0; i < this.getComponentCount(); i++) {
            ((JComponent) this.getComponent(i)).putClientProperty("JComponent.sizeVariant", "small");
        }


        refreshTexts();
    }

    private void addListeners() {
        directionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating)
                    return;

                // Sends the negation of the current flag, so true becomes false; the button text
                // changes only at the next refresh.
                FilterSortController.setSorterAscending(docController, sorter, !sorter.ascending, board, SorterPanel.this);
            }
        });

        columnCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating)
                    return;

                FilterSortController.setSorterColumn(docController, sorter, (MainTableColumn)columnCombo.getSelectedItem(), board, SorterPanel.this);
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Removes this sorter from the profile set in configure.
                FilterSortController.removeSorter(docController, boardProfile, sorter, board, SorterPanel.this);
            }
        });
    }

    public Sorter getSorter() {
        return sorter;
    }

    /**
     * Stores references only; call refresh afterwards to show the new sorter.
     */
    public void configure(AutoBoard autoBoard, BoardProfile argMbp, Sorter sorter) {
        this.boardProfile = argMbp;
        this.sorter = sorter;
        this.board = autoBoard;
    }

    public void refresh() {
        try {
            updating = true;
            columnCombo.removeAllItems();
            for (MainTableColumn col : ColumnActions.getVisibleColumns(docController)) {
                // Category columns are offered only if single-select; every other visible column
                // type is offered.
                if (col instanceof CategoryColumn) {
                    CategoryColumn catcol = (CategoryColumn)col;
                    if (!catcol.singleSelect)
                        continue;
                }
                columnCombo.addItem(col);
            }

            // If sorter.column is not offered, the combo ignores it and keeps the first column
            // added.
            columnCombo.setSelectedItem(sorter.column);
        }
        finally {
            updating = false;
        }

        refreshTexts();
        // When ascending is true the button shows the ascending label, otherwise the descending
        // one.
        directionButton.setText(sorter.ascending ? Translator.translate("Aufsteigend") : Translator.translate("Absteigend"));

        // Rights come from the board, not the sorter; without write access all three controls are
        // disabled.
        boolean editable = RightsCtrl.isItemWritableIn(docController, board);
        directionButton.setEnabled(editable);
        columnCombo.setEnabled(editable);
        deleteButton.setEnabled(editable);
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        // Rebuilds only while the panel is on screen.
        if (isShowing()) {
            refresh();
        }
    }

    /**
     * Called from buildLayout and from each refresh, so the delete label follows the current
     * translation.
     */
    public void refreshTexts() {
        deleteButton.setText(Translator.translate("Loeschen"));
    }
}
