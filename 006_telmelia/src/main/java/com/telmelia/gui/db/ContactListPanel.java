/*
 * Shows a document's address book as a fixed-width contact list with a search field, an add button
 * and an import/export menu, next to an editor, a board and a details view for the focused
 * contact. The constructor builds the widgets, then wires listeners, then key bindings. List
 * selection changes flow through a deferred listener into the editor, the board and updateState,
 * which sets enablement from the current user's permissions. Document changes arrive through
 * docChanged, which rebuilds the list, restores the previous selection and applies any pending
 * contact selection wish. Typing two or more characters into the search field selects the best
 * matching visible contact.
 */
package com.telmelia.gui.db;

import com.telmelia.access.AccessPolicy;
import com.telmelia.access.EditCheck;
import com.telmelia.actions.Categories;
import com.telmelia.actions.ContactActions;
import com.telmelia.actions.ContactEdits;
import com.telmelia.actions.ImportSources;
import com.telmelia.actions.Permissions;
import com.telmelia.actions.VCardActions;
import com.telmelia.actions.transfer.ImportDialog;
import com.telmelia.actions.transfer.ImportKind;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.GuiFonts;
import com.telmelia.gui.board.contact.ContactBoardPanel;
import com.telmelia.gui.board.contact.ContactSource;
import com.telmelia.gui.details.DetailsView;
import com.telmelia.resources.Resources;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.laf.components.basic.Divider;
import com.selrenix.laf.components.basic.ListScrollBarUI;
import com.selrenix.rest.SelectionTarget;
import com.selrenix.rest.actions.TitledAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocListener;
import com.selrenix.rest.gui.DocHolder;
import com.selrenix.rest.gui.dnd.VCardDropHandler;
import com.selrenix.rest.gui.editor.EditorPanel;
import com.selrenix.rest.gui.selection.SelectionSource;
import com.selrenix.rest.gui.selection.SelectionWishHandler;
import com.selrenix.rest.i18n.Texts;
import com.selrenix.rest.items.Item;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.search.MatchQuality;
import com.selrenix.serialization.data.SerializedDoc;
import com.selrenix.tools.GuiTools;
import com.selrenix.tools.swing.ColorTools;
import com.selrenix.tools.swing.DocumentChangeAdapter;
import com.selrenix.tools.swing.InfoLabel;
import com.selrenix.tools.swing.buttons.PopupButton;
import com.selrenix.tools.swing.mouse.PopupMouseAdapter;
import com.selrenix.tools.swing.views.SelectableView;
import com.selrenix.widgets.list.ItemList;
import com.selrenix.widgets.list.ItemListModel;
import com.selrenix.widgets.render.cell.ItemRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.sourceforge.cardme.vcard.VCard;

public class ContactListPanel extends JPanel
		implements DocHolder<ManagedDoc<FuzDocument>>, SelectionTarget, DocListener, SelectableView {

	public static final Color BACKGROUND_COLOR = new Color(231, 237, 241);

	public static final int MAX_VISIBLE_ROWS = 26;

	private ManagedDoc<FuzDocument> managedDoc;

	private FuzDocument fuzDoc;

	private JTextField searchField;

	private ContactListModel contactListModel;

	private ItemList contactList;

	private EditorPanel contactListScroll;

	private JPanel headerPanel;

	private GridBagLayout headerLayout;

	private JPanel columnPanel;

	private GridBagLayout columnLayout;

	private JScrollPane listScrollPane;

	private JButton addButton;

	public PopupButton sideButton;

	private GridBagLayout buttonLayout;

	private JPanel footerPanel;

	private JPanel buttonPanel;

	private GridBagLayout bottomLayout;

	private PopupButton importButtonView;

	private JMenuItem importMenuItem;

	private JMenuItem deleteMenuItem;

	private JMenuItem pasteMenuItem;

	private Action exportAction;

	private Action importAction;

	private ContactBoardPanel boardPanel;

	private JLabel placeholderLabel;

	private SelectionWishHandler selectionHelper;

	private DetailsView detailsView;

	/**
	 * The order matters: managedDoc and fuzDoc must be set before buildLayout, and buildLayout
	 * must create contactList, addButton and the menus before buildListeners and buildActions use
	 * them, or those calls would hit null fields.
	 */
	public ContactListPanel(ManagedDoc<FuzDocument> doc) {
		this.sideButton = new PopupButton("");
		this.buttonLayout = new GridBagLayout();
		this.bottomLayout = new GridBagLayout();
		this.managedDoc = doc;
		this.fuzDoc = doc.getDoc();
		this.buildLayout();
		this.buildListeners();
		this.buildActions();
	}

	/**
	 * WHEN_FOCUSED means the Backspace binding fires only while the contact list itself has
	 * keyboard focus, not while the search field or editor is typing.
	 */
	private void buildActions() {
		// Backspace deletes the selected contacts
		this.contactList.getInputMap(WHEN_FOCUSED)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delaction");
		this.contactList.getActionMap().put("delaction", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The selection is read when the key is pressed, not when the binding is built, so
				// it always deletes whatever is selected at that moment.
				ContactActions.deleteItemWithAlert(ContactListPanel.this.managedDoc,
						ContactListPanel.this.getSelectedContacts(), true, true, ContactListPanel.this.contactList);
			}
		});
	}

	private void buildLayout() {
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		this.searchField = new JTextField();
		GuiTools.styleSearchField(this.searchField);
		this.addButton = new JButton();
		this.addButton.putClientProperty("JButton.buttonType", "segmentedTextured");
		this.addButton.putClientProperty("JButton.segmentPosition", "first");
		this.importButtonView = new PopupButton(Resources.MENU_ICON);
		this.importButtonView.putClientProperty("JButton.buttonType", "segmentedTextured");
		this.importButtonView.putClientProperty("JButton.segmentPosition", "last");
		this.importButtonView.setFocusable(false);
		// One action instance of each kind is shared by the menu button and the context menu, so
		// enabling exportAction in updateState also updates every menu item built on it.
		this.importAction = new VCardActions.ImportAction(this);
		this.exportAction = new VCardActions.ExportAction(this);
		this.deleteMenuItem = new JMenuItem(this.importAction);
		this.pasteMenuItem = new JMenuItem(this.exportAction);
		// A titled action whose title is a localized text followed by an ellipsis, opening the
		// contact import dialog for this document.
		this.importMenuItem = new JMenuItem(new TitledAction() {
			protected String getTitle() {
				return Texts.get("AusAnderemProjektImportieren") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ImportDialog.show(ImportSources.forDocument(ContactListPanel.this.fuzDoc),
						ContactListPanel.this.managedDoc, ImportKind.CONTACTS, Lists.newArrayList());
			}

		});
		this.importButtonView.getPopupMenu().add(this.deleteMenuItem);
		this.importButtonView.getPopupMenu().add(this.pasteMenuItem);
		this.importButtonView.getPopupMenu().add(new JSeparator());
		this.importButtonView.getPopupMenu().add(this.importMenuItem);
		// Preferred, minimum and maximum width are all pinned to 300 while heights come from the
		// superclass, so the layout can stretch the list vertically but never change its width.
		this.contactList = new ItemList() {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(300, super.getPreferredSize().height);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(300, super.getMinimumSize().height);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(300, super.getMaximumSize().height);
			}

		};
		this.contactListModel = new ContactListModel(this.managedDoc, this.contactList);
		this.contactList.setModelAndRenderer((ItemListModel) this.contactListModel,
				(ItemRenderer) new ContactCellRenderer());
		this.contactList.setOpaque(false);
		this.contactList.setBackground(BACKGROUND_COLOR);
		this.selectionHelper = new SelectionWishHandler(this.managedDoc, this.contactList,
				(SelectionSource) this.contactList.getSelectionSource());
		this.contactListScroll = new EditorPanel(this.managedDoc, new ContactEditorModel(this.managedDoc, this));
		this.contactListScroll.setOpaque(false);
		this.contactListScroll.footer.setActive(false);
		this.contactListScroll.titleLabel.setFont(GuiFonts.labelFont());
		// Both checks ignore the item or event passed in and depend only on the focused contact,
		// so the board is editable exactly when that contact is editable for the current user.
		this.boardPanel = new ContactBoardPanel(this.managedDoc, new EditCheck(this.managedDoc) {
			@Override
			public boolean isItemEditable(Item item) {
				return ContactListPanel.this.getSelectedContact() != null && ContactListPanel.this
						.getSelectedContact().itemEditableForCurrentUser(ContactListPanel.this.managedDoc);
			}

			@Override
			public boolean isEventEditable(Event event) {
				return ContactListPanel.this.getSelectedContact() != null && ContactListPanel.this
						.getSelectedContact().itemEditableForCurrentUser(ContactListPanel.this.managedDoc);
			}

		}, new AccessPolicy(this.managedDoc));
		this.placeholderLabel = new InfoLabel();
		this.sideButton.putClientProperty("JButton.buttonType", "square");
		this.sideButton.setFocusable(false);
		this.headerLayout = new GridBagLayout();
		this.headerPanel = new JPanel(this.headerLayout);
		this.headerPanel.setOpaque(true);
		this.headerPanel.setBackground(BACKGROUND_COLOR);
		this.columnLayout = new GridBagLayout();
		this.columnPanel = new JPanel(this.columnLayout);
		this.columnPanel.setOpaque(true);
		this.columnPanel.setBackground(ColorTools.gray(255));
		this.listScrollPane = new JScrollPane(this.contactListScroll, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.listScrollPane.setBorder(null);
		this.detailsView = new DetailsView(this.managedDoc);
		this.bottomLayout = new GridBagLayout();
		this.buttonPanel = new JPanel(this.bottomLayout);
		this.buttonPanel.setOpaque(false);
		GuiTools.addGridBag(this.buttonPanel, this.bottomLayout, this.searchField, 0, 0, 1, 1, 1.0D, 1.0D, 2,
				new Insets(0, 0, 0, 0), 17);
		GuiTools.addGridBag(this.buttonPanel, this.bottomLayout, this.addButton, 1, 0, 1, 1, 0.0D, 1.0D, 0,
				new Insets(0, 0, 0, 0), 17);
		GuiTools.addGridBag(this.buttonPanel, this.bottomLayout, this.importButtonView, 2, 0, 1,
				1, 0.0D, 1.0D, 0, new Insets(0, 0, 0, 0), 17);
		GuiTools.addGridBag(
				this.headerPanel, this.headerLayout, this.buttonPanel, 0, 0, 2, 1, 1.0D, 0.0D, 2,
				new Insets(10, 10, 10, 10), 18);

		GuiTools.addGridBag(this.headerPanel, this.headerLayout, this.contactList, 0, 1, 1, 1, 1.0D,
				1.0D, 1, new Insets(0, 0, 0, 0), 18);

		GuiTools.addGridBag(
				this.headerPanel, this.headerLayout, this.contactList.getScrollBar(), 1, 1, 1, 1, 0.0D, 1.0D, 3,
				new Insets(0, 0, 0, 0), 18);

		GuiTools.addGridBag(
				this.columnPanel, this.columnLayout, this.contactListScroll, 0, 0, 1, 1, 1.0D, 1.0D, 3,
				new Insets(0, 0, 0, 0), 18);
		GuiTools.addGridBag(
				this.columnPanel, this.columnLayout, this.boardPanel.getView(), 0, 2, 1, 2, 0.0D, 0.0D, 1,
				new Insets(15, 0, 0, 0), 12);

		GuiTools.addGridBag(
				this.columnPanel, this.columnLayout, this.detailsView, 0, 4, 1, 1, 1.0D, 0.0D, 2,
				new Insets(5, 0, 0, 0), 16);
		GuiTools.addGridBag(this,
				layout, this.headerPanel, 0, 0, 1, 1, 0.0D, 1.0D, 1, new Insets(0, 0, 0, 0), 18);
		GuiTools.addGridBag(this,
				layout,
				new Divider(Divider.Kind.DEFAULT),
				1, 0, 1, 1, 0.0D, 0.0D, 0, new Insets(0, 0, 0, 0), 18);
		GuiTools.addGridBag(this,
				layout, this.columnPanel, 2, 0, 1, 1, 1.0D, 1.0D, 1, new Insets(0, 0, 0, 0), 18);
		this.setInitialText();
		this.updateSelectionState();
		// Called after every child is added, so the minimum size equals the preferred size of the
		// whole assembled layout and the panel cannot be shrunk below it.
		this.setMinimumSize(this.getPreferredSize());
	}

	private void installDropTarget() {
		this.setDropTarget(
				new DropTarget(this, new VCardDropHandler(this, this.managedDoc) {
					public void drop(ManagedDoc doc, List<VCard> vcards) {
						// An empty drop is ignored, so dropping data that yields no vCards never
						// starts an import.
						if (!vcards.isEmpty()) {
							ContactActions.importVCards(doc, ContactListPanel.this, vcards);
						}

					}

				}));
	}

	private void buildListeners() {
		// Registers this panel for document changes; docChanged then rebuilds the list on every
		// change while the panel is showing.
		this.managedDoc.addListener(this);
		this.addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Each click creates a new blank FuzContact and hands it to addContact.
				ContactActions.addContact(ContactListPanel.this.managedDoc, new FuzContact(), ContactListPanel.this);
			}

		});
		this.importButtonView.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
				// Enablement is recomputed every time the menu opens instead of once, so
				// permission changes since the last opening are reflected; pasteMenuItem is not
				// touched here because its state comes from exportAction.
				ContactListPanel.this.deleteMenuItem.setEnabled(Permissions.canEdit(ContactListPanel.this.managedDoc));
				ContactListPanel.this.importMenuItem.setEnabled(Permissions.canEdit(ContactListPanel.this.managedDoc));
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {

			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent arg0) {

			}

		});
		this.contactList.addMouseListener(new PopupMouseAdapter() {
			public void popupRequested(MouseEvent event) {
				List<FuzContact> contacts = ContactListPanel.this.getSelectedContacts();
				// The menu is built fresh on each request and only when something is selected; a
				// right click on an empty selection shows nothing.
				if (!contacts.isEmpty()) {
					JPopupMenu popup = new JPopupMenu();
					// True only if every selected contact is editable by the current user; one
					// read-only contact disables delete, the sensitive toggle and merge.
					boolean enabled = contacts.stream().allMatch((it) -> {
						return it.itemEditableForCurrentUser(ContactListPanel.this.managedDoc);
					});
					JMenuItem deleteLabel = new JMenuItem(new AbstractAction(
							Texts.get("Loeschen")) {
						@Override
						public void actionPerformed(ActionEvent e) {
							ContactActions.deleteItemWithAlert(ContactListPanel.this.managedDoc, contacts, false, true,
									ContactListPanel.this);
						}
					});
					deleteLabel.setEnabled(enabled);
					popup.add(deleteLabel);

					JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(new AbstractAction(
							Texts.get("AlsSensibleKontaktdatenMarkieren")) {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Toggles as a group: if all contacts are already sensitive the flag
							// is cleared, otherwise it is set on all. Example: with three contacts
							// of which two are sensitive, state is false and all three become
							// sensitive.
							boolean state = contacts.stream().allMatch((it) -> {
								return it.sensitive;
							});
							// Permission is checked again at click time, since the document may
							// have changed while the menu was open.
							if (Permissions.canEditAll(ContactListPanel.this.managedDoc, contacts)) {
								ContactEdits.setSensitive(ContactListPanel.this.managedDoc, contacts, !state,
										ContactListPanel.this);
							}
						}

					});
					menuItem.setSelected(contacts.stream().allMatch((it) -> {
						return it.sensitive;
					}));
					menuItem.setEnabled(enabled && contacts.stream().allMatch((it) -> {
						return it.detailsVisibleForCurrentUser(
								ContactListPanel.this.managedDoc);
					}) && Permissions.canMarkSensitive((SerializedDoc) ContactListPanel.this.managedDoc));
					popup.add(menuItem);

					JMenu categoriesMenu = new JMenu(
							Texts.get("ZugeordneteKategorien"));
					categoriesMenu.removeAll();
					Categories.columns(ContactListPanel.this.managedDoc)
							.forEach((column) -> {
								// Each category column gets one checkbox; the category applies to
								// the whole selection, not to one contact.
								JCheckBoxMenuItem item = new JCheckBoxMenuItem(column.getName());
								item.addActionListener((event1) -> {
									// The checkbox's state after the click is passed on. Example:
									// a category held by two of three contacts shows unchecked;
									// clicking checks it, so true is passed for all three.
									ContactEdits.setCategories(ContactListPanel.this.managedDoc,
											Lists.newArrayList(contacts),
											Lists.newArrayList(new CategoryColumn[] { column }),
											item.isSelected(), ContactListPanel.this);
								});
								item.setEnabled(contacts.stream().allMatch((it) -> {
									return it
											.itemEditableForCurrentUser(ContactListPanel.this.managedDoc);
								}));
								// Checked only if every selected contact already carries this
								// category column.
								item.setSelected(contacts.stream().allMatch((it) -> {
									return it.categoriesOrAdminItem.contains(column);
								}));
								categoriesMenu.add(item);
							});
					popup.add(categoriesMenu);

					final JMenuItem exportMenuItem = new JMenuItem(ContactListPanel.this.exportAction);
					exportMenuItem.setEnabled(contacts.stream().allMatch((it) -> {
						return it.detailsVisibleForCurrentUser(ContactListPanel.this.managedDoc);
					}));
					popup.add(exportMenuItem);

					// Merge is offered only for two or more contacts that are all editable, and is
					// enabled only if all their details are visible.
					if (enabled && contacts.size() > 1) {
						JCheckBoxMenuItem mergeLabel = new JCheckBoxMenuItem(
								new AbstractAction(Texts.get("Zusammenfassen")) {
									@Override
									public void actionPerformed(ActionEvent e) {
										if (Permissions.canEditAll(ContactListPanel.this.managedDoc, contacts)) {
											ContactEdits.merge(ContactListPanel.this.managedDoc,
													contacts, ContactListPanel.this);
										}
									}

								});
						mergeLabel
								.setEnabled(contacts.stream().allMatch((it) -> {
									return it.detailsVisibleForCurrentUser(
											ContactListPanel.this.managedDoc);
								}));
						popup.add(mergeLabel);
					}
					// Coordinates come from the mouse event, so the menu opens at the click point
					// relative to the list.
					popup.show(ContactListPanel.this.contactList, event.getPoint().x,
							event.getPoint().y);
				}

			}

		});
		this.contactList.selection.addSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Deferred with invokeLater so the list has finished its own selection update
				// before the editor, board and state read the focused contact.
				SwingUtilities.invokeLater(() -> {
					FuzContact item = ContactListPanel.this.getSelectedContact();
					// With no contact the editor gets null and a false visibility flag; otherwise
					// the flag tells whether the current user may see the contact's details.
					ContactListPanel.this.contactListScroll
							.setSelection(item, item == null ? false
									: item.detailsVisibleForCurrentUser(ContactListPanel.this.managedDoc));
					// The source captures the contact from this moment, but reads the document
					// from managedDoc at each call.
					ContactListPanel.this.boardPanel.setContact(item == null ? null : new ContactSource() {
						@Override
						public FuzDocument getDocument() {
							return ContactListPanel.this.managedDoc.getDoc();
						}

						@Override
						public Contact getContact() {
							return item;
						}

					});
					ContactListPanel.this.contactListScroll.refresh();
					ContactListPanel.this.revalidate();
					ContactListPanel.this.updateState();
					ContactListPanel.this.contactList.repaint();
				});
			}

		});
		this.searchField.getDocument()
				.addDocumentListener(new DocumentChangeAdapter() {
					public void documentChanged(DocumentEvent documentevent) {
						// Surrounding whitespace is trimmed, and a blank or whitespace-only field
						// becomes null, which search treats as no term.
						String str = ContactListPanel.this.searchField.getText()
								.trim();
						if (str.isEmpty()) {
							str = null;
						}
						ContactListPanel.this.search(str);
					}

				});
		this.searchField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				// Clearing the text fires the document listener, so search(null) runs; that only
				// repaints and leaves the current selection as it is.
				ContactListPanel.this.searchField.setText("");
			}

		});
		this.sideButton.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {

			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {

			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent arg0) {

			}

		});
		this.installDropTarget();
	}

	// Selects the best matching contact once at least two characters are entered
	public void search(String term) {
		// Terms shorter than two characters, and null, skip matching and only repaint. Example:
		// typing "a" changes nothing, typing "an" selects a match.
		if (term != null && term.length() >= 2) {
			MatchQuality bestQuality = MatchQuality.NONE;
			List<FuzContact> matches = new ArrayList<FuzContact>();
			FuzContact someContact = null;
			// Only contacts visible to the current user are searched, so hidden contacts can never
			// be selected this way.
			for (FuzContact contact : Iterables.filter(
					this.fuzDoc.content.addressBook.items, (given) -> {
						return given
								.itemVisibleForCurrentUser(this.managedDoc);
					})) {
				MatchQuality quality = contact.search(term,
						this.managedDoc.getDoc());
				// Strictly better is required, so among equally good matches the first one met in
				// address book order wins.
				if (quality.isBetterThan(bestQuality)) {
					someContact = contact;
					bestQuality = quality;
				}
				if (quality.isBetterThan(MatchQuality.NONE)) {
					matches.add(
							contact);
				}
			}

			if (bestQuality.isBetterThan(MatchQuality.NONE)) {
				int rowIndex = -1;
				for (int index = 0; index < this.contactListModel
						.getSize(); index++) {
					// Rows are matched by identity, not equals; if the best contact is not in the
					// list model, rowIndex stays -1 and nothing is selected.
					if (this.contactListModel.getElementAt(index) == someContact) {
						rowIndex = index;
						break;
					}
				}

				if (rowIndex >= 0 && rowIndex < this.contactListModel
						.getSize()) {
					this.contactList.selection.selectIndex(rowIndex);
					this.contactList.setSelectedIndices(this.contactList.rowRange(rowIndex, 0));
				}
			}
		}

		this.repaint();
	}

	public FuzContact getSelectedContact() {
		// Uses the focus index rather than the whole selection, so with several rows selected this
		// returns the focused one; -1 or an index beyond the model gives null.
		int selectedRow = this.contactList.getRowSelection().getFocusIndex();
		if (selectedRow >= 0 && selectedRow < this.contactListModel.getSize()) {
			return this.contactListModel.getElementAt(selectedRow);
		}
		return null;
	}

	/**
	 * Never returns null; an empty selection gives an empty list, and indices whose element is
	 * null are skipped.
	 */
	public ArrayList<FuzContact> getSelectedContacts() {
		ArrayList<FuzContact> contacts = new ArrayList<FuzContact>();
		for (Integer idx : this.contactList.selection.getSelectedIndices()) {
			FuzContact contact = this.contactListModel.getElementAt(idx);
			if (contact != null) {
				contacts.add(
						contact);
			}
		}

		return contacts;
	}

	/**
	 * Contacts not found in the model (indexOf below 0) are silently dropped; the rest are
	 * selected in the order given.
	 */
	public void setContacts(List<FuzContact> contacts) {
		List<Integer> rows = new ArrayList<Integer>();
		for (FuzContact contact : contacts) {
			int idx = this.contactListModel.indexOf(contact);
			if (idx >= 0) {
				rows.add(Integer.valueOf(idx));
			}
		}

		this.contactList.selection.selectIndices(rows);
		this.contactList.applySelection(rows);
	}

	/**
	 * The scroll bar UI and colours are set again on every call, each time with a new
	 * ListScrollBarUI instance.
	 */
	public void updateSelectionState() {
		this.contactList.getScrollBar().setUI(new ListScrollBarUI());
		this.contactList.getScrollBar().setBackground(BACKGROUND_COLOR);
		this.contactList.getScrollBar().setOpaque(true);
		// The selection is captured as contacts before clear(), so setContacts can look them up
		// again by object rather than by stale row numbers.
		ArrayList<FuzContact> selectedContacts = this.getSelectedContacts();
		this.contactListModel.clear();
		if (selectedContacts != null && !selectedContacts.isEmpty()) {
			this.setContacts(selectedContacts);
		}

		// When the lowest selected row is 0 and the model has more than one row, the first row the
		// model reports as selected becomes the selection; any other lowest index clears the
		// selection.
		if (this.contactList.selection.getMinSelectionIndex() == 0) {
			if (this.contactListModel.getSize() > 1) {
				for (int index = 0; index < this.contactListModel.getSize(); index++) {
					if (this.contactListModel.isSelectedIndex(index)) {
						this.contactList.selection.selectIndex(index);
						break;
					}
				}
			}
		} else {
			this.contactList.selection.clearSelection();
		}

		// updateState runs after the selection is settled so enablement reflects the restored
		// selection, then the board refreshes.
		this.updateState();
		this.boardPanel.refresh();
	}

	public void updateState() {
		FuzContact contact = this.getSelectedContact();
		this.addButton.setEnabled(Permissions.canEdit(this.managedDoc));
		// Export needs a focused contact, and every selected contact must have details visible to
		// the current user; one hidden contact disables it.
		this.exportAction.setEnabled(contact != null && this.getSelectedContacts().stream().allMatch((it) -> {
			return it.detailsVisibleForCurrentUser(this.managedDoc);
		}));
		// With no focused contact the placeholder text is cleared and the editor's enabled state
		// is left as it was; otherwise the editor is enabled only if the contact is both editable
		// and visible.
		if (contact == null) {
			this.placeholderLabel.setText("");
		} else {
			this.contactListScroll
					.setEnabled(contact.itemEditableForCurrentUser(this.managedDoc)
							&& contact.detailsVisibleForCurrentUser(this.managedDoc));
		}

		// Visible only when a contact is focused and every selected contact is editable; this
		// check passes fuzDoc, while the others pass managedDoc.
		this.sideButton.setVisible(contact != null && this.getSelectedContacts().stream().allMatch((it) -> {
			return it.itemEditableForCurrentUser(this.fuzDoc);
		}));
		// The details view receives the focused contact, or null when nothing is focused.
		this.detailsView.showContact(contact);
		boolean flag = contact != null && Permissions.canEditContact(this.managedDoc, contact);
		this.boardPanel.setEnabled(flag);
	}

	/**
	 * Button labels are fixed strings here; the side button gets three spaces rather than an empty
	 * text.
	 */
	public void setInitialText() {
		this.addButton.setText("+");
		this.sideButton.setText("   ");
		this.boardPanel.setText();
	}

	public void setSelectedIndices(List<Integer> indices) {
		this.contactList.setSelectedIndices(indices);
	}

	public void applySelection(List<Integer> rows) {
		this.contactList.applySelection(rows);
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Changes that arrive while the panel is not on screen are ignored, so the list is not
		// rebuilt or reselected until the next change that arrives while it is showing.
		if (this.isShowing()) {
			this.updateSelectionState();
			// Only wishes of type ContactSelectionWish are applied, after updateSelectionState has
			// rebuilt the list, so the wish is not overwritten by the restored selection.
			this.selectionHelper.applySelectionWish(event.request.selectionWish, ContactSelectionWish.class);
			// The instanceof test already excludes null; when editing is requested the name field
			// takes focus and its text is selected so typing replaces the whole name.
			if (event.request.selectionWish != null && event.request.selectionWish instanceof ContactSelectionWish
					&& ((ContactSelectionWish) event.request.selectionWish).startEditing) {
				this.contactListScroll.nameField.requestFocusInWindow();
				this.contactListScroll.nameField.selectAll();
			}
		}
	}

	/**
	 * Returns the document passed to the constructor, which this panel listens to and edits.
	 */
	@Override
	public ManagedDoc<FuzDocument> getManagedDoc() {
		return this.managedDoc;
	}
}
