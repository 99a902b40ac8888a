/*
 * Popup that sets how an AccessControlledItem is shared within a managed document: public to all
 * users, private to the current user, or custom per-user read and write flags edited in a
 * UserRightsPanel. The constructor lays out the grid, wires the listeners and sets the texts, then
 * loadRights copies the item's stored access into the radio buttons and user panel. Clicking a
 * radio button only previews the choice in the user panel; only Save writes it through
 * RightsCtrl.setItemAccess. The updating flag stops the listeners from reacting while loadRights
 * selects buttons in code.
 */
package com.telmelia.gui.status;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.userrights.UserRightPanel;
import com.telmelia.gui.userrights.UserRightsPanel;
import com.telmelia.rights.Access;
import com.telmelia.rights.AccessControlledItem;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrenix.rest.DataView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.icons.ColorIcon;
import com.selrenix.tools.gui.popup.PopupWindow;
import com.selrenix.tools.gui.MultiLineLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class AccessRightsDialog extends PopupWindow implements DataView {
	public static final ColorIcon redIcon = new ColorIcon(10, 10).withColor(Color.red);
	public static final ColorIcon greenIcon = new ColorIcon(10, 10).withColor(Color.green);
	public final static int MAX_WIDTH = 450;
	private ManagedDoc<FuzDocument> doc;

	private GridBagLayout layout = new GridBagLayout();

	/**
	 * True only while loadRights runs; the radio listeners return early when it is set, so
	 * selecting a button in code does not overwrite the panel's user lists.
	 */
	private boolean updating = false;

	/**
	 * Item whose access is edited; it may be null, in which case the name is blank and the
	 * controls are disabled.
	 */
	private AccessControlledItem rights;

	private JLabel headerLabel = new MultiLineLabel();
	private JLabel nameLabel = new JLabel();
	private JRadioButton publicButton = new JRadioButton();
	private MultiLineLabel publicDescription = new MultiLineLabel();
	private JRadioButton privateButton = new JRadioButton();
	private MultiLineLabel privateDescription = new MultiLineLabel();
	private JRadioButton customButton = new JRadioButton();
	private JScrollPane scrollPane;
	private UserRightsPanel userPanel;
	private JButton saveButton = new JButton();
	private JButton cancelButton = new JButton();

	public AccessRightsDialog(final Component owner, ManagedDoc<FuzDocument> mdoc, Rectangle rectToPositionAround,
			final Component parent, AccessControlledItem item) {
		super(owner);
		doc = mdoc;
		rights = item;
		layoutComponents();
		registerListeners();
		refreshTexts();
		loadRights();
		pack();

		setLocationRelativeTo(parent);
	}

	private void layoutComponents() {
		// Pressing Enter triggers Save.
		this.getRootPane().setDefaultButton(saveButton);
		saveButton.setDefaultCapable(true);
		userPanel = new UserRightsPanel(doc);
		scrollPane = new JScrollPane(userPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {

			@Override
			public Dimension getPreferredSize() {
				// Caps the preferred height at 350 pixels so a long user list scrolls instead of
				// growing the dialog; for example, a 500-pixel panel reports 350 and a 200-pixel
				// panel keeps 200.
				int desiredHeight = super.getPreferredSize().height;
				return new Dimension(super.getPreferredSize().width, desiredHeight > 350 ? 350 : desiredHeight);
			}

		};
		scrollPane.setBorder(null);
		// Grouping makes the three access modes mutually exclusive.
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(publicButton);
		bg1.add(privateButton);
		bg1.add(customButton);

		setLayout(layout);
		// The grid has two columns: the header, name, custom button, user list and button row span
		// both, while the public and private rows use column 0 only.
		GridBagHelper.addComponent(this, layout, headerLabel, 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(15, 10, 0,
				10), GridBagConstraints.NORTH);
		// Item name
		GridBagHelper.addComponent(this, layout, nameLabel, 0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 10), GridBagConstraints.NORTH);
		// Fully public
		GridBagHelper.addComponent(this, layout, publicButton, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(15, 10, 5,
				10), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, publicDescription, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NONE,
				new Insets(0, 40, 0, 10), GridBagConstraints.NORTHWEST);
		// Private
		GridBagHelper.addComponent(this, layout, privateButton, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(10, 10,
				5, 10), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, privateDescription, 0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0,
				40, 0, 10), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, layout, customButton, 0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(10, 10, 0, 10), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, layout, scrollPane, 0, 7, 2, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(10, 40, 5, 10), GridBagConstraints.NORTHWEST);

		// Cancel and Save sit in a nested panel so they can be anchored WEST and EAST inside the
		// single spanning cell of row 8.
		GridBagLayout buttonGbl = new GridBagLayout();
		JPanel buttonPnl = new JPanel(buttonGbl);
		buttonPnl.setOpaque(false);
		GridBagHelper.addComponent(buttonPnl, buttonGbl, cancelButton, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(buttonPnl, buttonGbl, saveButton, 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(0,
				0, 0, 0), GridBagConstraints.EAST);
		GridBagHelper.addComponent(this, layout, buttonPnl, 0, 8, 2, 1, 1.0, 1.0, GridBagConstraints.NONE,
				new Insets(20, 10, 20, 10), GridBagConstraints.NORTH);
	}

	private void registerListeners() {
		publicButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updating) {
					return;
				}
				// The public preview marks every user as reader and writer; nothing is stored
				// until Save.
				userPanel.updateRights(UserManager.getAllUsers(doc), UserManager.getAllUsers(doc));
				updateControls();
			}
		});
		privateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updating) {
					return;
				}
				// The private preview leaves only the current user with read and write rights.
				userPanel.updateRights(Lists.newArrayList(new User[] { UserManager.getCurrentUserFor(doc) }),
						Lists.newArrayList(new User[] { UserManager.getCurrentUserFor(doc) }));
				updateControls();
			}
		});
		customButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updating) {
					return;
				}
				// Custom keeps the panel's current flags and only makes the panel editable.
				updateControls();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Without an item or edit permission, Save just closes the dialog.
				if ((rights == null) || !rights.canEditManagedDoc(doc)) {
					setVisible(false);
					return;
				}
				boolean success = false;
				if (publicButton.isSelected()) {
					// Public access is stored with empty user sets; loadRights later fills the
					// panel with all users for PUBLIC instead of reading these sets.
					success = RightsCtrl.setItemAccess(doc, rights, Access.PUBLIC, new HashSet<User>(),
							new HashSet<User>(), getParent());
				} else if (privateButton.isSelected()) {
					success = RightsCtrl.setItemAccess(doc, rights, Access.PRIVATE,
							Sets.newHashSet(new User[] { UserManager.getCurrentUserFor(doc) }),
							Sets.newHashSet(new User[] { UserManager.getCurrentUserFor(doc) }), getParent());
				} else if (customButton.isSelected()) {
					// Each UserRightPanel adds its user to the read and write sets independently,
					// so a user can be in the write set without being in the read set.
					Set<User> readUsers = new HashSet<User>();
					Set<User> writeUsers = new HashSet<User>();
					for (UserRightPanel up : userPanel.getPanels()) {
						if (up.hasReadAccess()) {
							readUsers.add(up.getUser());
						}
						if (up.hasWriteAccess()) {
							writeUsers.add(up.getUser());
						}
					}
					success = RightsCtrl.setItemAccess(doc, rights, Access.CUSTOM, readUsers, writeUsers, getParent());
				}
				// On failure the dialog reloads the item's stored rights, discarding the unsaved
				// choice, and stays open.
				if (success) {
					setVisible(false);
				} else {
					loadRights();
					setVisible(true);
				}
			}
		});
	}

	/**
	 * Editing is enabled only when an item is set and canEditManagedDoc allows it; otherwise the
	 * dialog turns read-only, Save is hidden and Cancel takes the close label. Even when editable,
	 * the user panel is enabled only in custom mode.
	 */
	private void updateControls() {
		if ((rights != null) && rights.canEditManagedDoc(doc)) {
			publicButton.setEnabled(true);
			customButton.setEnabled(true);
			privateButton.setEnabled(true);
			userPanel.setEnabled(customButton.isSelected());
			cancelButton.setText(Translator.translate("Abbrechen"));
			saveButton.setVisible(true);
		} else {
			publicButton.setEnabled(false);
			customButton.setEnabled(false);
			privateButton.setEnabled(false);
			userPanel.setEnabled(false);
			cancelButton.setText(Translator.translate("Schliessen"));
			saveButton.setVisible(false);
		}

	}

	/**
	 * All labels come from Translator keys; updateControls may later replace the Cancel text
	 * depending on edit permission.
	 */
	public void refreshTexts() {
		headerLabel.setText(Translator.translate("ZugriffsrechteKonfigurationFuer") + ":");
		publicButton.setText(Translator.translate("Offen"));
		privateButton.setText(Translator.translate("Privat"));
		publicDescription.setText(Translator.translate("OffenBeschreibung"));
		privateDescription.setText(Translator.translate("PrivatBeschreibung"));
		customButton.setText(Translator.translate("AngepassteRechte"));
		cancelButton.setText(Translator.translate("Abbrechen"));
		saveButton.setText(Translator.translate("Speichern"));
	}

	@Override
	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}

	/**
	 * Sets updating around the whole load so that selecting radio buttons here does not fire the
	 * preview listeners; the finally block clears it even if the load throws.
	 */
	public void loadRights() {
		try {
			updating = true;
			String str;
			if (rights != null) {
				str = rights.getName2();
				// Capitalises the first character, so "report" becomes "Report".
				str = str.substring(0, 1).toUpperCase() + str.substring(1);
			} else {
				str = "";
			}
			nameLabel.setText(str);
			if (rights != null) {
				publicButton.setSelected((rights.getAccess() == Access.PUBLIC));
				privateButton.setSelected((rights.getAccess() == Access.PRIVATE));
				customButton.setSelected((rights.getAccess() == Access.CUSTOM));

				// PRIVATE and CUSTOM show the stored read and write users, while PUBLIC shows all
				// users, matching the public preview.
				switch (rights.getAccess()) {
				case PUBLIC:
					userPanel.updateRights(UserManager.getAllUsers(doc), UserManager.getAllUsers(doc));
					break;
				case PRIVATE:
					userPanel.updateRights(rights.getReadUsers(), rights.getWriteUsers());
					break;
				default:
					// CUSTOM: read and write users
					userPanel.updateRights(rights.getReadUsers(), rights.getWriteUsers());
				}
			}
			updateControls();
			// Re-lays out and packs because a changed user list can change the dialog's preferred
			// size.
			this.doLayout();
			pack();
		} finally {
			updating = false;
		}
	}

}
