/*
 * Builds a shooting-period report into a MagicDocument, one category column at a time, as chosen
 * by the print prefs. For each chosen column, getTablesForCategory collects the category's items
 * and looks up each film object's shooting dates on the current board. When comparison is on, it
 * also looks them up on the comparison board, then lays the result out in tables made by
 * createTable. The same prefs object is read throughout and sets the column count, scene lists,
 * blocking times, notes and page breaks. fillDocument then adds the returned tables in column
 * order and inserts page breaks between categories or after every table.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ShootingPeriodsPrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.InfoFormatter;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.rest.messages.Messages;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class ShootingPeriodsPrinter extends Printer {

	@Override
	public MagicDocument fillDocument(MagicDocument itsMagicDocument, FuzDocument itsDocument, PrintPrefs itsPrefs, PrintDestination itsPrintDest) throws DocumentException {
		ShootingPeriodsPrintPrefs si = (ShootingPeriodsPrintPrefs)itsPrefs;
		if (BoardUtils.getBoard(itsDocument)==null) return itsMagicDocument;

		boolean hadTables = false;
		for (CategoryColumn cat : ColumnOperations.getCategoryColumns((DocumentData) itsDocument) ) {
			// In selection mode a column is printed only when some selected item's cached column
			// is this exact instance (an identity check). Otherwise membership in printedColumns
			// decides.
			if(si.isSelectionPrintMode()) {
				boolean ok = si.getSelectionPrintItems().stream().noneMatch(i -> i.cachedCategoryColumn==cat);
				if(ok) continue;
			}
			else {
				if (!si.printedColumns.contains(cat)) continue;
			}
			List<MagicTable> tables = getTablesForCategory(itsDocument, cat, si);

			// With pageBreak off, categories are still separated by a new page, but only once an
			// earlier category produced a table and this one has tables too. With pageBreak on,
			// the break after each table already separates them.
			if(hadTables && !tables.isEmpty() && !si.pageBreak) itsMagicDocument.newPage();

			for (MagicTable table : tables) {
				itsMagicDocument.add(table);
				hadTables=true;
				// page break after each table
				if(si.pageBreak){
					itsMagicDocument.newPage();
				}
			}
		}

		return itsMagicDocument;
	}

	private MagicTable createTable(FuzDocument itsDocument, CategoryColumn c,
			ShootingPeriodsPrintPrefs si) {
		// The two flags set the column count: scenes plus comparison gives three columns
		// (35/35/30), one flag alone gives two (50/50), and neither gives one full-width column.
		// The length of this array is what getTablesForCategory uses for spans and filler cells.
		boolean hasComparison = si.doComparison(itsDocument);
		float widths[] = null;
		if(si.printScenes){
			if(hasComparison) {
				widths = new float[] { 35f, 35f, 30f };
			} else {
				widths = new float[] { 50f, 50f };
			}
		} else {
			if (hasComparison) {
				widths = new float[] { 50f, 50f };
			} else {
				widths = new float[] { 100f };
			}
		}

		MagicTable table = new MagicTable(widths, si.getNormalFont());
		table.setWidth(100);
		table.setCellPadding(6);
		table.setAvoidPageBreakInsideRows(true);
		table.setAvoidPageBreakInsideTable(true);
		return table;
	}


	protected List<MagicTable> getTablesForCategory(FuzDocument itsDocument, CategoryColumn cat,
			ShootingPeriodsPrintPrefs itsPrefs)
					throws BadElementException, DocumentException {

		boolean hasComparison = itsPrefs.doComparison(itsDocument);

		List<CategoryItem> itsItems = PrintListCreator.createList(cat.cat,
				itsPrefs.printFolders.contains(cat),
				itsPrefs.isSelectionPrintMode() ? itsPrefs.getSelectionPrintItems() : null,
						itsPrefs, BoardUtils.getBoardList(itsDocument));

		// Both maps are keyed by film object. Each value is the sorted set of shooting dates for
		// that single object, on the document's board or on prefs.boardToCompare respectively.
		Map<FilmObject, SortedSet> itsBoardComparision = new HashMap<>();
		Map<FilmObject, SortedSet> itsBoardMap = new HashMap<>();
		
		NormalBoard board = BoardUtils.getBoard(itsDocument);

		for (CategoryItem ci : itsItems) {
			// Folders and any other non-film items get no shooting dates.
			if (!(ci instanceof FilmObject)) continue;
			FilmObject fo = (FilmObject) ci;
			itsBoardMap.put(fo, InfoFormatter.getShootingDates(Arrays.asList(fo),
					board, itsDocument.content.prefs.timeZone, true, true));
			if (hasComparison)
				itsBoardComparision.put(
						fo,
						InfoFormatter.getShootingDates(Arrays.asList(fo),
								itsPrefs.boardToCompare, itsDocument.content.prefs.timeZone, true, true));
		}

		if (hasComparison) {
			// Items whose current and comparison date sets are equal are dropped from itsItems, so
			// only items with changed dates are printed.
			if (itsPrefs.printOnlyChangedItems) {
				for (FilmObject fo : itsBoardMap.keySet()) {
					if (itsBoardMap.get(fo).equals(itsBoardComparision.get(fo))) itsItems.remove(fo);
				}
			}
		}

		// If every remaining item is a Folder, for example because all their film objects were
		// dropped as unchanged, the list is cleared so the empty-category message is printed
		// instead of bare folder headers.
		if(CollectionUtils2.isAllInstancesOf(itsItems, Folder.class)) {
			itsItems.clear();
		}

		List<MagicTable> retval = new ArrayList<MagicTable>();
		// The empty case is a single table with one message cell whose colSpan grows by one per
		// extra column, e.g. 3 with both comparison and scenes. One blank cell per extra column
		// follows it.
		if (itsItems.isEmpty()) {
			MagicTable table = createTable(itsDocument, cat, itsPrefs);

			MagicCell cell = new MagicCell(new MagicParagraph(Messages.translate("KeineElemente"),
					itsPrefs.getNormalFont()));
			if(hasComparison) {
				cell.colSpan++;
			}
			if(itsPrefs.printScenes) {
				++cell.colSpan;
			}
			table.add(cell);

			if(hasComparison)
				table.add(new MagicCell(new MagicParagraph(" ", itsPrefs.getNormalFont())));

			if(itsPrefs.printScenes)
				table.add(new MagicCell(new MagicParagraph(" ", itsPrefs.getNormalFont())));
			retval.add(table);
		} else {

			MagicTable table = createTable(itsDocument, cat, itsPrefs);
			// The uppercase category heading is added only when pageBreak is off, and it sits in
			// the same table as the first item that follows.
			if(!itsPrefs.pageBreak) {
				MagicCell cell = new MagicCell(new MagicParagraph(cat.getName().toUpperCase(), itsPrefs.getBiggerFont()));
				if(hasComparison) {
					cell.colSpan++;
				}
				if(itsPrefs.printScenes) {
					++cell.colSpan;
				}
				table.add(cell);

				if(hasComparison)
					table.add(new MagicCell(new MagicParagraph(" ", itsPrefs.getNormalFont())));

				if(itsPrefs.printScenes)
					table.add(new MagicCell(new MagicParagraph(" ", itsPrefs.getNormalFont())));
			}
			for (CategoryItem ci : itsItems) {
				// table is set to null after each film object, so every film object gets its own
				// table. A folder header goes into the table of the film object after it.
				if (table == null) {
					table = createTable(itsDocument, cat, itsPrefs);
				}
				if (ci instanceof Folder) {
					if(!itsPrefs.pageBreak) {
						Folder f = (Folder) ci;

						// The folder header appears only if folders are printed for this column
						// and the folder shares at least one object with the printed items.
						if (itsPrefs.printFolders.contains(cat)
								&& CollectionUtils2.intersects(f.fos, itsItems)) {
							MagicCell mc = new MagicCell(new MagicParagraph(f.name.toUpperCase(),
									itsPrefs.getBoldFont()));
							mc.border = new Insets(1, 0, 0, 0);
							// The header spans all columns but one and is followed by one filler
							// cell per column after the first.
							mc.colSpan = table.itsWidths.length - 1;
							mc.background = new Color(240, 240, 240);
							table.add(mc);

							for (int i = 1; i < table.itsWidths.length; i++) {
								table.add(new MagicCell(new MagicParagraph(" ", itsPrefs.getNormalFont())));
							}
						}
					}
				} else {
					FilmObject fo = (FilmObject) ci;

					SortedSet itsComparison = null;
					SortedSet itsCurrentShootings = itsBoardMap.get(fo);

					String title = CategoryActions2.getItemLabel(fo,
							itsPrefs.printPrefixes.contains(cat));

					if (itsPrefs.printedC1.contains(cat) && fo.c1 != null) {
						title += " (" + ContactFormatter.formatContact(fo.c1) + ")";
					}

					// The title gets the signed difference in date counts. For example, 5
					// comparison dates against 3 current ones appends " ( -2)"; equal counts add
					// nothing.
					if (hasComparison) {
						itsComparison = itsBoardComparision.get(fo);
						if(itsComparison.size() > itsCurrentShootings.size()) {
							title += " ( -"+ (itsComparison.size()-itsCurrentShootings.size()) + ")";
						}else if(itsComparison.size() < itsCurrentShootings.size()){
							title += " ( +"+ (itsCurrentShootings.size()-itsComparison.size()) + ")";
						}
					}

					MagicCell cell = new MagicCell(new MagicParagraph(title, itsPrefs.getBoldFont()));
					cell.border = new Insets(1, 0, 0, 0);

					cell.colSpan = table.itsWidths.length - 1;

					table.add(cell);

					for (int i = 1; i < table.itsWidths.length; i++) {
						table.add(new MagicCell(new MagicParagraph(" ", itsPrefs.getNormalFont())));
					}

					MagicParagraph mcPara = new MagicParagraph();

					if (hasComparison)
						mcPara.add(new MagicPhrase(Messages.translate("Aktuell")+":\n", itsPrefs.getNormalFont()));

					mcPara.add(new MagicPhrase(MessageFormat.format(Messages.translate("_XDrehtage"),itsCurrentShootings.size()) + ":\n",itsPrefs.getNormalFont()));

					// The current dates come from InfoFormatter as an HTML-formatted string,
					// rendered here in the mono font. The comparison column below uses the italic
					// mono font.
					mcPara.add(MagicPhrase.ofHTMLFormattedString(InfoFormatter.formatShootingDates(
							itsCurrentShootings,
							itsDocument.content.prefs.timeZone,
							itsPrefs.groupDates,
							itsPrefs.alignShootingDates, 
							true),itsPrefs.getNormalMonoFont(),itsPrefs));
					table.add(new MagicCell(mcPara));
					if (hasComparison) {
						MagicParagraph mc = new MagicParagraph();
						mc.add(new MagicPhrase(Messages.translate("Bisher")+":\n", itsPrefs.getNormalFont()));
						mc.add(new MagicPhrase(MessageFormat.format(Messages.translate("_XDrehtage"),itsComparison.size()) + ":\n",itsPrefs.getNormalFont()));

						mc.add(MagicPhrase.ofHTMLFormattedString(
								InfoFormatter.formatShootingDates(
										itsComparison, 
										itsDocument.content.prefs.timeZone,
										itsPrefs.groupDates, 
										itsPrefs.alignShootingDates,
										true),itsPrefs.getItalicMonoFont(),itsPrefs));

						table.add(new MagicCell(mc));
					}

					if(itsPrefs.printScenes){
						// Scenes are looked up on the current board only.
						List<Scene>scenes = CategoryActions2.getScenes(itsDocument, Arrays.asList(board), Arrays.asList(fo), itsPrefs.orderScenes, false);

						StringBuilder scenesSb = new StringBuilder();
						if(!scenes.isEmpty()){
							scenesSb.append(Messages.translate("Bilder")).append(" (").append(scenes.size()).append("):\n");
							for (Scene scene : scenes) {
								// Scenes are joined with ", ", decided by an identity check
								// against the first scene, so only the first one lacks a
								// separator. An empty scene list still adds an empty cell so the
								// row fills its column.
								if(scenes.get(0)!=scene) scenesSb.append(", ");
								scenesSb.append(scene.getEpisodeAndScene(itsDocument,false));
							}
						}
						table.add(new MagicCell(new MagicParagraph(scenesSb.toString(),itsPrefs.getNormalFont())));
					}

					// Blocking times take a row of their own, spanned and padded like the title
					// row.
					if (itsPrefs.blockingTimes) {
						MagicPhrase words = CategoryActions2
								.createBlockingTimesPhrase(itsPrefs,
										CategoryActions2.getBlockingTimes(fo),
										itsDocument.content.prefs.timeZone,
										itsPrefs.alignBlockingTimes,
										itsPrefs.blockingTimesTitles,
										itsPrefs.blockingTimesDescr,
										itsPrefs.alignBlockingTimes);

						cell = new MagicCell(words);
						cell.colSpan = table.itsWidths.length - 1;
						table.add(cell);

						for (int i = 1; i < table.itsWidths.length; i++)
							table.add(new MagicCell(new MagicParagraph(" ", itsPrefs.getNormalFont())));
					}

					for (CategoryTextColumn ntc : DocumentRights.getNoteColumns(cat.notesColumns, itsDocument)) {
						// A notes column is printed only if the prefs select it and the film
						// object holds a non-null, non-empty note for it.
						if (!itsPrefs.printedNotesColumns.contains(ntc)||!fo.notes.containsKey(ntc)) continue;
						String note = fo.notes.get(ntc);
						if(note==null || note.isEmpty()) continue;
						cell = new MagicCell(new MagicParagraph(ntc.getName() + ": " + note, itsPrefs
								.getNormalFont()));
						cell.colSpan = table.itsWidths.length - 1;

						table.add(cell);

						for (int i = 1; i < table.itsWidths.length; i++)
							table.add(new MagicCell(new MagicParagraph(" ", itsPrefs.getNormalFont())));
					}

					// bottom border on the last row of the item
					for (int i = 0; i < table.itsWidths.length; i++) {
						// The last itsWidths.length cells of the table, one per column counted
						// from the end, get their border replaced by a bottom line so the item's
						// final row is underlined.
						MagicCell c = table.itsCells.get(table.itsCells.size() - i - 1);
						c.border = new Insets(0, 0, 1, 0);
					}
					retval.add(table);
					// Resetting table makes the next folder header or film object start a fresh
					// table.
					table = null;
				}

			}
		}
		return retval;
	}

}
