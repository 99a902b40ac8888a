/*
 * Shows a category's items as a checkable list in a menu-like popup window. For each item it shows
 * whether it is present in all, some or none of a set of film object strips, and lets the user add
 * or remove items there, change counts, create new items or open the category management window.
 * setCategory must be called before the popup is shown, since selection states, counts and
 * editability all read the category and strips it stores. Focus moves among the "new element"
 * toggle, the "manage" toggle and the table rows through one button group, driven by arrow keys,
 * hovering and row selection. Document change events rebuild the view while it is showing, keeping
 * the scroll position, the create panel and the caret in place.
 */
package com.telmelia.gui.filmobjects;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.filmobjects.table.FOTable;
import com.telmelia.gui.filmobjects.table.FOTableModel;
import com.telmelia.gui.filmobjects.table.FOTableCellRenderer;
import com.telmelia.gui.filmobjects.table.FilmObjectSelectionHandler;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.resources.ResourceIcons;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.AquaUtils;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.HintTextField;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.gui.buttons.MenuItemUIForButtons;
import com.selrenix.tools.gui.buttons.NoBorderButtonUI;
import com.selrenix.tools.PlatformUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registers itself as a change listener on the document in the constructor, so the list refreshes
 * while shown. It hides itself whenever it loses window focus, so a click elsewhere closes it.
 */
public class CategoryPopup extends JWindow implements DocChangeListener {
    /**
     * Suggestions are filtered only when the name field holds at least this many characters and
     * the table has more than MAX_ROWS_FOR_SEARCH items. For example, "Bon" with 6 items filters,
     * while "Bo" or a 5-item table clears the filter.
     */
    public static final int MIN_SEARCH_LENGTH = 3;
    public static final int DEFAULT_COLUMNS = 3;
    public static final int MAX_ROWS_FOR_SEARCH = 5;
    /**
     * Document being edited; all category column lookups, rights checks and strip changes go
     * through it.
     */
    ManagedDoc<FuzDocument> doc;
    private Category category;
    /**
     * Strips whose membership the popup displays and edits; null until setCategory runs, and
     * iterated by getCount and getSelection.
     */
    private Collection<FilmObjectStrip> strips;
    FOTable table;
    /**
     * Holds the two visible toggles plus tableToggle, so at most one of them is selected at a
     * time; selecting tableToggle is how "focus is in the table" deselects both visible toggles.
     */
    ButtonGroup buttonGroup = new ButtonGroup();
    private JToggleButton newElementToggle;
    private JToggleButton doneButton;
    private JToggleButton manageToggle;
    /**
     * Never added to the layout; it only takes part in the button group to stand for the table
     * being active.
     */
    JToggleButton tableToggle = new JToggleButton();
    /**
     * Panel listing film objects that match the text typed into the name field; picking one checks
     * or unchecks it.
     */
    private FilmObjectSearchPanel suggestions;
    /**
     * The items last checked resp. unchecked in this popup. They are shown as fully
     * selected resp. unselected until the popup is shown again or the document changes.
     */
    FilmObject allItem = null;
    FilmObject noneItem = null;
    private MainTable mainTable;
    private GridBagLayout layout;
    /** panel that contains elements that are necessary to add a new film object */
    private JPanel createPanel;
    private GridBagLayout createPanelLayout = new GridBagLayout();
    private JLabel placeholderLabel = new JLabel();
    private HintTextField idField;
    private JLabel hintLabel = new JLabel();
    private HintTextField nameField;
    private JButton createButton;
    private JButton closeButton;
    /**
     * Tells the user which folder a new item will be created in; visible only while the create
     * panel has a target folder.
     */
    JPanel folderPanel;
    private JLabel folderLabel = new JLabel();
    /**
     * Shared background of the create panel and folder panel, set off from the menu-coloured
     * table.
     */
    public static final Color background = ColorUtils.gray(230);
    /**
     * this is the folder to which a new film object will be inserted, if nonnull.
     */
    private Folder newItemFolder = null;

    /**
     * initComponents must run first because the key bindings and listeners attach to the table,
     * toggles and fields it creates; updateTexts then fills in the translated labels.
     */
    public CategoryPopup(Window owner, ManagedDoc<FuzDocument> doc) {
        super(owner);
        this.doc = doc;
        initComponents();
        initKeyBindings();
        initListeners();
        updateTexts();
    }

    /**
     * Builds the create panel, suggestions, folder panel, item table and toggles, and stacks them
     * in a single grid column, with the table's scrollbar beside the table.
     */
    private void initComponents() {
        // All three size methods pin the height to the sum of the two toggle heights, because the
        // create panel is shown in place of both toggles; the popup's height then stays the same
        // when switching.
        createPanel = new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width,
                        newElementToggle.getHeight() + manageToggle.getHeight());
            }

            @Override
            public Dimension getMinimumSize() {
                return new Dimension(super.getMinimumSize().width,
                        newElementToggle.getHeight() + manageToggle.getHeight());
            }

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,
                        newElementToggle.getHeight() + manageToggle.getHeight());
            }

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // the separator line is only painted if neither suggestions nor folder panel follow below
                if (suggestions.isShowing() || folderPanel.isShowing()) {
                } else {
                    g.setColor(ColorUtils.gray(100));
                    Graphics2D g2 = (Graphics2D) g;
                    g2.setStroke(new BasicStroke(1));
                    g2.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
                }
            }
        };
        createPanel.setOpaque(true);
        createPanel.setLayout(createPanelLayout);

        // Applies the helper's window preparation before any content is added.
        GridBagHelper.prepareWindow(this);
        // The id field is created with 4 columns, while the name field takes the remaining width.
        idField = new HintTextField(4);
        nameField = new HintTextField();
        // Together with the name field listener below, this keeps the create button enabled only
        // while both fields are non-empty.
        idField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void changed(DocumentEvent e) {
                updateCreateButton();
            }
        });
        nameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void changed(DocumentEvent e) {
                updateCreateButton();
            }
        });
        // Enter in the id field does nothing while it is empty. It moves on to the name field if
        // that is still empty, and otherwise creates the item directly.
        idField.addActionListener(e -> {
            if (idField.getText().isEmpty())
                return;
            if (nameField.getText().isEmpty()) {
                nameField.requestFocusInWindow();
            } else {
                NewItemAction action = new NewItemAction();
                action.actionPerformed(e);
            }
        });
        // Mirror of the id field handler: Enter in the name field jumps to an empty id field, or
        // creates the item once both are filled.
        nameField.addActionListener(e -> {
            if (nameField.getText().isEmpty())
                return;
            if (idField.getText().isEmpty()) {
                idField.requestFocusInWindow();
            } else {
                NewItemAction action = new NewItemAction();
                action.actionPerformed(e);
            }
        });
        // The create button and the Enter handlers each run their own NewItemAction instance; the
        // action reads the fields at the time it runs.
        createButton = new JButton(new NewItemAction());
        closeButton = new JButton(new AbstractAction () {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closing restores the toggles instead of hiding the whole popup.
                hideNewItemPanel();
            }
        });
        closeButton.setIcon(ResourceIcons.closeNormal);
        closeButton.setRolloverIcon(ResourceIcons.closeHover);
        closeButton.setPressedIcon(ResourceIcons.closePressed);
        closeButton.setUI(new NoBorderButtonUI());
        createButton.setDefaultCapable(true);
        // Makes the create button the root pane's default button.
        getRootPane().setDefaultButton(createButton);
        AquaUtils.decorateButton(createButton);
        GridBagHelper.addComponent(createPanel, idField, 0,0,1,1,0,0,0, new Insets(0,5,0,0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(createPanel, nameField, 1,0,1,1,1,0,2, new Insets(0,0,0,0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(createPanel, createButton, 2,0,1,1,0,1,0, new Insets(0,0,0,0), GridBagConstraints.EAST);
        // On Mac the close button has no left or right inset; elsewhere it gets 3 pixels on the
        // left and 6 on the right.
        GridBagHelper.addComponent(createPanel, closeButton, 3,0,1,1,0,1,0, new Insets(0, PlatformUtils.isMac() ? 0 : 3,0, PlatformUtils.isMac() ? 0 : 6), GridBagConstraints.EAST);

        createPanel.setOpaque(true);
        createPanel.setBackground(background);


        suggestions = new FilmObjectSearchPanel(this);
        GridBagLayout gbl2 = new GridBagLayout();
        // Draws a bottom separator only while the suggestions panel is hidden, so the line never
        // sits between the folder label and the suggestions.
        folderPanel = new JPanel(gbl2) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (suggestions.isVisible()) {
                    // do not paint line here.
                }
                else {
                    g.setColor(ColorUtils.gray(100));
                    Graphics2D g2 = (Graphics2D) g;
                    g2.setStroke(new BasicStroke(1));
                    g2.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
                }
            }
        };
        folderPanel.setBackground(background);
        folderPanel.setForeground(ColorUtils.gray(120));
        // The label gets 10-pixel insets on the left, right and bottom.
        GridBagHelper.addComponent(folderPanel, folderLabel, 0,0,1,1,1,1,0, new Insets(0,10,10,10), GridBagConstraints.WEST);
        this.setBackground(UIManager.getColor("Menu.background"));
        // Fills the table background with the menu colour, matching the rows and the window, so
        // the list looks like a menu.
        table = new FOTable(doc) {
            @Override
            protected void paintBackground(Graphics2D g) {
                g.setColor(UIManager.getColor("Menu.background"));
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        // Builds the table model once here; the category is attached later in setCategory.
        table.rebuildModel();

        ((FOTableCellRenderer) table.getItemRenderer()).setRowBackground(UIManager.getColor("Menu.background"));
        ((FOTableCellRenderer) table.getItemRenderer()).setPaintFocus(false);
        // Connects the table's checkboxes and counts to the strips. Every check, uncheck and count
        // change the user makes goes through this handler.
        table.setFoSelHandler(new FilmObjectSelectionHandler() {
            @Override
            public FOTableModel.ItemSelection getItemSelection(CategoryItem ci) {
                if (allItem == ci) {
                    return FOTableModel.ItemSelection.ALL;
                } else if (noneItem == ci) {
                    return FOTableModel.ItemSelection.NONE;
                }
                return getSelection(ci);
            }

            @Override
            public int getCount(FilmObject fo) {
                int countFound = -1;
                for (FilmObjectStrip strip: CategoryPopup.this.strips) {
                    int count = FilmObjectActions.filmObjectCountInStrip(strip, fo);
                    if (countFound == -1) {
                        countFound = count;
                    }
                    else if (countFound != count) {
                        // strips have different values
                        return -1;
                    }
                }
                return countFound;
            }

            @Override
            public void setItemCount(FilmObject fo, int count) {
                FilmObjectActions.setFilmObjectCount(
                        table.getManagedDoc(),
                        strips,
                        fo,
                        count,
                        CategoryPopup.this.getOwner());
            }

            @Override
            public void handleUnselected(Collection<FilmObject> unselectedFOs) {
                // remember the unchecked item, so that it is shown as unselected
                if (!unselectedFOs.isEmpty()) {
                    noneItem = unselectedFOs.iterator().next();
                    table.getHighlighter().highlight(category.indexOfItem((CategoryItem) noneItem), 0);
                    table.repaint();
                }
                final CategoryColumn catCol = ColumnActions.findCategoryColumn(doc, category);
                FilmObjectActions.removeFilmObjectsFromStrips(
                        CategoryPopup.this.getParent(),
                        doc,
                        strips,
                        unselectedFOs,
                        catCol);
            }

            @Override
            public void handleSelectionAction(final Collection<FilmObject> selectedFOs, boolean spaceWasPressedSoDontCloseAfterAction) {
                CategoryColumn catCol = ColumnActions.findCategoryColumn(doc, category);
                // remember the checked item, so that it is shown as selected
                if (!selectedFOs.isEmpty() && !catCol.singleSelect) {
                    allItem = selectedFOs.iterator().next();
                    table.getHighlighter().highlight(category.indexOfItem((CategoryItem) allItem), 0);
                    table.repaint();
                }

                FilmObjectActions.addFilmObjectsToStrips(
                        CategoryPopup.this.getParent(),
                        doc,
                        strips,
                        selectedFOs,
                        catCol);
                if (catCol.singleSelect) {
                    // A single-select pick closes the popup, except when it came from the space
                    // key.
                    if (!spaceWasPressedSoDontCloseAfterAction) { // pressing "space" never closes the popup
                        CategoryPopup.this.setVisible(false);
            }
        }
            }

        });
        table.setBorder(null);
        table.setItemsSelectable(true);
        // Rows show the prefix and the name; details are hidden further below, and neither items
        // nor category can be edited here.
        table.setTableMode(FOTable.FOTableMode.PREFIX_NAME);
        table.setItemsEditable(false);
        table.setCatEditable(false);
        // Alt-click opens film objects; the following setting is also enabled for alt-clicks on
        // folders.
        table.setOpenFilmObjectsOnAltClick(true);
        table.setSaveFoldersToInsertOnAltClick(true);

        table.setHeaderVisible(false);
        ((FOTableCellRenderer) table.getItemRenderer()).setShowDetails(false);
        ((FOTableCellRenderer) table.getItemRenderer()).setItemFont(UIManager.getFont("MenuItem.font"));

        // Switches between the toggles and the create panel. Closing the panel also drops the
        // target folder. The window is then placed again at its current screen position because
        // its content size has changed.
        newElementToggle = new JToggleButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (createPanel.isVisible()) {
                    createPanel.setVisible(false);
                    newElementToggle.setVisible(isEditable());
                    manageToggle.setVisible(true);
                    newItemFolder = null;
                }
                else {
                    showNewItemPanel(null);
                }
                GridBagHelper.placeOnScreen(CategoryPopup.this, CategoryPopup.this.getLocationOnScreen(), null, null);
            }
        });
        // The toggles use a menu-item look so they blend in with the list.
        newElementToggle.setUI(new MenuItemUIForButtons());
        doneButton = new JToggleButton();
        doneButton.setUI(new MenuItemUIForButtons());

        // Opens the category management window for this category in the document's window, with no
        // item preselected.
        manageToggle = new JToggleButton(new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            FuzWindowController.showCategoryWindow(
                    FuzWindowController.getWindow((SerializableData) doc),
                            CategoryPopup.this.category,
                            null, false);
        }
        });
        manageToggle.setUI(new MenuItemUIForButtons());
        buttonGroup.add(newElementToggle);
        buttonGroup.add(manageToggle);
        buttonGroup.add(tableToggle);
        table.setBorder(null);
        layout = new GridBagLayout();
        setLayout(layout);
        // Rows from top to bottom: new element, create panel, manage, folder label, suggestions,
        // then the table, which alone takes the extra vertical space, with its scrollbar in the
        // second column.
        GridBagHelper.addComponent(this, layout, newElementToggle,0,2,2,1,1,
                0,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        // create
        GridBagHelper.addComponent(this, layout, createPanel, 0,3,2,1,1,
                0,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        // manage
        GridBagHelper.addComponent(this, layout, manageToggle,0,4,2,1,1,
                0,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        // folderpanel
        GridBagHelper.addComponent(this, layout, folderPanel,0,5,2,1,1,
                0,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        // suggestions
        GridBagHelper.addComponent(this, layout, suggestions,0,6,2,1,1,
                0,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        // table
        GridBagHelper.addComponent(this, layout, table,0,7,1,1,1,
                1,GridBagConstraints.BOTH, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        // scrollbar
        GridBagHelper.addComponent(this, layout, table.getScrollBar(),1,7,1,1,
                0,1,GridBagConstraints.VERTICAL, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        // The popup starts with only the toggles and the table visible.
        createPanel.setVisible(false);
        folderPanel.setVisible(false);
    }

    /**
     * Up, down, Enter and Escape are bound on the root pane so they work from any focused child.
     * Enter, Alt+Enter, space, left and right are also bound on the table itself for when the
     * table has focus.
     */
    private void initKeyBindings() {
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
        getRootPane().getActionMap().put("down", new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                moveDown();
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
        getRootPane().getActionMap().put("up", new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                moveUp();
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        getRootPane().getActionMap().put("enter", new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                confirmSelection();
            }
        });
        // A WHEN_FOCUSED binding on the table takes precedence over the root pane bindings while
        // the table has focus, so Enter still reaches confirmSelection there.
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        table.getActionMap().put("enter", new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                confirmSelection();
            }
        });
        // Alt+Enter opens the management window with the selected item preselected and the final
        // flag set to true, unlike the manage toggle.
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK), "open-in-manage-dlg");
        table.getActionMap().put("open-in-manage-dlg", new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                CategoryItem selItem = table.getSelectedItem();
                if (selItem != null) {
                    FuzWindowController.showCategoryWindow(
                            FuzWindowController.getWindow((SerializableData) doc),
                            table.getCategory(),
                            Arrays.asList(selItem), true);
                }
            }
        });
        // Space checks or unchecks the selected row without closing the popup (see
        // activateSelection).
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "space");
        table.getActionMap().put("space", new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                activateSelection(true);
            }
        });
        // Right arrow opens a folder when exactly one folder row is selected; otherwise it adds
        // one to the selected item's count.
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "extras-up");
        table.getActionMap().put("extras-up", new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                List<CategoryItem> selItems = table.getSelectedItems();
                if (selItems.size() == 1 && (selItems.get(0) instanceof Folder)) {
                    Folder folder = (Folder) selItems.get(0);
                    FilmObjectActions.openFolder(doc, folder);
                } else {
                    changeCount(+1);
                }
            }
        });
        // Left arrow closes a single selected folder; otherwise it takes one off the count.
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "extras-down");
        table.getActionMap().put("extras-down", new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                List<CategoryItem> selItems = table.getSelectedItems();
                if (selItems.size() == 1 && (selItems.get(0) instanceof Folder)) {
                    Folder folder = (Folder) selItems.get(0);
                    FilmObjectActions.closeFolder(doc, folder);
                } else {
                    changeCount(-1);
                }
            }
        });
        // Up on the first table row leaves the table and goes back to the toggles.
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP && table.isFocusOwner() && table.getRowSelector().getFirstSelected() == 0) {
                    moveUp();
        }
            }
        });
        // Escape first closes an open create panel; only a second Escape hides the popup.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        getRootPane().getActionMap().put("escape", new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                if (createPanel.isVisible()) {
                    hideNewItemPanel();
                }
                else {
                    CategoryPopup.this.setVisible(false);
                }
            }
        });
    }

    /**
     * Wires the document, suggestions, mouse, focus and selection events. The listeners on the
     * button group and on row selection keep either one toggle or the table rows active, never
     * both.
     */
    private void initListeners() {
        doc.addDocChangeListener(this);
        // A picked suggestion is checked if it is currently NONE and unchecked if it is SOME or
        // ALL. Then the filter is cleared and the toggles come back.
        suggestions.setListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                FilmObject element = suggestions.getSelectedFilmObject();
                if (table.getFoSelHandler().getItemSelection((CategoryItem) element) == FOTableModel.ItemSelection.NONE) {
                    table.getFoSelHandler().handleSelectionAction(Lists.newArrayList(element), false);
                }
                else {
        table.getFoSelHandler().handleUnselected(Lists.newArrayList(element));
    }
                suggestions.setFilter((String) null);
                createPanel.setVisible(false);
                newElementToggle.setVisible(isEditable());
                manageToggle.setVisible(true);
    }
        });
        table.addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent evt) {}
            @Override
            public void mouseMoved(MouseEvent evt) {
                // Hover tracking only updates when the pointer is over a cell.
                SelectionFocus cell = table.cellAt(evt.getPoint());
                if (cell != null)
                    table.setHoverCell(cell);
            }
        });
        // Leaving the table clears its row selection and makes tableToggle the selected member,
        // unless the table has paused updates.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                if (table.updatesPaused) {
                } else {
                    table.rowSelector.clearSelection();
                    tableToggle.setSelected(true);
                }
            }
        });
        doneButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CategoryPopup.this.setVisible(false);
            }
        });
        // Gaining focus starts at the new element toggle. Losing focus hides the popup, so any
        // click outside dismisses it.
        addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                newElementToggle.setSelected(true);
                newElementToggle.requestFocusInWindow();
                table.rowSelector.clearSelection();
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
                CategoryPopup.this.setVisible(false);
            }
        });
        // Hovering a toggle moves the selection to it, as in a menu, and clears any row selection.
        newElementToggle.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                newElementToggle.setSelected(true);
                newElementToggle.requestFocusInWindow();
                table.rowSelector.clearSelection();
            }
        });
        manageToggle.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                manageToggle.setSelected(true);
                manageToggle.requestFocusInWindow();
                table.rowSelector.clearSelection();
            }
        });
        // Any row selection selects the hidden tableToggle, which deselects both toggles, and
        // moves keyboard focus into the table.
        table.rowSelector.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                int count = table.getRowSelector().getSelectedCount();
                if (count > 0) {
                    tableToggle.setSelected(true);
                    table.requestFocusInWindow();
                } else if (tableToggle.isSelected()) {
                }
            }
        });
        // Selecting either toggle clears the table rows, the counterpart of the row selection
        // listener above.
        newElementToggle.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                if (newElementToggle.isSelected()) {
                    table.rowSelector.clearSelection();
                }
            }
        });
        manageToggle.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                if (manageToggle.isSelected()) {
                    table.rowSelector.clearSelection();
                }
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent ce) {
                allItem = null;
                noneItem = null;
            }
        });
        // Keys pressed while a toggle has focus are passed on to the table through its forwarder.
        newElementToggle.addKeyListener(table.getKeyForwarder());
        manageToggle.addKeyListener(table.getKeyForwarder());
        // Typing a name searches existing film objects. For example, "Bon" in a 20-item category
        // filters the suggestions, but "Bo" clears them.
        nameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void changed(DocumentEvent e) {
                String txt = nameField.getText();
                if (txt.length() >= MIN_SEARCH_LENGTH && table.getItemModel().getItemCount() > MAX_ROWS_FOR_SEARCH) {
                    suggestions.setFilter(txt);
                }
                else {
                    suggestions.setFilter((String) null);
                }
            }
        });
    }

    /**
     * Prefills the id with the next free prefix from the category column and clears the name. It
     * swaps both toggles for the create panel, shows the folder label only when a folder is given,
     * and focuses the name field.
     */
    private void showNewItemPanel(Folder argFolderForNewItem) {
        this.newItemFolder = argFolderForNewItem;
        idField.setText(FilmObjectActions.nextFreePrefix(
                ColumnActions.findCategoryColumn(doc, category), null, null));
        nameField.setText("");
        newElementToggle.setVisible(false);
        manageToggle.setVisible(false);
        createPanel.setVisible(true);
        if (argFolderForNewItem != null) {
            // The folder name is inserted into the translated message.
            folderLabel.setText(Translator.format("_NeuInOrdnerX", new Object[]{argFolderForNewItem.name}));
        }
        folderPanel.setVisible(argFolderForNewItem != null);
        nameField.requestFocus();
        nameField.selectAll();
        revalidate();
    }

    /**
     * Undoes showNewItemPanel and drops the target folder. The new element toggle reappears only
     * when the document is editable, and it is reselected after the current event has been
     * handled.
     */
    private void hideNewItemPanel() {
        this.newItemFolder = null;
        createPanel.setVisible(false);
        suggestions.setFilter((String) null);
        folderPanel.setVisible(false);
        newElementToggle.setVisible(isEditable());
        manageToggle.setVisible(true);
        SwingUtilities.invokeLater(()-> {
            newElementToggle.setSelected(true);
            newElementToggle.requestFocusInWindow();
        });
    }

    /**
     * Works only in columns with counting enabled and with a row selected. It reads the first
     * selected row, ignores folders, and stores the count plus the change. For example, 2 with +1
     * becomes 3, while 0 with -1 gives -1, which is not stored.
     */
    private void changeCount(int changeAmount) {
        if (ColumnActions.findCategoryColumn(doc, category).count && (table.getRowSelector().getSelectedCount() > 0)) {
        CategoryItem selItem = table.getItemAtRow(table.getRowSelector().getFirstSelected());
        if (selItem instanceof FilmObject) {
                FilmObject selFO = (FilmObject) selItem;
            int currentCount = table.getFoSelHandler().getCount(selFO);
                int newCount = currentCount + changeAmount;
            if (newCount >= 0 && newCount < Integer.MAX_VALUE) {
                table.getFoSelHandler().setItemCount(selFO, newCount);
            }
        }
    }
    }

    /**
     * Moves the active entry downward: from new element to manage (or to the first table cell if
     * manage is hidden), from manage to the first table cell, and within the table it just focuses
     * the table.
     */
    private void moveDown() {
        if (newElementToggle.isSelected()) {
            // going from newelement to manage
            if (manageToggle.isVisible()) {
        manageToggle.setSelected(true);
        manageToggle.requestFocusInWindow();
            }
            else {
                table.selectCell(0, 0);
    }
        } else if (manageToggle.isSelected()) {
            // going from manage to table
            table.selectCell(0, 0);
        } else if (table.getRowSelector().getSelectedCount() > 0) {
            // staying on table (select next cell).
            table.requestFocusInWindow();
        }
    }

    /**
     * Moves the active entry upward: from manage to new element if it is visible, and from the
     * first table row back to manage after clearing the rows. Nothing happens while new element is
     * selected.
     */
    private void moveUp() {
        if (!newElementToggle.isSelected()) {
            if (manageToggle.isSelected()) {
                if (newElementToggle.isVisible()) {
        newElementToggle.setSelected(true);
                }
        } else if (table.getRowSelector().getSelectedCount() > 0) {
                if (table.rowSelector.getFirstSelected() == 0) {
                    table.rowSelector.clearSelection();
                    if (manageToggle.isVisible()) {
                        manageToggle.setSelected(true);
                        manageToggle.requestFocusInWindow();
                    }
                }
            }
        }
    }

    /**
     * Clicks the selected toggle button or, if the document is editable,
     * checks/unchecks the film objects of the selected table item.
     */
    private void activateSelection(boolean spacePressedSoDontCloseAfterAction) {
        // The visible, selected toggle takes priority over any table row.
        if (newElementToggle.isSelected() && newElementToggle.isVisible()) {
            newElementToggle.doClick();
        } else if (manageToggle.isSelected() && manageToggle.isVisible()) {
            manageToggle.doClick();
        } else if (table.getRowSelector().getSelectedCount() > 0) {
            // Checking and unchecking require write rights on the category column; without them,
            // space and Enter on a row do nothing here.
            boolean editable = isEditable();
            if (editable) {
                CategoryItem selItem = table.getItemAtRow(table.getRowSelector().getFirstSelected());
                FOTableModel.ItemSelection sel = table.getFoSelHandler().getItemSelection(selItem);
                ArrayList<FilmObject> fos = new ArrayList<>();
                if (selItem instanceof FilmObject) {
                    fos.add((FilmObject) selItem);
                } else {
                    // A folder row acts on all of its film objects. For example, a folder of 3
                    // with 2 checked is SOME, so space checks all 3.
                    fos.addAll(((Folder) selItem).fos);
                }
                // space on a fully checked item unchecks it.
                if (spacePressedSoDontCloseAfterAction && sel == FOTableModel.ItemSelection.ALL) {
                    table.getFoSelHandler().handleUnselected(fos);
                } else {
                    table.getFoSelHandler().handleSelectionAction(fos, spacePressedSoDontCloseAfterAction);
                }
            }
        }
    }

    /**
     * Invoked by the enter key.
     */
    private void confirmSelection() {
        // Single-select columns act at once on whatever is selected. In multi-select columns a
        // table row is already applied by clicks or space, so Enter only closes the popup; Enter
        // on a toggle clicks it.
        CategoryColumn catcol = ColumnActions.findCategoryColumn(doc, category);
        if (catcol != null && catcol.singleSelect) {
            activateSelection(false);
        } else if (newElementToggle.isSelected() && newElementToggle.isVisible()) {
            activateSelection(false);
        } else if (manageToggle.isSelected() && manageToggle.isVisible()) {
            activateSelection(false);
        } else if (table.getRowSelector().getSelectedCount() > 0) {
            // if a category item is selected in the table, enter closes the dialog:
            setVisible(false);
        }
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Must be called before the popup is shown. It attaches the category to the table, labels the
     * manage toggle with the column title and the name field with the column hint, and stores the
     * strips and the optional main table.
     */
    public void setCategory(Category cat, Collection<FilmObjectStrip> stripsIn, MainTable optMainTable) {
        this.category = cat;
        table.setCategory(cat);
        // Replaces the generic manage label from updateTexts with one that names the column.
        manageToggle.setText(Translator.format("_XVerwalten", new Object[]{ColumnActions.findCategoryColumn(doc, cat).getTitle()}) + "…");
        nameField.setHint(ColumnActions.findCategoryColumn(doc, cat).getHint(doc));
        this.strips = stripsIn;
        this.mainTable = optMainTable;
    }

    public Collection<FilmObjectStrip> getStrips() {
        return strips;
    }

    /**
     * A film object is ALL when every film object strip contains it, NONE when none does, and SOME
     * otherwise. For example, being in 2 of 3 strips gives SOME, and with no strips the result is
     * ALL.
     */
    private FOTableModel.ItemSelection getSelection(CategoryItem ci) {
        if (ci instanceof FilmObject) {
            FilmObject fo = (FilmObject) ci;
            boolean everyWhereSelected = true;
            boolean noWhereSelected = true;
            for (Strip s: strips) {
                if (s instanceof FilmObjectStrip) {
                if (((FilmObjectStrip) s).filmobjects.contains(fo)) {
                        noWhereSelected = false;
                }
                else {
                    everyWhereSelected = false;
            }
        }
            }
            if (everyWhereSelected) {
                return FOTableModel.ItemSelection.ALL;
            }
            else if (noWhereSelected) {
                return FOTableModel.ItemSelection.NONE;
            }
            else {
                return FOTableModel.ItemSelection.SOME;
            }
        } else {
            Folder folder = (Folder) ci;
            // An empty folder counts as unchecked.
            if (folder.fos.isEmpty()) {
                return FOTableModel.ItemSelection.NONE;
            }
            // A folder is ALL only if every child is ALL, and it is NONE only if no child is ALL
            // or SOME.
            boolean nothingSelected = true;
            boolean allSelected = true;
            // For example, children that are ALL and NONE give SOME, and children that are all
            // NONE give NONE.
            for (FilmObject fo: folder.fos) {
                FOTableModel.ItemSelection sel = getSelection(fo);
            if (sel != FOTableModel.ItemSelection.ALL) {
                    allSelected = false;
                }
                if (sel == FOTableModel.ItemSelection.ALL || sel == FOTableModel.ItemSelection.SOME) {
                    nothingSelected = false;
                }
            }
            if (allSelected) {
                return FOTableModel.ItemSelection.ALL;
            } else if (nothingSelected) {
                return FOTableModel.ItemSelection.NONE;
            } else {
                return FOTableModel.ItemSelection.SOME;
        }
    }
    }

    /**
     * Writability is judged per category column by the rights controller.
     */
    public boolean isEditable() {
        return RightsCtrl.isItemWritableIn(doc, ColumnActions.findCategoryColumn(doc, category));
    }

    /**
     * Restores the default look: toggles shown (new element only when editable), the create,
     * folder and suggestion panels hidden, highlights cleared. It then refreshes the table and
     * packs the window to fit.
     */
    public void reset() {
        this.createPanel.setVisible(false);
        this.suggestions.setFilter((String) null);
        this.suggestions.setVisible(false);
        this.folderPanel.setVisible(false);
        table.getHighlighter().clearHighlights();
        table.refreshView();
        newElementToggle.setVisible(isEditable());
        manageToggle.setVisible(true);
        pack();
    }

    /**
     * Sets the translated labels; the manage label is replaced later in setCategory.
     */
    public void updateTexts() {
        newElementToggle.setText(Translator.translate("NeuesElement") + "...");
        doneButton.setText(Translator.translate("Fertig"));
        manageToggle.setText(Translator.translate("Verwalten") + "...");
        createButton.setText(Translator.translate("Erstellen"));
        idField.setHint(Translator.translate("Kuerzel"));
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        final Point scrollPoint = table.getScrollPosition();
        final boolean createPnlVisible = createPanel.isVisible();
        Component focusOwnerBeforeDocChange = getFocusOwner();
        Point caretPointInTf = null;

        if (focusOwnerBeforeDocChange == idField || focusOwnerBeforeDocChange == nameField) {
            caretPointInTf = ((JTextField) focusOwnerBeforeDocChange).getCaret().getMagicCaretPosition();
        }
        // The remembered items are cleared on every change, even while hidden, so stale ALL and
        // NONE overrides never outlive a document edit.
        allItem = null;
        noneItem = null;
        if (isShowing() && category != null) {
            reset();
            if (createPnlVisible) {
                newElementToggle.setVisible(false);
                manageToggle.setVisible(false);
                createPanel.setVisible(true);
                if (focusOwnerBeforeDocChange == idField || focusOwnerBeforeDocChange == nameField) {
                    focusOwnerBeforeDocChange.requestFocusInWindow();
                    ((JTextField) focusOwnerBeforeDocChange).getCaret().setMagicCaretPosition(caretPointInTf);
                }
            }
            // Placed again at its current location because reset() has packed the window to a new
            // size.
            Point p = getLocationOnScreen();
            GridBagHelper.placeOnScreen(this, p, null, null);
            repaint();
            if (scrollPoint != null) {
                // Restoring the scroll is deferred until after the current event, so it comes
                // after the refresh and placement.
                SwingUtilities.invokeLater(() -> table.setScrollPosition(scrollPoint));
            }
        }
    }

    private void updateCreateButton() {
        createButton.setEnabled(!idField.getText().isEmpty() && !nameField.getText().isEmpty());
    }

    /**
     * Places the popup relative to the passed component at the passed position and shows it.
     * The position is relative to the component.
     */
    public void showAt(Component invoker, int x, int y) {
        // reset() packs the window first, so placement works from its default content.
        reset();
        Point p = new Point(x, y);
        SwingUtilities.convertPointToScreen(p, invoker);
        GridBagHelper.placeOnScreen(this, p, null, null);
        if (newElementToggle.isVisible()) {
            newElementToggle.setSelected(true);
        }
        setVisible(true);
        if (newElementToggle.isVisible()) {
            newElementToggle.requestFocusInWindow();
        }
    }


    /**
     * Creates a film object from the two fields, or updates the count of an existing object with
     * the same name. It then either closes the popup (single-select) or hands focus back to the
     * new element toggle.
     */
    class NewItemAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!isEditable()) {
                return;
            }
            // prefix the current count, if applicable.
            // example: "007 James Bond" -> count = 7, name = "James Bond"
            createPanel.setVisible(false);
            newElementToggle.setVisible(isEditable());
            manageToggle.setVisible(true);
            int filmObjectCount = 1;
            String name = nameField.getText().trim();
            String id= idField.getText().trim();
            // Counting columns read a leading number from the name. A number too large for an int,
            // such as "12345678901 X", throws in parseInt and falls back to count 1 with the
            // untrimmed-of-digits full name.
            if (ColumnActions.findCategoryColumn(doc, category).count) {
                Pattern p = Pattern.compile("(\\p{Digit}{1,})(.*)");
                Matcher m = p.matcher(name);
                if (m.matches()) {
                    try {
                        filmObjectCount = Integer.parseInt(m.group(1));
                        name = m.group(2).trim();
                    } catch (NumberFormatException ex) {
                        filmObjectCount = 1;
                        name = nameField.getText().trim();
                    }
                }
            }
            final String finalname = name;
            // Names are compared exactly and case-sensitively. "James Bond" matches an existing
            // "James Bond" and only sets its count, while "james bond" creates a new object.
            FilmObject fo_withSameName = category.getAllFilmObjects().stream()
                    .filter(fo -> fo.getName().equals(finalname))
                    .findFirst()
                    .orElse(null);
            if (fo_withSameName != null) {
                FilmObjectActions.setFilmObjectCount(
                        doc,
                        strips,
                        fo_withSameName,
                        filmObjectCount,
                        CategoryPopup.this.table);
            }
            else {
                // The new object goes into newItemFolder when a folder was chosen through
                // showForFolder; otherwise no folder is passed.
                FilmObjectActions.addNewFilmObject(
                        doc,
                        category,
                        id,
                        name,
                        strips, CategoryPopup.this.getOwner(),
                        filmObjectCount,
                        newItemFolder);
            }
            // single select categories have to close the popup once an item is created.
            if (ColumnActions.findCategoryColumn(doc, category).singleSelect) {
                CategoryPopup.this.setVisible(false);
            }
            else {
                SwingUtilities.invokeLater(() -> {
                // focus the new element button again
                newElementToggle.requestFocusInWindow();
                newElementToggle.setSelected(true);
            });
            }
            // scroll to the last row.
            SwingUtilities.invokeLater(() -> {
                Rectangle rect = table.getCellBounds(table.getItemModel().getItemCount() - 1, 0);
                table.scrollToVisible(rect);
                repaint();
        });
        }
    }



    /**
     * Opens the create panel with the given folder as the target for the new item.
     */
    public void showForFolder(Folder folder) {
        showNewItemPanel(folder);
        revalidate();
    }


}
