/*
 * Lays out the print options for a legend: a selection panel, a column show/hide button table, a
 * filter panel, and checkboxes for cast and folders, stacked above the inherited page panel. The
 * two checkboxes carry DataField annotations naming the prefs fields printCast and printFolders,
 * and this class adds no listeners of its own. updateControls refreshes the child panels and shows
 * the folder checkbox only when a printed category column holds a Folder item.
 */
package com.telmelia.gui.print;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.LegendPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.filter.FilterOptionsPanel;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.telmelia.gui.print.printcolumntable.columntableadapter.PlainCategoryTableAdapter;
import com.telmelia.gui.print.selection.SelectionPrintPnl;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class LegendPnl extends PrintPrefPnl {

    public SelectionPrintPnl selectionPrintPnl;
    @ColonLabelKey(key = "SpaltenEinAusblenden")
    public SmallLabel columnTableLbl = new SmallLabel();
    public ColumnButtonPanel columnTablePnl;
    public FilterOptionsPanel filterWithBoardPnl;
    @SuppressWarnings("UnusedDeclaration")
    @DataField(dataField = "printCast")
    @LabelKey(key = "MitBesetzung")
    public SmallCheckBox printCastCbx;
    @SuppressWarnings("UnusedDeclaration")
    @DataField(dataField = "printFolders")
    @LabelKey(key = "MitOrdnern")
    public SmallCheckBox printFoldersCbx;

    public LegendPnl(PrintPrefsPanel printDlg) {
        super(printDlg);

        buildUi();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        printCastCbx = new SmallCheckBox();
        printFoldersCbx = new SmallCheckBox();
        // The selection panel and the column button panel each get their own
        // PlainCategoryTableAdapter over this panel.
        selectionPrintPnl = new SelectionPrintPnl(new PlainCategoryTableAdapter(LegendPnl.this));
        columnTablePnl = new ColumnButtonPanel(new PlainCategoryTableAdapter(this));
        filterWithBoardPnl = new FilterOptionsPanel(this);

        GridBagHelper.addComponent(this, gbl, selectionPrintPnl, 0, 0, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);

        // The rows (0, 9–11, 20–22) leave gaps, but GridBagLayout gives empty rows no height, so
        // the numbers only fix the top-to-bottom order.
        GridBagHelper.addComponent(this, gbl, columnTableLbl, 0, 9, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, columnTablePnl, 0, 10, 2, 1, 1, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, filterWithBoardPnl, 0, 11, 2, 1, 1, 0, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, printCastCbx, 0, 20, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, printFoldersCbx, 0, 21, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        // This is the only cell here with a vertical weight of 1, so all spare height goes to this
        // row and SOUTHWEST pins the page panel to its bottom left.
        GridBagHelper.addComponent(this, gbl, pagePnl, 0, 22, 2, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.SOUTHWEST);
    }

    /**
     * Only defers to the base class; this panel adds no listeners of its own.
     */
    @Override
    protected void bindControls() {
        super.bindControls();
    }


    public LegendPrintPrefs getLegendPrefs() {
        return (LegendPrintPrefs)printPrefs;
    }

    @Override
    public void updateControls() {
        super.updateControls();   

        // the folder option is only shown if a printed category contains folders
        boolean containsAnyFolder = false;
        // Skips non-category columns and stops at the first category whose items include a Folder.
        // With no printed category columns, the checkbox stays hidden.
        for (Column col : getLegendPrefs().printedColumns) {
            if (!(col instanceof CategoryColumn))
                continue;
            CategoryColumn cc = (CategoryColumn) col;
            if (CollectionUtils2.containsInstanceOf(cc.cat.items, new Class[]{Folder.class})) {
                containsAnyFolder = true;
                break;
            }
        }
        printFoldersCbx.setVisible(containsAnyFolder);
        
        // The buttons are rebuilt on every update so that they follow the current prefs.
        columnTablePnl.rebuildButtons();

        selectionPrintPnl.refresh();
        filterWithBoardPnl.refresh();
    }

    /**
     * Returns the same prefs object as getLegendPrefs, typed as the general PrintPrefs.
     */
    @Override
    public PrintPrefs getPrintPrefs2() {
        return getLegendPrefs();
    }
}
