/*
 * Modal dialog hosting one TimesListPanel for a given TimesModel. The constructor runs
 * initComponents, addListeners and refresh in that order, and subclasses override all three to add
 * their own controls. These calls happen before any subclass field initializer runs. Closing the
 * window unregisters the panel from the document's change listeners.
 */
package com.telmelia.gui.print.callsheet.times;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Der Dialog Arbeitszeiten mit einer Zeitliste. */
public class TimesListDialog extends JDialog {
	
	protected ManagedDoc<FuzDocument> doc;
	protected TimesListPanel timesPanel;
	
	protected GridBagLayout layout = new GridBagLayout();
	
	/**
	 * May arrive as null if a subclass sets it in initComponents before calling the base version,
	 * which reads it to build the panel.
	 */
	protected TimesModel model;
	
	protected Component owner;
	
	public TimesListDialog(Component owner, ManagedDoc<FuzDocument> mdoc, TimesModel timesListModel) {
		// Modal for the whole application, owned by the window that contains the owner component.
		super(SwingUtilities.getWindowAncestor(owner), Dialog.ModalityType.APPLICATION_MODAL);
		this.owner = owner;
		this.doc = mdoc;
		this.model = timesListModel;
		initComponents();
		addListeners();
		refresh();
	}
	
	protected void initComponents() {
		this.setLayout(layout);
		
		timesPanel = new TimesListPanel(model);
		
		// Row 10 leaves the rows above free for subclass controls.
		GridBagHelper.addComponent(this, layout, timesPanel, 0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(15, 15, 15, 15), GridBagConstraints.WEST);
		setResizable(false);
		
		setTitle(Translator.translate("Arbeitszeiten"));
	}
	
	protected void addListeners() {
		this.addWindowListener(new WindowAdapter() {
			@Override public void windowClosed(WindowEvent e) {
				// The panel registered itself on the document when it was built; without this it
				// would keep receiving changes after the dialog closes.
				doc.removeDocChangeListener(timesPanel);
			}
		});
	}
	
	protected void refresh() {
		timesPanel.refresh();
	}
}
