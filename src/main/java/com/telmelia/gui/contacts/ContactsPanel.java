/*
 * Swing view with a fixed-width contact list on the left and, on the right, an editor for the
 * selected contact, its blocking-times panel and a rights panel. The constructor builds every
 * component first, then wires listeners and the Backspace key binding, because those steps use the
 * components. Table selection changes are pushed into the editor and blocking-times panel on the
 * event thread. Each change is followed by a button-state update. Document change events reload
 * the list while the panel is showing, keep the previous selection and then apply any
 * ContactFocusWish. Typing in the search field selects and scrolls to the best-matching accessible
 * contact.
 */
package com.telmelia.gui.contacts;

import com.telmelia.calendarevents.CalendarEventEditor;
import com.telmelia.calendarevents.ContactSearcher;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ContactActions;
import com.telmelia.controller.ContactActions2;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.VCardActions;
import com.telmelia.controller.transfer.TransferDialogs;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.calendar.blockingtimes.BlockingTimesPanel;
import com.telmelia.gui.calendar.blockingtimes.BlockingTimesSource;
import com.telmelia.gui.status.RightsPanel;
import com.telmelia.resources.ResourceIcons;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.AquaGUIScrollBarUI;
import com.selrenix.GUITools.UIs.Aqua.AquaUnifiedToolbarSeperator;
import com.selrenix.rest.DataView;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.DnD.VCardDropListener;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.gui.editor.ItemEditorPanel;
import com.selrenix.rest.gui.selection.SelectionWishHandler;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.InfoLabel;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.gui.buttons.MenuButton;
import com.selrenix.tools.swing.mouse.PopupMouseAdapter;
import com.selrenix.tools.gui.panels.ViewPanel;
import com.selrenix.xtable.xtable.XTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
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
import javax.swing.JComponent;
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

public class ContactsPanel extends JPanel implements DataView, DocChangeListener, ShownView<ManagedDoc<FuzDocument>>, ViewPanel
{

	/**
	 * Shared by the table, the table panel and the table's scroll bar so the whole list column
	 * uses one background.
	 */
	public static final Color backgroundColor = new Color(231, 237, 241);
	public static final int rowHeight = 26;

	/**
	 * Both references are fixed at construction; document is the FuzDocument mdoc held at that
	 * moment and is used by search, the import action and updateButtons.
	 */
	private ManagedDoc<FuzDocument> mdoc;
	private FuzDocument document;

	private JTextField searchField;

	private ContactListModel contactModel;
	private XTable contactTable;

	private ItemEditorPanel contactDetails;
	private JPanel tablePanel;
	private GridBagLayout tableLayout;
	private JPanel detailsPanel;
	private GridBagLayout detailsLayout;
	private JScrollPane detailsScroll;

	private JButton addButton;
	private GridBagLayout spareLayout = new GridBagLayout();
	private JPanel sparePanel;

	private GridBagLayout toolbarLayout = new GridBagLayout();
	private JPanel toolbarPanel;

	private MenuButton menuButton;
	private JMenuItem importMenuItem;
	private JMenuItem addMenuItem;
	private JMenuItem exportMenuItem;
	private Action addAction;
	private Action exportAction;
	private BlockingTimesPanel blockingTimesPanel;
	private JLabel emptyLabel;

	/**
	 * Shown only while a contact is selected and every selected contact is editable in the
	 * document, as decided in updateButtons.
	 */
	public MenuButton actionsButton = new MenuButton("");

	private RightsPanel extraPanel;

	/**
	 * Applies the SelectionWish carried by document change events to contactTable's selection.
	 */
	private SelectionWishHandler selectionHandler;

	/**
	 * Order matters: buildLayout creates the table, buttons and panels that addListeners and
	 * bindDeleteKey dereference, so reversing the calls would fail on null fields.
	 */
	public ContactsPanel(ManagedDoc<FuzDocument> mdoc)
	{
		this.mdoc = mdoc;
		this.document = mdoc.getDocument();

		buildLayout();
		addListeners();

		bindDeleteKey();
	}

	/**
	 * Backspace deletes every selected contact, but only while the table itself has keyboard
	 * focus; it passes true, true and the table as the last argument, while the popup menu's
	 * delete passes false, true and this panel.
	 */
	private void bindDeleteKey()
	{
		contactTable.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delaction");
		contactTable.getActionMap().put("delaction", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ContactActions2.deleteContacts(ContactsPanel.this.mdoc, getSelectedContacts(), true, true,
						contactTable);
			}
		});
	}

	/**
	 * Three columns: the list panel with no horizontal weight, a vertical separator, and the
	 * details panel with weight 1, so extra width always goes to the details side.
	 */
	private void buildLayout()
	{
		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(gbl);

		searchField = new JTextField();
		GridBagHelper.initTextField(searchField);

		addButton = new JButton();
		// The Aqua client properties mark addButton as the first and menuButton as the last
		// segment, so the two render as one joined control.
		addButton.putClientProperty("JButton.buttonType", "segmentedTextured");
		addButton.putClientProperty("JButton.segmentPosition", "first");
		menuButton = new MenuButton(ResourceIcons.settings49);

		menuButton.putClientProperty("JButton.buttonType", "segmentedTextured");
		menuButton.putClientProperty("JButton.segmentPosition", "last");

		// Not focusable, so clicking it leaves keyboard focus where it is, for example in the
		// search field.
		menuButton.setFocusable(false);

		addAction = new VCardActions.ImportVCardAction(this);
		exportAction = new VCardActions.ExportVCardAction(this);

		addMenuItem = new JMenuItem(addAction);
		exportMenuItem = new JMenuItem(exportAction);

		// Opens the transfer dialog for importing contacts, with an empty list as the last
		// argument.
		importMenuItem = new JMenuItem(new LabelAction()
		{
			@Override
			protected String getLabel()
			{
				return Translator.translate("AusAnderemProjektImportieren") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				TransferDialogs.showImport(FuzWindowController.getWindow(document), mdoc, TransferType.CONTACTS,
						Lists.newArrayList());
			}
		});

		menuButton.getPopupMenu().add(addMenuItem);
		menuButton.getPopupMenu().add(exportMenuItem);
		menuButton.getPopupMenu().add(new JSeparator());
		menuButton.getPopupMenu().add(importMenuItem);

		// All three size queries return a width of 300 while keeping the superclass height, so the
		// grid layout can neither widen nor shrink the list.
		contactTable = new XTable()
		{
			@Override
			public Dimension getPreferredSize()
			{
				return new Dimension(300, super.getPreferredSize().height);
			}

			@Override
			public Dimension getMinimumSize()
			{
				return new Dimension(300, super.getMinimumSize().height);
			}

			@Override
			public Dimension getMaximumSize()
			{
				return new Dimension(300, super.getMaximumSize().height);
			}
		};
		// The model is built with the table it belongs to, so the table must exist before this
		// line.
		contactModel = new ContactListModel(mdoc, contactTable);
		contactTable.setModelAndRenderer(contactModel, new ContactRenderer());
		contactTable.setOpaque(false);
		contactTable.setBackground(backgroundColor);

		selectionHandler = new SelectionWishHandler(mdoc, contactTable, contactTable.getSelectionTarget());

		contactDetails = new ItemEditorPanel(mdoc, new ContactEditor(mdoc, this));
		contactDetails.setOpaque(false);
		contactDetails.controls.setActive(false);
		contactDetails.titleLabel.setFont(AppFonts.getLight28());

		// Both checks read the currently selected contact on every call, so calendar and event
		// editing follow the table selection and are refused when nothing is selected.
		blockingTimesPanel = new BlockingTimesPanel(mdoc, new CalendarEventEditor(mdoc)
		{

			@Override
			public boolean canEditCalendar(CalendarBase cal)
			{
				return getSelectedContact() != null && getSelectedContact().isEditable(mdoc);
			}

			@Override
			public boolean canEditEvent(CalendarEvent e)
			{
				return getSelectedContact() != null && getSelectedContact().isEditable(mdoc);
			}
		}, new ContactSearcher(mdoc));

		emptyLabel = new InfoLabel();

		actionsButton.putClientProperty("JButton.buttonType", "square");
		actionsButton.setFocusable(false);

		tableLayout = new GridBagLayout();
		tablePanel = new JPanel(tableLayout);
		tablePanel.setOpaque(true);
		tablePanel.setBackground(backgroundColor);

		detailsLayout = new GridBagLayout();
		detailsPanel = new JPanel(detailsLayout);
		detailsPanel.setOpaque(true);
		detailsPanel.setBackground(ColorUtils.gray(0xff));

		// Horizontal scrolling is disabled, so the editor is fitted to the viewport width and only
		// scrolls vertically.
		detailsScroll = new JScrollPane(contactDetails, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		detailsScroll.setBorder(null);

		extraPanel = new RightsPanel(mdoc);

		toolbarLayout = new GridBagLayout();
		toolbarPanel = new JPanel(toolbarLayout);
		toolbarPanel.setOpaque(false);
		// Only the search field has horizontal weight, so it absorbs the toolbar's extra width
		// while the two buttons keep their preferred size.
		GridBagHelper.addComponent(toolbarPanel, toolbarLayout, searchField, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(toolbarPanel, toolbarLayout, addButton, 1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(toolbarPanel, toolbarLayout, menuButton, 2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

		// The toolbar spans two columns so it covers both the table and the table's scroll bar
		// placed beside it.
		GridBagHelper.addComponent(tablePanel, tableLayout, toolbarPanel, 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(tablePanel, tableLayout, contactTable, 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(tablePanel, tableLayout, contactTable.getScrollBar(), 1, 1, 1, 1, 0, 1, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(detailsPanel, detailsLayout, contactDetails, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		// Blocking times start at row 2 and span two rows; the rights panel sits below at row 4,
		// anchored to the bottom-left.
		GridBagHelper.addComponent(detailsPanel, detailsLayout, blockingTimesPanel.getPanel(), 0, 2, 1, 2, 0.0, 0.0,
				GridBagConstraints.BOTH, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHEAST);
		GridBagHelper.addComponent(detailsPanel, detailsLayout, extraPanel, 0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0), GridBagConstraints.SOUTHWEST);

		GridBagHelper.addComponent(this, gbl, tablePanel, 0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, new AquaUnifiedToolbarSeperator(
				AquaUnifiedToolbarSeperator.orientation.vertical), 1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, detailsPanel, 2, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);

		// Labels are set before refresh, which then selects a row and calls updateButtons with the
		// components already built.
		resetButtons();
		refresh();

		// The minimum size is frozen to the preferred size reached after the first refresh, so the
		// layout cannot shrink below it.
		setMinimumSize(getPreferredSize());
	}

	/**
	 * Dropping vCards anywhere on the panel imports them into mdoc; a drop with an empty list does
	 * nothing.
	 */
	private void addDropTarget()
	{
		setDropTarget(new DropTarget(this, new VCardDropListener(this, mdoc)
		{
			public void vCardsDropped(ManagedDoc mdoc, List<VCard> vCards)
			{
				if (!vCards.isEmpty())
				{
					ContactActions2.addImportedContacts(mdoc, ContactsPanel.this, vCards);
				}
			}
		}));
	}

	private void addListeners()
	{
		mdoc.addDocChangeListener(this);

		addButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Each click starts creation of a new, empty FuzContact.
				ContactActions2.createContact(mdoc, new FuzContact(), ContactsPanel.this);
			}
		});

		// Enabled states are computed when the menu opens, so they reflect the edit rights at that
		// moment rather than at construction.
		menuButton.getPopupMenu().addPopupMenuListener(new PopupMenuListener()
		{
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				addMenuItem.setEnabled(RightsCtrl.canEditDocument(mdoc));
				importMenuItem.setEnabled(RightsCtrl.canEditDocument(mdoc));
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e)
			{
			}
		});

		contactTable.addMouseListener(new PopupMouseAdapter()
		{
			// Builds a fresh menu on each popup trigger; with no selected contacts nothing is
			// shown. The selection is captured once, so every menu action works on the contacts
			// selected when the menu opened.
			public void showPopup(MouseEvent e)
			{
				final List<FuzContact> selectedContacts = getSelectedContacts();

				if (!selectedContacts.isEmpty())
				{
					JPopupMenu pm = new JPopupMenu();

					// Computed once and reused to enable delete and to decide whether merging is
					// offered.
					boolean editable = selectedContacts.stream().allMatch( c -> c.isEditable(mdoc) );
					
					JMenuItem deleteItem = new JMenuItem( new AbstractAction(Translator.translate("Loeschen"))
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							ContactActions2.deleteContacts(mdoc, selectedContacts, false, true, ContactsPanel.this);
						}
					});
					deleteItem.setEnabled(editable);
					pm.add(deleteItem);
					JCheckBoxMenuItem sensibleItem = new JCheckBoxMenuItem(
							new AbstractAction(Translator.translate("AlsSensibleKontaktdatenMarkieren"))
							{
								@Override
								public void actionPerformed(ActionEvent e)
								{
									// Toggles as a group: if every selected contact is sensitive
									// all are cleared, otherwise all are marked; e.g. 3 selected
									// with 2 sensitive gives allSensible false, so all three
									// become sensitive. Write access is checked again at click
									// time.
									boolean allSensible = selectedContacts.stream().allMatch( c -> c.sensitive );
									if (RightsCtrl.checkItemsWritable(mdoc, selectedContacts))
									{
										ContactActions.setContactsSensitive(mdoc, selectedContacts, !allSensible,
												ContactsPanel.this);
									}
								}
							});
					// Shown checked only when every selected contact is already sensitive.
					sensibleItem.setSelected(selectedContacts.stream().allMatch( c -> c.sensitive ));
					// Needs all three: every contact editable, every contact accessible, and
					// sensitive contacts allowed for this document.
					sensibleItem.setEnabled(editable
							&& selectedContacts.stream().allMatch( c -> c.isAccessible(mdoc) ) && RightsCtrl.isSensitiveContactsAllowed(mdoc));
					pm.add(sensibleItem);

					// -------- sub menu for categories ---------
					JMenu categoriesMenu = new JMenu(Translator.translate("ZugeordneteKategorien"));
					categoriesMenu.removeAll();

					// One checkbox per category column, checked only if every selected contact
					// already has that category.
					ColumnActions.getCategoryColumns(mdoc.getDocument()).forEach(col -> {

						final JCheckBoxMenuItem mi = new JCheckBoxMenuItem(col.getName());
						// mi.isSelected() is read after Swing has toggled the box, so it is the
						// new state: with 2 of 3 contacts in the category the box starts
						// unchecked, the click makes it checked, and the category is added to all
						// three.
						mi.addActionListener(ev -> {
							ContactActions.changeContactCategories(mdoc, Lists.newArrayList(selectedContacts),
									Lists.newArrayList(col), mi.isSelected(),
									ContactsPanel.this);
						});

						mi.setEnabled(selectedContacts.stream().allMatch( c -> c.isEditable(mdoc) ));
						boolean selected = selectedContacts.stream().allMatch( c -> c.categoriesOrAdminItem.contains(col) );
						
						mi.setSelected( selected );
						
						categoriesMenu.add(mi);
					});
					pm.add(categoriesMenu);

					// A new item built on the shared export action, since one menu item cannot sit
					// in two menus at once.
					JMenuItem exportMenuItemLocal = new JMenuItem(exportAction);
					exportMenuItemLocal.setEnabled(selectedContacts.stream().allMatch( c -> c.isAccessible(mdoc) ));
					pm.add(exportMenuItemLocal);

					// Merging is offered only for two or more selected contacts that are all
					// editable; write access is checked again when it is clicked.
					if (editable && selectedContacts.size() > 1)
					{
						final JCheckBoxMenuItem mergeItem = new JCheckBoxMenuItem(new AbstractAction(
								Translator.translate("Zusammenfassen"))
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								if (RightsCtrl.checkItemsWritable(mdoc, selectedContacts))
								{
									ContactActions.mergeContacts(mdoc, selectedContacts, ContactsPanel.this);
								}
							}
						});
						mergeItem.setEnabled(selectedContacts.stream().allMatch( c -> c.isAccessible(mdoc)));
						pm.add(mergeItem);
					}

					// Opens at the mouse position within the table.
					pm.show(contactTable, e.getPoint().x, e.getPoint().y);
				}
			}
		});

		// Listen for Selection Changes
		contactTable.rowSelection.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Runs later on the event thread, so it reads the selection as it stands after the
				// current event has been handled; each change queues its own update.
				SwingUtilities.invokeLater(() -> {

					FuzContact selContact = getSelectedContact();
					// The second argument is whether the contact is accessible; with no selection
					// it is false.
					contactDetails.setItem(selContact, selContact == null ? false : selContact
							.isAccessible(mdoc));
					// With no selection the provider is null; otherwise a source is built that
					// returns the document and the contact captured here.
					blockingTimesPanel.setProvider( selContact == null ? null : new BlockingTimesSource() {

						@Override
						public FuzDocument getDocument()
						{
							return mdoc.getDocument();
						}

						@Override
						public Contact getContact()
						{
							return selContact;
						}

					});
					// Revalidation follows the editor refresh because showing a different contact
					// can change the editor's size.
					contactDetails.refreshView();
					revalidate();
					updateButtons();
					contactTable.repaint();
				});
			}
		});

		searchField.getDocument().addDocumentListener(new DocumentAdapter()
		{
			@Override
			public void documentChanged(DocumentEvent e)
			{
				// Whitespace-only text becomes null, which search treats as no query and only
				// repaints.
				String str = searchField.getText().trim();
				if (str.isEmpty())
					str = null;
				search(str);
			}
		});

		searchField.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// Clearing the text fires the document listener again, so losing focus ends in
				// search(null).
				searchField.setText("");
			}
		});

		actionsButton.getPopupMenu().addPopupMenuListener(new PopupMenuListener()
		{

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e)
			{
			}

		});

		// add DnD listener
		addDropTarget();
	}

	/**
	 * Searches only for queries of at least two characters; shorter or null queries leave the
	 * selection alone and just repaint. When a match exists, its row is selected and scrolled into
	 * view.
	 */
	public void search(String highlightString)
	{
		if (highlightString != null && highlightString.length() >= 2)
		{
			SearchResult bestResult = SearchResult.NO_MATCH;
			List<Contact> matchingItems = new ArrayList<>();
			Contact bestItem = null;

			// Only contacts accessible in mdoc are scored; bestItem changes only when a result
			// beats the best so far.
			for (FuzContact item : Iterables.filter(document.content.addressBook.items, contact -> contact.isAccessibleIn(mdoc))) {
				SearchResult sr = item.match(highlightString, mdoc.getDocument());
				if (sr.isBetterThan(bestResult))
				{
					bestItem = item;
					bestResult = sr;
				}
				if (sr.isBetterThan(SearchResult.NO_MATCH))
				{
					matchingItems.add(item);
				}
			}

			// With no match at all the current selection is kept.
			if (bestResult.isBetterThan(SearchResult.NO_MATCH)) {
				int indexToSelect = -1;
				// Finds the row by reference, not equality; if the best contact is not listed in
				// the model the index stays -1 and nothing is selected.
				for (int i = 0; i < contactModel.getRowCount(); i++) {
					if (contactModel.contactAt(i) == bestItem) {
						indexToSelect = i;
						break;
					}
				}
				if (indexToSelect >= 0 && indexToSelect < contactModel.getRowCount()) {
					contactTable.rowSelection.setSelectedIndex(indexToSelect);
					contactTable.scrollToVisible(contactTable.getCellBounds(indexToSelect, 0));
				}
			}
		}
		this.repaint();

	}

	/**
	 * Returns null when the selection model reports no row (a negative index) or an index past the
	 * model's last row.
	 */
	public FuzContact getSelectedContact()
	{
		int selIndex = contactTable.getRowSelectionModel().getSelectedIndex();
		if (selIndex >= 0 && selIndex < contactModel.getRowCount())
			return contactModel.contactAt( selIndex );
		else
			return null;
	}

	@Override
	public ManagedDoc<FuzDocument> getShownObject()
	{
		return mdoc;
	}

	/**
	 * Never returns null; rows for which contactAt yields null are skipped, so the list can be
	 * shorter than the selected row count.
	 */
	public ArrayList<FuzContact> getSelectedContacts()
	{
		ArrayList<FuzContact> contacts = new ArrayList<>();
		for (Integer selIndex : contactTable.rowSelection.getSelectedRows() )
		{
			FuzContact c = contactModel.contactAt( selIndex );
			if (c != null)
				contacts.add( c );
		}
		return contacts;
	}

	/**
	 * Contacts the model no longer contains (negative index) are dropped; the remaining rows are
	 * set as the selection and then also added through the table.
	 */
	public void selectContacts(List<FuzContact> contacts)
	{
		List<Integer> indices = new ArrayList<>();
		for (FuzContact c : contacts)
		{
			int index = contactModel.indexOfContact(c);
			if (index >= 0)
				indices.add(index);
		}
		contactTable.rowSelection.setSelectedIndexes(indices);
		contactTable.addRowsToSelection(indices);
	}

	/**
	 * The scroll bar UI and colours are reapplied on every refresh. The selection is captured as
	 * contacts before reload, because reloading can move rows, and is restored by looking each
	 * contact up again afterwards.
	 */
	public void refresh()
	{
		contactTable.getScrollBar().setUI(new AquaGUIScrollBarUI());
		contactTable.getScrollBar().setBackground(backgroundColor);
		contactTable.getScrollBar().setOpaque(true);

		ArrayList<FuzContact> oldSelectedContacts = getSelectedContacts();

		contactModel.reload();

		if (oldSelectedContacts != null && !oldSelectedContacts.isEmpty())
		{
			selectContacts(oldSelectedContacts);
		}

		// If nothing could be restored, the first selectable row is chosen; e.g. with row 0 not
		// selectable and row 1 selectable, row 1 is picked.
		if (contactTable.rowSelection.getSelectedCount() == 0)
		{
			// Applies only with more than one row, so a list of exactly one row is left without a
			// selection.
			if (contactModel.getRowCount() > 1)
			{
				for (int i = 0; i < contactModel.getRowCount(); i++)
				{
					if (contactModel.isRowSelectable(i))
					{
						contactTable.rowSelection.setSelectedIndex(i);
						break;
					}
				}
			}
		}
		else
		{
			// A restored selection is revalidated against the reloaded model instead of being
			// replaced.
			contactTable.rowSelection.revalidateSelection();
		}
		updateButtons();

		blockingTimesPanel.refresh();
	}

	/**
	 * Derives every control's state from the current selection and rights, so it must run after
	 * any change to either.
	 */
	public void updateButtons()
	{
		FuzContact c = getSelectedContact();
		addButton.setEnabled(RightsCtrl.canEditDocument(mdoc));

		// Export needs at least one selection and every selected contact to be accessible.
		exportAction.setEnabled( c != null && getSelectedContacts().stream().allMatch( cont -> cont.isAccessible(mdoc) ) );

		// With no selection the editor's enabled state is left as it was; only the info label is
		// cleared.
		if (c == null)
		{
			emptyLabel.setText("");
		}
		else
		{
			contactDetails.setEnabled(c.isEditable(mdoc) && c.isAccessible(mdoc) );
		}

		actionsButton.setVisible(c != null && getSelectedContacts().stream()
				.allMatch( cont -> cont.isEditableIn(document) ));
		extraPanel.setRights(c);

		// The blocking-times panel is editable only when a contact is selected and RightsCtrl
		// allows writing it.
		boolean contactEditable = c != null && RightsCtrl.isItemWritableIn(mdoc, c);
		blockingTimesPanel.setEditable(contactEditable);

	}

	/**
	 * Sets the static button texts and lets the blocking-times panel update its own labels.
	 */
	public void resetButtons()
	{
		addButton.setText("+");
		actionsButton.setText("   ");
		blockingTimesPanel.updateLabels();
	}

	public void selectRows(List<Integer> indices)
	{
		contactTable.selectRows(indices);
	}

	public void addRowsToSelection(List<Integer> indices)
	{
		contactTable.addRowsToSelection(indices);
	}

	/**
	 * Events arriving while the panel is not showing are ignored here.
	 */
	@Override
	public void docChanged(DocChangeEvent event) {
		if (this.isShowing()) {
			// The list is reloaded first so the row named by the selection wish exists in the
			// model before the handler applies it.
			refresh();
			selectionHandler.applySelectionWish(event.details.selectionWish,
					ContactFocusWish.class);
			if (event.details.selectionWish != null
					&& event.details.selectionWish instanceof ContactFocusWish) {
				ContactFocusWish adbwish = (ContactFocusWish) event.details.selectionWish;
				if (adbwish.focusNameField) {
					// Focusing and then selecting all lets the next keystroke replace the whole
					// name.
					contactDetails.nameField.requestFocusInWindow();
					contactDetails.nameField.selectAll();
				}
			}

		}
	}

	@Override
	public ManagedDoc<FuzDocument> getShown()
	{
		return mdoc;
	}

}
