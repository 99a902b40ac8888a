// Stand-in for the maker's library (com.selrenix.rest.gui.editor): written from this project's callers.
package com.selrenix.rest.gui.editor;

import com.selrenix.rest.gui.editing.ContactEditHandler;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.contact.ContactFieldType;
import com.selrenix.rest.mfdata.contact.ContactItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.selrenix.rest.settings.Translator;

/**
 * Edits one contact: its name, whether it is a company, and its items (a field for the label and
 * one for the value each; Enter or leaving a changed field stores it). The edits are handed to the
 * edit handler. Sensitive details are shown only where allowed.
 */
public class ItemEditorPanel extends JPanel {

    /** The add and remove buttons, active while the contact may be edited. */
    public static class Controls extends JPanel {
        final JComboBox<ContactFieldType> type = new JComboBox<>(ContactFieldType.values());
        final JButton add = new JButton("+");

        Controls() {
            super(new FlowLayout(FlowLayout.LEFT));
            add(type);
            add(add);
        }

        public void setActive(boolean active) {
            type.setEnabled(active);
            add.setEnabled(active);
        }
    }

    public final JLabel titleLabel = new JLabel();
    public final JTextField nameField = new JTextField(24);
    private final JCheckBox companyBox = new JCheckBox(Translator.translate("Firma"));
    public final Controls controls = new Controls();
    private final JPanel itemsPanel = new JPanel(new GridLayout(0, 1, 2, 2));
    private final ContactEditHandler handler;
    private Contact contact;
    private boolean detailsVisible;

    public ItemEditorPanel(ManagedDoc<?> doc, ContactEditHandler handler) {
        super(new BorderLayout());
        this.handler = handler;
        JPanel top = new JPanel(new BorderLayout());
        top.add(titleLabel, BorderLayout.NORTH);
        top.add(nameField, BorderLayout.CENTER);
        top.add(companyBox, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(itemsPanel, BorderLayout.CENTER);
        add(controls, BorderLayout.SOUTH);
        nameField.addActionListener(e -> commitName());
        onFocusLost(nameField, this::commitName);
        companyBox.addActionListener(e -> {
            if (contact != null) handler.setCompany(Collections.singletonList(contact), companyBox.isSelected());
        });
        controls.add.addActionListener(e -> {
            if (contact != null) handler.addItem(contact, new ContactItem((ContactFieldType) controls.type.getSelectedItem(), "OTHER", ""));
        });
    }

    /** Stores the name typed, where it differs from the contact's. */
    private void commitName() {
        if (contact == null || nameField.getText().equals(contact.getPrimaryName())) return;
        if (contact.company) handler.setCompanyName(contact, nameField.getText());
        else handler.setPersonName(contact, nameField.getText());
    }

    private static void onFocusLost(JTextField field, Runnable commit) {
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commit.run();
            }
        });
    }

    /** Shows a contact; its items only with detailsVisible. */
    public void setItem(Contact contact, boolean detailsVisible) {
        this.contact = contact;
        this.detailsVisible = detailsVisible;
        refreshView();
    }

    public Contact getContact() {
        return contact;
    }

    /** Called after an item value was committed with Enter; editors such as dialogs close on it. */
    public void onCommit() {
    }

    /** Shows the contact afresh, with the focus in its name field (to type a new contact's name). */
    public void reset() {
        refreshView();
        nameField.requestFocusInWindow();
    }

    public void refreshView() {
        titleLabel.setText(contact == null ? "" : contact.getDisplayName());
        nameField.setText(contact == null ? "" : contact.getPrimaryName());
        companyBox.setSelected(contact != null && contact.company);
        companyBox.setEnabled(contact != null && isEnabled());
        itemsPanel.removeAll();
        if (contact != null && detailsVisible) {
            for (ContactItem item : contact.items) {
                JPanel row = new JPanel(new BorderLayout());
                JPanel typeAndLabel = new JPanel(new BorderLayout());
                typeAndLabel.add(new JLabel(item.type + " "), BorderLayout.WEST);
                JTextField l = new JTextField(item.label == null ? "" : item.label, 8);
                l.setEditable(isEnabled());
                Runnable commitLabel = () -> {
                    if (!l.getText().equals(item.label == null ? "" : item.label)) handler.setItemLabel(contact, item, l.getText());
                };
                l.addActionListener(e -> commitLabel.run());
                onFocusLost(l, commitLabel);
                typeAndLabel.add(l, BorderLayout.CENTER);
                row.add(typeAndLabel, BorderLayout.WEST);
                JTextField f = new JTextField(item.value == null ? "" : item.value);
                f.setEditable(isEnabled());
                f.addActionListener(e -> {
                    handler.setItemValue(contact, item, f.getText());
                    onCommit();
                });
                onFocusLost(f, () -> {
                    if (!f.getText().equals(item.value == null ? "" : item.value)) handler.setItemValue(contact, item, f.getText());
                });
                row.add(f, BorderLayout.CENTER);
                JButton remove = new JButton("−");
                remove.setEnabled(isEnabled());
                remove.addActionListener(e -> handler.removeItem(contact, item));
                row.add(remove, BorderLayout.EAST);
                itemsPanel.add(row);
            }
        }
        revalidate();
        repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        nameField.setEditable(enabled);
        controls.setActive(enabled);
        refreshView();
    }
}
