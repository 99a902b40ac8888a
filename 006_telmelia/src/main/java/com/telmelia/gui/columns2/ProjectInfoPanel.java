/*
 * Shows and edits one document's project data: title, production number, version, the production
 * address and office contacts, two logo images and a rights label. User edits never change the
 * shown values directly. They go through DocumentActions or ImageActions, and the resulting
 * document change event calls refresh, which reads everything back from the project prefs. The
 * constructor builds the components before attaching listeners that use them. It does not fill in
 * values, so the widgets stay empty until refresh runs.
 */
package com.telmelia.gui.columns2;

import com.telmelia.actions.DocumentActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.gui.access.DocRightsLabel;
import com.telmelia.gui.filmobjects.managedlg.contacts.ContactCallback;
import com.telmelia.gui.filmobjects.managedlg.contacts.ContactSelector;
import com.selrenix.rest.DataView;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.ImageActions;
import com.selrenix.rest.data.media.MediaException;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.image.ImageChooser;
import com.selrenix.rest.gui.image.ImagePanel;
import com.selrenix.rest.gui.text.InputField;
import com.selrenix.rest.lang.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.InfoLabel;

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

public class ProjectInfoPanel extends JPanel implements DataView, DocChangeListener, Refreshable {
	
	/**
	 * Managed wrapper passed to every action, contact selector and rights check; edits go through
	 * it rather than through fuzDoc.
	 */
	private ManagedDoc<FuzDocument> doc;
	
	/**
	 * Taken once in the constructor from doc.getDoc() and then read by refresh and the logo
	 * callbacks.
	 */
	private FuzDocument fuzDoc;
	private GridBagLayout layout = new GridBagLayout();
	
	private JLabel titleLabel;
	private JTextField titleField;
	
	private JLabel prodNrLabel;
	private JTextField prodNrField;
	
	private JLabel versionLabel;
	private JTextField versionField;
	
	private JLabel addressLabel;
	private JLabel officeLabel;
	private ContactSelector addressSelector;
	private ContactSelector officeSelector;
	
	private JLabel logoLabel;
	private InfoLabel logoInfoLabel;
	private JLabel logo2Label;
	private JLabel logo1Label;
	private ImagePanel logoSmallPanel;
	private ImagePanel logoBigPanel;
	private DocRightsLabel rightsLabel;
	
	//----------------------------------------------------------
	public ProjectInfoPanel(ManagedDoc<FuzDocument> doc) {
		// The order matters: buildUi must create the fields before addListeners attaches to them,
		// and setLabelTexts writes into labels that buildUi created.
		this.doc = doc;
		this.fuzDoc = doc.getDoc();
		buildUi();
		addListeners();
		setLabelTexts();
	}
	
	//----------------------------------------------------------
	private void buildUi() {
		// UI
		setLayout(layout);
		this.titleLabel = new JLabel();
		this.titleField = new InputField(15);
		
		this.prodNrLabel = new JLabel();
		this.prodNrField = new InputField(8);
		
		this.versionLabel = new JLabel();
		this.versionField = new InputField(8);
		
		
		this.addressLabel = new JLabel();
		this.officeLabel = new JLabel();
		
		// A chosen contact and its same-as-invoice-address flag go straight to the document
		// action; the selector shows the stored contact again only when refresh calls setContact.
		this.addressSelector = new ContactSelector(this, doc, new ContactCallback() {
			@Override
			public void contactSelected(FuzContact contact, boolean sameAsInvoiceAddress) {
				DocumentActions.setAddress(doc, contact, sameAsInvoiceAddress);
			}
		}, true);
		this.officeSelector = new ContactSelector(this, doc, new ContactCallback() {
			@Override
			public void contactSelected(FuzContact contact, boolean sameAsInvoiceAddress) {
				DocumentActions.setOffice(doc, contact, sameAsInvoiceAddress);
			}
		}, true);

		
		this.logoLabel = new JLabel();
		this.logoInfoLabel = new InfoLabel();
		this.logo2Label = new JLabel();
		this.logoSmallPanel = new ImagePanel();
		this.logo1Label = new JLabel();
		this.logoBigPanel = new ImagePanel();
		// Minimum, maximum and preferred sizes are all 160 by 160, so GridBagLayout neither
		// stretches nor squeezes the logo area.
		logoSmallPanel.setMinimumSize(new Dimension(160, 160));
		logoSmallPanel.setMaximumSize(new Dimension(160, 160));
		logoSmallPanel.setPreferredSize(new Dimension(160, 160));
		
		logoBigPanel.setMinimumSize(new Dimension(160, 160));
		logoBigPanel.setMaximumSize(new Dimension(160, 160));
		logoBigPanel.setPreferredSize(new Dimension(160, 160));
		
		rightsLabel = new DocRightsLabel(doc);
		// The same protectable item is checked in refresh to decide whether the current user may
		// edit anything here.
		rightsLabel.setProtectable(doc.getDoc().content.prefs.rightPrefs.adminProtectableItem);
		
		
		
		// Each label sits one row above its field: row 0 holds labels, row 1 holds the title (two
		// columns wide), production number and version.
		LayoutUtil.place(this, layout, titleLabel, 0, 0, 2, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.place(this, layout, titleField, 0, 1, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		LayoutUtil.place(this, layout, prodNrLabel, 2, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.place(this, layout, prodNrField, 2, 1, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		LayoutUtil.place(this, layout, versionLabel, 3, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.place(this, layout, versionField, 3, 1, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		
		
		LayoutUtil.place(this, layout, addressLabel, 0, 6, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.place(this, layout, addressSelector, 0, 7, 2, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		// Its horizontal weight of 1 lets this cell take the spare width of rows 6 and 7, so the
		// address column keeps its natural size.
		LayoutUtil.place(this, layout, officeLabel, 2, 6, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.place(this, layout, officeSelector, 2, 7, 3, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		
		//----------------
		GridBagLayout imagesLayout = new GridBagLayout();
		JPanel imagesPanel = new JPanel(imagesLayout);
		imagesPanel.setOpaque(false);
		// The logos get their own nested grid so their captions and 160-pixel panels line up
		// independently of the text columns above.
		LayoutUtil.place(imagesPanel, imagesLayout, logo1Label, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.place(imagesPanel, imagesLayout, logoBigPanel, 0, 2, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), GridBagConstraints.NORTHWEST);
		
		LayoutUtil.place(imagesPanel, imagesLayout, logo2Label, 1, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 3, 0), GridBagConstraints.NORTHWEST);
		// The small logo's weights of 1 and 1 absorb the spare space inside the nested panel,
		// which keeps both images packed at the top left.
		LayoutUtil.place(imagesPanel, imagesLayout, logoSmallPanel, 1, 2, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);

		// Spanning five columns and filling in both directions lets the logo block use the whole
		// width under the contact selectors.
		LayoutUtil.place(this, layout, imagesPanel, 0, 10, 5, 1, 1, 1, GridBagConstraints.BOTH, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
		
		//---------------------
		
		LayoutUtil.place(this, layout, rightsLabel, 0, 30, 20, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
	}
	
	//----------------------------------------------------------
	private void addListeners() {
		// Registering here means every document change, including ones made by this panel's own
		// actions, reaches docChanged.
		this.doc.addDocChangeListener(this);
		// Each text field commits on Enter and again when focus is lost, so text typed and then
		// tabbed away from is saved. Pressing Enter and then leaving the field sends the same
		// value twice.
		titleField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DocumentActions.setTitle(doc, titleField.getText());
			}
		});
		titleField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				DocumentActions.setTitle(doc, titleField.getText());
			}
		});
		versionField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DocumentActions.setVersion(doc, versionField.getText());
			}
		});
		versionField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				DocumentActions.setVersion(doc, versionField.getText());
			}
		});
		prodNrField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DocumentActions.setProdNr(doc, prodNrField.getText());
			}
		});
		prodNrField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				DocumentActions.setProdNr(doc, prodNrField.getText());
			}
		});
		
		
		
		// The chosen image is stored in the project prefs under the small logo key, with the
		// action description given to ImageActions. The panel picks it up only through the
		// following refresh.
		logoSmallPanel.setImageChooser(new ImageChooser.Callback() {
			public void imageChosen(BufferedImage image) {
				ImageActions.setLogo(doc, fuzDoc.content.prefs.projectPrefs, ProjectPrefs.LOGO_SMALL_FN, image, new ActionDescr("IconVeraendern"));
			}
		});
		logoBigPanel.setImageChooser(new ImageChooser.Callback() {
			public void imageChosen(BufferedImage image) {
				ImageActions.setLogo(doc, fuzDoc.content.prefs.projectPrefs, ProjectPrefs.LOGO_BIG_FN, image, new ActionDescr("IconVeraendern"));
			}
		});
		
		
	}
	
	//----------------------------------------------------------
	@Override
	public void docChanged(DocChangeEvent e) {
		// A hidden panel skips updates entirely, so whoever shows it again must call refresh to
		// avoid displaying stale values.
		if (isShowing()) {
			this.refresh();
		}
	}
	
	
	//----------------------------------------------------------
	public void setLabelTexts() {
		// Each translated text gets a trailing colon. This is public so the translated texts can
		// be applied again later.
		this.titleLabel.setText(Translator.translate("Produktionstitel")+":");
		this.prodNrLabel.setText(Translator.translate("Produktionsnummer")+":");
		this.versionLabel.setText(Translator.translate("Version")+":");
		this.logoLabel.setText(Translator.translate("Produktionslogo")+":");
		this.logoInfoLabel.setText(Translator.translate("ProduktionslogoInfoText")+":");
		this.logo2Label.setText(Translator.translate("Logo2")+":");
		this.logo1Label.setText(Translator.translate("Logo1")+":");
		this.addressLabel.setText(Translator.translate("AnschriftDerProduktion")+":");
		this.officeLabel.setText(Translator.translate("Produktionsbuero")+":");
	}
	
	//----------------------------------------------------------
	@Override
	public void refresh() {
		// The field texts are overwritten with the stored values, which replaces anything typed
		// but not yet committed.
		titleField.setText(fuzDoc.content.prefs.projectPrefs.title);
		prodNrField.setText(fuzDoc.content.prefs.projectPrefs.prodNr);
		versionField.setText(fuzDoc.content.prefs.projectPrefs.version);
		
		// With no stored small logo the panel is cleared. If loading fails, the failure is logged,
		// and an unreadable image also clears the panel.
		if (fuzDoc.content.prefs.projectPrefs.logoSmall != null) {
			try {
				this.logoSmallPanel.setImage(fuzDoc.content.prefs.projectPrefs.logoSmall.getImage());
			} catch (MediaException em) {
				Logger.getLogger(ProjectInfoPanel.class.getName()).log(Level.WARNING, "Small logo could not be loaded", em);
				this.logoSmallPanel.setImage((BufferedImage)null);
			} catch (OutOfMemoryError err) {
				// On OutOfMemoryError only a log entry is written, and the panel keeps whatever
				// image it showed before.
				Logger.getLogger(ProjectInfoPanel.class.getName()).log(Level.SEVERE, "Out of Memory", err);
			}
		} else {
			this.logoSmallPanel.setImage((BufferedImage)null);
		}
		
		
		if (fuzDoc.content.prefs.projectPrefs.logoBig != null) {
			try {
				this.logoBigPanel.setImage(fuzDoc.content.prefs.projectPrefs.logoBig.getImage());
			} catch (MediaException em) {
				Logger.getLogger(ProjectInfoPanel.class.getName()).log(Level.WARNING, "Big logo could not be loaded", em);
				this.logoBigPanel.setImage((BufferedImage)null);
			} catch (OutOfMemoryError err) {
				// As with the small logo, running out of memory leaves the previous big image in
				// place instead of clearing it.
				Logger.getLogger(ProjectInfoPanel.class.getName()).log(Level.SEVERE, "Out of Memory", err);
			}
			
		} else {
			this.logoBigPanel.setImage((BufferedImage)null);
		}
		
		// The selectors are updated from the stored contacts, which also overwrites whatever a
		// selector showed before.
		addressSelector.setContact(fuzDoc.content.prefs.projectPrefs.production);
		officeSelector.setContact(fuzDoc.content.prefs.projectPrefs.productionOffice);
		
		// A single check for the current user decides editability for every input on the panel, so
		// rights changes take effect on the next refresh.
		boolean itemIsEditable = doc.getDoc().content.prefs.rightPrefs.adminProtectableItem.itemEditableForCurrentUser(doc);
		this.titleField.setEditable(itemIsEditable);
		this.prodNrField.setEditable(itemIsEditable);
		this.versionField.setEditable(itemIsEditable);
		this.logoSmallPanel.setEditable(itemIsEditable);
		this.logoBigPanel.setEditable(itemIsEditable);
		this.addressSelector.setEditable(itemIsEditable);
		this.officeSelector.setEditable(itemIsEditable);
		// The rights label is refreshed last, after the editability it reports has already been
		// applied to the inputs.
		this.rightsLabel.refresh();
	}


}
