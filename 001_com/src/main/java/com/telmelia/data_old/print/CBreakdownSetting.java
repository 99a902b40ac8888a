/*
 * Holds the breakdown print options (page grid size, chronological ordering, a per-column
 * selection array and a layout template) and hands them on to the newer BreakdownPrintPrefs model.
 * The constructor seeds defaults for categories, columns, the selection array and the breakdown
 * layout. getDruckEinstellungenFromXML builds an instance that way and then lets
 * restoreSettingsFromXmlElement overwrite it. copyDataToFuz4PrintPrefs lets the superclass copy
 * its own values first, then copies the page counts and ordering, and finally converts the layout
 * and adds an outer frame to it.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.data_old.print.layoutabletable.model.CTemplateLayout;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.BreakdownLayoutTemplate;
import com.google.common.collect.Lists;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CBreakdownSetting extends CPrintSettingsWithLayoutEditor implements Serializable {
    public enum EBuiltInLayout {
        STYLE_NORMAL,
        STYLE_CARDS,
    }

    @SettingKey(key="ColumnsPerPage")
    private int ColumnsPerPage = 1;
    @SettingKey(key="RowsPerPage")
    private int RowsPerPage = 1;
    @SettingKey(key="ChronologicalOrder")
    private boolean ChronologicalOrder = true;
    @SettingKey(key="OrderInRows")
    private boolean OrderInRows = true;
    /**
     * Indexed 0 to 21, so isFXAuswahl and setFXAuswahl throw ArrayIndexOutOfBoundsException for
     * any other index. Indices 0 to 5 keep the Java default false, because the constructor loop
     * starts at 6.
     */
    private boolean[] FXAuswahl = new boolean[22];

    public CBreakdownSetting(String sProjectName) {
        super(sProjectName);

        // Categories 0 to 13 are all enabled and printed. Every one but 13 is included, and only
        // category 1 is selected by default.
        for(int i = 0; i < 14; i++) {
            getKategorieEinstellungen(i).setIncluded(i != 13);
            getKategorieEinstellungen(i).setSelectedByDefault(i == 1);
            getKategorieEinstellungen(i).setEnabled(true);
            getKategorieEinstellungen(i).setPrinted(true);
        }

        setDruckeSpalte(20, false);
        // Of indices 6 to 21, only 8 and 9 end up true.
        for (int i = 6; i < 22; i++) {
            FXAuswahl[i] = i == 8 || i == 9;
        }
        setItsLayout(CTemplateLayout.getBreakdownLayout());
    }

    @Override
    public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
        return Lists.newArrayList(BreakdownPrintPrefs.class);
    }

    @Override
    public void copyDataToFuz4PrintPrefs(FuzDocument fuz4Doc, PrintPrefs prefs, Map<CMainTableColumn, MainTableColumn> columnsMap, Map<CFilmObject, FilmObject> filmObjectsMap) {
        super.copyDataToFuz4PrintPrefs(fuz4Doc, prefs, columnsMap, filmObjectsMap);
        // prefs must be the BreakdownPrintPrefs named by getCorrespondingFuz4Classes; any other
        // type throws ClassCastException here.
        final BreakdownPrintPrefs bp = (BreakdownPrintPrefs)prefs;
        bp.rowsPerPage = RowsPerPage;
        bp.colsPerPage = ColumnsPerPage;
        bp.orderChronologically = ChronologicalOrder;

        // When conversion yields null, the method returns early and bp.layout keeps whatever value
        // it already had, so no frame is drawn.
        final BreakdownLayoutTemplate layout = this.getItsLayout().toFuz4(BreakdownLayoutTemplate.class, columnsMap, filmObjectsMap);
        if(layout == null) { return; }
        bp.layout = layout;
        // draw an outer frame around the whole layout
        if(layout.rows.size() > 0) { layout.rows.get(0).cells.forEach(it -> it.border.top = 1);}
        // With a single row, that row gets both the top and the bottom border; with no rows, both
        // guards skip.
        if(layout.rows.size() > 0) { layout.rows.get(layout.rows.size() - 1).cells.forEach(it -> it.border.bottom = 1); }
        layout.rows.forEach(row -> {
            // Empty rows are skipped, and in a one-cell row the same cell gets both the left and
            // the right border.
            if(!row.cells.isEmpty()) {
                row.cells.get(0).border.left = 1;
                row.cells.get(row.cells.size() - 1).border.right = 1;
            }
        });
    }

    @Override
    public Element getXmlElement() {
        Element element = super.getXmlElement();
        element.setName("Breakdown");

        return element;
    }

    public static CPrintSettings getDruckEinstellungenFromXML(Element e, int ver) {
        CPrintSettings dp;
        // An empty project name is passed, so the constructor defaults remain for anything the XML
        // does not restore.
        dp = new CBreakdownSetting("");
        dp.restoreSettingsFromXmlElement(e, ver);

        return dp;
    }

    public int getColumnsPerPage() {
        return ColumnsPerPage;
    }

    public void setColumnsPerPage(int columnsPerPage) {
        ColumnsPerPage = columnsPerPage;
    }

    public int getRowsPerPage() {
        return RowsPerPage;
    }

    public void setRowsPerPage(int rowsPerPage) {
        RowsPerPage = rowsPerPage;
    }

    public boolean isChronologicalOrder() {
        return ChronologicalOrder;
    }

    public void setChronologicalOrder(boolean chronologicalOrder) {
        ChronologicalOrder = chronologicalOrder;
    }

    public boolean isFXAuswahl(int col) {
        return FXAuswahl[col];
    }

    public void setFXAuswahl(int col, boolean FXAuswahl) {
        this.FXAuswahl[col] = FXAuswahl;
    }

    public boolean isOrderInRows() {
        return OrderInRows;
    }

    public void setOrderInRows(boolean orderInRows) {
        OrderInRows = orderInRows;
    }
}
