/*
 * Shows a grid of document rights whose rows come from a RightsTreeModel over the managed online
 * document and whose columns after the first each stand for one user. Right-clicking a cell opens
 * a popup that changes that column user's rights through DocumentRights. The panel rebuilds its
 * model when the document reports a change while the panel is on screen, and whenever a user is
 * set. showPopup picks one of three menus: a role and flag menu for the admin, sensitive-contacts
 * and general-edit items; a three-way access menu for other ProtectableItems; and the same access
 * menu for PaintableCell rows.
 */
package com.telmelia.gui.rendering;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.telmelia.actions.MenuActions3;
import com.telmelia.resources.Resources;
import com.telmelia.rights.Protectable;
import com.telmelia.rights.ProtectableItem;
import com.google.common.collect.Sets;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.i18n.Labels;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.tools.CellInfo;
import com.selrenix.ui.grid.GridPanel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

public class DocRightsPanel extends GridPanel  {

	
	/**
	 * Source of the rows and target of every rights change; its change listener drives refresh.
	 */
	ManagedOnlineDoc<FuzDocument> doc;
	RightsTreeModel treeModel;
	private boolean editable = true;
	/**
	 * Stays null until setUser is called, which also rebuilds the model.
	 */
	User user = null;

	public ProtectableCellRenderer cellRenderer = new ProtectableCellRenderer();
	
	public DocRightsPanel(ManagedOnlineDoc<FuzDocument> doc) {
		super(null, null);
		this.doc = doc;
		// doc is assigned first because initListeners, two lines below, registers on it.
		treeModel = new RightsTreeModel(this);
		initToolTip();
		initListeners();
	}

	public ManagedDoc<FuzDocument>  getDocument() {
		return doc;
	}
	
	private void initToolTip() {
		// A non-null text, even an empty one, registers the panel with Swing's ToolTipManager
		// without showing fixed text.
		setToolTipText("");
	}


	private void initListeners() {
		doc.addChangeListener(new DocChangeListener() {
			
			@Override
			public void docChanged(DocChangeEvent event) {
				// A hidden panel is not rebuilt here, so it keeps its old rows until refresh or
				// setUser is called.
				if (isShowing())
					refresh();
			}
		});
		
		addMouseListener(new PopupMouseAdapter(this));
		// Clicks and motion each get their own adapter instance.
		addMouseMotionListener(new PopupMouseAdapter(this));
	}
	
	public void refresh() {
		// Rebuilds the rows from the document content current at this moment.
		treeModel.setDocument(doc.getDoc());
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}
	
	public void setUser(User user) {
		this.user = user;
		refresh();
	}
	
	public User getUserAt(int col) {
		// Column 0 holds no user, so column 1 maps to users index 0, column 2 to index 1, and so
		// on.
		return treeModel.users.get(col - 1);
	}

	@Override
	public void  showPopup(int row, int col, Point p){
		
		final int convRow, convCol;

		// Invalid cells are ignored before anything is selected.
		if (!treeModel.isValidCell(row, col))
			return;
		selectCell(new CellInfo(row, col));

		// Later lookups and the popup position use these converted coordinates, not the raw row
		// and col.
		convRow = layout.rowAt(row);
		convCol = grid.columnAt(col);
		
		Object rowObj;
		// Only rows holding a Protectable in a user column take this branch; all others fall
		// through to the PaintableCell check at the end.
		if (convCol >= 1 && (rowObj = treeModel.getValueAt(convRow)) != null && rowObj instanceof Protectable) {			
			// Despite its name, this is the user of the clicked column.
			User rowUser = getUserAt(convCol);
			final Protectable item = (Protectable)rowObj;
			
			// The three special items are matched by reference against the rights preferences of
			// the current document content.
			if (item == doc.getDoc().content.prefs.rightPrefs.adminProtectableItem || 
					item == doc.getDoc().content.prefs.rightPrefs.sensitiveContactsProtectableItem || 
					item == doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem) {
				JPopupMenu popMenu = new JPopupMenu();
				ButtonGroup bGroup = new ButtonGroup();
				JRadioButtonMenuItem adminItem, normalItem, prodOffItem;
				JCheckBoxMenuItem deniedContactsViewItem, generalWriteProtectionItem;
				// The radio items share a ButtonGroup, so only one role appears selected.
				popMenu.add(adminItem = new JRadioButtonMenuItem(new AbstractAction(Labels.label("Admin")) {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						DocumentRights.setAdminRight(doc, rowUser, DocRightsPanel.this);
					}

				}));
				bGroup.add(adminItem);
				popMenu.add(normalItem = new JRadioButtonMenuItem(new AbstractAction(Labels.label("NormaleAnsicht")) {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						DocumentRights.setNormalView(doc, rowUser, DocRightsPanel.this);
					}
				}));
				bGroup.add(normalItem);
				popMenu.add(prodOffItem = new JRadioButtonMenuItem(new AbstractAction(Labels.label("ProdOfficeBeschreibung")) {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						DocumentRights.setOfficeDescription(doc, rowUser, DocRightsPanel.this);
					}
				}));
				bGroup.add(prodOffItem);
				popMenu.add(new JSeparator());
				popMenu.add(deniedContactsViewItem = new JCheckBoxMenuItem(new AbstractAction(Labels.label("SensibleKontakteLesenRecht")) {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Flips only the sensitive-contacts flag and passes the user's other flags
						// unchanged; the values are read when the item fires.
						DocumentRights.setRightFlags(doc, rowUser, rowUser.adminRight, rowUser.fullDisplay, rowUser.generalEditRight, !rowUser.sensitiveContactsRight, rowUser.isInactive, DocRightsPanel.this);
					}
				}));
				popMenu.add(generalWriteProtectionItem = new JCheckBoxMenuItem(new AbstractAction(Labels.label("GenerellerSchreibschutz")) {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Flips only the general edit flag; the item is labelled as write
						// protection, so it is the inverse of that flag.
						DocumentRights.setRightFlags(doc, rowUser, rowUser.adminRight, rowUser.fullDisplay, !rowUser.generalEditRight, rowUser.sensitiveContactsRight, rowUser.isInactive, DocRightsPanel.this);
					}
				}));
				
				/*set chosen right*/
				if (rowUser.hasAdminRights(doc))
					adminItem.setSelected(true);
				else if (!rowUser.hasFullDisplayRight(doc))
					prodOffItem.setSelected(true);
				else 
					normalItem.setSelected(true);
								
				// Checked when the user lacks the general edit right, the inverse of the flag.
				generalWriteProtectionItem.setSelected(!rowUser.hasGeneralEditRight(doc));
				
				// Unlike write protection, this check mirrors the right directly.
				deniedContactsViewItem.setSelected(rowUser.hasSensibleContactsRight(doc));

				/*enabling*/
				User actUser = UserLookup.lookupUser(doc);
				User docOwner = UserLookup.lookupOwner(doc);
				adminItem.setEnabled(actUser.hasAdminRights(doc));
				// The owner, compared by reference, cannot be moved to normal view or office
				// description; the admin choice depends only on the acting user being an admin.
				normalItem.setEnabled(actUser.hasAdminRights(doc) && docOwner != rowUser);
				prodOffItem.setEnabled(actUser.hasAdminRights(doc) && docOwner != rowUser);
				// If the column user ends up marked admin, both flag checkboxes are greyed out.
				deniedContactsViewItem.setEnabled(DocumentRights.canChangeRights(doc) && !adminItem.isSelected());
				generalWriteProtectionItem.setEnabled(DocumentRights.canChangeRights(doc) && !adminItem.isSelected());
				// Transfer is offered for the column user but enabled only for admins.
				JMenuItem transferItem = new JMenuItem(new MenuActions3.TransferRightsAction(doc, rowUser, this));
				transferItem.setEnabled(actUser.hasAdminRights(doc));
				popMenu.add(transferItem);
				Rectangle pos = getCellRect(convRow, convCol);
				// Anchored at the bottom-left corner of the clicked cell.
				popMenu.show(this, (int)pos.getX(), (int)pos.getBounds().getMaxY());
			}
			else if (convCol < 1 || !(item instanceof ProtectableItem)) 			
				;//do nothing
			else { /*all but admin popup*/
				// Safe because the branch above catches every item that is not a ProtectableItem.
				final ProtectableItem protectableItem = (ProtectableItem) item;
				// Without document editing rights or per-item edit rights for the current user, no
				// menu appears.
				if (DocumentRights.isEditingAllowed(getDocument()) && protectableItem.itemEditableForCurrentUser(doc)) {
					JPopupMenu popMenu = new JPopupMenu();			
					ButtonGroup bGroup = new ButtonGroup();
					JRadioButtonMenuItem editItem, visibleItem, unavailableItem;
					popMenu.add(editItem = new JRadioButtonMenuItem(Labels.label("Editierbar"), Resources.editIcon));
					popMenu.add(visibleItem = new JRadioButtonMenuItem(Labels.label("Sichtbar"), Resources.visibleIcon));
					popMenu.add(unavailableItem = new JRadioButtonMenuItem(Labels.label("KeinZugriff"), Resources.noAccessIcon));				
					bGroup.add(editItem);
					bGroup.add(visibleItem);
					bGroup.add(unavailableItem);
					
					// The choices pass (visible, editable) as (true, true), (true, false) or
					// (false, false) for a one-item set; the last argument is false here and true
					// for paintable cells.
					editItem.addActionListener(e->DocumentRights.setRights(getDocument(), Sets.newHashSet(protectableItem), rowUser, true, true, this, false));			
					visibleItem.addActionListener(e-> DocumentRights.setRights(getDocument(), Sets.newHashSet(protectableItem), rowUser, true, false, this, false));			
					unavailableItem.addActionListener(e-> DocumentRights.setRights(getDocument(), Sets.newHashSet(protectableItem), rowUser, false, false, this, false));
					
					// Users without the general edit right are offered only visible or no access.
					// The selection below also needs that right, so an item that is editable and
					// visible for such a user shows as visible.
					editItem.setVisible(rowUser.hasGeneralEditRight(doc));
					
					/*set chosen item*/				
					if (protectableItem.itemEditableFor(rowUser) && protectableItem.itemVisibleFor(rowUser) && rowUser.hasGeneralEditRight(doc))
						editItem.setSelected(true);
					else if (protectableItem.itemVisibleFor(rowUser))
						visibleItem.setSelected(true);
					else
						unavailableItem.setSelected(true);
									
					Rectangle pos = getCellRect(convRow, convCol);
					popMenu.show(this, (int)pos.getX(), (int)pos.getBounds().getMaxY());
				}
			}
		}
		else if (convCol < 1 || !(treeModel.getValueAt(convRow) instanceof PaintableCell))
			; //do nothing
		else /*paintable cell*/{
						
			final PaintableCell paintCell;
			// Safe because the else-if above filtered out everything that is not a PaintableCell.
			paintCell = (PaintableCell) treeModel.getValueAt(convRow);
			Rectangle pos = getCellRect(convRow, convCol);
			final User rowUser = getUserAt(convCol);
			
			
			JPopupMenu popMenu = new JPopupMenu();			
			ButtonGroup bGroup= new ButtonGroup();
			JRadioButtonMenuItem editItem, visibleItem, unavailableItem;

			popMenu.add(editItem = new JRadioButtonMenuItem(Labels.label("Editierbar"), Resources.editIcon));
			popMenu.add(visibleItem = new JRadioButtonMenuItem(Labels.label("Sichtbar"), Resources.visibleIcon));
			popMenu.add(unavailableItem = new JRadioButtonMenuItem(Labels.label("KeinZugriff"), Resources.noAccessIcon));			
			bGroup.add(editItem);
			bGroup.add(visibleItem);
			bGroup.add(unavailableItem);
			
			// Applies the chosen access to the cell's protectable with the final argument true.
			editItem.addActionListener(e->DocumentRights.setRights(getDocument(), paintCell.protectable, rowUser, true, true, this, true));			
			visibleItem.addActionListener(e-> DocumentRights.setRights(getDocument(), paintCell.protectable, rowUser, true, false, this, true));			
			unavailableItem.addActionListener(e-> DocumentRights.setRights(getDocument(), paintCell.protectable, rowUser, false, false, this, true));
			
			// In this branch none of the three choices is preselected.
			editItem.setVisible(rowUser.hasGeneralEditRight(doc));
			
			popMenu.show(this, (int)pos.getX(), (int)pos.getBounds().getMaxY());
		}
		// Runs on every path past the validity check, including those that show no menu.
		validate();
	}
	
}
