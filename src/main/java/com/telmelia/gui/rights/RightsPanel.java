/*
 * Builds and drives the rights screen of an online document: a user table on the left, and on the
 * right an editor for the selected user with view-right radio buttons, extra-right check boxes and
 * a detailed rights table, topped by a banner shown while a user holds exclusive write access.
 * Document change events, document state changes and table selection changes all lead to
 * reloadRights, which reloads the user list, sets button availability from write access and
 * license edition, and then calls refreshSelection to copy the selected user's rights into the
 * controls. Control listeners go the other way, sending the change through RightsCtrl and then
 * calling refreshSelection. The shared updating flag makes those listeners do nothing while the
 * panel is writing into its own controls.
 */
package com.telmelia.gui.rights;

import com.telmelia.annotations.DocPanel;
import com.telmelia.annotations.EllipsisLabelKey;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.flags.VersionInfo;
import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.filmobjects.managedlg.FilmObjectInfoPanel;
import com.telmelia.gui.rightstable.RightsDialog;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.GUITools.UIs.Aqua.AquaUnifiedToolbarSeperator;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.DocListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.InfoText;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.icons.TintedIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RightsPanel extends JPanel implements DataView, DocChangeListener {

	private ManagedOnlineDoc<FuzDocument> doc;
	
	private GridBagLayout layout = new GridBagLayout();

	/**
	 * True only inside reloadRights and refreshSelection; every radio and check box listener
	 * returns at once while it is set, so rights are applied only from actions taken outside those
	 * two methods.
	 */
	private boolean updating = false;
	
//#############################################################################
//								ACTION PANEL
//#############################################################################
	@LabelKey(key="NeuerBenutzer") private JButton newUserButton = new JButton();
	@LabelKey(key="Loeschen") private JButton deleteButton = new JButton();
	@EllipsisLabelKey(key="RechteUebersicht") private JButton overviewButton = new JButton();
	@EllipsisLabelKey(key="RechteUebernehmen") private JButton applyButton = new JButton();
	
//#############################################################################
//							 LEFT USER RIGHTS PANEL
//#############################################################################
	private JPanel rightsContainer;
	private GridBagLayout tableLayout = new GridBagLayout();
	private RightsTable table;
	
	
	// Status Bar
	private JProgressBar progressBar = new JProgressBar();
	private JLabel statusLabel = new JLabel();
	/**
	 * Used as a one-shot timer: showTimedStatus turns repeats off and replaces the 2000 ms delay
	 * before restarting it.
	 */
	private Timer statusTimer = new Timer(2000,new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			hideStatus();
		}
	});

	
//#############################################################################
//							    RIGHT USER EDIT PANEL
//#############################################################################
	protected com.telmelia.gui.status.RightsPanel editorPanel;
	
	// The user info panel on the top
	public FilmObjectInfoPanel userInfoPanel = new FilmObjectInfoPanel();

	// The VIEW RIGHT
	@LabelKey(key="Admin") private JRadioButton adminRadio;
	@LabelKey(key="AdminInfo") private InfoText adminInfo = new InfoText();
	
	@LabelKey(key="NormaleAnsicht") private JRadioButton normalViewRadio;
	@LabelKey(key="NormaleAnsichtInfo") private InfoText normalViewInfo = new InfoText();
	
	@LabelKey(key="ProdOfficeBeschreibung") private JRadioButton prodOfficeRadio;
	@LabelKey(key="ProdOfficeInfo") private InfoText prodOfficeInfo = new InfoText();
	
	@LabelKey(key="BenutzerInaktivBeschreibung") private JRadioButton inactiveRadio;
	@LabelKey(key="BenutzerInaktivInfo") private InfoText inactiveInfo = new InfoText();
	
	// The other rights
	@LabelKey(key="SensibleKontakteLesenRecht") private JCheckBox sensitiveContactsCheck;
	@LabelKey(key="SensibleKontakteBeschreibung") private InfoText sensitiveContactsInfo = new InfoText();
	
	@LabelKey(key="GenerellerSchreibschutz") private JCheckBox writeProtectCheck;
	@LabelKey(key="GenerellerSchreibschutzBeschreibung") private InfoText writeProtectInfo = new InfoText();
	
	// The user rights panel in the right edit panel
	private com.telmelia.gui.rightstable.RightsTable rightsDetailPanel;
	
	// EXCLUSIVE Panel
	private JPanel offlinePanel = new JPanel(new GridBagLayout());
	private JLabel offlineLabel = new JLabel();
	private JButton exclusiveButton = new JButton();

	
	/**
	 * The order matters: buildLayout creates the table, radios and check boxes that addListeners
	 * attaches to, and registerDoc runs once every annotated field is assigned.
	 */
	public RightsPanel(ManagedOnlineDoc<FuzDocument> mdoc) {
		this.doc = mdoc;
		
		buildLayout();
		addListeners();
		registerDoc();
		
	}

	/**
	 * Main grid: row 0 holds the offline banner across five columns; rows 1–2 hold the user table,
	 * its scroll bar and a vertical separator; row 3 holds the progress indicator, status label
	 * and a horizontal separator; column 4 holds the rights container across rows 1–4; row 5 holds
	 * the buttons and row 10 the editor panel.
	 */
	private void buildLayout() {
		
		offlineLabel.setForeground(Color.white);
		offlineLabel.setFont(offlineLabel.getFont().deriveFont(Font.PLAIN, 14f));
		GridBagHelper.addComponent(offlinePanel, offlineLabel, 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10),GridBagConstraints.NORTHWEST);
		
		GridBagHelper.addComponent(offlinePanel, exclusiveButton, 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(10, 10, 10, 10),GridBagConstraints.NORTHWEST);
		
		editorPanel = new com.telmelia.gui.status.RightsPanel(doc);
		// The editor panel is bound to the admin-protectable item of the document's right
		// preferences, the same item whose write access decides canEdit in reloadRights.
		editorPanel.setRights(((FuzDocument) doc.getDocument()).content.prefs.rightPrefs.adminProtectableItem);
		
		rightsContainer = new JPanel(tableLayout);
		
		// Status
		progressBar.setIndeterminate(true);
		// A client property read by the macOS Aqua look and feel; look and feels that do not know
		// it leave the bar as it is.
		progressBar.putClientProperty("JProgressBar.style", "circular"); // NOI18N
		
		// Create the table
		table = new RightsTable(doc);
		
		// Create the radios
		adminRadio = new JRadioButton();
		normalViewRadio = new JRadioButton();
		prodOfficeRadio = new JRadioButton();
		inactiveRadio = new JRadioButton();
				
		// Only one of the four view radios can be selected at a time, which lets refreshSelection
		// select inactiveRadio last and have it replace the radio picked before it.
		ButtonGroup bg = new ButtonGroup();
		bg.add(adminRadio);
		bg.add(normalViewRadio);
		bg.add(prodOfficeRadio);
		bg.add(inactiveRadio);
		
		// Create the other rights
		sensitiveContactsCheck = new JCheckBox();
		writeProtectCheck = new JCheckBox();
		
		rightsDetailPanel = new com.telmelia.gui.rightstable.RightsTable(doc);
		rightsDetailPanel.setStretchColumns(true);
		rightsDetailPanel.setShowHeader(false);
		
		// Set Icon 
		userInfoPanel.iconLabel.setIcon(ResourceIcons.userBig);
		
		
		// Build the layout of the rights container
		GridBagHelper.addComponent(rightsContainer, tableLayout, userInfoPanel, 0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		
		// VIEW RIGHT
		GridBagHelper.addComponent(rightsContainer, tableLayout, adminRadio, 0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25,25,0,25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(rightsContainer, tableLayout, adminInfo, 0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,55,0,25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(rightsContainer, tableLayout, normalViewRadio, 0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5,25,0,25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(rightsContainer, tableLayout, normalViewInfo, 0, 8, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,55,0,25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(rightsContainer, tableLayout, prodOfficeRadio, 0, 9, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5,25,0,25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(rightsContainer, tableLayout, prodOfficeInfo, 0, 10, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,55,0,25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(rightsContainer, tableLayout, inactiveRadio, 0, 11, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5,25,0,25), GridBagConstraints.NORTHWEST);
		// Weight y of 1.0 makes row 12 take all spare height in the container, so the rows after
		// it stay together below it.
		GridBagHelper.addComponent(rightsContainer, tableLayout, inactiveInfo, 0, 12, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(0,55,0,25), GridBagConstraints.NORTHWEST);
		
		
		// Other Rights
		int i = 14;
		GridBagHelper.addComponent(rightsContainer, tableLayout, sensitiveContactsCheck, 0, i, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(35,25,0,25), GridBagConstraints.NORTHWEST);
		i++;
		GridBagHelper.addComponent(rightsContainer, tableLayout, sensitiveContactsInfo, 0, i, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,55,0,25), GridBagConstraints.NORTHWEST);
		i++;
		GridBagHelper.addComponent(rightsContainer, tableLayout, writeProtectCheck, 0, i, 2, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(5,25,0,25), GridBagConstraints.NORTHWEST);
		i++;
		GridBagHelper.addComponent(rightsContainer, tableLayout, writeProtectInfo, 0, i, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,55,25,25), GridBagConstraints.NORTHWEST);
		i++;
		
		// ADD RIGHT TABLE
		GridBagHelper.addComponent(rightsContainer, tableLayout, rightsDetailPanel,2, 1, 1, i, 1.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0,25,15,0), GridBagConstraints.NORTHEAST);
		GridBagHelper.addComponent(rightsContainer, tableLayout, rightsDetailPanel.getScrollBar(),3, 1, 1, i, 0.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0,0,15,0), GridBagConstraints.NORTHEAST);
		
		
		
		// Build the layout of the main panel
		this.setLayout(layout);
		
		// Add the table
		table.setStretchColumns(true);
		// Weight 0 in both directions keeps the banner at its preferred height, and once
		// refreshSelection hides it the space goes to the table below.
		GridBagHelper.addComponent(this, layout, offlinePanel,0,0,5,1,0.0,0.0,GridBagConstraints.BOTH,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, table,0,1,2,2,0.0,1.0,GridBagConstraints.BOTH,new Insets(0,0,15,0),GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, table.getScrollBar(),2,1,1,2,0.0,1.0,GridBagConstraints.VERTICAL,new Insets(0,0,15,15),GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, new AquaUnifiedToolbarSeperator(AquaUnifiedToolbarSeperator.orientation.vertical),3,1,1,2,0.0,1.0,GridBagConstraints.VERTICAL,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST);
		
		// Add status bar
		GridBagHelper.addComponent(this, layout, progressBar,0,3,1,1,0.0,0.0,GridBagConstraints.NONE,new Insets(15,15,15,15),GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, statusLabel,1,3,3,1,0.0,0.0,GridBagConstraints.HORIZONTAL,new Insets(5,15,15,5),GridBagConstraints.NORTHWEST);
		
		// Add the rights container (right panel)
		GridBagHelper.addComponent(this, layout, rightsContainer, 4, 1, 1, 4, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		
		// Add the horizontal seperator
		GridBagHelper.addComponent(this, layout, new AquaUnifiedToolbarSeperator(AquaUnifiedToolbarSeperator.orientation.horizontal),0,3,3,1,0.0,0.0,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST);
		
		// Add buttons
		
		GridBagLayout buttonGbl = new GridBagLayout();
		JPanel buttonPnl = new JPanel(buttonGbl);
		
		GridBagHelper.addComponent(buttonPnl, buttonGbl, newUserButton, 0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(0,0,0,5), GridBagConstraints.NORTHWEST);
		// Column 1 is left empty, and weight x of 1.0 on the delete button takes the spare width,
		// which pushes the apply and overview buttons to the right edge.
		GridBagHelper.addComponent(buttonPnl, buttonGbl, deleteButton, 2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(0,0,0,5), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(buttonPnl, buttonGbl, applyButton, 3, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(0,0,0,5), GridBagConstraints.NORTHEAST);
		GridBagHelper.addComponent(buttonPnl, buttonGbl, overviewButton, 4, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(0,0,0,0), GridBagConstraints.NORTHEAST);
		
		GridBagHelper.addComponent(this, layout, buttonPnl, 0, 5, 5, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(10,15,15,15), GridBagConstraints.NORTHWEST);
		
		// For the last line
		GridBagHelper.addComponent(this, layout, editorPanel,0,10,10,1,1.0,0.0,GridBagConstraints.HORIZONTAL,new Insets(10,25,25,25),GridBagConstraints.NORTHWEST);
		
		// Hide the status bar
		hideStatus();

	}
	
	
	
	/**
	 * Depends on buildLayout having run, because it attaches to table.selectionModel, the radios,
	 * the check boxes and the info panel's action button.
	 */
	private void addListeners() {
		
		doc.addDocChangeListener(this);
		
		// Reload when the state of the online document changes
		doc.addDocListener(new DocListener() {

			// Unsaved change count and connection flag are not inspected; any state change
			// triggers a full reload.
			@Override
			public void documentStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
				reloadRights();
			}
			
		});
		

		
		// React to user selection
		table.selectionModel.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				reloadRights();
			}
		});
		
	
		
		newUserButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UserManager.showAddUserDialog(RightsPanel.this);
			}
		});
		
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e ) {
				User selRH =table.getSelectedUser();
				// The instanceof test is false for null, so the button does nothing while no user
				// is selected.
				if ( selRH instanceof User ) {
					UserManager.removeUser((FuzManagedOnlineDoc) doc, selRH,RightsPanel.this);
				}
			}
		});
		
		// Listen to radios
		adminRadio.addActionListener(event -> {
			if ( updating ) return;
			
			// Set admin right
			RightsCtrl.grantFullRights(doc, table.getSelectedUser(), this);
			refreshSelection();
		});
			
		
		normalViewRadio.addActionListener( event -> {
			if ( updating ) return;
			
			RightsCtrl.setReadOnlyRights(doc, table.getSelectedUser(), this);
			refreshSelection();
		});

		prodOfficeRadio.addActionListener( event -> {
			if ( updating ) return;
			
			RightsCtrl.resetEditRights(doc, table.getSelectedUser(), this);
			refreshSelection();
		});
		
		inactiveRadio.addActionListener( event -> {
			if ( updating ) return;
			
			RightsCtrl.resetEditRightsSilently(doc, table.getSelectedUser(), this);
			refreshSelection();
		});
		
		// Listen to write protect
		writeProtectCheck.addActionListener(event -> {
			if ( updating ) return;

			User user = table.getSelectedUser();

			RightsCtrl.applyUserRights(doc,
					user,
					user.adminRight,
					user.fullDisplay,
					!writeProtectCheck.isSelected(),
					user.sensitiveContactsRight,
					false,
					this);

			refreshSelection();
		});
		
		// Listen to sensitive contact rights
		sensitiveContactsCheck.addActionListener(event -> {
			if ( updating ) return;

			User user = table.getSelectedUser();

			RightsCtrl.applyUserRights(doc,
					user,
					user.adminRight,
					user.fullDisplay,
					user.generalEditRight,
					sensitiveContactsCheck.isSelected(),
					false,
					this);

			refreshSelection();
		});
		
		
		// Listen to apply
		applyButton.addActionListener(event -> {
			User user = table.getSelectedUser();
			
			if ( user == null ) {
				return;
			}
			
			RightsCtrl.copyRightsDialog(doc,
					user,
					this);
		});
		
		// Listen for the overview button press
		overviewButton.addActionListener(event -> {

			RightsDialog overViewWindow = new RightsDialog(this,doc);
			overViewWindow.pack();
			// The fixed 800 x 500 size replaces the size chosen by pack, and a null parent in
			// setLocationRelativeTo centres the dialog on the screen.
			overViewWindow.setSize(800,500);
			overViewWindow.refresh();
			overViewWindow.setLocationRelativeTo(null);
			overViewWindow.setVisible(true);
		});
		
		
		// Grants exclusive access (last argument true) to the selected user; refreshSelection
		// decides when this button is visible.
		userInfoPanel.actionButton.setAction(new AbstractAction(Translator.translate("SetExclusiveAccess")) {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				User us = table.getSelectedUser();
				if ( us != null) {
					RightsCtrl.setExclusiveAccess(doc, us, RightsPanel.this,true);
					reloadRights();
				}
			}
		});
		
		userInfoPanel.actionButton.setIcon(ResourceIcons.offlineMode);
		
		// Removes exclusive access (last argument false) from whoever currently holds it, not from
		// the selected user; the button's text is set by refreshSelection.
		exclusiveButton.setAction(new AbstractAction() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				User us = RightsCtrl.getExclusiveWriteUser(doc);
				if ( us != null ) {
					RightsCtrl.setExclusiveAccess(doc, us, RightsPanel.this,false);
					reloadRights();
				}
			}
		});
		
		exclusiveButton.setIcon(ResourceIcons.offlineMode);
		
		offlineLabel.setIcon(ResourceIcons.offlineModeBigWhite);
	}

	@Override
	public ManagedDoc<FuzDocument> getDoc() {
		return doc;
	}

	
	/**
	 * Shows a message with the busy indicator and no icon; it stays until hideStatus is called.
	 */
	public void showStatus(String string) {
		statusLabel.setText(string);
		statusLabel.setIcon(null);
		statusLabel.setVisible(true);
		progressBar.setVisible(true); 
	}
	
	/**
	 * Shows a warning with no busy indicator and hides it after time milliseconds; calling it
	 * again restarts the timer, so with time 3000 the label disappears 3 s after the last call.
	 */
	public void showTimedStatus(String string,int time) {
		statusLabel.setText(string);
		statusLabel.setIcon(ResourceIcons.warning);
		statusLabel.setVisible(true);
		progressBar.setVisible(false);
		statusTimer.setRepeats(false);
		statusTimer.setDelay(time);
		statusTimer.setInitialDelay(time);
		statusTimer.restart();
	}
	
	public void hideStatus() {
		statusLabel.setVisible(false);
		progressBar.setVisible(false);
	}

	/**
	 * Reloads only while the panel is on screen.
	 */
	@Override
	public void docChanged(DocChangeEvent event) {
		if ( isShowing() ) reloadRights();
	}

	public void registerDoc() {
		DocPanel.applyI18nLabels(this);
	}

	/**
	 * Copies the selected user's rights into every editor control and sets which controls are
	 * enabled and visible for the current user. The current user is dereferenced without a null
	 * check, so a current user must exist. With no selected user the editor controls keep their
	 * earlier values and only the apply button is updated.
	 */
	public void refreshSelection() {

		try {
			// Indicate to the listener to ignore the next action performed events
			updating = true;
		
			User user = table.getSelectedUser();
			User currentUser = UserManager.getCurrentUserFor(doc);

			// 1. Update editor panel title and email
			if ( user != null ) {

				// Set the title and email, icon and color
				userInfoPanel.titleLabel.setText(user.getDisplayName());
				userInfoPanel.emailLink.setVisible(true);
				userInfoPanel.emailLink.setText(user.getUsername());
				userInfoPanel.emailLink.setUrl(user.getUsername());
				userInfoPanel.setBackground(user.getColor(doc));
				userInfoPanel.iconLabel.setIcon(new TintedIcon(Color.white,ResourceIcons.userBig));
				
				
				// 2. Update the offline panel
				if ( RightsCtrl.hasExclusiveWriteUser(doc)) {
					User exUser = RightsCtrl.getExclusiveWriteUser(doc);
					// The message is filled with the exclusive user's display name and exclusive
					// write user id.
					offlineLabel.setText(Translator.format("_BenutzerXBenutztProjektXImOfflineModus", new Object[]{exUser.getDisplayName(),exUser.getExclusiveWriteUserId()}));
					
					// The banner uses the shade 500 accent when exclusive access is held here and
					// the shade 700 colour otherwise.
					if ( RightsCtrl.isExclusiveWriteHeldHere(doc) ) offlinePanel.setBackground(ColorPalette.forShade(500).accent());
					else offlinePanel.setBackground(ColorPalette.forShade(700).toColor());
					
					offlinePanel.setVisible(true);

					// Set the exclusive button state
					if ( UserManager.getCurrentUserFor(doc).adminRight) {
						exclusiveButton.setEnabled(true);
						exclusiveButton.setVisible(true);
						if ( RightsCtrl.isExclusiveWriteHeldHere(doc)) {
							exclusiveButton.setText(Translator.translate("UnsetExclusiveAccess"));
						}
						else {
							exclusiveButton.setText(Translator.translate("OfflineModusImNotfallBeenden"));
						}
					}
					else {
						exclusiveButton.setEnabled(false);
						exclusiveButton.setVisible(false);
						exclusiveButton.setText(Translator.translate("UnsetExclusiveAccess"));
					}
					
					// 3. Hide the exclusive access action while exclusive access is granted
					userInfoPanel.actionButton.setVisible(false);
				}
				else {
					offlinePanel.setVisible(false);
					
					// The exclusive access action is offered only when the selected user is the
					// current user object itself, that user has adminRight, and the document is
					// not a demo document.
					userInfoPanel.actionButton.setVisible(UserManager.getCurrentUserFor(doc) == user && user.adminRight && !(doc.getDocument() instanceof FuzDemoDocument));
				}
				
				
				// 4. Select the radio button that corresponds to the right we need
				if ( user.hasAdminRight((ManagedDoc) doc) ) {
					adminRadio.setSelected(true);
				}
				else if ( !user.hasFullDisplay((ManagedDoc) doc) ) {
					prodOfficeRadio.setSelected(true);
				}
				else {
					normalViewRadio.setSelected(true);
				}
				
				// Must be after of course so that it overwrites the radio
				if ( user.isInactive ) {
					inactiveRadio.setSelected(true);
				}
				
				// 5. Set other rights
				writeProtectCheck.setSelected(!user.hasGeneralEditRight((ManagedDoc) doc));
				sensitiveContactsCheck.setSelected(user.hasSensitiveContactsRight((ManagedDoc) doc));
				
				User owner = UserManager.getOwner(doc);

				// Enable rights that can be changed based on the rights of the current user
				adminRadio.setEnabled(currentUser.hasAdminRight((ManagedDoc) doc));

				// Only admins may change these, and never for the owner
				normalViewRadio.setEnabled(currentUser.hasAdminRight((ManagedDoc) doc) && owner != user);
				prodOfficeRadio.setEnabled(currentUser.hasAdminRight((ManagedDoc) doc) && owner != user);
				inactiveRadio.setEnabled(currentUser.hasAdminRight((ManagedDoc) doc) && owner != user);
				
				// Both check boxes are disabled while the admin radio is selected or
				// RightsCtrl.isAdminEditAllowed returns false.
				sensitiveContactsCheck.setEnabled(RightsCtrl.isAdminEditAllowed(doc) && !adminRadio.isSelected());
				writeProtectCheck.setEnabled(RightsCtrl.isAdminEditAllowed(doc) && !adminRadio.isSelected());
				
				// 6. Update detailed rights panel
				rightsDetailPanel.setShowOnlyUser(user);
			} // end of user not null
			
			// 7. Update apply button state
			applyButton.setEnabled(currentUser.adminRight && user != null);
		}
		
		finally {
			// The finally block clears the flag even if a step above throws, so later clicks reach
			// the listeners.
			updating = false;
		}
	}
	
	public void selectUser(User u) {
		if ( table != null ) table.selectUser(u);
	}
	
	/**
	 * Reloads the user list from the document, makes sure a row is selected, sets the button and
	 * container availability from write access and license edition, then updates the editor
	 * through refreshSelection.
	 */
	public void reloadRights() {

		try {
			// Indicate to the listeners to ignore the next action performed events
			updating = true;
			
			table.model.reloadUsers();
			table.refreshView();
			
			// Read before row 0 is auto-selected, so when the selection was empty the delete
			// button is set from a null user and stays disabled.
			User selectedUser = table.getSelectedUser();
			
			if ( table.selectionModel.isSelectionEmpty() ) {
				table.selectionModel.select(0);
			}
			
			// Editing needs access to the admin protected item, or test mode
			boolean canEdit = ((FuzDocument) doc.getDocument()).content.prefs.rightPrefs.adminProtectableItem.canWriteDoc((SerializableData) doc) || VersionInfo.isTestMode();
			
			newUserButton.setEnabled(canEdit);
			// The owner can never be deleted from here.
			deleteButton.setEnabled(canEdit && selectedUser != null && !UserManager.isOwner((ManagedDoc) doc,selectedUser));
			
			rightsContainer.setEnabled(canEdit);
			
			editorPanel.updateVisibility();
			rightsDetailPanel.reload();
			
			// Hide the rights editing controls depending on the license
			rightsContainer.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
			applyButton.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
			overviewButton.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
		}
		
		finally {
			// Unignore user action listener
			updating = false;
		}
		
			// Called after the finally block because refreshSelection sets and clears the updating
			// flag itself.
			refreshSelection();
	}
}
