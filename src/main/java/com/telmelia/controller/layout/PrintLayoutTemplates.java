/*
 * Builds the default print templates for a document: a two-row scene template, one-row day-break
 * and unit-break headers, and a single-cell comment line. Each factory creates a new template,
 * fills TemplateCells with Content items in print order, adds the cells to TemplateRows and sets a
 * widths array that totals 100. Column choices come from the document's column preferences and
 * from ColumnActions lookups, so the result depends on which columns the document holds and, for
 * the scene template, on the licensed edition. The methods share no state, and each call builds
 * its template from scratch.
 */
package com.telmelia.controller.layout;

import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakLabel;
import com.telmelia.fuzdata.prefs.print.layout.CContentCategoryCountThatDay;
import com.telmelia.fuzdata.prefs.print.layout.CContentColonLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentCommaLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentCommentTitle;
import com.telmelia.fuzdata.prefs.print.layout.CContentDashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentDayShootingStartAndEnd;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfAllRemainingColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfRemainingCategoryColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfRemainingNotesColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingTime;
import com.telmelia.fuzdata.prefs.print.layout.CContentSlashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.CommentLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.DayBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Iterables;

/**
 * Holds only static factories and keeps no cache, so two calls with the same document produce two
 * separate template objects.
 */
public class PrintLayoutTemplates {
    
    /**
     * The first row holds identification, mood, set and synopsis, then the counts. The second row
     * holds cast categories, then the remaining category and notes columns. Both rows have seven
     * cells, which line up with the seven widths set at the end.
     */
    public static SceneLayoutTemplate createSceneLayout(FuzDocument doc) {
        SceneLayoutTemplate layout = new SceneLayoutTemplate();
        
        layout.i18nName = "VorlageFuerSzenen";
        
        TemplateRow row = new TemplateRow();
        
        TemplateCell cell1 = new TemplateCell();
        // Declared as the base type so the same variable can later hold the slash separator.
        CFormattedContent cf = new CContentShootingTime();
        cell1.contents.add(cf);
        cell1.contents.add(new CContentLineBreakLimiter());
        
        // episode prefix only where the edition supports episodes
        if (LicenseState.getEditionOf(doc).isUnits()) {
	        // The episode value and the slash get the same bold, +3 size styling as the id that
	        // follows, so all three print as one enlarged label.
	        CContentOfColumn cc = new CContentOfColumn(doc.content.prefs.columnPrefs.episodeColumn, false, false, false);
	        cc.bold = true;
	        cc.fontSize += 3;
	        cell1.contents.add(cc);
	        cf = new CContentSlashLimiter();
	        cf.bold = true;
	        cf.fontSize += 3;
	        cell1.contents.add(cf);
        }
        
        // This cc is separate from the one local to the block above, and it is reused for every
        // later column content in the method.
        CContentOfColumn cc = new CContentOfColumn(doc.content.prefs.columnPrefs.idColumn, false, false, false);
        cc.bold = true;
        cc.fontSize += 3;
        cell1.contents.add(cc);
        cell1.contents.add(new CContentLineBreakLimiter());
        cc = new CContentOfColumn(doc.content.prefs.columnPrefs.shotColumn, false, false, false);
        cell1.contents.add(cc);
        // The shot and cancelled columns follow directly on the same line, with no separator
        // between them.
        cc = new CContentOfColumn(doc.content.prefs.columnPrefs.cancelledColumn, false, false, false);
        cell1.contents.add(cc);
        
        TemplateCell cell2 = new TemplateCell();
        cc = new CContentOfColumn(ColumnActions.getMoodColumn(doc), false, false, false);
        cell2.contents.add(cc);
        
        TemplateCell cell3 = new TemplateCell();
        cc = new CContentOfColumn(ColumnActions.getSetColumn(doc), false, false, false);
        cc.upperCase = true;
        cc.bold = true;
        cell3.contents.add(cc);
        cell3.contents.add(new CContentLineBreakLimiter());
        cc = new CContentOfColumn(ColumnActions.getSynopsisColumn(doc), false, false, false);
        cell3.contents.add(cc);
        
        TemplateCell cell4 = new TemplateCell();
        // The prestop and pages countables are stacked in one cell, split by a line break.
        cc = new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl, true, false, false);
        cell4.contents.add(cc);
        cell4.contents.add(new CContentLineBreakLimiter());
        cc = new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl, true, false, false);
        cell4.contents.add(cc);
        
        TemplateCell cell5 = new TemplateCell();
        cc = new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl, true, false, false);
        cell5.contents.add(cc);
                
        TemplateCell cell6 = new TemplateCell();
        cc = new CContentOfColumn(doc.content.prefs.columnPrefs.scriptDayColumn, true, false, false);
        cell6.contents.add(cc);
        
        TemplateCell cell7 = new TemplateCell();
        
        //existing countables
        for (CountableColumn countcol : Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
        	if (countcol.isToggled()) {
        		continue;
        	} 
        	if (!cell7.contents.isEmpty()) {
        		cell7.contents.add(new CContentLineBreakLimiter());
        	}
        	cc = new CContentOfColumn(countcol, true, false, false);
        	cell7.contents.add(cc);
        }
        
        TemplateCell cell1a = new TemplateCell();
        cell1a.contents.add(new CContentOfCategory(ColumnActions.getRolesColumn(doc), true, true, true, false));
        cell1a.contents.add(new CContentLineBreakLimiter());
        cell1a.contents.add(new CContentOfCategory(ColumnActions.getExtrasColumn(doc), true, true, true, false));
        // The small-roles column is optional. When the lookup returns null, the cell ends after
        // the extras entry, without a trailing line break.
        CategoryColumn optColumnForSpeakingExtras = ColumnActions.findSmallRolesColumn(doc);
        if (optColumnForSpeakingExtras != null) {
	        cell1a.contents.add(new CContentLineBreakLimiter());
	        cell1a.contents.add(new CContentOfCategory(optColumnForSpeakingExtras, true, true, true, false));
        }
        cell1a.colspan = 1;
        
        TemplateCell cell2a = new TemplateCell();
        
        TemplateCell cell3a = new TemplateCell();
        
        // Receives the layout while it is still being built; its rows are added only at the end of
        // this method.
        CContentOfRemainingCategoryColumns rc = new CContentOfRemainingCategoryColumns(layout, true, true, true, false);
        cell3a.contents.add(rc);
        
        TemplateCell cell4a = new TemplateCell();
        cell4a.contents.add(new CContentOfRemainingNotesColumns(layout, true, true, false));
                
        cell4a.colspan = 3;
        
        TemplateCell cell5a = new TemplateCell();
        
        TemplateCell cell6a = new TemplateCell();
        
        TemplateCell cell7a = new TemplateCell();
        
        
        row.cells.add(cell1);
        row.cells.add(cell2);
        row.cells.add(cell3);
        row.cells.add(cell4);
        row.cells.add(cell5);
        row.cells.add(cell6);
        row.cells.add(cell7);
        layout.rows.add(row);
        // Only the first row gets an explicit height of 50; row2 keeps the TemplateRow default.
        row.RowHeight = 50;
        
        TemplateRow row2 = new TemplateRow();
        
        row2.cells.add(cell1a);
        row2.cells.add(cell2a);
        row2.cells.add(cell3a);
        row2.cells.add(cell4a);
        row2.cells.add(cell5a);
        row2.cells.add(cell6a);
        row2.cells.add(cell7a);
        layout.rows.add(row2);
        
        // One width per cell position, totalling 100. Index 2, the set and synopsis cell, gets the
        // largest share.
        layout.widths = new float[] {11, 9, 32, 12, 12, 12, 12};
        
        return layout;
    }
    
    /**
     * Builds a one-row header for a day break. The left cell holds the label, date, day start and
     * end, and the countable totals; the right cell holds that day's extras count.
     */
    public static DayBreakLayoutTemplate createDayBreakLayout(FuzDocument doc) {
        DayBreakLayoutTemplate layout = new DayBreakLayoutTemplate();
        
        TemplateRow row = new TemplateRow();
        
        TemplateCell cell1 = new TemplateCell();
        cell1.vAlign = TextAlignment.MIDDLE;
        cell1.contents.add(new CContentBreakLabel());
        cell1.contents.add(new CContentColonLimiter());
        cell1.contents.add(new CContentBreakDate());
        cell1.contents.add(new CContentDashLimiter());
        cell1.contents.add(new CContentDayShootingStartAndEnd());
        // Bolds only what is already in the cell, and only the CFormattedContent items among it.
        // The dash and countables added afterwards keep normal weight.
        for (Content cc : cell1.contents) {
        	if (cc instanceof CFormattedContent) {
        		((CFormattedContent) cc).bold = true;
        	}
        }
        cell1.contents.add(new CContentDashLimiter());
        
        boolean firstAddedCountable = true;
        CFormattedContent cf;
        // Unlike the scene template, toggled countables are not skipped here. A comma goes before
        // every countable except the first, giving A, B, C. With no countable columns, the cell
        // ends with the trailing dash.
        for (CountableColumn countcol : Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
        	if (!firstAddedCountable) {
        		cf = new CContentCommaLimiter();
        		cell1.contents.add(cf);
        	}
        	cf = new CContentOfColumn(countcol, true, false, false);
	        cell1.contents.add(cf);
        	
	        firstAddedCountable = false;
    	}
           
                cell1.vAlign = TextAlignment.MIDDLE;
                cell1.hAlign = TextAlignment.LEFT;
        
        row.cells.add(cell1);
        
        TemplateCell cell2 = new TemplateCell();

        cell2.hAlign = TextAlignment.RIGHT;
        
        cell2.vAlign = TextAlignment.MIDDLE;
        // The extras count for that day is printed in italics, aligned to the right of the header.
        cf = new CContentCategoryCountThatDay(ColumnActions.getExtrasColumn(doc), true);
        cf.italic = true;
        cell2.contents.add(cf);
        
        row.cells.add(cell2);
        
        layout.rows.add(row);
        row.RowHeight = 20;
        
        // Splits the header width 70/30 between the two cells.
        layout.widths = new float[] {70, 30};
        
        return layout;
    }
    
    /**
     * Same shape as the day-break header, except the left cell has no break date. It reads label,
     * colon, start and end, then a dash and the comma-separated countables.
     */
    public static UnitBreakLayoutTemplate createUnitBreakLayout(FuzDocument doc) {
        UnitBreakLayoutTemplate layout = new UnitBreakLayoutTemplate();
        
        TemplateRow row = new TemplateRow();
        
        TemplateCell cell1 = new TemplateCell();
        cell1.contents.add(new CContentBreakLabel());
        cell1.contents.add(new CContentColonLimiter());
        cell1.contents.add(new CContentDayShootingStartAndEnd());
        // Bolds only the three items added so far. The dash and countables that follow keep normal
        // weight.
        for (Content cc : cell1.contents) {
        	if (cc instanceof CFormattedContent) {
        		((CFormattedContent) cc).bold = true;
        	}
        }
        cell1.contents.add(new CContentDashLimiter());
        
        boolean firstAddedCountable = true;
        for (CountableColumn countcol : Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
        	if (!firstAddedCountable) {
        		cell1.contents.add(new CContentCommaLimiter());
        	}
        	cell1.contents.add(new CContentOfColumn(countcol, true, false, false));
	        
        	firstAddedCountable = false;
    	}
           
                cell1.hAlign = TextAlignment.LEFT;
                cell1.vAlign = TextAlignment.MIDDLE;
        
        row.cells.add(cell1);
        
        TemplateCell cell2 = new TemplateCell();

        
        cell2.hAlign = TextAlignment.RIGHT;
        cell2.vAlign = TextAlignment.MIDDLE;
        CFormattedContent cf = new CContentCategoryCountThatDay(ColumnActions.getExtrasColumn(doc), true);
        cf.italic = true;
        cell2.contents.add(cf);
        
        row.cells.add(cell2);
        
        layout.rows.add(row);
        row.RowHeight = 20;
        
        layout.widths = new float[] {70, 30};
        
        return layout;
    }
    
    /**
     * One full-width, centred cell holds the comment title and a dash, then all remaining columns.
     * Column names are printed, and no line breaks go between items.
     */
    public static CommentLayoutTemplate createCommentLayout(FuzDocument doc) {
        CommentLayoutTemplate layout = new CommentLayoutTemplate();
        
        TemplateRow row = new TemplateRow();
        
        TemplateCell cell1 = new TemplateCell();
        cell1.contents.add(new CContentCommentTitle());
        cell1.contents.add(new CContentDashLimiter());
        CContentOfAllRemainingColumns rc = new CContentOfAllRemainingColumns();
        rc.printColumnName = true;
        rc.lineBreakBetweenItems = false;
        rc.printColumnName = true;
        cell1.contents.add(rc);
        
        cell1.vAlign = TextAlignment.MIDDLE;
        cell1.hAlign = TextAlignment.CENTER;
        
        row.cells.add(cell1);
        layout.rows.add(row);
        layout.widths = new float[] {100};
        
        return layout;
    }
}
