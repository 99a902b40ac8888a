/*
 * Shows one contact from a managed document in a fixed 300×150 panel, with a title above a layered
 * area holding a contact link, a formatted info text, select and remove buttons and a sensitivity
 * check box. Clicks, Enter/Space, drops of vCards, the context menu and the select button all end
 * up either opening a suggestion popup, opening a contact dialog or reporting a choice through the
 * ContactCallback given to the constructor. The panel never changes its own contact on a choice;
 * callers apply it with setContact, which calls updateButtons and then updateView to refresh
 * visibility, enabling and text. It also listens to the document and refreshes itself on each
 * change while it is showing.
 */
package com.telmelia.gui.filmobjects.managedlg.contacts;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.ContactActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.features.AdditionalFeature;
import com.telmelia.gui.AppFonts;
import com.google.common.collect.Lists;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.communication.ContactActionFactory;
import com.selrenix.rest.gui.widgets.CheckBoxButton;
import com.selrenix.rest.gui.widgets.ContactLinkLabel;
import com.selrenix.rest.gui.dnd.VCardDropHandler;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.util.ContactFormatter;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.swing.StyledLabel;
import com.selrenix.tools.swing.menus.StyledPopupMenu;
import com.selrenix.tools.LayoutUtil;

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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.sourceforge.cardme.vcard.VCard;

/**
 * ContactSelector shows a single {@link FuzContact} together with buttons to
 * select another contact, remove the contact and mark it as sensitive.
 */
public class ContactSelector extends JPanel
		implements
			DocChangeListener,
			DataView {

	public static final Color	HIGHLIGHT_COLOR	= new Color(255, 255, 204);
	public static final int		FIELD_WIDTH		= 100;
	public static final int		PANEL_WIDTH		= 300;
	public static final int		PANEL_HEIGHT	= 150;

	/**
	 * Document wrapper used for change listening, rights checks and the dialogs; document below is
	 * read from it once in the constructor.
	 */
	private ManagedDoc<FuzDocument>	managedDoc;
	private FuzDocument				document;
	/**
	 * Contact currently shown; null means the empty state, where the select button covers the
	 * whole area.
	 */
	private FuzContact				contact;
	private JLabel					titleLabel;
	private JLayeredPane			layeredPane;
	private GridBagLayout			bagLayout;
	private ContactLinkLabel		linkLabel;
	private CheckBoxButton			checkBox;
	private PrintDialog selectButton;
	private RemoveContactButton		removeButton;
	private JLabel					infoLabel;
	private GridBagLayout			gridLayout			= new GridBagLayout();
	private Component				owner;
	private SuggestionOwner			suggestions;
	private ContactCallback			callback;
	/**
	 * True while the mouse is over the info or link label of an editable selector; passed into the
	 * info text formatting.
	 */
	private boolean					highlighted			= false;
	private boolean					editable			= true;
	private CategoryColumn			category			= null;	// assigned
																// from
																// outside
	private boolean					showDetails;
	/**
	 * Only applied to contacts created through createNewContact; the shown contact's own flag
	 * drives the check box.
	 */
	private boolean					sensitive			= false;
	private final Border			paddingBorder		= BorderFactory
			.createEmptyBorder(8, 8, 8, 8);
	/**
	 * The 2 px matte plus 6 px empty insets add up to the same 8 px as paddingBorder, so gaining
	 * or losing focus does not shift the content.
	 */
	private final Border			highlightBorder		= BorderFactory
			.createCompoundBorder(
					BorderFactory
							.createMatteBorder(2, 2, 2, 2, UIManager
									.getColor("List.selectionBackground")),
					BorderFactory.createEmptyBorder(6, 6, 6, 6));

	public ContactSelector(Component owner, ManagedDoc<FuzDocument> managedDoc,
			ContactCallback callback, boolean showDetails) {
		this.owner = owner;
		this.managedDoc = managedDoc;
		this.showDetails = showDetails;
		this.document = managedDoc.getDoc();
		this.callback = callback;

		// Components must exist before initListeners attaches handlers to them, and the listener
		// is registered last, once the view can be updated.
		initComponents();
		initListeners();
		managedDoc.addDocChangeListener(this);
	}

	/**
	 * Only the first dropped card is used, and only while the selector is editable and enabled.
	 */
	private void setupDropTarget() {
		setDropTarget(new DropTarget(this, new VCardDropHandler(this,
				managedDoc) {
					@Override
					public void onDrop(ManagedDoc doc, List<VCard> cards) {
						if (!cards.isEmpty() && ContactSelector.this.isEditable()
								&& ContactSelector.this.isEnabled()) {
							VCard card = cards.get(0);
							FuzContact contact = new FuzContact(card);

							// Looks for an address book entry visible to the current user that
							// counts as the same contact; if found, that entry is reported with
							// replace true, otherwise the new unsaved contact is reported with
							// replace false.
							FuzContact existingC = (FuzContact) document.content.addressBook.items
									.stream()
									.filter(c -> c.itemVisibleForCurrentUser(doc)
											&& ContactFormatter.isSameContact(contact, c))
									.findAny().orElse(null);

							if (existingC != null) {
								callback.onContactSelected(existingC, true);
							} else {
								callback.onContactSelected(contact, false);
							}
						}
					}
				}));
	}

	private void initComponents() {
		setOpaque(false);
		setLayout(gridLayout);

		titleLabel = new StyledLabel();
		infoLabel = new JLabel();
		infoLabel.setVerticalAlignment(SwingConstants.TOP);
		infoLabel
				.setFont(infoLabel.getFont().deriveFont(11.0F));
		linkLabel = new ContactLinkLabel();
		linkLabel.setFont(AppFonts.getLinkFont());
		linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		selectButton = new PrintDialog();
		removeButton = new RemoveContactButton();
		checkBox = new CheckBoxButton(true);
		checkBox.setFocusable(false);

		setupDropTarget();

		layeredPane = new JLayeredPane() {
			{
				// Enter and Space on the focused area open the suggestion popup when there is no
				// contact and the selector is editable, and otherwise call editContact, which does
				// its own enabled and rights checks.
				getInputMap(WHEN_FOCUSED).put(
						KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						"doclick");
				getInputMap(WHEN_FOCUSED).put(
						KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
						"doclick");
				getActionMap().put("doclick", new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (contact == null) {
							if (ContactSelector.this.isEditable()) {
								showSuggestions();
							}
						} else {
							editContact();
						}
					}
				});
			}

			@Override
			public void doLayout() {
				int padding = 10;
				linkLabel.setSize(linkLabel.getPreferredSize());
				checkBox.setSize(checkBox.getPreferredSize());
				selectButton.setSize(selectButton.getPreferredSize());
				removeButton.setSize(removeButton.getPreferredSize());

				checkBox.setLocation(
						getWidth() - padding - checkBox.getWidth() - 7, 0);

				linkLabel.setLocation(padding, padding);
				infoLabel.setBounds(
						(int) linkLabel.getBounds().getMaxX() + padding,
						padding,
						checkBox.getX() - (int) linkLabel.getBounds().getMaxX()
								- padding,
						getHeight() - padding * 2);
				// With no contact the select button fills the whole area, so any click there opens
				// the suggestions.
				if (contact == null) {
					selectButton.setSize(getWidth(), getHeight());
					selectButton.setLocation(0, 0);
					removeButton.setVisible(false);
				} else {
					// select button sits directly above the remove button
					selectButton.setLocation(
							getWidth() - padding - selectButton.getWidth(),
							getHeight() - padding
									- selectButton.getHeight()
									- removeButton.getHeight());
					removeButton.setLocation(
							getWidth() - padding - removeButton.getWidth(),
							getHeight() - padding
									- removeButton.getHeight());
				}

			}
		};

		layeredPane.setFocusable(true);

		LayoutUtil.addComponent(this, gridLayout, titleLabel, 0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5),
				GridBagConstraints.SOUTHWEST);
		LayoutUtil.addComponent(this, gridLayout, layeredPane, 0, 1, 3, 1, 1.0,
				1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);

		// Buttons and check box go on layer 10, above the labels on the default layer, so they
		// stay clickable where they overlap the info text.
		layeredPane.add(infoLabel, 0);
		layeredPane.add(checkBox);
		layeredPane.add(selectButton);
		layeredPane.add(removeButton);
		layeredPane.add(linkLabel);
		layeredPane.setLayer(linkLabel, JLayeredPane.DEFAULT_LAYER);
		layeredPane.setLayer(infoLabel, JLayeredPane.DEFAULT_LAYER);
		layeredPane.setLayer(checkBox, 10);
		layeredPane.setLayer(selectButton, 10);
		layeredPane.setLayer(removeButton, 10);

		layeredPane.setOpaque(true);
		layeredPane.setBackground(Color.white);
		layeredPane.setBorder(new JTextField().getBorder());

		updateTooltips();
		updateButtons();
	}

	private void initListeners() {
		// Enter on a focused button is mapped to doClick so keyboard use fires the same action
		// listeners as a mouse click.
		selectButton.getInputMap(WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pressed");
		selectButton.getActionMap().put("pressed", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectButton.doClick();
			}
		});

		removeButton.getInputMap(WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pressed");
		removeButton.getActionMap().put("pressed", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeButton.doClick();
			}
		});

		layeredPane.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				layeredPane.setBorder(paddingBorder);
			}

			@Override
			public void focusGained(FocusEvent e) {
				layeredPane.setBorder(highlightBorder);
			}
		});

		MouseAdapter mAdapter = new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showContextMenu(e.getComponent(), e.getPoint());
				}
			}

			// Popup triggers are checked on both press and release because platforms differ in
			// which event reports them.
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showContextMenu(e.getComponent(), e.getPoint());
				} else if (isEditable()) {
					if (contact == null) {
						showSuggestions();
					} else {
						// Focus is moved to the area first so it shows the highlight border while
						// the editor opens.
						layeredPane.requestFocusInWindow();
						editContact();
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (editable) {
					highlighted = true;
					updateView();
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (editable) {
					highlighted = false;
					updateView();
				}
			}
		};

		infoLabel.addMouseListener(mAdapter);
		linkLabel.addMouseListener(mAdapter);
		selectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showSuggestions();
			}
		});
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null contact with replace true is the removal signal; the context menu's
				// remove entry sends the same.
				callback.onContactSelected(null, true);
			}
		});
		// The check box is only visible with a contact, so the list passed here holds the shown
		// contact.
		checkBox.addActionListener(e -> {
			ContactActions.applyContacts(managedDoc,
					Lists.newArrayList(contact), checkBox.isSelected(), this);
		});
	}

	private void showSuggestions() {
		// A new popup is built on every call; its wrapper callback forces replace to false when
		// nothing was chosen and hides the popup after forwarding the choice.
		suggestions = new SuggestionOwner(this, managedDoc,
				new ContactCallback() {
					@Override
					public void onContactSelected(FuzContact contact,
							boolean replace) {
						callback.onContactSelected(contact,
								contact == null ? false : replace);
						suggestions.setVisible(false);
					}
				});

		// Anchors the popup at the select button's top-right corner in screen coordinates.
		Point p = new Point(selectButton.getWidth(), 0);
		SwingUtilities.convertPointToScreen(p, selectButton);
		suggestions.showAt(p);
		suggestions.refresh();
		suggestions.preselect(contact, true);
		suggestions.selectionButton.setSelected(true);
		suggestions.selectionButton.requestFocusInWindow();
		suggestions.setVisible(true);
	}

	/**
	 * Only shown while editable; communication actions come first, followed by a separator only
	 * when at least one was added, then edit and remove entries.
	 */
	private void showContextMenu(Component comp, Point p) {
		if (editable) {
			JPopupMenu popupMenu = new StyledPopupMenu();
			if (com.telmelia.manager.FeatureManager
					.isAvailable(AdditionalFeature.C0MMUNICATION_FEATURE)) {
				List<Action> actions = ContactActionFactory
						.contactActions(contact);
				actions.stream().forEach(
						action -> popupMenu.add(new JMenuItem(action)));
				if (!actions.isEmpty()) {
					popupMenu.add(new JSeparator());
				}
			}

			popupMenu
					.add(new JMenuItem(new AbstractAction(
							Messages.format(
									"_XKontakteXAendern",
									1, ContactFormatter.format(contact)))
					{
								@Override
								public void actionPerformed(ActionEvent e) {
									editContact();
								}
							}));
			popupMenu.add(new JMenuItem(new AbstractAction(Messages
					.text("Entfernen"))
			{
						@Override
						public void actionPerformed(ActionEvent e) {
							callback.onContactSelected(null, true);
						}
					}));
			popupMenu.show(comp, p.x, p.y);

		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		titleLabel.setEnabled(enabled);
		selectButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		infoLabel.setEnabled(enabled);
		// updateView also sets the check box's enabled state, from the contact's rights and
		// without this flag, so a later refresh replaces this value.
		checkBox.setEnabled(enabled && editable
				&& DocumentRights.canEdit(document));
	}

	/**
	 * @return point on the right edge of the contact area, a fifth of its
	 *         height below its top
	 */
	public Point getLinkPoint() {
		// Example: with the area at y 20 and 130 px high, the point's y is 20 + round(0.2 × 130) =
		// 46.
		return new Point(
				(int) layeredPane.getBounds().getMaxX(),
				Math.round(layeredPane.getY()
						+ 0.2f * layeredPane.getHeight()));
	}

	public void editContact() {
		// Returns silently when there is no contact, when the panel is disabled, or when the
		// rights check refuses; no message is shown in any case.
		if (contact == null) {
			return;
		}

		if (!isEnabled()) {
			return;
		}
		if (DocumentRights.canEditContact(document, contact)) {
			showEditor(contact, getBounds(), false);
		}
	}

	/**
	 * create a new contact
	 */
	public void createNewContact() {
		// The showDetails flag decides both the constructor argument and the company field of the
		// new contact.
		FuzContact contact = new FuzContact("", showDetails);
		contact.company = showDetails;
		contact.sensitive = sensitive;
		showEditor(contact, getBounds(), true);
	}

	public void setShowDetails(boolean show) {
		showDetails = show;
	}

	public void setSensitive(boolean sensitive) {
		this.sensitive = sensitive;
	}

	public void showEditor(FuzContact contact, Rectangle bounds,
			boolean newContact) {
		// The dialog receives the shared callback and is positioned at the screen location of the
		// contact area's top-left corner.
		ContactDialog contactEditor = new ContactDialog(this, owner, bounds,
				managedDoc, callback, contact);
		Point p = new Point(0, 0);
		SwingUtilities.convertPointToScreen(p, layeredPane);
		contactEditor.setLocation(p);

		contactEditor.setVisible(true);
		// The dialog is made visible before it is switched into new or edit mode.
		if (newContact) {
			contactEditor.showNewContact();
		} else {
			contactEditor.showEditContact();
		}
	}

	public FuzContact getContact() {
		return contact;
	}

	public void setContact(FuzContact contact) {
		// Compared by identity, so passing the same object again skips the refresh even if its
		// data changed; docChanged covers such changes while showing.
		if (this.contact == contact) {
			return;
		}

		this.contact = contact;

		updateButtons();
	}

	public void setEditable(boolean editable) {
		if (this.editable != editable) {
			this.editable = editable;

			updateButtons();
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public void setText(String text) {
		titleLabel.setText(text);
	}

	public void updateView() {
		// Hidden means a contact exists whose details the current user may not see; such a contact
		// gets no hand cursor, no hover highlight and a disabled check box.
		boolean contactHidden = contact != null
				&& !contact.detailsVisibleForCurrentUser(managedDoc);

		linkLabel.setVisible(contact != null);

		// The check box needs a contact, an editable selector, visible details, item edit rights
		// and document edit rights, all at once.
		checkBox.setEnabled(contact != null && editable && !contactHidden
				&&
				contact.itemEditableForCurrentUser(document)
				&& DocumentRights.canEdit(document));

		if (contact == null) {
			infoLabel.setText("");
		} else {
			linkLabel.showDetails(contact);
			// The only argument that changes between calls is the hover highlight, true only while
			// hovered, editable and not hidden.
			String text = ContactActions.format(
					document, contact, true, false, true,
					highlighted && editable && !contactHidden, true, "<br/>",
					false, true, false, false, true);
			infoLabel.setText(text);
			checkBox.setSelected(contact.sensitive);
		}

		if (editable && !contactHidden) {
			infoLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			infoLabel.setCursor(Cursor.getDefaultCursor());
		}
	}

	public void updateButtons() {
		titleLabel.setEnabled(editable);
		selectButton.setVisible(editable);
		// The remove button needs both an editable selector and a contact; the select button only
		// needs editable.
		removeButton.setVisible(editable && contact != null);
		checkBox.setVisible(contact != null);
		// Without a contact the select button covers the whole area and is kept out of the focus
		// order; the area's own Enter/Space binding opens the suggestions then.
		selectButton.setFocusable(contact != null);
		updateView();
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Updates are skipped while the panel is not showing; it keeps its old state until the
		// next docChanged, setContact or setEditable call that refreshes it.
		if (isShowing()) {
			updateButtons();
		}
	}

	public void updateTooltips() {
		// Texts come from the message bundle each call, so calling this again picks up the current
		// locale's strings.
		selectButton.setToolTipText(Messages
				.text("KontaktAuswaehlenTooltip"));
		removeButton.setToolTipText(Messages
				.text("KontaktFuerElementEntfernenTooltip"));
		checkBox.setToolTipText(Messages.text("SensibleKontaktdatenTooltip"));

	}

	@Override
	public Dimension getMinimumSize() {
		// Minimum, preferred and maximum all return the same 300×150, so layouts that honour them
		// keep the panel at that fixed size.
		return new Dimension(PANEL_WIDTH, PANEL_HEIGHT);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(PANEL_WIDTH, PANEL_HEIGHT);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(PANEL_WIDTH, PANEL_HEIGHT);
	}

	/**
	 * used to mark the contact selector as part of a category
	 */
	public void setCategory(CategoryColumn category) {
		// Only stored here and returned by getCategory; nothing else in this class reads it.
		this.category = category;
	}

	public CategoryColumn getCategory() {
		return category;
	}

}
