/*
 * Lists scenes whose shooting day or unit differs between the current normal board and the board
 * chosen in the prefs for comparison. decorate gathers the dates of day strips from both boards,
 * limited to the shooting area if the prefs ask for it. For each scene that is not cancelled, it
 * finds the unit board and day break on each board in a SceneChange. Scenes that moved, or are on
 * only one board, are kept when either of their dates is in the gathered set. They are sorted in
 * scene order and printed as a three-column table (scene, old placement, current placement), or as
 * a single translated message when nothing changed.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.prefs.print.ScheduleChangesPrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.settings.Translator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ScheduleChangesPrinter extends BasePrinter {

	@Override
	public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs argPrefs, PrintDestination argDest) throws DocumentException {
		ScheduleChangesPrintPrefs prefs = (ScheduleChangesPrintPrefs) argPrefs;
		NormalBoard currentBoard = BoardCtrl.getNormalBoard(fuzDoc);
		NormalBoard oldBoard = prefs.boardToCompare;
		MainTableColumn moodcol = fuzDoc.content.prefs.columnPrefs.moodColumn;
		MainTableColumn setcol = fuzDoc.content.prefs.columnPrefs.setCol;
		MainTableColumn synopsiscol = fuzDoc.content.prefs.columnPrefs.synopsisColumn;
		// Nothing is printed without both boards, or when the comparison board is the current
		// board itself.
		if (currentBoard == null || oldBoard == null) return doc;
		if (currentBoard == oldBoard) return doc;

		// Create a set of dates to print
		Set<Long> datesToPrint = new TreeSet<>();
		for (int stripIndex = 0; stripIndex < currentBoard.stripCount(); stripIndex++) {
			// With SHOOTING_AREA, only strips between the cached first and last shooting index are
			// used, both ends included.
			if (prefs.printingRange == PrintRange.SHOOTING_AREA && (stripIndex < currentBoard.cachedFirstShootingIndex || stripIndex > currentBoard.cachedLastShootingIndex)) continue;
			Strip strip = currentBoard.getStrip(stripIndex);
			if (strip instanceof VirtualDayStrip) {
				VirtualDayStrip virtualDayBreak = (VirtualDayStrip) strip;
				datesToPrint.add(virtualDayBreak.getDateMidnightUTC());
			}
		}
		for (int stripIndex = 0; stripIndex < oldBoard.stripCount(); stripIndex++) {
			if (prefs.printingRange == PrintRange.SHOOTING_AREA && (stripIndex < oldBoard.cachedFirstShootingIndex || stripIndex > oldBoard.cachedLastShootingIndex)) continue;
			Strip strip = oldBoard.getStrip(stripIndex);
			if (strip instanceof VirtualDayStrip) {
				VirtualDayStrip virtualDayBreak = (VirtualDayStrip) strip;
				datesToPrint.add(virtualDayBreak.getDateMidnightUTC());
			}
		}

		// Check all changed scenes
		List<SceneChange> changes = new ArrayList<>();
		for (Scene scene : fuzDoc.content.scenesList.scenes) {
			if (scene.isCancelled()) continue;

			SceneChange changeInfo = new SceneChange();
			changeInfo.scene = scene;
			changeInfo.currentUnitBoard = BoardCtrl.findUnitBoardContaining(currentBoard, scene);
			if (changeInfo.currentUnitBoard != null) {
				// The scene's day is the day break at or before its strip index on the unit board.
				changeInfo.currentDayBreak = BoardCtrl.getDayBreakAtOrBefore(changeInfo.currentUnitBoard, changeInfo.currentUnitBoard.indexOfStrip(scene));
			}
			changeInfo.oldUnitBoard = BoardCtrl.findUnitBoardContaining(oldBoard, scene);
			if (changeInfo.oldUnitBoard != null) {
				changeInfo.oldDayBreak = BoardCtrl.getDayBreakAtOrBefore(changeInfo.oldUnitBoard, changeInfo.oldUnitBoard.indexOfStrip(scene));
			}

			// A scene is skipped when it is on neither board, or on the same unit and the same
			// date on both. Moving a scene within the same day is therefore not listed.
			if ((changeInfo.currentUnitBoard == null && changeInfo.oldUnitBoard == null)
					|| (changeInfo.currentUnitBoard != null && changeInfo.oldUnitBoard != null
						&& changeInfo.currentUnitBoard.unit == changeInfo.oldUnitBoard.unit
						&& changeInfo.currentDayBreak.cachedDateMidnightUTC == changeInfo.oldDayBreak.cachedDateMidnightUTC)) {
				continue;
			}
			// A scene that moved into or out of the range still counts as long as one of its two
			// dates is a printed date.
			if ((changeInfo.currentUnitBoard != null && datesToPrint.contains(changeInfo.currentDayBreak.cachedDateMidnightUTC))
					|| (changeInfo.oldUnitBoard != null && datesToPrint.contains(changeInfo.oldDayBreak.cachedDateMidnightUTC))) {
				changes.add(changeInfo);
			}
		}
		// Rows follow SceneListUtils.compareScenes on the scenes, not the shooting dates.
		Comparator<SceneChange> sceneComparator = new Comparator<SceneChange>() {
			public int compareChanges(SceneChange o1, SceneChange o2) {
				return SceneListUtils.compareScenes(o1.scene, o2.scene);
			}
			@Override
			public int compare(SceneChange o1, SceneChange o2) {
				return compareChanges(o1, o2);
			}
		};
		changes.sort(sceneComparator);

		// Build output
		if (changes.isEmpty()) {
			doc.add2(new MagicParagraph(Translator.translate("KeineElemente"), prefs.getNormalFont()));
		}
		else {
			// Relative widths: 40 percent for the scene description, 30 each for the old and
			// current placement.
			float[] columns = {40f, 30f, 30f};
			MagicTable t = new MagicTable(columns, prefs.getNormalFont());			
			t.setTableWidth(100);
			t.setCellPadding(3);
			t.setAvoidPageBreakInsideRows(true);
			// The header row is bold: scene, the compared board's placement, then the current
			// board's placement.
			TableCell cx = new TableCell(new MagicParagraph(Translator.translate("Bild"), prefs.getBoldFont()));
			t.addCell(cx);
			cx = new TableCell(new MagicParagraph(Translator.translate("Bisher"), prefs.getBoldFont()));
			t.addCell(cx);
			cx = new TableCell(new MagicParagraph(Translator.translate("Aktuell"), prefs.getBoldFont()));
			t.addCell(cx);

			for (int row = 0; row < changes.size(); row++) {
				SceneChange change = changes.get(row);

				// The description takes the mood, set and synopsis only when those columns are
				// chosen for printing.
				cx = new TableCell(new MagicParagraph(SceneListUtils.describeScene(change.scene,
						true, false,prefs.printedColumns.contains(moodcol),
						prefs.printedColumns.contains(setcol),prefs.printedColumns.contains(synopsiscol),
						fuzDoc), prefs.getNormalFont()));
				// Even rows (0, 2, 4, ...) get greyColor and odd rows no fill, which stripes the
				// table. The same test is applied to all three cells of a row.
				cx.backgroundColor = row % 2 == 0 ? greyColor : null;
				t.addCell(cx);

				MagicParagraph px = new MagicParagraph();
				if (change.oldUnitBoard != null) {
					// The day is shown with weekday, date and breaks, using the document's time
					// zone and unit prefs.
					px.addElement(new MagicPhrase(ShootingDayFormatBuilder.create(change.oldDayBreak,
							fuzDoc.content.prefs.timeZone, fuzDoc.content.prefs.unitPrefs)
							.withWeekday().withDate().withBreaks().format(),
							prefs.getNormalFont()));
					// The unit is named only when the board has more than one unit board. The
					// zero-based unit index is shown plus one, so unit 0 prints as 1.
					if (oldBoard.unitBoards.size() > 1) {
						px.addElement(new MagicPhrase(" - " + Translator.format("_UnitX", change.oldUnitBoard.unit + 1), prefs.getNormalFont()));
					}
				}
				else {
					// A dash marks a scene that is on no unit board of that board.
					px.addElement(new MagicPhrase("-", prefs.getNormalFont()));
				}
				cx = new TableCell(px);
				cx.backgroundColor = row % 2 == 0 ? greyColor : null;
				t.addCell(cx);

				px = new MagicParagraph();
				if (change.currentUnitBoard != null) {
					px.addElement(new MagicPhrase(ShootingDayFormatBuilder.create(change.currentDayBreak,
							fuzDoc.content.prefs.timeZone, fuzDoc.content.prefs.unitPrefs)
							.withWeekday().withDate().withBreaks().format(),
							prefs.getNormalFont()));
					if (currentBoard.unitBoards.size() > 1) {
						px.addElement(new MagicPhrase(" - " + Translator.format("_UnitX", change.currentUnitBoard.unit + 1), prefs.getNormalFont()));
					}
				}
				else {
					px.addElement(new MagicPhrase("-", prefs.getNormalFont()));
				}
				cx = new TableCell(px);
				cx.backgroundColor = row % 2 == 0 ? greyColor : null;
				t.addCell(cx);
			}

			doc.addTable(t);
		}

		
		return doc;
	}
	
	/**
	 * Holds one scene's placement on both boards. A day break stays null when the unit board on
	 * its side is null.
	 */
	class SceneChange {
		Scene scene;
		UnitBoard currentUnitBoard;
		UnitBoard oldUnitBoard;
		DayBreak oldDayBreak;
		DayBreak currentDayBreak;
	}

}
