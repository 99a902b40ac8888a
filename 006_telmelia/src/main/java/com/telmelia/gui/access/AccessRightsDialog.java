/*
 * Shows a modal dialog in which the current user views and, when allowed, changes who may read and
 * write one protectable item of a managed document. The constructor builds the grid, wires the
 * handlers and sets the texts. It then calls reload, which copies the item's stored access mode
 * and user sets into the radio buttons and the user-rights panel. The radio handlers refill that
 * panel with a preset user list, and refreshState enables or disables the controls according to
 * the edit permission. On save, the selected mode (and, for custom access, the ticked rows) goes
 * to DocumentRights.updateAccess; the dialog hides on success and reloads the stored state
 * otherwise.
 */
package com.telmelia.gui.access;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.telmelia.gui.userselection.UserRightRow;
import com.telmelia.gui.userselection.UserRightsPanel;
import com.telmelia.rights.Access;
import com.telmelia.rights.ProtectableItem;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrenix.rest.DataView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.text.Texts;
import com.selrenix.tools.gui.InfoLabel;
import com.selrenix.tools.gui.dialog.LabelFactory;
import com.selrenix.tools.gui.format.ColorFormat;
import com.selrenix.tools.LayoutUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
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
import javax.swing.ScrollPaneConstants;

public class AccessRightsDialog extends LabelFactory implements DataView {

	public static final ColorFormat redFormat = new ColorFormat(10, 10).setForeground(Color.red);
	public static final ColorFormat greenFormat = new ColorFormat(10, 10).setForeground(Color.green);
	
	private GridBagLayout layout = new GridBagLayout();
	/**
	 * Set only while reload runs, inside try/finally so it is cleared even if reload throws. The
	 * radio handlers return early while it is true, so they cannot overwrite the user list that
	 * reload is filling in.
	 */
	private boolean updating = false;
	
	private ManagedDoc<FuzDocument> doc;
	private ProtectableItem item;
	
	private JLabel titleLabel = new InfoLabel();
	private JLabel nameLabel = new JLabel();
	
	private JRadioButton openRadio = new JRadioButton();
	private InfoLabel openDescLabel = new InfoLabel();
	
	private JRadioButton privateRadio = new JRadioButton();
	private InfoLabel privateDescLabel = new InfoLabel();
	
	private JRadioButton customRadio = new JRadioButton();
	private JScrollPane scrollPane;
	private UserRightsPanel rightsPanel;
	
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	
	
	
	public AccessRightsDialog(Component owner, ManagedDoc<FuzDocument> doc, Rectangle guiResources, Component posRelativeTo, ProtectableItem object) {
		super(owner);
		// Document modality blocks input to the other windows of the owner's document while the
		// dialog is shown.
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.doc = doc;
		this.item = object;
		// The order matters. buildLayout creates rightsPanel, which the listeners and reload use.
		// setTexts runs before reload so that the cancel label chosen by refreshState is the one
		// that stays. pack comes after reload because the name label and user rows change the
		// size.
		buildLayout();
		addListeners();
		setTexts();
		reload();
		pack();
		setLocationRelativeTo(posRelativeTo);
	
	}
	
	
	private void buildLayout() {
		
		getRootPane().setDefaultButton(okButton);
		okButton.setDefaultCapable(true);
		
		rightsPanel = new UserRightsPanel(doc);
		// Scrolls only vertically, and the preferred height is capped at 350 so a long user list
		// scrolls instead of stretching the dialog. For example, a panel wanting 500 pixels gets
		// 350, while one wanting 200 keeps 200.
		scrollPane = new JScrollPane(rightsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
			public Dimension getPreferredSize() {
				int h = super.getPreferredSize().height;
				
				return new Dimension(super.getPreferredSize().width, h > 350 ? 350 : h);	
			}
		};
		
		scrollPane.setBorder(null);
		
		ButtonGroup rightsGroup = new ButtonGroup();
		rightsGroup.add(openRadio);
		rightsGroup.add(privateRadio);
		rightsGroup.add(customRadio);
		
		// Grid rows 0 to 8 hold the title, the name, the three options with their descriptions,
		// the user panel and finally the button row.
		setLayout(layout);
		
		LayoutUtil.add(this, layout, titleLabel, 0, 0, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(15, 10, 0, 10), GridBagConstraints.NORTH);
		
		LayoutUtil.add(this, layout, nameLabel, 0, 1, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), GridBagConstraints.NORTH);
		
		LayoutUtil.add(this, layout, openRadio, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 10, 5, 10), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, openDescLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 40, 0, 10), GridBagConstraints.NORTHWEST);
		
		
		LayoutUtil.add(this, layout, privateRadio, 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, privateDescLabel, 0, 5, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 40, 0, 10), GridBagConstraints.NORTHWEST);
		
		LayoutUtil.add(this, layout, customRadio, 0, 6, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, scrollPane, 0, 7, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(10, 40, 5, 10), GridBagConstraints.NORTHWEST);
		
		GridBagLayout buttonLayout = new GridBagLayout();
		JPanel buttonPanel = new JPanel(buttonLayout);
		buttonPanel.setOpaque(false);
		
		LayoutUtil.add(buttonPanel, buttonLayout, cancelButton, 0, 0, 1, 1, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		LayoutUtil.add(buttonPanel, buttonLayout, okButton, 1, 0, 1, 1, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
	
		
		LayoutUtil.add(this, layout, buttonPanel, 0, 8, 2, 1, 1, 1, 0, new Insets(20, 10, 20, 10), GridBagConstraints.NORTH);
		
		
	}
	
	private void addListeners() {
		
		openRadio.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				if(updating) 
					return;
				
				// Open access fills both the read and write columns with the document's readers;
				// refreshState then sets the controls by permission.
				rightsPanel.setUsers(UserLookup.readersOf(doc), UserLookup.readersOf(doc));
				refreshState();
				
			}
		});
		
		privateRadio.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				if(updating) 
					return;

				// Private access narrows both columns to the document owner alone.
				rightsPanel.setUsers(Lists.newArrayList(UserLookup.ownerOf(doc)), Lists.newArrayList(UserLookup.ownerOf(doc)));
				refreshState();
				
			}
		});

		customRadio.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				if(updating) 
					return;

				// Custom keeps whatever rows the panel already shows, so the user edits from the
				// last preset or the stored sets; refreshState then makes the panel editable.
				refreshState();
				
			}
		});

		
		cancelButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				
			}
		});
		
		okButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {


				// Without an item or edit permission nothing is saved; the dialog just closes.
				if(item == null || !item.accessEditableForCurrentUser(doc)) {
					setVisible(false);
					return;
				}
				
				// Stays false if no option is selected, which leads to the reload branch below.
				boolean success = false;
				
				// Public access is sent with empty read and write sets.
				if(openRadio.isSelected()) 
					success = DocumentRights.updateAccess(doc, item, Access.PUBLIC, new HashSet<User>(), new HashSet<User>(), AccessRightsDialog.this.getParent());		
				
				else if(privateRadio.isSelected()) 
					success = DocumentRights.updateAccess(doc, item, Access.PRIVATE, Sets.newHashSet(UserLookup.ownerOf(doc)), Sets.newHashSet(UserLookup.ownerOf(doc)), AccessRightsDialog.this.getParent());		
				
				else if(customRadio.isSelected()) {
					
					// Custom access collects users from each panel row separately for read and
					// write, so a row's user may land in one set, both or neither.
					Set<User> readUsers = new HashSet<User>();
					Set<User> writeUsers = new HashSet<User>();
					
					for(UserRightRow row : rightsPanel.getRows()) {
						if(row.isRead())
							readUsers.add(row.getUser());
						
						if(row.isWrite())
							writeUsers.add(row.getUser());
					}
					success = DocumentRights.updateAccess(doc, item, Access.CUSTOM, readUsers, writeUsers, AccessRightsDialog.this.getParent());

				}
				
				// On failure the dialog re-reads the item's stored state and stays shown, so the
				// user can try again.
				if(success)
					setVisible(false);
				else {
					reload();
					setVisible(true);
				}
			}
				
		});
		
	}
	
	
	private void refreshState() {
		
		// Without an item or edit rights, every option and the panel are disabled, the save button
		// is hidden, and the cancel button switches to the "Schliessen" text key.
		if(item == null || !item.accessEditableForCurrentUser(doc)) {
			
			openRadio.setEnabled(false);
			customRadio.setEnabled(false);
			privateRadio.setEnabled(false);
			rightsPanel.setEnabled(false);
			cancelButton.setText(Texts.text("Schliessen"));
			okButton.setVisible(false);
		} else {
			
			openRadio.setEnabled(true);
			customRadio.setEnabled(true);
			privateRadio.setEnabled(true);
			// The user panel is editable only in custom mode; open and private show their preset
			// users without allowing changes.
			rightsPanel.setEnabled(customRadio.isSelected());
			cancelButton.setText(Texts.text("Abbrechen"));
			okButton.setVisible(true);
		}
	}
	
	public void setTexts() {
		
		titleLabel.setText(Texts.text("ZugriffsrechteKonfigurationFuer") + ":");
		openRadio.setText(Texts.text("Offen"));
		privateRadio.setText(Texts.text("Privat"));
		
		openDescLabel.setText(Texts.text("OffenBeschreibung"));
		privateDescLabel.setText(Texts.text("PrivatBeschreibung"));
		customRadio.setText(Texts.text("AngepassteRechte"));
		cancelButton.setText(Texts.text("Abbrechen"));
		okButton.setText(Texts.text("Speichern"));
	}
	
	public static final int PREFERRED_WIDTH = 450;
	
	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}


	public void reload() {

		String name;
		
		try {
			
			updating = true;
			
			if(item != null) {
				
				String s = item.getDisplayTypeAndName();
				// Upper-cases the first character of the display text, e.g. "table orders" becomes
				// "Table orders".
				name = s.substring(0, 1).toUpperCase() + s.substring(1);
				
				
			} else
				
				name = "alskdfj";
			
			nameLabel.setText(name);
			
			// Each radio button is selected when its access value matches the stored one.
			if(item != null) {
				openRadio.setSelected(item.getAccess() == Access.PUBLIC);
				privateRadio.setSelected(item.getAccess() == Access.PRIVATE);
				customRadio.setSelected(item.getAccess() == Access.CUSTOM);
				
				// Public shows the document's readers in both columns, as the open handler does;
				// private and every other value show the item's own stored read and write sets.
				switch(item.getAccess()) {
				
					case PUBLIC: rightsPanel.setUsers(UserLookup.readersOf(doc), UserLookup.readersOf(doc));
							break;
					case PRIVATE: rightsPanel.setUsers(item.getReadUsers(), item.getWriteUsers());
							break;
					default:
							rightsPanel.setUsers(item.getReadUsers(), item.getWriteUsers());
							break;
				}
				
			}
			
			// doLayout and pack resize the dialog to fit the new name and user rows.
			refreshState();
			doLayout();
			pack();
			
		} finally {
			
			updating = false;
		}
		
	}
	
}
