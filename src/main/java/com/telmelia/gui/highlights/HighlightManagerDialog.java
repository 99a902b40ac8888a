/*
 * A modal dialog that lists the document's highlights in a single-selection table and shows the
 * selected one in a color detail panel on the right. The add and remove buttons do not edit the
 * list themselves; they hand the change to HighlightActions. When the document reports a change,
 * docChanged reloads the table and applies the change's selection wish. Table rows, the row mapper
 * and the button handlers all index into the same live list from getHighlights. The dialog
 * registers as a document change listener on construction and unregisters once the window is
 * closed.
 */
package com.telmelia.gui.highlights;

import com.telmelia.annotations.DocPanel;
import com.telmelia.controller.HighlightActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.gui.notecolumns.NotesSelectionWish;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.selection.RowDataMapper;
import com.selrenix.rest.gui.selection.SelectionWishHandler;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.windows.WindowUtils;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;
import com.selrenix.xtable.xtable.selection.SelectionModel;
import com.selrenix.xtable.xtable.convert.ModelColumnConverter;
import com.selrenix.xtable.xtable.convert.ModelRowConverter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HighlightManagerDialog extends JDialog implements DataView, DocChangeListener {
    /**
     * Source of the highlight list and the object this dialog registers with for change events.
     */
    ManagedDoc<FuzDocument> managedDoc;

    private GridBagLayout layout = new GridBagLayout();
    /**
     * True only while reload runs; the finally block resets it even when refreshing throws.
     */
    private boolean updating = false;
    private JLabel infoLabel = new JLabel();

    private HighlightTable table;
    private HighlightTableModel tableModel;
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();

    private HighlightColorPanel detailView;

    /** Bindet die Highlight-Liste an die {@link HighlightTable}. */
    private SelectionWishHandler highlightBinding;

    public HighlightManagerDialog(Window owner, ManagedDoc<FuzDocument> mdoc) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.managedDoc = mdoc;
        // buildUi must run first: addListeners attaches to the table's selection model and to the
        // buttons, and the table only exists after buildUi.
        buildUi();

        addListeners();

        WindowUtils.configure(this, true);
        updateButtonTexts();
    }

    private void buildUi() {
        setLayout(layout);

        addButton.putClientProperty("JButton.buttonType", "square");
        removeButton.putClientProperty("JButton.buttonType", "square");

        // The anonymous subclass fills the whole table area with white, matching the white cell
        // background set on the renderer below.
        table = new HighlightTable(this) {
            @Override
            protected void paintBackground(Graphics2D graphics) {
                graphics.setColor(Color.white);
                graphics.fillRect(0, 0, getWidth(), getHeight());
            }
        };

        tableModel = new HighlightTableModel(this, table);
        table.setup(
                tableModel,
                new HighlightCellRenderer(),
                new HighlightTableHandler(table),
                new ModelRowConverter(tableModel),
                new ModelColumnConverter(tableModel));

        // Single row selection means getSelectedIndex names the one row that the add, remove and
        // detail logic work on.
        table.selectionModel.setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.SINGLE_SELECTION);

        table.setShowVerticalGrid(false);
        table.setShowHorizontalGrid(false);
        DefaultCellRenderer renderer = (DefaultCellRenderer) table.getDefaultRenderer();
        renderer.setBackgroundColor(Color.white);
        table.setAutoFitColumns(true);

        // Maps table rows to Highlight objects in the live list and back; indexOf returns -1 when
        // the data is not in the list.
        highlightBinding = new SelectionWishHandler(managedDoc, table, new RowDataMapper() {
            @Override
            public Data getRowData(int row) {
                return getHighlights().get(row);
            }

            @Override
            public int indexOfData(Data data) {
                return getHighlights().indexOf(data);
            }
        });

        detailView = new HighlightColorPanel(managedDoc);

        // Table and scrollbar sit in row 1 with zero horizontal weight, the buttons in row 2, and
        // the detail view in column 3 spans rows 0 to 2 and takes all extra width.
        GridBagHelper.addComponent(this, layout, table, 0, 1, 2, 1, 0.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, table.getVerticalScrollBar(), 2, 1, 1, 1, 0.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, addButton, 0, 2, 1, 1, 0, 0.0, GridBagConstraints.NONE, new Insets(0, 5, 5, 0),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, removeButton, 1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5),
                GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, layout, detailView, 3, 0, 1, 3, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(15, 15, 15, 15),
                GridBagConstraints.NORTHWEST);

        setSize(600, 500);
    }

    private void addListeners() {
        managedDoc.addDocChangeListener(this);
        // Unregistering on close stops a closed dialog from being sent further document changes.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                managedDoc.removeDocChangeListener(HighlightManagerDialog.this);
            }
        });

        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // With no selection the index is -1 and becomes 0, so the new highlight goes to
                // the top; with row 2 selected it is inserted at 3, directly after the selection.
                int insertPos = table.selectionModel.getSelectedIndex();
                insertPos++;

                // Clamps a stale selection past the end of the list so the insert position becomes
                // an append.
                if (insertPos > getHighlights().size()) {
                    insertPos = getHighlights().size();
                }

                Highlight newHL = new Highlight();
                newHL.name = Translator.translate("NeuesHighlight");

                HighlightActions.createHighlight(managedDoc, HighlightManagerDialog.this, newHL, insertPos);
            }
        });

        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int selPos = table.selectionModel.getSelectedIndex();
                // Guards against no selection (-1) and against an index left over after the list
                // shrank.
                if (selPos < 0 || selPos >= getHighlights().size()) {
                    return;
                }
                Highlight highlight = getHighlights().get(selPos);
                HighlightActions.deleteHighlight(managedDoc, HighlightManagerDialog.this, highlight);
            }
        });

        // The detail panel follows the selection; an invalid or empty selection clears it with
        // null.
        table.selectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int selPos = table.selectionModel.getSelectedIndex();
                if (selPos < 0 || selPos >= getHighlights().size()) {
                    detailView.setHighlight(null);
                } else {
                    detailView.setHighlight(getHighlights().get(selPos));
                }
            }
        });
    }

    /**
     * Returns the document's own list reference, so every caller sees changes on its next call.
     */
    public List<Highlight> getHighlights() {
        return managedDoc.getDocument().content.prefs.highlightPrefs.highlights;
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        // A hidden dialog skips the reload and the selection wish.
        if (isShowing()) {
            reload();
            // The wish is applied after reload so the refreshed rows are in place when the mapper
            // looks up the wished highlight.
            highlightBinding.applySelectionWish(event.change.selectionWish, NotesSelectionWish.class);
        }
    }

    public void updateButtonTexts() {
        // The buttons show plain symbols; other labels are set through applyI18nLabels.
        addButton.setText("+");
        removeButton.setText("-");
        DocPanel.applyI18nLabels(this);
    }

    public void reload() {
        try {
            updating = true;

            setTitle(Translator.translate("FarbmarkierungenVerwalten"));

            table.refreshRows();

            // If nothing is selected after the refresh, the first row is selected so the detail
            // panel has content; an empty list stays without selection.
            if (table.selectionModel.getSelectedIndex() < 0 && !getHighlights().isEmpty()) {
                table.selectionModel.setSelectedIndex(0);
            }
        } finally {
            updating = false;
        }
    }
}
