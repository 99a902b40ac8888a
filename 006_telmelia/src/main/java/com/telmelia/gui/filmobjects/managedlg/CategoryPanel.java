/*
 * Shows the items of one document category in a table, with a toolbar above it, an optional item
 * inspector beside it and a rights bar below. The constructor builds the widgets, wires listeners
 * and key bindings, then calls initCategoryState, which pushes the current category column into
 * the title, tab bar, table, inspector, rights bar and button states; every change of category,
 * inspector visibility or document runs it again. Document changes arrive through docChanged,
 * which snapshots the row selection under a version number, refreshes, and restores a requested or
 * cached selection for undo and redo before passing the event to the table and inspector. Most
 * methods read the shared categoryColumn field.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.BoardRules;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CategoryActions;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.EditActions;
import com.telmelia.control.FilmObjectUtils;
import com.telmelia.actions.TableMenuActions;
import com.telmelia.contactsync.ContentKind;
import com.telmelia.control.transfer.ProjectImport;
import com.telmelia.features.FeatureCheck;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.filmobjects.SelectionState;
import com.telmelia.gui.filmobjects.list.ItemCellRenderer;
import com.telmelia.gui.filmobjects.list.ItemTable;
import com.telmelia.gui.filmobjects.list.ItemTableDelegate;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.status.DocRightsBar;
import com.telmelia.gui.widgets.tabs.CategoryToggleButton;
import com.telmelia.resources.Resources;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.selrenix.rest.DataView;
import com.selrenix.rest.actions.DocAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.DocComponent;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.gui.toolbar.ToolbarButton;
import com.selrenix.rest.gui.toolbar.ToolbarPanel;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectLookup;
import com.selrenix.serialization.data.DataSource;
import com.selrenix.swing.table.TableEventType;
import com.selrenix.swing.table.events.TableEditEvent;
import com.selrenix.swing.table.events.TableEditListener;
import com.selrenix.swing.table.model.DelegateTableModel;
import com.selrenix.swing.table.style.DefaultTableStyle;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.swing.menu.PopupMenuButton;
import com.selrenix.tools.swing.mouse.PopupTriggerAdapter;
import com.selrenix.ui.widgets.separator.SeparatorLine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CategoryPanel
extends JPanel
implements DocComponent<ManagedDoc<FuzDocument>>, DocChangeListener, DataView
{

  public static final int WIDTH = 600;

  private ManagedDoc<FuzDocument> managedDoc;
  /**
   * Taken once from managedDoc in the constructor and used wherever the raw document is needed.
   */
  private FuzDocument fuzDoc;

  private JPanel contentPanel;

  /**
   * Toolbar row holding, left to right, the create, folder and "more" buttons, the title, the
   * category tabs (the only cell that takes extra width), the search field and the inspector
   * toggle.
   */
  ToolbarPanel buttonPanel;
  private GridBagLayout innerLayout;
  private JPanel innerPanel;

  private JLabel titleLabel;
  private JTextField searchField;

  public ItemTable treePanel;
  private ItemCellRenderer cellRenderer;
  private ToolbarButton inspectorButton;
  public ItemInspector inspectorPanel;

  private ToolbarButton newElementButton;
  private ToolbarButton editButton;
  private ToolbarButton newFolderButton;

  private PopupMenuButton menuButton;

  private ToolbarButton moreButton;

  /**
   * Context menu opened by the table's popup trigger, see initListeners.
   */
  private ItemPopupMenu popupMenu;

  CategoryTabBar categoryBar;
  /** Selection snapshots, keyed by document version. */
  private HashMap<Long, SelectionState> selectionCache = new HashMap<>();

  protected DocRightsBar docRightsLabel;
  /**
   * The category column being shown; getCategory reads its cat. initCategoryState dereferences it
   * without a check, so it must be set before that runs.
   */
  private CategoryColumn categoryColumn;

  /**
   * Guava sizing hint: about 7 distinct categories with about 5 strings each.
   */
  public Multimap<Category,String> categoryIndex = HashMultimap.create(7, 5);

  /**
   * Order matters: categoryColumn is set first because initContent passes getCategory() to the
   * inspector; initListeners and initKeyBindings use the table and search field built by
   * initContent; initCategoryState runs last, once every widget exists. The constructor takes the
   * first category column, so the document needs at least one.
   */
  public CategoryPanel(ManagedDoc<FuzDocument> doc)
  {
    this.managedDoc = doc;
    fuzDoc = doc.getDoc();
    categoryColumn = (CategoryColumn) ColumnOperations.getCategoryColumns(fuzDoc).get(0);
    // Registered before the widgets exist, but docChanged returns at once while the panel is not
    // showing.
    doc.addDocChangeListener(this);

    initContent();
    initListeners();
    initKeyBindings();
    initCategoryState();
  }

  private void initContent()
  {

    // Three-column grid: toolbar and separator span all columns in rows 0 and 1; row 2 holds the
    // table area, a vertical separator and the inspector; the rights bar sits in row 4 across the
    // first two columns.
    contentPanel = new JPanel()
    {
      @Override
      public void paint(Graphics g)
      {
        super.paint(g);
        if (inspectorPanel.isVisible()) {
        }
      }
    };
    GridBagLayout gbl = new GridBagLayout();
    contentPanel.setLayout(gbl);
    contentPanel.setOpaque(true);
    setLayout(new BorderLayout(0, 0));
    add(contentPanel, BorderLayout.CENTER);

    innerLayout = new GridBagLayout();
    innerPanel = new JPanel(innerLayout) {
      @Override
      public void paint(Graphics g)
      {
        super.paint(g);
      }
    };

    // The title label reports this width as its preferred, minimum and maximum size, so a long or
    // short category name does not shift the rest of the toolbar; the height stays the label's
    // own.
    final int i_width = 120;

    titleLabel = new JLabel()
    {
      @Override
      public Dimension getPreferredSize()
      {
          return new Dimension(i_width, super.getPreferredSize().height);
      }

      @Override
      public Dimension getMaximumSize()
      {
          return new Dimension(i_width, super.getMaximumSize().height);
      }

      @Override
      public Dimension getMinimumSize()
      {
          return new Dimension(i_width, super.getMinimumSize().height);
      }
    };

    titleLabel.setFont(GuiFonts.getTitleFont());
    this.categoryBar = new CategoryTabBar(managedDoc);

    buttonPanel = new ToolbarPanel();
    buttonPanel.setLayout(new GridBagLayout());

    docRightsLabel = new DocRightsBar(managedDoc);

    inspectorButton = new ToolbarButton(new TableMenuActions.ToggleInspector(this), true, false);
    // Needs categoryColumn already set, since getCategory() reads it.
    inspectorPanel = new ItemInspector(managedDoc, getCategory(), this);

    newElementButton = new ToolbarButton(new TableMenuActions.NewFilmObject(this), "first");
    editButton = new ToolbarButton(new EditActions.Delete(this), true);
    newFolderButton = new ToolbarButton(new TableMenuActions.NewFolder(this), "middle");

    moreButton = new ToolbarButton(new PopupMenuButton(Resources.icons.advanced), "last");

    PopupMenuButton moreMenuButton = (PopupMenuButton) moreButton.getComponent();
    // The popup is emptied and refilled each time it opens, so its entries match the current
    // selection and edit rights at that moment.
    moreMenuButton.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
        JPopupMenu popup = moreMenuButton.getPopupMenu();
        popup.removeAll();

        boolean enabled = isEditable();

        // Sort entries are offered only to users who may edit this category column.
        if (enabled) {
          popup.add(createSortMenu());
          popup.add(new JSeparator());
        }

        if (treePanel.rowSelection.getSelectedCount() > 0 && enabled) {
          popup.add(new JMenuItem(new TableMenuActions.EditSelection(CategoryPanel.this)));
        }

        if (treePanel.rowSelection.getSelectedCount() > 1 && enabled) {
          popup.add(new JMenuItem(new TableMenuActions.CombineSelection(CategoryPanel.this)));
        }

        if (treePanel.rowSelection.getSelectedCount() > 0 && enabled) {
          // A separator is added only when something is already in the popup, so the menu never
          // starts with one. Example: a read-only document with three rows selected gets just the
          // Export entry, with no separator.
          if (popup.getComponentCount() > 0)
            popup.add(new JSeparator());
          popup.add(new JMenuItem(new TableMenuActions.ChangeSelectionCategory(CategoryPanel.this)));
        }

        // Export does not depend on edit rights, so it stays available in read-only documents.
        if (treePanel.rowSelection.getSelectedCount() > 0) {
          if (popup.getComponentCount() > 0)
            popup.add(new JSeparator());
          popup.add(new JMenuItem(new TableMenuActions.ExportSelection(CategoryPanel.this)));
        }

        // Import from another project is offered only when the document's features are not
        // restricted and the column is editable.
        if (!FeatureCheck.of((DataSource) managedDoc).isRestricted() && enabled) {
          popup.add(new JMenuItem(new DocAction()
          {
            @Override
            protected String getLabel()
            {
              return Messages.getString("AusAnderemProjektImportieren") + "...";
            }

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
              // Starts the import for film objects into this document, passing an empty list as
              // the last argument.
              ProjectImport.start(BoardActions2.getWindow(fuzDoc), managedDoc,
                  ContentKind.FILMOBJECTS, Lists.newArrayList());
            }
          }));
        }
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {}
      @Override
      public void popupMenuCanceled(PopupMenuEvent arg0) {}
    });

    searchField = new JTextField(10);

    LayoutUtil.setupTextField(searchField);

    treePanel = new ItemTable(managedDoc);
    cellRenderer = new ItemCellRenderer(treePanel);
    cellRenderer.setRowHeight(0);
    cellRenderer.setMinimumSize(0);

    ItemTableDelegate delegate =
        new ItemTableDelegate(treePanel)
    {
    };

    treePanel.init(delegate, new DelegateTableModel(delegate), cellRenderer);
    treePanel.setEnabledFlag(false);
    treePanel.setReorderable(true);
    treePanel.init(new DefaultTableStyle());
    popupMenu = new ItemPopupMenu(this);

    Color red = Color.red;

    LayoutUtil.add(buttonPanel, newElementButton, 1, 1, 0.0d, 0.0d,
       GridBagConstraints.NONE,
       new Insets(0, 5, 4, 0), GridBagConstraints.NORTHWEST);

    LayoutUtil.add(buttonPanel, newFolderButton, 1, 1, 0.0d, 0.0d,
        GridBagConstraints.NONE,
        new Insets(0, 0, 4, 0), GridBagConstraints.NORTHWEST);

    LayoutUtil.add(buttonPanel, moreButton, 1, 1, 0.0d, 0.0d,
       GridBagConstraints.NONE,
       new Insets(0, 0, 4, 0), GridBagConstraints.NORTHWEST);

    LayoutUtil.add(buttonPanel, titleLabel, 1, 1, 0.0d, 0.0d,
        GridBagConstraints.NONE,
        new Insets(3, 20, 4, 15), GridBagConstraints.NORTHWEST);

    LayoutUtil.add(buttonPanel, categoryBar, 1, 1, 1.0d, 0.0d,
            GridBagConstraints.BOTH,
            new Insets(0, 0, 4, 0), GridBagConstraints.NORTH);

    LayoutUtil.add(buttonPanel, searchField, 1, 1, 0.0d, 0.0d,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 4, 7), GridBagConstraints.NORTHEAST);

    LayoutUtil.add(buttonPanel, inspectorButton, 1, 1, 0.0d, 0.0d,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 4, 7), GridBagConstraints.NORTHWEST);

    // Inner grid: the table at (0,1) takes all spare space, the table's scroll bar at (1,1) spans
    // two rows so it runs beside both table and footer, and the footer sits at (0,2) below the
    // table.
    LayoutUtil.add(innerPanel, innerLayout, treePanel, 0, 1, 1, 1, 1.0d, 1.0d,
      GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

    LayoutUtil.add(innerPanel, innerLayout, treePanel.getScrollBar(), 1, 1, 1, 2, 0.0d, 1.0d,
        GridBagConstraints.VERTICAL,
        new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST);

    LayoutUtil.add(innerPanel, innerLayout, treePanel.getFooter(), 0, 2, 1, 1, 1.0d, 0.0d,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

    // The footer starts collapsed.
    treePanel.getFooter().setExpanded(false);
    LayoutUtil.add(contentPanel, gbl, buttonPanel, 0, 0, 3, 1, 1.0d, 0.0d,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
      GridBagConstraints.NORTHWEST);

    LayoutUtil.add(contentPanel, gbl, new SeparatorLine(SeparatorLine.Orientation.HORIZONTAL), 0, 1, 3, 1, 0.0d, 0.0d,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
        GridBagConstraints.SOUTH);

    LayoutUtil.add(contentPanel, gbl, innerPanel, 0, 2, 1, 1, 1.0d, 1.0d,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
        GridBagConstraints.NORTHWEST);

    LayoutUtil.add(contentPanel, gbl, new SeparatorLine(SeparatorLine.Orientation.VERTICAL), 1, 2, 1, 1, 0.0d, 0.0d,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
        GridBagConstraints.SOUTH);

    LayoutUtil.add(contentPanel, gbl, inspectorPanel, 2, 2, 1, 1, 0.0d, 1.0d,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
        GridBagConstraints.NORTHWEST);

    LayoutUtil.add(contentPanel, gbl, docRightsLabel, 0, 4, 2, 1, 1.0d, 0.0d,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

    // Needs moreButton and inspectorPanel, both created above.
    initButtons();
  }

  private void initListeners() {
    searchField.getDocument().addDocumentListener(new DocumentAdapter()
    {
      @Override
      public void documentChanged(DocumentEvent arg0)
      {
        // A blank or whitespace-only search becomes null, which is what the table receives when no
        // filter should apply.
        String s = searchField.getText().trim();
        if (s.isEmpty()) s = null;
        treePanel.setFilter(s);
      }
    });

    searchField.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusLost(FocusEvent e)
      {
        // Leaving the field empties it, and the document listener above then sees an empty string.
        searchField.setText("");
      }
    });

    treePanel.getRowSelectionModel().addSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        // Intermediate events during a drag are ignored; only the final selection reaches the
        // inspector.
        if (e.getValueIsAdjusting()) return;

        final CategoryItem item = treePanel.getSelectedItem();
        // The inspector is updated only when it is on screen and holds a different item. The
        // update is queued on the event thread so it runs after the selection event has been
        // handled.
        if (!(inspectorPanel.getItem() == item) && inspectorPanel.isShowing()) {
          SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run() {
              inspectorPanel.setItem(item);
            }
          });
        }
      }
    });

    treePanel.addListener(new TableEditListener() {
      @Override
      public void onNewItem(TableEditEvent newRow)
      {
        // A newly created row is shown only after a full reload of the table.
        treePanel.reload();
      }

      @Override
      public void onChange(TableEditEvent newRow)
      {
        // Only column-width changes are saved. The event's value replaces the entry at its index
        // in the current widths. Example: widths [100, 80, 60, 120] and a drag of column 2 to 90
        // store [100, 80, 90, 120] in the document settings for the current category.
        if (newRow.type == TableEventType.COLUMN_WIDTH) {
          // store the current column widths, with the changed one replaced
          int[] widths = new int[treePanel.getColumnSizes().getCount()];
          for (int i = 0; i < widths.length; i++)
            widths[i] = treePanel.getColumnSizes().getWidth(i);
          widths[newRow.index] = newRow.value;
          BoardRules.getSettings(treePanel.getManagedDoc()).setColumnWidths(getCategory(), widths);
        }
      }
    });

    treePanel.addMouseListener(new PopupTriggerAdapter()
    {
      @Override
      public void onMouseEvent(MouseEvent evt)
      {
        // Item i of the cached list sits in table row i + 1 (see applySelection), so row 0 holds
        // no item. With nothing selected, a popup trigger on row 0 or outside the rows opens no
        // menu.
        if (!treePanel.isEmptySelection() || treePanel.getRowForPoint(evt.getPoint()) > 0)
          popupMenu.show(treePanel, evt.getX(), evt.getY());
      }
    });

    treePanel.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent me)
      {
        // Only left double-clicks are handled.
        if (me.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(me)) {
          CellInfo cell = treePanel.getCellAt(me.getPoint());
          int columnIndex = treePanel.getColumnForPoint(me.getPoint());
          if (treePanel.hasIndexColumn()) {
            columnIndex--;
          }
          if (cell == null || columnIndex < 0) return;
          ItemColumn column = ItemColumn.COLUMNS.get(columnIndex);
          CategoryItem frow = treePanel.getItemAt(cell.row);
          // Only a double-click on the name of a film object, not a folder, does anything: the
          // document window is then asked to show that object's matches on the board. Nothing
          // happens without a board or when no match is found.
          if (column == ItemColumn.NAME && frow instanceof FilmObject) {
            NormalBoard board = BoardUtils.getBoard(fuzDoc);
            if (board != null) {
              // film objects of the board that match the clicked one
              Collection filmobjects =
                  FilmObjectUtils.findOnBoard(fuzDoc, board, Lists.<FilmObject> newArrayList((FilmObject) frow));
              if (!filmobjects.isEmpty()) {
                // Queued so the window is asked to show the objects after the click has been fully
                // handled.
                SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                    BoardActions2.getDocWindow(managedDoc).showFilmObjects(filmobjects);
                  }
                });
              }
            }
          }
        }
      }
    });
  }

  /**
   * WHEN_IN_FOCUSED_WINDOW makes these keys work whenever the table's window has focus, not only
   * when the table does. Delete, cut, copy and paste use each action's own key stroke.
   */
  private void initKeyBindings() {
    DocAction deleteAction = new EditActions.Delete(this);
    treePanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(deleteAction.getKeyStroke(), "delaction");
    treePanel.getActionMap().put("delaction", deleteAction);

    DocAction cutAction = new EditActions.Cut(this);
    treePanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(cutAction.getKeyStroke(), "cutaction");
    treePanel.getActionMap().put("cutaction", cutAction);

    DocAction copyAction = new EditActions.Copy(this);
    treePanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(copyAction.getKeyStroke(), "copyaction");
    treePanel.getActionMap().put("copyaction", copyAction);

    DocAction pasteAction = new EditActions.Paste(this);
    treePanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(pasteAction.getKeyStroke(), "pasteactionx");
    treePanel.getActionMap().put("pasteactionx", pasteAction);

    getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_I,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
        "focus_to_inspector");
    getActionMap().put("focus_to_inspector", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        inspectorPanel.nameField.requestFocusInWindow();
      }
    });

    treePanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_N,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
        "create_filmobject");
    treePanel.getActionMap().put("create_filmobject", new TableMenuActions.NewFilmObject(this));

    treePanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_N,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                | InputEvent.ALT_DOWN_MASK),
        "create_folder");
    treePanel.getActionMap().put("create_folder", new TableMenuActions.NewFolder(this));
  }

  /**
   * Looks up the column for the category, then rebuilds all category-dependent state.
   */
  public void setCategory(Category cat) {
    categoryColumn = ColumnOperations.getColumn(fuzDoc, cat);
    initCategoryState();
  }

  public Category getCategory()
  {
    // Returns null when no column is set; callers such as createSortMenu then get null.
    return categoryColumn == null ? null : categoryColumn.cat;
  }

  @Override
  public ManagedDoc<FuzDocument> getPages()
  {
    return managedDoc;
  }

  public void showInspector() {
    // Inspector visibility lives in the document's view settings; initCategoryState reads it and
    // shows or hides the panel.
    BoardRules.getSettings(managedDoc).inspectorVisible = true;
    initCategoryState();
  }

  public void hideInspector() {
    BoardRules.getSettings(managedDoc).inspectorVisible = false;
    initCategoryState();
  }

  public void toggleInspector()
  {
    // Flips the stored flag, then initCategoryState applies it.
    CategoryViewWindowSettings settings = BoardRules.getSettings(managedDoc);
    settings.inspectorVisible = !settings.inspectorVisible;

    initCategoryState();
  }

  /**
   * Safe to call repeatedly; every call reapplies the current column and settings to all widgets.
   */
  public void initCategoryState()
  {
    FuzWindow window = BoardActions2.getWindow(fuzDoc);
    // Tabs are rebuilt only when the window shows them. The button whose column is the current
    // object (compared by identity) is marked selected and all others are cleared.
    categoryBar.setVisible(!window.isCategoryTabsHidden());
    if (!window.isCategoryTabsHidden()) {
      categoryBar.rebuild();

      for (Component c : categoryBar.getComponents()) {
        if (c instanceof CategoryToggleButton) {
          CategoryToggleButton button = (CategoryToggleButton) c;
          button.setSelected(button.column == categoryColumn);
        }
      }
    }

    // Title, table, inspector, inspector labels and rights bar all follow the current column.
    titleLabel.setText(categoryColumn.getName());
    treePanel.setCategory(categoryColumn.cat);
    inspectorPanel.setCategory(categoryColumn.cat);
    inspectorPanel.setLabels(Messages.getString(categoryColumn.i18nStringContact1),
        Messages.getString(categoryColumn.i18nStringContact2));
    docRightsLabel.setColumn(categoryColumn);

    CategoryViewWindowSettings settings = BoardRules.getSettings(managedDoc);

    // The toolbar is always shown again here.
    buttonPanel.setVisible(true);

    // If nothing is selected, select the first film object of the category.
    if (treePanel.getRowSelectionModel().isSelectionEmpty()) {
      for (int i = 0; i < categoryColumn.cat.sizeOfCachedList(); i++) {
        if (categoryColumn.cat.getFromCachedList(i) instanceof FilmObject) {
          treePanel.selectItems(Lists.<CategoryItem>newArrayList(
              categoryColumn.cat.getFromCachedList(i)));
          break;
        }
      }
    }
    // A visible inspector shows the selected item, or nothing, and is refreshed. A hidden one is
    // cleared so it does not keep a stale item.
    if (settings.inspectorVisible) {
      if (treePanel.getRowSelectionModel().isSelectionEmpty()) {
        inspectorPanel.setItem(null);
      } else
        inspectorPanel.setItem(treePanel.getSelectedItem());
      inspectorPanel.refresh();
      inspectorPanel.setVisible(true);
    } else {
      inspectorPanel.setItem(null);
      inspectorPanel.setVisible(false);
    }

    // When the search field has focus, its filter is applied again and focus is kept there, so
    // typing can continue after a refresh.
    if (searchField.isFocusOwner()) {
      String s = searchField.getText().trim();
      treePanel.setFilter(s.isEmpty() ? null : s);
      searchField.requestFocus();
    }
    // Reapplies the table's own current view state.
    treePanel.setViewState(treePanel.getViewState());

    // Create, delete and new-folder buttons follow the edit rights for the current column.
    boolean editable = isEditable();
    newElementButton.setEnabled(editable);
    editButton.setEnabled(editable);
    newFolderButton.setEnabled(editable);

    repaint();
  }

  private boolean isEditable() {
    // Edit rights are judged for the document and the current category column together.
    return DocumentRights.canEdit(fuzDoc, categoryColumn);
  }

  /**
   * Keeps track of items which have been selected
   * prior to the last change in the document, so that
   * a redo/undo can be applied coherently.
   * @param version
   */
  private void storeSelection(Long version) {
    // No snapshot is taken while the panel is off screen.
    if (!isShowing()) return;

    // Records the row indices and lead cell for the current category. A later call with the same
    // version replaces the entry.
    SelectionState selection =
        new SelectionState(categoryColumn.cat);
    selection.rows = treePanel.rowSelection.getSelectedRows();
    selection.leadCell = treePanel.rowSelection.getLeadCell();
    selectionCache.put(version, selection);
  }

  private void applySelection(SelectionState selection)
  {
    // Does nothing while the panel is off screen, including the inspector focus request below.
    if (!isShowing()) return;

    // Switches to the snapshot's category first, which rebuilds the state, so the row indices
    // below refer to that category's list.
    setCategory(selection.category);
    Category categoryItems = categoryColumn.cat;
    // With item ids, rows are rebuilt from the current list: item i maps to row i + 1. A collapsed
    // folder is also selected when any selected id is found among its film objects.
    if (!selection.itemIds.isEmpty()) {
      ArrayList<Integer> rows = new ArrayList<Integer>();
      outer:
      for (int i = 0; i < categoryItems.sizeOfCachedList(); i++) {
        CategoryItem item = categoryItems.getFromCachedList(i);
        if (selection.itemIds.contains(item.getId())) {
          rows.add(i + 1);
        }
        if (item instanceof Folder) {
          Folder folder = (Folder) item;
          // a collapsed folder is selected when it contains a selected item
          if (!FilmObjectUtils.isFolderExpanded(managedDoc, folder)) {
            // Walks the selected ids until one is found in the folder. When the ids run out with
            // no match, continue outer goes to the next list item without adding the folder.
            // Example: ids {"a"}, list [object x, collapsed folder f holding a] gives rows [2].
            Iterator iterator = selection.itemIds.iterator();
            String id;
            do {
              if (!iterator.hasNext()) {
                continue outer;
              }
              id = (String) iterator.next();
            } while (ObjectLookup.find(folder.fos, id) == null);
            rows.add(i + 1);
          }
        }
      }
      if (!rows.isEmpty()) {
        treePanel.rowSelection.setSelectedRows(rows);
        // The view scrolls to the lead cell only when its row is among the restored rows;
        // ensureSelectionVisible then brings the selection into view.
        if (selection.leadCell != null && rows.contains(selection.leadCell.row)) {
          treePanel.scrollTo(selection.leadCell);
        }
        treePanel.ensureSelectionVisible();
        treePanel.requestFocusInWindow();
      }
    } else if (!selection.rows.isEmpty()) {
      treePanel.rowSelection.setSelectedRows(selection.rows);
      treePanel.ensureSelectionVisible();
      treePanel.requestFocusInWindow();
    }

    // Focus and text selection in the inspector's name field are queued so they run after the
    // selection changes above are processed.
    if (selection.focusInspector && inspectorPanel.isVisible()) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          inspectorPanel.nameField.requestFocusInWindow();
          inspectorPanel.nameField.selectAll();
          inspectorPanel.nameField.selectAll();
        }
      });
    }
  }

  @Override
  public void docChanged(final DocChangeEvent eventX)
  {
    // While hidden, the panel ignores the change completely, and the table and inspector are not
    // given the event either.
    if (!isShowing()) return;

    // The selection held when the change arrives is stored under the previous version. Example: a
    // change that produces version 8 stores the current selection under 7, so a later undo to
    // version 7 finds it.
    storeSelection(eventX.info.version - 1L);
    initCategoryState();

    // A selection requested by the change itself is applied after the refresh.
    if (eventX.info.selectionWish != null && eventX.info.selectionWish instanceof SelectionState) {
      applySelection((SelectionState) eventX.info.selectionWish);
    }
    // reset the selection after an undo or redo
    if (eventX.info.isUndoActionToVersion != -1L) {
      SelectionState projection = selectionCache.get(eventX.info.isUndoActionToVersion);
      if (projection != null) {
        applySelection(projection);
      }
    }
    if (eventX.info.isRedoActionToVersion != -1L) {
      SelectionState projection = selectionCache.get(eventX.info.isRedoActionToVersion);
      if (projection != null) {
        applySelection(projection);
      }
    }

    // The table and inspector get the event last, after category state and selection have been
    // updated.
    treePanel.docChanged(eventX);
    inspectorPanel.docChanged(eventX);
  }

  public void initButtons() {
    // Sets the "more" button caption and then the inspector's buttons.
    moreButton.setCaption(Messages.getString("Erweitert"));
    inspectorPanel.initButtons();
  }

  /**
   * Built again each time the "more" popup opens. The four one-off sort entries are disabled while
   * the category is locked.
   */
  JMenu createSortMenu()
  {
    JMenu menu = new JMenu(Messages.getString("Sortieren"));

    Category category = getCategory();

    JMenuItem item;

    item = new JMenuItem(new TableMenuActions.SortOnceByName(this));
    JMenuItem item1 = new JMenuItem(new TableMenuActions.SortOnceByNameDescending(this));
    JMenuItem item2 = new JMenuItem(new TableMenuActions.SortOnceByPrefix(this));
    JMenuItem item3 = new JMenuItem(new TableMenuActions.SortOnceByPrefixDescending(this));

    boolean isLocked = CategoryActions.isLocked(category);

    item.setEnabled(!isLocked);

    item1.setEnabled(!isLocked);
    item2.setEnabled(!isLocked);
    item3.setEnabled(!isLocked);

    menu.add(item);
    menu.add(item1);
    menu.add(item2);
    menu.add(item3);

    menu.add(new JSeparator());

    // A disabled item acts as the heading for the permanent sort choices.
    item = new JMenuItem(Messages.getString("PermanenteSortierung") + ":");
    item.setEnabled(false);
    menu.add(item);

    JRadioButtonMenuItem radio1 = new JRadioButtonMenuItem(new TableMenuActions.SortManually(this));
    JRadioButtonMenuItem radio2 = new JRadioButtonMenuItem(new TableMenuActions.SortByPrefix(this));
    JRadioButtonMenuItem radio3 = new JRadioButtonMenuItem(new TableMenuActions.SortByName(this));

    // The button group lets only one permanent sort mode be selected.
    ButtonGroup group = new ButtonGroup();
    group.add(radio1); group.add(radio2); group.add(radio3);

    menu.add(radio1);
    menu.add(radio2);
    menu.add(radio3);

    // Manual is selected when neither flag is set. Example: sortByPrefix true and sortByName false
    // select the prefix entry. If both flags are true, the group keeps only the last one selected,
    // the name entry.
    radio1.setSelected(!category.sortByPrefix && !category.sortByName);
    radio2.setSelected(category.sortByPrefix);
    radio3.setSelected(category.sortByName);

    return menu;
  }

}
