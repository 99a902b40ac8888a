/*
 * Adapts the table's current Category list into XTableModel cells, reading the owning FOTable's
 * flags and mode on every call. Two offsets run through most methods. Row 0 is a header when
 * headerVisible is set. Model column 0 is a selection column when itemsSelectable is set, and the
 * column index is then reduced by one before the shared switch. Film objects at top level show
 * their prefix in column 0. Film objects inside a folder leave column 0 empty and show the prefix
 * in column 1. Edits and renames are passed to FilmObjectActions, and the per-category
 * CategoryColumn supplies the header labels and the count option.
 */
package com.telmelia.gui.filmobjects.table;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.ShootingDayUtils;
import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.filmobjects.managedlg.ContactColumn;
import com.google.common.collect.Lists;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.gui.selection.RowDataMapper;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.xtable.EResizeType;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.model.XTableModelListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;

public class FOTableModel implements RowDataMapper, XTableModel{
	public enum ItemSelection{
		NONE, SOME, ALL
	}
	public static final int ITEM_ROW_HEIGHT = 25;
	public static final int FOLDER_ROW_HEIGHT = ITEM_ROW_HEIGHT;
	protected ArrayList<XTableModelListener> listeners = new ArrayList<XTableModelListener>();
	protected FuzDocument document;
	protected Category category;
	protected FOTable table;
	private boolean enabled = true;
	public FOTableModel(FOTable table){
		this.table = table;
		this.document = table.getManagedDoc().getDocument();
	}
	public void setCategory(Category argCategory){
		category = argCategory;
	}
	/**
	 * With only two mode values, the trailing null is reached only when the mode itself is null.
	 */
	public List<Integer> getVisibleColumns(){
		// model coords
		if(table.itemsSelectable){
			return Lists.newArrayList(2,3,1);
		}else{
			if(table.getTableMode()==FOTable.FOTableMode.PREFIX_NAME){
				return Lists.newArrayList(2,0);
			}else
			if(table.getTableMode()==FOTable.FOTableMode.PREFIX_NAME_CONTACTS_INFOS){
				return Lists.newArrayList(2,0,3);
			}
		}
		return null;
	}
	public void addListener(XTableModelListener li){
		listeners.add(li);
	}
	public void removeListener(XTableModelListener li){
		listeners.remove(li);
	}

	@Override
	public int getHeaderRowCount(){
		// Every row index in this class is shifted by this count.
		return table.headerVisible?1:0;
	}
	/**
	 * When the selection column is shown, no columns are fixed; otherwise the first three model
	 * columns are.
	 */
	public int getFixedColumnCount(){
		if(table.itemsSelectable){
			return 0;
		}else{
			return 3;
		}
	}
	@Override
	public int getRowHeight(int rowIndex){
		// Row 0 gets the 20 px header height when the header is shown. Other rows read the list item after the header offset.
		int headerRows = getHeaderRowCount();
		// Both branches are 25 px, because FOLDER_ROW_HEIGHT equals ITEM_ROW_HEIGHT.
		if(rowIndex>=headerRows){// not header
			return category.getListItem(rowIndex-headerRows) instanceof Folder?
				FOLDER_ROW_HEIGHT:
				ITEM_ROW_HEIGHT;
		}
		return 20;// header
	}
	public void onRowResized(int rowIndex, int height){

	}
	@Override
	public int getRowCount(){
		// Example: 10 list items with the header shown give 11 rows.
		return category.getListSize()+(table.headerVisible?1:0);
	}
	private CategoryColumn getCategoryColumn(){
		return ColumnActions.findCategoryColumn(table.getManagedDoc(), category);
	}
	@Override
	public int getColumnCount(){
		CategoryColumn catcol = getCategoryColumn();
		// The counts are built up: a base of 3 or 7 columns, +1 for the selection column, and +1
		// more when the category shows counts. For example, contacts mode with selection and
		// counts gives 9.
		switch(table.getTableMode()){
			case PREFIX_NAME:
				if(table.itemsSelectable){
					if(catcol.count){
						return 5;
					}
					return 4;
				}
				return 3;
			case PREFIX_NAME_CONTACTS_INFOS:
				if(table.itemsSelectable){
					if(catcol.count){
						return 9;
					}
					return 8;
				}
				return 7;
			default:
				return -1;
		}
	}
	public int getColumnWidth(int columnIndex){
		// While the user drags a column edge, the column being resized reports the live drag width
		// instead of the stored width.
		if(table.getResizeType()==EResizeType.COLUMNS){// resize at start
			if(table.getResizeColumn()>=0){
				if(columnIndex==table.columnConverter.toModelColumn(table.getResizeColumn())){
					if(table.getResizeWidth()>=0){
						return table.getResizeWidth();// width of the column being resized
					}
				}
			}
		}
		if(table.itemsSelectable){
			if(columnIndex==0){
				return FOTable.FIRST_COLUMN_WIDTH;
			}else{
				// After this shift, the stored widths and the checks below use indexes that leave
				// out the selection column.
				columnIndex--;// as if 0 was the checkbox-column
			}
		}
		CategoryColumn catcol = getCategoryColumn();
		// With 9 columns, model column 8 is shifted to 7, which equals 9 − 2, so that column gets
		// the fixed count width of 50.
		if(catcol.count&&table.isItemsSelectable()&&columnIndex==(getColumnCount()-2)){
			return FOTable.COUNT_COLUMN_WIDTH;
		}
		int colWidth = ViewWindowSettingsUtil.getCategoryViewWindowSettings(table.getManagedDoc()).getColumnWidth(category, columnIndex);
		// Example: column x 600 + width 80 + border 1 = 681 in a 700 px table, so 19 px are added
		// and the width becomes 99.
		if(columnIndex==getColumnCount()-1){
			// stretch last column to full trailing space if needed
			int maxXOfCol = table.getColumnX(columnIndex)+colWidth+table.getCellBorder().getThickness();
			if(maxXOfCol<table.getWidth()){
				int trailSpace = (table.getWidth()-maxXOfCol);
				colWidth += trailSpace;
			}
		}
		return colWidth;
	}
	public void setColumnWidth(int columnIndex, int width){
	}
	/** get the line and space height for a row */
	public int getRowSpacing(int rowIndex){
		return 5;
	}
	public int getRowHeightLimit(int rowIndex){
		return 300;
	}
	public int getColumnSpacing(int columnIndex){
		return 5;
	}
	public int getColumnMaxWidth(int colIndex){
		return 2500;
	}
	public boolean isCellLocked(int modelRow, int modelCol){
		return false;
	}
	public Object getCellValue(int modelRow, int modelCol){// model coords
		// In the header row, column 0 has no label. Positive columns take their title from
		// ContactColumn.allColumns. The two contact spacer columns use the translated labels of
		// the category column, and the prefix or name column gets a sort marker when the category
		// sorts by it.
		if(modelRow==0&&table.headerVisible){// ### header row
			if(table.isItemsSelectable()){
				if(modelCol==0){
					return "";
				}
				modelCol--;// as if 0 was the checkbox-column
			}
			if(modelCol==0){
				return null;
			}else if(modelCol>0){// category columns
				ContactColumn col = ContactColumn.allColumns.get(modelCol);
				if(col==ContactColumn.spacerColumnOne){
					CategoryColumn catcol = ColumnActions.findCategoryColumn(table.getManagedDoc(),category);
					return Translator.translate(catcol.i18nStringContact1);
				}else if(col==ContactColumn.spacerColumnTwo){
					CategoryColumn catcol = ColumnActions.findCategoryColumn(table.getManagedDoc(),category);
					return Translator.translate(catcol.i18nStringContact2);
				}else if(modelCol==1&&category.sortByPrefix){
					return col.getDisplayName()+" "+"\u25be \ufe0e";// unicode down arrow, unicode vs1, small caps
				}else if(modelCol==2&&category.sortByName){
					return col.getDisplayName()+" "+"\u25be \ufe0e";// unicode down arrow, unicode vs1, small caps
				}else{
					return col.getDisplayName();
				}
			}else{// -1 is actually possible
				return "";
			}
		}
		// ROW
		if(table.headerVisible){
			modelRow--;
		}
		if(category.getListItem(modelRow) instanceof FilmObject){
			FilmObject fo = (FilmObject)category.getListItem(modelRow);
			// A film object counts as outside a folder when it sits directly in the category's
			// top-level items.
			boolean foOutsideOfFolder = category.items.contains(fo);
			if(table.itemsSelectable){
				// The selection state is shown in column 0 for a top-level item and in column 1
				// for an item inside a folder, so it lines up with the indent.
				if((foOutsideOfFolder&&modelCol==0)||(!foOutsideOfFolder&&modelCol==1)){
					return table.foSelHandler.getItemSelection((CategoryItem)fo);
				}
				if(!foOutsideOfFolder&&modelCol==0){
					return "";
				}else{
					modelCol--;
				}
			}
			// For a top-level item, columns 0 to 2 give prefix, nothing and name. For an item
			// inside a folder, they give the empty indent, prefix and name.
			if(modelCol<=2){// PREFIX/NAME
				if(foOutsideOfFolder){
					switch(modelCol){
						case 0:
							return fo.prefix;
						case 1:
							return null;// empty
						case 2:
							return fo.name;
					}
				}else{
					switch(modelCol){
						case 0:
							return "";// empty
						case 1:
							return fo.prefix;
						case 2:
							return fo.name;
					}
				}
			}
			CategoryColumn catcol = ColumnActions.findCategoryColumn(table.getManagedDoc(), category);
			if(catcol.count&&table.itemsSelectable){
				// COUNT
				if(modelCol==getColumnCount()-2){// the count column
					int count = table.foSelHandler.getCount(fo);
					return count+" x";
				}
			}
			// Columns past the name are looked up by their index in ContactColumn.allColumns.
			ContactColumn column = ContactColumn.allColumns.get(modelCol);
			if(column==ContactColumn.spacerColumnOne){
				return fo.contact1==null?null:ContactEditor.getDisplayName(fo.contact1);
			}else if(column==ContactColumn.spacerColumnTwo){
				return fo.contact2==null?null:ContactEditor.getDisplayName(fo.contact2);
			}else if(column==ContactColumn.shootDaysColumn){
				NormalBoard nb = BoardCtrl.getNormalBoard(document);
				if(nb!=null){
					// Finds this object's shooting days on the normal board in the document's time
					// zone, removes the formatting tags, and builds a translated string from the
					// number of days and the list of dates.
					SortedSet<Long> shootingDates = ShootingDayUtils.collectShootingDays(Lists.newArrayList(fo), nb, document.content.prefs.timeZone, true, true);
					String str = ShootingDayUtils.formatShootingDates(shootingDates, document.content.prefs.timeZone, true, false, true);
					str = str.replaceAll("╟[BIUSCbiusc]╢","");// remove all tags, they are not rendered in the table
					str = str.replaceAll("╟/[BIUSCbiusc]╢","");// remove all tags, they are not rendered in the table
					return Translator.format("_XDTX",shootingDates.size(),str);
				}else{
					return "";
				}
			}else if(column==ContactColumn.picturesColumn){
				ExportableBoard nb = BoardCtrl.getBoard(document);
				if(nb!=null){
					List<Scene> scenes = FilmObjectActions.findScenes(document, Arrays.asList(nb), Arrays.asList(fo), true, false);
					// Gives the labels of every scene on the board that uses this object, with no
					// limit on their number.
					return SceneListUtils.joinSceneLabels(document, scenes, Integer.MAX_VALUE, true);
				}else{
					return "";
				}
			}else{
				return "";
			}
		}else{
			// FOLDER
			Folder folder = (Folder)category.getListItem(modelRow);
			if(table.itemsSelectable){
				if(modelCol==0){
					return table.foSelHandler.getItemSelection(folder);
				}else{
					modelCol--;
				}
			}
			// After the shift, folder column 0 holds the open or closed state as a Boolean, and
			// column 1 holds the folder name. Any other column is empty.
			switch(modelCol){
				case 0:
					return FilmObjectActions.isFolderOpen(table.getManagedDoc(), folder);
				case 1:
					return folder.name;
			}
			return "";
		}
	}
	public void setCellValue(Object aValue, int modelRow, int modelCol){
		// Only String values are applied; anything else is ignored without a message. The header
		// row is never written.
		if(aValue instanceof String==false)return;
		String txt = (String)aValue;
		if(table.headerVisible){
			if(modelRow==0){
				return;// nothing to edit in header
			}
			// subtract 1 for the title row
			modelRow--;
		}
		if(table.itemsSelectable){
			modelCol--;// as if 0 was the checkbox-column
		}
		CategoryItem item = category.getListItem(modelRow);
		if(item!=null){
			if(item instanceof Folder){
				// FOLDER
				if(modelCol==1){
					FilmObjectActions.renameItem(table, table.getManagedDoc(), item, txt);
				}
			}else{
				// ITEM
				FilmObject fo = (FilmObject)item;
				// The prefix is in column 0 for a top-level item and in column 1 inside a folder,
				// the same as in getCellValue. Any other column renames the item.
				if(category.items.contains(item)){
					if(modelCol==0){
						FilmObjectActions.changePrefix(table.getManagedDoc(), fo, txt, table);// table is ErrorParent
					}else{
						FilmObjectActions.renameItem(table, table.getManagedDoc(), item, txt);
					}
				}else{
					if(modelCol==1){
						FilmObjectActions.changePrefix(table.getManagedDoc(), fo, txt, table);// table is ErrorParent
					}else{
						FilmObjectActions.renameItem(table, table.getManagedDoc(), item, txt);
					}
				}
			}
		}
	}
	/** the cell that editing this cell edits; null: the cell itself. should only return non-null when cell is by convention editable.
	called from start editing and getFocusCell(), so if you return an editcell you better be able to set it */
	public SelectionFocus getEditCell(int modelRow, int modelCol){
		int origRow = modelRow;
		int origCol = modelCol;
		// In the header, column 0 moves the focus to column 1. Every other header cell gives null,
		// so it is edited in place, if at all.
		if(table.headerVisible){
			if(modelRow==0){
				// header prefix column
				if(modelCol==0){
					return new SelectionFocus(modelRow, 1);// FOCUS_ON_PREFIX
				}else{
					return null;
				}
			}
			modelRow--;
		}
		if(table.itemsSelectable){
			modelCol--;// as if 0 was the checkbox-column
		}
		CategoryItem obj = category.getListItem(modelRow);
		if(obj instanceof FilmObject){
			if(modelCol==0){// items in folders have an indent here, not editable
				return null;
			}else{
				if(modelCol==2){
					// FO NAME COLUMN
					return null;
				}
				// Only a top-level item moves the focus from the empty column to the prefix cell
				// one to the left. For example, without the selection column, model column 1 goes
				// to column 0. Whether the item is inside a folder comes from cachedIsInFolder
				// here, not from category.items.
				if(modelCol==1){
					// FO PREFIX
					FilmObject fo = (FilmObject)obj;
					if(fo.cachedIsInFolder==false){
						return new SelectionFocus(origRow, origCol-1);// go to prefix cell
					}else{
						return null;
					}
				}
				return null;
			}
		}
		// folder
		if(modelCol<=1){
			return null;
		}
		return new SelectionFocus(origRow, 1+(table.itemsSelectable?1:0));// e.g. folder name column
	}
	public boolean isSortable(){
		return true;
	}
	public boolean isRowSelectable(int row){
		return false;
	}
	public boolean isEditableColumn(int column){
		// A header column can be edited only when its index is above 0 after the selection offset.
		// Without a header, no column can be edited.
		if(table.headerVisible){
			if(table.itemsSelectable){
				column--;// as if 0 was the checkbox-column
			}
			return column>0;
		}else{
			return false;// we have no headers so no column editability
		}
	}
	public boolean isCellSelectable(int modelRow, int modelCol){ // all cells but the header are selectable
		if(table.headerVisible&&modelRow==0){
			return false;
		}
		return true;
	}
	@Override
	public boolean isDataRow(int index){
		if(table.headerVisible){
			return index>0;
		}else{
			return true;
		}
	}
	public boolean isCellEditable(int viewRow, int viewCol){
		// The document's write rights for this category are checked before anything else, so
		// without them no cell can be edited, whatever the flags say.
		if(!RightsCtrl.isItemWritable(document, ColumnActions.findCategoryColumn(table.getManagedDoc(), category))){
			return false;
		}
		if(table.headerVisible)
			return table.itemsEditable&&viewRow>0; // header row is never editable
		else
			return table.itemsEditable;
	}
	public Data getRowData(int row){
		// Here the row is a plain list index. No header offset is applied, unlike in the cell
		// methods.
		return category.getListItem(row);
	}
	public int getRowIndex(Data data){
		if(data instanceof CategoryItem){
			// Gives the item's list position, without the header offset. Data that is not a
			// CategoryItem gives −1.
			return category.indexOfItem((CategoryItem)data);
		}else{
			return -1;
		}
	}
}
