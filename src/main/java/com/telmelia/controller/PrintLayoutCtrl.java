/*
 * Builds the default print layout templates (header, footer, cover, scene, breakdown, break and
 * comment layouts) from a document's column preferences and edition, and carries out the layout
 * editor's edits on such templates. A layout is a list of rows plus a widths array of column
 * percentages; every builder gives each row one TemplateCell per widths entry, with widths that
 * sum to 100. A cell with colspan n covers its own column and the next n, and the cells it covers
 * stay in the row as empty placeholders. The create methods only assemble new objects and execute
 * nothing. Most editing methods first check write rights on the print prefs, change copies taken
 * from an ObjectCopier or Cloner, gather those changes in one BlockAction whose description
 * visibility is limited to the involved rights, and hand it to ManagedDoc.execute.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.BreakdownLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.CContentBoardName;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakLabel;
import com.telmelia.fuzdata.prefs.print.layout.CContentCategoryCountThatDay;
import com.telmelia.fuzdata.prefs.print.layout.CContentColonLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentCommaLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentCommentTitle;
import com.telmelia.fuzdata.prefs.print.layout.CContentCurrentDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentCurrentTime;
import com.telmelia.fuzdata.prefs.print.layout.CContentCustomText;
import com.telmelia.fuzdata.prefs.print.layout.CContentDashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentDayShootingStart;
import com.telmelia.fuzdata.prefs.print.layout.CContentDayShootingStartAndEnd;
import com.telmelia.fuzdata.prefs.print.layout.CContentEmptyLineLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLogo;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfAllRemainingColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentPageNumber;
import com.telmelia.fuzdata.prefs.print.layout.CContentPrintPrefsName;
import com.telmelia.fuzdata.prefs.print.layout.CContentProductionNr;
import com.telmelia.fuzdata.prefs.print.layout.CContentProjectTitle;
import com.telmelia.fuzdata.prefs.print.layout.CContentProjectVersion;
import com.telmelia.fuzdata.prefs.print.layout.CContentSemicolonLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingDayNumber;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingTime;
import com.telmelia.fuzdata.prefs.print.layout.CContentSlashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentSpaceLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.CommentLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.CoverLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.DayBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.FooterLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.HeaderLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.gui.print.layouteditor.table.LayoutCell;
import com.telmelia.gui.print.layouteditor.table.PrintLayoutTable;
import com.telmelia.licensing.LicenseState;
import com.telmelia.rights.DocumentRights;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;

import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.Assert;

/**
 * Holds only static methods and no fields, so every call works on the layouts, rows and cells
 * passed in and on the managed document it is given.
 */
public class PrintLayoutCtrl {

	/**
	 * Asks for a new custom text in a dialog anchored at owner, prefilled with the current text,
	 * and records the change as one undoable block action.
	 */
	public static void editCustomText(ManagedDoc<FuzDocument> mdoc, PrintPrefs prefs, CContentCustomText content, Component owner) {
		String answer = Dialogs.showInput(owner, Translator.translate("CustomText") + ":", content.text);
		// A null answer, taken here as a cancelled dialog, or text equal to the current one ends
		// the method without creating any action.
		if (answer != null && !answer.equals(content.text)) {
			// The new text is set on a copy taken from this ObjectCopier rather than on content
			// itself, and the copier is then passed into the BlockAction that mdoc executes.
			ObjectCopier dm = new ObjectCopier();
			CContentCustomText content_dup = dm.copy(content);
			content_dup.text = answer;
			ActionDescr ad = new ActionDescr("_ElementXAendernImAusdruckX", content.getDisplayName(), prefs.getName2());
			// Only the rights that the content reports for this document limit who sees the action
			// description; the print prefs are not added here, unlike in addContent.
			RightsCtrl.restrictActionVisibility(ad, mdoc, content.getRights(mdoc.getDocument()));
			mdoc.execute(new BlockAction(ad, dm));
		}
	}

	/*
	 * A breakdown layout; the optional special column is printed in the third row.
	 */
	public static BreakdownLayoutTemplate createBreakdownLayoutWithSpecialColumn(FuzDocument doc, CategoryColumn specialColumnOrNull) {

		// Five columns and three rows: row one holds the scene data in five cells, row two the
		// synopsis across the full width, and row three the optional special column.
		BreakdownLayoutTemplate layout = new BreakdownLayoutTemplate();
		TemplateRow row = new TemplateRow();
		ColumnPrefs cp = doc.content.prefs.columnPrefs;

		// cell 1
		TemplateCell cell1 = new TemplateCell();
		// Editions that report isUnits get the episode column and a slash before the id, both
		// bold, so the printed id reads as episode/id.
		if (LicenseState.getEditionOf(doc).isUnits()) {
			CFormattedContent ccx = new CContentOfColumn(cp.episodeColumn, true, false, false);
			ccx.bold = true;
			cell1.contents.add(ccx);
			ccx = new CContentSlashLimiter();
			ccx.bold = true;
			cell1.contents.add(ccx);
		}
		// The id is bold with its font size raised by 2 over the default of a new content, making
		// it the most prominent item in the first cell.
		CFormattedContent cc = new CContentOfColumn(cp.idColumn, true, false, false);
		cc.bold = true;
		cc.fontSize += 2;
		cell1.contents.add(cc);
		// Only tag columns the document lets the user read are added, each preceded by a space
		// separator so they follow the id on the same line.
		for (TagColumn tc : RightsCtrl.filterReadableItems(ColumnActions.getTagColumns(doc), doc)) {
			cell1.contents.add(new CContentSpaceLimiter());
			cc = new CContentOfColumn(tc, false, false, false);
			cell1.contents.add(cc);
		}

		// Prestop, pages and duration each go on their own line, starting below the id line.
		cell1.contents.add(new CContentLineBreakLimiter());
		cell1.contents.add(new CContentOfColumn(cp.prestopCtbl, true, false, false));
		cell1.contents.add(new CContentLineBreakLimiter());
		cell1.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl, true, false, false));
		cell1.contents.add(new CContentLineBreakLimiter());
		cell1.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl, true, false, false));

		// Iterables.filter keeps only CountableColumn instances in column order; a column whose
		// isToggled returns true is skipped, any other gets a line break and its own line.
		for (CountableColumn countcol : com.google.common.collect.Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
			if (countcol.isToggled())
				continue;
			cell1.contents.add(new CContentLineBreakLimiter());
			cell1.contents.add(new CContentOfColumn(countcol, true, false, false));
		}

		// java.awt.Insets takes top, left, bottom, right, so this cell has lines at top, left and
		// right and none at the bottom, where the spanning synopsis row below continues the frame.
		cell1.border = new Insets(1, 1, 0, 1);

		TemplateCell cell2 = new TemplateCell();
		cc = new CContentOfColumn(ColumnActions.getSetColumn(doc), false, false, false);
		cc.upperCase = true;
		cc.bold = true;
		cell2.contents.add(cc);
		cell2.contents.add(new CContentLineBreakLimiter());
		cell2.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.moodColumn, false, false, false));
		cell2.border = new Insets(1, 0, 0, 1);

		// cell3
		TemplateCell cell3 = new TemplateCell();
		// Roles and extras are always shown, one per line; the small roles column is added only
		// when findSmallRolesColumn returns one, so no empty line is printed for a null result.
		cell3.contents.add(new CContentOfCategory(ColumnActions.getRolesColumn(doc), true, true, true, true));
		cell3.contents.add(new CContentLineBreakLimiter());
		cell3.contents.add(new CContentOfCategory(ColumnActions.getExtrasColumn(doc), true, true, true, true));
		CategoryColumn optColumnForSpeakingExtras = ColumnActions.findSmallRolesColumn(doc);
		if (optColumnForSpeakingExtras != null) {
			cell3.contents.add(new CContentLineBreakLimiter());
			cell3.contents.add(new CContentOfCategory(optColumnForSpeakingExtras, true, true, true, true));
		}

		cell3.border = new Insets(1, 0, 0, 1);

		// cell4
		TemplateCell cell4 = new TemplateCell();
		// The remaining-columns content is constructed with the layout it is placed in.
		CContentOfAllRemainingColumns rc = new CContentOfAllRemainingColumns(layout, true, true, true, true);
		cc.upperCase = true;
		cell4.contents.add(rc);
		cell4.border = new Insets(1, 0, 0, 1);

		// scriptday
		TemplateCell cell5 = new TemplateCell();
		cell5.border = new Insets(0, 0, 1, 0);
		cc = new CContentOfColumn(ColumnActions.getScriptDayColumn(doc), true, false, false);
		cc.bold = true;
		cell5.contents.add(cc);
		cell5.border = new Insets(1, 0, 0, 1);

		// second row:
		TemplateCell cell1a = new TemplateCell();
		cell1a.contents.add(new CContentOfColumn(ColumnActions.getSynopsisColumn(doc), false, false, false));
		// Colspan 4 on the first of five cells makes it cover columns 0 to 4, the full width;
		// cells 2a to 5a still have to be added to row2 so that the row keeps one cell per column.
		cell1a.colspan = 4;
		cell1a.border = new Insets(1, 1, 1, 1);

		// The placeholder cells get top and bottom lines only, matching the spanning cell in front
		// of them.
		TemplateCell cell2a = new TemplateCell();
		cell2a.border = new Insets(1, 0, 1, 0);

		TemplateCell cell3a = new TemplateCell();
		cell3a.border = new Insets(1, 0, 1, 0);

		TemplateCell cell4a = new TemplateCell();
		cell4a.border = new Insets(1, 0, 1, 0);

		TemplateCell cell5a = new TemplateCell();
		cell5a.border = new Insets(1, 0, 1, 0);

		// third row
		TemplateCell cell1b = new TemplateCell();
		// The third row is likewise spanned by its first cell; without a special column that cell
		// gets no content and keeps its default border.
		cell1b.colspan = 4;

		if (specialColumnOrNull != null) {
			cell1b.contents.add(new CContentOfCategory(specialColumnOrNull, false, true, true, false));
			cell1b.border = new Insets(0, 1, 1, 1);
		}

		TemplateCell cell2b = new TemplateCell();
		cell2b.border = new Insets(0, 1, 1, 1);

		TemplateCell cell3b = new TemplateCell();
		cell3b.border = new Insets(0, 1, 1, 0);

		TemplateCell cell4b = new TemplateCell();
		cell4b.border = new Insets(0, 1, 1, 0);

		TemplateCell cell5b = new TemplateCell();
		cell5b.border = new Insets(0, 1, 1, 1);

		// add it all together
		row.cells.add(cell1);
		row.cells.add(cell2);
		row.cells.add(cell3);
		row.cells.add(cell4);
		row.cells.add(cell5);

		TemplateRow row2 = new TemplateRow();
		row2.cells.add(cell1a);
		row2.cells.add(cell2a);
		row2.cells.add(cell3a);
		row2.cells.add(cell4a);
		row2.cells.add(cell5a);

		TemplateRow row3 = new TemplateRow();
		// Row three gets a fixed height of 50 even when it is empty, leaving a blank area under
		// the synopsis.
		row3.RowHeight = 50;
		row3.cells.add(cell1b);
		row3.cells.add(cell2b);
		row3.cells.add(cell3b);
		row3.cells.add(cell4b);
		row3.cells.add(cell5b);

		layout.rows.add(row);
		layout.rows.add(row2);
		layout.rows.add(row3);
		// The five widths add up to 17+23+27+22+11 = 100, the total that setColumnWidth,
		// insertColumn and deleteColumn maintain.
		layout.widths = new float[] { 17, 23, 27, 22, 11 };

		return layout;

	}

	/**
	 * Side of a cell, used by setCellBorder to pick the border edge and by getNeighbourCell to
	 * pick the adjacent cell.
	 */
	public static enum CellOrientation {
		LEFT, RIGHT, ABOVE, BELOW;
	}

	/**
	 * Header variant: the logo row comes first, above the text row.
	 */
	public static HeaderLayoutTemplate createHeaderLayout(FuzDocument doc) {
		HeaderLayoutTemplate layout = new HeaderLayoutTemplate();
		buildHeaderFooterRows(layout, true);
		return layout;
	}

	/**
	 * Footer variant: the same two rows as the header, with the text row above the logo row.
	 */
	public static FooterLayoutTemplate createFooterLayout(FuzDocument doc) {
		FooterLayoutTemplate layout = new FooterLayoutTemplate();
		buildHeaderFooterRows(layout, false);
		return layout;

	}

	/**
	 * Adds a logo row and a text row to layout in the order given by logoFirst, sets every
	 * formatted content in the layout to font size 8, and sets the two column widths.
	 */
	private static void buildHeaderFooterRows(TemplateLayout layout, boolean logoFirst) {
		TemplateRow rowA = new TemplateRow();
		TemplateCell cellA0 = new TemplateCell();
		cellA0.contents.add(new CContentLogo(false));
		// Colspan 1 on the first of two cells lets the logo cover both columns; the empty cell
		// added next is its placeholder.
		cellA0.colspan = 1;
		rowA.cells.add(cellA0);
		rowA.cells.add(new TemplateCell());

		TemplateRow rowB = new TemplateRow();
		TemplateCell cellB0 = new TemplateCell();
		// The text line chains prefs name, project title, production number, version and board
		// name with dash separators, then the current date and time separated by a space.
		cellB0.contents.add(new CContentPrintPrefsName());
		cellB0.contents.add(new CContentDashLimiter());
		cellB0.contents.add(new CContentProjectTitle());
		cellB0.contents.add(new CContentDashLimiter());
		cellB0.contents.add(new CContentProductionNr());
		cellB0.contents.add(new CContentDashLimiter());
		cellB0.contents.add(new CContentProjectVersion());
		cellB0.contents.add(new CContentDashLimiter());
		cellB0.contents.add(new CContentBoardName());
		cellB0.contents.add(new CContentDashLimiter());
		cellB0.contents.add(new CContentCurrentDate());
		cellB0.contents.add(new CContentSpaceLimiter());
		cellB0.contents.add(new CContentCurrentTime());
		TemplateCell cellB1 = new TemplateCell();
		// The page number sits in the narrow second column, right-aligned toward the page edge.
		cellB1.hAlign = TextAlignment.RIGHT;
		cellB1.contents.add(new CContentPageNumber());
		rowB.cells.add(cellB0);
		rowB.cells.add(cellB1);

		// The logo row is 1 high and the text row 15.
		rowA.RowHeight = 1;
		rowB.RowHeight = 15;

		if (logoFirst) {
			layout.rows.add(rowA);
			layout.rows.add(rowB);
		} else {
			layout.rows.add(rowB);
			layout.rows.add(rowA);
		}

		// This runs after both rows are added and walks every row of layout, so any row it held
		// before the call is also set to font size 8.
		for (TemplateRow r : layout.rows)
			for (TemplateCell cell : r.cells)
				for (Content c : cell.contents)
					if (c instanceof CFormattedContent) {
						CFormattedContent cf = (CFormattedContent) c;
						cf.fontSize = 8;
					}

		// 92 + 8 = 100 gives the text almost the full width and the page number a narrow strip.
		layout.widths = new float[] { 92, 8 };
	}

	/*
	 * Cover page with the logo and the project details.
	 */
	public static CoverLayoutTemplate createCoverLayout(FuzDocument doc) {
		// A single full-width, borderless cell of height 100 with all entries centred horizontally
		// and vertically.
		CoverLayoutTemplate layout = new CoverLayoutTemplate();
		TemplateRow row = new TemplateRow();
		row.RowHeight = 100;

		TemplateCell cell2 = new TemplateCell();
		cell2.hAlign = TextAlignment.CENTER;
		cell2.vAlign = TextAlignment.MIDDLE;
		cell2.border = new Insets(0, 0, 0, 0);

		cell2.contents.add(new CContentLogo(true));
		// Empty-line separators set the logo and the title apart, while line breaks stack the
		// production number, version and prefs name directly.
		cell2.contents.add(new CContentEmptyLineLimiter());
		CFormattedContent cf = new CContentProjectTitle();
		// Only the project title gets a larger font of 15; the other entries keep their default
		// size.
		cf.fontSize = 15;
		cell2.contents.add(cf);
		cell2.contents.add(new CContentEmptyLineLimiter());
		cell2.contents.add(new CContentProductionNr());
		cell2.contents.add(new CContentLineBreakLimiter());
		cell2.contents.add(new CContentProjectVersion());
		cell2.contents.add(new CContentLineBreakLimiter());
		cell2.contents.add(new CContentPrintPrefsName());
		cell2.contents.add(new CContentLineBreakLimiter());
		cell2.contents.add(new CContentLineBreakLimiter());
		// A translated label followed by a colon and a space is placed in front of the current
		// date.
		cell2.contents.add(new CContentCustomText(Translator.translate("Stand") + ": "));
		cell2.contents.add(new CContentCurrentDate());
		cell2.contents.add(new CContentLineBreakLimiter());

		row.cells.add(cell2);

		layout.rows.add(row);
		layout.widths = new float[] { 100 };
		return layout;
	}

	/**
	 * Sets column colIndex to newColWidthPerHundred in every given layout and takes the difference
	 * from the column to its right, so the widths keep their total of 100.
	 */
	public static void setColumnWidth(ManagedDoc<FuzDocument> mdoc, Collection<TemplateLayout> layouts,
			int colIndex, int newColWidthPerHundred, PrintPrefs printPrefs) {

		// The right neighbour absorbs the change, so the last column has none and is left as is;
		// the index is checked against the first layout only, and layouts must not be empty or
		// iterator().next() throws NoSuchElementException.
		if (colIndex == layouts.iterator().next().widths.length - 1) {
			// last column cannot be manually adjusted.
			return;
		}

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		ObjectCopier dm = new ObjectCopier();

		// Example with widths {17,23,27,22,11}, colIndex 1 and new width 30: diff = 30 - 23 = 7,
		// the copy becomes {17,30,20,22,11}, and the sum is 100, so no correction is needed.
		for (TemplateLayout layout : layouts) {
			TemplateLayout layout_dup = dm.copy(layout);
			layout_dup.widths[colIndex] = newColWidthPerHundred;
			float diff = newColWidthPerHundred - layout.widths[colIndex];
			layout_dup.widths[colIndex + 1] -= diff;
			//check sum
			int totalSum = 0;
			// Adding a float to an int with += truncates after each step, so fractional widths can
			// make the sum come out below 100.
			for (float amount : layout_dup.widths) {
				totalSum += amount;
			}
			// Any gap between the sum and 100 is added to or taken from the resized column itself,
			// not its neighbour.
			if (totalSum > 100) {
				layout_dup.widths[colIndex] -= (totalSum - 100);
			} else if (totalSum < 100) {
				layout_dup.widths[colIndex] += (100 - totalSum);
			}

			// nothing changed
			if (Arrays.equals(layout.widths, layout_dup.widths))
				return;

		}

		// This is reached only when every layout's widths changed; an unchanged layout returns
		// from the whole method earlier, so nothing is executed in that case.
		BlockAction ba = BlockAction.of(dm.getActions(), new ActionDescr("_SpaltenbreitenImlayoutVonAusdruckXVeraendern", printPrefs.getName2()));
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, printPrefs);
		mdoc.execute(ba);
	}

	/**
	 * Sets one row's height on a copy and executes it as a single block action.
	 */
	public static void setRowHeight(ManagedDoc<FuzDocument> mdoc, TemplateRow row, int newRowHeight, PrintPrefs printPrefs) {

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		ObjectCopier dm = new ObjectCopier();
		TemplateRow row_dup = dm.copy(row);

		row_dup.RowHeight = newRowHeight;

		BlockAction ba = BlockAction.of(dm.getActions(), new ActionDescr("_ZeilenhoehenImlayoutVonAusdruckXVeraendern", printPrefs.getName2()));
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, printPrefs);
		mdoc.execute(ba);
	}

	/**
	 * Returns true when the selection is only TemplateCells, more than one, lying in one row and,
	 * counting the columns their spans cover, forming an unbroken run from the first selected
	 * column.
	 */
	public static boolean isContiguousSelection(PrintLayoutTable table) {

		if (com.selrenix.tools.CollectionUtils2.containsOnly(table.getSelection(), TemplateCell.class)) {
			if (table.getSelection().size() > 1) {
				// The row is found from the first selected cell alone; the other cells are checked
				// against it below.
				TemplateRow row = findRowContainingCell(table.getLayouts(), (TemplateCell) table.getSelection().get(0));

				//create list including all columns that belong to the selection
				List<TemplateCell> selCells = new ArrayList<TemplateCell>(table.getSelectedCells());

				for (TemplateCell c : table.getSelectedCells()) {
					// Each selected cell adds itself and every cell its span covers, from its
					// index up to index + colspan inclusive; duplicates in selCells only matter
					// for contains checks, which they do not change.
					for (int i = row.cells.indexOf(c); i <= row.cells.indexOf(c) + c.colspan; i++) {
						selCells.add(row.cells.get(i));
					}
				}
				// Any selected cell outside the row of the first one makes containsAll fail, so
				// the method returns false.
				if (row.cells.containsAll(selCells)) {
					//find first selected cell
					int firstSelIndex = -1;
					for (int i = 0; i < row.cells.size(); i++) {
						if (selCells.contains(row.cells.get(i))) {
							firstSelIndex = i;
							break;
						}
					}

					// The run checked starts at the first covered index and is as long as the
					// number of selected objects. Example: cells [a,b,c,d], a with colspan 1 and c
					// selected: selCells holds a, b and c, first index 0, and subList(0,2) = [a,b]
					// is contained, so true.
					List<TemplateCell> orderedList = row.cells.subList(firstSelIndex, firstSelIndex + table.getSelection().size());
					if (selCells.containsAll(orderedList)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when every selected cell is in the row of the first one and at least one of
	 * them has a colspan above 0; an empty or mixed selection gives false.
	 */
	public static boolean hasMergedCells(PrintLayoutTable table) {
		if (com.selrenix.tools.CollectionUtils2.containsOnly(table.getSelection(), TemplateCell.class) && !table.getSelection().isEmpty()) {
			TemplateRow row = findRowContainingCell(table.getLayouts(), (TemplateCell) table.getSelection().get(0));

			if (row != null && row.cells.containsAll(table.getSelection())) {

				for (Object obj : table.getSelection()) {
					if (((TemplateCell) obj).colspan > 0) {
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * Merges the given cells of one row into the leftmost one: its copy gets a colspan that
	 * reaches the last covered cell and receives the contents of every cell in between, which are
	 * emptied.
	 */
	public static void mergeCells(ManagedDoc<FuzDocument> mdoc, TemplateRow row, Collection<TemplateCell> cells, PrintPrefs printPrefs) {

		// Without write rights on the print prefs nothing happens; cells from another row make the
		// method throw IllegalArgumentException instead.
		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		if (!row.cells.containsAll(cells)) {
			throw new IllegalArgumentException("Can only merge cells from the same row!");
		} else {
			//create list including all columns that belong to the selection
			List<TemplateCell> cellsToMerge = new ArrayList<TemplateCell>(cells);
			for (TemplateCell c1 : cells) {

				// Cells already covered by a selected cell's span join the merge, so merging a
				// spanning cell never leaves part of its old span behind.
				for (int i = row.cells.indexOf(c1); i <= row.cells.indexOf(c1) + c1.colspan; i++) {
					cellsToMerge.add(row.cells.get(i));
				}

			}

			//find first and last cell to merge
			int firstIndex = Integer.MAX_VALUE;
			int lastIndex = -1;

			// lastIndex ends as the largest index present in cellsToMerge. Example: cells
			// [a,b,c,d], a with colspan 1 and c selected: cellsToMerge holds a, b and c, so
			// firstIndex = 0 and lastIndex = 2.
			for (int i = 0; i < row.cells.size(); i++) {
				if (cellsToMerge.contains(row.cells.get(i))) {
					if (i < firstIndex) {
						firstIndex = i;
					}
					if (i + row.cells.get(i).colspan > lastIndex) {
						lastIndex = i;
					}
				}
			}

			TemplateCell firstCell = row.cells.get(firstIndex);
			// With the example above the new colspan is 2 - 0 = 2, so the first cell covers
			// columns 0 to 2.
			int newColSpan = (lastIndex - firstIndex);

			ObjectCopier dm = new ObjectCopier();
			TemplateCell firstcell_dup = dm.copy(firstCell);
			firstcell_dup.colspan = newColSpan;

			//add all cells in between to the first one
			TemplateCell currCell;
			// Cells after the first keep their places in the row as placeholders, so the row still
			// has one cell per column.
			for (int r = firstIndex + 1; r <= lastIndex; r++) {
				currCell = row.cells.get(r);
				// Contents are appended in column order, so text from the left cell comes before
				// text from the right.
				firstcell_dup.contents.addAll(currCell.contents);
				TemplateCell currcell_dup = dm.copy(currCell);
				// Each covered cell copy is reset to colspan 0, no contents and no border, so it
				// neither prints anything nor draws lines inside the merged area.
				currcell_dup.colspan = 0;
				currcell_dup.contents.clear();
				currcell_dup.border = new Insets(0, 0, 0, 0);
			}

			BlockAction ba = BlockAction.of(dm.getActions(), new ActionDescr("_ZellenVeraendernImAusdruckX", printPrefs.getName2()));
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, printPrefs);
			mdoc.execute(ba);

		}

	}

	/**
	 * Sets the colspan of every cell from the first to the last given cell back to 0; the merged
	 * contents stay in the cell that held them and the placeholders remain empty.
	 */
	public static void splitCells(ManagedDoc<FuzDocument> mdoc, TemplateRow row, Collection<TemplateCell> cells, PrintPrefs printPrefs) {

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		if (!row.cells.containsAll(cells)) {
			throw new IllegalArgumentException("Can only merge cells from the same row!");
		} else {

			//find first and last selected cell
			int firstIndex = Integer.MAX_VALUE;
			int lastIndex = -1;
			// Only the given cells are scanned here, not the cells their spans cover, and
			// lastIndex ends as the largest index of a given cell. Example: splitting only a cell
			// at index 0 with colspan 2 resets just that cell to 0.
			for (int i = 0; i < row.cells.size(); i++) {
				if (cells.contains(row.cells.get(i))) {
					if (i < firstIndex) {
						firstIndex = i;
					}
					if (i + row.cells.get(i).colspan > lastIndex) {
						lastIndex = i;
					}
				}
			}

			ObjectCopier dm = new ObjectCopier();

			//reset the colspan of all cells in between
			TemplateCell currCell;
			// Each cell in the range gets a copy with colspan 0, even when its colspan was already
			// 0.
			for (int r = firstIndex; r <= lastIndex; r++) {
				currCell = row.cells.get(r);

				TemplateCell currcell_dup = dm.copy(currCell);
				currcell_dup.colspan = 0;
			}

			BlockAction ba = BlockAction.of(dm.getActions(), new ActionDescr("_ZellenVeraendernImAusdruckX", printPrefs.getName2()));
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, printPrefs);
			mdoc.execute(ba);

		}

	}

	/**
	 * Inserts a copy of argNewContent at insertPos in the cell's contents and, for a column
	 * content, adds that column to the printed columns, all in one block action.
	 */
	public static void addContent(ManagedDoc<FuzDocument> mdoc, TemplateCell templateCell, int insertPos, Content argNewContent, PrintPrefs printPrefs, Component owner) {

		// Write rights are checked with owner passed along, unlike most other editing methods
		// here.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, printPrefs, owner))
			return;

		// If any right attached to the new content cannot read the document, the method returns
		// before anything is built.
		if (argNewContent.getRights(mdoc.getDocument()).stream().anyMatch((item) -> !item.canReadDoc(mdoc)))
			return;

		BlockAction ba = new BlockAction(new ActionDescr("_ElementXHinzufuegenImAusdruckX", argNewContent.getDisplayName(), printPrefs.getName2()));
		// The action description is limited by the print prefs and by every right of the new
		// content together.
		List<DocumentRights> prots = Lists.newArrayList(printPrefs);
		prots.addAll(argNewContent.getRights(mdoc.getDocument()));
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, prots);
		// The inserted object is a copy, so argNewContent itself is never placed in the cell.
		Content newContent = argNewContent.copy();
		newContent.setTemplateForTemplate(false);

		// copy inherited variables from previous content
		if (newContent instanceof CFormattedContent && insertPos > 0) {
			CFormattedContent newFC = (CFormattedContent) newContent;
			Content prevContent = templateCell.contents.get(insertPos - 1);
			if (prevContent instanceof CFormattedContent) {
				CFormattedContent previousFC = (CFormattedContent) prevContent;
				newFC.fontSize = previousFC.fontSize;
				newFC.bold = previousFC.bold;
				newFC.italic = previousFC.italic;
				newFC.underlined = previousFC.underlined;
				newFC.serifFont = previousFC.serifFont;
				newFC.color = previousFC.color;
			}
		}

		// The new content is added to the document before the cell copy that refers to it.
		ba.add(new AddAction(newContent));

		//add column to printed columns
		if (newContent instanceof CContentOfColumn) {
			CContentOfColumn contentOfColumn = (CContentOfColumn) newContent;
			if (!printPrefs.printedColumns.contains(contentOfColumn.column)) {
				PrintPrefs pp_dup = Cloner.deepCopy(printPrefs);
				pp_dup.printedColumns.add(contentOfColumn.column);
				ba.add(new UpdateAction(pp_dup));
			}
		}

		TemplateCell cell_dup = Cloner.deepCopy(templateCell);
		// insertPos must lie between 0 and the current number of contents, or List.add throws
		// IndexOutOfBoundsException.
		cell_dup.contents.add(insertPos, newContent);
		ba.add(new UpdateAction(cell_dup));

		mdoc.execute(ba);

		// For custom text, the edit dialog is queued with invokeLater, so it opens only after
		// execute has returned and the current Swing event is done.
		if (newContent instanceof CContentCustomText)
			SwingUtilities.invokeLater(() -> editCustomText(mdoc, printPrefs, (CContentCustomText) newContent, owner));
	}

	/**
	 * Removes content from the cell by its identifier and deletes the content itself in one block
	 * action; it does not check write rights, which deleteSelectedContent does before calling it.
	 */
	private static void deleteContent(ManagedDoc<FuzDocument> mdoc, TemplateCell templateCell, Content content, PrintPrefs printPrefs) {

		BlockAction ba = new BlockAction(new ActionDescr("_ElementXLoeschenImAusdruckX", content.getDisplayName(), printPrefs.getName2()));
		List<DocumentRights> prots = Lists.newArrayList(printPrefs);
		prots.addAll(content.getRights(mdoc.getDocument()));
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, prots);

		TemplateCell cell_dup = Cloner.deepCopy(templateCell);
		// Matching is by identifier, so the entry in the cell copy is found even when it is not
		// the same object as content.
		CollectionUtils2.removeById(cell_dup.contents, content.getIdentifier());
		ba.add(new UpdateAction(cell_dup));

		// The cell update that drops the reference is added before the DelAction for the content.
		ba.add(new DelAction(content));

		mdoc.execute(ba);
	}

	/**
	 * Acts only when exactly one item is selected and it is a LayoutCell; any other selection is
	 * ignored without notice.
	 */
	public static void deleteSelectedContent(PrintLayoutTable le) {

		List selItems = le.getSelection();
		if (selItems.size() == 1 && selItems.get(0) instanceof LayoutCell) {
			if (!RightsCtrl.isItemWritableIn(le.getDocument(), le.getPrintPrefs()))
				return;
			Content c = ((LayoutCell) selItems.get(0)).content;
			TemplateCell cell = le.getCellOfContent(c);
			// When the table finds no cell holding the content, nothing is deleted.
			if (cell != null)
				deleteContent(le.getDocument(), cell, c, le.getPrintPrefs());
		}
	}

	/**
	 * Moves content from srcCell to destPos in destCell, or with copy set inserts a new copy there
	 * and leaves the source untouched.
	 */
	public static void moveOrCopyContent(ManagedDoc<FuzDocument> mdoc, TemplateCell srcCell, Content content, TemplateCell destCell, int destPos, boolean copy, PrintPrefs printPrefs) {

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		// Copying is refused when any right of the content cannot read the document; moving is not
		// checked this way.
		if (copy && content.getRights(mdoc.getDocument()).stream().anyMatch((item) -> !item.canReadDoc(mdoc)))
			return;

		ObjectCopier dm = new ObjectCopier();

		// When moving, the content is removed from a copy of the source cell by its identifier.
		if (!copy) {
			//remove from source cell
			TemplateCell srcCell_dup = dm.copy(srcCell);
			CollectionUtils2.removeById(srcCell_dup.contents, content.getIdentifier());
		}

		Content content_to_add = content;

		// A copied content is handed to the ObjectCopier through registerNew, as this class does
		// for every newly created object placed into a copied parent.
		if (copy) {
			//in copy mode, create a new copied content
			content_to_add = content.copy();
			dm.registerNew(content_to_add);
		}

		if (!copy) {
			//correct position (index!)
			if (srcCell == destCell && destCell.contents.indexOf(content) < destPos) {
				destPos--;
			}
		}

		//add to dest cell
		TemplateCell destCell_dup = dm.copy(destCell);
		destCell_dup.contents.add(destPos, content_to_add);

		// The action description depends on mode: adding for a copy, moving otherwise; its
		// visibility is limited by the print prefs and the content's rights.
		BlockAction ba = new BlockAction(dm);
		if (copy) {
			ba.description = new ActionDescr("_ElementXHinzufuegenImAusdruckX", content.getDisplayName(), printPrefs.getName2());
		} else {
			ba.description = new ActionDescr("_ElementXVerschiebenImAusdruckX", content.getDisplayName(), printPrefs.getName2());
		}
		List<DocumentRights> prots = Lists.newArrayList(printPrefs);
		prots.addAll(content.getRights(mdoc.getDocument()));
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, prots);
		mdoc.execute(ba);
	}

	/**
	 * One row of two columns: a centred, bold summary of the break label, date, shooting start and
	 * end, prestop, pages and counters, and a right-aligned extras count for the day.
	 */
	public static DayBreakLayoutTemplate createDayBreakLayout(FuzDocument doc) {

		DayBreakLayoutTemplate layout = new DayBreakLayoutTemplate();
		TemplateRow row = new TemplateRow();

		TemplateCell cell1 = new TemplateCell();
		cell1.vAlign = TextAlignment.BOTTOM;
		cell1.contents.add(new CContentBreakLabel());
		cell1.contents.add(new CContentColonLimiter());
		cell1.contents.add(new CContentBreakDate());
		cell1.contents.add(new CContentSpaceLimiter());
		cell1.contents.add(new CContentDayShootingStartAndEnd());
		cell1.contents.add(new CContentDashLimiter());
		// Prestop and pages are separated by commas, and every CountableColumn whose isToggled
		// returns false follows after another comma.
		cell1.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl, true, false, false));
		cell1.contents.add(new CContentCommaLimiter());

		cell1.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl, true, false, false));
		for (CountableColumn countcol : com.google.common.collect.Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
			if (countcol.isToggled())
				continue;
			cell1.contents.add(new CContentCommaLimiter());
			cell1.contents.add(new CContentOfColumn(countcol, true, false, false));
		}

		// These alignments replace the bottom alignment set at the start of the cell.
		cell1.vAlign = TextAlignment.MIDDLE;
		cell1.hAlign = TextAlignment.CENTER;

		// This runs after all entries are added, so every formatted entry of the first cell is
		// bold; entries added after it would not be.
		cell1.contents.stream().filter((c) -> c instanceof CFormattedContent).map((c) -> (CFormattedContent) c).forEach((cf) -> cf.bold = true);

		cell1.border = new Insets(1, 1, 1, 0);

		TemplateCell cell2 = new TemplateCell();
		cell2.hAlign = TextAlignment.RIGHT;
		// printNameIfEmpty is set so the extras entry is printed even when its count is empty.
		CContentCategoryCountThatDay cf = new CContentCategoryCountThatDay(ColumnActions.getExtrasColumn(doc), true);
		cf.printNameIfEmpty = true;
		cell2.contents.add(cf);

		cell2.vAlign = TextAlignment.MIDDLE;
		cell2.border = new Insets(1, 0, 1, 1);

		row.cells.add(cell1);
		row.cells.add(cell2);
		layout.rows.add(row);

		// 80 + 20 = 100: the summary gets four fifths of the width, the extras count one fifth.
		layout.widths = new float[] { 80, 20 };
		return layout;

	}

	/**
	 * Single full-width cell with the break label, date and shooting start only, all bold and
	 * centred, with just a bottom line.
	 */
	public static DayBreakLayoutTemplate createDayStartLayout(FuzDocument doc) {

		DayBreakLayoutTemplate layout = new DayBreakLayoutTemplate();
		TemplateRow row = new TemplateRow();

		TemplateCell cell1 = new TemplateCell();

		cell1.vAlign = TextAlignment.BOTTOM;
		cell1.contents.add(new CContentBreakLabel());
		cell1.contents.add(new CContentColonLimiter());
		cell1.contents.add(new CContentBreakDate());
		cell1.contents.add(new CContentSpaceLimiter());
		cell1.contents.add(new CContentDayShootingStart());

		cell1.vAlign = TextAlignment.MIDDLE;
		cell1.hAlign = TextAlignment.CENTER;

		// Bolding runs after all five entries are added, so all formatted ones among them are
		// bold.
		cell1.contents.stream().filter((c) -> c instanceof CFormattedContent).map((c) -> (CFormattedContent) c).forEach((cf) -> {
			cf.bold = true;
		});

		cell1.border = new Insets(0, 0, 1, 0);

		row.cells.add(cell1);
		layout.rows.add(row);

		layout.widths = new float[] { 100 };
		return layout;

	}

	/**
	 * Like the day break layout without the break date, and without bolding; the extras count
	 * again sits in a right-aligned fifth of the width.
	 */
	public static UnitBreakLayoutTemplate createUnitBreakLayout(FuzDocument doc) {

		UnitBreakLayoutTemplate layout = new UnitBreakLayoutTemplate();
		TemplateRow row = new TemplateRow();
		TemplateCell cell1 = new TemplateCell();
		cell1.contents.add(new CContentBreakLabel());
		cell1.contents.add(new CContentColonLimiter());
		cell1.contents.add(new CContentDayShootingStartAndEnd());
		cell1.contents.add(new CContentDashLimiter());
		cell1.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl, true, false, false));
		cell1.contents.add(new CContentCommaLimiter());

		cell1.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl, true, false, false));
		for (CountableColumn countcol : com.google.common.collect.Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
			if (countcol.isToggled())
				continue;
			cell1.contents.add(new CContentCommaLimiter());
			cell1.contents.add(new CContentOfColumn(countcol, true, false, false));
		}
		cell1.hAlign = TextAlignment.CENTER;
		cell1.vAlign = TextAlignment.MIDDLE;
		cell1.border = new Insets(1, 1, 1, 0);

		TemplateCell cell2 = new TemplateCell();
		cell2.hAlign = TextAlignment.RIGHT;
		cell2.vAlign = TextAlignment.MIDDLE;
		CContentCategoryCountThatDay cf = new CContentCategoryCountThatDay(ColumnActions.getExtrasColumn(doc), true);
		cf.printNameIfEmpty = true;
		cell2.contents.add(cf);
		cell2.border = new Insets(1, 0, 1, 1);

		row.cells.add(cell1);
		row.cells.add(cell2);
		layout.rows.add(row);

		layout.widths = new float[] { 80, 20 };
		return layout;

	}

	/**
	 * Single full-width, fully framed cell with the comment title, a dash and the remaining
	 * columns printed with their names on one line.
	 */
	public static CommentLayoutTemplate createCommentLayout(FuzDocument doc) {
		CommentLayoutTemplate layout = new CommentLayoutTemplate();
		TemplateRow row = new TemplateRow();

		// cell1
		TemplateCell cell1 = new TemplateCell();

		cell1.contents.add(new CContentCommentTitle());
		cell1.contents.add(new CContentDashLimiter());
		// printColumnName labels every printed value with its column, and lineBreakBetweenItems
		// false keeps the items on one line.
		CContentOfAllRemainingColumns rc = new CContentOfAllRemainingColumns();
		rc.printColumnName = true;
		rc.lineBreakBetweenItems = false;

		rc.printColumnName = true;

		cell1.contents.add(rc);
		cell1.vAlign = TextAlignment.MIDDLE;
		cell1.hAlign = TextAlignment.CENTER;

		cell1.border = new Insets(1, 1, 1, 1);

		row.cells.add(cell1);
		layout.rows.add(row);
		layout.widths = layout.widths = new float[] { 100 };

		return layout;
	}

	/**
	 * Same content as createCommentLayout but with only a bottom line.
	 */
	public static CommentLayoutTemplate createCommentLayoutBottomBorder(FuzDocument doc) {
		CommentLayoutTemplate layout = new CommentLayoutTemplate();
		TemplateRow row = new TemplateRow();

		// cell1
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

		cell1.border = new Insets(0, 0, 1, 0);

		row.cells.add(cell1);
		layout.rows.add(row);
		layout.widths = layout.widths = new float[] { 100 };

		return layout;
	}

	/**
	 * Two rows of five columns: scene id, mood, prestop, set and cast on top; script day, pages,
	 * shooting time, synopsis and remaining columns below.
	 */
	public static SceneLayoutTemplate createSceneLayout(FuzDocument doc) {
		ColumnPrefs cp = doc.content.prefs.columnPrefs;

		SceneLayoutTemplate layout = new SceneLayoutTemplate();

		// first row
		TemplateRow row = new TemplateRow();

		// cell1
		TemplateCell cell1 = new TemplateCell();
		// Editions that report isUnits again put the bold episode and a slash before the id.
		if (LicenseState.getEditionOf(doc).isUnits()) {
			CFormattedContent ccx = new CContentOfColumn(cp.episodeColumn, false, false, false);
			ccx.bold = true;
			cell1.contents.add(ccx);
			ccx = new CContentSlashLimiter();
			ccx.bold = true;
			cell1.contents.add(ccx);
		}

		CFormattedContent ccx = new CContentOfColumn(cp.idColumn, false, false, false);
		ccx.bold = true;
		cell1.contents.add(ccx);

		for (TagColumn tc : RightsCtrl.filterReadableItems(ColumnActions.getTagColumns(doc), doc)) {
			// Cancelled tag columns are left out of the scene layouts, unlike the breakdown
			// layouts, which show every readable tag column.
			if (tc.isCancelledColumn)
				continue;
			CContentOfColumn cc = new CContentOfColumn(tc, false, false, false);
			cc.bold = true;

			cell1.contents.add(cc);
		}

		cell1.border = new Insets(1, 1, 0, 0);

		// cell2
		TemplateCell cell2 = new TemplateCell();
		CContentOfColumn cc = new CContentOfColumn(cp.moodColumn, false, false, false);
		cell2.contents.add(cc);
		cell2.border = new Insets(1, 0, 0, 0);

		// cell3
		TemplateCell cell3 = new TemplateCell();
		cc = new CContentOfColumn(cp.prestopCtbl, false, false, false);
		cell3.contents.add(cc);
		cell3.border = new Insets(1, 0, 0, 0);

		// cell4
		TemplateCell cell4 = new TemplateCell();
		cc = new CContentOfColumn(ColumnActions.getSetColumn(doc), false, false, false);
		cc.upperCase = true;
		cell4.contents.add(cc);
		// The set and cast cells are framed left and right, separating them from the narrow value
		// cells before them.
		cell4.border = new Insets(1, 1, 0, 1);

		// cell5
		TemplateCell cell5 = new TemplateCell();
		// Roles, the optional small roles and extras are joined by semicolons; a separator is
		// added only in front of a following entry, so none trails at the end.
		cell5.contents.add(new CContentOfCategory(ColumnActions.getRolesColumn(doc), false, false, false, false));
		cell5.contents.add(new CContentSemicolonLimiter());
		CategoryColumn optColumnForSpeakingExtras = ColumnActions.findSmallRolesColumn(doc);
		if (optColumnForSpeakingExtras != null) {
			cell5.contents.add(new CContentOfCategory(optColumnForSpeakingExtras, false, false, false, false));
			cell5.contents.add(new CContentSemicolonLimiter());
		}
		cell5.contents.add(new CContentOfCategory(ColumnActions.getExtrasColumn(doc), false, false, false, false));
		cell5.border = new Insets(1, 1, 0, 1);

		// add it all together
		row.cells.add(cell1);
		row.cells.add(cell2);
		row.cells.add(cell3);
		row.cells.add(cell4);
		row.cells.add(cell5);
		layout.rows.add(row);

		// second row
		TemplateRow row2 = new TemplateRow();
		// cell1
		TemplateCell cell1a = new TemplateCell();
		cc = new CContentOfColumn(cp.scriptDayColumn, false, false, false);
		cell1a.contents.add(cc);

		// Row two has bottom lines, closing the frame opened by the top lines of row one.
		cell1a.border = new Insets(0, 1, 1, 0);

		// cell2a
		TemplateCell cell2a = new TemplateCell();
		cc = new CContentOfColumn(cp.pagesCtbl, false, false, false);
		cell2a.contents.add(cc);
		cell2a.border = new Insets(0, 0, 1, 0);

		// cell3a
		TemplateCell cell3a = new TemplateCell();
		cell3a.contents.add(new CContentShootingTime());
		cell3a.border = new Insets(0, 0, 1, 0);

		// cell4a
		TemplateCell cell4a = new TemplateCell();
		cc = new CContentOfColumn(cp.synopsisColumn, false, false, false);
		cell4a.contents.add(cc);
		cell4a.border = new Insets(0, 1, 1, 1);

		// cell5a
		TemplateCell cell5a = new TemplateCell();
		CContentOfAllRemainingColumns rc = new CContentOfAllRemainingColumns();
		cell5a.contents.add(rc);
		cell5a.border = new Insets(0, 1, 1, 1);

		// add it all together
		row2.cells.add(cell1a);
		row2.cells.add(cell2a);
		row2.cells.add(cell3a);
		row2.cells.add(cell4a);
		row2.cells.add(cell5a);
		layout.rows.add(row2);

		// 8+10+10+35+37 = 100: synopsis and remaining columns get most of the width.
		layout.widths = new float[] { 8, 10, 10, 35, 37 };

		return layout;
	}

	/**
	 * Two rows of four columns, a shorter variant with the synopsis on top and the countable
	 * columns grouped in one cell of row two.
	 */
	public static SceneLayoutTemplate createSceneShortLayout(FuzDocument doc) {
		ColumnPrefs cp = doc.content.prefs.columnPrefs;

		SceneLayoutTemplate layout = new SceneLayoutTemplate();

		// first row
		TemplateRow row = new TemplateRow();

		// cell1
		TemplateCell cell1 = new TemplateCell();
		if (LicenseState.getEditionOf(doc).isUnits()) {
			CFormattedContent ccx = new CContentOfColumn(cp.episodeColumn, false, false, false);
			ccx.bold = true;
			cell1.contents.add(ccx);
			ccx = new CContentSlashLimiter();
			ccx.bold = true;
			cell1.contents.add(ccx);
		}

		CFormattedContent ccx = new CContentOfColumn(cp.idColumn, false, false, false);
		ccx.bold = true;

		cell1.contents.add(ccx);

		for (TagColumn tc : RightsCtrl.filterReadableItems(ColumnActions.getTagColumns(doc), doc)) {
			if (tc.isCancelledColumn)
				continue;
			CContentOfColumn cc = new CContentOfColumn(tc, false, false, false);
			cc.bold = true;

			cell1.contents.add(cc);
		}

		cell1.border = new Insets(1, 1, 0, 0);

		// cell2
		TemplateCell cell2 = new TemplateCell();

		cell2.contents.add(new CContentShootingTime());
		// The shooting time is right-aligned, next to the set cell that follows.
		cell2.hAlign = TextAlignment.RIGHT;
		cell2.border = new Insets(1, 0, 0, 0);

		// cell4
		TemplateCell cell4 = new TemplateCell();
		CContentOfColumn cc = new CContentOfColumn(ColumnActions.getSetColumn(doc), false, false, false);
		cc.upperCase = true;
		cell4.contents.add(cc);
		cell4.border = new Insets(1, 1, 0, 0);

		// cell5
		TemplateCell cell5 = new TemplateCell();
		cc = new CContentOfColumn(doc.content.prefs.columnPrefs.synopsisColumn, false, false, false);
		// The synopsis, and below the remaining columns, print one size smaller than the other
		// entries.
		cc.fontSize--;
		cell5.contents.add(cc);
		cell5.border = new Insets(1, 1, 1, 1);

		// add it all together
		row.cells.add(cell1);
		row.cells.add(cell2);
		row.cells.add(cell4);
		row.cells.add(cell5);
		layout.rows.add(row);

		// second row
		TemplateRow row2 = new TemplateRow();
		// cell1
		TemplateCell cell1a = new TemplateCell();
		cc = new CContentOfColumn(cp.scriptDayColumn, false, false, false);
		cell1a.contents.add(cc);

		cell1a.border = new Insets(0, 1, 1, 0);

		// cell2a
		TemplateCell cell2a = new TemplateCell();
		cc = new CContentOfColumn(cp.moodColumn, false, false, false);

		cell2a.contents.add(cc);
		cell2a.hAlign = TextAlignment.RIGHT;
		cell2a.border = new Insets(0, 0, 1, 0);

		// cell3a
		TemplateCell cell3a = new TemplateCell();

		// Only readable countable columns are listed; a semicolon is added only when the cell
		// already has content, so none appears before the first.
		for (CountableColumn countcol : RightsCtrl.filterReadableItems(ColumnActions.getCountableColumns(doc), doc)) {
			if (!cell3a.contents.isEmpty())
				cell3a.contents.add(new CContentSemicolonLimiter());

			cell3a.contents.add(new CContentOfColumn(countcol, true, false, false));
		}

		cell3a.border = new Insets(0, 1, 1, 0);

		// cell5a
		TemplateCell cell5a = new TemplateCell();
		CContentOfAllRemainingColumns rc = new CContentOfAllRemainingColumns();
		rc.fontSize--;
		cell5a.contents.add(rc);
		cell5a.border = new Insets(0, 1, 1, 1);

		// add it all together
		row2.cells.add(cell1a);
		row2.cells.add(cell2a);
		row2.cells.add(cell3a);
		row2.cells.add(cell5a);
		layout.rows.add(row2);
		// 9+9+34+48 = 100; the last column holds the synopsis above and the remaining columns
		// below.
		layout.widths = new float[] { 9, 9, 34, 48 };

		return layout;
	}

	/* A single-row scene layout with one cell per column. */
	public static SceneLayoutTemplate createSceneFullLayout(FuzDocument doc) {

		// Ten cells in one row, each fully framed, so the scene prints as a single table line.
		ColumnPrefs cp = doc.content.prefs.columnPrefs;

		SceneLayoutTemplate layout = new SceneLayoutTemplate();

		// row
		TemplateRow row = new TemplateRow();

		// cell1
		TemplateCell cell = new TemplateCell();
		if (LicenseState.getEditionOf(doc).isUnits()) {
			CFormattedContent ccx = new CContentOfColumn(cp.episodeColumn, false, false, false);
			ccx.bold = true;
			cell.contents.add(ccx);
			ccx = new CContentSlashLimiter();
			ccx.bold = true;
			cell.contents.add(ccx);
		}

		CFormattedContent ccx = new CContentOfColumn(cp.idColumn, false, false, false);
		ccx.bold = true;
		cell.contents.add(ccx);

		for (TagColumn tc : RightsCtrl.filterReadableItems(ColumnActions.getTagColumns(doc), doc)) {
			if (tc.isCancelledColumn)
				continue;
			CContentOfColumn cc = new CContentOfColumn(tc, false, false, false);
			cc.bold = true;
			cell.contents.add(cc);
		}

		cell.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell);

		// cell2
		cell = new TemplateCell();
		CContentOfColumn cc = new CContentOfColumn(ColumnActions.getSetColumn(doc), false, false, false);
		cc.upperCase = true;
		cell.contents.add(cc);
		cell.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell);

		// cell3
		cell = new TemplateCell();
		cc = new CContentOfColumn(cp.moodColumn, false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell);

		// cell4
		cell = new TemplateCell();
		cc = new CContentOfColumn(cp.pagesCtbl, false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell);

		// cell5
		cell = new TemplateCell();
		cc = new CContentOfColumn(cp.prestopCtbl, false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell);

		// cell6
		cell = new TemplateCell();
		cc = new CContentOfColumn(cp.durationCtbl, false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell);

		// cell7
		cell = new TemplateCell();
		cc = new CContentOfColumn(cp.synopsisColumn, false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell);

		// cell8
		cell = new TemplateCell();
		CContentOfAllRemainingColumns rc = new CContentOfAllRemainingColumns();
		cell.contents.add(rc);
		cell.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell);

		// cell9
		cell = new TemplateCell();
		cell.contents.add(new CContentOfColumn(cp.scriptDayColumn, false, false, false));
		cell.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell);

		// cell10
		cell = new TemplateCell();
		cell.contents.add(new CContentShootingTime());
		cell.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell);

		layout.rows.add(row);
		// Ten widths for ten cells, adding up to 100, with synopsis (20) and remaining columns
		// (25) the widest.
		layout.widths = new float[] { 7, 17, 6, 5, 5, 5, 20, 25, 3, 7 };

		return layout;
	}

	/* A compact scene layout without cell borders except at the bottom. */
	public static SceneLayoutTemplate createSceneCompactLayout(FuzDocument doc) {
		// Three rows of four columns with no lines except a bottom line under the third row, so
		// scenes are separated only by that line.
		ColumnPrefs cp = doc.content.prefs.columnPrefs;

		SceneLayoutTemplate layout = new SceneLayoutTemplate();

		// first row
		TemplateRow row = new TemplateRow();

		// cell1
		TemplateCell cell1 = new TemplateCell();
		if (LicenseState.getEditionOf(doc).isUnits()) {
			CFormattedContent ccx = new CContentOfColumn(cp.episodeColumn, false, false, false);
			ccx.bold = true;
			cell1.contents.add(ccx);
			ccx = new CContentSlashLimiter();
			ccx.bold = true;
			cell1.contents.add(ccx);
		}

		CFormattedContent ccx = new CContentOfColumn(cp.idColumn, false, false, false);
		ccx.bold = true;
		cell1.contents.add(ccx);

		for (TagColumn tc : RightsCtrl.filterReadableItems(ColumnActions.getTagColumns(doc), doc)) {
			if (tc.isCancelledColumn)
				continue;
			CContentOfColumn cc = new CContentOfColumn(tc, false, false, false);
			cc.bold = true;
			cell1.contents.add(cc);
		}

		cell1.border = new Insets(0, 0, 0, 0);

		// cell2
		TemplateCell cell2 = new TemplateCell();
		CContentOfColumn cc = new CContentOfColumn(cp.moodColumn, false, false, false);
		cell2.contents.add(cc);
		// Bold is set after the entry is added, which works because the cell holds the same
		// object.
		cc.bold = true;
		cell2.border = new Insets(0, 0, 0, 0);

		// cell3
		TemplateCell cell3 = new TemplateCell();
		cc = new CContentOfColumn(ColumnActions.getSetColumn(doc), false, false, false);
		cc.upperCase = true;
		cc.bold = true;
		cell3.contents.add(cc);
		cell3.border = new Insets(0, 0, 0, 0);

		// cell4
		TemplateCell cell4 = new TemplateCell();
		cc = new CContentOfColumn(ColumnActions.getScriptDayColumn(doc), false, false, false);
		cell4.contents.add(cc);
		cell4.hAlign = TextAlignment.RIGHT;
		cell4.border = new Insets(0, 0, 0, 0);

		// add it all together
		row.cells.add(cell1);
		row.cells.add(cell2);
		row.cells.add(cell3);
		row.cells.add(cell4);

		layout.rows.add(row);

		// second row
		TemplateRow row2 = new TemplateRow();
		// cell1
		TemplateCell cell1a = new TemplateCell();
		cell1a.contents.add(new CContentShootingTime());

		cell1a.border = new Insets(0, 0, 0, 0);

		// cell2a
		TemplateCell cell2a = new TemplateCell();
		cell2a.contents.add(new CContentOfColumn(cp.synopsisColumn, false, false, false));
		cell2a.border = new Insets(0, 0, 0, 0);
		// Colspan 1 lets the synopsis cover columns 1 and 2; cell3a stays in the row as its empty
		// placeholder.
		cell2a.colspan = 1;

		// cell3a
		TemplateCell cell3a = new TemplateCell();

		// cell4a
		TemplateCell cell4a = new TemplateCell();
		cc = new CContentOfColumn(cp.prestopCtbl, false, false, false);
		// Prestop is right-aligned in the last column, as pages is in the row below.
		cell4a.hAlign = TextAlignment.RIGHT;
		cell4a.contents.add(cc);

		// add it all together
		row2.cells.add(cell1a);
		row2.cells.add(cell2a);
		row2.cells.add(cell3a);
		row2.cells.add(cell4a);
		layout.rows.add(row2);

		// third row
		TemplateRow row3 = new TemplateRow();
		// cell1
		TemplateCell cell1b = new TemplateCell();
		cell1b.contents.add(new CContentOfColumn(cp.durationCtbl, false, false, false));
		// Only the cells of row three draw a bottom line, closing each scene off.
		cell1b.border = new Insets(0, 0, 1, 0);

		// cell2b
		TemplateCell cell2b = new TemplateCell();
		cell2b.contents.add(new CContentOfAllRemainingColumns(layout, false, false, false, false));
		cell2b.border = new Insets(0, 0, 1, 0);
		// The remaining columns likewise span columns 1 and 2, with cell3b as placeholder.
		cell2b.colspan = 1;

		// cell3b
		TemplateCell cell3b = new TemplateCell();
		cell3b.border = new Insets(0, 0, 1, 0);

		// cell4b
		TemplateCell cell4b = new TemplateCell();
		cc = new CContentOfColumn(cp.pagesCtbl, false, false, false);
		cell4b.hAlign = TextAlignment.RIGHT;
		cell4b.border = new Insets(0, 0, 1, 0);
		cell4b.contents.add(cc);

		// add it all together
		row3.cells.add(cell1b);
		row3.cells.add(cell2b);
		row3.cells.add(cell3b);
		row3.cells.add(cell4b);
		layout.rows.add(row3);

		// 19+21+50+10 = 100, where the spanning cells use 21 + 50 = 71.
		layout.widths = new float[] { 19, 21, 50, 10 };

		return layout;
	}

	/* A single-row scene layout for wide stamps. */
	public static SceneLayoutTemplate createSceneWideLayout(FuzDocument doc) {
		// One borderless row of eleven cells for a wide layout.
		ColumnPrefs cp = doc.content.prefs.columnPrefs;

		SceneLayoutTemplate layout = new SceneLayoutTemplate();

		TemplateRow row = new TemplateRow();

		TemplateCell cell = new TemplateCell();
		if (LicenseState.getEditionOf(doc).isUnits()) {
			CFormattedContent ccx = new CContentOfColumn(cp.episodeColumn, false, false, false);
			ccx.bold = true;
			cell.contents.add(ccx);
			ccx = new CContentSlashLimiter();
			ccx.bold = true;
			cell.contents.add(ccx);
		}

		CFormattedContent ccx = new CContentOfColumn(cp.idColumn, false, false, false);
		ccx.bold = true;

		for (TagColumn tc : RightsCtrl.filterReadableItems(ColumnActions.getTagColumns(doc), doc)) {
			if (tc.isCancelledColumn)
				continue;
			CContentOfColumn cc = new CContentOfColumn(tc, false, false, false);
			cc.bold = true;
			cell.contents.add(cc);
		}

		// The id is appended after the tag contents, so in this layout the id prints after the
		// tags.
		cell.contents.add(ccx);

		row.cells.add(cell);

		cell = new TemplateCell();
		// Shooting day number, then date and time on two lines, then script day and the numeric
		// columns follow as separate cells.
		cell.contents.add(new CContentShootingDayNumber());
		cell.border = new Insets(0, 0, 0, 0);
		row.cells.add(cell);

		cell = new TemplateCell();
		cell.contents.add(new CContentShootingDate());
		cell.contents.add(new CContentLineBreakLimiter());
		cell.contents.add(new CContentShootingTime());
		cell.border = new Insets(0, 0, 0, 0);
		row.cells.add(cell);

		cell = new TemplateCell();
		cell.contents.add(new CContentOfColumn(cp.scriptDayColumn, false, false, false));
		cell.border = new Insets(0, 0, 0, 0);
		row.cells.add(cell);

		cell = new TemplateCell();
		CContentOfColumn cc = new CContentOfColumn(cp.pagesCtbl, false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(0, 0, 0, 0);
		row.cells.add(cell);

		cell = new TemplateCell();
		cc = new CContentOfColumn(cp.prestopCtbl, false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(0, 0, 0, 0);
		row.cells.add(cell);

		cell = new TemplateCell();
		cc = new CContentOfColumn(cp.durationCtbl, false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(0, 0, 0, 0);
		row.cells.add(cell);

		cell = new TemplateCell();
		cc = new CContentOfColumn(cp.moodColumn, false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(0, 0, 0, 0);
		row.cells.add(cell);

		cell = new TemplateCell();
		cc = new CContentOfColumn(ColumnActions.getSetColumn(doc), false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(0, 0, 0, 0);
		row.cells.add(cell);

		cell = new TemplateCell();
		cc = new CContentOfColumn(ColumnActions.getSynopsisColumn(doc), false, false, false);
		cell.contents.add(cc);
		cell.border = new Insets(0, 0, 0, 0);
		row.cells.add(cell);

		cell = new TemplateCell();
		CContentOfAllRemainingColumns rc = new CContentOfAllRemainingColumns(layout, false, false, false, false);
		cell.contents.add(rc);
		cell.border = new Insets(0, 0, 0, 0);
		row.cells.add(cell);

		layout.rows.add(row);

		// Eleven widths for eleven cells, adding up to 100.
		layout.widths = new float[] { 8, 3, 13, 4, 4, 6, 6, 7, 20, 14, 15 };

		return layout;

	}

	/*
	 * Breakdown layout with four columns and three rows.
	 */
	public static BreakdownLayoutTemplate createBreakdownSimpleLayout(FuzDocument doc) {

		// Four columns and three rows: scene data in row one, the synopsis across the full width
		// in row two, and an empty full-width area of height 50 in row three.
		ColumnPrefs cp = doc.content.prefs.columnPrefs;
		BreakdownLayoutTemplate layout = new BreakdownLayoutTemplate();
		TemplateRow row = new TemplateRow();

		TemplateCell cell1 = new TemplateCell();
		cell1.border = new Insets(1, 1, 0, 1);

		// Unlike createBreakdownLayoutWithSpecialColumn, the script day comes first in the first
		// cell, followed by a line break.
		CContentOfColumn cc = new CContentOfColumn(cp.scriptDayColumn, true, false, false);
		cell1.contents.add(cc);
		cell1.contents.add(new CContentLineBreakLimiter());

		// Here episode and slash are also raised by 2, matching the larger id that follows.
		if (LicenseState.getEditionOf(doc).isUnits()) {
			CFormattedContent ccx = new CContentOfColumn(cp.episodeColumn, false, false, false);
			ccx.bold = true;
			ccx.fontSize += 2;
			cell1.contents.add(ccx);
			ccx = new CContentSlashLimiter();
			ccx.bold = true;
			ccx.fontSize += 2;
			cell1.contents.add(ccx);
		}

		cc = new CContentOfColumn(cp.idColumn, false, false, false);
		cc.bold = true;
		cc.fontSize += 2;
		cell1.contents.add(cc);
		for (TagColumn tc : RightsCtrl.filterReadableItems(ColumnActions.getTagColumns(doc), doc)) {
			cell1.contents.add(new CContentSpaceLimiter());
			cc = new CContentOfColumn(tc, false, false, false);
			cell1.contents.add(cc);
		}

		cell1.contents.add(new CContentLineBreakLimiter());
		cell1.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.prestopCtbl, true, false, false));
		cell1.contents.add(new CContentLineBreakLimiter());
		cell1.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.pagesCtbl, true, false, false));
		cell1.contents.add(new CContentLineBreakLimiter());
		cell1.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.durationCtbl, true, false, false));

		for (CountableColumn countcol : com.google.common.collect.Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
			if (countcol.isToggled())
				continue;
			cell1.contents.add(new CContentLineBreakLimiter());
			cell1.contents.add(new CContentOfColumn(countcol, true, false, false));
		}

		// cell2
		TemplateCell cell2 = new TemplateCell();
		cell2.border = new Insets(1, 0, 0, 1);
		cc = new CContentOfColumn(ColumnActions.getSetColumn(doc), false, false, false);
		cc.bold = true;
		cc.upperCase = true;
		cell2.contents.add(cc);
		cell2.contents.add(new CContentLineBreakLimiter());
		cell2.contents.add(new CContentOfColumn(doc.content.prefs.columnPrefs.moodColumn, false, false, false));

		// cell3
		TemplateCell cell3 = new TemplateCell();
		cell3.border = new Insets(1, 0, 0, 1);
		cell3.contents.add(new CContentOfCategory(ColumnActions.getRolesColumn(doc), true, true, true, true));
		// Empty-line separators leave a blank line between roles, extras and the optional small
		// roles.
		cell3.contents.add(new CContentEmptyLineLimiter());
		cell3.contents.add(new CContentOfCategory(ColumnActions.getExtrasColumn(doc), true, true, true, true));
		CategoryColumn optColumnForSpeakingExtras = ColumnActions.findSmallRolesColumn(doc);
		if (optColumnForSpeakingExtras != null) {
			cell3.contents.add(new CContentEmptyLineLimiter());
			cell3.contents.add(new CContentOfCategory(optColumnForSpeakingExtras, true, true, true, true));
		}

		// cell4
		TemplateCell cell4 = new TemplateCell();
		cell4.border = new Insets(1, 0, 0, 1);
		CContentOfAllRemainingColumns rc = new CContentOfAllRemainingColumns(layout, true, true, true, true);
		cell4.contents.add(rc);

		// second row
		TemplateCell cell1a = new TemplateCell();
		cell1a.contents.add(new CContentOfColumn(ColumnActions.getSynopsisColumn(doc), false, false, false));
		// Colspan 3 on the first of four cells covers columns 0 to 3.
		cell1a.colspan = 3;
		cell1a.border = new Insets(1, 1, 1, 1);

		// The placeholder cells of rows two and three keep the default border.
		TemplateCell cell2a = new TemplateCell();
		TemplateCell cell3a = new TemplateCell();
		TemplateCell cell4a = new TemplateCell();

		// third row
		TemplateCell cell1b = new TemplateCell();
		cell1b.colspan = 3;
		cell1b.border = new Insets(0, 1, 1, 1);

		TemplateCell cell2b = new TemplateCell();
		TemplateCell cell3b = new TemplateCell();
		TemplateCell cell4b = new TemplateCell();

		// add it all together
		row.cells.add(cell1);
		row.cells.add(cell2);
		row.cells.add(cell3);
		row.cells.add(cell4);

		TemplateRow row2 = new TemplateRow();
		row2.cells.add(cell1a);
		row2.cells.add(cell2a);
		row2.cells.add(cell3a);
		row2.cells.add(cell4a);

		TemplateRow row3 = new TemplateRow();
		row3.RowHeight = 50;
		row3.cells.add(cell1b);
		row3.cells.add(cell2b);
		row3.cells.add(cell3b);
		row3.cells.add(cell4b);

		layout.rows.add(row);
		layout.rows.add(row2);
		layout.rows.add(row3);
		// 17+23+28+32 = 100.
		layout.widths = new float[] { 17, 23, 28, 32 };

		return layout;

	}

	/* Breakdown grid layout with up to nine category columns in a 3x3 grid. */
	public static BreakdownLayoutTemplate createBreakdownGridLayout(FuzDocument doc) {
		// Three columns: three header rows, script day and synopsis rows spanning the full width,
		// a 3x3 grid of category columns and a full-width remaining-columns row.
		ColumnPrefs cp = doc.content.prefs.columnPrefs;

		BreakdownLayoutTemplate layout = new BreakdownLayoutTemplate();
		TemplateRow row = new TemplateRow();

		TemplateCell cell1 = new TemplateCell();

		row = new TemplateRow();

		cell1 = new TemplateCell();

		// The episode and slash are added here without checking isUnits, and with the id they are
		// raised by 4.
		CFormattedContent cf = new CContentOfColumn(cp.episodeColumn, false, false, false);
		cf.bold = true;
		cf.fontSize += 4;
		cell1.contents.add(cf);

		cf = new CContentSlashLimiter();
		cf.bold = true;
		cf.fontSize += 4;
		cell1.contents.add(cf);

		cell1.vAlign = TextAlignment.MIDDLE;

		cf = new CContentOfColumn(cp.idColumn, false, false, false);
		cf.bold = true;
		cf.fontSize += 4;
		cell1.contents.add(cf);

		for (TagColumn tc : RightsCtrl.filterReadableItems(ColumnActions.getTagColumns(doc), doc)) {
			cell1.contents.add(new CContentSpaceLimiter());
			cf = new CContentOfColumn(tc, false, false, false);
			cell1.contents.add(cf);
		}

		// Each of the first three rows holds an entry on the left, an empty middle cell without
		// span, and a value cell on the right.
		row.cells.add(cell1);
		row.cells.add(new TemplateCell());

		cell1 = new TemplateCell();
		cell1.vAlign = TextAlignment.MIDDLE;
		cell1.hAlign = TextAlignment.LEFT;

		CContentOfColumn cc = new CContentOfColumn(cp.pagesCtbl, true, false, false);
		cc.printNameIfEmpty = true;
		cell1.contents.add(cc);

		row.cells.add(cell1);
		layout.rows.add(row);

		row = new TemplateRow();
		cell1 = new TemplateCell();

		cc = new CContentOfCategory(cp.setCol, false, false, false, false);
		// The set column is printed through a category content with printNameIfEmpty off, so an
		// empty set prints nothing.
		cc.printNameIfEmpty = false;
		cc.upperCase = true;
		cc.fontSize += 2;
		cc.bold = true;
		cell1.contents.add(cc);
		cell1.vAlign = TextAlignment.MIDDLE;
		row.cells.add(cell1);
		row.cells.add(new TemplateCell());

		cell1 = new TemplateCell();
		cell1.vAlign = TextAlignment.MIDDLE;
		cell1.hAlign = TextAlignment.LEFT;
		cc = new CContentOfColumn(cp.prestopCtbl, true, false, false);
		cc.printNameIfEmpty = true;

		cell1.contents.add(cc);
		row.cells.add(cell1);
		layout.rows.add(row);

		row = new TemplateRow();
		cell1 = new TemplateCell();
		cell1.vAlign = TextAlignment.MIDDLE;

		cc = new CContentOfColumn(cp.moodColumn, false, false, false);
		cc.fontSize += 2;
		cc.bold = true;
		cell1.contents.add(cc);
		row.cells.add(cell1);
		row.cells.add(new TemplateCell());

		cell1 = new TemplateCell();
		cell1.vAlign = TextAlignment.MIDDLE;
		cell1.hAlign = TextAlignment.LEFT;
		cc = new CContentOfColumn(cp.durationCtbl, true, false, false);
		cc.printNameIfEmpty = true;

		cell1.contents.add(cc);
		row.cells.add(cell1);
		layout.rows.add(row);

		row = new TemplateRow();
		cell1 = new TemplateCell();
		cell1.border = new Insets(1, 0, 0, 0);
		cell1.vAlign = TextAlignment.MIDDLE;
		cc = new CContentOfColumn(cp.scriptDayColumn, true, false, false);
		cc.printNameIfEmpty = true;
		cell1.contents.add(cc);
		// Colspan 2 on the first of three cells covers the full width, followed by two
		// placeholders.
		cell1.colspan = 2;
		row.cells.add(cell1);
		row.cells.add(new TemplateCell());
		row.cells.add(new TemplateCell());
		row.RowHeight = 20;
		layout.rows.add(row);

		row = new TemplateRow();
		cell1 = new TemplateCell();

		cc = new CContentOfColumn(cp.synopsisColumn, false, false, false);
		cc.printNameIfEmpty = false;
		cell1.contents.add(cc);
		cell1.colspan = 2;

		row.cells.add(cell1);
		row.cells.add(new TemplateCell());
		row.cells.add(new TemplateCell());
		row.RowHeight = 20;
		layout.rows.add(row);

		row = new TemplateRow();

		// exactly nine category columns (padded with empty cells) for the 3x3 grid
		java.util.List<CategoryColumn> catCols = Lists.newArrayList(RightsCtrl.filterReadableItems(Iterables.filter(cp.columns, CategoryColumn.class), doc));
		// The set column is removed because row two already shows it.
		catCols.remove(cp.setCol);
		// When there are more than nine category columns, the first nine in cp.columns order are
		// kept; null entries fill the rest.
		while (catCols.size() > 9)
			catCols.remove(catCols.size() - 1);
		while (catCols.size() < 9)
			catCols.add(null);

		for (int c = 0; c < catCols.size(); c++) {
			CategoryColumn catcol = catCols.get(c);
			// A new row starts at indexes 0, 3 and 6 and is added after 2, 5 and 8; with exactly
			// nine entries the grid always has three full rows of height 80.
			if (c % 3 == 0) {
				row = new TemplateRow();
				row.RowHeight = 80;
			}
			cell1 = new TemplateCell();
			cell1.border = new Insets(1, 1, 1, 1);

			// A null entry still gives a framed cell, only without content, so the grid keeps its
			// lines.
			if (catcol != null) {
				CContentOfCategory ccx = new CContentOfCategory(catcol, true, true, true, true);
				ccx.printNameIfEmpty = true;

				cell1.contents.add(ccx);
			}

			row.cells.add(cell1);
			if (c % 3 == 2) {
				layout.rows.add(row);
			}
		}

		row = new TemplateRow();
		cell1 = new TemplateCell();
		CContentOfAllRemainingColumns cx = new CContentOfAllRemainingColumns(layout, true, true, true, true);
		cell1.contents.add(cx);
		// The last row spans all three columns like the script day and synopsis rows.
		cell1.colspan = 2;
		cell1.border = new Insets(1, 1, 1, 1);
		row.cells.add(cell1);
		row.cells.add(new TemplateCell());
		row.cells.add(new TemplateCell());
		layout.rows.add(row);

		// 33 + 33 + 34 = 100, giving the last column the extra unit.
		layout.widths = new float[] { 33, 33, 34 };

		return layout;

	}

	/**
	 * Inserts an empty column at insertPos into every given layout: spanning cells crossing the
	 * position grow, every row gets a new cell there, and the widths are rescaled to leave room
	 * for it.
	 */
	public static void insertColumn(ManagedDoc<FuzDocument> mdoc, Collection<? extends TemplateLayout> layouts, int insertPos, PrintPrefs printPrefs) {

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		// If any layout forbids adding or removing cells, no layout is changed.
		if (layouts.stream().anyMatch((l) -> l.isAddingRemovingCellsForbidden())) {
			return;
		}

		ObjectCopier dm = new ObjectCopier();

		for (TemplateLayout layout : layouts) {
			// insertPos may equal widths.length, which appends the column at the right end.
			if (insertPos >= 0 && insertPos <= layout.widths.length) {

				for (TemplateRow row : layout.rows) {

					for (int i = 0; i < row.cells.size(); i++) {
						TemplateCell cell = row.cells.get(i);
						// A span grows when its cell starts left of insertPos and reaches
						// insertPos. Example: a cell at 0 with colspan 1 and insertPos 1 gets
						// colspan 2; with insertPos 2 it ends at column 1 and stays as it is.
						if (cell.colspan > 0 && i < insertPos && (i + cell.colspan >= insertPos)) {
							TemplateCell cell_dup = dm.copy(cell);
							cell_dup.colspan++;
						}
					}

					// Each new cell is registered with the copier before it is inserted into the
					// row copy, keeping one cell per column.
					TemplateCell new_cell = new TemplateCell();
					dm.registerNew(new_cell);
					TemplateRow row_dup = dm.copy(row);
					row_dup.cells.add(insertPos, new_cell);
				}

				TemplateLayout layout_dup = dm.copy(layout);
				// calculate width percent of new column always 100 / nr_cols
				// for each old column: set to = (original width) * ((100 -
				// newwidth) / 100 )
				int newWidth = Math.round(100f / (layout_dup.widths.length + 1));
				int newSumOfAllColumns = 0;
				for (int col = 0; col < layout_dup.widths.length; col++) {
					layout_dup.widths[col] -= Math.round((layout_dup.widths[col] / 100) * newWidth);
					newSumOfAllColumns += layout_dup.widths[col];
				}

				// fine-trim: add diff to newWidth to have exactly 100 units
				// space to divide between.
				newWidth = 100 - newSumOfAllColumns;
				// ArrayUtils.add returns a new array with the value inserted at insertPos, so the
				// widths line up with the new cells.
				layout_dup.widths = ArrayUtils.add(layout_dup.widths, insertPos, newWidth);

			} else {
				// An out-of-range position throws before execute is reached, so no action is
				// executed for any layout.
				throw new IndexOutOfBoundsException("insertPos must be >=0 && <= layout.widths, but was : " + insertPos);
			}
		}

		BlockAction ba = new BlockAction(new ActionDescr("_SpalteEinfuegenImAusdruckX", printPrefs.getName2()), dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, printPrefs);
		mdoc.execute(ba);

	}

	/**
	 * Removes column delPos from every given layout: spans crossing it shrink, the cell at delPos
	 * is removed from each row and deleted with its contents, and its width is shared among the
	 * remaining columns.
	 */
	public static void deleteColumn(ManagedDoc<FuzDocument> mdoc, Collection<? extends TemplateLayout> layouts, int delPos, PrintPrefs printPrefs) {

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		if (layouts.stream().anyMatch((l) -> l.isAddingRemovingCellsForbidden())) {
			return;
		}

		ObjectCopier dm = new ObjectCopier();

		for (TemplateLayout layout : layouts) {
			if ((delPos >= 0 && delPos < layout.widths.length)) {

				// A layout with a single column cannot lose it and throws IllegalStateException.
				if (layout.widths.length != 1) {
					for (TemplateRow row : layout.rows) {
						for (int i = 0; i < row.cells.size(); i++) {
							TemplateCell cell = row.cells.get(i);
							// Every spanning cell left of delPos loses one column when its span
							// reaches delPos or beyond.
							if (i < delPos && i + cell.colspan >= delPos && cell.colspan > 0) {
								TemplateCell cell_dup = dm.copy(cell);
								cell_dup.colspan--;
							}
						}

						// The cell is removed from the row copy, while its contents and the cell
						// itself are deleted through the copier.
						TemplateRow row_dup = dm.copy(row);
						row_dup.cells.remove(delPos);
						dm.deleteAll(row.cells.get(delPos).contents);
						dm.delete(row.cells.get(delPos));
					}

					TemplateLayout layout_dup = dm.copy(layout);

					// calculate new width percent for all remaining columns:
					// width plus (delCol.width)*(remainingCol.width / 100)
					float spaceToGive = layout_dup.widths[delPos];
					// Example with widths {17,23,27,22,11} and delPos 2: spaceToGive is 27, and
					// the rest grow by floor(27*0.17) = 4, floor(27*0.23) = 6 and floor(27*0.22) =
					// 5 to 21, 29 and 27.
					layout_dup.widths = ArrayUtils.remove(layout_dup.widths, delPos);
					int remainingSpace = 100;

					// In the example the last column is set to 100 - 21 - 29 - 27 = 23, so any
					// rounding loss ends up in the last column and the sum stays 100.
					for (int col = 0; col < layout_dup.widths.length; col++) {
						if (col == layout_dup.widths.length - 1) {
							// last column gets remaining space
							layout_dup.widths[col] = remainingSpace;
						} else {
							int spaceToAdd = (int) Math.floor(spaceToGive * ((layout_dup.widths[col]) / 100));
							layout_dup.widths[col] += spaceToAdd;
							remainingSpace -= layout_dup.widths[col];
						}
					}

				} else {
					throw new IllegalStateException("cannot delete column, must have at least 1 column");
				}
			} else {
				throw new IndexOutOfBoundsException("deletePosition must be >=0 && < layout.widths, but was : " + delPos);
			}
		}

		BlockAction ba = new BlockAction(new ActionDescr("_SpalteLoeschenImAusdruckX", printPrefs.getName2()), dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, printPrefs);
		mdoc.execute(ba);

	}

	/**
	 * Inserts a new row at insertPos whose cells, one per widths entry, are all new and empty;
	 * insertPos may equal the number of rows to append.
	 */
	public static void insertRow(ManagedDoc<FuzDocument> mdoc, TemplateLayout layout, int insertPos, PrintPrefs printPrefs) {

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		if (layout.isAddingRemovingCellsForbidden()) {
			return;
		}

		ObjectCopier dm = new ObjectCopier();

		if (insertPos >= 0 && insertPos <= layout.rows.size()) {
			TemplateRow new_row = new TemplateRow();
			dm.registerNew(new_row);

			// One new cell per column keeps the new row as wide as the layout.
			for (int c1 = 0; c1 < layout.widths.length; c1++) {
				TemplateCell new_cell = new TemplateCell();
				dm.registerNew(new_cell);
				new_row.cells.add(new_cell);
			}
			TemplateLayout layout_dup = dm.copy(layout);
			layout_dup.rows.add(insertPos, new_row);

		} else
			throw new IndexOutOfBoundsException("insertPos must be >=0 && <= layout.rows.size(), but was : " + insertPos);

		BlockAction ba = new BlockAction(new ActionDescr("_ZeileEinfuegenImAusdruckX", printPrefs.getName2()), dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, printPrefs);
		mdoc.execute(ba);
	}

	/**
	 * Removes the row at delPos from the layout and deletes its cells and their contents.
	 */
	public static void deleteRow(ManagedDoc<FuzDocument> mdoc, TemplateLayout layout, int delPos, PrintPrefs printPrefs) {

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		if (layout.isAddingRemovingCellsForbidden()) {
			return;
		}

		ObjectCopier dm = new ObjectCopier();

		if (delPos >= 0 && delPos < layout.rows.size()) {
			TemplateLayout layout_dup = dm.copy(layout);
			layout_dup.rows.remove(delPos);

			// Contents are deleted for the first widths.length cells of the row, which is every
			// cell when the row has one per column.
			for (int c1 = 0; c1 < layout.widths.length; c1++) {
				dm.deleteAll(layout.rows.get(delPos).cells.get(c1).contents);
			}
			dm.deleteAll(layout.rows.get(delPos).cells);
			dm.delete(layout.rows.get(delPos));
		} else
			throw new IndexOutOfBoundsException("deletePos must be >=0 && < layout.rows.size(), but was : " + delPos);

		BlockAction ba = new BlockAction(new ActionDescr("_ZeileLoeschenImAusdruckX", printPrefs.getName2()), dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, printPrefs);
		mdoc.execute(ba);
	}

	/**
	 * Shrinks each span that covers srcPos but not destPos, for a column moved from srcPos to
	 * destPos.
	 */
	public static void adjustColspanOnColumnMove(ManagedDoc<FuzDocument> ctrl, TemplateLayout layout, int srcPos, int destPos, PrintPrefs printPrefs) {
		// These JUnit assertions throw AssertionError on bad input: null arguments, equal or
		// out-of-range positions, or a layout without rows.
		Assert.assertNotNull(ctrl);
		Assert.assertNotNull(layout);
		Assert.assertNotNull(printPrefs);
		Assert.assertTrue(srcPos != destPos);
		Assert.assertTrue(srcPos >= 0 && srcPos < layout.widths.length);
		Assert.assertTrue(destPos >= 0 && destPos < layout.widths.length);
		Assert.assertFalse(layout.rows.isEmpty());

		ObjectCopier dm = new ObjectCopier();

		// for every row
		for (TemplateRow row : layout.rows) {
			// for every cell leading up to the source position
			// decrement colspan if source position is part of the colspan of the cell and
			// the destination is not part

			for (int c1 = srcPos; c1 >= 0; c1--) {

				// Cells from srcPos down to 0 are checked, since only a cell at or left of srcPos
				// can span it.
				TemplateCell cell = row.cells.get(c1);
				if (cell.colspan > 0) {
					int spanStart = c1;
					int spanEnd = c1 + cell.colspan;
					// Example: a cell at 0 with colspan 2 covers 0 to 2; moving column 1 to 4
					// leaves 4 outside, so its colspan becomes 1, while moving column 1 to 2 keeps
					// it.
					if (srcPos >= spanStart && srcPos <= spanEnd && (destPos < spanStart || destPos > spanEnd)) {
						TemplateCell cell_dup = dm.copy(cell);
						cell_dup.colspan--;
					}
				}
			}
		}

		BlockAction ba = new BlockAction(new ActionDescr("_DruckeinstellungenXVeraendert", printPrefs.getName2()), dm);
		RightsCtrl.restrictActionVisibility(ba.description, ctrl, printPrefs);
		ctrl.execute(ba);

	}

	/**
	 * Moves the row at srcPos so it ends before the row that was at destPos in the original order;
	 * destPos may equal the number of rows to move it to the end.
	 */
	public static void moveRow(ManagedDoc<FuzDocument> ctrl, TemplateLayout layout, int srcPos, int destPos, PrintPrefs printPrefs) {

		if (!RightsCtrl.isItemWritableIn(ctrl, printPrefs))
			return;

		ObjectCopier dm = new ObjectCopier();

		if (srcPos >= 0 && srcPos < layout.rows.size()) {
			if (destPos >= 0 && destPos <= layout.rows.size()) {

				// The row in front of the target is remembered by object, because removing the
				// moving row can shift its index.
				TemplateRow insertAfterRow = null;
				if (destPos > 0) {
					insertAfterRow = layout.rows.get(destPos - 1);
				}
				TemplateRow rowToMove = layout.rows.get(srcPos);

				TemplateLayout layout_dup = dm.copy(layout);
				layout_dup.rows.remove(srcPos);

				// find the insert position in the list without the moved row
				int insPos;
				// When the target row is the moved row itself (destPos = srcPos + 1), the row goes
				// back to srcPos and the order does not change.
				if (insertAfterRow == rowToMove) {
					insPos = srcPos;
				} else if (insertAfterRow != null) {
					// Example: rows [A,B,C,D], srcPos 0, destPos 3: C is the target, after removal
					// [B,C,D] it is at 1, so A is inserted at 2, giving [B,C,A,D].
					insPos = CollectionUtils2.indexOfIdentifier(layout_dup.rows, insertAfterRow.getIdentifier());
					insPos++;

				} else {
					insPos = 0;
				}

				layout_dup.rows.add(insPos, rowToMove);

				ctrl.execute(new BlockAction(new ActionDescr("ZeileVerschieben"), dm));

			} else {
				throw new IndexOutOfBoundsException("destPos must be >=0 && <= layout.rows.size(), but was : " + destPos);
			}
		} else {
			throw new IndexOutOfBoundsException("srcPos must be >=0 && < layout.rows.size(), but was : " + srcPos);
		}
	}

	/**
	 * Sets or clears one side of the border on each given cell; clearing also clears the facing
	 * side of the neighbouring cell.
	 */
	public static void setCellBorder(ManagedDoc<FuzDocument> mdoc, Collection<TemplateCell> cells, TemplateLayout layout, boolean border, CellOrientation orientation, PrintPrefs printPrefs) {

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		ObjectCopier dm = new ObjectCopier();

		for (TemplateCell cell : cells) {

			// Setting writes 1 on the chosen side of a copy of the cell only, and takes a copy
			// even when that side is already set.
			if (border) {
				TemplateCell cell_dup = dm.copy(cell);
				switch (orientation) {
					case LEFT:
						cell_dup.border.left = 1;
						break;
					case RIGHT:
						cell_dup.border.right = 1;
						break;
					case ABOVE:
						cell_dup.border.top = 1;
						break;
					case BELOW:
						cell_dup.border.bottom = 1;
						break;
				}
			} else {
				// remove the border on this cell and the facing border of the neighbour
				TemplateCell otherCell = getNeighbourCell(layout, cell, orientation);

				// The neighbour's facing side is cleared too, so neither cell keeps a line on the
				// shared edge; copies are taken only for sides that are above 0, so cells without
				// that line are not changed.
				switch (orientation) {
					case LEFT:
						if (cell.border.left > 0) {
							TemplateCell cell_dup = dm.copy(cell);
							cell_dup.border.left = 0;
						}
						if (otherCell != null) {

							if (otherCell.border.right > 0) {
								TemplateCell othercell_dup = dm.copy(otherCell);
								othercell_dup.border.right = 0;
							}
						}
						break;
					case RIGHT:
						if (cell.border.right > 0) {
							TemplateCell cell_dup = dm.copy(cell);
							cell_dup.border.right = 0;
						}
						if (otherCell != null) {

							if (otherCell.border.left > 0) {
								TemplateCell othercell_dup = dm.copy(otherCell);
								othercell_dup.border.left = 0;
							}
						}
						break;
					case ABOVE:
						if (cell.border.top > 0) {
							TemplateCell cell_dup = dm.copy(cell);
							cell_dup.border.top = 0;
						}
						if (otherCell != null) {
							if (otherCell.border.bottom > 0) {
								TemplateCell othercell_dup = dm.copy(otherCell);
								othercell_dup.border.bottom = 0;
							}
						}
						break;
					case BELOW:
						if (cell.border.bottom > 0) {
							TemplateCell cell_dup = dm.copy(cell);
							cell_dup.border.bottom = 0;
						}
						if (otherCell != null) {
							if (otherCell.border.top > 0) {
								TemplateCell othercell_dup = dm.copy(otherCell);
								othercell_dup.border.top = 0;
							}
						}
						break;
				}
			}
		}

		BlockAction ba = new BlockAction(new ActionDescr("_DruckeinstellungenXVeraendert", printPrefs.getName2()), dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, printPrefs);
		mdoc.execute(ba);
	}

	/**
	 * Sets the same rotation on every given cell; only 0, 90, 180 and 270 are accepted, any other
	 * value throws IllegalArgumentException after the rights check.
	 */
	public static void setCellRotation(ManagedDoc<FuzDocument> mdoc, Collection<TemplateCell> cells, TemplateLayout layout, int rotation, PrintPrefs printPrefs) {

		if (!RightsCtrl.isItemWritableIn(mdoc, printPrefs))
			return;

		if (rotation != 0 && rotation != 90 && rotation != 180
				&& rotation != 270)
			throw new IllegalArgumentException(
					"Rotation must be 0, 90, 180 or 270!");

		ObjectCopier dm = new ObjectCopier();

		for (TemplateCell cell : cells) {

			TemplateCell cell_dup = dm.copy(cell);
			cell_dup.rotation = rotation;

		}

		BlockAction ba = new BlockAction(new ActionDescr("_DruckeinstellungenXVeraendert", printPrefs.getName2()), dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, printPrefs);
		mdoc.execute(ba);
	}

	/**
	 * Finds cell by identity and returns the cell next to it in the given direction, or null at
	 * the layout edge or when cell is not in layout.
	 */
	public static TemplateCell getNeighbourCell(TemplateLayout layout, TemplateCell cell, CellOrientation orientation) {
		for (int r = 0; r < layout.rows.size(); r++) {
			for (int c = 0; c < layout.rows.get(r).cells.size(); c++) {

				TemplateCell curr_cell = layout.rows.get(r).cells.get(c);
				if (curr_cell == cell) {
					switch (orientation) {
						case LEFT:
							if (c == 0)
								return null;
							// Left and right use list positions, so the neighbour can be a
							// placeholder covered by a span.
							return layout.rows.get(r).cells.get(c - 1);

						case RIGHT:
							if (c >= layout.rows.get(r).cells.size() - 1)
								return null;
							return layout.rows.get(r).cells.get(c + 1);

						case ABOVE:
							if (r == 0)
								return null;
							// Above and below use the same index in the adjacent row, which relies
							// on every row having one cell per column.
							return layout.rows.get(r - 1).cells.get(c);

						case BELOW:
							if (r >= layout.rows.size() - 1)
								return null;
							return layout.rows.get(r + 1).cells.get(c);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first row, walking the layouts and their rows in order, whose cells contain cell
	 * by equals; null when none does.
	 */
	public static TemplateRow findRowContainingCell(List<? extends TemplateLayout> layouts, TemplateCell cell) {
		for (TemplateLayout layout : layouts) {
			for (TemplateRow row : layout.rows) {
				if (row.cells.contains(cell)) {
					return row;
				}
			}
		}
		return null;
	}

	/**
	 * Same search as findRowContainingCell, returning the layout that owns the matching row.
	 */
	public static TemplateLayout findLayoutContainingCell(List<? extends TemplateLayout> layouts, TemplateCell cell) {
		for (TemplateLayout layout : layouts) {
			for (TemplateRow row : layout.rows) {
				if (row.cells.contains(cell)) {
					return layout;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first layout whose rows contain rowToDrag, or null.
	 */
	public static TemplateLayout findLayoutContainingRow(List<? extends TemplateLayout> layouts, TemplateRow rowToDrag) {
		for (TemplateLayout layout : layouts) {
			if (layout.rows.contains(rowToDrag))
				return layout;
		}
		return null;
	}
}
