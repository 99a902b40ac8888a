/*
 * Builds the right-click menus for the main table, choosing between column options and strip
 * actions. createPopupMenu picks fillColumnMenu when the click lands on row 0 and addSceneActions
 * for any other row. fillColumnMenu adds display options for a category column and then defers to
 * addColumnItems for the column on/off list. Every action captures the state read while the menu
 * is built, so each item toggles relative to that snapshot. The column list and the strip actions
 * both write their items into any JComponent passed in, so they can fill a popup or a submenu.
 */
package com.telmelia.gui.maintable.menu;

import com.telmelia.ResourceConfig;
import com.telmelia.controller.BoardMenuActions;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.CommentTemplateActions;
import com.telmelia.controller.EditActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.SettingsActions;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.inspector.ColorCircleIcon;
import com.telmelia.gui.maintable.MainTable;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * Context menus for the board.
 *
 */
public class MainTableMenus {

    /** Creates a popup menu for the specified point where the popup was triggered. */
    public static JPopupMenu createPopupMenu(final MainTable mainTable, Point clickLocation) {
        JPopupMenu pm = new JPopupMenu();
        // Row 0 gets the column menu; every other row, including a negative result for a miss,
        // gets the strip actions.
        int row = mainTable.getRowAt(clickLocation);
        if (row == 0) {
            fillColumnMenu(mainTable, pm, clickLocation);
        }
        else {
            addSceneActions(mainTable, pm);
        }

        // Asks look-and-feels that honor this client property to draw the popup in their small
        // size variant.
        pm.putClientProperty("JComponent.sizeVariant", "small");
        
        return pm;
    }

    /**
     * Fills the given menu with the column options for the specified point where the popup was triggered.
     */
    public static void  fillColumnMenu(final MainTable mainTable, JComponent menuToFill, Point clickLocation) {

        final int col = mainTable.getColumnAt(clickLocation);
        // Boneyard and main view keep separate column prefs, so the menu must read the set that
        // matches the view being shown.
        final MainColumnPrefs mcp = mainTable.isShowingBoneyard() ? MainTablePrefs.getBoneyardColumnPrefs(mainTable.getFuzDocument()) :MainTablePrefs.getMainColumnPrefs(mainTable.getFuzDocument());
        // Leaves the menu empty when there are no prefs or the click fell outside the cached
        // columns, e.g. col -1 for a click past the last column.
        if (mcp == null || col < 0 || col >= mcp.cachedColumns.size())
            return;

        // if this is a category column, add specific category options
        final MainTableColumn column = mainTable.getColumn(col);
        if (column instanceof CategoryColumn) {
            JMenuItem titleMenuItem = new JMenuItem(column.getTitle());
            titleMenuItem.setEnabled(false);

            final CategoryColumn catCol = (CategoryColumn)column;
            // These three flags are read once here, and the actions below invert the captured
            // value rather than re-reading the prefs.
            final boolean showInGrid = mcp.showInGridForCatCols.contains(catCol.getKey());
            final boolean showNames = mcp.showNamesForCatCols.contains(catCol.getKey());
            final boolean hidePrefixes = mcp.hidePrefixesForCatCols.contains(catCol.getKey());

            final JCheckBoxMenuItem hidePrefixesMenuItem = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("KuerzelAnzeigen")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Passes the inverted prefix flag with the names flag unchanged, so this item
                    // touches only prefix display.
                    MainTablePrefs.setCategoryColumnDisplay(mainTable.getDoc(), mcp, catCol, !hidePrefixes, showNames);
                }
            });
            // Checked means prefixes are shown, which is the inverse of the stored hide flag.
            hidePrefixesMenuItem.setSelected(!hidePrefixes);
            menuToFill.add(hidePrefixesMenuItem);

            // Name display and grid options are offered only for columns that allow several
            // values.
            if (!catCol.singleSelect) {
                final JCheckBoxMenuItem showNamesMenuItem = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("NamenAnzeigen")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Mirrors the prefix item: prefix flag kept, names flag inverted.
                        MainTablePrefs.setCategoryColumnDisplay(mainTable.getDoc(), mcp, catCol, hidePrefixes, !showNames);
                    }
                });
                showNamesMenuItem.setSelected(showNames);
                menuToFill.add(showNamesMenuItem);

                JMenu gridMenu = new JMenu(Translator.translate("Gitteransicht"));

                final JCheckBoxMenuItem gridMenuItem = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("Gitteransicht")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        MainTablePrefs.setShowInGrid(mainTable.getDoc(), catCol, !showInGrid);
                    }
                });
                gridMenuItem.setSelected(showInGrid);
                gridMenu.add(gridMenuItem);
                
                gridMenu.add(new JSeparator());

                ButtonGroup bg = new ButtonGroup();
                // Offered item counts for the grid view; the ButtonGroup keeps at most one of them
                // checked.
                List<Integer> values = Lists.newArrayList(5, 10, 15, 25, 50);
                for (Integer integer : values) {
                    // Copied to a final local so each anonymous action keeps its own count.
                    final int value = integer;
                    JRadioButtonMenuItem mi = new JRadioButtonMenuItem(new AbstractAction(Translator.format("_FuerDieErstenXElemente", new Object[]{value})) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Picking a count also turns the grid on, so choosing 25 while the
                            // grid is off shows the first 25 items in a grid.
                            MainTablePrefs.setShowInGrid(mainTable.getDoc(), catCol, true);
                            MainTablePrefs.setNumberItemsToShowInGrid(mainTable.getDoc(), catCol, value);
                        }
                    });
                    bg.add(mi);
                    // A count is checked only when the grid is on and its stored count matches:
                    // with the grid on and 15 stored, only the 15 item is checked; with the grid
                    // off, none is.
                    mi.setSelected(showInGrid && MainTablePrefs.getNumberItemsToShowInGrid(mainTable.getDoc(), catCol) == value);
                    gridMenu.add(mi);
                }

                menuToFill.add(gridMenu);
            }

            menuToFill.add(new JSeparator());
            JMenu columnsMenu = new JMenu(Translator.translate("Spalten"));
            menuToFill.add(columnsMenu);
            // For category columns the column list moves into a submenu below the category
            // options.
            addColumnItems(columnsMenu, mainTable.getDoc(), mainTable.isShowingBoneyard());
        }
        else {
            // Any other column gets the column list directly in the given menu.
            addColumnItems(menuToFill, mainTable.getDoc(), mainTable.isShowingBoneyard());
        }
    }


    /**
     * @param menuToFill Component implementing method add(JMenuItem).
     */
    public static void addColumnItems(JComponent menuToFill, final ManagedDoc<FuzDocument> mdoc, final boolean forBoneyard) {
        // The cast assumes the managed document is also SerializableData, which the window lookup
        // requires.
        final FuzWindow fw = FuzWindowController.getWindow((SerializableData) mdoc);
        JMenuItem prefsMi = new JMenuItem(new SettingsActions.ColumnSettingsAction(fw));
        // Clears the action's icon so this entry lines up with the text-only items.
        prefsMi.setIcon(null);
        menuToFill.add(prefsMi);
        menuToFill.add(new JSeparator());

        Class lastClassAdded = null;
        int itemsSinceLastSeparator = 0;
        ColumnPrefs colprefs = mdoc.getDocument().content.prefs.columnPrefs;
        List<MainTableColumn> columns = ColumnActions.getVisibleColumns(mdoc);
        final MainColumnPrefs mcp = forBoneyard ? MainTablePrefs.getBoneyardColumnPrefs(mdoc) : MainTablePrefs.getMainColumnPrefs(mdoc);
        for (final MainTableColumn col : columns) {
            // A separator goes in when the column class changes, a class was seen before, and more
            // than one item followed the last separator. For Tag, Category, Tag the Category gets
            // no separator (count 1), but the second Tag does (count 2).
            if (itemsSinceLastSeparator > 1 && col.getClass() != lastClassAdded && lastClassAdded != null) {
                menuToFill.add(new JSeparator());
                itemsSinceLastSeparator = 0;
            }
            // Recorded for every column, so the next iteration compares against the class just
            // added.
            lastClassAdded = col.getClass();

            ColorCircleIcon disabledIcon = null;
            ColorCircleIcon enabledIcon = null;

            // A category whose icon is not among the resources gets no icon.
            if (col instanceof CategoryColumn && ResourceConfig.streamlineResources.get(((CategoryColumn) col).icon) != null) {
                final CategoryColumn catcol = (CategoryColumn)col;
                disabledIcon = new ColorCircleIcon();
                // Unselected category columns draw their icon over this colour, selected ones keep
                // the icon's default colour.
                disabledIcon.setColor(ColorUtils.createColor(0, 0));
                disabledIcon.setDiameter(16);
                disabledIcon.setIcon(ResourceConfig.streamlineResources.get(catcol.icon));

                enabledIcon = new ColorCircleIcon();
                enabledIcon.setDiameter(16);
                enabledIcon.setIcon(ResourceConfig.streamlineResources.get(catcol.icon));
            }

            // Selection is the presence of the column in the cached list of the chosen prefs; the
            // action sets the opposite of this snapshot.
            final boolean isSelected = mcp.cachedColumns.contains(col);
            JMenuItem mi = new JCheckBoxMenuItem(new AbstractAction(col.getTitle(), null) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The menu's parent is passed along with the boneyard flag so the visibility
                    // change applies to the matching view.
                    ColumnActions.setColumnVisible(mdoc, col, !isSelected, menuToFill.getParent(), forBoneyard);
                }
            });

            // the id column, and outside the boneyard the synopsis column, are always visible
            if (col == colprefs.idColumn || !forBoneyard && (col == colprefs.synopsisColumn))
                mi.setEnabled(false);

            // Category columns without a resource icon still reach here with both icons null, so
            // they show no icon.
            if (col instanceof CategoryColumn)
                mi.setIcon(isSelected ? enabledIcon : disabledIcon);
            else {
                // Checkbox icons don't show up when custom icons are set, so we need a hack here.
                // Let's show a checkbox icon if selected and an empty invisible one if not selected.
                Icon icon = UIManager.getIcon("CheckBoxMenuItem.checkIcon");
                // Width and height are captured so the blank icon below takes the same space as
                // the checkbox and labels stay aligned.
                final int iconWidth = icon.getIconWidth();
                final int iconHeight = icon.getIconHeight();
                mi.setIcon(isSelected ? icon : new Icon() {
                    @Override
                    public int getIconWidth() {
                        return iconWidth;
                    }

                    @Override
                    public int getIconHeight() {
                        return iconHeight;
                    }

                    @Override
                    public void paintIcon(Component c, Graphics g, int x, int y) {

                    }
                });
            }
            mi.setSelected(isSelected);
            // Widens the gap by two pixels on top of whatever the look-and-feel sets.
            mi.setIconTextGap(mi.getIconTextGap()+2);
            menuToFill.add(mi);
            // Counts items since the last separator so small groups are not split off.
            itemsSinceLastSeparator++;
        }
    }

    /**
     *
     * @param menuToFill Component implementing method add(JMenuItem).
     */
    public static void addSceneActions(final MainTable mainTable, JComponent menuToFill) {

        final ManagedDoc<FuzDocument> mdoc = mainTable.getDoc();

        if (TableActions.canDuplicateStrips(mainTable)) {
            menuToFill.add(new JMenuItem(new BoardMenuActions.RemoveFromArrangementAction(mdoc)));
        }

        if (TableActions.canAssignFilmObjects(mainTable))
            menuToFill.add(new JMenuItem(new BoardMenuActions.DuplicateStripsAction(mainTable.getDoc())));

        if (TableActions.canApplySceneCountables(mainTable))
            menuToFill.add(new JMenuItem(new EditActions.SplitSceneAction(mdoc)));

        // A separator only follows the first group when it added anything.
        if (menuToFill.getComponentCount() > 0)
            menuToFill.add(new JSeparator());

        // Both tag toggles depend on at least one scene being selected.
        List<Scene> onlyScenes = mainTable.getSelectedScenes();
        if (!onlyScenes.isEmpty()) {
            final TagColumn shotTagCol = mdoc.getDocument().content.prefs.columnPrefs.shotColumn;

            // The shot toggle is offered only while the shot column is shown in the main table;
            // the cancelled toggle below has no such check.
            if (MainTablePrefs.getMainTableColumns(mdoc.getDocument()).contains(shotTagCol)) {
                // Iterables.all is true when every selected scene carries the shot tag, and then
                // the action receives false; a single untagged scene makes it receive true.
                boolean hasOnlyShotScenes = Iterables.all(onlyScenes, new Predicate<Scene>() {
                    @Override
                    public boolean apply(Scene t) {
                        return t.tags.contains(shotTagCol);
                    }
                });

                if (RightsCtrl.isItemWritableIn(mdoc, shotTagCol))
                    menuToFill.add(new JMenuItem(new EditActions.TagToggleAction(mainTable, shotTagCol, !hasOnlyShotScenes)));
            }

            final TagColumn cancelledTagCol = mdoc.getDocument().content.prefs.columnPrefs.cancelledColumn;

            // Same all-scenes test for the cancelled tag, deciding the flag passed to its toggle.
            boolean hasOnlyCancelledScenes = Iterables.all(onlyScenes, new Predicate<Scene>() {
                @Override
                public boolean apply(Scene t) {
                    return t.tags.contains(cancelledTagCol);
                }
            });

            if (RightsCtrl.isItemWritableIn(mdoc, cancelledTagCol))
                menuToFill.add(new JMenuItem(new EditActions.TagToggleAction(mainTable, cancelledTagCol, !hasOnlyCancelledScenes)));
        }

        // A trailing separator is added only if the menu is non-empty and does not already end in
        // one; popups and menus are checked separately, and other component types are skipped.
        if (menuToFill instanceof JMenu) {
            int compCount = ((JMenu)menuToFill).getComponentCount();
            if (compCount > 0 && !(((JMenu)menuToFill).getComponent(compCount-1) instanceof JSeparator))
                menuToFill.add(new JSeparator());
        }

        if (menuToFill instanceof JPopupMenu) {
            int compCount = ((JPopupMenu)menuToFill).getComponentCount();
            if (compCount > 0 && !(((JPopupMenu)menuToFill).getComponent(compCount-1) instanceof JSeparator))
                menuToFill.add(new JSeparator());
        }

        boolean deleteAdded = false;
        // Delete is offered only when scenes are selected and TableActions allows it; the flag is
        // used further down.
        if (TableActions.canPasteStrips(mainTable) && !onlyScenes.isEmpty()) {
            menuToFill.add(new JMenuItem(new BoardMenuActions.DeleteArrangementFullyAction(mainTable.getDoc())));
            deleteAdded = true;
        }

        // Selected strips can include comments, unlike the scene list used above.
        List<Strip> selStrips = mainTable.getSelectedStrips();
        // If exactly one comment is selected, we can let the user assign a comment template type to it.
        if (selStrips.size() == 1 && selStrips.get(0) instanceof Comment) {
            // submenu for setting comment template types

            JMenu commentMenu = new JMenu(Translator.translate("Kommentarzeilenvorlagen"));

            // Builds nine template items with indices 0 through 8, all bound to the single
            // selected comment.
            for (int i = 0; i < 9; i++) {
                JMenuItem mi = new JMenuItem(new CommentTemplateActions.SetTemplateAction(mdoc, (Comment)selStrips.get(0), i));
                commentMenu.add(mi);
            }

            menuToFill.add(commentMenu);
            menuToFill.add(new JSeparator());
        }

        // Separates the delete group from the clipboard actions that follow.
        if (deleteAdded)
            menuToFill.add(new JSeparator());

        // Cut, copy and paste are each checked on their own, so any subset of them may appear at
        // the end of the menu.
        if (TableActions.canCutStrips(mainTable))
            menuToFill.add(new JMenuItem(new EditActions.CutAction(mdoc)));

        if (TableActions.canCopyStrips(mainTable))
            menuToFill.add(new JMenuItem(new EditActions.CopyAction(mdoc)));

        if (TableActions.canEditBoard(mainTable))
            menuToFill.add(new JMenuItem(new EditActions.PasteAction(mdoc)));
    }

}
