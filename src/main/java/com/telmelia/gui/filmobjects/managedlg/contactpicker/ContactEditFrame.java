/*
 * Shows one contact for editing in a non-resizable dialog, built from an ItemEditorPanel that
 * wraps a ContactEditor bound to the managed document. The constructor builds the layout, wires
 * the listeners and sets the texts, then loads the contact and picks the button label and title by
 * whether the document already contains it. The OK button, Enter in the name field and the panel's
 * own commit all call saveAndClose(true). Losing window focus calls saveAndClose(false). Only a
 * contact that is not yet in the document is handed to the ContactSelectionListener; Cancel just
 * hides the dialog.
 */
package com.telmelia.gui.filmobjects.managedlg.contactpicker;

import com.telmelia.controller.ContactActions2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.contacts.ContactEditor;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.contacts.ContactNames;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.editor.ItemEditorPanel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.windows.OwnedDialog;

import java.awt.Color;
import java.awt.Component;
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
 * A variant of the ContactPanel in a frame.
 */
public class ContactEditFrame extends OwnedDialog implements DataView {

	// MODEL
	private ManagedDoc<FuzDocument> managedDoc;
	private Document document;
	/**
	 * Receives only contacts that are not yet in the document, and only when the dialog is closed
	 * with creation requested.
	 */
	private ContactSelectionListener contactChangeListener;

	// COMPONENTS

	private JPanel contentPanel;
	/**
	 * Layout of contentPanel, separate from the GridBagLayout used for the dialog's content pane.
	 */
	private GridBagLayout layout;
	private ItemEditorPanel contactPanel;
	private JButton openAllButton, cancelButton, okButton;

	/**
	 * Constructor.
	 * 
	 * @param contact The contact to edit. If it is not yet part of the document,
	 *                it will be created when the dialog is confirmed.
	 */
	public ContactEditFrame(Component invoker, Component owner, Rectangle rect, ManagedDoc<FuzDocument> mdoc,
                            ContactSelectionListener contactChangeListenerWhenContactCreated, FuzContact contact) {

		super(owner);
		managedDoc = mdoc;
		document = mdoc.getDocument();
		contactChangeListener = contactChangeListenerWhenContactCreated;
		initLayout();
		addListeners();
		// updateTexts sets the OK label to the "Fertig" text, so it must run before the branch
		// below, which may replace that label for a new contact.
		updateTexts();

        // Passes the panel the contact together with whether it is accessible in the managed
        // document.
        contactPanel.setItem(contact, contact.isAccessibleIn(managedDoc));
        contactPanel.refreshView();

        // A contact already in the document gets the "Fertig" label and an edit title formatted
        // with count 1 and its display name; a new contact gets the create label as both button
        // text and title.
        if (mdoc.getDocument().containsContact(contact)) {
			okButton.setText(Translator.translate("Fertig"));
			setTitle(Translator.format("_XKontakteXAendern", new Object[]{1, ContactNames.getDisplayName(contact)}));
		} else {
			okButton.setText(Translator.translate("KontaktErstellen"));
			setTitle(Translator.translate("KontaktErstellen"));
			// Only non-company contacts get the initial focus in the name field.
			if (!contact.company) {
                contactPanel.nameField.requestFocusInWindow();
			}
		}
		// Packing after the texts are final sizes the dialog to the longest label actually shown.
		pack();
		setLocationRelativeTo(owner);

	}

	/**
	 * Inits the layout.
	 */
	private void initLayout() {

		GridBagLayout gbl = new GridBagLayout();
		getContentPane().setLayout(gbl);
		getContentPane().setBackground(Color.white);
        this.layout = new GridBagLayout();
        this.contentPanel = new JPanel(layout);

        contentPanel.setOpaque(false);

        // Routes the editor panel's commit to the same save path as the OK button.
        contactPanel = new ItemEditorPanel(managedDoc, new ContactEditor(managedDoc, this)) {
			@Override
			public void onCommit() {
				saveAndClose(true);
			}
		};
        contactPanel.setOpaque(false);
        contactPanel.nameField.setFont(AppFonts.getLight28());
		openAllButton = new JButton();
		openAllButton.setVerticalTextPosition(SwingConstants.CENTER);
		openAllButton.setIconTextGap(8);
		cancelButton = new JButton();
		okButton = new JButton();

		// ROOT PANE
		getRootPane().setDefaultButton(okButton);
		okButton.setDefaultCapable(true);

		// ADD PANELS
		int gap = 0;
        // With gap 0, the editor takes row 0 across three columns with all the weight, and
        // okButton sits at column 2, row 1, anchored to the right edge.
        GridBagHelper.addComponent(contentPanel, layout, contactPanel, gap, gap, 3, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(contentPanel, layout, okButton, gap + 2, gap + 1, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(5, 5, 5, 15), GridBagConstraints.NORTHEAST);
		// contentPanel fills the whole content pane, with a 10-pixel bottom margin.
		GridBagHelper.addComponent(getContentPane(), gbl, contentPanel, 0, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), GridBagConstraints.NORTHEAST);

		// DIMENSIONS
		setResizable(false);

		updateTexts();
	}

	/**
	 * Listeners.
	 */
	private void addListeners() {

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				saveAndClose(true);
			}
		});

		contactPanel.nameField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {// When Enter key is hit, focus is transmitted to Ok button.
				// Focus moves to OK first, and the save is queued with invokeLater so that events
				// already pending, including this focus change, are handled before the dialog
				// closes.
				okButton.requestFocusInWindow();
				SwingUtilities.invokeLater(() -> saveAndClose(true));
			}
		});

		openAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// The address book opens, with an empty list, only when the frame linked to the
				// managed document is a FuzWindow.
				Frame parent = RightsWindowLinker.findFrame((SerializableData) managedDoc);
				if (parent instanceof FuzWindow) {
					ContactActions2.showAddressBookWindow((FuzWindow) parent, new ArrayList<>());
				}
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog without notifying the listener, so a new contact is discarded.
				setVisible(false);
			}
		});

		// Repack when the size of the contact panel changes.
		contactPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The dialog cannot be resized by the user, so it is repacked whenever the editor
				// panel changes size.
				pack();
			}
		});

		// When the window loses focus, it is closed without creating the contact.
		addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowLostFocus(WindowEvent e) {
				// Passing false makes this path only hide the dialog, even for a new contact.
				saveAndClose(false);
			}
		});

	}

	/**
	 * Passes the contact to the listener if it is not yet in the document and
	 * creation is requested, then closes the dialog.
	 */
	private void saveAndClose(boolean createContactIfNotInDocument) {
		// Both conditions must hold: the contact is absent from the document and creation was
		// requested.
		if (!managedDoc.getDocument().containsContact(contactPanel.getContact()) && createContactIfNotInDocument) {
			contactChangeListener.onContactSelected((FuzContact) contactPanel.getContact(), false);
		}
		setVisible(false);
	}

	/**
	 * Updates the texts.
	 */
	@Override
	public void updateTexts() {

		openAllButton.setText(Translator.translate("AlleKontakteOeffnen") + "...");
		okButton.setText(Translator.translate("Fertig"));
		cancelButton.setText(Translator.translate("Abbrechen"));
	}

	// IMPLEMENT DOCUMENT VIEW --------------------------

	@Override
	public void refresh() {
		// DataView refresh and reset are delegated to the editor panel.
		contactPanel.refreshView();
	}

	@Override
	public void reset() {
		contactPanel.reset();
	}

}
