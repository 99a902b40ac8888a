/*
 * A modal dialog lists the notes columns of one category that the current user may see, in a
 * single-column table with + and - buttons that add or remove columns through NotesColumnActions.
 * The dialog listens to the document. On each change while it is showing, it rebuilds its columns
 * list from category.notesColumns, refreshes the table and title, and passes the event's selection
 * wish to a DocSelectionHelper that maps table rows to entries of that same list. The remove
 * button follows the table selection and the edit rights on both the chosen column and the
 * category.
 */
package com.telmelia.gui.categorynotes;

import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.NotesColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.selection.DocSelectionHelper;
import com.selrenix.rest.gui.selection.PanelItemAsso;
import com.selrenix.rest.i18n.FLocalized;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.swing.table.selection.SelectionSettings;
import com.selrenix.swing.table.support.ColumnTableMover;
import com.selrenix.swing.table.support.PanelEvents;
import com.selrenix.swing.table.view.DefaultTable;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.listeners.DocChangeListenerContainer;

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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CategoryNotesDialog extends JDialog implements DataView, DocChangeListener {

    ManagedDoc<FuzDocument> doc;
    private GridBagLayout layout = new GridBagLayout();
    private boolean updating = false;
    private JLabel label = new JLabel();
    private LayoutConfig panel;
    private ColumnTableModel tableModel;
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    /**
     * Null until setCategory is called. refreshColumns and updateTitle dereference it, so a
     * category must be set before a document change arrives while the dialog is showing.
     */
    CategoryColumn category;
    /**
     * The visible notes columns in table order. Row i maps to columns.get(i) for the selection
     * helper, the remove button and the selection listener.
     */
    List<CategoryTextColumn> columns = new ArrayList<>();

    private DocSelectionHelper selectionHelper;


    ///////// lifecycle ///////////
    public CategoryNotesDialog(Window owner, ManagedDoc<FuzDocument> doc) {
        // Application modality blocks input to the application's other windows while the dialog is
        // open.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);

        this.doc = doc;
        // initLayout must run before initListeners, because the listeners attach to
        // panel.selection and panel is only created there.
        initLayout();
        initListeners();
        DocChangeListenerContainer.register(this, true);
        updateButtons();
    }

    ///////// initializing ///////////
    private void initLayout() {

        setLayout(layout);

        addButton.putClientProperty("JButton.buttonType", "square" );
        removeButton.putClientProperty("JButton.buttonType", "square" );

        // Panel
        panel = new LayoutConfig(this) {
            @Override
            protected void paintBackground(Graphics2D graphics2D) {
                graphics2D.setColor(Color.white);
                graphics2D.fillRect(0, 0, getWidth() , getHeight());
            }
        };
        tableModel = new ColumnTableModel(this,panel);
        panel.init(tableModel, new DefaultTable(), new ColumnRules(panel),
                new ColumnTableMover(tableModel), new PanelEvents(tableModel));
        panel.selection.configure(SelectionSettings.Mode.DEFAULT, SelectionSettings.Behavior.DEFAULT);
        panel.setHeaderVisible(false);
        panel.setGridVisible(false);
        ((DefaultTable)panel.getTable()).setRowBackground(Color.white);

        panel.setFillsViewportHeight(true);

        panel.addMouseListener(new ColumnMouseHandler(panel, this));
        // The helper turns document selection wishes into table rows through this index mapping on
        // columns.
        selectionHelper = new DocSelectionHelper(doc, panel, new PanelItemAsso() {
            @Override
            public Data getItem(int index) {
                return CategoryNotesDialog.this.columns.get(index);
            }

            @Override
            public int indexOf(Data view) {
                return CategoryNotesDialog.this.columns.indexOf(view);
            }
        });

        // The panel spans grid columns 0 and 1 of row 1 and takes all extra space. The panel's
        // label sits beside it in column 2.
        LayoutUtil.add(this, layout, panel, 0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, panel.getLabel(), 2, 1, 1, 1, 0.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        // at the end buttons
        LayoutUtil.add(this, layout, addButton, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), GridBagConstraints.NORTHWEST);
        // This button carries the horizontal weight, so the spare width goes to its cell and both
        // buttons stay at the left edge.
        LayoutUtil.add(this, layout, removeButton, 1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
        getRootPane().putClientProperty("Window.style", "small");

        setResizable(false);
    }

    private void initListeners() {

        doc.addListener(this);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // windowClosed fires on dispose, not on a plain hide, so the document listener
                // stays attached while the dialog is only hidden.
                doc.removeListener(CategoryNotesDialog.this) ;
            }
        });

        // add/remove
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                NotesColumnActions.addNotesColumn(panel, category, doc, false);
            }
        });
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                int index = panel.selection.getSelectedRow();

                // Guards against a stale selection index, for example row 3 left selected after
                // the list shrank to two entries.
                if(index < 0 || index >= columns.size())
                    return;

                CategoryTextColumn column = columns.get(index);

                NotesColumnActions.removeNotesColumn(panel, doc, category,  column);
            }
        });

        // remove button activation
        panel.selection.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                CategoryTextColumn selectedCol = null;

                if(panel.selection.getSelectedRow() >= 0) {
                    selectedCol = columns.get(panel.selection.getSelectedRow());
                    // Both the column and its category must be editable. If either check fails,
                    // the button stays disabled.
                    removeButton.setEnabled(DocumentRights.canEdit(doc, selectedCol) && DocumentRights.canEdit(doc, category));
                } else {
                    removeButton.setEnabled(false);
                }
            }
        });
    }

    ///////// DocChangeListener ///////////

    @Override
    public void docChanged(DocChangeEvent event) {
        // Changes that arrive while the dialog is hidden are skipped entirely, including their
        // selection wish.
        if(!isShowing())
            return;
        refreshColumns();
        updateTitle();
        selectionHelper.handle(event.details.selectionWish, ColumnCellEditor.class);
    }

    public void setCategory(CategoryColumn category) {
        // This is a reference comparison. Setting the same category object again rebuilds nothing.
        if(this.category != category) {
            this.category = category;
            refreshColumns();
            updateTitle();
        }
    }

    private void refreshColumns() {
        // The list is cleared and refilled in source order, dropping columns the current user
        // cannot see. For example, notesColumns [A, B, C] with B hidden gives rows A and C, so row
        // 1 is C.
        columns.clear();

        category.notesColumns.stream()
                .filter(userColumn -> userColumn.itemVisibleForCurrentUser(doc))
                .forEach(columns::add);
    }

    public void updateButtons() {
        addButton.setText("+");
        removeButton.setText("-");
    }

    public void updateTitle() {
        try {
            updating = true;
            // The localized pattern is formatted with the category name as its only argument.
            setTitle(MessageFormat.format( FLocalized.getTitle("_NotizfelderDerKategorieX"), category.getName()));
            panel.refresh();
            // When nothing is selected, row 0 is chosen after the refresh. Through the selection
            // listener, this also sets the remove button's state.
            if(panel.selection.getSelectedRow() < 0 && !columns.isEmpty())
                panel.selection.setSelectedRow(0);
        }
        finally {
            updating = false;
        }
    }
}
