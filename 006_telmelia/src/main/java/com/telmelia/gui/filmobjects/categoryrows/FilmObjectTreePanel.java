/*
 * Shows a category's cached item list as rows of a timeline grid, with an optional header row in
 * front, so every row index is shifted by one while the header is visible. The constructor binds
 * the managed document and installs the row source, mouse, drop, Alt-key and Enter-key handlers.
 * One of the initComponents overloads installs the CategoryRowModel, which setCategory and
 * getRowModel later cast back. Search, selection and hover tracking all read the category's cached
 * list. A document change, while the panel is showing, snapshots state and restores the selected
 * cell.
 */
package com.telmelia.gui.filmobjects.categoryrows;

import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.ui.AppLogger;
import com.selrenix.tools.ui.model.ModelProvider;
import com.selrenix.ui.grid.TimelineView;
import com.selrenix.ui.grid.handlers.ModelCellHandler;
import com.selrenix.ui.grid.handlers.ModelRowHandler;
import com.selrenix.ui.grid.handlers.RowHandler;
import com.selrenix.ui.grid.layout.Alignment;
import com.selrenix.ui.grid.model.DocumentListener2;
import com.selrenix.ui.grid.render.CellRenderer;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class FilmObjectTreePanel extends TimelineView implements DocChangeListener, ModelProvider {

  /**
   * Category whose cached list supplies the rows. It is null until setCategory runs, and
   * docChanged does nothing while it is null.
   */
  private Category category;

  public static final int MARGIN = 3;

  public static final int DEFAULT_WIDTH = 700;

  public static final int ICON_GAP = 7;

  public static final int ROW_HEIGHT = 30;

  public static final int INDENT = 30;

  public static final int ICON_SIZE = 30;

  public static final int MAX_CACHE_SIZE = 200;

  public static final int EXPAND_DELAY = 50;

  private MouseHandler mouseHandler;

  private ManagedDoc<FuzDocument> managedDoc;

  private FuzDocument fuzDocument;

  DropHoverHandler.HoverExpandTimer hoverTimer;

  SelectionModel dropTarget;

  /**
   * Default callback does nothing: it reports no selection state and a drop index of 0 until
   * setCallback replaces it.
   */
  FilmObjectCallback callback = new FilmObjectCallback() {

    @Override
    public CategoryRowModel.SelectionState getSelectionState(final CategoryItem item) {
      return CategoryRowModel.SelectionState.NONE;
    }

    @Override
    public int getDropIndex(final FilmObject object) {
      return 0;
    }

    @Override
    public void insertAt(final FilmObject object, final int index) {}

    @Override
    public void select(final Collection<FilmObject> objects) {
    }

    @Override
    public void select(final Collection<FilmObject> objects, final boolean b) {}
  };

  boolean searchMode = true;

  boolean showNames = true;

  boolean showIcons = true;

  boolean headerVisible = true;

  boolean dragActive = false;

  boolean multiSelect = false;

  public boolean dragEnabled = false;

  /**
   * Set by updateSelection while the extend-selection key is held over a film object row, and
   * cleared when it is released.
   */
  public FilmObject hoveredFilmObject = null;

  public Folder hoveredFolder = null;

  /**
   * Last extend-selection state seen by updateSelection; it changes only in multi-select mode, and
   * each change triggers a repaint.
   */
  boolean extendSelection = false;

  private DisplayMode displayMode = DisplayMode.PREFIX_NAME_CONTACTS_INFOS;

  /**
   * Create an standard category tree panel.
   */
  public FilmObjectTreePanel(final ManagedDoc<FuzDocument> managedDoc) {
    this.managedDoc = managedDoc;
    // Kept so that search can call each item's search method with the document.
    fuzDocument = managedDoc.getDoc();
    getGridLayout().configure(Alignment.Horizontal.ALIGN_LEFT, Alignment.Vertical.ALIGN_CENTER);
    setRowSource(new RowSource());
    // Also applies the compact, no-tooltip defaults through initDefaults.
    initMouseListeners();
    setFont(AppLogger.getDefaultFont());
    initKeyBindings();
  }

  private void initMouseListeners() {
    mouseHandler = new MouseHandler(this);
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
    setDropHandler(new DropHoverHandler(this));
    // Alt press and release both pass the live modifier state and the mouse position. The position
    // is null when the pointer is outside the panel, which turns extension off.
    addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ALT) {
          updateSelection(e.isAltDown(), getMousePosition());
        }
      }

      @Override
      public void keyReleased(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ALT) {
          updateSelection(e.isAltDown(), getMousePosition());
        }
      }
    });
    initDefaults();
  }

  private void initKeyBindings() {
    // The binding fires while this panel or one of its descendants has focus. Enter starts editing
    // the selected cell, and does nothing when no cell is selected.
    getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "start_edit_action");
    getActionMap().put("start_edit_action", new AbstractAction() {

          @Override
          public void actionPerformed(final ActionEvent e) {
            final CellInfo cellInfo = FilmObjectTreePanel.this.getSelectedCell();
            if (cellInfo != null) {
              startEdit(cellInfo.row, cellInfo.column);
            }
          }
        });
  }

  public void initComponents() {
    final CategoryRowModel rowModel = new CategoryRowModel(this);
    // The same row model backs the cell handler and the row handler, so edits and row actions
    // reach one model.
    super.setModels(rowModel, new CategoryCellRenderer(this), new DropRules(), new ModelCellHandler(rowModel), new ModelRowHandler(rowModel));
  }

  /**
   * The caller supplies the row handler and renderer, but the cell handler still wraps the given
   * row model.
   */
  public void initComponents(final CategoryRowModel rowModel, final RowHandler cr, final CellRenderer ch) {
    super.setModels(rowModel, ch, new DropRules(), new ModelCellHandler(rowModel), cr);
  }

  private void initDefaults() {
    setCompact(true);
    setTooltipsEnabled(false);
  }

  public SelectionModel getDropTarget() {
    return dropTarget;
  }

  public void setCategory(final Category category) {
    this.category = category;

    // Casts the model installed through setModels, so initComponents must have run first.
    final CategoryRowModel rowModel = (CategoryRowModel) model;
    rowModel.setCategory(category);
  }

  public CategoryRowModel getRowModel() {
    return (CategoryRowModel) super.getModel();
  }

  public DisplayMode getDisplayMode() {
    return displayMode;
  }

  public void setDisplayMode(final DisplayMode displayMode) {
    // Only stores the mode and does not repaint.
    if (this.displayMode != displayMode) {
      this.displayMode = displayMode;
    }
  }

  /**
   * Maps a grid row to an item. With the header visible, row 0 yields null and row 3 yields cached
   * item 2. Any row outside the cached list, including negative ones, also yields null.
   */
  public CategoryItem getItemAt(final int index) {
    if (headerVisible && index == 0) {
      return null;
    }
    final int translatedIndex = headerVisible ? index - 1 : index;
    if (translatedIndex >= 0 && translatedIndex < category.sizeOfCachedList()) {
      return category.getFromCachedList(translatedIndex);
    }
    return null;
  }

  public Category getCategory() {
    return category;
  }

  public ManagedDoc<FuzDocument> getManagedDoc() {
    return managedDoc;
  }

  public void search(final String text) {
    // Input that is null or shorter than two characters changes nothing, but the panel still
    // repaints.
    if (text != null && text.length() >= 2) {
      SearchResult bestResult = SearchResult.NONE;
      final List<CategoryItem> bestMatches = new ArrayList<CategoryItem>();
      CategoryItem bestFilmObject = null;

      final Set<Folder> collapsedFoldersCache = DocumentPrefsHelper.getPrefs(managedDoc).cachedClosedFolders;

      SearchResult searchResult = null;
      // Every cached item is tested. Each match is collected for selection, and the best one is
      // remembered as the scroll target.
      for (int i = 0; i < category.sizeOfCachedList(); i++) {
        final CategoryItem filmObject = category.getFromCachedList(i);

        searchResult = filmObject.search(text, fuzDocument);

        if (searchResult.isBetterThan(SearchResult.NONE)) { // is it a match.
          // a folder matching only through its children is listed only while collapsed
          if (filmObject instanceof Folder && searchResult.isChildMatch()) {
            if (collapsedFoldersCache.contains((Folder) filmObject)) {
              bestMatches.add(filmObject);
            }

          } else {
            bestMatches.add(filmObject);
          }

          // The best result is replaced only when a later result isBetterThan it.
          if (searchResult.isBetterThan(bestResult)) {// is it a better match?
            bestFilmObject = filmObject;
            bestResult = searchResult;
          }
        }
      }

      if (bestResult.isBetterThan(SearchResult.NONE)) {
        // Converts the cached index to a grid row. For example, with the header visible, cached
        // index 4 becomes row 5.
        int row = category.indexOfInCachedList(bestFilmObject);
        if (headerVisible) {
          row = row + 1;
        }
        selectItems(bestMatches);
        scrollToVisible(getCellRect(row, 0));
      }
    }
    repaint();
  }

  /**
   * Converts items to cached indices and shifts them all by one past the header row before
   * replacing the selection.
   */
  public void selectItems(final Collection<? extends CategoryItem> bestMatches) {
    final List<Integer> indices = new ArrayList<Integer>();
    for (final CategoryItem filmObject : bestMatches) {
      indices.add(category.indexOfInCachedList(filmObject));
    }
    if (isHeaderVisible()) {
      CollectionUtils2.shiftIndices(indices, 1);
    }
    selectionModel.setSelectedIndices(indices);
  }

  @Override
  public void docChanged(final DocChangeEvent event) {
    // Hidden panels and panels without a category skip the refresh.
    if (!isShowing()) {
      return;
    }
    if (category == null) {
      return;
    }

    // The state is snapshotted before the selected cell is read and restored, and the selection
    // model is refreshed last.
    snapshotState();
    final CellInfo selectedCellInfo = getSelectedCell();
    restoreSelection(selectedCellInfo);
    selectionModel.refresh();
  }

  public boolean isSearchMode() {
    return searchMode;
  }

  public void setSearchMode(final boolean searchMode) {
    this.searchMode = searchMode;
  }

  public boolean isShowNames() {
    return showNames;
  }

  public void setShowNames(final boolean showNames) {
    this.showNames = showNames;
  }

  public boolean isShowIcons() {
    return showIcons;
  }

  public void setShowIcons(final boolean showIcons) {
    this.showIcons = showIcons;
  }

  public boolean isHeaderVisible() {
    return headerVisible;
  }

  public void setHeaderVisible(final boolean headerVisible) {
    this.headerVisible = headerVisible;
  }

  public boolean isDragActive() {
    return dragActive;
  }

  public void setDragActive(final boolean dragActive) {
    this.dragActive = dragActive;
  }

  public boolean isMultiSelect() {
    return multiSelect;
  }

  public void setMultiSelect(final boolean multiSelect) {
    this.multiSelect = multiSelect;
  }

  public FilmObjectCallback getCallback() {
    return callback;
  }

  public void setCallback(final FilmObjectCallback callback) {
    this.callback = callback;
  }

  public CategoryItem getSelectedItem() {
    // A selected cell's row takes precedence over the layout's selected index.
    int selectedRow = getGridLayout().getSelectedIndex();
    if (getSelectedCell() != null) {
      selectedRow = getSelectedCell().row;
    }
    // The header shift is applied only to non-negative rows. A selected header row therefore
    // becomes -1 and returns null.
    if (selectedRow >= 0 && headerVisible) {
      selectedRow--;
    }
    if (selectedRow >= 0 && selectedRow < category.sizeOfCachedList()) {
      return category.getFromCachedList(selectedRow);
    }
    return null;
  }

  public List<CategoryItem> getSelectedItems() {
    final List<CategoryItem> items = new ArrayList<CategoryItem>();
    for (final Integer index : selectionModel.getSelectedIndices()) {
      // Subtracts the header row from each selected grid index before reading the cached list.
      final int translatedIndex = index - (headerVisible ? 1 : 0);
      items.add(category.getFromCachedList(translatedIndex));
    }
    return items;
  }

  void updateSelection(boolean extendSelection, Point mousePosition) {
    // Without a mouse position, extension is forced off and the hover fields are left as they are.
    if (mousePosition == null) extendSelection = false;
    if (isMultiSelect() && this.extendSelection != extendSelection) {
      this.extendSelection = extendSelection;
      repaint();
    }
    if (mousePosition != null) {
      final CategoryItem item = getItemAt(getRowAt(mousePosition));
      // Hover is tracked only while extending over an item row. A folder and a film object are
      // held in separate fields, and each repaints only when its value changes.
      if (extendSelection && item != null) {
        if (item instanceof Folder) {
          Folder folder = (Folder) item;
          if (hoveredFolder != folder) {
            hoveredFolder = folder;
            repaint();
          }
        } else if (item instanceof FilmObject) {
          FilmObject filmObject = (FilmObject) item;
          if (hoveredFilmObject != filmObject) {
            hoveredFilmObject = filmObject;
            repaint();
          }
        }
      } else {
        // Leaving extension, or moving onto the header or an empty row, clears both hover fields.
        if (hoveredFolder != null) {
          hoveredFolder = null;
          repaint();
        }
        if (hoveredFilmObject != null) {
          hoveredFilmObject = null;
          repaint();
        }
      }
    }
  }

  @Override
  public DocumentListener2 getModel() {
    // Serves the row model as the document listener for ModelProvider.
    return getRowModel();
  }

  /**
   * Selects how much each row shows. New panels start with PREFIX_NAME_CONTACTS_INFOS.
   */
  public enum DisplayMode {
    PREFIX_NAME,
    PREFIX_NAME_CONTACTS_INFOS
  }
}
