/*
 * Holds the settings for a horizontal schedule printout: flags for day and page breaks, conflicts,
 * comments, colours, legend and unit arrangement, plus four layout templates for scenes, comments,
 * day breaks and unit breaks. setToDefaults first applies the superclass defaults, then sets every
 * flag, the per-category-column print flags, fresh layouts from PrintLayouts, and removes the
 * duration and team columns. The layouts start out null, so copy and returnAllContainedFuzDatas
 * need them to be set first, for example by setToDefaults. Printing is allowed whenever a current
 * board exists.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.PrintLayouts;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CommentLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.DayBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.messages.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.ui.icons.Icon2;

import java.util.Set;

// NOTES
// 1. i18n name: DrehplanStyle1
// 2. copy(FuzDocument) & returnAllContainedFuzDatas()
// ------------------------------------------------------------------------

public class HorizSchedulePrintPrefs extends PrintPrefsWithCategories 
        implements PrintPrefsWithPrintableConflicts{

    // ------------------------------------------------------------------------
    // VARIABLES
    // ------------------------------------------------------------------------
    
    public boolean dayBreakBeforeDays = true; // if true, day breaks appear BEFORE a day starts
    public boolean dayBreakAfterDays = false; // if true, day breaks appear AFTER a day ends
    public boolean pageBreakAfterDays = false;
    public boolean skipDaysWithoutFilmobjectStrips = false;
    public boolean conflicts = true;
    public boolean scheduledTimes = false;
    public boolean comments = true;
    public boolean moodColorsForFilmobjectStrips = true;
    public boolean bgColorForBreaks = true;
    public boolean borderLineLeftAndRight = true;
    
    public boolean printLegend = true;
    public boolean pageBreakAfterLegend = true;
    public boolean printCastInLegend = true;

    /**
     * These two have no initializer, so they start false; the units-on-one-side subclass turns
     * both on in its defaults.
     */
    public boolean printUnitsSideBySide;
    public boolean printUnitsOnePageInColumns;
    
    /**
     * Null until assigned; copy, returnAllContainedFuzDatas and
     * getLayoutsToWarnIfSelectedColumnNotPresent dereference them, so they must be set before
     * those calls.
     */
    public SceneLayoutTemplate scenesLayout;
    public CommentLayoutTemplate commentsLayout;
    public DayBreakLayoutTemplate dayBreaksLayout;
    public UnitBreakLayoutTemplate unitBreaksLayout;
    
    // ------------------------------------------------------------------------
    // METHODS
    // ------------------------------------------------------------------------
    
    @Override
    public PrintPrefs copy(FuzDocument docTarget){
        // The cast relies on super.copy creating an instance of the runtime class, so subclasses
        // keep working through this method.
        HorizSchedulePrintPrefs copy = (HorizSchedulePrintPrefs) super.copy(docTarget);
        
        copy.dayBreakBeforeDays = dayBreakBeforeDays;
        copy.dayBreakAfterDays = dayBreakAfterDays;
        copy.pageBreakAfterDays = pageBreakAfterDays; 
        copy.skipDaysWithoutFilmobjectStrips = skipDaysWithoutFilmobjectStrips;
        copy.conflicts = conflicts;
        copy.scheduledTimes = scheduledTimes;
        copy.comments = comments;
        copy.moodColorsForFilmobjectStrips = moodColorsForFilmobjectStrips;
        copy.bgColorForBreaks = bgColorForBreaks;
        copy.borderLineLeftAndRight = borderLineLeftAndRight;
        
        copy.printLegend = printLegend;
        copy.pageBreakAfterLegend = pageBreakAfterLegend;
        copy.printCastInLegend = printCastInLegend;

        copy.printUnitsSideBySide = printUnitsSideBySide;
        copy.printUnitsOnePageInColumns = printUnitsOnePageInColumns;
        
        // Each layout is replaced by the result of its own copy(), cast back to its concrete type;
        // all four must be non-null here.
        copy.scenesLayout = (SceneLayoutTemplate) scenesLayout.copy();
        copy.commentsLayout = (CommentLayoutTemplate) commentsLayout.copy();
        copy.dayBreaksLayout = (DayBreakLayoutTemplate) dayBreaksLayout.copy();
        copy.unitBreaksLayout = (UnitBreakLayoutTemplate) unitBreaksLayout.copy();
        
        return copy;
    }
    
    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs printPrefs){
        // The superclass runs first, so every assignment below overrides what it set.
        super.setToDefaults(doc, printPrefs);
        
        // The name is cleared and only the i18n key is set.
        this.name = null;
        this.i18nName = "DrehplanStyle1";
        printType = PrintType.SCHEDULES;
        
        dayBreakAfterDays = false;
        dayBreakBeforeDays = true;
        pageBreakAfterDays = false;
        skipDaysWithoutFilmobjectStrips = false;
        conflicts = true;
        scheduledTimes = false;
        comments = true;
        moodColorsForFilmobjectStrips = true;
        bgColorForBreaks = true;

        borderLineLeftAndRight = true;
        // This is an inherited field; it is turned off here, and the units-on-one-side subclass
        // turns it back on.
        truncateContent = false;
        
        // Categories ------------------------------------------------------------
        for (MainTableColumn c : doc.content.prefs.columnPrefs.columns)
        	if (c instanceof CategoryColumn)
        		categoryPrefs.put((CategoryColumn) c, new CatColumnPrintPrefs(true, false, false, false));
        
        // The loop above gives every CategoryColumn in the column prefs an entry built with (true,
        // false, false, false), so the get calls below find one; the next blocks then override the
        // flags for particular columns.
        CategoryColumn cc;
        
        // Unlike the third column, the first column is not null-checked, so get(cc) assumes the
        // document has at least one category column present in categoryPrefs.
        cc = ColumnOperations.getFirstCategoryColumn(doc);
        // The first category column prints only the item name.
        categoryPrefs.get(cc).printCategoryName = false;
        categoryPrefs.get(cc).printItemCount = false;
        categoryPrefs.get(cc).printPrefix = false;
        categoryPrefs.get(cc).printName = true;
        
        // If the first and default columns are the same column, this block runs last and that
        // column ends with printPrefix true and printName false.
        cc = ColumnOperations.getDefaultCategoryColumn(doc);
        // The default category column prints only the prefix.
        categoryPrefs.get(cc).printCategoryName = false;
        categoryPrefs.get(cc).printItemCount = false;
        categoryPrefs.get(cc).printPrefix = true;
        categoryPrefs.get(cc).printName = false;
        
        // A third category column may not exist, hence the null check; when it does, it prints the
        // category name and item count.
        cc = ColumnOperations.getThirdCategoryColumn(doc);
        if (cc != null) {
            categoryPrefs.get(cc).printCategoryName = true;
            categoryPrefs.get(cc).printItemCount = true;
            categoryPrefs.get(cc).printPrefix = false;
            categoryPrefs.get(cc).printName = false;
        }

        // Runs after the per-column settings above; the first, default and third columns keep
        // their own settings.
        for (CategoryColumn breakCc: ColumnOperations.getAllCategoryColumns(doc)) {
            // The three lookups are repeated for every column, and equals decides the match.
            if (breakCc.equals(ColumnOperations.getFirstCategoryColumn(doc))
                    || breakCc.equals(ColumnOperations.getDefaultCategoryColumn(doc))
                    || breakCc.equals(ColumnOperations.getThirdCategoryColumn(doc)))
                continue;
            // Each remaining column gets the same flags as the third column. get assumes every
            // column from getAllCategoryColumns was given an entry by the loop at the top.
            categoryPrefs.get(breakCc).printCategoryName = true;
            categoryPrefs.get(breakCc).printItemCount = true;
            categoryPrefs.get(breakCc).printPrefix = false;
            categoryPrefs.get(breakCc).printName = false;
        }
        
        // Side Panels -----------------------------------------------------------
        
        printLegend = true; 
        // The legend prints with the cast included.
        printCastInLegend = true;
        
        // Units print one after another, not side by side.
        printUnitsSideBySide = false;
        printUnitsOnePageInColumns = false;
        
        // This default differs from the field initializer, which is true.
        pageBreakAfterLegend = false;
        
        // Printable columns -----------------------------------------------------
        
        scenesLayout = PrintLayouts.createSceneLayout(doc);
        
        // Each layout is rebuilt from the document, which replaces any layout that was already
        // present.
        commentsLayout = PrintLayouts.createCommentLayout(doc);
        
        dayBreaksLayout = PrintLayouts.createDayBreakLayout(doc);

        unitBreaksLayout = PrintLayouts.createUnitBreakLayout(doc);

        // Duration & Team -------------------------------------------------------
        
        printedColumns.remove(doc.content.prefs.columnPrefs.durationCtbl);
        
        // Both are removed from the inherited printedColumns, so the duration and team columns are
        // not printed.
        printedColumns.remove(doc.content.prefs.columnPrefs.teamCol);
    }
    
    // ------------------------------------------------------------------------
    
    @Override
    public Set<FuzData> returnAllContainedFuzDatas(){
        // The superclass set is extended in place, so it must be mutable. Both each layout's
        // nested data and the layout objects themselves are added.
        Set<FuzData> returnSet = super.returnAllContainedFuzDatas();
        
        returnSet.addAll(scenesLayout.returnAllContainedFuzDatas());
        returnSet.addAll(commentsLayout.returnAllContainedFuzDatas());
        returnSet.addAll(dayBreaksLayout.returnAllContainedFuzDatas());
        returnSet.addAll(unitBreaksLayout.returnAllContainedFuzDatas());
        
        returnSet.add(scenesLayout);
        returnSet.add(commentsLayout);
        returnSet.add(dayBreaksLayout);
        returnSet.add(unitBreaksLayout);
        
        return returnSet;
    }
   
    @Override
    public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc){
        // Any non-null board is enough; the units-on-one-side subclass narrows this to a
        // NormalBoard.
        if (BoardUtils.getCurrentBoard(doc) == null)
            return false;
        
        return true;
    }
    
    @Override
    public Set<TemplateLayout> getLayoutsToWarnIfSelectedColumnNotPresent() {
        // Only the scene and comment layouts are added; the day-break and unit-break layouts are
        // not checked for missing columns.
        Set<TemplateLayout> layouts = super.getLayoutsToWarnIfSelectedColumnNotPresent();

        layouts.add(scenesLayout);
        layouts.add(commentsLayout);
        
        return layouts;
    }
    
    @Override
    public boolean printConflicts(){
        // The conflicts flag is the answer to PrintPrefsWithPrintableConflicts.
        return conflicts;
    }
    
    // ------------------------------------------------------------------------
    // GETTERS
    // ------------------------------------------------------------------------
    
    @Override
    public Icon2 getIcon() {
        return Resources.HORIZ_SCHEDULE_ICON;
    }
    
    @Override
    public String getDescription() {
        // The description text is looked up by message key.
        return Messages.getString("InfoStringDrehplanDruck");
    }
    
}
