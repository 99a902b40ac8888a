/*
 * Print settings for breakdowns of the selected board day. Besides the inherited category
 * settings, they hold chronological ordering, a per-page grid of columns and rows, and a layout
 * template. setToDefaults gives every category column a fresh entry, then overrides the start,
 * prefix, optional and counted columns and creates a default layout. copy,
 * returnAllContainedFuzDatas and getLayoutsToWarnIfSelectedColumnNotPresent all dereference
 * layout, so layout must be set before any of them runs.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.AppContext;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.layout.BreakdownLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.resources.Resources;
import com.telmelia.actions.BreakdownLayoutFactory;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.ui.icons.Icon2;

import java.util.Set;

public class BreakdownPrintPrefs extends PrintPrefsWithCategories {


    public boolean orderChronologically = true;
    /**
     * Grid size per page; both columns and rows default to 1, here and in setToDefaults.
     */
    public int colsPerPage = 1;
    public int rowsPerPage = 1;

    public BreakdownLayoutTemplate layout;

    @Override
    public PrintPrefs copy(FuzDocument doc) {
        BreakdownPrintPrefs copy = (BreakdownPrintPrefs) super.copy(doc);
        copy.orderChronologically = orderChronologically;
        copy.rowsPerPage = rowsPerPage;
        copy.colsPerPage = colsPerPage;
        // The copy receives layout.copy() rather than the same reference, so the original and the
        // copy hold different template objects.
        copy.layout = (BreakdownLayoutTemplate) layout.copy();
        return copy;
    }

    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs globalDefaults) {
        super.setToDefaults(doc, globalDefaults);

        coverType = PrintPrefs.CoverType.NONE;
        orderChronologically = true;
        colsPerPage = 1;
        rowsPerPage = 1;

        i18nName = "AuszuegeNachFuz3";
        name = null;

        printType = PrintType.BREAKDOWNS;

        printPageNumbers = false;
        showHeader = false;

        // Each CategoryColumn gets a new CatColumnPrintPrefs, and put replaces any entry left by
        // the super call. Columns that are not categories are skipped.
        for (Column col : doc.content.prefs.columnPrefs.columns) {
            if (col instanceof CategoryColumn) {
                categoryPrefs.put(((CategoryColumn) col), new CatColumnPrintPrefs(true, false, false, true));
            }
        }

        // Precondition: the start and prefix columns must be category columns in the document, or
        // these get calls return null and throw.
        CategoryColumn start = AppContext.getStartCategoryColumn(doc);
        this.categoryPrefs.get(start).printCategoryName = false;
        this.categoryPrefs.get(start).printItemCount = false;
        this.categoryPrefs.get(start).printPrefix = false;
        this.categoryPrefs.get(start).printName = true;
        CategoryColumn prefix = AppContext.getPrefixCategoryColumn(doc);
        this.categoryPrefs.get(prefix).printCategoryName = true;
        this.categoryPrefs.get(prefix).printItemCount = false;
        this.categoryPrefs.get(prefix).printPrefix = true;
        this.categoryPrefs.get(prefix).printName = true;
        CategoryColumn optional = AppContext.getOptionalCategoryColumn(doc);
        if (optional != null) {
            this.categoryPrefs.get(optional).printCategoryName = true;
            this.categoryPrefs.get(optional).printItemCount = false;
            this.categoryPrefs.get(optional).printPrefix = true;
            this.categoryPrefs.get(optional).printName = true;
        }
        // Counted columns print all four parts: category name, count, prefix and name.
        for (CategoryColumn col : AppContext.getCountedCategoryColumns(doc)) {
            this.categoryPrefs.get(col).printCategoryName = true;
            this.categoryPrefs.get(col).printItemCount = true;
            this.categoryPrefs.get(col).printPrefix = true;
            this.categoryPrefs.get(col).printName = true;
        }

        this.layout = BreakdownLayoutFactory.createDefaultLayout(doc);
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        Set<FuzData> datas = super.returnAllContainedFuzDatas();
        // The layout and everything it contains are added, so they are handled together with these
        // prefs.
        datas.add(layout);
        datas.addAll(layout.returnAllContainedFuzDatas());
        return datas;

    }


    @Override
    public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> manager) {
        // Printing is offered only when a single board day is selected; if none is found, this
        // returns false.
        return BoardDayQueries.findSelectedBoardDay(manager) != null;
    }

    @Override
    public Set<TemplateLayout> getLayoutsToWarnIfSelectedColumnNotPresent() {
        Set<TemplateLayout> ls = super.getLayoutsToWarnIfSelectedColumnNotPresent();
        // The breakdown layout is added to the inherited set, so columns missing from it also
        // trigger the warning.
        ls.add(layout);
        return ls;
    }

    @Override
    public Icon2 getIcon() {
        return Resources.breakdownIcon;
    }

    @Override
    public String getDescription() {
        return Localizer.localize("InfoStringAuszuege");
    }

}
