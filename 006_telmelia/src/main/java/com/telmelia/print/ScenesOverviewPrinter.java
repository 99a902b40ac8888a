/*
 * Prints the scenes overview: the named board's filtered scenes in sorted order, each rendered as
 * its own small table by the configured scenes layout beneath a shared title row, optionally
 * preceded by a legend for category columns. fillDocument drives the flow. getStripsToPrint picks
 * the scenes, the legend step collects the film objects those scenes use in legend categories, and
 * addTablesToDoc appends the tables. putTablesInRowsOfOtherTable is a separate static helper that
 * nests given tables as rows of one single-column table.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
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
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.SceneUtils;
import com.telmelia.actions.BoardUtils;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.google.common.collect.Iterables;
import com.lowagie.text.DocumentException;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScenesOverviewPrinter extends Printer {

	@Override
	public MagicDocument fillDocument(MagicDocument pdfDocument, FuzDocument fuzDoc, PrintPrefs allPrefs,
			PrintDestination printDestination) throws DocumentException {
		// Without a named board the document is returned unchanged; getStripsToPrint and
		// addTablesToDoc rely on this check, since they use the board without testing for null.
		if (BoardUtils.getNamedBoard(fuzDoc) == null)
			return pdfDocument;
		ScenesOverviewPrintPrefs scOvPrefs = (ScenesOverviewPrintPrefs) allPrefs;

		List<Scene> scenes = getStripsToPrint(scOvPrefs, fuzDoc);

		ColumnPrefs columnPrefs = fuzDoc.content.prefs.columnPrefs;
		// Scenes are always sorted here; unlike the prestop list there is no option to keep board
		// order.
		Collections.sort(scenes, SceneUtils::compareScenes);

		if (scOvPrefs.printLegend) {
			// If we should print legend for categories, we must extract the categories
			List<CategoryColumn> catsWithLegend = new ArrayList<>();
			for (CategoryColumn cCol : Iterables.filter(
					DocumentRights.getVisibleColumns(scOvPrefs.printedColumns, fuzDoc),
					CategoryColumn.class)) {
				// Only columns with an entry in categoryPrefs are considered. A category qualifies
				// when its prefix is printed without its name, because the legend is then needed
				// to read the prefixes.
				if (scOvPrefs.categoryPrefs.containsKey(cCol)) {
					if (scOvPrefs.categoryPrefs.get(cCol).printPrefix && !scOvPrefs.categoryPrefs.get(cCol).printName) {
						catsWithLegend.add(cCol);
					}
					// special: roles can be printed in the cast column if selected, this is some weird
					// hard coded logic that needs to be handled separately
					if (cCol == fuzDoc.content.prefs.columnPrefs.rolesCol && scOvPrefs.printCastInLegend) {
						catsWithLegend.add(cCol);
					}
				}
			}
			// Only film objects that the printed scenes actually use, and whose category made the
			// legend list, are passed on, so the legend stays limited to what appears below it.
			Set<FilmObject> selectedFilmObjects = new HashSet<>();
			for (FilmObjectStrip fos : Iterables.filter(scenes, FilmObjectStrip.class)) {
				for (FilmObject fo : fos.filmobjects) {
					if (catsWithLegend.contains(fo.cachedCategoryColumn)) {
						selectedFilmObjects.add(fo);
					}
				}
			}
			LegendPrinter.fillWithLegends(pdfDocument, fuzDoc, catsWithLegend, false, scOvPrefs.printCastInLegend,
					selectedFilmObjects, scOvPrefs);

			// The page break or the spacer paragraph is added only if some legend category was
			// found.
			if (!catsWithLegend.isEmpty()) {
				if (scOvPrefs.pageBreakAfterLegend) {
					pdfDocument.newPage();
				} else {
					pdfDocument.add(new MagicParagraph("  ", scOvPrefs.getNormalFont()));
				}
			}
		}

		addTablesToDoc(scOvPrefs, fuzDoc, pdfDocument, scenes);

		return pdfDocument;
	}
	
	protected List<Scene> getStripsToPrint(ScenesOverviewPrintPrefs scOvPrefs, FuzDocument fuzDocument)
			throws DocumentException {
		NamedBoard board = BoardUtils.getNamedBoard(fuzDocument);

		List<Scene> scenes = new ArrayList<>();
		for (int i = 0; i < board.stripCount(); i++) {
			Strip strip = board.getStrip(i);
			if (strip instanceof Scene) {
				Scene scene = (Scene) strip;
				if (!scOvPrefs.shouldPrintStrip(board, scene)) {
					continue;
				}
				if (board instanceof NormalBoard) {
					NormalBoard normalBoard = (NormalBoard) board;
					// Check for unitboard nr
					if (scOvPrefs.optUnitBoardNrs != null && !scOvPrefs.optUnitBoardNrs.isEmpty()) {
						// A scene with no unit board at its index is kept; only a scene on a unit
						// board that is not selected is skipped.
						UnitBoard ub = BoardUtils.getUnitBoard(normalBoard, i);
						if (ub != null && !scOvPrefs.optUnitBoardNrs.contains(ub.unit))
							continue;
					}
				}
								
				// This check runs last, after the board and unit filters.
				if (scOvPrefs.eventuallySkipStripConditionalPrint(strip)) {
					continue;
				}

				scenes.add(scene);
			}
		}
		
		return scenes;
	}

	private void addTablesToDoc(ScenesOverviewPrintPrefs scenesOverviewPrefs, FuzDocument fuzDoc,
			MagicDocument pdfDocument, List<Scene> scenes) throws DocumentException {
		NamedBoard board = BoardUtils.getNamedBoard(fuzDoc);
		List<MagicTable> magicTableList = new ArrayList<>();

		// The title row is one table that is kept with the next one, so it never ends a page
		// alone; its cells get only a bottom border of 1 and left alignment.
		MagicTable titlesTable = scenesOverviewPrefs.scenesLayout.createTitleRow(pdfw, fuzDoc, scenesOverviewPrefs, null,
				null, false);
		titlesTable.setKeepTogetherWithNext(true);
		titlesTable.itsCells.forEach(cell -> {
			cell.border = new Insets(0, 0, 1, 0);
			cell.hAlign = TextAlignment.LEFT;
		});
		magicTableList.add(titlesTable);

		// Starts at true, so the first scene table is shaded and the shading then alternates table
		// by table.
		boolean zebra = true;
		for (Scene scene : scenes) {
			// The strip's position on the board goes into ItemPrintInfo together with the scene.
			int stripIndex = board.indexOf(scene);
			MagicTable magicTable = scenesOverviewPrefs.scenesLayout.createMagicTable(pdfw, fuzDoc,
					scenesOverviewPrefs, new ItemPrintInfo<>(scene, stripIndex, board, null),
					zebra ? ZEBRA_BACKGROUND : null, null, scenesOverviewPrefs.truncateContent);
			zebra = !zebra;
			magicTableList.add(magicTable);
		}

		for (MagicTable table : magicTableList) {
			// truncateContent drives two things: it asks the layout to truncate content and it
			// fixes each table's height, so scene tables keep a uniform size.
			table.setFixedHeight(scenesOverviewPrefs.truncateContent);
			table.setAvoidPageBreakInsideRows(true);
			table.setAvoidPageBreakInsideTable(true);
			table.setWidth(100);
			pdfDocument.add(table);
		}
	}

	/**
	 * Puts tables in the rows of a single-column table for easy control over page splitting and spacing between them.
	 * 
	 * @param tables the tables to put into the rows
	 * @param allowRowSplit if false, all rows will be protected from page splitting
	 * @param betweenRowInsets border of each row cell
	 * @param fixedHeight passed on to each inner table
	 * @return the table holding the given tables
	 */
	public static MagicTable putTablesInRowsOfOtherTable(List<MagicTable> tables, boolean allowRowSplit,
			Insets betweenRowInsets, boolean fixedHeight, PrintPrefs printPrefs) {
		// One column at width 100 holds each given table in its own row, with zero padding so only
		// the row border insets space them.
		MagicTable tableOfTables = new MagicTable(new float[] { 100 }, printPrefs.getNormalFont());
		tableOfTables.setWidth(100);
		tableOfTables.setAvoidPageBreakInsideRows(!allowRowSplit);
		tableOfTables.setCellPadding(0);
		for (MagicTable t : tables) {
			MagicCell cell = new MagicCell();
			// Each cell gets its own copy of the insets, so changing one cell's border does not
			// affect the others or the caller's object.
			cell.border = (Insets) betweenRowInsets.clone();
			// The given tables themselves are modified here, losing their outer borders and taking
			// the fixedHeight setting.
			t.setAvoidOuterBorders(true);
			t.setFixedHeight(fixedHeight);
			cell.addParagraph(new MagicParagraph(t));
			tableOfTables.add(cell);
		}
		return tableOfTables;
	}

}
