/*
 * Builds the default print layouts for a document: a two-row scene template, header templates for
 * day breaks and unit breaks, and a one-cell comment template. Each static factory creates a new
 * template and fills TemplateRows with TemplateCells, whose contents lists hold the pieces of the
 * cell in the order they are added. It then sets one width per cell slot. What goes into the
 * templates depends on the document's column prefs, the categories that AppContext returns, and
 * whether the edition check reports episodes as enabled. The methods share no state, and every
 * call builds a new object graph.
 */
package com.telmelia.print.templates;

import com.telmelia.actions.AppContext;
import com.telmelia.edition.EditionChecks;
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
import com.google.common.collect.Iterables;

public class PrintTemplates {

	/**
	 * The first row carries the scene data. The second row carries category and notes columns,
	 * placed in cells that line up under the seven cells of the first row.
	 */
	public static SceneLayoutTemplate sceneTemplate(FuzDocument doc){
		SceneLayoutTemplate res = new SceneLayoutTemplate();
		// Only the scene template gets an i18n name here; the other three factories leave it
		// unset.
		res.i18nName = "VorlageFuerSzenen";
		
		TemplateRow row = new TemplateRow();
		TemplateCell cell;

		// first column
		cell = new TemplateCell();
		CContentShootingTime c0a = new CContentShootingTime();
		cell.contents.add(c0a);
		cell.contents.add(new CContentLineBreakLimiter());
		// The episode value and a slash are added only when episodes are enabled. They get the
		// same bold, size-plus-three styling as the id, so the episode, slash and id all print at
		// one emphasis.
		if (EditionChecks.hasEpisodes(doc).isEnabled()) {
			CContentOfColumn c0e = new CContentOfColumn(doc.content.prefs.columnPrefs.episodeColumn, false,false,false);
			c0e.bold = true;
			// The size is raised by three from whatever default the content object starts with,
			// not set to a fixed size.
			c0e.fontSize += 3;
			cell.contents.add(c0e);
			CFormattedContent cN = new CContentSlashLimiter();
			cN.bold = true;
			cN.fontSize += 3;
			cell.contents.add(cN);
		}
		CContentOfColumn c0b = new CContentOfColumn(doc.content.prefs.columnPrefs.idColumn, false,false,false);
		c0b.bold = true;
		c0b.fontSize += 3;
		cell.contents.add(c0b);
		cell.contents.add(new CContentLineBreakLimiter());
		// The shot and cancelled values sit on the line after the id. No limiter is added between
		// them.
		CContentOfColumn c0c = new CContentOfColumn(doc.content.prefs.columnPrefs.shotColumn, false,false,false);
		cell.contents.add(c0c);
		CContentOfColumn c0d = new CContentOfColumn(doc.content.prefs.columnPrefs.cancelledColumn, false,false,false);
		cell.contents.add(c0d);

		// second column
		TemplateCell cell2 = new TemplateCell();
		CContentOfColumn c1a = new CContentOfColumn(AppContext.sceneHeading(doc), false,false,false);
		cell2.contents.add(c1a);
		
		// third column
		TemplateCell cell3 = new TemplateCell();
		CContentOfColumn c2a = new CContentOfColumn(AppContext.sceneTitle(doc), false,false,false);
		c2a.upperCase = true;
		c2a.bold = true;
		cell3.contents.add(c2a);
		cell3.contents.add(new CContentLineBreakLimiter());
		CContentOfColumn c2b = new CContentOfColumn(AppContext.sceneNotes(doc), false,false,false);
		cell3.contents.add(c2b);
		
		// fourth column
		TemplateCell cell4 = new TemplateCell();
		CContentOfColumn c3a = new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl, true,false,false);
		cell4.contents.add(c3a);
		cell4.contents.add(new CContentLineBreakLimiter());
		CContentOfColumn c3b = new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl, true,false,false);
		cell4.contents.add(c3b);

		// fifth column
		TemplateCell cell5 = new TemplateCell();
		CContentOfColumn c4a = new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl, true,false,false);
		cell5.contents.add(c4a);

		// sixth column
		TemplateCell cell6 = new TemplateCell();
		CContentOfColumn c5a = new CContentOfColumn(doc.content.prefs.columnPrefs.scriptDayColumn, true,false,false);
		cell6.contents.add(c5a);

		// seventh column
		TemplateCell cell7 = new TemplateCell();
		// Only CountableColumn instances pass the filter, and built-in ones are skipped. A line
		// break goes between items but never before the first. If there are no custom countable
		// columns, cell7 stays empty, but it is still added to the row.
		for (CountableColumn countColumn : Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
			if (countColumn.isBuiltIn()) continue;
			if (!cell7.contents.isEmpty()){
				cell7.contents.add(new CContentLineBreakLimiter());
			}
			CContentOfColumn cN = new CContentOfColumn(countColumn, true,false,false);
			cell7.contents.add(cN);
		}

		
		TemplateCell cellC1 = new TemplateCell();
		// The primary and secondary categories are always added. The optional category, with its
		// line break, is added only when AppContext returns a non-null one.
		cellC1.contents.add(new CContentOfCategory(AppContext.primaryCategory(doc), true, true, true, false));
		cellC1.contents.add(new CContentLineBreakLimiter());
		cellC1.contents.add(new CContentOfCategory(AppContext.secondaryCategory(doc), true, true, true, false));
		CategoryColumn optionalCategory = AppContext.optionalCategory(doc);
		if (optionalCategory != null) {
			cellC1.contents.add(new CContentLineBreakLimiter());
			cellC1.contents.add(new CContentOfCategory(optionalCategory, true, true, true, false));
		}
		cellC1.colspan = 1;
		TemplateCell cellC2 = new TemplateCell();
		TemplateCell cellC3 = new TemplateCell();
		// This content is given the template that is still being built, so it is tied to this
		// SceneLayoutTemplate instance rather than to the document alone.
		CContentOfRemainingCategoryColumns c3 = new CContentOfRemainingCategoryColumns(res, true,true,true,false);
		cellC3.contents.add(c3);
		TemplateCell cellC4 = new TemplateCell();
		CContentOfRemainingNotesColumns c4 = new CContentOfRemainingNotesColumns(res, true,true,false);
		cellC4.contents.add(c4);
		// cellC2, cellC5, cellC6 and cellC7 stay empty. They are still added below, so the second
		// row, like the first, lists seven cells to match the seven widths.
		cellC4.colspan = 3;
		TemplateCell cellC5 = new TemplateCell();
		TemplateCell cellC6 = new TemplateCell();
		TemplateCell cellC7 = new TemplateCell();

		
		row.cells.add(cell); 
		row.cells.add(cell2);
		row.cells.add(cell3);
		row.cells.add(cell4);
		row.cells.add(cell5);
		row.cells.add(cell6);
		row.cells.add(cell7);
		res.rows.add(row);
		// The height is set after the row is added; the list holds the same object, so the change
		// still takes effect. Only the first row gets an explicit height.
		row.RowHeight = 50;

		TemplateRow rowC = new TemplateRow();
		rowC.cells.add(cellC1);
		rowC.cells.add(cellC2);
		rowC.cells.add(cellC3);
		rowC.cells.add(cellC4);
		rowC.cells.add(cellC5);
		rowC.cells.add(cellC6);
		rowC.cells.add(cellC7);
		
		res.rows.add(rowC);
		
		// The seven widths add up to 100 (11+9+32+12+12+12+12). The third cell, with the title and
		// notes, gets the largest share at 32.
		res.widths = new float[]{11,9,32,12,12,12,12};
		
		return res;
	}
	
	/**
	 * A single row whose left cell holds the break label, date, shooting start and end, and a list
	 * of counts. Its right cell holds a count for the secondary category.
	 */
	public static DayBreakLayoutTemplate dayBreakTemplate(FuzDocument doc){
		DayBreakLayoutTemplate t = new DayBreakLayoutTemplate();
		TemplateRow row = new TemplateRow();
		
		TemplateCell cell1 = new TemplateCell();
		cell1.vAlign = TextAlignment.MIDDLE;
		cell1.contents.add(new CContentBreakLabel());
		cell1.contents.add(new CContentColonLimiter());
		cell1.contents.add(new CContentBreakDate());
		cell1.contents.add(new CContentDashLimiter());
		cell1.contents.add(new CContentDayShootingStartAndEnd());
		// The bold pass runs before the following dash and the counts are added. So only the
		// label, colon, date, first dash and start/end print bold.
		for (Content content : cell1.contents) {
			if (content instanceof CFormattedContent) {
				((CFormattedContent) content).bold = true;
			}
		}
		cell1.contents.add(new CContentDashLimiter());
		boolean first = true;
		// Unlike the scene template, this loop includes built-in countable columns. The flag puts
		// a comma between items only; for example, three columns give column, comma, column,
		// comma, column.
		for (CountableColumn countColumn : Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
			if (!first) {
				CContentCommaLimiter c1b = new CContentCommaLimiter();
				cell1.contents.add(c1b);
			}
			CContentOfColumn cN = new CContentOfColumn(countColumn, true,false,false);
			cell1.contents.add(cN);
			first = false;
		}
		// This repeats the vertical alignment already set when the cell was created, together with
		// the left horizontal alignment.
		cell1.vAlign = TextAlignment.MIDDLE;
		cell1.hAlign = TextAlignment.LEFT;
		row.cells.add(cell1);
		
		TemplateCell cell2 = new TemplateCell();
		cell2.hAlign = TextAlignment.RIGHT;
		cell2.vAlign = TextAlignment.MIDDLE;
		// The secondary category's count for the day sits in the right-hand cell, in italics and
		// right-aligned.
		CFormattedContent c2a = new CContentCategoryCountThatDay(AppContext.secondaryCategory(doc), true);
		c2a.italic = true;
		cell2.contents.add(c2a);
		row.cells.add(cell2);
		
		t.rows.add(row);
		row.RowHeight = 20;
		// The two widths add up to 100, with 70 for the text cell and 30 for the category count.
		t.widths = new float[]{70,30};

		
		return t;
	}
	
	/**
	 * The same layout as the day break, except that the break date and the dash after it are left
	 * out of the bold prefix.
	 */
	public static UnitBreakLayoutTemplate unitBreakTemplate(FuzDocument doc){
		UnitBreakLayoutTemplate t = new UnitBreakLayoutTemplate();
		TemplateRow row = new TemplateRow();
		
		TemplateCell cell1 = new TemplateCell();
		cell1.contents.add(new CContentBreakLabel());
		cell1.contents.add(new CContentColonLimiter());
		cell1.contents.add(new CContentDayShootingStartAndEnd());
		// As in the day break, only the label, colon and start/end are made bold, because the dash
		// and counts are added after this loop.
		for (Content content : cell1.contents) {
			if (content instanceof CFormattedContent) {
				((CFormattedContent) content).bold = true;
			}
		}
		cell1.contents.add(new CContentDashLimiter());
		boolean first = true;
		for (CountableColumn countColumn : Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
			if (!first) {
				cell1.contents.add(new CContentCommaLimiter());
			}
			cell1.contents.add(new CContentOfColumn(countColumn, true, false, false));
			first = false;
		}
		cell1.hAlign = TextAlignment.LEFT;
		cell1.vAlign = TextAlignment.MIDDLE;
		row.cells.add(cell1);
		
		TemplateCell cell2 = new TemplateCell();
		cell2.hAlign = TextAlignment.RIGHT;
		cell2.vAlign = TextAlignment.MIDDLE;
		CFormattedContent c2a = new CContentCategoryCountThatDay(AppContext.secondaryCategory(doc), true);
		c2a.italic = true;
		cell2.contents.add(c2a);
		row.cells.add(cell2);
		
		t.rows.add(row);
		row.RowHeight = 20;
		t.widths = new float[]{70,30};

		
		return t;
	}
	
	/**
	 * One centred cell holds the comment title, a dash, and then every remaining column.
	 */
	public static CommentLayoutTemplate commentTemplate(FuzDocument doc){
		CommentLayoutTemplate t = new CommentLayoutTemplate();
		TemplateRow row = new TemplateRow();
		
		TemplateCell cell1 = new TemplateCell();
		cell1.contents.add(new CContentCommentTitle());
		cell1.contents.add(new CContentDashLimiter());
		CContentOfAllRemainingColumns cN = new CContentOfAllRemainingColumns();
		cN.printColumnName = true;
		// The remaining columns are printed one after another on a single line, each with its
		// column name, rather than split by line breaks.
		cN.lineBreakBetweenItems = false;
		cN.printColumnName = true;
		cell1.contents.add(cN);
		

        cell1.vAlign = TextAlignment.MIDDLE;
        cell1.hAlign = TextAlignment.CENTER;
		row.cells.add(cell1);
		
		t.rows.add(row);
		// The single width of 100 lets the one cell fill the whole row. No row height is set here,
		// unlike in the other three templates.
		t.widths = new float[]{100};

		
		return t;
	}
	
}
