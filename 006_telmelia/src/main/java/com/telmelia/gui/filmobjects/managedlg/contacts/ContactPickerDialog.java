/*
 * Shows a popup dialog, owned by the window that holds a UnitNode, for choosing a contact. A
 * column of toggle buttons (new contact, import from the system address book, open all contacts)
 * sits above a list of the document's editable contacts. The caller fills the list with
 * refreshContacts, which also sizes the dialog and places it at the stored position; picking a row
 * by click, Enter or Space hands the contact to the ContactCallback. The buttons share a
 * ButtonGroup with a hidden cancelButton, so the selected toggle and the list selection act as one
 * keyboard highlight that Up and Down move between buttons and rows. ContactCellRenderer marks the
 * contact last passed to setSelectedContact with a check mark, and the dialog hides itself when it
 * loses focus or is deactivated.
 */
package com.telmelia.gui.filmobjects.managedlg.contacts;

import com.telmelia.actions.ContactActions;
import com.telmelia.addressbook.SystemAddressBook;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.state.AppState;
import com.selrenix.rest.DataView;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.gui.compare.ContactComparator;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.ColorUtil;
import com.selrenix.tools.Layouts;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.FlatSeparatorUI;
import com.selrenix.tools.swing.buttons.ToggleButtonUi;
import com.selrenix.tools.swing.icons.CheckMarkIcon;
import com.selrenix.tools.window.DialogUtil;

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
import java.awt.event.WindowAdapter;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.icon.EmptyIcon;

/**
 * All components are built once in the constructor; refreshContacts can be called again and again
 * to rebuild the list model and resize the dialog without recreating them.
 */
public class ContactPickerDialog extends JDialog implements DataView
{

    private Window ownerWindow;
    private JList list;
    private DefaultListModel listModel;
    private ContactCellRenderer cellRenderer;
    private JScrollPane scrollPane;
    private FuzDocument fuzDoc;
    /**
     * Node the dialog belongs to; it supplies the category that orders the list and performs the
     * new-contact action.
     */
    private UnitNode owner;
    private JSeparator separator = new JSeparator();
    JToggleButton addButton;
    JToggleButton editButton;
    private JToggleButton selectButton;
    /**
     * Never laid out or given a UI. Selecting it inside the group deselects the visible toggles,
     * which marks that the highlight is in the list rather than on a button.
     */
    private JToggleButton cancelButton;
    /**
     * Handed to LayoutUtil.setSize in refreshContacts, so a value stored with setPosition only
     * takes effect on the next refresh.
     */
    private Point location = new Point(0, 0);

    private ManagedDoc<FuzDocument> managedDoc;
    /**
     * Contact the caller reports as current. selectContact and the renderer compare it by
     * identity, so an equal but distinct instance is not treated as selected.
     */
    private Contact selectedContact = null;


    /**
     * Receives every pick made from the list and is also passed on to the import dialog.
     */
    private ContactCallback callback;


    public ContactPickerDialog(UnitNode node, ManagedDoc<FuzDocument> doc, ContactCallback callback)
    {
        super(SwingUtilities.getWindowAncestor(node));

        ownerWindow = SwingUtilities.getWindowAncestor(node);
        owner = node;
        managedDoc = doc;
        fuzDoc = doc.getDoc();
        this.callback = callback;

        // The components must exist before bindButtons and bindKeys attach listeners and bindings
        // to them. bindKeys also reads the list's default Up binding, which the JList has already
        // installed by this point.
        initComponents();
        bindButtons();
        DialogUtil.makePopup(this, true);
        bindKeys();
    }

    private void initComponents()
    {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        LayoutUtil.setup(this);

        listModel = new DefaultListModel();
        cellRenderer = new ContactCellRenderer();
        list = new JList(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Fixed rows keep the list's preferred height proportional to its row count, for example
        // ten rows give 220 pixels, which refreshContacts adds into the dialog height.
        list.setFixedCellHeight(22);
        list.setCellRenderer(cellRenderer);
        scrollPane = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(null);

        addButton = new JToggleButton();
        editButton = new JToggleButton();
        selectButton = new JToggleButton();
        cancelButton = new JToggleButton();
        // The group keeps at most one toggle selected, so selecting any button deselects the
        // previous one. editButton joins the group only in compact layouts, which are also the
        // only layouts where it is added to the dialog.
        ButtonGroup group = new ButtonGroup();
        group.add(addButton);
        if (Layouts.isCompact())
        {
            group.add(editButton);
        }
        group.add(selectButton);
        group.add(cancelButton);

        addButton.setUI(new ToggleButtonUi());
        editButton.setUI(new ToggleButtonUi());
        selectButton.setUI(new ToggleButtonUi());

        separator.setUI(new FlatSeparatorUI());
        separator.setBackground(UIManager.getColor("MenuItem.background"));

        // Rows 0 to 4 stack the buttons, the separator and the list. Only the scroll pane has
        // vertical weight, so it takes any extra height, and row 1 stays empty when editButton is
        // not added.
        LayoutUtil.add(this, layout, addButton, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        if (Layouts.isCompact())
        {
            LayoutUtil.add(this, layout, editButton, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        }
        LayoutUtil.add(this, layout, selectButton, 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, separator, 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, scrollPane, 0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        // Sets the labels now so the buttons already have real preferred sizes when
        // refreshContacts first measures them.
        updateButtonTexts();
    }

    /**
     * Wires Up and Down so the highlight moves through add, edit (when shown), select and then the
     * list rows, and binds Enter or Space on a row to picking it.
     */
    private void bindKeys()
    {
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
        getRootPane().getActionMap().put("down", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                onDown();
            }
        });

        // The root pane handles Up while a button has focus. The list gets its own Up binding
        // below, because a focused component's WHEN_FOCUSED map is checked before its ancestors'
        // maps.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");

        // remember the list's own "up" action so it can still be used below the first row
        Object upAction = list.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
        list.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
        list.getActionMap().put("up", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // On the first row Up leaves the list. The selection listener has already selected
                // cancelButton, so updateSelection clears the list and highlights selectButton. On
                // any other row the list's original Up action moves the selection one row up.
                if (list.getSelectedIndex() == 0)
                {
                    updateSelection();
                } else
                {
                    list.getActionMap().get(upAction).actionPerformed(e);
                }
            }
        });

        // Enter and Space pick the highlighted row. The separator string fails the instanceof
        // check and does nothing.
        list.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "select-item");
        list.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "select-item");
        list.getActionMap().put("select-item", new AbstractAction()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                int idx = list.getSelectedIndex();
                if (idx >= 0 && idx < listModel.size())
                {
                    Object val = list.getModel().getElementAt(idx);

                    if (val instanceof FuzContact)
                    {
                        FuzContact contact = (FuzContact)val;

                        selectContact(contact);
                    }
                }
            }
        });


        // Action behind the root pane's Up binding set above; it runs when a button rather than
        // the list has focus.
        getRootPane().getActionMap().put("up", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateSelection();
            }
        });
    }

    /**
     * Attaches the button actions, the hover behaviour, hiding on focus loss and the list's mouse
     * and selection handling.
     */
    private void bindButtons()
    {
        // Enter on a focused toggle clicks it, which fires the same ActionListener as a mouse
        // press.
        addButton.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pressed");
        addButton.getActionMap().put("pressed", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addButton.doClick();
            }
        });

        editButton.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pressed");
        editButton.getActionMap().put("pressed", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                editButton.doClick();
            }
        });

        selectButton.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pressed");
        selectButton.getActionMap().put("pressed", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                selectButton.doClick();
            }
        });


        // Hiding on focus loss or deactivation makes the dialog act as a popup, so clicking
        // outside it closes it.
        addWindowFocusListener(new WindowFocusListener()
        {
            @Override
            public void windowGainedFocus(WindowEvent e)
            {

            }

            @Override
            public void windowLostFocus(WindowEvent e)
            {
                setVisible(false);
            }
        });

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowDeactivated(WindowEvent event)
            {
                setVisible(false);
            }

            @Override
            public void windowLostFocus(WindowEvent event)
            {
                setVisible(false);
            }
        });

        // Hides the picker first, then lets the node create the new contact.
        addButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
                owner.createNewContact();
            }
        });

        editButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Imported contacts arrive through this callback. A null or empty result opens
                // nothing.
                SystemAddressBook.importContacts(new SystemAddressBook.ImportCallback()
                {
                    @Override
                    public void contactsImported(List<FuzContact> contacts)
                    {
                        // Reactivates the app state on every callback, including one for an empty
                        // import.
                        AppState.setActive(true);
                        if (contacts != null && !contacts.isEmpty())
                        {
                            // The import dialog gets this picker and the same ContactCallback, so
                            // picks made there reach the same receiver. A null relative component
                            // centres the import dialog on the screen.
                            ContactImportDialog dialog = new ContactImportDialog(managedDoc, ContactPickerDialog.this, callback, contacts);
                            dialog.setLocationRelativeTo(null);
                            dialog.setVisible(true);
                        }
                    }
                });
            }
        });

        selectButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Opens the full contacts window with an empty initial list, but only when the
                // frame that owns the document is a DocumentWindow; with any other owner the click
                // does nothing.
                Frame docWindow = DialogOption.owner(managedDoc);
                if (docWindow instanceof DocumentWindow)
                {
                    ContactActions.open((DocumentWindow) docWindow, new ArrayList<>());
                }
            }
        });

        // Hovering selects the row under the pointer, so the mouse drives the same highlight as
        // the keys. The separator row is skipped because only FuzContact rows are selected.
        list.addMouseMotionListener(new MouseAdapter()
        {
            @Override
            public void mouseMoved(MouseEvent e)
            {
                int idx = list.locationToIndex(e.getPoint());

                if (idx >= 0 && idx < listModel.size())
                {
                    Object val = list.getModel().getElementAt(idx);

                    if (val instanceof FuzContact)
                    {
                        list.setSelectedIndex(idx);
                    }

                }
            }
        });

        // A click picks a row by the same rule as Enter, so clicking the contact that is already
        // current reports a deselection.
        list.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                super.mouseClicked(e);

                int idx = list.locationToIndex(e.getPoint());
                if (idx >= 0 && idx < listModel.size())
                {
                    Object val = list.getModel().getElementAt(idx);

                    if (val instanceof FuzContact)
                    {
                        FuzContact contact = (FuzContact) val;

                        selectContact(contact);
                    }
                }
            }

            // Leaving the list drops the hover highlight and makes the list unfocusable until the
            // selection listener enables it again.
            @Override
            public void mouseExited(MouseEvent e)
            {
                list.clearSelection();
                list.setFocusable(false);
            }
        });

        // Entering a button moves the highlight from the list to that button and gives it focus,
        // so a following Enter clicks it.
        addButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                list.clearSelection();
                addButton.setSelected(true);
                addButton.requestFocusInWindow();
            }
        });
        editButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                list.clearSelection();
                editButton.setSelected(true);
                editButton.requestFocusInWindow();
            }
        });
        selectButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                list.clearSelection();
                selectButton.setSelected(true);
                selectButton.requestFocusInWindow();
            }
        });

        // When a row becomes selected, cancelButton is selected so that every visible toggle is
        // cleared, and focus moves into the list. invokeLater defers this until the selection
        // change has been handled.
        list.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                if (list.getSelectedIndex() >= 0)
                {
                    SwingUtilities.invokeLater(() ->
                    {
                        cancelButton.setSelected(true);
                        list.setFocusable(true);
                        list.requestFocusInWindow();
                    });
                }
            }
        });

        // Routes Enter or Space by which toggle is selected: addButton first, then selectButton,
        // and otherwise the highlighted list row.
        list.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent event)
            {
                if (event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_SPACE)
                {
                    if (addButton.isSelected())
                    {
                        addButton.doClick();
                    } else if (selectButton.isSelected())
                    {
                        selectButton.doClick();
                    } else
                    {
                        int idx = list.getSelectedIndex();
                        if (idx >= 0 && idx < listModel.size())
                        {
                            Object val = list.getModel().getElementAt(idx);

                            if (val instanceof FuzContact)
                            {
                                FuzContact contact = (FuzContact) val;

                                selectContact(contact);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves the highlight one step up. When a button is highlighted and no row is selected, select
     * goes to edit if edit is showing and to add otherwise, edit goes to add, and add stays where
     * it is. In every other case the list is cleared and selectButton takes the highlight, which
     * is how Up leaves the first row.
     */
    private void updateSelection()
    {
        if (!cancelButton.isSelected() && list.getSelectedIndex() < 0)
        {
            if (selectButton.isSelected())
            {
                if (editButton.isShowing())
                {
                    editButton.setSelected(true);
                    editButton.requestFocusInWindow();
                } else
                {
                    addButton.setSelected(true);
                    addButton.requestFocusInWindow();
                }
            }
            else if (editButton.isSelected())
            {
                addButton.setSelected(true);
                addButton.requestFocusInWindow();
            }
        }
        else
        {
            list.clearSelection();
            selectButton.setSelected(true);
            selectButton.requestFocusInWindow();
        }
    }

    /**
     * Moves the highlight one step down: add goes to edit, or to select when edit is not showing;
     * edit goes to select; select goes to the first row when the list has one. Row 0 is always a
     * contact, because the separator is only added between two non-empty groups. Down inside the
     * list is handled by the list's own binding.
     */
    private void onDown()
    {
        if (addButton.isSelected())
        {
            if (editButton.isShowing())
            {
                editButton.setSelected(true);
                editButton.requestFocusInWindow();
            } else
            {
                selectButton.setSelected(true);
                selectButton.requestFocusInWindow();
            }
        }
        else if (editButton.isSelected())
        {
            selectButton.setSelected(true);
            selectButton.requestFocusInWindow();
        }
        else if (selectButton.isSelected() && list.getModel().getSize() > 0)
        {
            list.setSelectedIndex(0);
            list.requestFocusInWindow();
        }
    }

    /**
     * Picks relative to the caller's current contact: picking the same instance again reports null
     * with false, and any other contact is reported with true. selectedContact is not changed
     * here; the caller updates it through setSelectedContact.
     */
    private void selectContact(FuzContact contact)
    {
        if (contact == selectedContact)
        {
            callback.onContactSelected(null, false);
        }
        else
        {
            callback.onContactSelected(contact, true);
        }
    }

    /**
     * Labels come from Messages, each followed by an ellipsis.
     */
    public void updateButtonTexts()
    {
        addButton.setText(Messages.get("NeuerKontakt") + "…");
        editButton.setText(Messages.get("NeuerKontaktAusSystemAB") + "…");
        selectButton.setText(Messages.get("AlleKontakteOeffnen") + "…");
    }

    /**
     * Rebuilds the list from the document's address book and resizes the dialog to fit. Only
     * contacts the current user can edit appear. Those whose categories contain the node's
     * CategoryColumn come first, and the rest follow after a blank separator row; each group is
     * sorted by ContactComparator.
     */
    public void refreshContacts()
    {
        listModel.clear();


        CategoryColumn category = owner.getCategoryColumn();

        ContactComparator comparator = new ContactComparator();

        List<FuzContact> names  = new ArrayList<>(); // matching category
        List<FuzContact> names2 = new ArrayList<>(); // not matching

        for (FuzContact contact : fuzDoc.content.addressBook.items)
        {
            if (contact.itemEditableForCurrentUser(fuzDoc))
                if (contact.categoriesOrAdminItem.contains(category))
                {
                    names.add(contact);
                }
        }
        // The second pass collects the remaining editable contacts. contains uses equals, so a
        // contact equal to one already in the first group stays out of the second.
        for (FuzContact contact : fuzDoc.content.addressBook.items)
        {
            if (contact.itemEditableForCurrentUser(fuzDoc))
                if (!names.contains(contact))
                {
                    names2.add(contact);
                }
        }

        // Small address books are shown as one sorted list. With 39 editable contacts in total
        // both groups merge and no separator appears; with 40 or more, the matching category group
        // stays on top.
        if (names.size() + names2.size() < 40)
        {
            names.addAll(names2);
            names2.clear();
        }

        names.sort(comparator);
        names2.sort(comparator);

        for (FuzContact contact : names)
        {
            listModel.addElement(contact);
        }
        // The separator row is a plain string, so the renderer draws it in bold and the pick
        // handlers, which accept only FuzContact, never choose it. It is added only when both
        // groups have entries.
        if (!names2.isEmpty() && !names.isEmpty())
        {
            Object separatorElement = "   ";
            listModel.addElement(separatorElement);
        }
        for (FuzContact contact : names2)
        {
            listModel.addElement(contact);
        }

        invalidate();
        // The height is summed from the parts: list rows at 22 pixels each, twice the root pane
        // border's top inset, each laid-out button and the separator.
        int height = list.getPreferredSize().height;
        if (getRootPane().getBorder() != null)
            height += getRootPane().getBorder().getBorderInsets(ContactPickerDialog.this).top * 2;
        

        height += addButton.getPreferredSize().height;

        if (Layouts.isCompact())
        {
            height += editButton.getPreferredSize().height;
        }

        height += selectButton.getPreferredSize().height;

        // The separator is hidden when the list is empty.
        separator.setVisible(list.getModel().getSize() > 0);
        height += separator.getPreferredSize().height;

        // Width is the dialog's preferred width clamped to 250..600 pixels: 180 becomes 250, 700
        // becomes 600 and 420 stays 420.
        int maxWidth = 600;
        int minWidth = 250;
        Dimension size = new Dimension(Integer.min(maxWidth, Integer.max(minWidth, ContactPickerDialog.this.getPreferredSize().width)), height);
        LayoutUtil.setSize(ContactPickerDialog.this, location, size, null);
        // Each refresh starts with the highlight and keyboard focus on addButton.
        addButton.setSelected(true);
        addButton.requestFocusInWindow();
    }

    public Point getPosition()
    {
        return location;
    }

    public void setPosition(Point p)
    {
        this.location = p;
    }

    /**
     * Returns the highlighted row, set by hover or by the keys, not the caller's selectedContact.
     */
    public FuzContact getSelectedContact()
    {
        Object val = list.getSelectedValue();
        if (val == null)
            return null;
        return  (FuzContact) val;
    }

    /**
     * Records the caller's current contact for selectContact and the renderer's check mark, and
     * highlights it in the list. The boolean goes to JList.setSelectedValue as its scroll flag.
     * When the contact is found in the list, the selection listener then moves focus into the
     * list.
     */
    public void setSelectedContact(Contact contact, boolean isAdjusting)
    {
        this.selectedContact = contact;

        list.setSelectedValue(contact, isAdjusting);
    }

    /**
     * Draws contacts as menu-style rows, with a check mark on the caller's current contact. Any
     * other value, such as the separator string, uses the default rendering in bold.
     */
    class ContactCellRenderer extends DefaultListCellRenderer
    {
        Color selectedColor = new JLabel().getBackground();
        Color dimmedColor = ColorUtil.dim(selectedColor, -0.07f);
        final CheckMarkIcon iconDelegate = new CheckMarkIcon();
        /**
         * An empty icon the size of the check mark keeps the text of unmarked rows aligned with
         * the marked one.
         */
        final Icon emptyIcon = new EmptyIcon(iconDelegate.getIconWidth(), iconDelegate.getIconHeight());

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if (value instanceof FuzContact)
            {
                FuzContact contact = (FuzContact) value;

                JLabel label = (JLabel)super.getListCellRendererComponent(list, ContactFormatter.text(contact), index, isSelected, cellHasFocus);
                label.setFont(UIManager.getFont("MenuItem.font"));
                label.setOpaque(true);

                // Uses the same identity comparison as selectContact. The check mark takes the
                // label's current foreground, so it matches the text colour, which differs on
                // selected rows.
                if (contact == selectedContact && contact != null)
                {
                    label.setIcon(iconDelegate);
                    iconDelegate.setColor(label.getForeground());
                } else
                {
                    label.setIcon(emptyIcon);
                }

                label.setHorizontalTextPosition(SwingConstants.RIGHT);
                label.setVerticalTextPosition(SwingConstants.CENTER);

                // In compact mode the default border is dropped, and unselected rows use the menu
                // item background so they look like menu entries.
                if (Layouts.isCompactMode())
                {
                    label.setOpaque(true);
                    label.setBorder(null);
                    if (!isSelected)
                        label.setBackground(UIManager.getColor("MenuItem.background"));
                }
                return label;
            }
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            return label;
        }
    }
}
