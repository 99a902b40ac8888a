/*
 * Shows a single contact slot as a titled, white layered pane holding a contact badge, an HTML
 * details label, a sensitivity toggle and pick/remove buttons. Picking in a popup, dropping a
 * vCard, removing and editing never assign the shown contact here; they report to the
 * ContactSelectionListener, and only setContact changes what is displayed. refresh derives
 * visibility and focusability from the contact and the editable flag, then calls updateDetails to
 * render text, toggle state and cursor. The panel registers for document changes at construction
 * and refreshes on them only while showing.
 */
package com.telmelia.gui.filmobjects.managedlg.contactpicker;

import com.telmelia.controller.ContactActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.AppFonts;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.dnd.VCardDropHandler;
import com.selrenix.rest.gui.widgets.ContactBadge;
import com.selrenix.rest.gui.widgets.SensitiveToggleButton;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.Label;
import com.selrenix.tools.gui.menu.StyledPopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.sourceforge.cardme.vcard.VCard;

public class ContactPanel extends JPanel implements DataView, DocChangeListener {
	
	public static final Color LIGHT_YELLOW = new Color(255, 255, 204);
	
	public static final int COMPACT_WIDTH = 100;
	/**
	 * Returned by the minimum, preferred and maximum size overrides alike, so layouts that honor
	 * them give the panel a fixed 300x140 footprint.
	 */
	public static final int WIDTH = 300;
	public static final int HEIGHT = 140;
	
	private ManagedDoc<FuzDocument> doc;
	/**
	 * Fetched once in the constructor; used for the address-book lookup on drop, for formatting
	 * details and for the rights checks that take the plain document rather than the managed one.
	 */
	private FuzDocument document;
	
	/**
	 * Null means an empty slot; assigned only in setContact.
	 */
	private FuzContact contact;
	
	private JLabel titleLabel;
	private JLayeredPane layeredPane;
	
	private GridBagLayout spareLayout;
	
	private ContactBadge contactView;
	private SensitiveToggleButton sensitiveCheckBox;
	private RolloverIconButton pickButton;
	private SecondaryIconButton removeButton;
	private JLabel detailsLabel;
	
	private GridBagLayout layout = new GridBagLayout();
	
	private Component parent;
	private ContactPopup picker;
	private ContactSelectionListener listener;
	
	/**
	 * Set by mouse enter and exit on the badge or details while editable, and passed to
	 * formatContactFull as one of its display flags.
	 */
	private boolean hovered = false;
	private boolean editable = true;
	
	private CategoryColumn preferredCategory = null;
	
	private boolean newContactsAsCompany;
	
	private boolean newContactsSensitive = false;
	
	/**
	 * Both borders are 8 pixels deep (the focus one is 2 matte plus 6 empty), so the content does
	 * not shift when focus moves on or off the pane.
	 */
	private final Border normalBorder = BorderFactory.createEmptyBorder(8,8,8,8);
	private final Border focusBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(2, 2, 2, 2, UIManager.getColor("List.selectionBackground")),
			BorderFactory.createEmptyBorder(6,6,6,6));

	/**
	 * initComponents must run before initListeners because the listeners attach to the components
	 * it creates; registering for document changes last keeps docChanged from reaching a
	 * half-built panel. The listener field is set first because the drop handler and button
	 * actions read it.
	 */
	public ContactPanel(Component parent, ManagedDoc<FuzDocument> doc, ContactSelectionListener listener, boolean newContactsShowAsCompany) {
		this.parent = parent;
		this.doc = doc;
		this.newContactsAsCompany = newContactsShowAsCompany;
		this.document = doc.getDocument();
		this.listener = listener;
		
		initComponents();
		initListeners();
		doc.addDocChangeListener(this);
	}
	
	/**
	 * Only the first dropped card is used, and drops are ignored while the panel is not editable
	 * or is disabled. If an accessible address-book entry matches the card, that entry is reported
	 * with alreadyInDocument true; otherwise a new contact built from the card is reported with
	 * false.
	 */
	private void setupDropTarget() {
		setDropTarget(new DropTarget(this, new VCardDropHandler(this, this.doc) {
			@Override
			public void vCardsDropped(ManagedDoc mdoc, List<VCard> vCards) {
				if (!vCards.isEmpty() && editable && ContactPanel.this.isEnabled()) {
					VCard card = vCards.get(0);
					FuzContact contact = new FuzContact(card);
					
					// reuse an address book entry that matches the dropped card
					FuzContact matchingContact = document.content.addressBook.items.stream()
							.filter(c -> c.canAccess(mdoc) && ContactEditor.isSameContact(contact, c))
							.findAny().orElse(null);
					
					if (matchingContact != null) {
						listener.onContactSelected(matchingContact, true);
					} else {
						listener.onContactSelected(contact, false);
					}
				}
			}
		}));
	}
	
	private void initComponents() {	
		setOpaque(false);
		setLayout(layout);
		
		titleLabel = new Label();
		
		detailsLabel = new JLabel();
		detailsLabel.setVerticalAlignment(SwingConstants.TOP);
		detailsLabel.setFont(detailsLabel.getFont().deriveFont(11f));
		
		contactView = new ContactBadge();
		contactView.setFont(AppFonts.getLight28());
		contactView.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		pickButton = new RolloverIconButton();
		removeButton = new SecondaryIconButton();
		
		sensitiveCheckBox = new SensitiveToggleButton(true);
		sensitiveCheckBox.setFocusable(false);
		
		setupDropTarget();
		
		// Enter and Space on the focused pane act like a click: an empty slot opens the picker
		// (only when editable), a filled one opens the editor.
		layeredPane = new JLayeredPane() {
			{
				getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doclick");
				getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "doclick");
				
				getActionMap().put("doclick", new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (contact == null) {
							if (editable) {
								openPicker();
							}
						} else {
							editContact();
						}
					}
				});
			}
			
			@Override
			public void doLayout() {
				// Children are placed by hand with a 10-pixel inset. For example, with the badge
				// ending at x 70 and the toggle starting at x 260, the details label starts at x
				// 80 and is 260 - 70 - 10 = 180 wide.
				int insets = 10;
				
				contactView.setSize(contactView.getPreferredSize());
				sensitiveCheckBox.setSize(sensitiveCheckBox.getPreferredSize());
				pickButton.setSize(pickButton.getPreferredSize());
				removeButton.setSize(removeButton.getPreferredSize());
				
				sensitiveCheckBox.setLocation(getWidth() - insets - sensitiveCheckBox.getWidth(), 0);
				contactView.setLocation(insets, insets);
				
				detailsLabel.setBounds((int) contactView.getBounds().getMaxX() + insets, insets,
						sensitiveCheckBox.getX() - (int) contactView.getBounds().getMaxX() - insets,
						getHeight() - insets * 2);
				
				// Filling the pane means any click on an empty slot lands on the pick button and
				// opens the picker.
				if (contact == null) {
					// without a contact the pick button covers the whole pane
					pickButton.setSize(getWidth(), getHeight());
					pickButton.setLocation(0, 0);
					removeButton.setVisible(false);
				} else {
					// With a contact, the remove button sits in the bottom-right corner and the
					// pick button is stacked directly above it.
					pickButton.setLocation(getWidth() - insets - pickButton.getWidth(),
							getHeight() - insets - pickButton.getHeight() - removeButton.getHeight());
					removeButton.setLocation(getWidth() - insets - removeButton.getWidth(),
							getHeight() - insets - removeButton.getHeight());
				}
			}
			
		};
		// The pane must be focusable for its Enter/Space bindings and for the focus listener that
		// swaps borders.
		layeredPane.setFocusable(true);
		
		GridBagHelper.addComponent(this, layout, titleLabel, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), GridBagConstraints.SOUTHWEST);
		GridBagHelper.addComponent(this, layout, layeredPane, 0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		
		// Layer 10 sits above DEFAULT_LAYER (0), so the toggle and both buttons are drawn over and
		// receive clicks before the badge and details label.
		layeredPane.add(detailsLabel, 0);
		layeredPane.add(sensitiveCheckBox);
		layeredPane.add(pickButton);
		layeredPane.add(removeButton);
		layeredPane.add(contactView);
		
		layeredPane.setLayer(contactView, JLayeredPane.DEFAULT_LAYER);
		layeredPane.setLayer(detailsLabel, JLayeredPane.DEFAULT_LAYER);
		layeredPane.setLayer(sensitiveCheckBox, 10);
		layeredPane.setLayer(pickButton, 10);
		layeredPane.setLayer(removeButton, 10);
		
		layeredPane.setOpaque(true);
		layeredPane.setBackground(Color.white);
		// This text-field border is only the initial look; the first focus change replaces it with
		// normalBorder or focusBorder.
		layeredPane.setBorder(new JTextField().getBorder());
		
		updateTooltips();
		
		// Runs with contact still null, so the badge, toggle and remove button start hidden.
		refresh();
	}
	
	private void initListeners() {
		// Enter is bound to doClick, which fires the same action listeners as a mouse click.
		pickButton.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pressed");
		pickButton.getActionMap().put("pressed", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pickButton.doClick();
			}
		});
		
		removeButton.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pressed");
		removeButton.getActionMap().put("pressed", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeButton.doClick();
			}
		});
		
		layeredPane.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				layeredPane.setBorder(normalBorder);
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				layeredPane.setBorder(focusBorder);
			}
		});
		
		// Shared by the badge and the details label. The popup trigger is checked on both press
		// and release because platforms differ in which event carries it. A plain press on an
		// empty slot opens the picker; on a filled slot it focuses the pane before editing so the
		// focus border shows.
		MouseListener editML = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopupMenu(e.getComponent(), e.getPoint());
				}
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopupMenu(e.getComponent(), e.getPoint());
				} else if (isEditable()) {
					if (contact == null) {
						openPicker();
					} else {
						layeredPane.requestFocusInWindow();
						editContact();
					}
				}
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				if (editable) {
					hovered = true;
					updateDetails();
				}
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				if (editable) {
					hovered = false;
					updateDetails();
				}
			}
		};
		detailsLabel.addMouseListener(editML);
		contactView.addMouseListener(editML);
		
		pickButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openPicker();
			}
		});
		
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only reports a null selection; the displayed contact stays until the owner calls
				// setContact.
				listener.onContactSelected(null, true);
			}
		});
		
		// Applies the toggle's new state to the current contact; updateDetails enables the toggle
		// only when a contact is present.
		sensitiveCheckBox.addActionListener(e -> ContactActions.setContactsSensitive(doc, 
				Lists.newArrayList(contact), sensitiveCheckBox.isSelected(), ContactPanel.this));
	}
	
	/**
	 * A new popup is built each time. Its wrapper hides the popup after any selection and always
	 * reports a null selection with alreadyInDocument false. The anchor is the pick button's
	 * top-right corner converted to screen coordinates, and the current contact is preselected.
	 */
	private void openPicker() {
		picker = new ContactPopup(this, doc, new ContactSelectionListener() {
			@Override
			public void onContactSelected(FuzContact newContact, boolean alreadyInDocument) {
				listener.onContactSelected(newContact, newContact == null ? false : alreadyInDocument);
				picker.setVisible(false);
			}
		});
		
		Point p = new Point(pickButton.getWidth(), 0);
		SwingUtilities.convertPointToScreen(p, pickButton);
		picker.setAnchorPoint(p);
		picker.refreshContacts();
		picker.setSelectedContact(contact, true);
		picker.newContactButton.setSelected(true);
		picker.newContactButton.requestFocusInWindow();
		picker.setVisible(true);
	}
	
	/**
	 * Does nothing unless editable; both items route through the same paths as the mouse and
	 * buttons.
	 */
	private void showPopupMenu(Component comp, Point mousePoint) {
		if (editable) {
			JPopupMenu pm = new StyledPopupMenu();
			
			pm.add(new JMenuItem(new AbstractAction(Translator.format("_XKontakteXAendern",
					new Object[]{Integer.valueOf(1), ContactEditor.describe(contact)})) {
				@Override
				public void actionPerformed(ActionEvent e) {
					editContact();
				}
			}));
			pm.add(new JMenuItem(new AbstractAction(Translator.translate("Entfernen")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					listener.onContactSelected(null, true);
				}
			}));
			
			pm.show(comp, mousePoint.x, mousePoint.y);
		}
	}
	
	/**
	 * The toggle also requires editable mode and the document's permission for sensitive contacts;
	 * updateDetails recomputes its enabled state from its own conditions on the next refresh.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		titleLabel.setEnabled(enabled);
		pickButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		detailsLabel.setEnabled(enabled);
		sensitiveCheckBox.setEnabled(enabled && editable && RightsCtrl.isSensitiveContactsAllowed(doc));
	}
	
	/**
	 * Right edge of the pane, one fifth of the way down. For example, with the pane at y 20 and
	 * 120 high, y is 20 + 24 = 44.
	 */
	public Point getPopupLocation() {
		return new Point((int) layeredPane.getBounds().getMaxX(),
				Math.round(layeredPane.getY() + 0.2f * layeredPane.getHeight()));
	}
	
	/**
	 * Silently does nothing when the slot is empty, the panel is disabled or the rights check
	 * hides this sensitive contact.
	 */
	public void editContact() {
		if (contact == null) {
			return;
		}
		
		if (!isEnabled()) {
			return;
		}
		
		if (!RightsCtrl.isSensitiveContactHidden(document, (Contact) contact)) {
			openEditDialog(contact, getBounds(), false);
		}
	}
	
	/**
	 * The company flag goes both to the constructor and to the field, and the sensitive default
	 * comes from setNewContactsSensitive; the dialog opens on the new-contact path.
	 */
	public void addNewContact() {
		FuzContact newContact = new FuzContact("", newContactsAsCompany);
		newContact.company = newContactsAsCompany;
		newContact.sensitive = newContactsSensitive;
		
		openEditDialog(newContact, getBounds(), true);
	}
	
	public void setNewContactsAsCompany(boolean newContactsShowAsCompany) {
		this.newContactsAsCompany = newContactsShowAsCompany;
	}
	
	public void setNewContactsSensitive(boolean newContactsSensible) {
		this.newContactsSensitive = newContactsSensible;
	}
	
	/**
	 * The dialog gets the same selection listener, so its result reaches the owner the same way a
	 * pick does. It is placed at the pane's top-left corner on screen, then reset for a new
	 * contact or refreshed for an existing one after being shown.
	 */
	public void openEditDialog(FuzContact contact, Rectangle rect, boolean setFocusToNameField) {
		ContactEditFrame editContactDlg = new ContactEditFrame(this, parent, rect, doc, this.listener, contact);
		
		Point p = new Point(0,0);
		SwingUtilities.convertPointToScreen(p, layeredPane);
		editContactDlg.setLocation(p);
		
		editContactDlg.setVisible(true);
		
		if (setFocusToNameField) {
			editContactDlg.reset();
		} else {
			editContactDlg.refresh();
		}
	}
	
	public FuzContact getContact() {
		return contact;
	}
	
	/**
	 * Compares by identity, so passing the same instance after editing it does not refresh;
	 * refresh or a document change is needed for that.
	 */
	public void setContact(FuzContact argContact) {
		if (contact == argContact) {
			return;
		}
		
		contact = argContact;
		
		refresh();
	}
	
	public void setEditable(boolean editable) {
		if (this.editable != editable) {
			this.editable = editable;
			
			refresh();
		}
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	public void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	/**
	 * Details count as hidden when a contact is present but not accessible in this document. Extra
	 * hover details appear only while hovered, editable and not hidden, and the hand cursor
	 * follows the same editable-and-not-hidden rule.
	 */
	public void updateDetails() {
		boolean detailsAreHidden = contact != null && !contact.isAccessibleIn(doc);
		
		contactView.setVisible(contact != null);
		
		sensitiveCheckBox.setEnabled(contact != null && editable && !detailsAreHidden &&
				contact.isEditableIn(document) && RightsCtrl.isSensitiveContactsAllowed(doc));
		
		if (contact == null) {
			detailsLabel.setText("");
		} else {
			contactView.showContact(contact);
			detailsLabel.setText(ContactActions.formatContactFull(document, contact,
					true, false, true, hovered && editable && !detailsAreHidden, true, "<br/>", 
					false, true, false, false, true));
			
			sensitiveCheckBox.setSelected(contact.sensitive);
		}
		
		if (editable && !detailsAreHidden) {
			detailsLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			detailsLabel.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * The pick button is a tab stop only with a contact; when the slot is empty it covers the
	 * pane, and the pane's own Enter/Space bindings handle the keyboard.
	 */
	public void refresh() {
		titleLabel.setEnabled(editable);
		pickButton.setVisible(editable);
		removeButton.setVisible(editable && contact != null);
		sensitiveCheckBox.setVisible(contact != null);
		
		pickButton.setFocusable(contact != null);
		
		updateDetails();
	}
	
	/**
	 * Skipped while not showing; the display can then lag until the next refresh, setContact or
	 * setEditable change.
	 */
	@Override
	public void docChanged(DocChangeEvent event) {
		if (isShowing()) {
			refresh();
		}
	}
	
	public void updateTooltips() {
		pickButton.setToolTipText(Translator.translate("KontaktAuswaehlenTooltip"));
		removeButton.setToolTipText(Translator.translate("KontaktFuerElementEntfernenTooltip"));
		sensitiveCheckBox.setToolTipText(Translator.translate("SensibleKontaktdatenTooltip"));
	}
	
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(WIDTH, HEIGHT);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(WIDTH, HEIGHT);
	}
	
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(WIDTH, HEIGHT);
	}
	
	public void setPreferredCategory(CategoryColumn preferredCategoryColumn) {
		this.preferredCategory = preferredCategoryColumn;
	}
	
	public CategoryColumn getPreferredCategory() {
		return preferredCategory;
	}
}
