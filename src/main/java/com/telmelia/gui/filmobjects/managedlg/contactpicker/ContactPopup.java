/*
 * Shows an undecorated popup for choosing a contact for the owning ContactPanel. Three action
 * buttons (new contact, import from the system address book, open all contacts) sit above a list
 * of the document's visible contacts. refreshContacts fills the list, puts contacts of the panel's
 * preferred category first, and sizes and places the window at anchorPoint, so the anchor should
 * be set before that call. A click, Enter or Space on a row passes through selectContact to the
 * ContactSelectionListener. Up and Down walk a chain from the buttons into the list, and the
 * window hides itself when it loses focus.
 */
package com.telmelia.gui.filmobjects.managedlg.contactpicker;

import com.telmelia.controller.ContactActions2;
import com.telmelia.contactloader.ContactLoader;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.settings.ProgramSettings;
import com.selrenix.rest.DataView;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.comparators.ContactComparator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.gui.MenuSeparatorUI;
import com.selrenix.tools.gui.buttons.MenuItemUIForButtons;
import com.selrenix.tools.gui.icons.CheckMarkIcon;
import com.selrenix.tools.windows.WindowUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.icon.EmptyIcon;

public class ContactPopup extends JWindow implements DataView {

	/**
	 * Document wrapper, handed to the import dialog and used to find the owner frame for the
	 * all-contacts window.
	 */
	private ManagedDoc<FuzDocument> managedDoc;

	/**
	 * Taken once in the constructor; refreshContacts reads the address book from it.
	 */
	private FuzDocument document;
	private ContactPanel contactPanel;

	private Window ownerWindow;

	private JList contactList;
	private DefaultListModel listModel;
	private ContactCellRenderer listRenderer;

	private JScrollPane scrollPane;

	private JSeparator separator = new JSeparator() ;
	
	JToggleButton newContactButton;
	JToggleButton importButton;
	private JToggleButton allContactsButton;
	/**
	 * Never added to the layout. It is selected while a list row is highlighted so that the shared
	 * ButtonGroup deselects the three visible buttons.
	 */
	private JToggleButton confirmButton;

	/**
	 * Screen point that refreshContacts passes to placeWindow; it stays at (0,0) until
	 * setAnchorPoint is called.
	 */
	private Point anchorPoint=new Point(0,0);

	/**
	 * Contact currently assigned in the panel. The renderer draws a check mark beside it, and
	 * selectContact compares picks against it by identity.
	 */
	private Contact selectedContact = null;
	
	private ContactSelectionListener changeListener;

	/**
	 * buildLayout must run first, because bindActions and bindKeys attach to the buttons and the
	 * list it creates. The panel has to be inside a window already, since that window becomes the
	 * popup's owner.
	 */
	public ContactPopup(ContactPanel manageDlgContactPnl, ManagedDoc<FuzDocument> ctrl, ContactSelectionListener contactChangedListener) {
		super(SwingUtilities.getWindowAncestor(manageDlgContactPnl));
		this.ownerWindow = SwingUtilities.getWindowAncestor(manageDlgContactPnl);

		contactPanel = manageDlgContactPnl;

		this.managedDoc = ctrl;
		this.document = ctrl.getDocument();

		this.changeListener = contactChangedListener;
		
		buildLayout();
		bindActions();

		WindowUtils.decorate(this, true) ;
		bindKeys();
	}

	/**
	 * Stacks the rows top to bottom: new, import, all contacts, separator, list. Only the scroll
	 * pane has vertical weight, so it takes any extra height.
	 */
	private void buildLayout() {
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		GridBagHelper.initWindow(this);

		listModel = new DefaultListModel();
		listRenderer = new ContactCellRenderer();
		contactList = new JList<>(listModel);

		contactList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With a fixed height, the list's preferred height is rows × 22; for example 10 rows give
		// 220, the figure refreshContacts starts from.
		contactList.setFixedCellHeight(22);

		contactList.setCellRenderer(listRenderer);

		scrollPane = new JScrollPane(contactList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(null);

		newContactButton = new JToggleButton();
		importButton = new JToggleButton();
		allContactsButton = new JToggleButton();
		confirmButton = new JToggleButton();
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(newContactButton);
		// The import button joins the group only when it is also laid out below, so the selection
		// cycle skips it when no address book is available.
		if (PlatformUtils.isAddressBookAvailable()) bg.add(importButton);
		bg.add(allContactsButton);
		bg.add(confirmButton);

		newContactButton.setUI(new MenuItemUIForButtons());
		importButton.setUI(new MenuItemUIForButtons());
		allContactsButton.setUI(new MenuItemUIForButtons());
		separator.setUI(new MenuSeparatorUI());
		separator.setBackground(UIManager.getColor("MenuItem.background"));

		GridBagHelper.addComponent(this, gbl, newContactButton, 0,0,1,1, 1,0,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		if (PlatformUtils.isAddressBookAvailable()) {
			GridBagHelper.addComponent(this, gbl, importButton, 0,1,1,1, 1,0,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		}
		GridBagHelper.addComponent(this, gbl, allContactsButton, 0,2,1,1, 1,0,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, separator, 0, 3, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, scrollPane, 0,4,1,1, 1,1,GridBagConstraints.BOTH,new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);

		updateTexts();
	}

	/**
	 * The root pane's Down and Up act for any focused child. The list overrides Up itself: on row
	 * 0 it leaves the list for the buttons, and on any other row it runs the list's own
	 * select-previous-row action.
	 */
	private void bindKeys() {
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
		getRootPane().getActionMap().put("down", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				moveFocusDown();
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
		// Must be read before the next line replaces the Up binding, otherwise the list's original
		// action key would be lost.
		final Object selectPreviousRow = contactList.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		contactList.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
		contactList.getActionMap().put("up", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (contactList.getSelectedIndex() == 0) {
					moveFocusUp();
				} else {
					contactList.getActionMap().get(selectPreviousRow).actionPerformed(e);
				}
			}
		});
		// Enter and Space on the focused list pick the highlighted row. The blank spacer row fails
		// the FuzContact check and does nothing.
		contactList.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "select-item");
		contactList.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "select-item");
		contactList.getActionMap().put("select-item", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int index = contactList.getSelectedIndex();
				if (index >= 0 && index < listModel.size()) {
					Object pickedItem = contactList.getModel().getElementAt(index);
					if (pickedItem instanceof FuzContact) {
						selectContact((FuzContact) pickedItem);
					}
				}
			}
		});

		// Registered for the "up" key name bound on the root pane above. While the list has focus,
		// its own WHEN_FOCUSED binding is found first.
		getRootPane().getActionMap().put("up", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				moveFocusUp();
			}
		});
	}

	/**
	 * Adds Enter as a second key that clicks a focused button. Next come the behaviours: hiding on
	 * focus loss, the button actions, and hover and selection handling that keep exactly one
	 * visible button or one list row marked.
	 */
	private void bindActions() {
		newContactButton.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pressed");
		newContactButton.getActionMap().put("pressed", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				newContactButton.doClick();
			}
		});
		importButton.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pressed");
		importButton.getActionMap().put("pressed", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				importButton.doClick();
			}
		});
		allContactsButton.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pressed");
		allContactsButton.getActionMap().put("pressed", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				allContactsButton.doClick();
			}
		});

		// Hides the popup as soon as another window takes focus, for example when the user clicks
		// outside it.
		addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent e) {}
			public void windowLostFocus(WindowEvent e) {
				setVisible(false);
			}
		});

		// Hides the popup before the panel starts creating a contact, so the popup does not stay
		// open over that step.
		newContactButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				contactPanel.addNewContact();
			}
		});

		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The callback marks the address-book permission as asked whatever the result. A
				// null or empty import shows nothing. Otherwise the import dialog opens, centred
				// on the screen, and gets the same selection listener.
				ContactLoader.load(new ContactLoader.ContactsCallback() {
					@Override
					public void onContactsLoaded(List<FuzContact> contactsImported) {
						ProgramSettings.setAddressBookPermissionAsked(true);
						if (contactsImported == null || contactsImported.isEmpty()) return;
						ContactImportDialog dlg = new ContactImportDialog(managedDoc, ContactPopup.this, changeListener, contactsImported);
						dlg.setLocationRelativeTo(null);
						dlg.setVisible(true);
					}
				});
			}
		});

		allContactsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The all-contacts window opens only when the owner frame found for the document
				// is a FuzWindow; otherwise the click does nothing.
				Frame f1 = RightsWindowLinker.findOwnerFrame((SerializableData) managedDoc);
				if (f1 instanceof FuzWindow) {
					ContactActions2.showAddressBookWindow((FuzWindow) f1, new ArrayList());
				}
			}
		});

		// Hovering highlights only contact rows, so the spacer row is never highlighted by the
		// mouse.
		contactList.addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				int index = contactList.locationToIndex(e.getPoint());
				if (index >= 0 && index < listModel.size()) {
					Object pickedItem = contactList.getModel().getElementAt(index);
					if (pickedItem instanceof FuzContact) {
						contactList.setSelectedIndex(index);
					}
				}
			}
		});
		contactList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				int index = contactList.locationToIndex(e.getPoint());
				if (index >= 0 && index < listModel.size()) {
					Object pickedItem = contactList.getModel().getElementAt(index);
					if (pickedItem instanceof FuzContact) {
						selectContact((FuzContact) pickedItem);
					}
				}
			}

			// Clearing the selection and dropping focusability returns keyboard handling to the
			// buttons. The list becomes focusable again only when a row is selected.
			@Override
			public void mouseExited(MouseEvent e) {
				contactList.clearSelection();
				contactList.setFocusable(false);
			}
		});
		// Each button's hover mirrors keyboard navigation: it clears the list highlight, then
		// selects and focuses that button.
		newContactButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				contactList.clearSelection();
				newContactButton.setSelected(true);
				newContactButton.requestFocusInWindow();
			}
		});
		importButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				contactList.clearSelection();
				importButton.setSelected(true);
				importButton.requestFocusInWindow();
			}
		});
		allContactsButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				contactList.clearSelection();
				allContactsButton.setSelected(true);
				allContactsButton.requestFocusInWindow();
			}
		});
		// Any real selection switches the group to the hidden confirmButton and focuses the list.
		// The work is queued with invokeLater so it runs after the current selection event has
		// been handled.
		contactList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (contactList.getSelectedIndex() >= 0) {
					SwingUtilities.invokeLater(() -> {
						confirmButton.setSelected(true);
						contactList.setFocusable(true);
						contactList.requestFocusInWindow();
					});
				}
			}
		});
		contactList.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
					if (newContactButton.isSelected()) {
						newContactButton.doClick();
					} else if (allContactsButton.isSelected()) {
						allContactsButton.doClick();
					} else {
						int index = contactList.getSelectedIndex();
						if (index >= 0 && index < listModel.size()) {
							Object pickedItem = contactList.getModel().getElementAt(index);
							if (pickedItem instanceof FuzContact) {
								selectContact((FuzContact) pickedItem);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Moves one step up the chain: list → all contacts → import (when shown) → new contact. On the
	 * new-contact button nothing happens.
	 */
	private void moveFocusUp() {
		if (confirmButton.isSelected() || contactList.getSelectedIndex() >= 0) {
			contactList.clearSelection();
			allContactsButton.setSelected(true);
			allContactsButton.requestFocusInWindow();
		} else if (allContactsButton.isSelected()) {
			if (importButton.isShowing()) {
				importButton.setSelected(true);
				importButton.requestFocusInWindow();
			} else {
				newContactButton.setSelected(true);
				newContactButton.requestFocusInWindow();
			}
		} else if (importButton.isSelected()) {
			newContactButton.setSelected(true);
			newContactButton.requestFocusInWindow();
		}
	}
	
	/**
	 * Moves one step down the chain: new contact → import (when shown) or else all contacts →
	 * first list row. The last step happens only when the list has rows. Inside the list, the
	 * list's own Down binding takes over.
	 */
	private void moveFocusDown() {
		if (newContactButton.isSelected()) {
			if (importButton.isShowing()) {
				importButton.setSelected(true);
				importButton.requestFocusInWindow();
			} else {
				allContactsButton.setSelected(true);
				allContactsButton.requestFocusInWindow();
			}
		} else if (importButton.isSelected()) {
			allContactsButton.setSelected(true);
			allContactsButton.requestFocusInWindow();
		} else if (allContactsButton.isSelected() && contactList.getModel().getSize() > 0) {
			contactList.setFocusable(true);
			contactList.setSelectedIndex(0);
			contactList.requestFocusInWindow();
		}
	}
	
	/**
	 * Picking the contact that is already assigned reports (null, false), so the panel clears it.
	 * Any other pick reports (contact, true). The comparison is by identity.
	 */
	private void selectContact(FuzContact pickedItem) {
		if (pickedItem == selectedContact) {
			changeListener.onContactSelected(null, false);
		} else {
			changeListener.onContactSelected(pickedItem, true);
		}
	}
	
	/**
	 * Each label is a translated key followed by an ellipsis character. It runs from buildLayout
	 * and is public so the popup can be relabelled.
	 */
	public void updateTexts() {
		newContactButton.setText(Translator.translate("NeuerKontakt") + "\u2026");
		importButton.setText(Translator.translate("NeuerKontaktAusSystemAB") + "\u2026");
		allContactsButton.setText(Translator.translate("AlleKontakteOeffnen") + "\u2026");
	}
	
	/**
	 * Rebuilds the list from scratch and re-places the window, then puts keyboard focus on the
	 * new-contact button. Preferred contacts are visible ones in the panel's preferred category;
	 * the rest of the visible contacts follow.
	 */
	public void refreshContacts() {
		listModel.clear();

		CategoryColumn prefCatCol = contactPanel.getPreferredCategory();

		final ContactComparator contactComparator = new ContactComparator();

		List<FuzContact> preferredContacts = new ArrayList<>();
		for (FuzContact c1 : document.content.addressBook.items) {
			if (c1.isVisibleIn(document) && c1.categoriesOrAdminItem.contains(prefCatCol)) {
				preferredContacts.add(c1);
			}
		}
		// A contact already counted as preferred is left out here, so it never appears twice.
		List<FuzContact> otherContacts = new ArrayList<>();
		for (FuzContact c1 : document.content.addressBook.items) {
			if (c1.isVisibleIn(document) && !preferredContacts.contains(c1)) {
				otherContacts.add(c1);
			}
		}
		// small address books are shown as a single list
		if (preferredContacts.size() + otherContacts.size() < 40) {
			// For example, 12 preferred plus 20 others makes 32, which merges into one sorted list
			// with no spacer. 12 plus 30 makes 42, which keeps two groups.
			preferredContacts.addAll(otherContacts);
			otherContacts.clear();
		}

		preferredContacts.sort(contactComparator);
		otherContacts.sort(contactComparator);

		for (FuzContact c1 : preferredContacts) {
			listModel.addElement(c1);
		}
		// blank row between preferred and other contacts
		if (!otherContacts.isEmpty() && !preferredContacts.isEmpty()) {
			// The spacer is a plain String: the renderer draws it bold, and every pick path skips
			// it because it is not a FuzContact.
			listModel.addElement("   ");
		}
		for (FuzContact c1 : otherContacts) {
			listModel.addElement(c1);
		}

		// Marks the layout invalid so the preferred sizes read below reflect the new rows.
		invalidate();

		// size the popup to its content, width kept between 250 and 600

		// preferred height of all rows
		int prefh = contactList.getPreferredSize().height;
		// Adds twice the top border inset to cover both the top and the bottom edge.
		if (getRootPane().getBorder() != null) {
			prefh += getRootPane().getBorder().getBorderInsets(this).top *2;
		}
		prefh += newContactButton.getPreferredSize().height;
		if (PlatformUtils.isAddressBookAvailable()) {
			prefh += importButton.getPreferredSize().height;
		}
		prefh += allContactsButton.getPreferredSize().height;
		// The separator shows only while the list has rows.
		separator.setVisible(contactList.getModel().getSize() > 0);
		prefh += separator.getPreferredSize().height;

		// Width clamping example: a preferred width of 180 becomes 250, 700 becomes 600, and 400
		// stays 400. The height is the sum built up above.
		GridBagHelper.placeWindow(this, anchorPoint, new Dimension(Integer.min(600, Integer.max(250, getPreferredSize().width)), prefh) ,null);
		newContactButton.setSelected(true);
		newContactButton.requestFocusInWindow();
	}

	public Point getAnchorPoint() {
		return anchorPoint;
	}

	public void setAnchorPoint(Point clickPointRelToScreen) {
		this.anchorPoint = clickPointRelToScreen;
	}

	/**
	 * Returns the row highlighted in the list, which can differ from the assigned selectedContact
	 * field.
	 */
	public FuzContact getSelectedContact() {
		Object o = contactList.getSelectedValue();
		if (o == null) {
			return null;
		} else {
			return (FuzContact) o;
		}
	}

	/**
	 * Stores the contact for the check mark and highlights its row, scrolling it into view if
	 * asked. A null contact clears the list selection.
	 */
	public void setSelectedContact(Contact c, boolean shouldScroll) {
		this.selectedContact = c;
		contactList.setSelectedValue(c, shouldScroll);
	}

	/**
	 * Contact rows show ContactEditor's label in the menu font. Rows without the check mark get an
	 * empty icon of the same size, so all texts line up.
	 */
	class ContactCellRenderer extends DefaultListCellRenderer {

		Color background = new JLabel().getBackground();
		Color selectedBackground = ColorUtils.shade(background, -0.07f) ;

		final CheckMarkIcon checkIcon = new CheckMarkIcon();
		final Icon emptyIcon = new EmptyIcon(checkIcon.getIconWidth(), checkIcon.getIconHeight());

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof FuzContact) {
				FuzContact c1 = (FuzContact) value;
				JLabel l= (JLabel) super.getListCellRendererComponent(list, ContactEditor.formatLabel(c1), index, isSelected, cellHasFocus);

				l.setFont(UIManager.getFont("MenuItem.font"));

				l.setOpaque(true);

				// The check mark takes the label's foreground colour, so it matches the text on
				// both normal and highlighted rows.
				if (c1 == selectedContact && c1 != null) { // Selection == c1
					l.setIcon(checkIcon);
					checkIcon.setColor(l.getForeground());
				} else {
					l.setIcon(emptyIcon);
				}

				l.setHorizontalTextPosition(SwingConstants.RIGHT);
				l.setVerticalTextPosition(SwingConstants.CENTER);

				// In compact layout, unhighlighted rows use the menu background so the list blends
				// with the buttons above it.
				if (PlatformUtils.isCompactLayout()) {
					l.setOpaque(true) ;
					l.setBorder(null);
					if (!isSelected) l.setBackground(UIManager.getColor("MenuItem.background"));
				}
				return l;
			} else {
				JLabel l= (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				l.setFont(l.getFont().deriveFont(Font.BOLD)) ;
				return l ;
			}
		}
	}
}
