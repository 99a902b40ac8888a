/*
 * Handles pointer input on the film object table: hover updates, double-click editing,
 * single-press actions and stopping the drag expand timer. mousePressed converts the table row to
 * a category list position. It then tries, in order, the Alt-click shortcuts, opening or closing a
 * folder from the first data column, the count popup on the last column, and finally select or
 * unselect. The last two run only when items are selectable and are gated by write rights. While
 * the count popup is showing, the table's updatesPaused flag is set, and the popup listener clears
 * it when the menu closes or is cancelled.
 */
package com.telmelia.gui.filmobjects.table;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.filmobjects.CategoryPopup;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.gui.menu.FolderMenu;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class FOTableMouseHandler extends MouseAdapter {

    FOTable table;
    ManagedDoc<FuzDocument> managedDoc;
    FuzDocument document;

    public FOTableMouseHandler(FOTable table) {
        this.table = table;
        this.managedDoc = table.getManagedDoc();
        this.document = managedDoc.getDocument();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // Alt state and position are passed on every move; mouseExited clears the hover with false
        // and a null point.
        table.updateHover(e.isAltDown(), e.getPoint());
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        table.updateHover(e.isAltDown(), e.getPoint());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        table.updateHover(false, null);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            // start editing cell
            if (table.isItemsEditable()) {
                SelectionFocus cell = table.cellAt(e.getPoint());
                CategoryItem item = table.getItemAtRow(cell.row);
                if (item != null) {
                    int realCol = cell.column;
                    // Removes the selection column offset: with selection shown, a click on table
                    // column 3 gives realCol 2.
                    if (table.isItemsSelectable()) realCol = --cell.column;
                    if (realCol < 0) return; // we clicked on selection column
                    // On a folder row, any column past the first edits data column 1.
                    if (item instanceof Folder && realCol >= 1) {
                        // start editing folder naming
                        table.startEditing(cell.row,1+(table.itemsSelectable?1:0), e.getPoint());
                    } else if (item instanceof FilmObject) {
                        // Top-level items edit data column 0 when either of the first two columns
                        // is clicked, while items inside a folder edit data column 1 instead.
                        // Column 2 edits column 2 in both cases, and other columns do nothing.
                        if (table.getCategory().items.contains(item)) {
                            // start editing name column
                            if (realCol <= 1) {
                                table.startEditing(cell.row,0+(table.itemsSelectable?1:0), e.getPoint());
                            }
                            if (realCol == 2) {
                                table.startEditing(cell.row,2+(table.itemsSelectable?1:0), e.getPoint());
                            }
                        } else {
                            // start editing item prefix
                            if (realCol <= 1) {
                                table.startEditing(cell.row,1+(table.itemsSelectable?1:0), e.getPoint());
                            }
                            if (realCol == 2) {
                                table.startEditing(cell.row,2+(table.itemsSelectable?1:0), e.getPoint());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        SelectionFocus cell = table.cellAt(e.getPoint());
        // The checks below work on category list positions, so the header row is removed first; a
        // press on the header becomes -1 and is ignored.
        if (table.isHeaderVisible()) {
            cell.row--;
        }
        // exclude header rows
        if (cell.row < 0 || cell.row >= table.getFOTableModel().getRowCount() - (table.headerVisible ? 1 : 0)) {
            return;
        }
        final CategoryItem selItem = table.getCategory().getListItem(cell.row);
        if (e.isAltDown()) {
            // When the table allows it, Alt-click on a film object opens it in a category window
            // and skips all other handling.
            if (selItem instanceof FilmObject && table.isOpenFilmObjectsOnAltClick()) {
                FuzWindowController.showCategoryWindow(FuzWindowController.getWindow((SerializableData) managedDoc),
                        table.getCategory(), Arrays.asList(selItem), true);
                return;
            }
            if (selItem instanceof Folder && table.isSaveFoldersToInsertOnAltClick()) {
                final Window windowAncestor = SwingUtilities.getWindowAncestor(table);
                // The folder is passed on only when the table sits in a CategoryPopup; otherwise
                // the Alt-click is consumed without effect.
                if (windowAncestor instanceof CategoryPopup) {
                    CategoryPopup foPickerWindow = (CategoryPopup) windowAncestor;
                    foPickerWindow.showForFolder((Folder) selItem);
                }
                return;
            }
        }

        // Write rights for the category column gate the count popup and selection changes, but not
        // the opening or closing of folders.
        boolean editable = RightsCtrl.isItemWritableIn(managedDoc,
                ColumnActions.findCategoryColumn(managedDoc.getDocument(), table.getCategory()));
        // A press on the first data column of a folder row toggles its closed state, regardless of
        // write rights.
        if (selItem instanceof Folder && cell.column == (0+(table.isItemsSelectable()?1:0))) {
            // toggle open state of folder
            FilmObjectActions.toggleFolderClosed(managedDoc, (Folder)selItem);
        } else if (table.isItemsSelectable()) {
            // select or unselect, depending on selection state
            CategoryColumn catcol = ColumnActions.findCategoryColumn(managedDoc, table.getCategory());
            // A press on the last column of a film object row opens the count menu when the
            // category column has count set.
            if (selItem instanceof FilmObject && catcol.count && cell.column == table.getFOTableModel().getColumnCount()-1) {
                // show popup menu for count change
                if (editable) {
                    JPopupMenu pm = new JPopupMenu();
                    // Counts 0 to 19 are direct entries, and larger counts sit in submenus.
                    // Submenus 20, 30 and 40 each hold ten values, so choosing 35 under 30 sets
                    // count 35. Submenu 50 holds 50 to 95 in steps of 5, and 100, 200 and 300 each
                    // hold their hundred in steps of 10.
                    for (int i = 0; i < 20; i++) {
                        // Copied to a final local so each anonymous action keeps its own value.
                        final int j = i;
                        JMenuItem mi = new JMenuItem(new AbstractAction("" + i) {
                            public void actionPerformed(ActionEvent e) {
                                table.getFoSelHandler().setItemCount((FilmObject)selItem, j);
                            }
                        });
                        pm.add(mi);
                    }
                    for (int i = 20; i < 50; i += 10) {
                        FolderMenu sm = new FolderMenu("" + i);
                        for (int j = 0; j < 10; j++) {
                            final int k = i + j;
                            JMenuItem mi = new JMenuItem(new AbstractAction("" + k) {
                                public void actionPerformed(ActionEvent e) {
                                    table.getFoSelHandler().setItemCount((FilmObject)selItem, k);
                                }
                            });
                            sm.add(mi);
                        }
                        pm.add(sm);
                    }
                    FolderMenu sm = new FolderMenu("50");
                    for (int j = 50; j <= 95; j += 5) {
                        final int k = j;
                        JMenuItem mi = new JMenuItem(new AbstractAction("" + j) {
                            public void actionPerformed(ActionEvent e) {
                                table.getFoSelHandler().setItemCount((FilmObject)selItem, k);
                            }
                        });
                        sm.add(mi);
                    }
                    pm.add(sm);
                    for (int i = 100; i <= 300; i += 100) {
                        sm = new FolderMenu("" + i);
                        for (int j = 0; j < 100; j += 10) {
                            final int k = i + j;
                            JMenuItem mi = new JMenuItem(new AbstractAction("" + k) {
                                public void actionPerformed(ActionEvent e) {
                                    table.getFoSelHandler().setItemCount((FilmObject)selItem, k);
                                }
                            });
                            sm.add(mi);
                        }
                        pm.add(sm);
                    }
                    // Set before the menu is shown so table updates are held while it is open;
                    // both closing paths clear it again.
                    table.updatesPaused = true;
                    pm.addPopupMenuListener(new PopupMenuListener() {

                        @Override
                        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                        }

                        @Override
                        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                            table.updatesPaused = false;
                        }

                        @Override
                        public void popupMenuCanceled(PopupMenuEvent e) {
                            table.updatesPaused = false;
                        }
                    });
                    pm.show(table, e.getPoint().x, e.getPoint().y);
                }
            } else {
                if (editable) {
                    // Reads the clicked item's selection state; for a folder, the action applies
                    // to every film object in it.
                    com.telmelia.gui.filmobjects.table.FOTableModel.ItemSelection sel = table.getFoSelHandler().getItemSelection(selItem);
                    ArrayList<FilmObject> fos = new ArrayList<FilmObject>();
                    if (selItem instanceof FilmObject) fos.add((FilmObject)selItem);
                    else {
                        fos.addAll(((Folder)selItem).fos);
                    }
                    // Fully selected items are unselected; otherwise they are selected. A category
                    // with singleSelect set refuses a folder of two or more objects, so a folder
                    // of 3 in such a category does nothing.
                    if (sel == FOTableModel.ItemSelection.ALL) {
                        table.getFoSelHandler().handleUnselected(fos);
                    } else if (fos.size() <= 1 || !catcol.singleSelect) {
                        table.getFoSelHandler().handleSelectionAction(fos, false);
                    }
                }
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Releasing the mouse stops any pending folder expansion started by DropHoverListener and
        // clears it, so a later drag starts fresh.
        if (table.listener != null) {
            table.listener.stop();
            table.listener = null;
        }
    }
}
