/*
 * Builds default print layouts for a document: two four-column summary layouts and two single-row
 * templates for day and unit breaks. Each factory creates a fresh layout and fills TemplateCells
 * with content items in display order. It adds those cells to one TemplateRow, attaches the row
 * and sets a widths array with one entry per cell, each array summing to 100. The summary layouts
 * take their categories from the document through AppContext, either by position or by name.
 */
package com.telmelia.print.templates;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakLabel;
import com.telmelia.fuzdata.prefs.print.layout.CContentCustomText;
import com.telmelia.fuzdata.prefs.print.layout.CContentDashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfRemainingCategoryColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentScenesAtDay;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.DayBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.SummedScheduleLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.actions.AppContext;
import com.selrenix.rest.i18n.Translator;

import java.awt.Insets;

public class PrintLayoutTemplates {
    /**
     * Puts categories one, two and three in the first three columns, stacks an optional category
     * four under three, and puts all remaining categories in the last column.
     */
    public static SummedScheduleLayout createScenesLayout(FuzDocument doc){
        SummedScheduleLayout scenesLayout = new SummedScheduleLayout();
        
        scenesLayout.i18nName = "VorlageFuerSzenen";
        
        TemplateCell col1 = new TemplateCell();
        // Every category content item in this class is built with the same flags: true, true,
        // true, false.
        col1.contents.add(new CContentOfCategory(AppContext.getCategoryOne(doc), true, true, true, false));
        // AWT Insets order is top, left, bottom, right, so (1,1,1,1) gives a one-unit border on
        // all four sides.
        col1.border = new Insets(1,1,1,1);
        
        TemplateCell col2 = new TemplateCell();
        col2.contents.add(new CContentOfCategory(AppContext.getCategoryTwo(doc), true, true, true, false));
        col2.border = new Insets(1,1,1,1);

        TemplateCell col3 = new TemplateCell();
        col3.contents.add(new CContentOfCategory(AppContext.getCategoryThree(doc), true, true, true, false));
        CategoryColumn cat4 = AppContext.getCategoryFour(doc);
        // Category four is optional: on null, col3 holds only category three; otherwise a
        // line-break limiter separates three from four inside the same cell.
        if(cat4!=null){
            col3.contents.add(new CContentLineBreakLimiter());
            col3.contents.add(new CContentOfCategory(cat4, true, true, true, false));
        }
        col3.border = new Insets(1,1,1,1);

        TemplateCell col4 = new TemplateCell();
        // Receives the layout being built, while its rows are still empty, rather than the
        // document.
        col4.contents.add(new CContentOfRemainingCategoryColumns(scenesLayout, true, true, true, false));
        col4.border = new Insets(1,1,1,1);

        TemplateRow row = new TemplateRow();
        row.cells.add(col1);
        row.cells.add(col2);
        row.cells.add(col3);
        row.cells.add(col4);
        
        scenesLayout.rows.add(row);
        // Four equal widths of 25 sum to 100 and must stay in step with the four cells added
        // above.
        scenesLayout.widths = new float[]{25,25,25,25};
        
        return scenesLayout;    
    }
    
    /**
     * Fills the first three columns with the categories found under the names Requisite,
     * Ausstattung and Fahrzeuge, and the last with the remaining categories.
     */
    public static SummedScheduleLayout createCategoryLayout(FuzDocument doc){
        SummedScheduleLayout categoryLayout = new SummedScheduleLayout();
        
        categoryLayout.i18nName = "VorlageFuerSzenen";
        
        CategoryColumn req  = AppContext.findCategory(doc, "Requisite");
        CategoryColumn equ  = AppContext.findCategory(doc, "Ausstattung");
        CategoryColumn veh  = AppContext.findCategory(doc, "Fahrzeuge");
        
        TemplateCell col1 = new TemplateCell();
        // A category that isn't found leaves its cell empty but still bordered, so the row keeps
        // four cells and matches the four widths.
        if(req!=null)
            col1.contents.add(new CContentOfCategory(req, true, true, true, false));
        col1.border = new Insets(1,1,1,1);
        
        TemplateCell col2 = new TemplateCell();
        if(equ!=null)
            col2.contents.add(new CContentOfCategory(equ, true, true, true, false));
        col2.border = new Insets(1,1,1,1);

        TemplateCell col3 = new TemplateCell();
        if(veh!=null)
            col3.contents.add(new CContentOfCategory(veh, true, true, true, false));
        col3.border = new Insets(1,1,1,1);

        TemplateCell col4 = new TemplateCell();
        col4.contents.add(new CContentOfRemainingCategoryColumns(categoryLayout, true, true, true, false));
        col4.border = new Insets(1,1,1,1);

        TemplateRow row = new TemplateRow();
        row.cells.add(col1);
        row.cells.add(col2);
        row.cells.add(col3);
        row.cells.add(col4);
        
        categoryLayout.rows.add(row);
        categoryLayout.widths = new float[]{25,25,25,25};
        
        return categoryLayout;    
    }

    /**
     * Builds a two-cell row: break label, dash and date on the left, a translated prefix and the
     * scenes of the day on the right.
     */
    public static DayBreakLayoutTemplate createDayBreakTemplate(FuzDocument doc){
        DayBreakLayoutTemplate breakLayout = new DayBreakLayoutTemplate();
        
        TemplateRow row1 = new TemplateRow();
        // RowHeight is set only in this template; the unit-break row keeps whatever default
        // TemplateRow has.
        row1.RowHeight = 20;
        
        TemplateCell col11 = new TemplateCell();
        { // name
            CContentBreakLabel cctNumber = new CContentBreakLabel();
            cctNumber.smallDisplay = true;
            cctNumber.bold = true;
            col11.contents.add(cctNumber);
        }
        // The order of contents is the display order: label, dash separator, date.
        col11.contents.add(new CContentDashLimiter());
        {
            CContentBreakDate bDate = new CContentBreakDate(); 
            bDate.bold = true;
            col11.contents.add(bDate);
        }
        
        col11.vAlign = TextAlignment.TOP;
        col11.hAlign = TextAlignment.LEFT;
        // With top, left, bottom, right order, this cell has no right border and col12 (1,0,1,1)
        // has no left border, so the two cells share an outer box with no line between them.
        col11.border = new Insets(1,1,1,0);

        row1.cells.add(col11);
        
        //col2
        
        TemplateCell col12 = new TemplateCell();
        col12.hAlign = TextAlignment.LEFT;
        // The prefix is translated once, when the template is built, and stored as fixed custom
        // text followed by a colon and a space.
        col12.contents.add(new CContentCustomText(Translator.translate("Bilder")+": "));
        
        CContentScenesAtDay cSceneDay = new CContentScenesAtDay();
        col12.contents.add(cSceneDay);
        
        col12.vAlign = TextAlignment.TOP;
        col12.border = new Insets(1,0,1,1);
        
        row1.cells.add(col12);
        
        
        breakLayout.rows.add(row1);
        // Two widths for the two cells: 30 for label and date, 70 for the scene list.
        breakLayout.widths = new float[]{30, 70};
        
        return breakLayout;    
    }
    
    /**
     * Builds a three-cell row with label, date and scenes of the day, aligned centre, centre and
     * right.
     */
    public static UnitBreakLayoutTemplate createUnitBreakTemplate(FuzDocument doc){
        UnitBreakLayoutTemplate breakLayout = new UnitBreakLayoutTemplate();
        
        TemplateRow row1 = new TemplateRow();
        
        TemplateCell col11 = new TemplateCell();
        col11.vAlign = TextAlignment.BOTTOM;
        {
            // Declared as CFormattedContent, so only bold is set here; unlike the day-break label,
            // smallDisplay is left untouched.
            CFormattedContent cNumber = new CContentBreakLabel();
            cNumber.bold = true;
            col11.contents.add(cNumber);
        }

        col11.vAlign = TextAlignment.TOP;
        col11.hAlign = TextAlignment.CENTER;
        // A border is set only on this label cell; the date and scene cells are added without one.
        col11.border = new Insets(1,1,1,1);

        row1.cells.add(col11);
        
        TemplateCell col12 = new TemplateCell();
        col12.hAlign = TextAlignment.CENTER;
        {
            CFormattedContent bDate = new CContentBreakDate();
            bDate.bold = true;
            col12.contents.add(bDate);
        }
        col12.vAlign = TextAlignment.TOP;

        row1.cells.add(col12);
        
        TemplateCell col13 = new TemplateCell();
        col13.hAlign = TextAlignment.RIGHT;
        CContentScenesAtDay cSceneDay = new CContentScenesAtDay();
        col13.contents.add(cSceneDay);
        
        col13.vAlign = TextAlignment.TOP;

        row1.cells.add(col13);
        
        breakLayout.rows.add(row1);
        // Widths 20, 20 and 60 sum to 100, one per cell in the order label, date, scenes.
        breakLayout.widths = new float[]{20, 20, 60};
        
        return breakLayout;    
    }
}
