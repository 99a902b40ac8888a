/*
 * Shows a modeless dialog listing the given contacts in a one-column table, each row rendered as
 * text by ContactFormatter against the managed document. The constructor must run initModel first,
 * because it creates the table, the model and both buttons that addListeners and initList then
 * use. Pressing Import, or Enter through the default button, passes the selected contact to the
 * listener with isCrew false. Both buttons end by hiding the dialog. The contacts list is shared
 * by the model's row count, the row text and the import action.
 */
package com.telmelia.gui.filmobjects.managedlg.buttons;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.actions.ContactFormatter;
import com.google.common.collect.Lists;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.table.model.BaseTableModel;
import com.selrenix.table.ui.render.CellRenderer;
import com.selrenix.table.ui.render.DefaultCellRenderer;
import com.selrenix.table.ui.selection.SelectionPolicy;
import com.selrenix.table.view.TableView;
import com.selrenix.table.view.TableViewModel;
import com.selrenix.tools.GridBagTools;
import com.selrenix.tools.dialog.DialogTools;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ContactImportDialog extends JDialog {
    private ManagedDoc<FuzDocument> doc;
    private ContactListener listener;
    private TableView list;
    private BaseTableModel model;
    private JButton cancelButton;
    private JButton importButton;
    private List<FuzContact> contacts;

    /**
     * The call order matters: addListeners and initList dereference fields that only initModel
     * assigns, so reordering them would throw a NullPointerException.
     */
    public ContactImportDialog(ManagedDoc<FuzDocument> mdoc, Component parent, ContactListener listener, List<FuzContact> contacts) {
        super(SwingUtilities.getWindowAncestor(parent), Dialog.ModalityType.MODELESS);
        this.doc = mdoc;
        this.contacts=contacts;
        this.listener = listener;
        initModel();
        addListeners();
        initList();
        initButtons();
    }

    private void initList() {
        DialogTools.bindDefaultButton(this, true);

        // Enter pressed while the table has focus is routed to the root pane's default button,
        // which initModel has already set to the import button.
        this.list.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "select");
        this.list.getActionMap().put("select", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ContactImportDialog.this.getRootPane().getDefaultButton().doClick();
            }
        });
    }

    private void initModel() {
        this.list = new TableView();
        this.model = new BaseTableModel(list) {
            @Override
            public int getColumnWidth(int col) {
                return 20;
            }

            @Override
            public int getRowCount() {
                // The row count is read from the contacts field on each call, so the list must be
                // non-null and its current size is always what the table shows.
                return contacts.size();
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            public int getRowHeight(int row) {
                return view.getWidth();
            }

            public Object getValueAt(int i, int j) {
                // Each contact is cast to Contact before formatting, and "; " is passed as the
                // separator, so every element must be a Contact at runtime or this throws
                // ClassCastException.
                return ContactFormatter.format(doc, (Contact) contacts.get(i), false, false, true, false, true, "; ", false, true, false, false, false);

            }

            @Override
            public void setValueAt(Object value, int row, int col) {

            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }

            @Override
            public boolean isSelectable(int row) {
                return true;
            }

            @Override
            public boolean isHighlighted(int i, int j) {
                return false;
            }

            public List<Integer> getSelectedRows() {
                return Lists.newArrayList(0);
            }
        };

        this.list.setModel((TableViewModel) this.model, (CellRenderer) new DefaultCellRenderer());

        cancelButton = new JButton();
        importButton = new JButton();
        GridBagLayout layout;
        layout = new GridBagLayout();
        setLayout(layout);

        // The table fills columns 0 to 1 and stretches both ways, taking all extra width and
        // height.
        GridBagTools.addComponent(this, layout, list,
                0, 0, 2, 1,
                1.0, 1.0,
                GridBagConstraints.BOTH, new Insets(15, 15, 15, 0),
                GridBagConstraints.CENTER);

        // The scroll pane sits in column 2 with no horizontal weight, so it only stretches
        // vertically beside the table.
        GridBagTools.addComponent(this, layout, list.getScrollPane(),
                2, 0, 1, 1,
                0, 1.0,
                GridBagConstraints.VERTICAL, new Insets(15, 0, 15, 15),
                GridBagConstraints.NORTHWEST);

        // Cancel stays at the bottom-left, while Import spans columns 1 to 2 and is anchored to
        // the right.
        GridBagTools.addComponent(this, layout, cancelButton,
                0, 1, 1, 1,
                0, 0,
                GridBagConstraints.NONE, new Insets(15, 15, 15, 5),
                GridBagConstraints.NORTHWEST);

        GridBagTools.addComponent(this, layout, importButton,
                1, 1, 2, 1,
                1.0, 0,
                GridBagConstraints.NONE, new Insets(15, 5, 15, 15),
                GridBagConstraints.NORTHEAST);


        // With single row selection, getSelection yields just one row for the import action to
        // read.
        list.selectionPolicy.setMode(SelectionPolicy.Mode.SINGLE, SelectionPolicy.Unit.ROW);
        list.getScrollPane().setAlwaysVisible(true);
        list.reload();
        // The first row is preselected so that Import or Enter works without a click.
        list.selectCell(0, 0);
        importButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(importButton);

        setSize(500, 600);
    }

    private void addListeners() {
        cancelButton.addActionListener(e -> setVisible(false)
        );

        importButton.addActionListener(e -> {
            int index = list.getSelection().getRow();
            // The bounds check skips the callback when no valid row is selected. For example, with
            // 3 contacts an index of 3 or -1 imports nothing, but the dialog still hides.
            if (index >= 0 && index < contacts.size()) {
                listener.onContact(contacts.get(index), false);
            }
            setVisible(false);
        });
    }

    private void initButtons() {
        // These strings are translation keys resolved through Messages, not display text.
        setTitle(Messages.translate("NeuerKontaktAusSystemAB"));
        cancelButton.setText(Messages.translate("Abbrechen"));
        importButton.setText(Messages.translate("Importieren"));
    }

}
