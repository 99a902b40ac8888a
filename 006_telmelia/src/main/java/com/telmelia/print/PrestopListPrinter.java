/*
 * Builds the prestop list, a table of the named board's scenes with each scene's prestop value and
 * a total row, for either a PDF or an Excel file. fillDocument first filters the board's strips
 * into scenesToPrint and sums their prestop values, then optionally sorts them. It derives the
 * column widths from which optional columns (mood, set, synopsis) are printed. The same column
 * choices drive the header row, every scene row and the total row, so the three must stay in step.
 * The finished table goes into the document, inside a two-column layout when it has no wide column
 * and the target is not Excel.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.print.PrestopListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.SceneUtils;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CountableFormatter;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicMultiColumn;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.google.common.base.Strings;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.tools.CollectionUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class PrestopListPrinter extends Printer {

	@Override
	public MagicDocument fillDocument(MagicDocument pdfDocument, FuzDocument doc, PrintPrefs allPrefs,
			PrintDestination printDestination) throws DocumentException {
		// The caller must pass PrestopListPrintPrefs; any other PrintPrefs type makes this cast
		// throw ClassCastException.
		PrestopListPrintPrefs prestopListPrefs = (PrestopListPrintPrefs) allPrefs;
		// Without a named board nothing is printed and the document is returned unchanged.
		NamedBoard board = BoardUtils.getNamedBoard(doc);
		if (board == null)
			return pdfDocument;

		CountableColumn prestopCtbl = doc.content.prefs.columnPrefs.prestopCtbl;
		int sumPrestop = 0;

		List<Scene> scenesToPrint = new ArrayList<>();
		// The loop runs by index because the index i is compared with the board's cached shooting
		// range below.
		for (int i = 0; i < board.stripCount(); i++) {
			Strip strip = board.getStrip(i);
			if (strip instanceof Scene) {
				if (prestopListPrefs.shouldPrintStrip(board, strip)) {
					Scene scene = (Scene) strip;
					// Cancelled scenes are dropped before any other filter, so they appear neither
					// as rows nor in sumPrestop.
					if (scene.isCancelled()) {
						continue; // don't count cancelled scenes
					}
					if (board instanceof NormalBoard) {
						NormalBoard normalBoard = (NormalBoard) board;
						if (prestopListPrefs.printingRange == PrintRange.SHOOTING_AREA) {
							// The range is inclusive at both ends: with first index 3 and last
							// index 10, strips at 2 and 11 are skipped and those at 3 and 10 are
							// kept.
							if (i < normalBoard.cachedFirstShootingIndex || i > normalBoard.cachedLastShootingIndex)
								continue;
						}
						// A null or empty unit set means no unit filtering at all.
						if (prestopListPrefs.optUnitBoardNrs != null && !prestopListPrefs.optUnitBoardNrs.isEmpty()) {
							boolean found = false;
							for (UnitBoard ub : normalBoard.unitBoards) {
								// A scene is kept if any unit board whose unit is selected holds
								// it among its strips; a scene in no selected unit board is
								// skipped.
								if (prestopListPrefs.optUnitBoardNrs.contains(ub.unit) && ub.strips.contains(scene)) {
									found = true;
									break;
								}
							}
							if (!found)
								continue;
						}
					}
					scenesToPrint.add(scene);
					// Only scenes that passed every filter are summed, so the total matches the
					// printed rows.
					sumPrestop += scene.getCountableValue(prestopCtbl);
				}
			}
		}

		// Sorting happens after summing, so it changes only the row order, never the total.
		if (prestopListPrefs.orderChronologically)
			Collections.sort(scenesToPrint, SceneUtils::compareScenes);

		ColumnPrefs colsPrefs = doc.content.prefs.columnPrefs;
		List<Float> widthsList = new ArrayList<Float>();
		widthsList.add(10f); // scene number
		if (prestopListPrefs.printedColumns.contains(colsPrefs.moodColumn))
			widthsList.add(10f);

		// Stays true only when neither the set nor the synopsis column is printed, i.e. when the
		// table has only narrow columns and can fit into a two-column page layout.
		boolean needsMultiCol = true;
		if (prestopListPrefs.printedColumns.contains(colsPrefs.setCol)) {
			// Excel gets raw widths of 100 for wide text columns, while the PDF uses 30 or 35,
			// which are then rescaled together with the others.
			if (printDestination.excelFile)
				widthsList.add(100f);
			else
				widthsList.add(30f);
			needsMultiCol = false;
		}
		if (prestopListPrefs.printedColumns.contains(colsPrefs.synopsisColumn)) {
			if (printDestination.excelFile)
				widthsList.add(100f);
			else
				widthsList.add(35f);
			needsMultiCol = false;
		}
		widthsList.add(15f); // prestop
		float[] widths = ArrayUtils.toPrimitive(widthsList.toArray(new Float[widthsList.size()]));

		// Only the PDF widths go through normalizeWidths against 100; for example scene, set and
		// prestop give 10, 30 and 15 before this call.
		if (!printDestination.excelFile)
			widths = CollectionUtils2.normalizeWidths(widths, 100);
		MagicTable t = new MagicTable(widths, prestopListPrefs.getNormalFont());

		t.setHeaderRows(1);

		if (!printDestination.excelFile)
			t.setWidth(100);

		t.setCellPadding(4);
		t.setAvoidPageBreakInsideRows(true);

		/* --- Table header --- */

		// Leftmost column must be the scene number
		MagicCell cell = new MagicCell(
				new MagicParagraph(ColumnOperations.getNameColumn(doc).getName(), prestopListPrefs.getBoldFont()));
		cell.hAlign = TextAlignment.LEFT;
		cell.vAlign = TextAlignment.MIDDLE;
		t.add(cell);

		if (prestopListPrefs.printedColumns.contains(colsPrefs.moodColumn)) {
			cell = new MagicCell(new MagicParagraph(ColumnOperations.getMoodColumn(doc).getName(), prestopListPrefs.getBoldFont()));
			cell.hAlign = TextAlignment.LEFT;
			cell.vAlign = TextAlignment.MIDDLE;
			t.add(cell);
		}

		if (prestopListPrefs.printedColumns.contains(colsPrefs.setCol)) {
			cell = new MagicCell(new MagicParagraph(Messages.get("Motiv"), prestopListPrefs.getBoldFont()));
			cell.hAlign = TextAlignment.LEFT;
			cell.vAlign = TextAlignment.MIDDLE;
			t.add(cell);
		}

		if (prestopListPrefs.printedColumns.contains(colsPrefs.synopsisColumn)) {
			cell = new MagicCell(new MagicParagraph(ColumnOperations.getSynopsisColumn(doc).getName(), prestopListPrefs.getBoldFont()));
			cell.hAlign = TextAlignment.LEFT;
			cell.vAlign = TextAlignment.MIDDLE;
			t.add(cell);
		}

		MagicParagraph par = new MagicParagraph(prestopCtbl.getName(), prestopListPrefs.getBoldFont());
		par.setAlignment(MagicParagraph.Alignment.RIGHT);
		cell = new MagicCell(par);
		cell.hAlign = TextAlignment.RIGHT;
		cell.vAlign = TextAlignment.MIDDLE;
		t.add(cell);

		/* --- Scenes --- */
		for (int i = 0; i < scenesToPrint.size(); i++) {
			Scene scene = scenesToPrint.get(i);

			// Even-indexed rows (0, 2, 4, ...) get the zebra background, so the first scene row is
			// shaded; every cell of a row repeats this test so the whole row matches.
			cell = new MagicCell(new MagicParagraph(scene.getEpisodeAndScene(doc, false), prestopListPrefs.getNormalFont()));
			if (i % 2 == 0)
				cell.background = ZEBRA_BACKGROUND;
			t.add(cell);

			// Reset for each row, so a mood column hidden from the current user prints an empty
			// cell.
			String cellContent = "";
			if (prestopListPrefs.printedColumns.contains(colsPrefs.moodColumn)) {
				if (doc.content.prefs.columnPrefs.moodColumn.itemVisibleForCurrentUser(doc)) {
					cellContent = scene.getMoodValue(doc);
				}
				cell = new MagicCell(new MagicParagraph(cellContent, prestopListPrefs.getNormalFont()));
				if (i % 2 == 0)
					cell.background = ZEBRA_BACKGROUND;
				t.add(cell);
			}

			if (prestopListPrefs.printedColumns.contains(colsPrefs.setCol)) {
				List<FilmObject> objs = CategoryActions2.getFilmObjectsForCategory(scene, colsPrefs.setCol.cat);
				// A name is printed only for exactly one film object in a visible column; zero
				// objects, several objects or a hidden column all give a blank cell.
				if (objs.size() == 1 && ColumnOperations.getCategoryColumn(doc, colsPrefs.setCol.cat).itemVisibleForCurrentUser(doc)) {
					cellContent = objs.get(0).name;
				} else {
					cellContent = "\u00a0";
				}
				cell = new MagicCell(new MagicParagraph(cellContent, prestopListPrefs.getNormalFont()));
				if (i % 2 == 0)
					cell.background = ZEBRA_BACKGROUND;
				t.add(cell);
			}
			if (prestopListPrefs.printedColumns.contains(colsPrefs.synopsisColumn)) {
				cellContent = Strings.nullToEmpty(scene.textCols.get(doc.content.prefs.columnPrefs.synopsisColumn));
				cell = new MagicCell(new MagicParagraph(cellContent, prestopListPrefs.getNormalFont()));
				if (i % 2 == 0)
					cell.background = ZEBRA_BACKGROUND;
				t.add(cell);
			}

			// The same raw value feeds both outputs: the PDF shows it formatted by the column
			// type, and Excel receives it as a number shown with the mm:ss format.
			int prest = scene.getCountableValue(prestopCtbl);
			cellContent = CountableFormatter.format(prest, prestopCtbl.prefs.columnType);
			if (!printDestination.excelFile) {
				par = new MagicParagraph(cellContent, prestopListPrefs.getNormalFont());
				par.setAlignment(MagicParagraph.Alignment.RIGHT);
			}
			cell = new MagicCell(par);
			cell.formatForExcelDateOrNumber = "mm:ss";
			// Excel stores times as fractions of a day
			cell.excelContent = new Double(prest * 1.1574074074074073e-05);
			cell.hAlign = TextAlignment.RIGHT;
			if (i % 2 == 0)
				cell.background = ZEBRA_BACKGROUND;
			t.add(cell);
		}

		/* --- Total time --- */
		par = new MagicParagraph(Messages.get("Gesamt") + ":", prestopListPrefs.getBoldFont());
		par.setAlignment(MagicParagraph.Alignment.RIGHT);
		cell = new MagicCell(par);
		cell.hAlign = TextAlignment.RIGHT;
		cell.colSpan = widthsList.size() - 2;
		t.add(cell);
		for (int i = 0; i < widthsList.size() - 2; i++)
			t.add(new MagicCell());

		par = new MagicParagraph(CountableFormatter.format(sumPrestop, prestopCtbl.prefs.columnType),
				prestopListPrefs.getUnderlinedFont());
		par.setAlignment(MagicParagraph.Alignment.RIGHT);
		// The PDF shows the precomputed sumPrestop, while Excel gets a SUM formula over the
		// prestop column, so the total follows later edits in the spreadsheet.
		if (!printDestination.excelFile) {
			cell = new MagicCell(par);
		} else {
			cell = new MagicCell();
			cell.setExcelFormatString("mm:ss");
			// The prestop column is the last one, and data starts on row 2 under the header row;
			// with 4 columns and 5 scenes this gives D2 and D6, i.e. Sum(D2:D6).
			String cb = (char) ('A' + widthsList.size() - 1) + "2";
			String ce = (char) ('A' + widthsList.size() - 1) + "" + (scenesToPrint.size() + 1);
			cell.setExcelFormula("Sum(" + cb + ":" + ce + ")");
		}
		cell.hAlign = TextAlignment.RIGHT;
		t.add(cell);

		if (needsMultiCol && !printDestination.excelFile) {
			// Two column layout
			float pageWidth = prestopListPrefs.portraitMode ? prestopListPrefs.paperSize.getLowagieRectangle().getWidth()
					: prestopListPrefs.paperSize.getLowagieRectangle().getHeight();
			MagicMultiColumn mct = new MagicMultiColumn(
					prestopListPrefs.insets.left,
					pageWidth - prestopListPrefs.insets.right,
					10, 240, false);
			mct.addElement(t);
			pdfDocument.add(mct);
		} else {
			pdfDocument.add(t);
		}

		return pdfDocument;
	}

}
