/*
 * Builds the print layout templates for a grid schedule and draws the grid part of a printed row.
 * Five static factories each build one single-row template (day break, unit break, comment, scene,
 * title row) from a FuzDocument. Their cells hold content objects that point at the document's
 * column preferences or at categories chosen through ColumnOperations. All five use the same width
 * array, which sums to 100. gridTable turns a list of film objects into a one-row MagicTable, and
 * gridPageWidth, divideFloor and pageWidthDivided turn those width percentages and the PDF page
 * size into whole-number widths.
 */
package com.telmelia.print.templates;

import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakLabel;
import com.telmelia.fuzdata.prefs.print.layout.CContentCategoryCountThatDay;
import com.telmelia.fuzdata.prefs.print.layout.CContentColonLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentCommentTitle;
import com.telmelia.fuzdata.prefs.print.layout.CContentDashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentDayShootingStartAndEnd;
import com.telmelia.fuzdata.prefs.print.layout.CContentGrid;
import com.telmelia.fuzdata.prefs.print.layout.CContentHeader;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentSlashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentSpaceLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.CommentLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.DayBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.print.layout.TitleRowLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.license.LabelFactory;
import com.telmelia.print.PrintTools;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.tools.TypeTools;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static factories and helpers and no state; each factory call builds fresh template
 * objects, so a caller may change the returned template without affecting later calls.
 */
public class PrintTemplates {
		
	/**
	 * Row height given to the day break, unit break, comment and scene rows; the title row sets
	 * 200 instead.
	 */
	public static final int DEFAULT_ROW_HEIGHT = 30;

	/**
	 * Builds the row printed at a day break: a per-day category count, a label made of break
	 * label, colon, date, space, shooting start and end, and dash, then duration, pages and
	 * prestop columns. Several cells stay empty but keep their borders or place, because empty
	 * columns are neither removed nor spanned over.
	 */
	public static DayBreakLayoutTemplate dayBreakTemplate(FuzDocument doc) {
		
		DayBreakLayoutTemplate dayBreakTemplate = new DayBreakLayoutTemplate();	
		// The same three flags are set in all five factories here: keep empty columns, do not
		// spread content into empty neighbours, and allow rotated cells.
		dayBreakTemplate.autoRemoveEmptyColumns = false;
		dayBreakTemplate.autoSpanIntoEmptyCells = false;
		dayBreakTemplate.supportsRotation = true;
		TemplateRow r;
		
		r = new TemplateRow();		
			TemplateCell uniqueNumber = new TemplateCell();
			uniqueNumber.border = new Insets (1,1,1,1);
			r.cells.add (uniqueNumber);
			
			TemplateCell categoryCell = new TemplateCell();
			categoryCell.border = new Insets(1,1,1,1);
			// The false flag is passed unchanged in the unit break template, so both break rows
			// count the same category.
			categoryCell.contents.add(new CContentCategoryCountThatDay(ColumnOperations.categoryOf(doc),false));
			categoryCell.rotation = 90;
			categoryCell.vAlign = TextAlignment.MIDDLE;
			categoryCell.hAlign = TextAlignment.CENTER;
			r.cells.add(categoryCell);
			
			TemplateCell info = new TemplateCell();		
			info.border = new Insets(1,1,1,1);
			info.contents.add(new CContentBreakLabel());
			info.contents.add(new CContentColonLimiter());
			info.contents.add(new CContentBreakDate());
			info.contents.add(new CContentSpaceLimiter());
			info.contents.add(new CContentDayShootingStartAndEnd());
			info.contents.add(new CContentDashLimiter());
			info.vAlign = TextAlignment.MIDDLE;
			info.hAlign = TextAlignment.CENTER;
			// Spans two columns so that the break text can use more width than a single narrow
			// cell.
			info.colspan = 2;
			r.cells.add(info);
			
			TemplateCell cellsBlock3 = new TemplateCell();
			r.cells.add(cellsBlock3);
			
			TemplateCell cellsBlock4 = new TemplateCell();
			r.cells.add(cellsBlock4);
			
			TemplateCell duration = new TemplateCell();
			CContentOfColumn durColm = new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl,false,false,false);
			duration.contents.add(durColm);
			duration.border = new Insets(1,1,1,1);
			duration.vAlign = TextAlignment.MIDDLE;
			duration.hAlign = TextAlignment.CENTER;
			duration.rotation = 90;
			r.cells.add(duration);
			
			TemplateCell pages = new TemplateCell();
			CContentOfColumn pagesColumn = new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl,false,false,false);
			pages.contents.add(pagesColumn);
			pages.border = new Insets(1,1,1,1);
			pages.vAlign = TextAlignment.MIDDLE;
			pages.hAlign = TextAlignment.CENTER;
			pages.rotation = 90;
			r.cells.add(pages);
			
			TemplateCell fiveEights = new TemplateCell();
			CContentOfColumn prestopColmn = new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl ,false,false,false);
			fiveEights.contents.add(prestopColmn);
			fiveEights.vAlign = TextAlignment.MIDDLE;
			fiveEights.hAlign = TextAlignment.CENTER;
			fiveEights.border = new Insets(1,1,1,1);
			fiveEights.rotation = 90;
			r.cells.add(fiveEights);
			
			TemplateCell cellsBlock7 = new TemplateCell();			
			r.cells.add (cellsBlock7);
			
			TemplateCell finalCell = new TemplateCell();		
			// java.awt.Insets order is top, left, bottom, right, so this last cell has no left
			// border, unlike its neighbours which all use 1 on every side.
			finalCell.border = new Insets (1,0,1,1);			
			r.cells.add(finalCell);	
		
		r.RowHeight = DEFAULT_ROW_HEIGHT;
		dayBreakTemplate.rows.add(r);
		
		// Ten relative widths summing to 100 (25+3+33+19+3+3+3+3+3+5); gridPageWidth reads the
		// widths of a scenes layout as percentages of the page width.
		dayBreakTemplate.widths = new float[] {25,3,33,19,3,3,3,3,3,5};
		return dayBreakTemplate;
	}
	
	/**
	 * Builds the row printed at a unit break. It matches the day break row except that its label
	 * has no date and no space limiter, and its last two cells carry a full border.
	 */
	public static UnitBreakLayoutTemplate unitBreakTemplate(FuzDocument doc) {
		UnitBreakLayoutTemplate unitBreakTemplate = new UnitBreakLayoutTemplate ();
		unitBreakTemplate.supportsRotation = true;
		unitBreakTemplate.autoRemoveEmptyColumns = false;
		unitBreakTemplate.autoSpanIntoEmptyCells = false;
	
		TemplateRow unitRow;
	
		unitRow = new TemplateRow();		
			TemplateCell uniqueN = new TemplateCell();
			uniqueN.border = new Insets (1,1,1,1);
			unitRow.cells.add (uniqueN);
			
			TemplateCell category = new TemplateCell();
			category.border = new Insets(1,1,1,1);
			category.contents.add(new CContentCategoryCountThatDay(ColumnOperations.categoryOf(doc),false));
			category.rotation = 90;
			category.vAlign = TextAlignment.MIDDLE;
			category.hAlign = TextAlignment.CENTER;
			unitRow.cells.add(category);
			
			TemplateCell cellsBlock = new TemplateCell();
			cellsBlock.contents.add(new CContentBreakLabel());
			cellsBlock.contents.add(new CContentColonLimiter());
			cellsBlock.contents.add(new CContentDayShootingStartAndEnd());
			cellsBlock.contents.add(new CContentDashLimiter());
			cellsBlock.vAlign = TextAlignment.MIDDLE;
			cellsBlock.hAlign = TextAlignment.CENTER;
			cellsBlock.colspan = 2;
			cellsBlock.border = new Insets(1,1,1,1);
			unitRow.cells.add(cellsBlock);
			
			TemplateCell cellsBlock1 = new TemplateCell();
			unitRow.cells.add(cellsBlock1);
			
			TemplateCell cellsBlock2 = new TemplateCell();
			unitRow.cells.add(cellsBlock2);		
			
			TemplateCell duration = new TemplateCell();
			CContentOfColumn durationColumn = new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl,false,false,false);
			duration.contents.add(durationColumn);
			duration.vAlign = TextAlignment.MIDDLE;
			duration.hAlign = TextAlignment.CENTER;
			duration.rotation = 90;
			duration.border = new Insets(1,1,1,1);
			unitRow.cells.add (duration);
			
			TemplateCell pages = new TemplateCell();
			CContentOfColumn pagesColumn = new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl,false,false,false);
			pages.contents.add(pagesColumn);
			pages.vAlign = TextAlignment.MIDDLE;
			pages.hAlign = TextAlignment.CENTER;
			pages.rotation = 90;
			pages.border = new Insets(1,1,1,1);
			unitRow.cells.add(pages);
			
			TemplateCell onEighth = new TemplateCell();
			CContentOfColumn prestopColmn = new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl,false,false,false);
			onEighth.vAlign = TextAlignment.MIDDLE;
			onEighth.hAlign = TextAlignment.CENTER;
			onEighth.contents.add(prestopColmn);			
			onEighth.rotation = 90;			
			onEighth.border = new Insets(1,1,1,1);
			unitRow.cells.add(onEighth);	
			
			TemplateCell cellsBlock6 = new TemplateCell();
			cellsBlock6.border = new Insets (1,1,1,1);
			unitRow.cells.add (cellsBlock6);
			
			TemplateCell cellsBlock7 = new TemplateCell();
			cellsBlock7.border = new Insets (1,1,1,1);
			unitRow.cells.add (cellsBlock7);
			
		unitRow.RowHeight = DEFAULT_ROW_HEIGHT;
		unitBreakTemplate.rows.add(unitRow);		
		
		unitBreakTemplate.widths = new float[] {25,3,33,19,3,3,3,3,3,5};
		return unitBreakTemplate;		
	}	
	
	/**
	 * Builds the row printed for a comment. The comment title with a trailing dash goes in the
	 * first cell. Later cells show the category, the grid and the duration column, and the
	 * remaining cells are bordered blanks that keep the column layout of the other templates.
	 */
	public static CommentLayoutTemplate commentTemplate(FuzDocument doc) {		
		CommentLayoutTemplate commentTemplate = new CommentLayoutTemplate();
        commentTemplate.autoSpanIntoEmptyCells = false;
		commentTemplate.supportsRotation = true;
		commentTemplate.autoRemoveEmptyColumns = false;
		TemplateRow commentRow;
		
		commentRow = new TemplateRow();
		
            TemplateCell comment = new TemplateCell();
            comment.border = new Insets(1,1,1,1);
            comment.contents.add (new CContentCommentTitle());
            comment.contents.add(new CContentDashLimiter());
            comment.vAlign = TextAlignment.MIDDLE;
            commentRow.cells.add (comment);
  
            TemplateCell category = new TemplateCell();
            // CContentOfCategory rather than the per-day count used by the break rows, so a
            // comment shows the category itself.
            category.contents.add(new CContentOfCategory(ColumnOperations.categoryOf(doc),false,false,false,false));
            category.border = new Insets(1,1,1,1);
            category.rotation = 90;
            category.vAlign = TextAlignment.MIDDLE;
            category.hAlign = TextAlignment.CENTER;
            commentRow.cells.add(category);
            
            TemplateCell grid = new TemplateCell();
            grid.contents.add(new CContentGrid());
            grid.border = new Insets(1,1,1,1);
            grid.rotation = 90;
            grid.vAlign = TextAlignment.MIDDLE;
            grid.hAlign = TextAlignment.CENTER;
            commentRow.cells.add(grid);
            
            TemplateCell location = new TemplateCell();
            location.border = new Insets(1,1,1,1);
            commentRow.cells.add (location);
            
            TemplateCell cellsBlock4 = new TemplateCell();
            cellsBlock4.border = new Insets(1,1,1,1);
            commentRow.cells.add(cellsBlock4);
            
            TemplateCell duration = new TemplateCell();
            CContentOfColumn dur = new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl,false,false,false);
            duration.contents.add(dur);
            duration.vAlign = TextAlignment.MIDDLE;
            duration.hAlign = TextAlignment.CENTER;
            duration.rotation = 90;
            duration.border = new Insets(1,1,1,1);
            commentRow.cells.add (duration);
            
            TemplateCell cellsBlock6 = new TemplateCell();
            cellsBlock6.border = new Insets (1,1,1,1);
            commentRow.cells.add (cellsBlock6);
            
            TemplateCell cellsBlock7 = new TemplateCell();
            cellsBlock7.border = new Insets(1,1,1,1);
            commentRow.cells.add(cellsBlock7);
            
            TemplateCell cellsBlock8 = new TemplateCell();
            cellsBlock8.border =  new Insets(1,1,1,1);
            commentRow.cells.add(cellsBlock8);
            
            TemplateCell cellsBlock9 = new TemplateCell();
            cellsBlock9.border = new Insets(1,1,1,1);
            commentRow.cells.add(cellsBlock9);
            
            commentRow.RowHeight = DEFAULT_ROW_HEIGHT;
            commentTemplate.rows.add(commentRow);
		
		commentTemplate.widths = new float[] { 25,3,33,19,3,3,3,3,3,5 };
		return commentTemplate;
	}	
	
	/**
	 * Builds the row printed for each scene. Its cells hold the scene column, the category, the
	 * grid, the scene category in upper case, the shooting column, duration, pages and prestop.
	 * The last cells hold an italic column and a bold column, with the episode column placed in
	 * front of the bold one when episodes are enabled.
	 */
	public static SceneLayoutTemplate sceneTemplate(FuzDocument doc) {		
		SceneLayoutTemplate sceneLayout = new SceneLayoutTemplate();	
		sceneLayout.supportsRotation = true;
		sceneLayout.autoRemoveEmptyColumns = false;
		sceneLayout.autoSpanIntoEmptyCells = false;		
		TemplateRow sceneRow;	
		
		sceneRow = new TemplateRow();
			
			TemplateCell sceneNumber = new TemplateCell();
			CContentOfColumn content = new CContentOfColumn(ColumnOperations.sceneColumn(doc), false,false,false);
			sceneNumber.contents.add(content);
			sceneNumber.border = new Insets(1,1,1,1);
			sceneNumber.vAlign= TextAlignment.MIDDLE;
			sceneRow.cells.add(sceneNumber);
			
			TemplateCell categoryCell = new TemplateCell();
			categoryCell.contents.add(new CContentOfCategory(ColumnOperations.categoryOf(doc),false,false,false,false));
			categoryCell.border = new Insets(1,1,1,1);
			categoryCell.rotation = 90;
			categoryCell.vAlign = TextAlignment.MIDDLE;
			categoryCell.hAlign = TextAlignment.CENTER;
			sceneRow.cells.add(categoryCell);
				
			TemplateCell grid = new TemplateCell();
			CContentGrid contentGrid = new CContentGrid();
			// Fixed at 9 here and in the title row; the comment template leaves CContentGrid at
			// its own default size.
			contentGrid.fontSize = 9;
			grid.contents.add(contentGrid);
			grid.border = new Insets(1,1,1,1);
			grid.rotation = 90;
			grid.vAlign = TextAlignment.MIDDLE;
			grid.hAlign = TextAlignment.CENTER;
			sceneRow.cells.add(grid);
			
			TemplateCell location = new TemplateCell();
			CContentOfCategory location2 = new CContentOfCategory(ColumnOperations.sceneCategory(doc),false,false,false,false);
			location2.upperCase = true;
			location.contents.add(location2);
			location.vAlign = TextAlignment.MIDDLE;
			location.border =  new Insets(1,1,1,1);
			sceneRow.cells.add (location);
			
	        TemplateCell cast = new TemplateCell();
			CContentOfColumn castContent = new CContentOfColumn(ColumnOperations.shootingColumn(doc),false,false,false);
			cast.contents.add(castContent);
			cast.rotation = 90;
			cast.border = new Insets(1,1,1,1);
			cast.vAlign = TextAlignment.MIDDLE;
			cast.hAlign = TextAlignment.CENTER;
			sceneRow.cells.add(cast);
			
			TemplateCell duration = new TemplateCell();
			CContentOfColumn dur = new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl,false,false,false);
			// One point smaller than the size this content was created with, so duration is the
			// only column in the scene row with a shrunken font.
			dur.fontSize--;
			duration.contents.add (dur);
			duration.rotation = 90;
			duration.border = new Insets(1,1,1,1);
			duration.vAlign = TextAlignment.MIDDLE;
			duration.hAlign = TextAlignment.CENTER;
			sceneRow.cells.add(duration);
			
			TemplateCell pages = new TemplateCell();
			CContentOfColumn pagesSP = new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl,false,false,false);
			pages.contents.add(pagesSP);
			pages.rotation = 90;
			pages.border = new Insets(1,1,1,1);
			pages.vAlign = TextAlignment.MIDDLE;
			pages.hAlign = TextAlignment.CENTER;
			sceneRow.cells.add(pages);
					
			TemplateCell onEighth = new TemplateCell();
			CContentOfColumn prestopColmn = new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl,false,false,false);
			onEighth.contents.add(prestopColmn);
			onEighth.rotation = 90;
			onEighth.border = new Insets(1,1,1,1);
			onEighth.vAlign = TextAlignment.MIDDLE;
			onEighth.hAlign = TextAlignment.CENTER;
			sceneRow.cells.add(onEighth);		
			
			TemplateCell scriptPage = new TemplateCell();
            // Typed as CFormattedContent because only the italic flag of the base type is set
            // before adding it.
            CFormattedContent content2 = new CContentOfColumn(ColumnOperations.italicColumn(doc),false,false,false);
            content2.italic = true;
            scriptPage.contents.add(content2);
            scriptPage.rotation = 90;
            scriptPage.border = new Insets(1,1,1,1);
            scriptPage.vAlign = TextAlignment.MIDDLE;
            scriptPage.hAlign = TextAlignment.CENTER;
            sceneRow.cells.add(scriptPage);
            
            TemplateCell comment = new TemplateCell();
            // When episode preferences are enabled, the cell reads episode, line break, bold
            // column, both in bold. With episodes off, only the bold column is printed, so the
            // cell's content count differs between the two cases.
            if (LabelFactory.episodePrefs(doc).isEnabled()) {
                CContentOfColumn episodeContent = new CContentOfColumn(doc.content.prefs.columnPrefs.episodeColumn,false,false,false);
                comment.contents.add(episodeContent);
                CContentLineBreakLimiter b = new CContentLineBreakLimiter();
                episodeContent.bold = true;
                comment.contents.add(b);
            }
            CContentOfColumn ContentComment = new CContentOfColumn(ColumnOperations.boldColumn(doc),false,false,false);
            ContentComment.bold = true;
            comment.contents.add(ContentComment);
            comment.rotation = 90;
            comment.border = new Insets(1,1,1,1);
            comment.vAlign = TextAlignment.MIDDLE;
            comment.hAlign = TextAlignment.CENTER;
            sceneRow.cells.add (comment);
  	
		sceneRow.RowHeight = DEFAULT_ROW_HEIGHT;
		sceneLayout.rows.add(sceneRow);
			
		sceneLayout.widths = new float[] {25,3,33,19,3,3,3,3,3,5};
		return sceneLayout;
	}
	
	/**
	 * Builds the header row that titles the grid columns. It is 200 high rather than
	 * DEFAULT_ROW_HEIGHT so that the rotated titles fit. Most cells right-align their text and
	 * rotate it by 90 degrees. The column contents are created with their first flag set to true,
	 * where the scene template passes false for the same columns.
	 */
	public static TitleRowLayoutTemplate titleRowTemplate(FuzDocument doc) {
		TitleRowLayoutTemplate titleRowTemplate = new TitleRowLayoutTemplate ();
        titleRowTemplate.supportsRotation = true;
        titleRowTemplate.autoRemoveEmptyColumns = false;
        titleRowTemplate.autoSpanIntoEmptyCells = false;
		TemplateRow r;
		
		r = new TemplateRow();
			// Left without content; only its border and alignment are set.
			TemplateCell titleRow = new TemplateCell();
			titleRow.border = new Insets(1,1,1,1);
			titleRow.vAlign = TextAlignment.MIDDLE;
			titleRow.hAlign = TextAlignment.RIGHT;			
			r.cells.add (titleRow);
			
			TemplateCell categoryCell = new TemplateCell();
			categoryCell.contents.add(new CContentOfColumn(ColumnOperations.categoryOf(doc),true,false,false));
			categoryCell.border = new Insets(1,1,1,1);
			categoryCell.hAlign = TextAlignment.RIGHT;
			categoryCell.vAlign = TextAlignment.MIDDLE;
			categoryCell.rotation = 90;
			r.cells.add(categoryCell);
			
			TemplateCell grid = new TemplateCell();
			CContentGrid contentGrid = new CContentGrid();
			contentGrid.fontSize = 9;
			grid.contents.add(contentGrid);
			grid.border = new Insets(1,1,1,1);
			grid.rotation = 90;
			grid.vAlign = TextAlignment.MIDDLE;
			grid.hAlign = TextAlignment.LEFT;
			r.cells.add(grid);
			
			TemplateCell location = new TemplateCell();
			// Header content takes the place that holds the scene category in the scene row.
			CContentHeader contentCategory = new CContentHeader();
			location.contents.add(contentCategory);
			location.border = new Insets(1,1,1,1);
			location.rotation = 90;
			r.cells.add (location);
							
	        TemplateCell cast = new TemplateCell();
			CContentOfColumn castContent = new CContentOfColumn(ColumnOperations.shootingColumn(doc),true,false,false);
			cast.contents.add(castContent);				
			cast.rotation = 90;
			cast.border = new Insets(1,1,1,1);
			cast.hAlign = TextAlignment.RIGHT;
			cast.vAlign = TextAlignment.MIDDLE;			
			r.cells.add (cast);
			
			TemplateCell duration = new TemplateCell();
			CContentOfColumn dur = new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl,true,false,false);
			duration.contents.add (dur);			
			duration.rotation = 90;
			duration.border = new Insets(1,1,1,1);
			duration.hAlign = TextAlignment.RIGHT;
			duration.vAlign = TextAlignment.MIDDLE;			
			r.cells.add(duration);
			
			TemplateCell pages = new TemplateCell();
			CContentOfColumn m2 = new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl,true,false,false);
			pages.contents.add(m2);			
			pages.rotation = 90;
			pages.border = new Insets(1,1,1,1);
			pages.hAlign = TextAlignment.RIGHT;
			pages.vAlign = TextAlignment.MIDDLE;						
			r.cells.add(pages);
									
			TemplateCell onEighth = new TemplateCell();
			CContentOfColumn fiveEights = new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl,true,false,false);
			onEighth.contents.add(fiveEights);
			onEighth.rotation = 90;
			onEighth.border = new Insets(1,1,1,1);
			onEighth.hAlign = TextAlignment.RIGHT;
			onEighth.vAlign = TextAlignment.MIDDLE;				
			r.cells.add(onEighth);
			
			TemplateCell scriptPage = new TemplateCell();
			CFormattedContent scriptPages = new CContentOfColumn(ColumnOperations.italicColumn(doc),true,false,false);
			scriptPages.italic = true;
			scriptPage.contents.add (scriptPages);			
			scriptPage.rotation = 90;
			scriptPage.border = new Insets(1,1,1,1);
			scriptPage.hAlign = TextAlignment.RIGHT;
			scriptPage.vAlign = TextAlignment.MIDDLE;							
			r.cells.add (scriptPage);
			
			TemplateCell comment = new TemplateCell();
			// Same episode rule as the scene row, but episode and bold column are joined by a bold
			// slash instead of a line break, keeping the title on one rotated line.
			if (LabelFactory.episodePrefs(doc).isEnabled()) {
				CContentOfColumn episodeContent = new CContentOfColumn(doc.content.prefs.columnPrefs.episodeColumn,true,false,false);
				episodeContent.bold = true;
				comment.contents.add(episodeContent);
				CFormattedContent b = new CContentSlashLimiter();
				b.bold = true;
				comment.contents.add(b);
			}				
			CContentOfColumn comm = new CContentOfColumn(ColumnOperations.boldColumn(doc),true,false,false);
			comm.bold = true;
			comment.contents.add (comm);
			comment.rotation = 90;
			comment.border = new Insets(1,1,1,1);
			comment.hAlign = TextAlignment.RIGHT;
			comment.vAlign = TextAlignment.MIDDLE;
			r.cells.add(comment);
		
		// Overrides DEFAULT_ROW_HEIGHT for the title row only.
		r.RowHeight = 200;
		titleRowTemplate.rows.add(r);
		titleRowTemplate.widths = new float[] {25,3,33,19,3,3,3,3,3,5};
				
		return titleRowTemplate;
	}
	

	/**
	 * @param objectsToPrint
	 * All objects to print. There must not be more objects in this list then totalNumberOfGridColumns.
	 */
    public static MagicTable gridTable(GridSchedulePrintPrefs pref, FilmObjectStrip strip, List<FilmObject> objectsToPrint, int totalNumberOfGridColumns, MagicFont font, TemplateCell templateCell, Color overlay, Color boxcolor) {
        // Works on a copy so the reverse below leaves the caller's list in its original order.
        List<FilmObject> objects = new ArrayList<FilmObject>(objectsToPrint);
        // The background colour is converted through the print preferences before any cell uses
        // it; a null overlay stays null, leaving the cells without a background colour.
        if (overlay!=null) overlay = PrintTools.convertBGColor(overlay, pref);
        if (boxcolor!=null) PrintTools.convertFGColor(boxcolor, pref);

        // Checked before any table is built; equal counts are allowed and simply leave no padding
        // cells.
        if (objects.size()>totalNumberOfGridColumns) throw new IllegalArgumentException("Number of filmobjects to print cannot exceed totalNumberOfGridColumns!");

    	// Equal share per column, rounded: with 7 columns each gets Math.round(14.2857) = 14, so
    	// the shares sum to 98 rather than 100.
    	float[] dim = new float[totalNumberOfGridColumns];
    	Arrays.fill(dim, Math.round(100.0f/totalNumberOfGridColumns));
        MagicTable gridTable = new MagicTable(dim, pref.getNormalFont());

        // The table spans the full width it is placed in, and may break across pages inside the
        // table and inside rows; its last row may be stretched.
        gridTable.setCellPadding(1);
        gridTable.setWidth(100);
        gridTable.setAvoidPageBreakInsideTable(false);
        gridTable.setAvoidPageBreakInsideRows(false);
        gridTable.setExtendLastRowIfPossible(true);

        // reverse so that the objects fill the last columns
        Collections.reverse(objects);

        // empty cells first, the objects follow in the remaining columns
        if (objects.size()<totalNumberOfGridColumns) {
            // Padding cells have only left and right borders and the overlay background, no
            // paragraph and no rotation. With 5 columns and objects [A,B,C], columns 1 and 2 are
            // padding and columns 3 to 5 get C, B, A, since the list was reversed.
            for (int k = objects.size(); k<totalNumberOfGridColumns; k++) {
                MagicCell c = new MagicCell();
                c.setBorder(new Insets(0,1,0,1));
                c.background = overlay;
                gridTable.add(c);
            }
        }

        // Each object becomes exactly one cell, so together with the padding the table gets
        // totalNumberOfGridColumns cells, one full row.
        for (FilmObject filmObject : objects) {
            MagicCell c = new MagicCell();
            c.setBorder(new Insets(0,1,0,1));
            MagicParagraph par;
            // Label choice: without a strip the object's category label is printed; with a strip,
            // the object's prefix is printed only if the strip holds that object, otherwise an
            // empty paragraph keeps the column in place.
            if(strip==null) par = new MagicParagraph(CategoryActions2.labelOf(filmObject), font);
            else if(strip.filmobjects.contains(filmObject)){ 
                par = new MagicParagraph(filmObject.prefix, font);
            }else par = new MagicParagraph("",font);


            // The paragraph alignment and the cell alignment below both come from
            // templateCell.hAlign; any value other than CENTER, RIGHT or LEFT falls back to left.
            switch(templateCell.hAlign) {
            case CENTER: par.setAlignment(Paragraph.ALIGN_CENTER); break;
            case RIGHT: par.setAlignment(Paragraph.ALIGN_RIGHT); break;
            case LEFT: par.setAlignment(Paragraph.ALIGN_LEFT); break;
            default: par.setAlignment(Paragraph.ALIGN_LEFT); break;
            }
            c.addParagraph(par);

            switch(templateCell.hAlign) {
            case CENTER:c.hAlign=TextAlignment.CENTER; break;
            case RIGHT: c.hAlign=TextAlignment.RIGHT;break;
            case LEFT: c.hAlign=TextAlignment.LEFT; break;
            default: c.hAlign = TextAlignment.LEFT; break;
            }

            // Vertical alignment falls back to TOP for any value other than TOP, BOTTOM or MIDDLE.
            switch(templateCell.vAlign) {
            case TOP:c.vAlign=TextAlignment.TOP; break;
            case BOTTOM: c.vAlign=TextAlignment.BOTTOM;break;
            case MIDDLE: c.vAlign=TextAlignment.MIDDLE; break;
            default: c.vAlign = TextAlignment.TOP; break;
            }
            // Rotation is copied from the template cell, so a grid cell rotated by 90 in the scene
            // template prints its labels turned.
            c.setRotation(templateCell.rotation);
            c.background = overlay;
            gridTable.add(c);
        }

        return gridTable;
    }
    
    /**
     * Finds the scenes-layout cell that holds grid content and turns its share of the widths array
     * into points. It takes the width of that cell's column plus the widths of the next colspan
     * columns and treats the sum as a percentage of the page width. If several cells hold a grid,
     * the last one found sets the value. If none does, maxSize stays -1 and the result is
     * negative.
     */
    public static int gridPageWidth(GridSchedulePrintPrefs pref, PdfWriter writer, int totalGridColumns) {
    	
    	float maxSize = -1;
    	for (TemplateRow row : pref.scenesLayout.rows)
    	{
    		for (int k = 0; k < row.cells.size(); k++)
    		{
    			TemplateCell cell = row.cells.get(k);
    			if (TypeTools.containsType(cell.contents, new Class[] {CContentGrid.class}))
    			{ 
    					maxSize = pref.scenesLayout.widths[k]; 
    					
    					for (int c = 1; c <= cell.colspan; c++)
    					{
    						int j = k + c;
    						maxSize += pref.scenesLayout.widths[j]; 
    					}
    			}
    		}
    	}
    	
    	float pageWidth = (float)writer.getPageSize().getWidth();
    	// Worked example: a grid column of width 33 on a page 595 points wide gives floor(33 / 100
    	// * 595) = floor(196.35) = 196.
    	return (int)Math.floor(  maxSize / 100.0  * pageWidth );
    }    
    
    /**
     * Floors a quotient by dividing as doubles. For negative values this differs from Java's int
     * division: -7 and 2 give floor(-3.5) = -4, while -7 / 2 gives -3. A zero divisor gives
     * Infinity, which casts to Integer.MAX_VALUE, or NaN for 0/0, which casts to 0.
     */
    public static int divideFloor(int divident, int faktor) { return (int) Math.floor ( (double) divident / (double) faktor); }
    public static int pageWidthDivided(PdfWriter writer, int divider) {
    	// The page width is truncated to an int before dividing: 595.3 becomes 595, and dividing
    	// by 4 then gives 148.
    	int pwidth = (int) writer.getPageSize().getWidth();    	
    	return divideFloor(pwidth, divider);    	    	
    }    
}
