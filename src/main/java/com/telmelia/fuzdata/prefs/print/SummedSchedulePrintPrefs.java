/*
 * Print preferences for a list printout that adds a summed-schedule layout and separate day-break
 * and unit-break layout templates to the category settings of its superclass. applyDefaults fills
 * every field from the document's column preferences and the SummedScheduleLayouts factories.
 * copyForDocument and copyItem duplicate the fields, and getFuzDataSet and getTemplateLayouts
 * report the layouts next to the superclass data. The copy and data-set methods dereference all
 * three layouts, so these must be set (by applyDefaults or by loaded data) before they are called.
 * isFlagged always returns false.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.layout.SummedScheduleLayouts;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.DayBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.SummedScheduleLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.Set;

public class SummedSchedulePrintPrefs extends PrintPrefsWithCategories implements PrintFlagSource {


    public DayBreakLayoutTemplate dayBreaksLayout;
    public UnitBreakLayoutTemplate unitBreaksLayout;
    public boolean skipDaysWithoutFilmobjectStrips;
    public boolean pageBreakAfterDays;
    public boolean sumAllUnits;

    public SummedScheduleLayout sumLayout;


    @Override
    public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
        // The cast assumes the superclass copy has this object's runtime type; otherwise it throws
        // ClassCastException.
        SummedSchedulePrintPrefs p = (SummedSchedulePrintPrefs)super.copyForDocument(fuzdoc);

        p.pageBreakAfterDays = pageBreakAfterDays;
        p.skipDaysWithoutFilmobjectStrips = skipDaysWithoutFilmobjectStrips;
        p.sumAllUnits = sumAllUnits;
        // Each layout goes through copy() instead of being assigned directly; a null layout throws
        // NullPointerException here.
        p.sumLayout = (SummedScheduleLayout) sumLayout.copy();
        p.dayBreaksLayout = (DayBreakLayoutTemplate) dayBreaksLayout.copy();
        p.unitBreaksLayout = (UnitBreakLayoutTemplate) unitBreaksLayout.copy();

        return p;
    }

    @Override
    public void applyDefaults(FuzDocument doc) {
        super.applyDefaults(doc);
        name = null;
        i18nName = "ElementeProDrehtag";
        printType = PrintType.LISTS;
        for (MainTableColumn cc : doc.content.prefs.columnPrefs.columns) {
            if (cc instanceof CategoryColumn) {
                // Every category column of the document gets its own new CatColumnPrintPrefs, so
                // the lookups in the next loop find an entry.
                categoryPrefs.put ((CategoryColumn) cc, new CatColumnPrintPrefs(true,false,true,true));
            }
        }
        // counted category columns also print their item count
        for (CategoryColumn catcol : ColumnActions.getCountCategoryColumns(doc)) {
            // get relies on each counted column also being among the document's columns handled
            // above; if one is not, get returns null and this line throws.
            categoryPrefs.get(catcol).printItemCount = true;
        }
        pageBreakAfterDays = false;
        skipDaysWithoutFilmobjectStrips = true;
        sumAllUnits = true;

        sumLayout = SummedScheduleLayouts.createSummedScheduleLayout(doc);
        dayBreaksLayout = SummedScheduleLayouts.createSummedDayBreakLayout(doc);
        unitBreaksLayout = SummedScheduleLayouts.createSummedUnitBreakLayout(doc);
        truncateContent = false;

        // The list is cleared so the defaults replace earlier choices. The resulting order is set,
        // roles, extras, the optional small-roles column, each counted category column in document
        // order, then team and the three ctbl columns.
        printedColumns.clear();
        printedColumns.add(doc.content.prefs.columnPrefs.setCol);
        printedColumns.add(doc.content.prefs.columnPrefs.rolesCol);
        printedColumns.add(ColumnActions.getExtrasColumn(doc));
        CategoryColumn optColumnForSpeakingExtras = ColumnActions.findSmallRolesColumn(doc);
        // findSmallRolesColumn may return null, in which case nothing is added for it.
        if (optColumnForSpeakingExtras != null)
            printedColumns.add(optColumnForSpeakingExtras);
        doc.content.prefs.columnPrefs.columns.stream()
                .filter(c -> c instanceof CategoryColumn)
                .filter(c -> ((CategoryColumn) c).count)
                .forEach(printedColumns::add);
        printedColumns.add(doc.content.prefs.columnPrefs.teamCol);
        printedColumns.add(doc.content.prefs.columnPrefs.prestopCtbl);
        printedColumns.add(doc.content.prefs.columnPrefs.pagesCtbl);
        printedColumns.add(doc.content.prefs.columnPrefs.durationCtbl);
    }

    @Override
    public Set<FuzData> getFuzDataSet() {
        Set<FuzData> ds = super.getFuzDataSet();
        // Both the contents of each layout and the three layout objects themselves go into the
        // set.
        ds.addAll(sumLayout.getFuzDataSet());
        ds.addAll(dayBreaksLayout.getFuzDataSet());
        ds.addAll(unitBreaksLayout.getFuzDataSet());
        ds.add(sumLayout);
        ds.add(dayBreaksLayout);
        ds.add(unitBreaksLayout);
        return ds;
    }

    @Override
    public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
        // Locked exactly when the document has a normal board; mdoc is only used for that lookup.
        return BoardCtrl.getNormalBoard(mdoc) != null;
    }

    @Override
    public Set<TemplateLayout> getTemplateLayouts() {
        Set<TemplateLayout> layouts = super.getTemplateLayouts();
        // Only sumLayout is added; the day-break and unit-break templates are not reported here.
        layouts.add(sumLayout);
        return layouts;
    }

    @Override
    public boolean isFlagged() {
        return false;
    }

    @Override
    public Icon2 getIcon() {
        return ResourceIcons.printoutList;
    }

    @Override
    public String getDescription() {
        return (Translator.translate("InfoStringElementeProDrehtage"));
    }

	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		// Delegates to copyForDocument, so the returned item is a SummedSchedulePrintPrefs.
		return copyForDocument(document);
	}

}
