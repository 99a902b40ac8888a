/*
 * Shows and edits a document's project preferences in a Swing panel: title, production number,
 * version, production and office contacts, two logo images, and a rights panel. The constructor
 * caches the manager and its document, builds the grid, attaches listeners and sets the label
 * text. User edits leave the panel through PrefsCtrl calls or FieldActions.setField. The
 * document's values flow back into the widgets through refresh, which docChanged triggers while
 * the panel is showing. refresh also enables or disables every editing widget according to the
 * write right on the admin-protectable item.
 */
package com.telmelia.gui.columnprefs;

import com.telmelia.controller.PrefsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.gui.filmobjects.managedlg.contactpicker.ContactPanel;
import com.telmelia.gui.filmobjects.managedlg.contactpicker.ContactSelectionListener;
import com.telmelia.gui.status.RightsPanel;
import com.selrenix.rest.DataView;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.FieldActions;
import com.selrenix.rest.data.media.MediaException;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.fields.EditorTextField;
import com.selrenix.rest.gui.image.ImageBox;
import com.selrenix.rest.gui.image.listeners.ImageChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.InfoLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel registered as a document change listener on its manager in addListeners; it has no code
 * here that removes that registration.
 */
@SuppressWarnings("serial")
public class ProjectInfoPanel extends JPanel implements Refreshable, DataView, DocChangeListener{
	
	private ManagedDoc<FuzDocument> manager;
	/**
	 * Cached once in the constructor. refresh and the logo listeners read prefs through it, while
	 * the rights check in refresh and the rights panel setup go through manager.getDocument()
	 * again.
	 */
	private FuzDocument document;
	
	/**
	 * The same instance must be passed to setLayout and to every GridBagHelper call on this panel,
	 * because the constraints are stored in this layout object.
	 */
	private GridBagLayout layout = new GridBagLayout();
	
	private JLabel titleLabel;
	private JTextField titleField;
	
	private JLabel prodNrLabel;
	private JTextField prodNrField;
	
	private JLabel versionLabel;
	private JTextField versionField;
	
	private JLabel addressLabel;
	private JLabel officeLabel;
	
	private ContactPanel productionPanel;
	private ContactPanel officePanel;
	
	private JLabel logoLabel;
	private JLabel logoInfoLabel;
	
	private JLabel smallLogoLabel;
	private ImageBox smallLogoBox;
	
	private JLabel bigLogoLabel;
	private ImageBox bigLogoBox;
	
	private RightsPanel rightsPanel;
	
	/**
	 * The order matters: addListeners attaches to fields that buildLayout creates, and
	 * translateLabels needs the labels to exist. No refresh happens here, so the fields stay empty
	 * until refresh is called or a document change arrives while the panel is showing.
	 */
	public ProjectInfoPanel(ManagedDoc<FuzDocument> manager){
		this.manager = manager;
		this.document = this.manager.getDocument();
		
		buildLayout();
		addListeners();
		
		translateLabels();
	}
	
	private void buildLayout(){
		setLayout(layout);
		
		titleLabel = new JLabel();
		titleField = new EditorTextField(15);
		
		prodNrLabel = new JLabel();
		prodNrField = new EditorTextField(8);
		
		versionLabel = new JLabel();
		versionField = new EditorTextField(8);
		
		addressLabel = new JLabel();
		officeLabel = new JLabel();
		
		// A picked contact goes straight to PrefsCtrl together with the flag telling whether it
		// already belongs to the document. ProjectInfoPanel.this.manager names the outer field
		// from inside the anonymous class.
		productionPanel = new ContactPanel(this, manager, new ContactSelectionListener(){
			@Override
			public void onContactSelected(FuzContact newContact, boolean alreadyInDocument) {
				PrefsCtrl.setProductionContact(ProjectInfoPanel.this.manager, newContact, alreadyInDocument);
			}
		}, true);
		
		officePanel = new ContactPanel(this, manager, new ContactSelectionListener(){
			@Override
			public void onContactSelected(FuzContact newContact, boolean alreadyInDocument) {
				PrefsCtrl.setProductionOfficeContact(ProjectInfoPanel.this.manager, newContact, alreadyInDocument);
			}
		}, true);
		
		logoLabel = new JLabel();
		logoInfoLabel = new InfoLabel();
		
		smallLogoLabel = new JLabel();
		smallLogoBox = new ImageBox();
		
		bigLogoLabel = new JLabel();
		bigLogoBox = new ImageBox();
		
		// Setting the minimum, maximum and preferred size to the same 160 by 160 pixels keeps both
		// boxes square and fixed in size when the grid grows or shrinks.
		int imboxsize = 160;
		
		smallLogoBox.setMinimumSize(new Dimension(imboxsize, imboxsize));
		smallLogoBox.setMaximumSize(new Dimension(imboxsize, imboxsize));
		smallLogoBox.setPreferredSize(new Dimension(imboxsize, imboxsize));
		
		bigLogoBox.setMinimumSize(new Dimension(imboxsize, imboxsize));
		bigLogoBox.setMaximumSize(new Dimension(imboxsize, imboxsize));
		bigLogoBox.setPreferredSize(new Dimension(imboxsize, imboxsize));
		
		rightsPanel = new RightsPanel(manager);
		// The rights panel edits the same adminProtectableItem whose canWriteDoc result decides
		// editability in refresh.
		rightsPanel.setRights(((FuzDocument)manager.getDocument()).content.prefs.rightPrefs.adminProtectableItem);
		
		// Rows 0 and 1 hold the labels and fields: the title spans columns 0 and 1, the production
		// number sits in column 2 and the version in column 3.
		GridBagHelper.addComponent(this, layout, titleLabel, 0, 0, 2, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, titleField, 0, 1, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		GridBagHelper.addComponent(this, layout, prodNrLabel, 2, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, prodNrField, 2, 1, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		GridBagHelper.addComponent(this, layout, versionLabel, 3, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, versionField, 3, 1, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		// Row 6 holds the contact labels and row 7 the contact pickers: production on the left,
		// office from column 2 on.
		GridBagHelper.addComponent(this, layout, addressLabel, 0, 6, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, productionPanel, 0, 7, 2, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		GridBagHelper.addComponent(this, layout, officeLabel, 2, 6, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, officePanel, 2, 7, 3, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		// both logo boxes side by side, each below its label
		GridBagLayout logoGbl = new GridBagLayout();
		// Not opaque, so the outer panel's background shows behind the logo boxes.
		JPanel logoPnl = new JPanel(logoGbl);
		logoPnl.setOpaque(false);
		
		GridBagHelper.addComponent(logoPnl, logoGbl, bigLogoLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 3, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(logoPnl, logoGbl, bigLogoBox, 0, 2, 1, 1, 0, 1, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 15), GridBagConstraints.NORTHWEST);
		
		GridBagHelper.addComponent(logoPnl, logoGbl, smallLogoLabel, 1, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 3, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(logoPnl, logoGbl, smallLogoBox, 1, 2, 1, 1, 1, 1, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
		
		// Row 10 spans five columns and fills in both directions, so the logo panel takes up the
		// leftover space.
		GridBagHelper.addComponent(this, layout, logoPnl, 0, 10, 5, 1, 1, 1, GridBagConstraints.BOTH,
				new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		// Row 30 only places the rights panel below everything else, because GridBagLayout gives
		// unused row indices no height. The span of 20 covers every column used above.
		GridBagHelper.addComponent(this, layout, rightsPanel, 0, 30, 20, 1, 1, 0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		
	}

	/**
	 * Each text field commits both on Enter and on focus loss. Pressing Enter and then leaving the
	 * field therefore sends the same text to PrefsCtrl twice.
	 */
	private void addListeners(){
		manager.addDocChangeListener(this);
		
		titleField.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				PrefsCtrl.setProjectTitle(manager, titleField.getText());
			}
		});
		titleField.addFocusListener(new FocusAdapter(){
			@Override
			public void focusLost(FocusEvent e) {
				PrefsCtrl.setProjectTitle(manager, titleField.getText());
			}
		});
		
		versionField.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				PrefsCtrl.setProjectVersion(manager, versionField.getText());
			}
		});
		versionField.addFocusListener(new FocusAdapter(){
			@Override
			public void focusLost(FocusEvent e) {
				PrefsCtrl.setProjectVersion(manager, versionField.getText());
			}
		});
		
		prodNrField.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				PrefsCtrl.setProjectNumber(manager, prodNrField.getText());
			}
		});
		prodNrField.addFocusListener(new FocusAdapter(){
			@Override
			public void focusLost(FocusEvent e) {
				PrefsCtrl.setProjectNumber(manager, prodNrField.getText());
			}
		});

		// A new image, or a null one, is written into the cached document's project prefs under
		// the small-logo field name. The action description key labels the change.
		smallLogoBox.addImageListener(new ImageChangeListener() {
			public void imageChanged(BufferedImage i) {
				FieldActions.setField(manager, document.content.prefs.projectPrefs, ProjectPrefs.LOGO_SMALL_FN, i,
						new ActionDescr("IconVeraendern"));
			}
		});

		// Same as the small logo, but under the big-logo field name.
		bigLogoBox.addImageListener(new ImageChangeListener() {
			public void imageChanged(BufferedImage i) {
				FieldActions.setField(manager, document.content.prefs.projectPrefs, ProjectPrefs.LOGO_BIG_FN, i,
						new ActionDescr("IconVeraendern"));
			}
		});
	}

	@Override
	public void docChanged(DocChangeEvent ev) {
		if(isShowing()) {
			refresh();
		}
	}
	
	/**
	 * Public so labels can be re-translated later. Each text is the translation of a key with a
	 * colon appended.
	 */
	public void translateLabels(){
		titleLabel.setText(Translator.translate("Produktionstitel") + ":");
		prodNrLabel.setText(Translator.translate("Produktionsnummer") + ":");
		versionLabel.setText(Translator.translate("Version") + ":");
		logoLabel.setText(Translator.translate("Produktionslogo") + ":");
		logoInfoLabel.setText(Translator.translate("ProduktionslogoInfoText") + ":");
		smallLogoLabel.setText(Translator.translate("Logo2") + ":");
		bigLogoLabel.setText(Translator.translate("Logo1") + ":");
		addressLabel.setText(Translator.translate("AnschriftDerProduktion") + ":");
		officeLabel.setText(Translator.translate("Produktionsbuero") + ":");
	}

	
	@Override
	public void refresh(){
		titleField.setText(document.content.prefs.projectPrefs.title);
		prodNrField.setText(document.content.prefs.projectPrefs.prodNr);
		versionField.setText(document.content.prefs.projectPrefs.version);
		
		// With no stored logo the box is cleared. If loading fails with MediaException the box is
		// cleared as well, after a warning is logged.
		if(document.content.prefs.projectPrefs.logoSmall != null){
			try {
				smallLogoBox.setImage(document.content.prefs.projectPrefs.logoSmall.getImage());
			} catch (MediaException t){
				// a logo that can't be loaded is left out
				Logger.getLogger(ProjectInfoPanel.class.getName()).log(Level.WARNING, "Small logo could not be loaded", t);
				smallLogoBox.setImage((BufferedImage) null);
			} catch (OutOfMemoryError e){
				Logger.getLogger(ProjectInfoPanel.class.getName()).log(Level.SEVERE, "Out of Memory", e);
			}
		} else {
			smallLogoBox.setImage((BufferedImage) null);
		}
		
		if(document.content.prefs.projectPrefs.logoBig != null){
			try {
				bigLogoBox.setImage(document.content.prefs.projectPrefs.logoBig.getImage());
			} catch (MediaException t){
				// a logo that can't be loaded is left out
				Logger.getLogger(ProjectInfoPanel.class.getName()).log(Level.WARNING, "Big logo could not be loaded", t);
				bigLogoBox.setImage((BufferedImage) null);
			} catch (OutOfMemoryError e){
				Logger.getLogger(ProjectInfoPanel.class.getName()).log(Level.SEVERE, "Out of Memory", e);
			}
		} else {
			bigLogoBox.setImage((BufferedImage) null);
		}
		
		productionPanel.setContact(document.content.prefs.projectPrefs.production);
		officePanel.setContact(document.content.prefs.projectPrefs.productionOffice);
		
		// One check decides editability for all three text fields, both logo boxes and both
		// contact panels. The manager is cast to SerializableData for this call, and the cast
		// fails at run time if the manager is not one.
		boolean canEditProjectPrefs = ((FuzDocument) manager.getDocument()).content.prefs.rightPrefs.adminProtectableItem
				.canWriteDoc((SerializableData) manager);
		
		titleField.setEditable(canEditProjectPrefs);
		prodNrField.setEditable(canEditProjectPrefs);
		versionField.setEditable(canEditProjectPrefs);
		smallLogoBox.setEditable(canEditProjectPrefs);
		bigLogoBox.setEditable(canEditProjectPrefs);
		
		productionPanel.setEditable(canEditProjectPrefs);
		officePanel.setEditable(canEditProjectPrefs);
		
		// Runs last, so the rights panel reflects the same document state as the rest of the
		// panel.
		rightsPanel.refresh();
	}

}
