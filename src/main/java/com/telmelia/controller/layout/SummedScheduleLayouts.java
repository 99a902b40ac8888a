/*
 * Builds templates for the summed schedule printout. The two scene-level factories each return one
 * row of four equal, bordered cells. The first fills the cells with set, roles and extras; the
 * second with three category columns found by fixed names. In both, the last cell takes the
 * remaining category columns and is given the layout under construction. The day-break and
 * unit-break factories build compact one-row headers with the break label, its date and that day's
 * scenes.
 */
package com.telmelia.controller.layout;

import com.telmelia.controller.ColumnActions;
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
import com.selrenix.rest.settings.Translator;

import java.awt.Insets;

public class SummedScheduleLayouts {
    
    public static SummedScheduleLayout createSummedScheduleLayout(FuzDocument doc) {
        SummedScheduleLayout layout = new SummedScheduleLayout();
        
        // Uses the same i18nName as the scene template in PrintLayoutTemplates.
        layout.i18nName = "VorlageFuerSzenen";
        
        TemplateCell cell1a = new TemplateCell();
        cell1a.contents.add(new CContentOfCategory(ColumnActions.getSetColumn(doc), true, true, true, false));
        // AWT Insets take top, left, bottom, right, so a value of 1 on every side draws a full
        // outline around each of the four cells.
        cell1a.border = new Insets(1,1,1,1);
                
        TemplateCell cell2a = new TemplateCell();
        cell2a.contents.add(new CContentOfCategory(ColumnActions.getRolesColumn(doc), true, true, true, false));
        cell2a.border = new Insets(1,1,1,1);
        
        TemplateCell cell3a = new TemplateCell();
        cell3a.contents.add(new CContentOfCategory(ColumnActions.getExtrasColumn(doc), true, true, true, false));
        // The small-roles column is optional. When the lookup returns null, the extras cell holds
        // only the extras entry.
        CategoryColumn optColumnForSpeakingExtras = ColumnActions.findSmallRolesColumn(doc);
        if (optColumnForSpeakingExtras != null) {
	        cell3a.contents.add(new CContentLineBreakLimiter());
	        cell3a.contents.add(new CContentOfCategory(optColumnForSpeakingExtras, true, true, true, false));
        }
        cell3a.border = new Insets(1,1,1,1);
        
        TemplateCell cell4a = new TemplateCell();
        // Receives the layout while it is still being built; its single row is added a few lines
        // later.
        cell4a.contents.add(new CContentOfRemainingCategoryColumns(layout, true, true, true, false));
        cell4a.border = new Insets(1,1,1,1);
        
        TemplateRow row2 = new TemplateRow();
        
        row2.cells.add(cell1a);
        row2.cells.add(cell2a);
        row2.cells.add(cell3a);
        row2.cells.add(cell4a);

        layout.rows.add(row2);
        
        layout.widths = new float[] {25, 25, 25, 25};
        
        return layout;
    }
    
    public static SummedScheduleLayout createSummedScheduleLayoutWithSpecialColumns(FuzDocument doc) {
        SummedScheduleLayout layout = new SummedScheduleLayout();
        
        layout.i18nName = "VorlageFuerSzenen";
        
        // Each lookup may return null when the document has no category column of that name. The
        // matching cell then stays empty but keeps its border and width, so the four-cell grid
        // stays aligned.
        CategoryColumn specialColumn1 = ColumnActions.findCategoryColumnByName(doc, "Requisite");
        CategoryColumn specialColumn2 = ColumnActions.findCategoryColumnByName(doc, "Ausstattung");
        CategoryColumn specialColumn3 = ColumnActions.findCategoryColumnByName(doc, "Fahrzeuge");
        
        TemplateCell cell1a = new TemplateCell();
        if (specialColumn1 != null) {
        	cell1a.contents.add(new CContentOfCategory(specialColumn1, true, true, true, false));
        }
        cell1a.border = new Insets(1,1,1,1);
                
        TemplateCell cell2a = new TemplateCell();
        if (specialColumn2 != null) {
        	cell2a.contents.add(new CContentOfCategory(specialColumn2, true, true, true, false));
        }
        cell2a.border = new Insets(1,1,1,1);
        
        TemplateCell cell3a = new TemplateCell();
        if (specialColumn3 != null) {
        	cell3a.contents.add(new CContentOfCategory(specialColumn3, true, true, true, false));
        }
        cell3a.border = new Insets(1,1,1,1);
        
        TemplateCell cell4a = new TemplateCell();
        cell4a.contents.add(new CContentOfRemainingCategoryColumns(layout, true, true, true, false));
        cell4a.border = new Insets(1,1,1,1);
        
        TemplateRow row2 = new TemplateRow();
        
        row2.cells.add(cell1a);
        row2.cells.add(cell2a);
        row2.cells.add(cell3a);
        row2.cells.add(cell4a);

        layout.rows.add(row2);
        
        layout.widths = new float[] {25, 25, 25, 25};
        
        return layout;
    }
    
    /**
     * Two cells share one outline. Cell1's border drops its right edge and cell2's drops its left,
     * so no dividing line is drawn between the break label and the scene list.
     */
    public static DayBreakLayoutTemplate createSummedDayBreakLayout(FuzDocument doc) {
        DayBreakLayoutTemplate layout = new DayBreakLayoutTemplate();
        
        TemplateRow row = new TemplateRow();
        row.RowHeight = 20;
        
        TemplateCell cell1 = new TemplateCell();

        CContentBreakLabel cbl = new CContentBreakLabel();
        // The label is marked for small display and bold. The date after the dash is bold too.
        cbl.smallDisplay = true;
        cbl.bold = true;
        cell1.contents.add(cbl);
        cell1.contents.add(new CContentDashLimiter());
        
        CContentBreakDate cbd = new CContentBreakDate();
        cbd.bold = true;
        cell1.contents.add(cbd);

        cell1.vAlign = TextAlignment.TOP;
        cell1.hAlign = TextAlignment.LEFT;
        cell1.border = new Insets(1,1,1,0);
        
        row.cells.add(cell1);
        
        TemplateCell cell2 = new TemplateCell();
        
        cell2.hAlign = TextAlignment.LEFT;
        
        // A translated caption followed by ": " comes directly before the list of scenes on that
        // day.
        cell2.contents.add(new CContentCustomText(Translator.translate("Bilder") + ": "));
        CContentScenesAtDay csad = new CContentScenesAtDay();
        cell2.contents.add(csad);
        
        cell2.vAlign = TextAlignment.TOP;
        cell2.border = new Insets(1,0,1,1);
        
        row.cells.add(cell2);
        
        layout.rows.add(row);
        
        // Gives the label and date cell 30 of the width and the scene list 70.
        layout.widths = new float[] {30, 70};
        
        return layout;
    }
    /**
     * Builds three side-by-side cells: the break label, the break date, and the scenes on that
     * day, right-aligned. Only the label cell gets a border.
     */
    public static UnitBreakLayoutTemplate createSummedUnitBreakLayout(FuzDocument doc) {
        UnitBreakLayoutTemplate layout = new UnitBreakLayoutTemplate();
        
        TemplateRow row = new TemplateRow();
        
        TemplateCell cell1 = new TemplateCell();
        cell1.vAlign = TextAlignment.BOTTOM;
        // cf is reused for each of the three contents. Each new instance is styled before it is
        // added, so earlier cells keep their settings.
        CFormattedContent cf = new CContentBreakLabel();
        cf.bold = true;
       
        cell1.contents.add(cf);
        cell1.vAlign = TextAlignment.TOP;
        cell1.hAlign = TextAlignment.CENTER;
        cell1.border = new Insets(1,1,1,1);
        
        row.cells.add(cell1);
        
        
        TemplateCell cell2 = new TemplateCell();
        cell2.hAlign = TextAlignment.CENTER;
        cf = new CContentBreakDate();
        cf.bold = true;
        cell2.contents.add(cf);
        cell2.vAlign = TextAlignment.TOP;
        
        row.cells.add(cell2);
        
        
        TemplateCell cell3 = new TemplateCell();
        cell3.hAlign = TextAlignment.RIGHT;
        cf  = new CContentScenesAtDay();
        cell3.contents.add(cf);
        cell3.vAlign = TextAlignment.TOP;
        
        row.cells.add(cell3);
        
        layout.rows.add(row);
        
        // The scene list gets 60 of the width; label and date get 20 each.
        layout.widths = new float[] {20, 20, 60};
        
        return layout;
    }
}
