/*
 * Supplies the table and outline model for a panel that lists one category's cached entries, which
 * are folders and film objects, as spanned rows. Two panel flags shift every index: flatView adds
 * a header row 0 that pushes entries down one row, and showCounts adds a leading count column that
 * pushes model columns right by one. getValueAt, setValueAt and getCellInfo undo both shifts
 * before reading the category's cached list. Column widths come from ColumnWidths and
 * ColumnOperations for the current category. setCategory must run before any row query, because
 * category stays null until then.
 */
package com.telmelia.gui.filmobjects.categoryrows;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.CategoryRights;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.ColumnWidths;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.SceneUtils;
import com.telmelia.gui.filmobjects.managedlg.ManageColumn;
import com.google.common.collect.Lists;
import com.selrenix.rest.contacts.ContactText;
import com.selrenix.rest.gui.outline.OutlineModel;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.GridPoint;
import com.selrenix.ui.table.ResizeMode;
import com.selrenix.ui.table.model.SpanTableModel;
import com.selrenix.ui.table.model.SpanTableModelListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;

public class CategoryRowModel implements SpanTableModel, OutlineModel {

    /**
     * getRowHeight picks between this and ROW_HEIGHT_FOLDER by the type of the cached entry; the
     * flat-view header row uses its own height of 20.
     */
    public static final int ROW_HEIGHT_ITEM = 25;

    public static final int ROW_HEIGHT_FOLDER = 25;


    public enum SelectionState {
        NONE,
        SOME,
        ALL
    }

    /**
     * Filled by addListener and emptied by removeListener; because it is an ArrayList, a listener
     * added twice is stored twice and each remove drops one copy.
     */
    protected ArrayList<SpanTableModelListener> listeners = new ArrayList<SpanTableModelListener>();
    protected FuzDocument doc;
    protected Category category;
    protected FilmObjectTreePanel panel;
    private boolean enabled = true;

    public CategoryRowModel(FilmObjectTreePanel panel) {
        this.panel = panel;
        // The panel's tree model document is cast to FuzDocument, so a model backed by another
        // document type fails here with a ClassCastException.
        doc = (FuzDocument)panel.getTreeModel().getDoc();
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * showCounts is checked before the display mode, so it wins whatever the mode is. For example,
     * counts give 2, 3, 1, and PREFIX_NAME without counts gives 2, 0. Any other mode without
     * counts returns null.
     */
    public List<Integer> getColumnOrder() {
        if(panel.showCounts) {
            return Lists.newArrayList(new Integer[] {2, 3, 1});
        } else if(panel.getDisplayMode() == FilmObjectTreePanel.DisplayMode.PREFIX_NAME) {
            return Lists.newArrayList(new Integer[] {2, 0});
        } else if(panel.getDisplayMode() == FilmObjectTreePanel.DisplayMode.PREFIX_NAME_CONTACTS_INFOS) {
            return Lists.newArrayList(new Integer[] {2, 0, 3});
        }
        return null;
    }

    public void addListener(SpanTableModelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SpanTableModelListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getLeadingOffset() {
        // This is the single header row that flat view puts before the cached entries.
        return panel.flatView ? 1 : 0;
    }

    public int getIconColumn() {
        // The icon sits in column 0 when the count column is shown and in column 3 otherwise.
        return panel.showCounts ? 0 : 3;
    }

    @Override
    public int getRowHeight(int row) {
        // In flat view, row 0 is the header and 20 high. Other rows look up the cached entry, one position earlier in flat view.
        if(row > 0 || !panel.flatView) {
            if (category.getFromCachedList(row - getLeadingOffset()) instanceof Folder) {
                return ROW_HEIGHT_FOLDER;
            } else {
                return ROW_HEIGHT_ITEM;
            }
        } else {
            return 20;
        }
    }

    public void onRowMoved(int rowFrom, int rowTo) {
    }

    @Override
    public int getRowCount() {
        // For example, 4 cached entries in flat view give 5 rows, the header plus 4.
        return category.sizeOfCachedList() + (panel.flatView ? 1 : 0);
    }

    private CategoryColumn getColumn() {
        // The column settings are looked up again on every call rather than cached, so changes to
        // the category column take effect at once.
        return ColumnOperations.getCategoryColumn(panel.getTreeModel(), category);
    }

    @Override
    public int getColumnIndex() {
        CategoryColumn column = getColumn();
        // The result works as a column count, because getSpanStart treats getColumnIndex() - 1 as
        // the last column. For example, PREFIX_NAME with counts shown and column.count set gives
        // 5. Display modes not listed give -1.
        switch(panel.getDisplayMode()) {
            case PREFIX_NAME:
                if(panel.showCounts) {
                    if(column.count) return 5;
                    else return 4;
                } else return 3;
            case PREFIX_NAME_CONTACTS_INFOS:
                if(panel.showCounts) {
                    if(column.count) return 9;
                    else return 8;
                } else return 7;
            default:
                return -1;
        }
    }

    /**
     * Returns a width in pixels for view column col. A column being resized by the user comes
     * first, then the fixed count columns, then the stored width.
     */
    public int getSpanStart(int col) {
        // a column that is being resized keeps its current width
        if (panel.getResizeMode() == ResizeMode.USER && panel.getResizingColumn() >= 0
                && col == panel.columnOrder.toViewIndex(panel.getResizingColumn()) && panel.getResizingWidth() >= 0) {
            return panel.getResizingWidth();
        }

        if(panel.showCounts) {
            if(col == 0) return 30;
            col--;
        }

        // When the category column has counts enabled, the column just before the last one is
        // fixed at 50 pixels.
        if(getColumn().count && panel.isCountShown() && col == getColumnIndex() - 2) return 50;

        int width = ColumnWidths.forModel(panel.getTreeModel()).getWidth(category, col);

        // the last column takes up the remaining width of the panel
        if(col == getColumnIndex() - 1) {
            int total = panel.getColumnX(col) + width + panel.getVerticalBar().getThickness();
            if(total < panel.getWidth()) width += panel.getWidth() - total;
        }

        return width;
    }

    public void onCellChanged(int row, int column) {
    }

    /**
     * These size limits are constants and do not depend on the column.
     */
    public int getCategoryWidth(int column) {
        return 5;
    }

    public int getMaxWidth(int column) {
        return 300;
    }

    public int getMinWidth(int column) {
        return 5;
    }

    public int getPreferredWidth(int column) {
        return 2500;
    }

    public boolean isEditable(int row, int col) {
        return false;
    }

    public Object getValueAt(int row, int col) {
        // header row with the column titles
        if(row == 0 && panel.flatView) {
            if(panel.isCountShown()) {
                if(col == 0) return "";
                col--;
            }
            if(col == 0) return null;
            else if(col > 0) {
                ManageColumn columnType = ManageColumn.BY_INDEX.get(col);
                // Contact columns take category-specific titles from the column settings. The
                // prefix and name columns get a down-arrow marker with a text-style variation
                // selector when the category sorts by them.
                if(columnType == ManageColumn.CONTACT1) return Messages.get(ColumnOperations.getCategoryColumn(panel.getTreeModel(), category).i18nStringContact1);
                else if(columnType == ManageColumn.CONTACT2) return Messages.get(ColumnOperations.getCategoryColumn(panel.getTreeModel(), category).i18nStringContact2);
                else if(col == 1 && category.sortByPrefix) return columnType.getTitle() + " ▾ \uFE0E";
                else if(col == 2 && category.sortByName) return columnType.getTitle() + " ▾ \uFE0E";
                return columnType.getTitle();
            }
            return "";
        }

        if(panel.flatView) row--;
        if(category.getFromCachedList(row) instanceof FilmObject) {
            FilmObject object = (FilmObject)category.getFromCachedList(row);
            // Entries held directly in category.items show their prefix in column 0 and leave
            // column 1 empty. Other entries shift the prefix to column 1 and blank column 0, and
            // the count text moves from column 0 to column 1 to match.
            boolean inCategory = category.items.contains(object);
            if(panel.showCounts) {
                if(inCategory && col == 0 || !inCategory && col == 1) {
                    return panel.countText.format((CategoryItem)object);
                } else if(!inCategory && col == 0) {
                    return "";
                }
                col--;
            }

            if(col <= 2) {
                if(inCategory) {
                    switch(col) {
                        case 0: return object.prefix;
                        case 1: return null;
                        case 2: return object.name;
                    }
                } else {
                    switch(col) {
                        case 0: return "";
                        case 1: return object.prefix;
                        case 2: return object.name;
                    }
                }
            }

            // The count column shows the formatted count followed by " x".
            if(ColumnOperations.getCategoryColumn(panel.getTreeModel(), category).count && panel.showCounts && col == getColumnIndex() - 2)
                return panel.countText.format(object) + " x";

            ManageColumn columnType = ManageColumn.BY_INDEX.get(col);
            if(columnType == ManageColumn.CONTACT1) {
                return object.c1 == null ? null : ContactText.toText(object.c1);
            } else if(columnType == ManageColumn.CONTACT2) {
                return object.c2 == null ? null : ContactText.toText(object.c2);
            } else if(columnType == ManageColumn.DATES) {
                NormalBoard board = BoardUtils.getBoard(doc);
                if(board != null) {
                    SortedSet set = DocumentRights.collectDates(Lists.newArrayList((FilmObject)object),
                            board, doc.content.prefs.timeZone, true, true);
                    // The two replaceAll calls strip the opening and closing marker tokens for the
                    // letters B, I, U, S and C from the formatted dates, leaving plain text for
                    // the cell.
                    String who = DocumentRights.formatDates(set, doc.content.prefs.timeZone, true, false, true).replaceAll("╟[BIUSCbiusc]╢", "").replaceAll("╟/[BIUSCbiusc]╢", "");
                    // The message takes the number of collected dates and the stripped text as
                    // arguments.
                    return Messages.get("_XDTX", new Object[] { set.size(), who });
                } else {
                    return "";
                }
            } else if(columnType == ManageColumn.BOARDS) {
                NamedBoard board = BoardUtils.getNamedBoard(doc);
                if(board != null) {
                    // Gets the single object's entries from the single named board and renders
                    // them with SceneUtils.getString, passing Integer.MAX_VALUE.
                    List list = CategoryActions2.getList(doc, Arrays.asList(new NamedBoard[]{board}),
                            Arrays.asList(new FilmObject[]{object}), true, false);
                    return SceneUtils.getString(doc, list, Integer.MAX_VALUE, true);
                } else {
                    return "";
                }
            }

            return "";
        } else {
            // Any cached entry that is not a FilmObject is cast to Folder. Folders show a label in
            // column 0 and their name in column 1.
            Folder folder = (Folder)category.getFromCachedList(row);
            if(panel.showCounts) {
                 if(col == 0) return panel.countText.format(folder);
                 col--;
            }
            switch(col) {
                case 0: return CategoryActions2.getFolderLabel(panel.getTreeModel(), folder);
                case 1: return folder.name;
            }
            return "";
        }
    }

    public void setValueAt(Object value, int row, int col) {
        // Values that are not strings, and edits to the header row, are ignored.
        if(!(value instanceof String)) return;
        String send = (String)value;
        if(panel.flatView) {
            if (row == 0) return;
            row--;
        }

        if(panel.showCounts) col--;

        // Editing mirrors the layout of getValueAt. An entry held directly in the category takes
        // its prefix from column 0, and any other column renames it. Other entries take their
        // prefix from column 1. Folders are renamed only through column 1, and a null entry does
        // nothing.
        CategoryItem item = category.getFromCachedList(row);
        if(item != null) {
            if (item instanceof Folder) {
                if (col == 1) CategoryActions2.setName(panel, panel.getTreeModel(), item, send);
            } else {
                FilmObject object = (FilmObject) item;
                if (category.items.contains(item)) {
                    if (col == 0) CategoryActions2.setPrefix(panel.getTreeModel(), object, send, panel);
                    else CategoryActions2.setName(panel, panel.getTreeModel(), item, send);
                } else {
                    if (col == 1) CategoryActions2.setPrefix(panel.getTreeModel(), object, send, panel);
                    else CategoryActions2.setName(panel, panel.getTreeModel(), item, send);
                }
            }
        }
    }

    /**
     * Returns the anchor cell whose span covers (row, col), or null when the cell stands alone.
     * firstRow and firstCol keep the unshifted view coordinates, because the returned point is in
     * view coordinates.
     */
    public GridPoint getCellInfo(int row, int col) {
        int firstRow = row;
        int firstCol = col;

        if(panel.flatView) {
            if (row == 0) {
                // Header cell 0 is merged into the header cell to its right.
                if(col == 0) return new GridPoint(row, 1);
                return null;
            }
            row--;
        }

        if(panel.showCounts) {
            col--;
        }

        CategoryItem item = category.getFromCachedList(row);
        if(item instanceof FilmObject) {
            if(col == 0) return null;
            else if(col == 2) return null;
            else if(col == 1) {
                // A film object outside any folder merges its column-1 cell into the prefix cell
                // on its left.
                if(!((FilmObject) item).cachedIsInFolder) {
                    return new GridPoint(firstRow, firstCol - 1);
                }
                return null;
            }
            return null;
        } else {
            if (col <= 1) return null;
            // For example, with flat view and counts on, a folder at view row 3, column 4 resolves
            // to the anchor (3, 2), the name column.
            return new GridPoint(firstRow, 1 + (panel.showCounts ? 1 : 0));
        }
    }

    public boolean isSortable() {
        return true;
    }

    public boolean isSelectable(int row) {
        return false;
    }

    /**
     * With counts shown the row is decremented first, so only rows above 1 report children instead
     * of rows above 0.
     */
    public boolean hasChildren(int row) {
        if(panel.flatView) {
            if (panel.showCounts) row--;
            return row > 0;
        } else {
            return false;
        }
    }

    public boolean canDrop(int row, int col) {
        // The header row never accepts a drop.
        if(panel.flatView && row == 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isIndented(int row) {
        if(panel.flatView) return row > 0;
        return true;
    }

    public boolean canMove(int row, int col) {
        // Edit rights are checked first and override the movable flag. This call uses the
        // ColumnOperations overload that takes the document rather than the tree model.
        if(!CategoryRights.canEdit(doc, ColumnOperations.getCategoryColumn(doc, category))) return false;
        if(panel.flatView) {
            return panel.movable && row > 0;
        } else {
            return panel.movable;
        }
    }

    public Data getData(int row) {
        // The row goes straight to the cached list; the flat-view header offset is not subtracted
        // here.
        return category.getFromCachedList(row);
    }

    public int indexOf(Data data) {
        if(data instanceof CategoryItem) {
            // Returns a cached-list position, and -1 for data that is not a CategoryItem.
            return category.indexOfInCachedList((CategoryItem)data);
        }
        return -1;
    }
}
