/*
 * Shows one contact in a ContactEditor inside a document-modal dialog and, when the user confirms,
 * hands a contact that the managed document does not yet contain to a ContactCallback. The
 * constructor builds the components, wires the listeners and sets the button texts. It then loads
 * the contact and picks the title and OK text by whether the document already holds it. The OK
 * button, Enter in the editor's input field and any editor change all end in saveContact(true),
 * which may call the callback and then hides the dialog. refreshView and resetView pass DataView
 * refresh requests on to the editor.
 */
package com.telmelia.gui.filmobjects.managedlg.contacts;

import com.telmelia.actions.ContactActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.db.ContactDocumentEditor;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.gui.editor.ContactEditor;
import com.selrenix.rest.lang.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.dialog.BaseDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Dialog for creating a new contact or editing an existing one.
 */
public class ContactDialog extends BaseDialog implements DataView {

    /**
     * Gives the editor its document, answers the contains checks that separate editing from
     * creating, and is used to find the owning frame.
     */
    private ManagedDoc<FuzDocument> managedDoc;
    private Document document;

    private JPanel panel;
    private GridBagLayout panelLayout;

    private ContactEditor contactEditor;

    private JButton openAllButton;
    private JButton cancelButton;
    private JButton okButton;

    /**
     * Receives new contacts from saveContact; cancel never reaches it.
     */
    private ContactCallback callback;

    public ContactDialog(
        Component owner,
        Component parent,
        Rectangle defaultBounds,
        ManagedDoc<FuzDocument> managedDoc,
        ContactCallback callback,
        FuzContact contact
    ) {
        // The fields must be assigned before buildLayout, because the editor is constructed from
        // managedDoc.
        super(parent);
        this.managedDoc = managedDoc;
        this.document = managedDoc.getDoc();
        this.callback = callback;

        // DOCUMENT_MODAL blocks input only to windows that share this dialog's top-level window,
        // not to every window in the application.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        modified = false;
        ready = false;
        // buildLayout creates every component that addListeners and updateButtonTexts use, so it
        // has to run first or those calls would hit null fields.
        buildLayout();
        addListeners();
        updateButtonTexts();

        // The second argument controls whether the editor shows the contact's details for the
        // current user.
        contactEditor.setContact(contact, contact.detailsVisibleForCurrentUser(this.managedDoc));
        contactEditor.refresh();
        // A contact the document already contains opens in edit mode, with a count of 1 and the
        // formatted contact in the title; any other contact opens in create mode.
        if (this.managedDoc.getDoc().contains(contact)) {
            okButton.setText(Translator.translate("Fertig"));
            setTitle(Translator.translate("_XKontakteXAendern",
                new Object[]{1, ContactFormatter.format(contact)}));
        } else {
            okButton.setText(Translator.translate("KontaktErstellen"));
            setTitle(Translator.translate("KontaktErstellen"));
            // A new contact that is not a company starts with an empty label.
            if (!contact.company) {
                contactEditor.label.setValue(null);
            }
        }

        // Packing after the contact is loaded sizes the dialog to the filled editor before it is
        // positioned over the parent.
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Nests two grid bags: the inner panel puts the editor across three columns in row 0, with
     * cancel in column 1 and OK in column 2 of row 1. The panel fills the content pane, leaving a
     * 10-pixel bottom inset.
     */
    private void buildLayout() {
        GridBagLayout layout = new GridBagLayout();
        getContentPane().setLayout(layout);
        getContentPane().setBackground(Color.white);

        panelLayout = new GridBagLayout();
        panel = new JPanel(panelLayout);
        panel.setOpaque(false);

        // Any change the editor reports goes through saveContact(true), so an edit also closes the
        // dialog.
        contactEditor = new ContactEditor(managedDoc, new ContactDocumentEditor(managedDoc, this)) {

            @Override
            public void onChange() {
                saveContact(true);
            }
        };
        contactEditor.setOpaque(false);
        contactEditor.label.setFont(AppFonts.standard());

        openAllButton = new JButton();
        openAllButton.setVerticalTextPosition(SwingConstants.CENTER);
        openAllButton.setIconTextGap(8);
        cancelButton = new JButton();
        okButton = new JButton();
        // Making OK the root pane's default button lets Enter confirm from components that do not
        // use the key themselves.
        getRootPane().setDefaultButton(okButton);
        okButton.setDefaultCapable(true);

        LayoutUtil.addToLayout(
            panel,
            panelLayout,
            contactEditor,
            0,
            0,
            3,
            1,
            1.0,
            1.0,
            GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0),
            GridBagConstraints.NORTHWEST
        );
        LayoutUtil.addToLayout(
            panel,
            panelLayout,
            cancelButton,
            1,
            1,
            1,
            1,
            1.0,
            0.0,
            GridBagConstraints.NONE,
            new Insets(5, 15, 5, 15),
            GridBagConstraints.NORTHWEST
        );
        LayoutUtil.addToLayout(
            panel,
            panelLayout,
            okButton,
            2,
            1,
            1,
            1,
            1.0,
            0.0,
            GridBagConstraints.NONE,
            new Insets(5, 5, 5, 15),
            GridBagConstraints.NORTHEAST
        );

        LayoutUtil.addToLayout(
            getContentPane(),
            layout,
            panel,
            0,
            0,
            1,
            1,
            1.0,
            1.0,
            GridBagConstraints.BOTH,
            new Insets(0, 0, 10, 0),
            GridBagConstraints.NORTHEAST
        );

        // The user cannot resize the dialog, so its size comes only from the pack calls.
        setResizable(false);

        updateButtonTexts();
    }

    private void addListeners() {
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveContact(true);
            }
        });
        // Focus moves to OK first, and invokeLater runs the save on a later event, after that
        // focus request has been queued and handled.
        contactEditor.inputField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                okButton.requestFocusInWindow();
                SwingUtilities.invokeLater(() -> {
                    saveContact(true);
                });
            }
        });
        openAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The action runs only when the frame found for the document is a DocumentWindow,
                // and it passes an empty contact list.
                Frame frame = DialogOption.findFrame(managedDoc);
                if (frame instanceof DocumentWindow) {
                  ContactActions.openAllContacts((DocumentWindow)frame, new ArrayList<FuzContact>());
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel only hides the dialog; it never calls the callback.
                setVisible(false);
            }
        });
        // Because the dialog is not resizable, it is re-packed whenever the editor changes size so
        // that the editor still fits.
        contactEditor.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                pack();
            }
        });
        addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowLostFocus(WindowEvent e) {
                SwingUtilities.invokeLater(() -> {
                });
            }
        });
    }

    /**
     * Hands a contact that is not yet part of the document to the callback
     * (when requested) and closes the dialog.
     */
    private void saveContact(boolean save) {
        // Example: for a contact already in the document, contains is true and the dialog only
        // hides; for a new contact with save true, the callback gets save(contact, false) and then
        // the dialog hides.
        if (!managedDoc.getDoc().contains(contactEditor.getContact())) {
            if (save) {
                callback.save((FuzContact) contactEditor.getContact(), false);
            }
        }
        setVisible(false);
    }

    /**
     * The OK text is always reset to "Fertig", so calling this after construction replaces the
     * create-mode "KontaktErstellen" label.
     */
    public void updateButtonTexts() {
        openAllButton.setText(Translator.translate("AlleKontakteOeffnen") + "...");
        okButton.setText(Translator.translate("Fertig"));
        cancelButton.setText(Translator.translate("Abbrechen"));
    }

    /**
     * Lets the DataView owner refresh the editor's data without rebuilding the dialog.
     */
    public void refreshView() {
        contactEditor.refreshData();
    }

    public void resetView() {
        contactEditor.resetData();
    }

}
