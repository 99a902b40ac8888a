/*
 * Shows users' rights on the items of a managed online document as an XTable. Each row holds a row
 * object such as a DocumentRights or a TitleRow, and each column from 1 on belongs to the user at
 * model.users index column - 1. reload rebuilds the model from the document after each document
 * change while the table is showing, and whenever the user filter is set. Clicks reach editCell
 * through MouseHandler, which opens one of three popup menus depending on the row object and
 * passes each choice to RightsCtrl along with this table.
 */
package com.telmelia.gui.rightstable;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.RightsMenuItems;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.AccessControlledItem;
import com.telmelia.rights.DocumentRights;
import com.google.common.collect.Sets;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.xtable.XTable;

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

public class RightsTable extends XTable {
	ManagedOnlineDoc<FuzDocument> doc;
	RightsTableModel model;
	private boolean showHeader = true;
	User showOnlyUser = null;
	public RightsRenderer renderer = new RightsRenderer();

	public RightsTable(ManagedOnlineDoc<FuzDocument> mdoc) {
		doc = mdoc;
		model = new RightsTableModel(this);
		setModelAndRenderer(model, renderer);

		initTooltip();
		addListeners();
	}

	public ManagedDoc<FuzDocument> getDocument() {
		return doc;
	}

	private void initTooltip() {
		// Starts with empty rather than null tooltip text; MouseHandler then sets or clears the
		// text for each hovered row.
		setToolTipText("");
	}

	private void addListeners() {
		doc.addDocChangeListener(new DocChangeListener() {
			@Override
			public void docChanged(DocChangeEvent event) {
				// Changes that arrive while the table is hidden are skipped; a later reload, such
				// as the one in RightsDialog.refresh, picks them up.
				if (isShowing()) {
					reload();
				}
			}
		});
		// Separate MouseHandler instances serve presses and motion; each keeps only the table
		// reference.
		addMouseListener(new MouseHandler(this));
		addMouseMotionListener(new MouseHandler(this));
	}

	public void reload() {
		model.update(doc.getDocument());
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowOnlyUser(User optShowOnlyUser) {
		showOnlyUser = optShowOnlyUser;
		reload();
	}

	public User getUserAt(int column) {
		// Users start at column 1, so column 3 gives model.users.get(2).
		return model.users.get(column - 1);
	}

	@Override
	public void editCell(int viewRow, int viewCol, Point optMousePosition) {
		// Non-editable cells return before the focus cell changes and before validate runs.
		if (!model.isEditableCell(viewRow, viewCol)) {
			return;
		}
		setFocusCell(new SelectionFocus(viewRow, viewCol));
		// Row objects, users and cell bounds below are looked up with model indices, so the view
		// position is converted first.
		int modelRow = rowMapper.toModelRow(viewRow);
		int modelCol = columnMapper.toModel(viewCol);

		// handle right menu
		Object obj = model.getRowObject(modelRow);
		if (obj != null && obj instanceof DocumentRights) {
			User user = getUserAt(modelCol);
			DocumentRights item = (DocumentRights) obj;
			// Identity comparison: only these three preference objects open the per-user role
			// menu, and any other DocumentRights falls through to the item access branch below.
			if (item == doc.getDocument().content.prefs.rightPrefs.adminProtectableItem
					|| item == doc.getDocument().content.prefs.rightPrefs.sensitiveContactsProtectableItem
					|| item == doc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem
			) {
				JPopupMenu pm = new JPopupMenu();
				ButtonGroup bg = new ButtonGroup();
				JRadioButtonMenuItem adminMI = new JRadioButtonMenuItem(new AbstractAction(Translator.translate("Admin")) {
					@Override
					public void actionPerformed(ActionEvent event) {
						RightsCtrl.grantFullRights(doc, user, RightsTable.this);
					}
				});
				bg.add(adminMI);
				pm.add(adminMI);

				JRadioButtonMenuItem normalUserMI = new JRadioButtonMenuItem(
						new AbstractAction(Translator.translate("NormaleAnsicht")) {
							@Override
							public void actionPerformed(ActionEvent event) {
								RightsCtrl.setReadOnlyRights(doc, user, RightsTable.this);
							}
				});
				bg.add(normalUserMI);
				pm.add(normalUserMI);

				JRadioButtonMenuItem prodofficeMI = new JRadioButtonMenuItem(
						new AbstractAction(Translator.translate("ProdOfficeBeschreibung")) {
							@Override
							public void actionPerformed(ActionEvent event) {
								RightsCtrl.resetEditRights(doc, user, RightsTable.this);
							}
						});
				bg.add(prodofficeMI);
				pm.add(prodofficeMI);

				pm.add(new JSeparator());
				JCheckBoxMenuItem sensitiveMI = new JCheckBoxMenuItem(
						new AbstractAction(Translator.translate("SensibleKontakteLesenRecht")) {
							@Override
							public void actionPerformed(ActionEvent event) {
								// Reads the user's fields at click time and inverts only the
								// sensitive contacts flag: if sensitiveContactsRight is false, the
								// call asks for true and leaves the other flags unchanged.
								RightsCtrl.applyUserRights(doc, user, user.adminRight,
										user.fullDisplay, user.generalEditRight,
										!user.sensitiveContactsRight, user.isInactive,
										RightsTable.this);
							}
						});
				pm.add(sensitiveMI);

				JCheckBoxMenuItem readOnlyMI = new JCheckBoxMenuItem(
						new AbstractAction(Translator.translate("GenerellerSchreibschutz")) {
							@Override
							public void actionPerformed(ActionEvent event) {
								// Same pattern, inverting only generalEditRight.
								RightsCtrl.applyUserRights(doc, user, user.adminRight,
										user.fullDisplay, !user.generalEditRight,
										user.sensitiveContactsRight, user.isInactive,
										RightsTable.this);
							}
						});
				pm.add(readOnlyMI);

				// Admin takes precedence; a non-admin without full display is shown under the
				// third option, and everyone else as the normal view.
				if (user.hasAdminRight(doc)) {
					adminMI.setSelected(true);
				} else if (!user.hasFullDisplay(doc)) {
					prodofficeMI.setSelected(true);
				} else {
					normalUserMI.setSelected(true);
				}
				readOnlyMI.setSelected(!user.hasGeneralEditRight(doc));
				sensitiveMI.setSelected(user.hasSensitiveContactsRight(doc));
				User currentUser = UserManager.getCurrentUserFor(doc);
				User owner = UserManager.getOwner(doc);
				// disable rights editing for non-admins
				adminMI.setEnabled(currentUser.hasAdminRight(doc));
				// For the owner, compared by reference, the two non-admin roles are disabled, so
				// the owner cannot be switched to them from this menu.
				normalUserMI.setEnabled(currentUser.hasAdminRight(doc) && owner != user);
				prodofficeMI.setEnabled(currentUser.hasAdminRight(doc) && owner != user);
				// The checkboxes are disabled while the admin option is selected, so their state
				// cannot be changed on an admin's cell.
				sensitiveMI.setEnabled(RightsCtrl.isAdminEditAllowed(doc) && !adminMI.isSelected());
				readOnlyMI.setEnabled(RightsCtrl.isAdminEditAllowed(doc) && !adminMI.isSelected());

				JMenuItem copyRightsMI = new JMenuItem(
						new RightsMenuItems.TakeOverRightsAction(doc, user, this));
				copyRightsMI.setEnabled(currentUser.hasAdminRight(doc));
				pm.add(copyRightsMI);

				Rectangle rect = getCellBounds(modelRow, modelCol);
				// The menu opens at the cell's left edge, just below its bottom.
				pm.show(this, (int) rect.getX(), (int) rect.getBounds().getMaxY());

			}
			else if (modelCol >= 1 && modelCol > 0 && item instanceof AccessControlledItem) {
				AccessControlledItem protectedItem = (AccessControlledItem) item;
				// Needs both edit permission on the document and this item's edit permission for
				// it; otherwise no menu opens.
				if (RightsCtrl.canEditDocument(getDocument())
						&& protectedItem.canEditManagedDoc(doc)) {
					JPopupMenu pm = new JPopupMenu();
					ButtonGroup bg = new ButtonGroup();
					JRadioButtonMenuItem readWriteMI = new JRadioButtonMenuItem(Translator.translate("Editierbar"),
							ResourceIcons.pen);
					JRadioButtonMenuItem readMI = new JRadioButtonMenuItem(Translator.translate("Sichtbar"),
							ResourceIcons.eye);
					JRadioButtonMenuItem hiddenMI = new JRadioButtonMenuItem(Translator.translate("KeinZugriff"),
							ResourceIcons.forbiddenRed);
					pm.add(readWriteMI);
					pm.add(readMI);
					pm.add(hiddenMI);
					bg.add(readWriteMI);
					bg.add(readMI);
					bg.add(hiddenMI);
					// The two booleans after the user are read and write: editable passes (true,
					// true), visible (true, false) and no access (false, false). The last argument
					// is false here and true in the title row menu.
					readWriteMI.addActionListener(ev -> {
						RightsCtrl.setUserAccessOnItems(getDocument(), Sets.newHashSet(protectedItem), user,
								true, true, RightsTable.this, false);
					});
					readMI.addActionListener(ev -> {
						RightsCtrl.setUserAccessOnItems(getDocument(), Sets.newHashSet(protectedItem), user,
								true, false, RightsTable.this, false);
					});
					hiddenMI.addActionListener(ev -> {
						RightsCtrl.setUserAccessOnItems(getDocument(), Sets.newHashSet(protectedItem), user,
								false, false, RightsTable.this, false);
					});
					readWriteMI.setVisible(user.hasGeneralEditRight(doc));

					// For example, a user with read and write on the item but no general edit
					// right is shown as visible, because editable needs all three.
					if (protectedItem.canWrite(user) && protectedItem.canRead(user)
							&& user.hasGeneralEditRight(doc)) {
						readWriteMI.setSelected(true);
					} else if (protectedItem.canRead(user)) {
						readMI.setSelected(true);
					} else {
						hiddenMI.setSelected(true);
					}

					Rectangle rect = getCellBounds(modelRow, modelCol);
					pm.show(this, (int) rect.getX(), (int) rect.getBounds().getMaxY());
				}
			}
		}

		
		// Drop down menu for the whole row
		else if (modelCol >= 1 && model.getRowObject(modelRow) instanceof TitleRow) {
			// Reached only when the row object is not a DocumentRights; each choice applies to all
			// of the title row's items in one call.
			TitleRow item = (TitleRow) model.getRowObject(modelRow);
			Rectangle rect = getCellBounds(modelRow, modelCol);
			User user = getUserAt(modelCol);

			JPopupMenu pm = new JPopupMenu();
			ButtonGroup bg = new ButtonGroup();
			JRadioButtonMenuItem readWriteMI = new JRadioButtonMenuItem(Translator.translate("Editierbar"),
					ResourceIcons.pen);
			JRadioButtonMenuItem readMI = new JRadioButtonMenuItem(Translator.translate("Sichtbar"),
					ResourceIcons.eye);
			JRadioButtonMenuItem hiddenMI = new JRadioButtonMenuItem(Translator.translate("KeinZugriff"),
					ResourceIcons.forbiddenRed);
			pm.add(readWriteMI);
			pm.add(readMI);
			pm.add(hiddenMI);
			bg.add(readWriteMI);
			bg.add(readMI);
			bg.add(hiddenMI);
			readWriteMI.addActionListener(ev -> {
				RightsCtrl.setUserAccessOnItems(getDocument(), item.items, user, true, true, RightsTable.this,
						true);
			});
			readMI.addActionListener(ev -> {
				RightsCtrl.setUserAccessOnItems(getDocument(), item.items, user, true, false, RightsTable.this,
						true);
			});
			hiddenMI.addActionListener(ev -> {
				RightsCtrl.setUserAccessOnItems(getDocument(), item.items, user, false, false, RightsTable.this,
						true);
			});
			// Unlike the single-item menu, this one preselects no option.
			readWriteMI.setVisible(user.hasGeneralEditRight(doc));

			pm.show(this, (int) rect.getX(), (int) rect.getBounds().getMaxY());
		}

		validate();
	}
}
