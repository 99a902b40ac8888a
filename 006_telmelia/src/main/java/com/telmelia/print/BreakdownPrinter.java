/*
 * Builds a breakdown printout by collecting the document board's scene strips that pass the print
 * preferences and laying them out as a grid of per-scene tables. fillDocument gets the scene list
 * from getScenesList and, if any scenes remain, passes them to addTablesForScenesToDoc, which
 * calls getTableForScene for each grid slot. Each grid row becomes one outer table whose cells
 * hold the scene tables, all given one fixed height derived from the page size and rowsPerPage.
 * fillDocument passes no unit category, so the unit heading in getTableForScene is never added
 * along this path.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.IndividualBreakdownPrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.actions.SceneUtils;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.telmelia.print.magic.DocXDocument;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.PDFDocument;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.selrenix.rest.i18n.Messages;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BreakdownPrinter extends Printer<BreakdownPrintPrefs> {
	@Override
	public MagicDocument fillDocument(MagicDocument doc, FuzDocument fuz, final BreakdownPrintPrefs breakdownPrintPrefs, final PrintDestination destination) throws DocumentException {
		final FilmObject optUnitCat = null;
		final List<Scene> scenes = getScenesList(fuz, breakdownPrintPrefs);
		if(!scenes.isEmpty()) addTablesForScenesToDoc(doc, breakdownPrintPrefs, scenes, fuz, optUnitCat);
		return doc;
	}
	
	
	/**
	 * Adds one table per row of scenes, trying to avoid page breaks within rows and within tables.
	 */
	protected void addTablesForScenesToDoc(MagicDocument doc, final BreakdownPrintPrefs breakdownPrintPrefs, final List<Scene> scenesList, FuzDocument fuz, final FilmObject optionalUnitCategory) throws DocumentException {
		
		// create a 2d array of scenes in the order they should come in:
		final int currSceneIdx = 0; // iterator over scenes list
		// Ceiling division so a partial last row still gets a row, e.g. 7 scenes with colsPerPage
		// 3 gives ceil(2.33) = 3 rows.
		final int numRows = (int) Math.ceil((double) scenesList.size() / breakdownPrintPrefs.colsPerPage);
		final Scene scenes2D[][] = new Scene[numRows][breakdownPrintPrefs.colsPerPage];
		int currSceneIdx2 = currSceneIdx; 
		for(int row=0;row<numRows;row++) {
			for(int col=0;col<breakdownPrintPrefs.colsPerPage;col++) {
				// Fills row by row; in the 7-scene example slots [2][1] and [2][2] stay null and
				// later become empty cells.
				if(currSceneIdx2 < scenesList.size()) scenes2D[row][col] = scenesList.get(currSceneIdx2); // else leave null
				currSceneIdx2++;
			}
		}
		// evaluate how much space a table for a scene will need; the same amount is used for all
		
		final int rowMargin = 5;
		final int height_THROWAWAY = rowMargin;
		int height = height_THROWAWAY;
		if(doc instanceof PDFDocument) {
			PDFDocument pdoc = (PDFDocument) doc;
			// one row should span the entire height:
			height = (int) Math.floor((double) (pdoc.getPageSize().getHeight() - pdoc.topMargin() - pdoc.bottomMargin()) / breakdownPrintPrefs.rowsPerPage);
		}
		else if(doc instanceof DocXDocument) {
			DocXDocument ddoc = (DocXDocument) doc;
			// one row should span the entire height: 
			height = (int) Math.floor((double) (ddoc.pageHeight - ddoc.getMargins().top - ddoc.getMargins().bottom) / breakdownPrintPrefs.rowsPerPage);
		}
		else height = (int) PageSize.A4.getHeight();
		
		final float widths[] = new float[breakdownPrintPrefs.colsPerPage]; // all of them the same
		float sum = 0;
		for(int col=0;col<breakdownPrintPrefs.colsPerPage;col++) {
			// Widths are percentages that must total 100, so the last column takes the rounding
			// remainder, e.g. colsPerPage 3 gives 33, 33, 34.
			widths[col] =  (int) Math.floor(100.0f/breakdownPrintPrefs.colsPerPage);
			sum += widths[col];
			if((col==breakdownPrintPrefs.colsPerPage-1) && sum< 100) {
				widths[col] += 100-sum;
			}
		}
		
		for(int row=0;row<scenes2D.length;row++) {
			final MagicTable rowTbl = new MagicTable(widths,breakdownPrintPrefs.getNormalFont()); // represents one row. contains the actual scene-tables as cells.
			rowTbl.setWidth(100); // use all of page without margin
			// A row may split across pages, but the table as a whole is kept together where
			// possible.
			rowTbl.setAvoidPageBreakInsideRows(false); // loosy rules
			rowTbl.setAvoidPageBreakInsideTable(true);
			
			for(int col=0;col<breakdownPrintPrefs.colsPerPage;col++) {
				final MagicTable sTbl = getTableForScene(breakdownPrintPrefs, fuz, scenes2D[row][col], optionalUnitCategory);
				
				MagicCell cell;
				// getTableForScene returns null for an empty grid slot, which becomes a blank cell
				// with no fixed height.
				if(sTbl != null) {
					sTbl.setAvoidPageBreakInsideRows(false); // loosy
					sTbl.setAvoidPageBreakInsideTable(true);
					sTbl.setExtendLastRowIfPossible(true);
					cell = new MagicCell(sTbl); cell.height = height;
				}
				else
					cell = new MagicCell(); 
				// Outer cells carry no border, so only the scene tables' own borders show.
				cell.setBorder(new Insets(0,0,0,0));
				rowTbl.add(cell);
			}
			doc.add(rowTbl);
		}
	}

	@SuppressWarnings("boxing")
	protected List<Scene> getScenesList(FuzDocument fuz, BreakdownPrintPrefs breakdownPrintPrefs) {
		// Walks the board's strips in board order, keeping only Scene strips that pass
		// shouldPrintStrip, the unit filter and the conditional-print check; with no board the
		// result is empty.
		final List<Scene> scenes = new ArrayList<Scene>();
		// gather the material for the layouts.
		final NamedBoard board = BoardUtils.getBoard(fuz);
		if(board != null) {
			for(int stripIdx=0;stripIdx<board.stripCount();stripIdx++) {
				final Strip strip = board.getStrip(stripIdx);
				
				if(strip instanceof Scene) {
					if(!breakdownPrintPrefs.shouldPrintStrip(board, strip)) {
						continue;
					}
					final Scene scene = (Scene) strip;
					if(board instanceof NormalBoard) {
						final NormalBoard nboard = (NormalBoard) board;
						// The unit filter applies only to a NormalBoard with a non-empty
						// optUnitBoardNrs, and scenes with no unit board are kept.
						if(breakdownPrintPrefs.optUnitBoardNrs != null && !breakdownPrintPrefs.optUnitBoardNrs.isEmpty()) {
							final UnitBoard unitBoard = BoardUtils.getUnitBoard(nboard, stripIdx);
							if(unitBoard != null && !breakdownPrintPrefs.optUnitBoardNrs.contains(unitBoard.unit)) {
								continue; // skip
							}
						}
					}
					if(breakdownPrintPrefs.eventuallySkipStripConditionalPrint(strip)) continue;
					
					scenes.add(scene);
					if(breakdownPrintPrefs.orderChronologically) {
						// The list is re-sorted after each addition, so it ends up in
						// chronological order instead of board order.
						Collections.sort(scenes, SceneUtils::compareChronologically);
					}
				}
			}
		}
		return scenes;
	}


	public MagicTable getTableForScene(BreakdownPrintPrefs itsPrintPrefs, final FuzDocument document, final Scene scene, final FilmObject optionalUnitCategory) throws DocumentException {
		if(scene != null) {
			final Color color = null;
			final Color stripCellTxtCol = null;
			final NamedBoard board = BoardUtils.getBoard(document);
			// On a TimedBoard the scene's board index and the board go into the print info;
			// otherwise -1 and no board are used.
			final ItemPrintInfo printInfo = (board instanceof TimedBoard) ?
					new ItemPrintInfo((Scene) scene, ((TimedBoard)board).indexOf(scene), (TimedBoard) board, null)
				:	new ItemPrintInfo((Scene)scene, -1, null, null);
			MagicTable tbl = itsPrintPrefs.layout.createMagicTable(pdfw, document, itsPrintPrefs, printInfo, color, stripCellTxtCol, false); 
			// Only individual breakdowns with a unit category get a heading: it is inserted as the
			// first cell spanning all but one column, and colSpan empty cells are each inserted at
			// index 1, so they sit right after it and before the layout's own cells.
			if(itsPrintPrefs instanceof IndividualBreakdownPrintPrefs && optionalUnitCategory != null) {
				final MagicPhrase wfElement = new MagicPhrase(Messages.getString("BildauszuegeFuer")+ " " + CategoryActions2.getTitle(optionalUnitCategory), itsPrintPrefs.getNormalFont());
				final MagicCell wfElementCell = new MagicCell(new MagicParagraph(wfElement));
				wfElementCell.height = 20;
				wfElementCell.border = new Insets(0, 0, 0, 0);
				wfElementCell.colSpan = tbl.itsWidths.length-1;
				tbl.itsCells.add(0, wfElementCell);
				for(int i=0;i<wfElementCell.colSpan;i++) tbl.itsCells.add(1, new MagicCell()); // add empty cells
			}
			// Null is returned only when the scene is null, which callers use to mark an empty
			// grid slot.
			return tbl;
		}
		else
			return null;
	}

}
