/*
 * Sets the defaults for a schedule printout. It first applies the inherited horizontal-schedule
 * defaults, then sets day and page breaks and turns off the legend, conflict, time, colour and
 * border options. Next it assigns print flags to each category, and last it loads the scene,
 * comment and break layouts from PrintTemplates. The category flags are applied in order: all
 * columns, then the start, prefix, optional and counted columns. A later group therefore overrides
 * an earlier one for any column that belongs to both.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.AppContext;
import com.telmelia.print.templates.PrintTemplates;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.resources.Resources;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.tools.ui.icons.Icon2;

public class BigSchedulePrintPrefs extends HorizSchedulePrintPrefs {



    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs globalDefaults) {
        super.setToDefaults(doc, globalDefaults);

        i18nName = "Drehfolge";
        name = null;

        printType = PrintType.SCHEDULES;

        dayBreakAfterDays = true;
        dayBreakBeforeDays = true;
        pageBreakAfterDays = true;
        skipDaysWithoutFilmobjectStrips = true;
        printLegend = false;

        conflicts = false;
        scheduledTimes = false;
        comments = true;
        moodColorsForFilmobjectStrips = false;
        bgColorForBreaks = false;
        borderLineLeftAndRight = false;


        // This step needs categoryPrefs to be filled already by the super call. Also, get(start)
        // and get(prefix) below throw NullPointerException if those columns have no entry.
        for (CatColumnPrintPrefs categoryPref : this.categoryPrefs.values()) {
            categoryPref.printCategoryName = true;
            categoryPref.printItemCount = false;
            categoryPref.printPrefix = false;
            categoryPref.printName = true;
        }
        // The start column prints only the item name, without the category name, count or prefix.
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
        // The optional column can be null. In that case its overrides are skipped and it keeps the
        // general flags.
        if (optional != null) {
            this.categoryPrefs.get(optional).printCategoryName = true;
            this.categoryPrefs.get(optional).printItemCount = false;
            this.categoryPrefs.get(optional).printPrefix = true;
            this.categoryPrefs.get(optional).printName = true;
        }
        // Counted columns show the category name and item count but no prefix. The breakdown
        // defaults, by contrast, do print the prefix for these columns.
        for (CategoryColumn count : AppContext.getCountedCategoryColumns(doc)) {
            this.categoryPrefs.get(count).printCategoryName = true;
            this.categoryPrefs.get(count).printItemCount = true;
            this.categoryPrefs.get(count).printPrefix = false;
            this.categoryPrefs.get(count).printName = true;
        }

        // These layouts come from the document's templates and replace whatever the super call
        // set.
        this.scenesLayout = PrintTemplates.getScenesLayout(doc);
        this.commentsLayout = PrintTemplates.getCommentsLayout(doc);

        this.dayBreaksLayout = PrintTemplates.getDayBreaksLayout(doc);
        this.unitBreaksLayout = PrintTemplates.getUnitBreaksLayout(doc);
    }


    @Override
    public Icon2 getIcon() {
        return Resources.scheduleIcon;
    }

    @Override
    public String getDescription() {
        return Localizer.localize("InfoStringDrehfolge");
    }


}
