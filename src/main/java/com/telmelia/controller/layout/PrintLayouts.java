/*
 * Builds the default print layout templates for a grid schedule, and the helpers that size and
 * fill its grid column. Each create...Layout method returns a template holding one TemplateRow and
 * sets the same ten column widths, {25,3,33,19,3,3,3,3,3,5}. The scene, comment and title layouts
 * put a CContentGrid in their third cell. computeGridSpaceAvailable finds that cell in the scene
 * layout and turns its width share into points; the count methods divide a space by a per-element
 * width; createGridRowTable renders one grid row as a nested table. Only the scene and title
 * layouts read the license edition, adding an episode column before the ID for unit editions.
 */
package com.telmelia.controller.layout;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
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
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.PrintUtils;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.TableCell;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PrintLayouts {
	
	/**
	 * Row height shared by every layout here except the title row, which sets 200.
	 */
	static public final int defaultRowHeight=30;
	
	/**
	 * Day break template: a rotated count of the extras category for that day, one centered label
	 * cell combining the break label, date and shooting start and end, and rotated duration, pages
	 * and prestop values. The three template flags set here are set to the same values in every
	 * layout of this class.
	 */
	static public DayBreakLayoutTemplate createDayBreakLayout(FuzDocument doc){
		DayBreakLayoutTemplate layout=new DayBreakLayoutTemplate();
		layout.autoRemoveEmptyColumns=false;
		layout.autoSpanIntoEmptyCells=false;
		layout.supportsRotation=true;
		
		TemplateRow row=new TemplateRow();
		TemplateCell cell=new TemplateCell();
		// java.awt.Insets takes top, left, bottom, right, so 1 on each side draws a full border
		// around the cell.
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		cell.contents.add(new CContentCategoryCountThatDay(ColumnActions.getExtrasColumn(doc),false));
		// Rotated 90 degrees like the other narrow value columns; the layout enables
		// supportsRotation, which this relies on.
		cell.rotation=90;
		cell.vAlign=TextAlignment.MIDDLE;
		cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		cell.contents.add(new CContentBreakLabel());
		cell.contents.add(new CContentColonLimiter());
		cell.contents.add(new CContentBreakDate());
		cell.contents.add(new CContentSpaceLimiter());
		cell.contents.add(new CContentDayShootingStartAndEnd());
		cell.contents.add(new CContentDashLimiter());
		cell.vAlign=TextAlignment.MIDDLE;
		cell.hAlign=TextAlignment.CENTER;
		// This cell gets colspan 2, yet the two borderless empty cells that follow are still added
		// to the row.
		cell.colspan=2;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		row.cells.add(cell);
		cell=new TemplateCell();
		row.cells.add(cell);	
	
		cell=new TemplateCell();
		// In the break, comment and scene rows the three flags of CContentOfColumn are always
		// false; only the title row passes true as the first one.
		CContentOfColumn cc=new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl,false,false,false);
		cell.contents.add(cc);
		cell.border=new Insets(1, 1, 1, 1);			cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;cell.rotation=90;
		row.cells.add(cell);	
	
		cell=new TemplateCell();
		cc=new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl,false,false,false);
		cell.contents.add(cc);
		cell.border=new Insets(1, 1, 1, 1);			cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;cell.rotation=90;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cc=new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl,false,false,false);
		cell.contents.add(cc);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;cell.border=new Insets(1, 1, 1, 1);
		cell.rotation=90;
		row.cells.add(cell);	
		
		cell=new TemplateCell();
		row.cells.add(cell);
		cell=new TemplateCell();
		// Top, bottom and right border but no left border on this last cell.
		cell.border=new Insets(1,0,1,1);
		row.cells.add(cell);
		
		
		row.RowHeight=defaultRowHeight;
		layout.rows.add(row);
		// These widths are kept identical in every layout of this class; changing them in one
		// layout alone shifts its columns against the others.
		layout.widths=new float[]{25,3,33,19,3,3,3,3,3,5};
		return layout;
	}

	/**
	 * Unit break template: same arrangement as the day break, but the label cell has no break date
	 * or space limiter, and the two trailing cells are bordered on all sides.
	 */
	static public UnitBreakLayoutTemplate createUnitBreakLayout(FuzDocument doc){
		UnitBreakLayoutTemplate layout=new UnitBreakLayoutTemplate();
		layout.supportsRotation=true;
		layout.autoRemoveEmptyColumns=false;
		layout.autoSpanIntoEmptyCells=false;
		
		TemplateRow row=new TemplateRow();
		TemplateCell cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		cell.contents.add(new CContentCategoryCountThatDay(ColumnActions.getExtrasColumn(doc),false));
		cell.rotation=90;
		cell.vAlign=TextAlignment.MIDDLE;
		cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.contents.add(new CContentBreakLabel());
		cell.contents.add(new CContentColonLimiter());
		cell.contents.add(new CContentDayShootingStartAndEnd());
		cell.contents.add(new CContentDashLimiter());
		cell.vAlign=TextAlignment.MIDDLE;
		cell.hAlign=TextAlignment.CENTER;
		cell.colspan=2;
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
		cell=new TemplateCell();
		row.cells.add(cell);
		cell=new TemplateCell();
		row.cells.add(cell);
		
	
		cell=new TemplateCell();
		CContentOfColumn cc=new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl,false,false,false);
		cell.contents.add(cc);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
	
		cell=new TemplateCell();
		cc=new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl,false,false,false);
		cell.contents.add(cc);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cc=new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl,false,false,false);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;
		cell.contents.add(cc);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
		
		row.RowHeight=defaultRowHeight;
		layout.rows.add(row);
		layout.widths=new float[]{25,3,33,19,3,3,3,3,3,5};
		return layout;
	}
	
	/**
	 * Comment template: the first column prints the comment title followed by a dash limiter, the
	 * extras category and the grid are rotated in the next two columns, and duration is the only
	 * value column filled; the remaining cells are empty but bordered.
	 */
	static public CommentLayoutTemplate createCommentLayout(FuzDocument doc){
		CommentLayoutTemplate layout=new CommentLayoutTemplate();
		layout.autoSpanIntoEmptyCells=false;
		layout.supportsRotation=true;
		layout.autoRemoveEmptyColumns=false;
		
		TemplateRow row=new TemplateRow();
		TemplateCell cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		cell.contents.add(new CContentCommentTitle());
		cell.contents.add(new CContentDashLimiter());
		cell.vAlign=TextAlignment.MIDDLE;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.contents.add(new CContentOfCategory(ColumnActions.getExtrasColumn(doc),false,false,false,false));
		cell.border=new Insets(1, 1, 1, 1);
		cell.rotation=90;
		cell.vAlign=TextAlignment.MIDDLE;
		cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		// The grid keeps its default font size here, whereas the scene and title rows set 9.
		cell.contents.add(new CContentGrid());
		cell.border=new Insets(1, 1, 1, 1);
		cell.rotation=90;
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
	
		cell=new TemplateCell();
		CContentOfColumn cc=new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl,false,false,false);
		cell.contents.add(cc);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
	
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
	
		row.RowHeight=defaultRowHeight;
		layout.rows.add(row);
		layout.widths=new float[]{25,3,33,19,3,3,3,3,3,5};
		return layout;	
	}
	
	/**
	 * Scene template with one filled cell per column: synopsis, extras category, grid, set name in
	 * upper case, mood, duration, pages, prestop, script day, and the scene ID.
	 */
	static public SceneLayoutTemplate createSceneLayout(FuzDocument doc){
		SceneLayoutTemplate layout=new SceneLayoutTemplate();
		layout.supportsRotation=true;
		layout.autoRemoveEmptyColumns=false;
		layout.autoSpanIntoEmptyCells=false;
		
		TemplateRow row=new TemplateRow();
		TemplateCell cell=new TemplateCell();
		// Only vertical alignment is set, so the synopsis keeps the cell's default horizontal
		// alignment.
		CContentOfColumn cc=new CContentOfColumn(ColumnActions.getSynopsisColumn(doc),false,false,false);
		cell.contents.add(cc);
		cell.border=new Insets(1, 1, 1, 1);
		cell.vAlign=TextAlignment.MIDDLE;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.contents.add(new CContentOfCategory(ColumnActions.getExtrasColumn(doc),false,false,false,false));
		cell.border=new Insets(1, 1, 1, 1);
		cell.rotation=90;
		cell.vAlign=TextAlignment.MIDDLE;
		cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		CContentGrid cg=new CContentGrid();
		cg.fontSize=9;
		cell.contents.add(cg);
		cell.border=new Insets(1, 1, 1, 1);
		cell.rotation=90;
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		// Storing a CContentOfCategory in cc requires it to be a CContentOfColumn subtype; that
		// type supplies the upperCase flag.
		cc=new CContentOfCategory(ColumnActions.getSetColumn(doc),false,false,false,false);
		cc.upperCase=true;
		cell.contents.add(cc);
		cell.vAlign=TextAlignment.MIDDLE;
		cell.border=new Insets(1, 1, 1, 1);
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cc=new CContentOfColumn(ColumnActions.getMoodColumn(doc),false,false,false);
		cell.contents.add(cc);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		// Declared as the CFormattedContent supertype; fontSize-- prints the duration one size
		// below its default.
		CFormattedContent cf=new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl,false,false,false);cf.fontSize--;
		cell.contents.add(cf);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		
		cc=new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl,false,false,false);
		cell.contents.add(cc);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cc=new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl,false,false,false);
		cell.contents.add(cc);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cf=new CContentOfColumn(ColumnActions.getScriptDayColumn(doc),false,false,false);
		// Script day prints in italics in both the scene and title rows.
		cf.italic=true;
		cell.contents.add(cf);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		// For unit editions the ID cell holds episode, line break, then ID; otherwise it holds
		// only the ID.
		if(LicenseState.getEditionOf(doc).isUnits()){
			cc=new CContentOfColumn(doc.content.prefs.columnPrefs.episodeColumn,false,false,false);
			cell.contents.add(cc);
			
			// The bold flag set here applies to the episode content cc, not to the line-break
			// limiter just created.
			cf=new CContentLineBreakLimiter();cc.bold=true;
			cell.contents.add(cf);				
		}
		
		// The ID is bold and is always the last content in the cell, whatever the edition.
		cc=new CContentOfColumn(ColumnActions.getIdColumn(doc),false,false,false);cc.bold=true;
		cell.contents.add(cc);
		
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.CENTER;
		row.cells.add(cell);
		
		row.RowHeight=defaultRowHeight;
		layout.rows.add(row);
		layout.widths=new float[]{25,3,33,19,3,3,3,3,3,5};
		return layout;
	}

	/**
	 * Title row template: the same columns as the scene row, but column contents are built with
	 * the first constructor flag true, the fourth cell holds a CContentHeader, most cells are
	 * right aligned, and the row is 200 high instead of defaultRowHeight.
	 */
	static public TitleRowLayoutTemplate createTitleRowLayout(FuzDocument doc){
		TitleRowLayoutTemplate layout=new TitleRowLayoutTemplate();
		layout.supportsRotation=true;
		layout.autoRemoveEmptyColumns=false;
		layout.autoSpanIntoEmptyCells=false;
		
		TemplateRow row=new TemplateRow();
		TemplateCell cell=new TemplateCell();
		cell.border=new Insets(1, 1, 1, 1);
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.RIGHT;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cell.contents.add(new CContentOfColumn(ColumnActions.getExtrasColumn(doc),true,false,false));
		cell.border=new Insets(1, 1, 1, 1);
		cell.hAlign=TextAlignment.RIGHT;cell.vAlign=TextAlignment.MIDDLE;
		cell.rotation=90;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		// The grid is left aligned here, while the scene row centers it.
		CContentGrid cg=new CContentGrid();
		cg.fontSize=9;
		cell.contents.add(cg);
		cell.border=new Insets(1, 1, 1, 1);
		cell.rotation=90;
		cell.vAlign=TextAlignment.MIDDLE;cell.hAlign=TextAlignment.LEFT;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		CContentHeader ch=new CContentHeader();
		cell.contents.add(ch);
		cell.border=new Insets(1, 1, 1, 1);
		cell.rotation=90;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		CContentOfColumn cc=new CContentOfColumn(ColumnActions.getMoodColumn(doc),true,false,false);
		cell.contents.add(cc);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.hAlign=TextAlignment.RIGHT;cell.vAlign=TextAlignment.MIDDLE;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cc=new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl,true,false,false);
		cell.contents.add(cc);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.hAlign=TextAlignment.RIGHT;cell.vAlign=TextAlignment.MIDDLE;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cc=new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl,true,false,false);
		cell.contents.add(cc);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.hAlign=TextAlignment.RIGHT;cell.vAlign=TextAlignment.MIDDLE;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		cc=new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl,true,false,false);
		cell.contents.add(cc);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.hAlign=TextAlignment.RIGHT;cell.vAlign=TextAlignment.MIDDLE;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		CFormattedContent cf=new CContentOfColumn(ColumnActions.getScriptDayColumn(doc),true,false,false);cf.italic=true;
		cell.contents.add(cf);
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.hAlign=TextAlignment.RIGHT;cell.vAlign=TextAlignment.MIDDLE;
		row.cells.add(cell);
		
		cell=new TemplateCell();
		// Unit editions join episode and ID with a bold slash limiter, not the line break used in
		// the scene row.
		if(LicenseState.getEditionOf(doc).isUnits()){
			cc=new CContentOfColumn(doc.content.prefs.columnPrefs.episodeColumn,true,false,false);
			cc.bold=true;
			cell.contents.add(cc);
			
			cf=new CContentSlashLimiter();
			cf.bold=true;
			cell.contents.add(cf);
		}
		
		cc=new CContentOfColumn(ColumnActions.getIdColumn(doc),true,false,false);
		cc.bold=true;
		cell.contents.add(cc);
		
		cell.rotation=90;
		cell.border=new Insets(1, 1, 1, 1);
		cell.hAlign=TextAlignment.RIGHT;cell.vAlign=TextAlignment.MIDDLE;
		row.cells.add(cell);
		
		row.RowHeight=200;
		layout.rows.add(row);
		layout.widths=new float[]{25,3,33,19,3,3,3,3,3,5};
		return layout;
	}

	/**
	 * Builds a one-row table for a strip's grid: equal-width columns, empty padding cells first,
	 * then the given film objects in reverse order. Throws IllegalArgumentException when more
	 * objects than columns are passed. Without a strip, each cell shows the object's display name.
	 * With a strip, it shows the object's prefix if the strip contains it, else an empty
	 * paragraph, so the column still prints. Alignment and rotation come from
	 * surroundingCellForFormat.
	 */
	public static MagicTable createGridRowTable(GridSchedulePrintPrefs prefs,FilmObjectStrip strip,List<FilmObject> argFilmObjectsInGrid,int totalNumberOfGridColumns,MagicFont font,TemplateCell surroundingCellForFormat,Color bgColor,Color fgColor){
		// Copies the list so the reverse below leaves the caller's list untouched.
		List<FilmObject> filmObjectsInGrid=new ArrayList<FilmObject>(argFilmObjectsInGrid);
		// Null colors stay null; a non-null background goes through the print color conversion and
		// a foreground through the black-and-white conversion, both driven by prefs.
		if(bgColor!=null)
			bgColor=PrintUtils.applyPrintColor(bgColor,prefs);
		
		if(fgColor!=null)
			fgColor=PrintUtils.applyBlackAndWhite(fgColor,prefs);
		
		if(filmObjectsInGrid.size()>totalNumberOfGridColumns)
			throw new IllegalArgumentException("Number of filmobjects to print cannot exceed totalNumberOfGridColumns!");
		
		float[] widths=new float[totalNumberOfGridColumns];
		// Every width is 100/n rounded to an int, so the widths need not sum to 100: n=7 gives
		// 14.29, rounded to 14 each, 98 in total; n=3 gives 33 each, 99.
		Arrays.fill(widths,Math.round(100f/totalNumberOfGridColumns));
		MagicTable table=new MagicTable(widths,prefs.getNormalFont());
		table.setCellPadding(1);
		table.setTableWidth(100);
		table.setAvoidPageBreakInsideTable(false);
		table.setAvoidPageBreakInsideRows(false);
		table.setExtendLastRowIfPossible(true);
		
		// Padding is added before the reversed objects: A, B, C in 5 columns print as empty,
		// empty, C, B, A.
		Collections.reverse(filmObjectsInGrid);
		if(filmObjectsInGrid.size()<totalNumberOfGridColumns){
			for(int i=filmObjectsInGrid.size();i<totalNumberOfGridColumns;i++) {
				TableCell emptyCell=new TableCell();
				// Empty cells get only left and right borders, like the filled cells below, and
				// share the converted background.
				emptyCell.setBorder(new Insets(0,1,0,1));
				emptyCell.backgroundColor=bgColor;
				table.addCell(emptyCell);
			}
		}
		
		for(FilmObject filmObject:filmObjectsInGrid){
			TableCell cell=new TableCell();
			cell.setBorder(new Insets(0,1,0,1));
			MagicParagraph paragraph;
			if(strip==null) {
				paragraph=new MagicParagraph(FilmObjectActions.getDisplayName(filmObject),font);
			}else {
				// List.contains compares with equals, so the prefix shows only for objects equal
				// to one in the strip.
				if(strip.filmobjects.contains(filmObject))
					paragraph=new MagicParagraph(filmObject.prefix,font);
				else
					paragraph=new MagicParagraph("",font);
			}
			
			// alignment codes: 0 = left, 1 = center, 2 = right
			switch(surroundingCellForFormat.hAlign){
			case CENTER:
				paragraph.setAlignmentCode(1);
				break;
			case RIGHT:
				paragraph.setAlignmentCode(2);
				break;
			default:
				paragraph.setAlignmentCode(0);
				break;
			}
			cell.addParagraph(paragraph);
			// The cell alignment mirrors the paragraph alignment chosen above; any value other
			// than CENTER or RIGHT falls back to LEFT.
			switch(surroundingCellForFormat.hAlign){
			case CENTER:
				cell.horizontalAlignment=TextAlignment.CENTER;
				break;
			case RIGHT:
				cell.horizontalAlignment=TextAlignment.RIGHT;
				break;
			default:
				cell.horizontalAlignment=TextAlignment.LEFT;
				break;
			}
			// Any vertical alignment other than MIDDLE or BOTTOM, TOP included, becomes TOP.
			switch(surroundingCellForFormat.vAlign){
				case MIDDLE:
					cell.verticalAlignment=TextAlignment.MIDDLE;
					break;
				case BOTTOM:
					cell.verticalAlignment=TextAlignment.BOTTOM;
					break;
				default:
					cell.verticalAlignment=TextAlignment.TOP;
					break;
			}
			// Each grid cell takes the surrounding cell's rotation, so grid entries turn with the
			// template cell.
			cell.setRotation(surroundingCellForFormat.rotation);
			cell.backgroundColor=bgColor;
			table.addCell(cell);
		}
		return table;
	}

	/**
	 * Returns the grid column's width in points. It scans every row of the scene layout for a cell
	 * holding a CContentGrid and takes widths at that cell's index plus widths[i+1] through
	 * widths[i+colspan], then scales the page width by that percentage and floors it. The last
	 * grid cell found wins. With none, the share stays -1 and the result is negative, e.g. -9 on
	 * an 842-point page. A colspan reaching past the widths array throws
	 * ArrayIndexOutOfBoundsException. Example: share 33 on an 842-point page gives
	 * floor(277.86)=277.
	 */
	public static int computeGridSpaceAvailable(GridSchedulePrintPrefs prefs,PdfWriter writer,int useGridWidth){
		float columnWidthOfGridPercentage=-1;
		for(TemplateRow row:prefs.scenesLayout.rows){
			for(int i=0;i<row.cells.size();i++){
				TemplateCell cell=row.cells.get(i);
				if(CollectionUtils2.containsInstanceOf(cell.contents, CContentGrid.class)){
					columnWidthOfGridPercentage=prefs.scenesLayout.widths[i];
					for(int s=1;s<=cell.colspan;s++)
						columnWidthOfGridPercentage+=prefs.scenesLayout.widths[i+s];
				}
			}
		}
		
		int spaceAvailableForGrid=(int) Math.floor(columnWidthOfGridPercentage/100.0*writer.getPageSize().getWidth());
		return spaceAvailableForGrid;
	}
	/**
	 * Floors space divided by element width, computed in double: 277/20 = 13.85 gives 13. A
	 * negative space gives a negative count (-9/20 gives -1). A zero width makes the quotient
	 * infinite, which the int cast turns into Integer.MAX_VALUE, while 0/0 gives NaN and so 0.
	 */
	public static int countElementsFitting(int spaceAvailableForGrid,int useGridWidth){
		int elementsFittingInGridOn1stPage=(int) Math.floor((double)spaceAvailableForGrid/(double)useGridWidth);
		return elementsFittingInGridOn1stPage;
	}
	/**
	 * Same division as countElementsFitting but over the whole page width, truncated to int first:
	 * 842/20 = 42.1 gives 42.
	 */
	public static int countElementsFittingOnPage(PdfWriter writer,int useGridWidth){
		int spaceAvailableForGrid=(int) (writer.getPageSize().getWidth());
		int elementsFittingInGridOn1stPage=(int) Math.floor((double)spaceAvailableForGrid/(double)useGridWidth);
		return elementsFittingInGridOn1stPage;
	}
	
}
