/*
 * Prints an overview of the board's scenes: it selects the printable scenes, sorts them,
 * optionally prints a legend for category prefixes, and then prints a header table followed by one
 * table per scene with alternating grey backgrounds. The scene selection applies the print
 * preferences, an optional unit filter and exclusion conditions. The scene tables come from the
 * preferences' scenesLayout. buildOuterTable is a static helper that wraps tables in bordered
 * cells of a single-column table.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.print.boardentries.BoardEntry;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.google.common.collect.Iterables;
import com.lowagie.text.DocumentException;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScenesOverviewPrinter extends BasePrinter {

	@Override
	public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs argPrefs,
			PrintDestination argDest) throws DocumentException {

		// Without a board nothing is printed and the writer is returned unchanged;
		// selectPrintedScenes depends on this check because it does not test for null.
		ExportableBoard nb = BoardCtrl.getBoard(fuzDoc);
		if (nb == null) {
			return doc;
		}
		ScenesOverviewPrintPrefs prefs = (ScenesOverviewPrintPrefs) argPrefs;

		List<Scene> printedStrips = selectPrintedScenes(prefs, fuzDoc);
		ColumnPrefs cp = fuzDoc.content.prefs.columnPrefs;
		// Scenes are printed in SceneListUtils order, not in board order.
		Collections.sort(printedStrips,
				(Scene pe1, Scene pe2) -> SceneListUtils.compareScenes(pe1, pe2));

		if (prefs.printLegend) {
			// Only readable printed category columns qualify, and only those that print a prefix
			// without its name, because the legend is what explains the prefix; the roles column
			// is also added when cast is to be shown in the legend.
			List<CategoryColumn> catColsWithLegend = new ArrayList<>();
			for (CategoryColumn catCol : Iterables.filter(
					RightsCtrl.filterReadableItems(prefs.printedColumns, fuzDoc),
					CategoryColumn.class)) {

				if (prefs.categoryPrefs.containsKey(catCol)) {
					// only get category column for which legends are to be printed
					if (prefs.categoryPrefs.get(catCol).printPrefix
							&& !prefs.categoryPrefs.get(catCol).printName) {
						catColsWithLegend.add(catCol);
					}

					if (catCol == fuzDoc.content.prefs.columnPrefs.rolesCol
							&& prefs.printCastInLegend) {
						catColsWithLegend.add(catCol);
					}
				}
			}
			// The legend lists only film objects that occur in the printed scenes and belong to a
			// legend column.
			Set<FilmObject> usedFilmObjects = new HashSet<>();
			for (FilmObjectStrip fos : Iterables.filter(printedStrips, FilmObjectStrip.class)) {
				for (FilmObject fo : fos.filmobjects) {
					if (catColsWithLegend.contains(fo.cachedCategoryColumn)) {
						usedFilmObjects.add(fo);
					}
				}
			}
			LegendPrintTask.printCategories(doc, fuzDoc, catColsWithLegend, false,
					prefs.printCastInLegend, usedFilmObjects, prefs);
			// A separating page break or blank paragraph follows only when some column had a
			// legend.
			if (!catColsWithLegend.isEmpty()) {

				if (prefs.pageBreakAfterLegend) {
					doc.newPage();
				} else {
					doc.add2(new MagicParagraph("  ", prefs.getNormalFont()));
				}
			}
		}

		printScenesTables(prefs, fuzDoc, doc, printedStrips);

		return doc;
	}

	/**
	 * Collects the scenes to print, skipping strips that are marked as to be excluded.
	 */
	protected List<Scene> selectPrintedScenes(ScenesOverviewPrintPrefs prefs, FuzDocument fuzDoc)
			throws DocumentException {
		ExportableBoard board = BoardCtrl.getBoard(fuzDoc);
		List<Scene> printedStrips = new ArrayList<Scene>();
		// The loop walks by index because the unit board lookup needs the strip's position on the
		// board.
		for (int stripIndex = 0; stripIndex < board.stripCount(); stripIndex++) {
			final Strip strip = board.getStrip(stripIndex);
			if (!(strip instanceof Scene)) {
				continue;
			}
			Scene scene = (Scene) strip;

			if (prefs.isStripPrintable(board, scene)) {
				if (board instanceof NormalBoard) {
					NormalBoard nb = (NormalBoard) board;
					// With an empty or absent unit filter, scenes from every unit are kept; scenes
					// with no unit board are also kept.
					if (prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty()) {
						UnitBoard ub = BoardCtrl.getUnitBoardAt(nb, stripIndex);
						if (ub != null && !prefs.optUnitBoardNrs.contains(ub.unit)) {
							continue;
						}
					}
				}
				// Exclusion conditions are tested last, after printability and the unit filter.
				if (!prefs.isExcludedByCondition(strip)) {
					printedStrips.add(scene);
				}
			}
		}
		return printedStrips;
	}

	private void printScenesTables(ScenesOverviewPrintPrefs prefs, FuzDocument fuzDoc, MagicWriter doc,
			List<Scene> printedScenes) throws DocumentException {

		ExportableBoard board = BoardCtrl.getBoard(fuzDoc);
		List<MagicTable> tables = new ArrayList<>();

		// The header is built with no board entry, so it holds only the column titles.
		MagicTable titleTable = prefs.scenesLayout.buildHeaderTable(pdfWriter, fuzDoc, prefs,
				null, null, false);
		// Keeps the header on the same page as the first scene table.
		titleTable.setKeepTogetherWithNext(true);
		// Header cells get only a bottom border, acting as an underline, and left-aligned text.
		titleTable.cells.forEach((TableCell cell) -> {
			cell.border = new Insets(0, 0, 1, 0);
			cell.horizontalAlignment = TextAlignment.LEFT;
		});

		tables.add(titleTable);
		// Starts true, so the first scene is grey and the backgrounds then alternate.
		boolean zebraOn = true;
		for (Scene scene : printedScenes) {
			// Each scene's position on the board is looked up again, since the printed list was
			// re-sorted.
			int stripIndex = board.indexOfStrip(scene);

			tables.add(
					prefs.scenesLayout.buildTable(pdfWriter, fuzDoc,
							prefs,
							new BoardEntry(scene, stripIndex, board, null), 
							zebraOn ? greyColor : null,
							null,
							prefs.truncateContent));

			zebraOn = !zebraOn;
		}
		for (MagicTable table : tables) {
			// With truncateContent, rows keep fixed heights, which matches the truncated content
			// built for each scene table.
			table.setFixedHeight(prefs.truncateContent);
			table.setAvoidPageBreakInsideRows(true);
			table.setAvoidPageBreakInsideTable(true);
			table.setTableWidth(100);
			doc.addTable(table);
		}
	}


	public static MagicTable buildOuterTable(List<MagicTable> innerTables, boolean splitRows,
			Insets borderAroundCells, boolean fixedHeights, PrintPrefs prefs) {

		// Single-column table at full width; each inner table goes into its own cell.
		MagicTable outerTable = new MagicTable(new float[] { 100 }, prefs.getNormalFont());
		outerTable.setTableWidth(100);
		// When rows must not split, a whole inner table moves to the next page instead of breaking
		// across pages.
		outerTable.setAvoidPageBreakInsideRows(!splitRows);
		outerTable.setCellPadding(0);

		for (MagicTable innerTable : innerTables) {
			TableCell outerCell = new TableCell();
			// Each cell gets its own copy, because Insets is mutable and sharing one instance
			// would link the borders of all cells.
			outerCell.border = (Insets) borderAroundCells.clone();
			// Turns off the inner table's own outer border so that only the surrounding cell's
			// border is drawn; this changes the passed tables.
			innerTable.setAvoidOuterBorders(true);

			innerTable.setFixedHeight(fixedHeights);
			// right now, every table in it's own cell to allow for a border for the table
			// and not just the cell
			outerCell.addParagraph(new MagicParagraph(innerTable));
			outerTable.addCell(outerCell);
		}

		return outerTable;
	}

}
