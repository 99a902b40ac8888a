/*
 * Swing panel that edits the filters, filter connector and sorters of one auto board's profile
 * inside a managed document. setBoard chooses the board, storing the synthetic board when given a
 * view board, and the panel registers itself as a document listener so every document change runs
 * refresh. refresh hides the panel unless a board is set, is listed in the document preferences'
 * open board configs and labels exist. Otherwise it resizes the filter and sorter row lists to
 * match the profile and rebinds each row by index. Button and combo actions are passed to
 * BoardEdits or BoardUtils instead of changing the profile here.
 */
package com.telmelia.gui.sorting;

import com.telmelia.IconRegistry;
import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterConnector;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.BoardProfile;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardEdits;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.BoardUtils;
import com.telmelia.labels.LabelFactory;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.widgets.ColorPalette;
import com.selrenix.tools.widgets.StyledButton;
import com.selrenix.tools.widgets.ObjectCombo;
import com.selrenix.tools.widgets.StyledLabel;
import com.selrenix.tools.LayoutUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Paints its own translucent background, so the inner panels are made non-opaque to let it show
 * through.
 */
public class AutoBoardConfigPanel extends JPanel implements DocChangeListener {

    private ManagedDoc<FuzDocument> doc;
    private GridBagLayout layout = new GridBagLayout();
    /**
     * Board being configured; holds the synthetic board when setBoard was given a view board, and
     * null keeps the panel hidden.
     */
    private AutoBoard            board;
    private JLabel               filterInfoLabel1    = new StyledLabel();
    private JComboBox connectorCombo;
    private JLabel               filterInfoLabel2    = new StyledLabel();
    private GridBagLayout panelLayout = new GridBagLayout();
    /**
     * Inner container for all controls; it is placed into this panel in a single cell with a
     * 15-pixel margin.
     */
    private JPanel panel = new JPanel(panelLayout);
    /**
     * Rows are kept index-aligned with profile.filter; refresh adds and removes rows only at the
     * end.
     */
    private JPanel filterListPanel;
    private JButton newFilterButton;
    private JLabel               sorterInfoLabel     = new StyledLabel();
    private JButton newSortButton;
    /**
     * Rows are kept index-aligned with profile.sorter in the same way as the filter rows.
     */
    private JPanel sorterListPanel;
    private JButton okButton;
    /**
     * True only while refresh selects the connector itself; the combo listener checks it so that
     * selection is not written back as an edit.
     */
    private boolean updating = false;

    //**********************************************************************************************************************
    //	 CONSTRUCTOR
    //**********************************************************************************************************************

    public AutoBoardConfigPanel(ManagedDoc<FuzDocument> doc) {
        this.doc = doc;
        // initComponents must run before addListeners because the listeners attach to the buttons
        // and combo it creates; its refresh runs while board is still null, so the panel starts
        // hidden.
        initComponents();
        addListeners();
        updateTexts();
    }

    protected void initComponents() {
        okButton = new StyledButton();
        filterInfoLabel1 = new StyledLabel();
        filterInfoLabel2 = new StyledLabel();
        connectorCombo = new ObjectCombo();
        // The combo holds only FilterConnector constants, which is why the listener can cast the
        // selected item.
        for (FilterConnector connector : FilterConnector.values()) {
            connectorCombo.addItem(connector);
        }
        panel.setOpaque(false);
        newFilterButton = new StyledButton();
        newSortButton = new StyledButton();
        // Zero rows and one column lets the grid grow to any number of rows stacked vertically
        // with a 2-pixel gap.
        filterListPanel = new JPanel(new GridLayout(0, 1, 0, 2));
        sorterListPanel = new JPanel(new GridLayout(0, 1, 0, 2));
        filterListPanel.setOpaque(false);
        sorterListPanel.setOpaque(false);
        filterInfoLabel1.setForeground(Color.white);
        filterInfoLabel2.setForeground(Color.white);
        sorterInfoLabel.setForeground(Color.white);
        setLayout(layout);

        //panel
        LayoutUtil.addComponent(panel, panelLayout, filterInfoLabel1, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        LayoutUtil.addComponent(panel, panelLayout, connectorCombo, 1, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        LayoutUtil.addComponent(panel, panelLayout, filterInfoLabel2, 2, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
        // The row lists span all three columns below the connector line.
        LayoutUtil.addComponent(panel, panelLayout, filterListPanel, 0, 1, 3, 1, 1, 0, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(panel, panelLayout, newFilterButton, 0, 2, 3, 1, 1, 1, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // The larger top inset separates the sorter section from the filter section.
        LayoutUtil.addComponent(panel, panelLayout, sorterInfoLabel, 0, 3, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(panel, panelLayout, sorterListPanel, 0, 4, 3, 1, 0, 0, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(panel, panelLayout, newSortButton, 0, 5, 3, 1, 1, 1, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), GridBagConstraints.NORTHWEST);

        LayoutUtil.addComponent(this, layout, panel, 0, 2, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
        refresh();
    }

    //**********************************************************************************************************************
    //	 LISTENERS
    //**********************************************************************************************************************

    protected void addListeners() {
        // From here on every document change reaches docChanged and so refresh.
        doc.addListener(this);
        newFilterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Reads the board field at click time, so the action applies to whichever board is
                // set when the button is pressed.
                BoardEdits.addFilter(doc, board.profile, board, AutoBoardConfigPanel.this);
            }
        });
        newSortButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                BoardEdits.addSorter(doc, board.profile, board, AutoBoardConfigPanel.this);
            }
        });

        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BoardUtils.finish(doc, board);
            }
        });
        connectorCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Skips selections made by refresh so the profile's own connector is not written
                // back as a new edit.
                if (updating) {
                    return;
                }
                BoardEdits.setConnector(doc, board.profile, (FilterConnector) connectorCombo.getSelectedItem(), board, AutoBoardConfigPanel.this);
            }
        });
    }

    //**********************************************************************************************************************
    //	 PUBLIC API
    //**********************************************************************************************************************

    public void setBoard(AutoBoard board) {
        // Identity check: passing the same board again does nothing and avoids a refresh.
        if (this.board == board) {
            return;
        }
        // Clearing the board still refreshes, which hides the panel.
        if (board == null) {
            this.board = null;
        } else {
            // A view board resolves to its synthetic board; that one is compared and stored.
            if (this.board == board.getSynthBoardIfViewBoard()) {
                return;
            }
            this.board = board.getSynthBoardIfViewBoard();
        }
        // Reached only when the stored board actually changed.
        refresh();
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        // Every document event triggers a refresh; existing rows are reused and rebound rather
        // than rebuilt.
        refresh();
    }

    //**********************************************************************************************************************
    //	 INTERNALS
    //**********************************************************************************************************************

    @Override
    protected void paintComponent(Graphics g) {
        // Each paint stores this colour under the key in the shared IconRegistry colour map and
        // then reads it back for the fill.
        IconRegistry.colors.put("AutoBoardConfigBackground", ColorPalette.withAlpha(140));
        g.setColor(IconRegistry.colors.get("AutoBoardConfigBackground"));
        g.fillRect(0, 0, getWidth(), getHeight());
        // A second palette colour draws a one-pixel line along the top edge as a border.
        g.setColor(ColorPalette.withAlpha(100));
        g.drawLine(0, 0, getWidth(), 0);
    }

    /**
     * Shows or hides the panel and syncs the filter and sorter rows with the board's profile.
     */
    public void refresh() {
        // Three conditions hide the panel: no board, the board not among the document's open board
        // configs, or no labels for the document. The cast means doc must also be a DocumentData.
        if (board == null || !DocumentPrefsHelper.prefs(doc).openBoardConfigs.contains(board) || LabelFactory.forDocument((DocumentData) doc).isEmpty()) {
            setVisible(false);
        } else {
            setVisible(true);
            final BoardProfile profile = board.profile;
            // Computed once per refresh and applied to the combo, every row and both add buttons.
            final boolean canEdit = DocumentRights.canEdit(doc, board);
            // Without a profile all rows are dropped and detached from the document listeners; the
            // combo and add buttons keep whatever state the previous refresh left.
            if (profile == null) {
                for (Component component : filterListPanel.getComponents()) {
                    doc.removeListener((FilterEditPanel) component);
                }
                filterListPanel.removeAll();
                for (Component component : sorterListPanel.getComponents()) {
                    doc.removeListener((SortPanel) component);
                }
                sorterListPanel.removeAll();
            } else {
                connectorCombo.setEnabled(canEdit);
                // Selecting fires the combo's action listener. The updating flag keeps that from
                // setting the connector again.
                try {
                    updating = true;
                    connectorCombo.setSelectedItem(profile.connector);
                } finally {
                    updating = false;
                }
                // New rows are appended only at the end, keeping row i matched to filter i.
                while (filterListPanel.getComponentCount() < profile.filter.size()) {
                    // every column is accepted
                    filterListPanel.add(new FilterEditPanel(doc, column -> true));
                }
                // Example: with 5 rows and 3 filters, rows 4 and then 3 are removed from the end,
                // and each is also detached from the document so it stops getting change events.
                while (filterListPanel.getComponentCount() > profile.filter.size()) {
                    final Component component = filterListPanel.getComponent(filterListPanel.getComponentCount() - 1);
                    filterListPanel.remove(component);
                    doc.removeListener((FilterEditPanel) component);
                }
                // Every remaining row is rebound to the filter at its index and the current board,
                // then redraws from it.
                for (int i = 0; i < profile.filter.size(); i++) {
                    final FilterEditPanel component = (FilterEditPanel) filterListPanel.getComponent(i);
                    final Filter filter = profile.filter.get(i);
                    component.setFilter(filter,board);
                    component.refresh();
                    component.moveUpButton.setVisible(canEdit);
                    // The move-down button is always hidden; the move-up button shows only when
                    // editing is allowed.
                    component.moveDownButton.setVisible(false);
                    component.setEnabled(canEdit);
                    component.setEnabled(canEdit);
                    // Built anew on each refresh so it captures the profile and the filter now at
                    // this index, not those from an earlier refresh.
                    component.setRemoveListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            BoardEdits.removeFilter(doc, profile, filter, board, AutoBoardConfigPanel.this);
                        }
                    });
                }
                // Same grow-and-shrink-at-the-end scheme as the filter rows, keeping row i matched
                // to sorter i.
                while (sorterListPanel.getComponentCount() < profile.sorter.size()) {
                    sorterListPanel.add(new SortPanel(doc));
                }
                while (sorterListPanel.getComponentCount() > profile.sorter.size()) {
                    final Component component = sorterListPanel.getComponent(sorterListPanel.getComponentCount() - 1);
                    sorterListPanel.remove(component);
                    doc.removeListener((SortPanel) component);
                }
                // Each sort row gets the board, profile and sorter at its index, updates its
                // label, and shows its handle only when editing is allowed.
                for (int i = 0; i < profile.sorter.size(); i++) {
                    ((SortPanel) sorterListPanel.getComponent(i)).setSorter(board, profile, profile.sorter.get(i));
                    ((SortPanel) sorterListPanel.getComponent(i)).updateLabel();
                    ((SortPanel) sorterListPanel.getComponent(i)).handle.setVisible(canEdit);
                    ((SortPanel) sorterListPanel.getComponent(i)).setEnabled(canEdit);
                }
                // Adding filters or sorters is offered only for an editable board.
                newFilterButton.setVisible(canEdit);
                newSortButton.setVisible(canEdit);
            }
        }
    }

    public void updateTexts() {
        for (int i = 0; i < filterListPanel.getComponentCount(); i++) {
            ((FilterEditPanel) filterListPanel.getComponent(i)).dispose();
        }
        for (int i = 0; i < sorterListPanel.getComponentCount(); i++) {
            ((SortPanel) sorterListPanel.getComponent(i)).dispose();
        }

        // Every visible text is looked up by key through Messages, so this call must come after
        // initComponents has created the labels and buttons.
        okButton.setText(Messages.get("Fertig"));
        filterInfoLabel1.setText(Messages.get("FilterInfoText1"));
        filterInfoLabel2.setText(Messages.get("FilterInfoText2"));
        sorterInfoLabel.setText(Messages.get("SorterInfoText"));

        newFilterButton.setText(Messages.get("NeuerFilter"));
        newSortButton.setText(Messages.get("NeueSortierung"));
    }

}
