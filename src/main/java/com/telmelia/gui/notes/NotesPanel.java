/*
 * Edits one text per column for the model's selected object. Each column from the model gets a
 * NoteRow stacked in an inner panel, filled from the object's label map and written back through
 * ColumnTextEditor. refreshRows resizes the row list to the column count, reusing existing rows
 * from the top, then reassigns every row's column, caption, rights, text, editability and enabled
 * state. Saving happens when a row's text area loses focus or when saveAll is called, and does
 * nothing while no object is selected. The popup of the menu button beside the rows is rebuilt
 * from the model each time it opens.
 */
package com.telmelia.gui.notes;

import com.telmelia.controller.ColumnTextEditor;
import com.telmelia.controller.NotesColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Localizable;
import com.telmelia.fuzdata.prefs.ProtectableItemType;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.resources.ResourceIcons;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.buttons.ButtonIcons;
import com.selrenix.tools.gui.buttons.MenuButton;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class NotesPanel extends JPanel implements DataView, DocChangeListener {

    private ManagedDoc<FuzDocument> doc;

    /**
     * Taken from doc once in the constructor and used for the write-rights checks in refreshRows.
     */
    private FuzDocument fuzDoc;

    private NotesModel model;

    public MenuButton menuButton = new MenuButton(ResourceIcons.plus);

    @SuppressWarnings("serial")
    private ArrayList<NoteRow> noteRows;

    private JPanel rowsPanel;

    private GridBagLayout rowsLayout;

    private JLabel emptyLabel = new JLabel();

    private GridBagLayout panelLayout;


    // /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // initializer and constructors
    //
    // /////////////////////////////////////////////////////////////////////////////////////////////


    public NotesPanel(ManagedDoc<FuzDocument> ctrl, NotesModel argModel) {
        doc = ctrl;
        fuzDoc = doc.getDocument();
        model = argModel;
        initComponents();
        installPopupListener();
    }

    @SuppressWarnings("serial")
    private void initComponents() {
        panelLayout = new GridBagLayout();
        setLayout(panelLayout);
        setOpaque(false);

        noteRows = new ArrayList<NoteRow>();
        rowsLayout = new GridBagLayout();
        rowsPanel = new JPanel(rowsLayout);
        rowsPanel.setOpaque(false);

        menuButton.putClientProperty("JButton.buttonType", "gradient");
        menuButton.setIcon(ButtonIcons.popupIcon);
        menuButton.setHorizontalTextPosition(SwingConstants.LEFT);
        menuButton.setVerticalTextPosition(SwingConstants.CENTER);
        // Not focusable, so clicking it leaves keyboard focus where it was.
        menuButton.setFocusable(false);

        GridBagHelper.addComponent(this, panelLayout, rowsPanel, 0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                        GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, panelLayout, menuButton, 1, 0, 1, 0, 1.0, 1.0,
                        GridBagConstraints.NONE, new Insets(0, 5, 0, 0),
                        GridBagConstraints.NORTHWEST);


        onInitialized();
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // listener and actions
    //
    // /////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component c : getComponents()) {
            c.setEnabled(enabled);
            if (c instanceof NoteTextArea) {
                NoteTextArea textArea = (NoteTextArea) c;
            }
        }
        // Rows need both a panel-level enable and a selected object. Example: enabled true with
        // nothing selected leaves the menu button usable but every row disabled.
        boolean rowEnabled = enabled && model.getSelectedObject() != null;
        for (NoteRow row : noteRows) {
            row.setEnabled(rowEnabled);
            // The label is set separately because NoteRow.setEnabled cascades only to its text
            // area.
            row.label.setEnabled(rowEnabled);
            row.textArea.setEnabled(rowEnabled);
        }
        menuButton.setEnabled(enabled);
    }

    /**
     * Stores the text of every row that has a column assigned.
     */
    public void saveAll() {
        // Rows without a column yet are skipped; every other row is saved through saveNote, even
        // if its text is unchanged.
        if (model.getSelectedObject() == null)
            return;

        for (NoteRow pnl : noteRows) {
            if (pnl.textArea.column != null) {
                saveNote(pnl.textArea.column, pnl.textArea.getText());
            }
        }
    }

    /**
     * Stores the text for the given column on the selected object.
     */
    public void saveNote(ProtectableItemType notesColumn, String text) {
        // With no selected object the text is dropped. Otherwise it goes to ColumnTextEditor with
        // the object wrapped in a one-element list.
        if (model.getSelectedObject() != null) {
            ColumnTextEditor.setColumnText(doc, Lists.newArrayList(new Localizable[] {model.getSelectedObject()}),
                            notesColumn, text, model.getSelectedObject(), this);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // controller and model functions
    //
    // /////////////////////////////////////////////////////////////////////////////////////////////

    public void refreshRows() {
        Localizable object = model.getSelectedObject();
        List<? extends ProtectableItemType> columns = model.getColumns();

        int neededTFcount = 0;
        for (ProtectableItemType nc : columns) {
            neededTFcount++;
        }


        // Surplus rows are dropped from the end, so the rows that stay keep their grid positions.
        while (noteRows.size() > neededTFcount) {
            NoteRow lastPnl = noteRows.get(noteRows.size() - 1);
            rowsPanel.remove(lastPnl);
            noteRows.remove(lastPnl);
        }

        while (noteRows.size() < neededTFcount) {
            final NoteRow newPnl = new NoteRow(doc);
            noteRows.add(newPnl);
            // The listener reads the column when focus is lost, not when the row is built, so a
            // reused row saves under whatever column it holds at that moment.
            newPnl.textArea.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    saveNote(newPnl.textArea.column, newPnl.textArea.getText());
                }
            });

            // New rows go in at gridy equal to the current component count, which is the next free
            // row because rowsPanel holds only NoteRows. For example, with 2 rows left after
            // trimming, the third lands at gridy 2.
            GridBagHelper.addComponent(rowsPanel, rowsLayout, newPnl, 0, rowsPanel.getComponentCount(),
                            1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
                                            5, 0), GridBagConstraints.NORTHWEST);
        }

        int currentTFIndex = 0;
        // Rows and columns are walked together, so row i gets column i.
        for (ProtectableItemType col : columns) {
            noteRows.get(currentTFIndex).label.setText(col.getName2());
            noteRows.get(currentTFIndex).textArea.column = col;
            noteRows.get(currentTFIndex).noteField.setRights(col);


            if (object != null)
                noteRows.get(currentTFIndex).textArea.setText(object.getLabelMap()
                                .getOrDefault(col, ""));
            else {
                noteRows.get(currentTFIndex).textArea.setText("");
            }

            // PROTECTION
            boolean editable = RightsCtrl.isItemWritable(fuzDoc, col);
            if (col instanceof CategoryTextColumn) {
                CategoryTextColumn cattextcol = (CategoryTextColumn) col;
                CategoryColumn catcol =
                                NotesColumnActions.findCategoryOfNotesColumn(doc, cattextcol);
                if (catcol != null && !catcol.canWriteDoc((SerializableData) fuzDoc))
                    editable = false;
            }

            noteRows.get(currentTFIndex).textArea.setEditable(editable);
            // Enabled only with a selected object and an enabled panel, matching setEnabled.
            noteRows.get(currentTFIndex).setEnabled(object != null && this.isEnabled());
            noteRows.get(currentTFIndex).label.setEnabled(object != null && this.isEnabled());

            currentTFIndex++;
        }

        emptyLabel.setVisible(true);
        // The inner panel is hidden when there are no columns, leaving only the menu button.
        rowsPanel.setVisible(!noteRows.isEmpty());


        if (noteRows.isEmpty()) {
            // With no rows the button shows a translated caption, so there is something visible to
            // click; otherwise it shows just the popup icon.
            menuButton.setText(Translator.translate("Notizfelder"));
        } else {
            menuButton.setText(null);
            menuButton.setIcon(ButtonIcons.popupIcon);
        }

        menuButton.setVisible(model.isMenuVisible());


        // Components may have been added or removed, so the layout must be recomputed.
        revalidate();
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        if (!isShowing()) {
            return;
        }

    }

    /**
     * Empty hook called at the end of initComponents, after the layout is built; subclasses can
     * override it.
     */
    public void onInitialized() {

    }

    private void installPopupListener() {
        menuButton.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // The popup is cleared and refilled from the model each time it is about to open,
                // so entries do not accumulate and match the model's current state.
                menuButton.getPopupMenu().removeAll();
                model.fillPopupMenu(menuButton.getPopupMenu());
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {}
        });
    }



}
