/*
 * Shows the items of one Category, both folders and film objects, as rows of a table with drag and
 * drop. When headerVisible is set, row 0 is a header row and every item index is one less than its
 * row. A model has to be installed with rebuildModel or installModel before setCategory is called,
 * because setCategory passes the category on to that model. Document changes refresh the table and
 * keep its focus cell and selection. The Alt key and the mouse position together drive the folder
 * and film object highlights that the renderer reads. searchAndHighlight selects matching items
 * and scrolls to the best match.
 */
package com.telmelia.gui.filmobjects.table;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.convert.ColumnConverter;
import com.selrenix.xtable.xtable.convert.ModelColumnConverter;
import com.selrenix.xtable.xtable.convert.ModelRowConverter;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.render.CellRenderer;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Table that shows Characters, Locations etc. and supports drag and drop.
 * */
public class FOTable extends XTable implements DocChangeListener,com.selrenix.tools.gui.Widgets.Widget{

	/**
	 * The model reads the mode each time it is asked, so it sets the column layout: 3 model
	 * columns for PREFIX_NAME and 7 for PREFIX_NAME_CONTACTS_INFOS, one more with the selection
	 * column, and one more again when the category shows counts.
	 */
	public enum FOTableMode{
		PREFIX_NAME, // prefix, name
		PREFIX_NAME_CONTACTS_INFOS, // prefix, name, contacts and further info columns
	}

	private FOTableMode tableMode = FOTableMode.PREFIX_NAME_CONTACTS_INFOS;
	/**
	 * Stays null until setCategory is called. docChanged checks for null, but getItemAtRow,
	 * selectItems and getSelectedItem use it without checking.
	 */
	private Category category;
	public static final int DEFAULT_GAP = 3;
	public static final int DEFAULT_WIDTH = 700;
	public static final int DEFAULT_PADDING = 7;
	/**
	 * Used by FOTableModel as the fixed width of the selection column when itemsSelectable is set.
	 */
	public static final int FIRST_COLUMN_WIDTH = 30;
	public static final int PREFIX_COLUMN_WIDTH = 30;
	public static final int CONTACT_COLUMN_WIDTH = 30;
	public static final int NAME_COLUMN_WIDTH = 200;
	public static final int COUNT_COLUMN_WIDTH = 50;
	private FOTableMouseHandler mouseHandler;
	private ManagedDoc<FuzDocument> managedDoc;
	private FuzDocument document;
	DropHoverListener.FolderExpandTimer listener;
	DropTarget2 selectionHelper;

	/**
	 * The constructor installs no model. The caller must call rebuildModel or installModel before
	 * setCategory or anything that reads rows.
	 */
	public FOTable(ManagedDoc<FuzDocument> mdoc){
		this.managedDoc = mdoc;
		this.document = mdoc.getDocument();

		// Rows are selected as a whole, and several separate ranges are allowed, as selectItems
		// needs when matches are scattered.
		getCellSelectionModel().setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION);
		setDropTargetFinder(new FOTableDropTargetFinder());
		installListeners();
		setFont(GuiFonts.getDefaultFont());
		installKeyBindings();
	}

	private void installListeners(){
		mouseHandler = new FOTableMouseHandler(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		addDropHoverListener(new DropHoverListener(this));
		// Pressing or releasing Alt alone refreshes the highlight under the pointer. If the
		// pointer is outside the table, getMousePosition gives null, and updateHover then treats
		// Alt as up.
		addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if(e.getKeyCode()==KeyEvent.VK_ALT){
					updateHover(e.isAltDown(),getMousePosition());
				}
			}
			public void keyReleased(KeyEvent e){
				if(e.getKeyCode()==KeyEvent.VK_ALT){
					updateHover(e.isAltDown(),getMousePosition());
				}
			}
		});
		initAppearance();
	}

	private void installKeyBindings(){
		String KEY_START_EDIT_ACTION = "start_edit_action";
		// The binding is held at ancestor scope, so Enter starts editing while a child of the
		// table, such as an open editor, has focus.
		InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		im.put(key, KEY_START_EDIT_ACTION);
		ActionMap actionMap = getActionMap();
		actionMap.put(KEY_START_EDIT_ACTION, new AbstractAction(){
			public void actionPerformed(final ActionEvent e){
				SelectionFocus cell = FOTable.this.getFocusCell();
				if(cell!=null){// null if there is no editable cell
					FOTable.this.startEditing(cell.row,cell.column);
				}
			}
		});
	}
	/**
	 * The new model starts without a category. The table's category stays set, so setCategory must
	 * be called again to give it to the model; it passes it on even when the category is the same.
	 */
	public void rebuildModel(){
		FOTableModel newModel = new FOTableModel(this);
		super.setModel(newModel,
				new FOTableCellRenderer(this),
				new FOTableDropValidator(),
				new ModelRowConverter(newModel),
				new ModelColumnConverter(newModel));
	}
	/**
	 * Lets the caller supply its own column converter and renderer. The drop validator and the row
	 * converter are still the defaults.
	 */
	public void installModel(FOTableModel tableModel, ColumnConverter colConverter, CellRenderer renderer){
		super.setModel(tableModel,
				renderer,
				new FOTableDropValidator(),
				new ModelRowConverter(tableModel),
				colConverter);
	}
	public ManagedDoc<FuzDocument> getManagedDoc(){
		return managedDoc;
	}
	private void initAppearance(){
		setShowRowLines(true);
		setShowColumnLines(false);
	}
	public DropTarget2 getSelectionHelper(){
		return selectionHelper;
	}
	public void setCategory(Category argCat){
		// Compared by identity. Passing the same Category again passes it to the model but skips
		// reload.
		boolean changed = category!=argCat;
		category = argCat;
		((FOTableModel)model).setCategory(argCat);
		if(changed)reload();// rows, selection and focus cell of the other category are dropped
	}
	public FOTableModel getFOTableModel(){
		return (FOTableModel)super.getTableModel();
	}
	public FOTableMode getTableMode(){
		return tableMode;
	}
	/**
	 * Only stores the mode. Nothing is rebuilt or repainted here, so the new column layout shows
	 * on the next layout or paint.
	 */
	public void setTableMode(FOTableMode tableMode){
		if(this.tableMode!=tableMode){
			this.tableMode = tableMode;
		}
	}

	// selection
	FilmObjectSelectionHandler foSelHandler = new FilmObjectSelectionHandler(){
		// The default handler reports every item as NONE with a count of 0 and ignores selection
		// events. setFoSelHandler replaces it.
		@Override
		public FOTableModel.ItemSelection getItemSelection(CategoryItem fo){
			return FOTableModel.ItemSelection.NONE;
		}
		@Override
		public int getCount(FilmObject fo){
			return 0;
		}
		@Override
		public void setItemCount(FilmObject fo, int count){
		}
		@Override
		public void handleUnselected(Collection<FilmObject> unselectedFOs){
		}
		@Override
		public void handleSelectionAction(Collection<FilmObject> selectedFOs,boolean spaceWasPressedSoDontCloseAfterAction){
		}
	};

	/** returns null if header row is given */
	public CategoryItem getItemAtRow(int row){
		// Example with the header shown: row 3 becomes list index 2. A row past the end of the
		// list, or a negative row, returns null.
		if(headerVisible&&row==0){
			return null;
		}
		if(headerVisible)row--;
		if(row>=0&&row<category.getListSize()){
			return category.getListItem(row);
		}else{
			return null;
		}
	}

	public Category getCategory(){
		return category;
	}

	public void searchAndHighlight(String highlightString){
		// search for highlight string, select all matches and scroll to the best one
		if(highlightString==null||highlightString.length()<2){
			repaint();
			return;
		}
		SearchResult bestResult = SearchResult.NO_MATCH;
		List<CategoryItem> matchingItems = new ArrayList<CategoryItem>();
		CategoryItem bestItem = null;
		Set<Folder> closedFolders = MainTablePrefs.getFoManageDlgPrefs(managedDoc).cachedClosedFolders;
		for(int i = 0; i<category.getListSize(); i++){
			CategoryItem item = category.getListItem(i);
			SearchResult sr = item.search(highlightString, document);
			if(sr.isBetterThan(SearchResult.NO_MATCH)){
				// A folder that matches by prefix or name is selected only while it is closed. A
				// folder that matches in any other way is always selected.
				if(item instanceof Folder){
					if(sr.matchesPrefixOrName()){
						// prefix or name matches
						if(closedFolders.contains((Folder)item)){
							// folder is closed, so (prefix or name) matches only
							matchingItems.add(item);
						}
					}else{
						matchingItems.add(item);
					}
				}else{
					matchingItems.add(item);
				}
				// Tracks the single strongest match. Only that item decides where the table
				// scrolls.
				if(sr.isBetterThan(bestResult)){
					bestItem = item;
					bestResult = sr;
				}
			}
		}
		if(bestResult.isBetterThan(SearchResult.NO_MATCH)){
			// select and scroll
			int rowToScrollTo = category.indexOfItem(bestItem);
			if(headerVisible)rowToScrollTo++;
			selectItems(matchingItems);
			scrollToVisible(getCellBounds(rowToScrollTo, 0));
		}
		repaint();
	}
	public void selectItems(Collection<? extends CategoryItem> itemsToSelect){
		List<Integer> selectedIndices = new ArrayList<Integer>();
		for(CategoryItem catItem:itemsToSelect){
			// Each index is a list position. It is shifted by one below when the header occupies
			// row 0, so list item 0 becomes row 1.
			selectedIndices.add(category.indexOfItem(catItem));
		}
		if(isHeaderVisible()){
			// view of table shows header as first row
			CollectionUtils2.addToAll(selectedIndices, 1);
		}
		selection.setSelectedIndexes(selectedIndices);
	}

	@Override
	public void docChanged(DocChangeEvent event){
		// Skipped while the table is hidden or has no category. A hidden table therefore shows
		// stale rows until it is refreshed again.
		if(isShowing()==false)return;
		if(category==null)return;
		refreshTable();
		// Sets the current focus cell again after the refresh, so that it is checked against the
		// rebuilt rows before the selection is updated.
		setFocusCell(getFocusCell());
		selection.update();
	}
	/**
	 * These flags are package-private. FOTableModel reads them directly on every call, so a change
	 * shows at the next repaint or layout.
	 */
	boolean catEditable = true;
	boolean itemsEditable = true;
	boolean itemsSelectable = false;
	boolean headerVisible = true;
	boolean openFilmObjectsOnAltClick = false;
	boolean showFolderInsertHint = true;
	boolean saveFoldersToInsertOnAltClick = false;
	public boolean isCatEditable(){
		return catEditable;
	}
	public void setCatEditable(boolean catEditable){
		this.catEditable = catEditable;
	}
	public boolean isItemsEditable(){
		return itemsEditable;
	}
	public void setItemsEditable(boolean itemsEditable){
		this.itemsEditable = itemsEditable;
	}
	public boolean isItemsSelectable(){
		return itemsSelectable;
	}
	public void setItemsSelectable(boolean itemsSelectable){
		this.itemsSelectable = itemsSelectable;
	}
	public boolean isHeaderVisible(){
		return headerVisible;
	}
	public void setHeaderVisible(boolean headerVisible){
		this.headerVisible = headerVisible;
	}
	public boolean isOpenFilmObjectsOnAltClick(){
		return openFilmObjectsOnAltClick;
	}
	public void setOpenFilmObjectsOnAltClick(boolean openFilmObjectsOnAltClick){
		this.openFilmObjectsOnAltClick = openFilmObjectsOnAltClick;
	}
	public boolean isSaveFoldersToInsertOnAltClick(){
		return saveFoldersToInsertOnAltClick;
	}
	public void setSaveFoldersToInsertOnAltClick(boolean saveFoldersToInsertOnAltClick){
		this.saveFoldersToInsertOnAltClick = saveFoldersToInsertOnAltClick;
	}
	public FilmObjectSelectionHandler getFoSelHandler(){
		return foSelHandler;
	}
	public void setFoSelHandler(FilmObjectSelectionHandler foSelHandler){
		this.foSelHandler = foSelHandler;
	}
	public CategoryItem getSelectedItem(){
		// The focus cell's row wins over the selection model's index. The header offset is then
		// taken off; for example, focus row 1 with a header gives list item 0.
		int selModelIndex = getCellSelectionModel().getSelectedIndex();
		if(getFocusCell()!=null){
			selModelIndex = getFocusCell().row;
		}
		if(headerVisible)selModelIndex--;// -1
		// Returns null for the header row or for any index outside the list.
		if(selModelIndex>=0&&selModelIndex<category.getListSize()){
			return category.getListItem(selModelIndex);
		}else{
			return null;
		}
	}
	/** returns selected items. if multiple leading to the same item are selected, multiple entries returned */
	public List<CategoryItem> getSelectedItems(){
		List<CategoryItem> items = new ArrayList<CategoryItem>();
		List<Integer> modelRows = selection.getSelectedRows();
		for(int selIndex:modelRows){
			// Each selected model row is turned into a list index by taking off the header row.
			items.add(category.getListItem(selIndex-(headerVisible?1:0)));
		}
		return items;
	}
	public boolean updatesPaused = false;
	public FilmObject highlightedFilmObject = null;
	public Folder highlightedFolder = null;
	boolean altHeld = false;
	void updateHover(boolean altDown,Point point){
		// Without a pointer position, Alt is treated as released.
		if(point==null)altDown = false;
		// altHeld is tracked only in save-folders mode, and a repaint happens only when its state
		// flips.
		if(isSaveFoldersToInsertOnAltClick()){
			if(altHeld!=altDown){
				altHeld = altDown;
				repaint();
			}
		}
		// With a null point, the highlights are left as they are; only altHeld can change.
		if(point!=null){
			CategoryItem catItem = getItemAtRow(getRowAt(point));
			if(altDown&&catItem!=null){
				// Only the highlight for the hovered kind of item is set. Moving from a folder to
				// a film object while Alt is held keeps the folder highlight. Both are cleared
				// once Alt is up or the pointer is over no item.
				if(catItem instanceof Folder){
					Folder folder = (Folder)catItem;
					if(highlightedFolder!=folder){
						highlightedFolder = folder;
						repaint();
					}
				}else
				if(catItem instanceof FilmObject){
					FilmObject filmObject = (FilmObject)catItem;
					if(highlightedFilmObject!=filmObject){
						highlightedFilmObject = filmObject;
						repaint();
					}
				}
			}else{
				if(highlightedFolder!=null){
					highlightedFolder = null;
					repaint();
				}
				if(highlightedFilmObject!=null){
					highlightedFilmObject = null;
					repaint();
				}
			}
		}
	}

	/** Double clicks start editing in FOTableMouseHandler, which picks the cell to edit. */
	@Override
	public void editCell(int viewRow, int viewColumn, Point mouse){
	}

	/**
	 * Returns the same object as getFOTableModel, so callers of the XTable API see the
	 * FOTableModel.
	 */
	@Override
	public XTableModel getTableModel(){
		return getFOTableModel();
	}

}
