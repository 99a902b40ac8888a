/*
 * Builds the default print layout templates (header, footer, cover, scene, breakdown, day and unit
 * break, comment) as grids of rows and cells filled with content items, and performs the undoable
 * edits a layout editor applies to those grids. A layout keeps a widths array of column
 * percentages, and each row holds one cell per width entry. A cell's colspan counts how many
 * following cells it covers, and the covered cells stay in the row as empty fillers. The factories
 * set widths that sum to 100, and the column edits redistribute widths to keep that total. Most
 * edit methods first check PrintActions.canEdit or canEditOrWarn, then gather their changes in a
 * SerializationContext or in explicit Add/Update/Del actions, register the description through
 * PrintActions.addAction, and hand one BlockAction to ManagedDoc.execute so each edit runs as a
 * single step. Lookup helpers find the row, layout or neighbour of a cell for the editor and for
 * the border and merge operations.
 */
package com.telmelia.actions;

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
import com.telmelia.license.EditionState;
import com.telmelia.gui.print.editor.CellBox;
import com.telmelia.gui.print.editor.PrintLayoutEditor;
import com.telmelia.rights.Protectable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.gui.dialogs.input.InputDialogs;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.DeepCopier;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.CollectionUtils2;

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
 * Holds only static factory and edit methods and keeps no state of its own.
 */
public class PrintLayouts {
	
	/**
	 * Names the four edges of a cell. changeBorder maps each one to a single Insets field, and
	 * getNeighbourCell maps each one to the adjacent cell that shares that edge.
	 */
	public static enum BorderSide {
		LEFT,
		RIGHT,
		ABOVE,
		BELOW;
	}
	
	/**
	 * Opens an input dialog prefilled with the current text and stores a confirmed, different
	 * value as one undoable block action. It is called directly, and through invokeLater right
	 * after addContent inserts a new custom text.
	 */
	public static void editCustomText(ManagedDoc<FuzDocument> managedDoc,
			PrintPrefs printPrefs, CContentCustomText text, Component parent) {
		String newContent = InputDialogs.showInputDialog(parent,
				Messages.get("CustomText") + ":", text.text);
		// A null result means the dialog was cancelled, and an unchanged string would only add an
		// empty undo step, so both cases return without touching the document.
		if (newContent == null || newContent.equals(text.text)) {
			return;
		}
		
		SerializationContext old = new SerializationContext();
		// The new text is written into the context's editable handle for the element rather than
		// into text itself, so the BlockAction below carries the change.
		CContentCustomText oldText = old.getEditable(text);
		oldText.text = newContent;
		
		ActionDescr description = new ActionDescr("_ElementXAendernImAusdruckX", new Object[] { text.getDisplayName(), printPrefs.getName() });
		// Registers the description together with every protectable the element is connected to,
		// before executing.
		PrintActions.addAction(description, managedDoc, text.getConnectedProtectables(managedDoc.getDoc()));
		managedDoc.execute(new BlockAction(description, old));
	}

	/**
	 * Header and footer share one builder, and the document argument is not read by either of
	 * them.
	 */
	public static HeaderLayoutTemplate createHeaderLayout(FuzDocument document) {
		HeaderLayoutTemplate layout = new HeaderLayoutTemplate();
		addHeaderFooterRows(layout, true);
		return layout;
	}

	/**
	 * Uses the same two rows as the header in mirrored order, so the logo row ends up below the
	 * information row.
	 */
	public static FooterLayoutTemplate createFooterLayout(FuzDocument document) {
		FooterLayoutTemplate layout = new FooterLayoutTemplate();
		addHeaderFooterRows(layout, false);
		return layout;
	}
	
	/**
	 * Builds a two-column grid. One row holds the logo in a single cell spanning both columns. The
	 * other row has project information on the left and the page number on the right.
	 */
	private static void addHeaderFooterRows(TemplateLayout layout, boolean header) {
		TemplateRow row1 = new TemplateRow();
		
		TemplateCell cell1 = new TemplateCell();
		cell1.contents.add(new CContentLogo(false));
		cell1.colspan = 1;
		row1.cells.add(cell1);
		
		// cell2 is the empty cell covered by the logo's colspan of 1; it is still needed because
		// each row must hold one cell per width entry.
		TemplateCell cell2 = new TemplateCell();
		row1.cells.add(cell2);
		
		TemplateRow row2 = new TemplateRow();
		
		TemplateCell cell3 = new TemplateCell();
		// The information line alternates items with dash separators and ends with date and time
		// joined by a space: print settings name, title, production number, version, board name,
		// date and time.
		cell3.contents.add(new CContentPrintPrefsName());
		cell3.contents.add(new CContentDashLimiter());
		cell3.contents.add(new CContentProjectTitle());
		cell3.contents.add(new CContentDashLimiter());
		cell3.contents.add(new CContentProductionNr());
		cell3.contents.add(new CContentDashLimiter());
		cell3.contents.add(new CContentProjectVersion());
		cell3.contents.add(new CContentDashLimiter());
		cell3.contents.add(new CContentBoardName());
		cell3.contents.add(new CContentDashLimiter());
		cell3.contents.add(new CContentCurrentDate());
		cell3.contents.add(new CContentSpaceLimiter());
		cell3.contents.add(new CContentCurrentTime());
		
		
		TemplateCell cell4 = new TemplateCell();
		cell4.hAlign = TextAlignment.RIGHT;
		cell4.contents.add(new CContentPageNumber());
		
		row2.cells.add(cell3);
		row2.cells.add(cell4);
		
		// The logo row gets height 1 and the information row height 15.
		row1.RowHeight = 1;	row2.RowHeight = 15;
		// The row order is the only difference between header and footer.
		if (header) {
			layout.rows.add(row1); layout.rows.add(row2);
		} else {
			layout.rows.add(row2); layout.rows.add(row1);
		}
		// Runs after both rows are attached and forces font size 8 on every formatted content.
		// Items that are not CFormattedContent, such as the logo, keep their own settings.
		for (TemplateRow l : layout.rows) {
			for (TemplateCell c : l.cells) {
				for (Content ct : c.contents) {
					if (ct instanceof CFormattedContent) {
						((CFormattedContent) ct).fontSize = 8;
					}
				}
			}
		}
		
		// Gives 92 percent to the information text and 8 to the page number; the two entries match
		// the two cells in each row.
		layout.widths = new float[] { 92, 8 };
	}

	/**
	 * Creates one full-width cell of height 100, centred both ways and without a border. It stacks
	 * the logo, the enlarged title, production number, version, print settings name and a date
	 * line, separated by blank lines and line breaks.
	 */
	public static CoverLayoutTemplate createCoverLayout(FuzDocument document) {
		CoverLayoutTemplate result = new CoverLayoutTemplate();
		TemplateRow titleRow = new TemplateRow();
		
		titleRow.RowHeight = 100;
		
		TemplateCell coverCell = new TemplateCell();
		
		coverCell.hAlign = TextAlignment.CENTER;
		coverCell.vAlign = TextAlignment.MIDDLE;
		coverCell.border = new Insets(0, 0, 0, 0);
		
		coverCell.contents.add(new CContentLogo(true));
		coverCell.contents.add(new CContentEmptyLineLimiter());
		// Only the title is enlarged, to font size 15.
		CFormattedContent ttle = new CContentProjectTitle();
		ttle.fontSize = 15;
		coverCell.contents.add(ttle);
		coverCell.contents.add(new CContentEmptyLineLimiter());
		coverCell.contents.add(new CContentProductionNr());
		coverCell.contents.add(new CContentLineBreakLimiter());
		coverCell.contents.add(new CContentProjectVersion());
		coverCell.contents.add(new CContentLineBreakLimiter());
		coverCell.contents.add(new CContentPrintPrefsName());
		coverCell.contents.add(new CContentLineBreakLimiter());
		coverCell.contents.add(new CContentLineBreakLimiter());
		// The current date is preceded by a localized label followed by a colon and a space.
		coverCell.contents.add(new CContentCustomText(Messages.get("Stand") + ": "));
		coverCell.contents.add(new CContentCurrentDate());
		coverCell.contents.add(new CContentLineBreakLimiter());
		
		titleRow.cells.add(coverCell);

		result.rows.add(titleRow);
		result.widths = new float[] { 100 };
		return result;
	}
	
	/**
	 * Builds the standard two-row scene strip with five columns. Row 1 holds the ID block, mood,
	 * prestop count, location and categories. Row 2 holds script day, pages, shooting time,
	 * synopsis and all remaining columns.
	 */
	public static SceneLayoutTemplate createSceneLayout(FuzDocument document) {
		ColumnPrefs colprefs = document.content.prefs.columnPrefs;
		SceneLayoutTemplate layout = new SceneLayoutTemplate();
		TemplateRow row1 = new TemplateRow();
		TemplateCell c1 = new TemplateCell();
		// In premium editions the ID is prefixed by the episode column and a slash, both bold, so
		// an entry reads like episode/ID.
		if (EditionState.getEdition(document).isPremium()) {
			CFormattedContent periodContent = new CContentOfColumn(colprefs.episodeColumn, false, false, false);
			periodContent.bold = true;
			c1.contents.add(periodContent);
			CFormattedContent epSep = new CContentSlashLimiter();
			epSep.bold = true;
			c1.contents.add(epSep);
		}
		CFormattedContent idc = new CContentOfColumn(colprefs.idColumn, false, false, false);
		idc.bold = true;
		c1.contents.add(idc);
		// Tag columns follow the ID in the order PrintActions.sorted returns them, and columns
		// flagged isCancelledColumn are skipped. Each tag is bold, like the ID.
		for (TagColumn tag : PrintActions.sorted(ColumnLookup.getTagColumns(document), document)) {
			if (tag.isCancelledColumn) {	continue; }
			CContentOfColumn tagContent = new CContentOfColumn(tag, false, false, false);
			tagContent.bold = true;
			c1.contents.add(tagContent);
		}
		// Insets take top, left, bottom, right, so this cell draws its top and left edges. Row 1
		// cells carry top edges and row 2 cells bottom edges, which frames each two-row strip.
		c1.border = new Insets(1, 1, 0, 0);
		
		TemplateCell c2 = new TemplateCell();
		CContentOfColumn moodContent = new CContentOfColumn(colprefs.moodColumn, false, false, false);
		c2.contents.add(moodContent);
		c2.border = new Insets(1, 0, 0, 0);
		
		TemplateCell c3 = new TemplateCell();
		CContentOfColumn prestopCtbl = new CContentOfColumn(colprefs.prestopCtbl, false, false, false);
		c3.contents.add(prestopCtbl);
		c3.border = new Insets(1, 0, 0, 0);
		
		TemplateCell c4 = new TemplateCell();
		// Location and the categories come from ColumnLookup, while the other columns are read
		// from the ColumnPrefs fields.
		CContentOfColumn locationContent = new CContentOfColumn(ColumnLookup.getLocationColumn(document), false, false, false);
		locationContent.upperCase = true;
		c4.contents.add(locationContent);
		c4.border = new Insets(1,1,0,1);
	
		TemplateCell c5 = new TemplateCell();
		// Categories appear in the order first, third (only when the document has one), then
		// second, with a semicolon after each except the last. Without a third category the cell
		// reads "first; second".
		CContentOfCategory cat1c = new CContentOfCategory(ColumnLookup.getFirstCategory(document), false, false, false, false);
		c5.contents.add(cat1c);
		c5.contents.add(new CContentSemicolonLimiter());
		CategoryColumn cat3 = ColumnLookup.getThirdCategory(document);
		if (cat3 != null) {
			CContentOfCategory thirdcategoryContent = new CContentOfCategory(cat3, false, false, false, false);
			c5.contents.add(thirdcategoryContent);
			c5.contents.add(new CContentSemicolonLimiter());
		}
		CategoryColumn cat2 = ColumnLookup.getSecondCategory(document);
		CContentOfCategory secondcategoryContent = new CContentOfCategory(cat2, false, false, false, false);
		c5.contents.add(secondcategoryContent);
		c5.border = new Insets(1,1,0,1);
		
		row1.cells.add(c1);
		row1.cells.add(c2);
		row1.cells.add(c3);
		row1.cells.add(c4);
		row1.cells.add(c5);

		layout.rows.add(row1);

		TemplateRow row2 = new TemplateRow();
		TemplateCell c6 = new TemplateCell();
		CContentOfColumn scriptDayContent = new CContentOfColumn(colprefs.scriptDayColumn, false, false, false);
		c6.contents.add(scriptDayContent);
		c6.border = new Insets(0,1,1,0);
		
		TemplateCell c7 = new TemplateCell();
		CContentOfColumn pagesCtbl = new CContentOfColumn(colprefs.pagesCtbl, false, false, false);
		c7.contents.add(pagesCtbl);
		c7.border = new Insets(0,0,1,0);
		
		TemplateCell c8 = new TemplateCell();
		c8.contents.add(new CContentShootingTime());
		c8.border = new Insets(0,0,1,0);
		
		TemplateCell c9 = new TemplateCell();
		CContentOfColumn synopsisContent = new CContentOfColumn(colprefs.synopsisColumn, false, false, false);
		c9.contents.add(synopsisContent);
		c9.border = new Insets(0,1,1,1);
		
		TemplateCell c10 = new TemplateCell();
		CContentOfAllRemainingColumns remainingColumnsContent = new CContentOfAllRemainingColumns();
		c10.contents.add(remainingColumnsContent);
		c10.border = new Insets(0,1,1,1);
		
		row2.cells.add(c6);
		row2.cells.add(c7);
		row2.cells.add(c8);
		row2.cells.add(c9);
		row2.cells.add(c10);

		layout.rows.add(row2);

		// Five widths summing to 100 (8+10+10+35+37), one for each cell of each row.
		layout.widths = new float[] { 8, 10, 10, 35, 37 };
		
		return layout;
	}
	
	/**
	 * Builds the compact scene variant with four columns. The synopsis sits in row 1, and row 2
	 * holds a semicolon-separated list of countable columns. Synopsis and remaining columns are
	 * one point smaller than their default size.
	 */
	public static SceneLayoutTemplate createSceneLayoutCompact(FuzDocument document) {
		ColumnPrefs colprefs = document.content.prefs.columnPrefs;
		SceneLayoutTemplate layout = new SceneLayoutTemplate();
		TemplateRow row1 = new TemplateRow();
		TemplateCell c1 = new TemplateCell();
		if (EditionState.getEdition(document).isPremium()) {
			CFormattedContent periodContent = new CContentOfColumn(colprefs.episodeColumn, false, false, false);
			periodContent.bold = true;
			c1.contents.add(periodContent);
			CFormattedContent epSep = new CContentSlashLimiter();
			epSep.bold = true;
			c1.contents.add(epSep);
		}
		CFormattedContent idc = new CContentOfColumn(colprefs.idColumn, false, false, false);
		idc.bold = true;
		c1.contents.add(idc);
		for (TagColumn tag : PrintActions.sorted(ColumnLookup.getTagColumns(document), document)) {
			if (tag.isCancelledColumn) {	continue; }
			CContentOfColumn tagContent = new CContentOfColumn(tag, false, false, false);
			tagContent.bold = true;
			c1.contents.add(tagContent);
		}
		c1.border = new Insets(1, 1, 0, 0);
		
		TemplateCell c2 = new TemplateCell();
		c2.contents.add(new CContentShootingTime());
		c2.hAlign = TextAlignment.RIGHT;
		c2.border = new Insets(1, 0, 0, 0);
		
		TemplateCell locationCell = new TemplateCell();
		CContentOfColumn locationContent = new CContentOfColumn(ColumnLookup.getLocationColumn(document), false, false, false);
		locationContent.upperCase = true;
		locationCell.contents.add(locationContent);
		locationCell.border = new Insets(1,1,0,0);
	
		TemplateCell c4 = new TemplateCell();
		CContentOfColumn synopsisContent = new CContentOfColumn(document.content.prefs.columnPrefs.synopsisColumn, false, false, false);
		// Lowers whatever default font size the content starts with by one, instead of setting an
		// absolute size.
		synopsisContent.fontSize--;
		c4.contents.add(synopsisContent);
		c4.border = new Insets(1,1,1,1);
		
		row1.cells.add(c1);
		row1.cells.add(c2);
		row1.cells.add(locationCell);
		row1.cells.add(c4);

		layout.rows.add(row1);

		TemplateRow row2 = new TemplateRow();
		TemplateCell c6 = new TemplateCell();
		CContentOfColumn scriptDayContent = new CContentOfColumn(colprefs.scriptDayColumn, false, false, false);
		c6.contents.add(scriptDayContent);
		c6.border = new Insets(0,1,1,0);
		
		TemplateCell c7 = new TemplateCell();
		CContentOfColumn moodContent = new CContentOfColumn(colprefs.moodColumn, false, false, false);
		c7.contents.add(moodContent);
		c7.hAlign = TextAlignment.RIGHT;
		c7.border = new Insets(0,0,1,0);
		
		TemplateCell c8 = new TemplateCell();
		// The separator is added only once the cell already has content, so the list never starts
		// with one. For countables A, B and C the cell holds A ; B ; C.
		for (CountableColumn tag : PrintActions.sorted(ColumnLookup.getCountableColumns(document), document)) {
			if (!c8.contents.isEmpty()) {
				c8.contents.add(new CContentSemicolonLimiter());
			}
			CContentOfColumn tagContent = new CContentOfColumn(tag, true, false, false);
			c8.contents.add(tagContent);
		}
		c8.border = new Insets(0,1, 1, 0);
		
		TemplateCell c9 = new TemplateCell();
		CContentOfAllRemainingColumns remainingColumnsContent = new CContentOfAllRemainingColumns();
		remainingColumnsContent.fontSize--;
		c9.contents.add(remainingColumnsContent);
		c9.border = new Insets(0,1,1,1);
		
		row2.cells.add(c6);
		row2.cells.add(c7);
		row2.cells.add(c8);
		row2.cells.add(c9);

		layout.rows.add(row2);

		// The widths sum to 100 (9+9+34+48).
		layout.widths = new float[] { 9, 9, 34, 48 };
		
		return layout;
	}

	/**
	 * Builds a single-row variant with ten fully framed columns, one value per column.
	 */
	public static SceneLayoutTemplate createSceneLayoutWide(FuzDocument document) {
		ColumnPrefs colprefs = document.content.prefs.columnPrefs;
		SceneLayoutTemplate layout = new SceneLayoutTemplate();
		TemplateRow row = new TemplateRow();
		TemplateCell c1 = new TemplateCell();
		if (EditionState.getEdition(document).isPremium()) {
			CFormattedContent periodContent = new CContentOfColumn(colprefs.episodeColumn, false, false, false);
			periodContent.bold = true;
			c1.contents.add(periodContent);
			CFormattedContent epSep = new CContentSlashLimiter();
			epSep.bold = true;
			c1.contents.add(epSep);
		}
		CFormattedContent idc = new CContentOfColumn(colprefs.idColumn, false, false, false);
		idc.bold = true;
		c1.contents.add(idc);
		for (TagColumn tag : PrintActions.sorted(ColumnLookup.getTagColumns(document), document)) {
			if (tag.isCancelledColumn) {	continue; }
			CContentOfColumn tagContent = new CContentOfColumn(tag, false, false, false);
			tagContent.bold = true;
			c1.contents.add(tagContent);
		}
		c1.border = new Insets(1, 1, 1, 1);
		row.cells.add(c1);
		
		TemplateCell c2 = new TemplateCell();
		CContentOfColumn locationContent = new CContentOfColumn(ColumnLookup.getLocationColumn(document), false, false, false);
		locationContent.upperCase = true;
		c2.contents.add(locationContent);
		c2.border = new Insets(1,1,1,1);
		row.cells.add(c2);

		TemplateCell c3 = new TemplateCell();
		CContentOfColumn moodContent = new CContentOfColumn(colprefs.moodColumn, false, false, false);
		c3.contents.add(moodContent);
		c3.border = new Insets(1,1,1,1);
		row.cells.add(c3);

		TemplateCell c4 = new TemplateCell();
		CContentOfColumn pagesCtbl = new CContentOfColumn(colprefs.pagesCtbl, false, false, false);
		c4.contents.add(pagesCtbl);
		c4.border = new Insets(1,1,1,1);
		row.cells.add(c4);
		
		TemplateCell c5 = new TemplateCell();
		CContentOfColumn prestopCtbl = new CContentOfColumn(colprefs.prestopCtbl, false, false, false);
		c5.contents.add(prestopCtbl);
		c5.border = new Insets(1,1,1,1);
		row.cells.add(c5);
		
		TemplateCell c6 = new TemplateCell();
		CContentOfColumn durationCtbl = new CContentOfColumn(colprefs.durationCtbl, false, false, false);
		c6.contents.add(durationCtbl);
		c6.border = new Insets(1,1,1,1);
		row.cells.add(c6);
		
		TemplateCell c7 = new TemplateCell();
		CContentOfColumn synopsisContent = new CContentOfColumn(colprefs.synopsisColumn, false, false, false);
		c7.contents.add(synopsisContent);
		c7.border = new Insets(1,1,1,1);
		row.cells.add(c7);
		
		TemplateCell c8 = new TemplateCell();
		CContentOfAllRemainingColumns remainingColumnsContent = new CContentOfAllRemainingColumns();
		c8.contents.add(remainingColumnsContent);
		c8.border = new Insets(1,1,1,1);
		row.cells.add(c8);
		
		TemplateCell c9 = new TemplateCell();
		CContentOfColumn scriptDayContent = new CContentOfColumn(colprefs.scriptDayColumn, false, false, false);
		c9.contents.add(scriptDayContent);
		c9.border = new Insets(1,1,1,1);
		row.cells.add(c9);
		
		TemplateCell c10 = new TemplateCell();
		c10.contents.add(new CContentShootingTime());
		c10.border = new Insets(1,1,1,1);
		row.cells.add(c10);

		layout.rows.add(row);

		// Ten widths summing to 100 (7+17+6+5+5+5+20+25+3+7), matching the ten cells.
		layout.widths = new float[] { 7,17,6,5,5,5,20,25,3,7 };
		
		return layout;
	}
	
	/**
	 * Builds a borderless three-row variant with four columns. In rows 2 and 3 the second cell has
	 * colspan 1 and covers the empty third cell next to it.
	 */
	public static SceneLayoutTemplate createSceneLayoutSmall(FuzDocument document) {
		ColumnPrefs colprefs = document.content.prefs.columnPrefs;
		SceneLayoutTemplate layout = new SceneLayoutTemplate();
		TemplateRow row = new TemplateRow();
		TemplateCell c1 = new TemplateCell();
		if (EditionState.getEdition(document).isPremium()) {
			CFormattedContent periodContent = new CContentOfColumn(colprefs.episodeColumn, false, false, false);
			periodContent.bold = true;
			c1.contents.add(periodContent);
			CFormattedContent epSep = new CContentSlashLimiter();
			epSep.bold = true;
			c1.contents.add(epSep);
		}
		CFormattedContent idc = new CContentOfColumn(colprefs.idColumn, false, false, false);
		idc.bold = true;
		c1.contents.add(idc);
		for (TagColumn tag : PrintActions.sorted(ColumnLookup.getTagColumns(document), document)) {
			if (tag.isCancelledColumn) {	continue; }
			CContentOfColumn tagContent = new CContentOfColumn(tag, false, false, false);
			tagContent.bold = true;
			c1.contents.add(tagContent);
		}
		// Rows 1 and 2 set all edges to zero, and only row 3 draws bottom edges, so each scene is
		// closed by a single line.
		c1.border = new Insets(0, 0, 0, 0);
		row.cells.add(c1);
		
		TemplateCell c2 = new TemplateCell();
		CContentOfColumn moodContent = new CContentOfColumn(colprefs.moodColumn, false, false, false);
		c2.contents.add(moodContent);
		moodContent.bold = true;
		c2.border = new Insets(0,0,0,0);
		row.cells.add(c2);
		
		TemplateCell c3 = new TemplateCell();
		CContentOfColumn locationContent = new CContentOfColumn(ColumnLookup.getLocationColumn(document), false, false, false);
		locationContent.upperCase = true;
		locationContent.bold = true;
		c3.contents.add(locationContent);
		c3.border = new Insets(0,0,0,0);
		row.cells.add(c3);

		TemplateCell c4 = new TemplateCell();
		CContentOfColumn titleContent = new CContentOfColumn(ColumnLookup.getTitleColumn(document), false, false, false);
		c4.contents.add(titleContent);
		c4.hAlign = TextAlignment.RIGHT;
		c4.border = new Insets(0,0,0,0);
		row.cells.add(c4);
		
		layout.rows.add(row);

		TemplateRow row2 = new TemplateRow();
		TemplateCell c5 = new TemplateCell();
		c5.contents.add(new CContentShootingTime());
		c5.border = new Insets(0,0,0,0);
		TemplateCell c6 = new TemplateCell();
		c6.contents.add(new CContentOfColumn(colprefs.synopsisColumn, false, false, false));
		c6.border = new Insets(0,0,0,0);
		// The synopsis spans columns 2 and 3, and c7 is the covered filler.
		c6.colspan = 1;
		TemplateCell c7 = new TemplateCell();
		TemplateCell c8 = new TemplateCell();
		CContentOfColumn prestopCtbl = new CContentOfColumn(colprefs.prestopCtbl, false, false, false);
		c8.hAlign = TextAlignment.RIGHT;
		c8.contents.add(prestopCtbl);
		row2.cells.add(c5);
		row2.cells.add(c6);
		row2.cells.add(c7);
		row2.cells.add(c8);

		layout.rows.add(row2);
		
		TemplateRow row3 = new TemplateRow();
		TemplateCell c9 = new TemplateCell();
		CContentOfColumn durationCtbl = new CContentOfColumn(colprefs.durationCtbl, false, false, false);
		c9.contents.add(durationCtbl);
		c9.border = new Insets(0,0,1,0);
		TemplateCell c10 = new TemplateCell();
		// Unlike the no-argument form used in the larger scene layouts, this remaining-columns
		// content receives the layout itself plus four flags.
		c10.contents.add(new CContentOfAllRemainingColumns(layout, false, false, false, false));
		c10.border = new Insets(0,0,1,0);
		c10.colspan = 1;
		TemplateCell c11 = new TemplateCell();
		c11.border = new Insets(0,0,1,0);
		TemplateCell c12 = new TemplateCell();
		CContentOfColumn pagesCtbl = new CContentOfColumn(colprefs.pagesCtbl, false, false, false);
		c12.hAlign = TextAlignment.RIGHT;
		c12.border = new Insets(0,0,1,0);
		c12.contents.add(pagesCtbl);
		row3.cells.add(c9);
		row3.cells.add(c10);
		row3.cells.add(c11);
		row3.cells.add(c12);

		layout.rows.add(row3);
		

		// The widths sum to 100 (19+21+50+10).
		layout.widths = new float[] { 19, 21, 50, 10};
		
		return layout;
	}
	
	/**
	 * Builds an eleven-column, single-row list form that adds shooting day number and shooting
	 * date and time to the usual scene values.
	 */
	public static SceneLayoutTemplate createSceneLayoutNumbered(FuzDocument document) {
		ColumnPrefs colprefs = document.content.prefs.columnPrefs;
		SceneLayoutTemplate layout = new SceneLayoutTemplate();
		TemplateRow row = new TemplateRow();
		TemplateCell c1 = new TemplateCell();
		if (EditionState.getEdition(document).isPremium()) {
			CFormattedContent periodContent = new CContentOfColumn(colprefs.episodeColumn, false, false, false);
			periodContent.bold = true;
			c1.contents.add(periodContent);
			CFormattedContent epSep = new CContentSlashLimiter();
			epSep.bold = true;
			c1.contents.add(epSep);
		}
		CFormattedContent idc = new CContentOfColumn(colprefs.idColumn, false, false, false);
		idc.bold = true;
		// The ID content is created above but appended only after the tag loop, so in this layout
		// the cell reads episode/, tags, then ID.
		for (TagColumn tag : PrintActions.sorted(ColumnLookup.getTagColumns(document), document)) {
			if (tag.isCancelledColumn) {	continue; }
			CContentOfColumn tagContent = new CContentOfColumn(tag, false, false, false);
			tagContent.bold = true;
			c1.contents.add(tagContent);
		}
		c1.contents.add(idc);
		row.cells.add(c1);
		
		TemplateCell c2 = new TemplateCell();
		c2.contents.add(new CContentShootingDayNumber());
		c2.border = new Insets(0,0,0,0);
		row.cells.add(c2);
		
		TemplateCell c3 = new TemplateCell();
		c3.contents.add(new CContentShootingDate());
		// Shooting date and shooting time share one cell, on two lines.
		c3.contents.add(new CContentLineBreakLimiter());
		c3.contents.add(new CContentShootingTime());
		c3.border = new Insets(0,0,0,0);
		row.cells.add(c3);
		
		TemplateCell c4 = new TemplateCell();
		c4.contents.add(new CContentOfColumn(colprefs.scriptDayColumn, false, false, false));
		c4.border = new Insets(0,0,0,0);
		row.cells.add(c4);

		TemplateCell c5 = new TemplateCell();
		CContentOfColumn pagesCtbl = new CContentOfColumn(colprefs.pagesCtbl, false, false, false);
		c5.contents.add(pagesCtbl);
		c5.border = new Insets(0,0,0,0);
		row.cells.add(c5);
		
		TemplateCell c6 = new TemplateCell();
		CContentOfColumn prestopCtbl = new CContentOfColumn(colprefs.prestopCtbl, false, false, false);
		c6.contents.add(prestopCtbl);
		c6.border = new Insets(0,0,0,0);
		row.cells.add(c6);
		
		TemplateCell c7 = new TemplateCell();
		CContentOfColumn durationCtbl = new CContentOfColumn(colprefs.durationCtbl, false, false, false);
		c7.contents.add(durationCtbl);
		c7.border = new Insets(0,0,0,0);
		row.cells.add(c7);
		
		TemplateCell c8 = new TemplateCell();
		CContentOfColumn moodContent = new CContentOfColumn(colprefs.moodColumn, false, false, false);
		c8.contents.add(moodContent);
		c8.border = new Insets(0,0,0,0);
		row.cells.add(c8);
		
		TemplateCell c9 = new TemplateCell();
		CContentOfColumn locationContent = new CContentOfColumn(ColumnLookup.getLocationColumn(document), false, false, false);
		c9.contents.add(locationContent);
		c9.border = new Insets(0,0,0,0);
		row.cells.add(c9);
		
		TemplateCell c10 = new TemplateCell();
		CContentOfColumn remarksCtbl = new CContentOfColumn(ColumnLookup.getRemarksColumn(document), false, false, false);
		c10.contents.add(remarksCtbl);
		c10.border = new Insets(0,0,0,0);
		row.cells.add(c10);
		
		TemplateCell c11 = new TemplateCell();
		CContentOfAllRemainingColumns remainingColumnsContent = new CContentOfAllRemainingColumns(layout, false, false, false, false);
		c11.contents.add(remainingColumnsContent);
		c11.border = new Insets(0,0,0,0);
		row.cells.add(c11);

		layout.rows.add(row);

		// Eleven widths summing to 100 (8+3+13+4+4+6+6+7+20+14+15).
		layout.widths = new float[] { 8,3,13,4,4,6,6,7,20,14,15 };
		
		return layout;
	}
	
	/**
	 * Builds a breakdown sheet with five columns and three rows. Row 1 holds a counts and ID
	 * block, location with mood, up to three categories, remaining columns and the title. Below it
	 * come a full-width remarks row and a full-width notes row of height 50.
	 */
	public static BreakdownLayoutTemplate createBreakdownLayout(FuzDocument document, CategoryColumn notesCategory) {
		BreakdownLayoutTemplate layout = new BreakdownLayoutTemplate();
		TemplateRow row1 = new TemplateRow();
		ColumnPrefs colprefs = document.content.prefs.columnPrefs;
		TemplateCell transCell = new TemplateCell();
		if (EditionState.getEdition(document).isPremium()) {
			CFormattedContent periodContent = new CContentOfColumn(colprefs.episodeColumn, true, false, false);
			periodContent.bold = true;
			transCell.contents.add(periodContent);
			CFormattedContent epSep = new CContentSlashLimiter();
			epSep.bold = true;
			transCell.contents.add(epSep);
		}
		CFormattedContent idc = new CContentOfColumn(colprefs.idColumn, true, false, false);
		idc.bold = true;
		// The ID is two points above its default size.
		idc.fontSize += 2;
		transCell.contents.add(idc);
		// Every tag column is appended after a space. Unlike the scene layouts, this loop has no
		// isCancelledColumn filter.
		for (TagColumn tag : PrintActions.sorted(ColumnLookup.getTagColumns(document), document)) {
			transCell.contents.add(new CContentSpaceLimiter());
			CContentOfColumn tagContent = new CContentOfColumn(tag, false, false, false);
			transCell.contents.add(tagContent);
		}
		transCell.contents.add(new CContentLineBreakLimiter());
		transCell.contents.add(new CContentOfColumn(colprefs.prestopCtbl, true, false, false));
		transCell.contents.add(new CContentLineBreakLimiter());
		transCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.pagesCtbl, true, false, false));
		transCell.contents.add(new CContentLineBreakLimiter());
		transCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.durationCtbl, true, false, false));
		// After prestop, pages and duration, each countable column that is not built in gets its
		// own line in the block.
		for (CountableColumn colCtbl : Iterables.filter(document.content.prefs.columnPrefs.columns, CountableColumn.class) ) {
			if (colCtbl.isBuiltIn()) { continue;}
			transCell.contents.add(new CContentLineBreakLimiter());
			transCell.contents.add(new CContentOfColumn(colCtbl, true, false, false));
		}
		transCell.border = new Insets(1,1,0,1);

		TemplateCell locationCell = new TemplateCell();
		CFormattedContent locationContent = new CContentOfColumn(ColumnLookup.getLocationColumn(document), false, false, false);
		locationContent.upperCase = true;
		locationContent.bold = true;
		locationCell.contents.add(locationContent);
		locationCell.contents.add(new CContentLineBreakLimiter());
		locationCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.moodColumn, false, false, false));
		locationCell.border = new Insets(1,0,0,1);

		TemplateCell setCell = new TemplateCell();
		// Categories are stacked with line breaks, and the third one is added only when the
		// document defines it.
		setCell.contents.add(new CContentOfCategory(ColumnLookup.getFirstCategory(document), true, true, true, true));
		setCell.contents.add(new CContentLineBreakLimiter());
		setCell.contents.add(new CContentOfCategory(ColumnLookup.getSecondCategory(document), true, true, true, true));
		CategoryColumn cat3 = ColumnLookup.getThirdCategory(document);
		if (cat3 != null) {
			setCell.contents.add(new CContentLineBreakLimiter());
			setCell.contents.add(new CContentOfCategory(cat3, true, true, true, true));
		}
		setCell.border = new Insets(1,0,0,1);

		TemplateCell remainingCategoriesCell = new TemplateCell();
		CContentOfAllRemainingColumns remainingColumnsContent = new CContentOfAllRemainingColumns(layout, true, true, true, true);
		locationContent.upperCase = true;
		remainingCategoriesCell.contents.add(remainingColumnsContent);
		remainingCategoriesCell.border = new Insets(1,0,0,1);

		TemplateCell titleCell = new TemplateCell();
		titleCell.border = new Insets(0,0,1,0);
		CFormattedContent titleContent = new CContentOfColumn(ColumnLookup.getTitleColumn(document), true, false, false);
		titleContent.bold = true;
		titleCell.contents.add(titleContent);
		titleCell.border = new Insets(1,0,0,1);

		TemplateCell remarksCell = new TemplateCell();
		remarksCell.contents.add(new CContentOfColumn(ColumnLookup.getRemarksColumn(document), false, false, false));
		// colspan 4 makes remarks span all five columns. filler6 to filler9 are the covered cells
		// and carry matching top and bottom edges.
		remarksCell.colspan = 4;
		remarksCell.border = new Insets(1,1,1,1);

		TemplateCell filler6 = new TemplateCell();
		filler6.border = new Insets(1,0,1,0);
		TemplateCell filler7 = new TemplateCell();
		filler7.border = new Insets(1,0,1,0);
		TemplateCell filler8 = new TemplateCell();
		filler8.border = new Insets(1,0,1,0);
		TemplateCell filler9 = new TemplateCell();
		filler9.border = new Insets(1,0,1,0);

		TemplateCell notesCell = new TemplateCell();
		notesCell.colspan = 4;
		// With a null notesCategory the notes cell stays empty and gets no border set here, but it
		// still spans the whole row.
		if (notesCategory != null) {
			notesCell.contents.add(new CContentOfCategory(notesCategory, false, true, true, false));
			notesCell.border = new Insets(0,1,1,1);
		}
		TemplateCell filler11 = new TemplateCell();
		filler11.border = new Insets(0,1,1,1);
		TemplateCell filler12 = new TemplateCell();
		filler12.border = new Insets(0,1,1,0);
		TemplateCell filler13 = new TemplateCell();
		filler13.border = new Insets(0,1,1,0);
		TemplateCell filler14 = new TemplateCell();
		filler14.border = new Insets(0,1,1,1);

		row1.cells.add(transCell);
		row1.cells.add(locationCell);
		row1.cells.add(setCell);
		row1.cells.add(remainingCategoriesCell);
		row1.cells.add(titleCell);

		TemplateRow row2 = new TemplateRow();
		row2.cells.add(remarksCell);
		row2.cells.add(filler6);
		row2.cells.add(filler7);
		row2.cells.add(filler8);
		row2.cells.add(filler9);

		TemplateRow row3 = new TemplateRow();
		row3.RowHeight = 50;
		row3.cells.add(notesCell);
		row3.cells.add(filler11);
		row3.cells.add(filler12);
		row3.cells.add(filler13);
		row3.cells.add(filler14);

		layout.rows.add(row1);
		layout.rows.add(row2);
		layout.rows.add(row3);

		// The widths sum to 100 (17+23+27+22+11), matching the five cells in each row.
		layout.widths = new float[] { 17, 23, 27, 22, 11 };

		return layout;
	}
	
	/**
	 * Builds a four-column breakdown variant. Script day sits on top of the counts block,
	 * categories are separated by empty lines, and remaining columns fill the fourth column. There
	 * is no title cell and no notes category.
	 */
	public static BreakdownLayoutTemplate createBreakdownLayoutWide(FuzDocument document) {
		ColumnPrefs colprefs = document.content.prefs.columnPrefs;
		BreakdownLayoutTemplate wideLayout = new BreakdownLayoutTemplate();
		TemplateRow row1 = new TemplateRow();
		TemplateCell transCell = new TemplateCell();
		transCell.border = new Insets(1,1,0,1);

		CContentOfColumn scriptDayContent = new CContentOfColumn(colprefs.scriptDayColumn, true, false, false);
		transCell.contents.add(scriptDayContent);
		transCell.contents.add(new CContentLineBreakLimiter());
		
		if (EditionState.getEdition(document).isPremium()) {
			CFormattedContent periodContent = new CContentOfColumn(colprefs.episodeColumn, false, false, false);
			periodContent.bold = true;
			// Episode, slash and ID are each two points above their default size here.
			periodContent.fontSize+=2;
			transCell.contents.add(periodContent);
			CFormattedContent epSep = new CContentSlashLimiter();
			epSep.bold = true;
			epSep.fontSize += 2;
			transCell.contents.add(epSep);
		}
		
		CContentOfColumn idc = new CContentOfColumn(colprefs.idColumn, false, false, false);
		idc.bold = true;
		idc.fontSize+=2;
		transCell.contents.add(idc);
		
		for (TagColumn tag : PrintActions.sorted(ColumnLookup.getTagColumns(document), document)) {
			transCell.contents.add(new CContentSpaceLimiter());
			CContentOfColumn tagContent = new CContentOfColumn(tag, false, false, false);
			transCell.contents.add(tagContent);
		}
		transCell.contents.add(new CContentLineBreakLimiter());
		
		transCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.prestopCtbl, true, false, false));
		transCell.contents.add(new CContentLineBreakLimiter());
		transCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.pagesCtbl, true, false, false));
		transCell.contents.add(new CContentLineBreakLimiter());
		transCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.durationCtbl, true, false, false));
		
		for (CountableColumn colCtbl : Iterables.filter(document.content.prefs.columnPrefs.columns, CountableColumn.class) ) {
			if (colCtbl.isBuiltIn()) { continue;}
			transCell.contents.add(new CContentLineBreakLimiter());
			transCell.contents.add(new CContentOfColumn(colCtbl, true, false, false));
		}

		TemplateCell locationCell = new TemplateCell();
		locationCell.border = new Insets(1,0,0,1);
		CContentOfColumn locationContent = new CContentOfColumn(ColumnLookup.getLocationColumn(document), false, false, false);
		locationContent.bold = true;
		locationContent.upperCase = true;
		locationCell.contents.add(locationContent);
		locationCell.contents.add(new CContentLineBreakLimiter());
		locationCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.moodColumn, false, false, false));	
		
		TemplateCell setCell = new TemplateCell();
		setCell.border = new Insets(1,0,0,1);
		setCell.contents.add(new CContentOfCategory(ColumnLookup.getFirstCategory(document), true, true, true, true));
		setCell.contents.add(new CContentEmptyLineLimiter());
		setCell.contents.add(new CContentOfCategory(ColumnLookup.getSecondCategory(document), true, true, true, true));
		CategoryColumn cat3 = ColumnLookup.getThirdCategory(document);
		if (cat3 != null) {
			setCell.contents.add(new CContentEmptyLineLimiter());
			setCell.contents.add(new CContentOfCategory(cat3, true, true, true, true));
		}
		
		TemplateCell remainingCategoriesCell = new TemplateCell();
		remainingCategoriesCell.border = new Insets(1,0,0,1);
		remainingCategoriesCell.contents.add(new CContentOfAllRemainingColumns(wideLayout, true, true, true, true));

		TemplateCell remarksCell = new TemplateCell();
		remarksCell.contents.add(new CContentOfColumn(ColumnLookup.getRemarksColumn(document), false, false, false));
		// Remarks span all four columns, and filler5 to filler7 are the covered cells.
		remarksCell.colspan = 3;
		remarksCell.border = new Insets(1,1,1,1);
	
		TemplateCell filler5 = new TemplateCell();
		TemplateCell filler6 = new TemplateCell();
		TemplateCell filler7 = new TemplateCell();
		TemplateCell filler8 = new TemplateCell();
		// filler8 spans the whole third row, which is 50 high and bordered left, bottom and right,
		// giving an empty framed area.
		filler8.colspan = 3;
		filler8.border = new Insets(0,1,1,1);

		TemplateCell filler10 = new TemplateCell();
		TemplateCell filler11 = new TemplateCell();
		TemplateCell filler12 = new TemplateCell();
		
		row1.cells.add(transCell);
		row1.cells.add(locationCell);
		row1.cells.add(setCell);
		row1.cells.add(remainingCategoriesCell);
		
		TemplateRow row2 = new TemplateRow();
		row2.cells.add(remarksCell);
		row2.cells.add(filler5);
		row2.cells.add(filler6);
		row2.cells.add(filler7);
		
		TemplateRow row3 = new TemplateRow();
		row3.RowHeight = 50;
		row3.cells.add(filler8);
		row3.cells.add(filler10);
		row3.cells.add(filler11);
		row3.cells.add(filler12);
		
		wideLayout.rows.add(row1);
		wideLayout.rows.add(row2);
		wideLayout.rows.add(row3);
		

		// The widths sum to 100 (17+23+28+32).
		wideLayout.widths = new float[] { 17, 23, 28, 32 };
		
		return wideLayout;
	}
	

	/**
	 * Builds a three-column grid sheet. Five header rows come first: ID, set and mood on the left,
	 * counts on the right, then script day and synopsis each spanning two columns. A 3x3 block of
	 * category boxes follows, and a final row holds all remaining columns.
	 */
	public static BreakdownLayoutTemplate createBreakdownLayoutGrid(FuzDocument document) {
		
		ColumnPrefs colprefs = document.content.prefs.columnPrefs;
		BreakdownLayoutTemplate grid = new BreakdownLayoutTemplate();
		new TemplateRow();
		new TemplateCell();
		TemplateRow row_1 = new TemplateRow();
		TemplateCell cell_1 = new TemplateCell();	// Episode / ID
		// Episode and slash are added regardless of edition. Episode, slash and ID are four points
		// above their default size.
		CFormattedContent periodContent = new CContentOfColumn(colprefs.episodeColumn, false, false, false);
		periodContent.bold = true;
		periodContent.fontSize+=4;
		cell_1.contents.add(periodContent);
		CFormattedContent epSep = new CContentSlashLimiter();
		epSep.bold = true;
		epSep.fontSize += 4;
		cell_1.contents.add(epSep);
		cell_1.vAlign = TextAlignment.MIDDLE;
		CFormattedContent idc = new CContentOfColumn(colprefs.idColumn, false, false, false);
		idc.bold = true;
		idc.fontSize+=4;
		cell_1.contents.add(idc);
		for (TagColumn tag : PrintActions.sorted(ColumnLookup.getTagColumns(document), document)) {
			cell_1.contents.add(new CContentSpaceLimiter());
			CContentOfColumn tagContent = new CContentOfColumn(tag, false, false, false);
			cell_1.contents.add(tagContent);
		}
		row_1.cells.add(cell_1);
		TemplateCell filler1 = new TemplateCell();
		// The filler keeps the middle column empty in the first three rows.
		row_1.cells.add(filler1);	// Filler
		TemplateCell cell_3 = new TemplateCell(); // Pages
		cell_3.vAlign = TextAlignment.MIDDLE;
		cell_3.hAlign = TextAlignment.LEFT;
		CContentOfColumn pagesCtbl = new CContentOfColumn(colprefs.pagesCtbl, true, false, false);
		// Counts print their name even when empty, so a blank line on the sheet still shows its
		// label.
		pagesCtbl.printNameIfEmpty = true;
		cell_3.contents.add(pagesCtbl);
		row_1.cells.add(cell_3);
		grid.rows.add(row_1);
		
		TemplateRow row_2 = new TemplateRow();
		TemplateCell cell_4 = new TemplateCell();
		// The set column gets its own cell here and is removed from the category boxes below, so
		// it appears only once.
		CContentOfColumn setCtbl = new CContentOfCategory(colprefs.setCol, false, false, false, false);
		setCtbl.printNameIfEmpty = false;
		setCtbl.upperCase = true;
		setCtbl.fontSize += 2;
		setCtbl.bold = true;
		cell_4.contents.add(setCtbl);
		cell_4.vAlign = TextAlignment.MIDDLE;
		row_2.cells.add(cell_4);
		TemplateCell filler2 = new TemplateCell();
		row_2.cells.add(filler2);	// Filler
		TemplateCell cell_6 = new TemplateCell();
		cell_6.vAlign = TextAlignment.MIDDLE;
		cell_6.hAlign = TextAlignment.LEFT;
		CContentOfColumn prestopCtbl = new CContentOfColumn(colprefs.prestopCtbl, true, false, false);
		prestopCtbl.printNameIfEmpty = true;
		cell_6.contents.add(prestopCtbl);
		row_2.cells.add(cell_6);
		grid.rows.add(row_2);
		
		TemplateRow row_3 = new TemplateRow();
		TemplateCell cell_7 = new TemplateCell();
		cell_7.vAlign = TextAlignment.MIDDLE;
		CContentOfColumn moodContent = new CContentOfColumn(colprefs.moodColumn, false, false, false);
		moodContent.fontSize += 2;
		moodContent.bold = true;
		cell_7.contents.add(moodContent);
		row_3.cells.add(cell_7);
		TemplateCell filler3 = new TemplateCell();
		row_3.cells.add(filler3);	// Filler
		TemplateCell cell_9 = new TemplateCell();
		cell_9.vAlign = TextAlignment.MIDDLE;
		cell_9.hAlign = TextAlignment.LEFT;
		CContentOfColumn durationCtbl = new CContentOfColumn(colprefs.durationCtbl, true, false, false);
		durationCtbl.printNameIfEmpty = true;
		cell_9.contents.add(durationCtbl);
		row_3.cells.add(cell_9);
		grid.rows.add(row_3);
		
		TemplateRow row_4 = new TemplateRow();
		TemplateCell cell_10 = new TemplateCell();
		cell_10.border = new Insets(1,0,0,0);
		cell_10.vAlign = TextAlignment.MIDDLE;
		CContentOfColumn scriptDayContent = new CContentOfColumn(colprefs.scriptDayColumn, true, false, false);
		scriptDayContent.printNameIfEmpty =true;
		cell_10.contents.add(scriptDayContent);
		cell_10.colspan = 2;
		row_4.cells.add(cell_10);
		TemplateCell filler4 = new TemplateCell();
		row_4.cells.add(filler4);	// Filler
		TemplateCell filler5 = new TemplateCell();
		row_4.cells.add(filler5);	// Filler
		row_4.RowHeight = 20;
		grid.rows.add(row_4);
		
		TemplateRow row_5 = new TemplateRow();
		TemplateCell cell_13 = new TemplateCell();
		CContentOfColumn synopsisContent = new CContentOfColumn(colprefs.synopsisColumn, false, false, false);
		synopsisContent.printNameIfEmpty = false;
		cell_13.contents.add(synopsisContent);
		cell_13.colspan = 2;
		row_5.cells.add(cell_13);
		TemplateCell filler6 = new TemplateCell();
		row_5.cells.add(filler6);	// Filler
		TemplateCell filler7 = new TemplateCell();
		row_5.cells.add(filler7);	// Filler
		row_5.RowHeight = 20;
		grid.rows.add(row_5);
		
		TemplateRow row_x = new TemplateRow();
		// Takes the category columns sorted by PrintActions.sorted, removes the set column, then
		// cuts or pads with null to exactly nine so they fill three rows of three.
		List<CategoryColumn> translst = Lists.newArrayList(PrintActions.sorted(Iterables.filter(colprefs.columns, CategoryColumn.class), document));
		translst.remove(colprefs.setCol);
		// Drops entries from the end, so the first nine in sort order are kept; with twelve
		// categories, indices 0 to 8 remain.
		while (translst.size() > 9) {
			translst.remove(translst.size()-1);
		}
		// With five categories, four nulls are appended, giving rows [c1,c2,c3], [c4,c5,empty] and
		// [empty,empty,empty].
		while (translst.size() < 9) {
			translst.add(null);
		}
		for (int i = 0; i < translst.size(); i++) {
			final CategoryColumn ctbl = translst.get(i);
			// A new row of height 80 starts at i = 0, 3 and 6 and is attached at i = 2, 5 and 8.
			// Because the list size is fixed at nine, every row that is started also gets
			// attached.
			if (i % 3 == 0) {
				row_x = new TemplateRow();
				row_x.RowHeight = 80;
			}
			TemplateCell cell_0 = new TemplateCell();
			cell_0.border = new Insets(1,1,1,1);
			// Null slots still produce a bordered cell, so the 3x3 block stays complete.
			if (ctbl != null) {
				CContentOfCategory trans = new CContentOfCategory(ctbl, true, true, true, true);
				trans.printNameIfEmpty = true;
				cell_0.contents.add(trans);
			}
			row_x.cells.add(cell_0);
			
			if (i % 3 == 2) {
				grid.rows.add(row_x);
			}
		}

		TemplateRow row_10 = new TemplateRow();
		TemplateCell cell_11 = new TemplateCell();
		TemplateCell remainingCategoriesCell = new TemplateCell();
		remainingCategoriesCell.contents.add(new CContentOfAllRemainingColumns(grid, true, true, true, true));
		// Remaining columns span the first two columns. cell_11 is the covered cell and cell_12
		// fills the third column.
		remainingCategoriesCell.colspan = 2;
		remainingCategoriesCell.border = new Insets(1,1,1,1);
		row_10.cells.add(remainingCategoriesCell);
		row_10.cells.add(cell_11);
		TemplateCell cell_12 = new TemplateCell();
		row_10.cells.add(cell_12);
		grid.rows.add(row_10);
		
		// The widths sum to 100 (33+33+34).
		grid.widths = new float[] { 33, 33, 34 } ;
		
		return grid;
	}

	/**
	 * Builds a two-column day-break bar. The left cell shows label, colon, date, shooting start
	 * and end, a dash, then prestop, pages and each custom countable joined by commas. The right
	 * cell shows the second category's count for that day.
	 */
	public static DayBreakLayoutTemplate createDayBreakLayout(FuzDocument document) {
		DayBreakLayoutTemplate dayLayout = new DayBreakLayoutTemplate();
		TemplateRow row1 = new TemplateRow();
		TemplateCell infoCell = new TemplateCell();
		infoCell.vAlign = TextAlignment.BOTTOM;
		infoCell.contents.add(new CContentBreakLabel());
		infoCell.contents.add(new CContentColonLimiter());
		infoCell.contents.add(new CContentBreakDate());
		infoCell.contents.add(new CContentSpaceLimiter());
		infoCell.contents.add(new CContentDayShootingStartAndEnd());
		infoCell.contents.add(new CContentDashLimiter());
		infoCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.prestopCtbl, true, false, false));
		infoCell.contents.add(new CContentCommaLimiter());
		infoCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.pagesCtbl, true, false, false));
		// Only countables that are not built in are added, each preceded by a comma.
		for (CountableColumn colCtbl : Iterables.filter(document.content.prefs.columnPrefs.columns, CountableColumn.class) ) {
			if (colCtbl.isBuiltIn()) { continue;}
			infoCell.contents.add(new CContentCommaLimiter());
			infoCell.contents.add(new CContentOfColumn(colCtbl, true, false, false));
		}
		
		infoCell.vAlign = TextAlignment.MIDDLE;
		infoCell.hAlign = TextAlignment.CENTER;
		// Runs after every item has been added and makes each formatted item in the info cell
		// bold, separators included.
		infoCell.contents.stream().filter(c -> c instanceof CFormattedContent).map( c -> (CFormattedContent) c).forEach( c -> c.bold = true);
		infoCell.border = new Insets(1,1,1,0);
		
		TemplateCell summaryCell = new TemplateCell();
		summaryCell.hAlign = TextAlignment.RIGHT;
		CContentCategoryCountThatDay setCountThatDayContent = 
				new CContentCategoryCountThatDay(ColumnLookup.getSecondCategory(document), true);
		// printNameIfEmpty keeps the label visible on days that have no entries.
		setCountThatDayContent.printNameIfEmpty = true;
		summaryCell.contents.add(setCountThatDayContent);
		summaryCell.vAlign = TextAlignment.MIDDLE;
		// infoCell draws top, left and bottom, and summaryCell draws top, bottom and right, so the
		// two cells form one framed bar with no divider between them.
		summaryCell.border = new Insets(1,0,1,1);
		
		row1.cells.add(infoCell);
		row1.cells.add(summaryCell);

		dayLayout.rows.add(row1);
	
		// The info cell gets 80 percent and the summary 20.
		dayLayout.widths = new float[] { 80, 20 };
		
		return dayLayout;
	}
	
	/**
	 * Builds a start-of-day variant: one full-width cell showing label, date and only the day's
	 * shooting start, all bold, with just a bottom line.
	 */
	public static DayBreakLayoutTemplate createDayBreakStartLayout(FuzDocument document) {
		DayBreakLayoutTemplate dayLayout = new DayBreakLayoutTemplate();
		TemplateRow row1 = new TemplateRow();
		TemplateCell infoCell = new TemplateCell();
		infoCell.vAlign = TextAlignment.BOTTOM;
		infoCell.contents.add(new CContentBreakLabel());
		infoCell.contents.add(new CContentColonLimiter());
		infoCell.contents.add(new CContentBreakDate());
		infoCell.contents.add(new CContentSpaceLimiter());
		infoCell.contents.add(new CContentDayShootingStart());
		
		infoCell.vAlign = TextAlignment.MIDDLE;
		infoCell.hAlign = TextAlignment.CENTER;
		infoCell.contents.stream().filter(c -> c instanceof CFormattedContent).map( c -> (CFormattedContent) c).forEach( c -> c.bold = true);
		infoCell.border = new Insets(0,0,1,0);
		
		row1.cells.add(infoCell);

		dayLayout.rows.add(row1);
	
		dayLayout.widths = new float[] { 100 };
		
		return dayLayout;
	}
	
	/**
	 * Builds a unit-break bar with the same two-cell structure as the day break, but without the
	 * date and without the bold pass.
	 */
	public static UnitBreakLayoutTemplate createUnitBreakLayout(FuzDocument document) {
		UnitBreakLayoutTemplate unitLayout = new UnitBreakLayoutTemplate();
		TemplateRow row1 = new TemplateRow();
		TemplateCell infoCell = new TemplateCell();
		infoCell.contents.add(new CContentBreakLabel());
		infoCell.contents.add(new CContentColonLimiter());
		infoCell.contents.add(new CContentDayShootingStartAndEnd());
		infoCell.contents.add(new CContentDashLimiter());
		infoCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.prestopCtbl, true, false, false));
		infoCell.contents.add(new CContentCommaLimiter());
		infoCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.pagesCtbl, true, false, false));
		for(CountableColumn col : Iterables.filter(document.content.prefs.columnPrefs.columns, CountableColumn.class) ) {
			if (col.isBuiltIn()) { continue;}
			infoCell.contents.add(new CContentCommaLimiter());
			infoCell.contents.add(new CContentOfColumn(col, true, false, false));
		}
		
		infoCell.hAlign = TextAlignment.CENTER;
		infoCell.vAlign = TextAlignment.MIDDLE;
		infoCell.border = new Insets(1,1,1,0);
		
		TemplateCell setCell = new TemplateCell();
		setCell.hAlign = TextAlignment.RIGHT;
		setCell.vAlign = TextAlignment.MIDDLE;
		CContentCategoryCountThatDay setCountThatDayContent = 
				new CContentCategoryCountThatDay(ColumnLookup.getSecondCategory(document), true);
		setCountThatDayContent.printNameIfEmpty = true;
		setCell.contents.add(setCountThatDayContent);
		setCell.border = new Insets(1,0,1,1);
		
		row1.cells.add(infoCell);
		row1.cells.add(setCell);

		unitLayout.rows.add(row1);
	
		unitLayout.widths = new float[] { 80, 20 };
		
		return unitLayout;
	}
	
	/**
	 * Builds one full-width framed cell with the comment title, a dash, and the remaining columns
	 * on a single line with their column names.
	 */
	public static CommentLayoutTemplate createCommentLayout(FuzDocument document) {
		CommentLayoutTemplate commentLayout = new CommentLayoutTemplate();
		TemplateRow row1 = new TemplateRow();
		TemplateCell infoCell = new TemplateCell();
		infoCell.contents.add(new CContentCommentTitle());
		infoCell.contents.add(new CContentDashLimiter());
		CContentOfAllRemainingColumns remaining1 = new CContentOfAllRemainingColumns();
		remaining1.printColumnName = true;
		remaining1.lineBreakBetweenItems = false;
		remaining1.printColumnName = true;
		infoCell.contents.add(remaining1);
		
		infoCell.vAlign = TextAlignment.MIDDLE;
		infoCell.hAlign = TextAlignment.CENTER;
		infoCell.border = new Insets(1,1,1,1);
		row1.cells.add(infoCell);

		commentLayout.rows.add(row1);
		commentLayout.widths = commentLayout.widths = new float[] { 100 };
		return commentLayout;
	}
	
	/**
	 * Same content as createCommentLayout, but it draws only a bottom line instead of a full
	 * frame.
	 */
	public static CommentLayoutTemplate createCommentLayoutAlt(FuzDocument document) {
		CommentLayoutTemplate commentLayout = new CommentLayoutTemplate();
		TemplateRow row1 = new TemplateRow();
		TemplateCell infoCell = new TemplateCell();
		infoCell.contents.add(new CContentCommentTitle());
		infoCell.contents.add(new CContentDashLimiter());
		CContentOfAllRemainingColumns remaining1 = new CContentOfAllRemainingColumns();
		remaining1.printColumnName = true;
		remaining1.lineBreakBetweenItems = false;
		remaining1.printColumnName = true;
		infoCell.contents.add(remaining1);
		
		infoCell.vAlign = TextAlignment.MIDDLE;
		infoCell.hAlign = TextAlignment.CENTER;
		infoCell.border = new Insets(0,0,1,0);
		row1.cells.add(infoCell);

		commentLayout.rows.add(row1);
		commentLayout.widths = commentLayout.widths = new float[] { 100 };
		return commentLayout;
	}
	
	/**
	 * Adds an empty column at insertPos to every given layout. Spans that cross the insert point
	 * are widened, and existing widths shrink to make room.
	 */
	public static void insertColumn(ManagedDoc<FuzDocument> managedDoc,
			Collection<? extends TemplateLayout> layouts, int insertPos, PrintPrefs printPrefs) {
		if (!PrintActions.canEdit(managedDoc, printPrefs)) {	return;	}

		// If any one of the layouts forbids adding or removing cells, none of them is changed.
		if (layouts.stream().anyMatch(TemplateLayout::isAddingRemovingCellsForbidden)) {
			return;
		}

		// All edits for all layouts go into one context, so a single block action covers every
		// layout.
		SerializationContext old = new SerializationContext();
		
		for (TemplateLayout layout : layouts) {
			// insertPos may equal widths.length, which appends a column at the right edge.
			if (insertPos < 0 || insertPos > layout.widths.length) {
				throw new IndexOutOfBoundsException("insertPos must be >=0 && <= layout.widths, but was : " + insertPos);
			}
			for (TemplateRow row : layout.rows) {
				for (int cellPos = 0; cellPos < row.cells.size(); cellPos++) {
					TemplateCell c = row.cells.get(cellPos);
	
					// A cell covering columns cellPos to cellPos+colspan grows when the insert
					// position lies after its start and not beyond its last column. For example,
					// colspan 1 at cellPos 0 covers columns 0 and 1: insertPos 1 gives colspan 2,
					// while insertPos 2 leaves it unchanged.
					if (c.colspan > 0 && cellPos < insertPos && cellPos + c.colspan >= insertPos) {
						TemplateCell copy = old.getEditable(c);
						copy.colspan++;
					}
				}
	
				// Each row receives one new empty cell at insertPos, registered as new so it
				// belongs to the block action.
				TemplateCell newCell = new TemplateCell();
				old.addNew(newCell);
				old.getEditable(row).cells.add(insertPos, newCell);
			}
	
			TemplateLayout copy = old.getEditable(layout);
			// Each old width gives up its share of the new column, and the new column takes
			// whatever remains of 100. For {92, 8}: new = round(100/3) = 33; 92 - round(0.92*33) =
			// 62 and 8 - round(0.08*33) = 5, which sum to 67, so the inserted width is 100 - 67 =
			// 33.
			int newColumnWidth = Math.round(100.0F / (copy.widths.length + 1));
			int i = 0;
			for (int j = 0; j < copy.widths.length; j++) {
				// widths holds floats, so widths[j] / 100 is a fraction, not integer division.
				copy.widths[j] -= Math.round((copy.widths[j] / 100) * newColumnWidth);
				i += copy.widths[j];
			}
			// Computing the inserted width as 100 minus the rest keeps the total at exactly 100
			// despite rounding.
			copy.widths = ArrayUtils.add(copy.widths, insertPos, (100 - i));
		}
		

		ActionDescr description = new ActionDescr("_SpalteEinfuegenImAusdruckX", new Object[] { printPrefs.getName() });
		BlockAction action = new BlockAction(description, old);
		PrintActions.addAction(action.description, managedDoc, printPrefs);
		managedDoc.execute(action);
	}
	
	/**
	 * Removes column deletePos from every given layout. Spans that cross it are narrowed, and its
	 * width goes to the remaining columns in proportion.
	 */
	public static void deleteColumn(ManagedDoc<FuzDocument> managedDoc,
			Collection<? extends TemplateLayout> layouts, int deletePos, PrintPrefs printPrefs) {
		if (!PrintActions.canEdit(managedDoc, printPrefs)) {	return;	}

		if (layouts.stream().anyMatch(TemplateLayout::isAddingRemovingCellsForbidden)) {
			return;
		}
		
		SerializationContext old = new SerializationContext();
		
		for (TemplateLayout layout : layouts) {
			// Unlike insertColumn, the position must name an existing column, and a layout with a
			// single column cannot lose it.
			if (deletePos < 0 || deletePos >= layout.widths.length) {
				throw new IndexOutOfBoundsException("deletePosition must be >=0 && < layout.widths, but was : " + deletePos);
			}
			if (layout.widths.length == 1) {
				throw new IllegalStateException("cannot delete column, must have at least 1 column");
			}
			for (TemplateRow row : layout.rows) {
				for (int cellPos = 0; cellPos < row.cells.size(); cellPos++) {
					TemplateCell c = row.cells.get(cellPos);
	
					// Mirrors insertColumn: a span that starts before deletePos and reaches it
					// loses one column. For example, colspan 2 at cellPos 1 covers columns 1 to 3;
					// deleting 2 or 3 reduces it to 1, while deleting 1 or 4 leaves it unchanged.
					if (cellPos + c.colspan >= deletePos
							&& cellPos < deletePos && c.colspan > 0) {
						TemplateCell copy = old.getEditable(c);
						copy.colspan--;
					}
				}
	
				// The row's cell at deletePos is removed, and that cell and its contents list are
				// registered as removed.
				old.getEditable(row).cells.remove(deletePos);
				old.addRemovedList(row.cells.get(deletePos).contents);
				old.addRemovedItem(row.cells.get(deletePos));
			}
	
			TemplateLayout copy = old.getEditable(layout);
			// The freed width is shared out in proportion to each remaining width, read before it
			// grows.
			float deletedW = copy.widths[deletePos];
			copy.widths = ArrayUtils.remove(copy.widths, deletePos);
		
			
			// The last column receives whatever is left of 100, so the total stays 100. For
			// {17,23,27,22,11} with 27 removed: 17+4 = 21, 23+6 = 29, 22+5 = 27, and the last gets
			// 100-77 = 23.
			int differenceToViewSize = 100;
			for (int i = 0; i < copy.widths.length; i++) {
				if (i == (copy.widths.length - 1)) {
					copy.widths[i] = (differenceToViewSize);
				} else {
					// TODO: Richtig runden
					int addedWidthTemp = (int) Math.floor(deletedW * (copy.widths[i] / 100));
					// floor truncates each share, so any shortfall ends up in the last column.
					copy.widths[i] += addedWidthTemp;
					differenceToViewSize -= copy.widths[i];
				}
			}
		}

		ActionDescr description = new ActionDescr("_SpalteLoeschenImAusdruckX", new Object[] { printPrefs.getName() });
		BlockAction action = new BlockAction(description, old);
		PrintActions.addAction(action.description, managedDoc, printPrefs);
		managedDoc.execute(action);
	}

	/**
	 * Inserts a row of empty cells at insertPos; a position equal to rows.size() appends the row.
	 */
	public static void insertRow(ManagedDoc<FuzDocument> managedDoc, TemplateLayout layout,
			int insertPos, PrintPrefs printPrefs) {
		if (!PrintActions.canEdit(managedDoc, printPrefs)) {	return;	}
		
		if (layout.isAddingRemovingCellsForbidden()) {
			return;
		}

		SerializationContext old = new SerializationContext();
		
		if (insertPos < 0 || insertPos > layout.rows.size()) {
			throw new IndexOutOfBoundsException("insertPos must be >=0 && <= layout.rows.size(), but was : " + insertPos);
		}

		TemplateRow newRow = new TemplateRow();
		old.addNew(newRow);
		// One cell per width entry keeps the new row in line with the column count; the loop
		// variable only counts.
		for (@SuppressWarnings("unused")
		final float n : layout.widths) {
			TemplateCell iC = new TemplateCell();
			old.addNew(iC);
			newRow.cells.add(iC);
		}

		old.getEditable(layout).rows.add(insertPos, newRow);

		ActionDescr description = new ActionDescr("_ZeileEinfuegenImAusdruckX", new Object[] { printPrefs.getName() });
		BlockAction action = new BlockAction(description, old);
		PrintActions.addAction(action.description, managedDoc, printPrefs);
		managedDoc.execute(action);
	}

	/**
	 * Removes row deletePos and registers its cells, their contents and the row itself as removed.
	 */
	public static void deleteRow(ManagedDoc<FuzDocument> managedDoc, TemplateLayout layout,
			int deletePos, PrintPrefs printPrefs) {
		if (!PrintActions.canEdit(managedDoc, printPrefs)) {	return;	}
		
		if (layout.isAddingRemovingCellsForbidden()) {
			return;
		}

		SerializationContext old = new SerializationContext();
		
		if (deletePos < 0 || deletePos >= layout.rows.size()) {
			throw new IndexOutOfBoundsException("deletePos must be >=0 && < layout.rows.size(), but was : " + deletePos);
		}

		old.getEditable(layout).rows.remove(deletePos);
		
		for (int i = 0; i < layout.widths.length; i++) {
			old.addRemovedList(layout.rows.get(deletePos).cells
					.get(i).contents);
		}
		
		old.addRemovedList(layout.rows.get(deletePos).cells);
		old.addRemovedItem(layout.rows.get(deletePos));

		
		ActionDescr description = new ActionDescr("_ZeileLoeschenImAusdruckX", new Object[] { printPrefs.getName() });
		BlockAction action = new BlockAction(description, old);
		PrintActions.addAction(action.description, managedDoc, printPrefs);
		managedDoc.execute(action);
	}

	/**
	 * Sets one column to width and offsets the change on the column to its right, so the other
	 * columns keep their widths. This is applied to every given layout.
	 */
	public static void resizeColumn(ManagedDoc<FuzDocument> managedDoc,
			Collection<TemplateLayout> layouts, int columnIndex, int width, PrintPrefs printPrefs) {

		// The last column has no right neighbour to give or take space, so resizing it does
		// nothing. The first layout's column count is used for this check.
		if (columnIndex == layouts.iterator().next().widths.length - 1) {
			return;
		}

		if (!PrintActions.canEdit(managedDoc, printPrefs)) {	return;	}
		SerializationContext old = new SerializationContext();

		for (TemplateLayout layout : layouts) {
			TemplateLayout copy = old.getEditable(layout);
			
			// We just change the two CCs that take up the space of the resized one
			copy.widths[columnIndex] = width;
			// diff is measured against the unedited layout. For {17,23,28,32} with column 1 set to
			// 30: diff is 7, column 2 becomes 21, and the total is 17+30+21+32 = 100.
			float diff = width - layout.widths[columnIndex];
			copy.widths[columnIndex+1] -= diff;
			
		
			// hm is an int, so each float is truncated as it is added. Any difference from 100 it
			// finds is put back on the resized column.
			int hm = 0;
			for (float i : copy.widths) {
				hm += i;
			}
			if (hm > 100) {
				copy.widths[columnIndex] -= (hm - 100);
			} else if (hm < 100) {
				copy.widths[columnIndex] += (100 - hm);
			}
			
			// When a layout ends up with identical widths, the method returns without executing
			// anything.
			if (Arrays.equals(layout.widths, copy.widths)) {
				// Nothing was changed by resizing the table.
				return;
			}
		}

		
		ActionDescr description = new ActionDescr("_SpaltenbreitenImlayoutVonAusdruckXVeraendern", new Object[] { printPrefs.getName() });
		// Here the action is built from the context's recorded changes through BlockAction.create.
		BlockAction action = BlockAction.create(old.getChanges(), description);
		PrintActions.addAction(action.description, managedDoc, printPrefs);
		managedDoc.execute(action);
	}

	/**
	 * Stores a new height on one row as an undoable action.
	 */
	public static void setRowHeight(ManagedDoc<FuzDocument> managedDoc, TemplateRow row,
			int newHeight, PrintPrefs printPrefs) {
		if (!PrintActions.canEdit(managedDoc, printPrefs)) {	return;	}

		if (!PrintActions.canEdit(managedDoc, printPrefs)) {	return;	}
		SerializationContext old = new SerializationContext();

		old.getEditable(row).RowHeight = newHeight;
	
		ActionDescr description = new ActionDescr("_ZeilenhoehenImlayoutVonAusdruckXVeraendern", new Object[] { printPrefs.getName() });
		BlockAction action = BlockAction.create(old.getChanges(), description);
		PrintActions.addAction(action.description, managedDoc, printPrefs);
		managedDoc.execute(action);
	}
	
	
	/**
	 * Enables the merge command. It returns true only for more than one selected TemplateCell
	 * where the extended set lies in one row and forms a contiguous run starting at its leftmost
	 * cell.
	 */
	public static boolean canMergeCells(PrintLayoutEditor parent) {
		if (CollectionUtils2.allInstancesOf(parent.getSelectedCells(), TemplateCell.class)
				&& parent.getSelectedCells().size() > 1) {
			// The row is taken from the first selected cell, and the checks below compare against
			// it.
			final TemplateRow row = findRowOfCell(parent.getLayouts(),
					(TemplateCell) parent.getSelectedCells().get(0));
			
			List<TemplateCell> updatedSelection = new ArrayList<>(parent.getCells());
			for (TemplateCell cell : parent.getCells()) {
				// Adds every cell a span covers, from the cell's own index up to index+colspan
				// inclusive.
				for (int i = row.cells.indexOf(cell); i <= (row.cells
						.indexOf(cell) + cell.colspan); i++) {
					updatedSelection.add(row.cells.get(i));
				}
			}

			if (row.cells.containsAll(updatedSelection)) {
				int startIndex = -1;
				for (int i = 0; i < row.cells.size(); i++) {
					if (updatedSelection.contains(row.cells.get(i))) {
						startIndex = i;
						break;
					}
				}

				// Contiguity check: the run of as many cells as are selected, starting at the
				// first index in the set, must lie inside the set.
				if (updatedSelection.containsAll(row.cells.subList(startIndex,startIndex + parent.getSelectedCells().size()))) {
					return true;
				} else {
					return false;
				}

			}
		}
		return false;
	}

	/**
	 * Enables the split command. It returns true when every selected item is a TemplateCell in the
	 * row of the first one and at least one of them spans further cells.
	 */
	public static boolean canSplitCells(PrintLayoutEditor parent) {
		if (CollectionUtils2.allInstancesOf(parent.getSelectedCells(), TemplateCell.class)
				&& !parent.getSelectedCells().isEmpty()) {
			final TemplateRow row = findRowOfCell(parent.getLayouts(), (TemplateCell) parent.getSelectedCells().get(0));
			if (row != null) {
				if (row.cells.containsAll(parent.getSelectedCells())) {
				for (TemplateCell c : (List<TemplateCell>) parent.getSelectedCells()) {
					if (c.colspan > 0) {
						return true;
					}
				}
				}
			}
		}
		return false;
	}

	/**
	 * Merges the given cells of a row, together with the cells they span,
	 * into the leftmost of them.
	 */
	public static void mergeCells(ManagedDoc<FuzDocument> managedDoc, TemplateRow row, Collection<TemplateCell> cells,
			PrintPrefs printPrefs) {
		if (!PrintActions.canEdit(managedDoc, printPrefs)) { return; }
		
		if (!row.cells.containsAll(cells)) {
			throw new IllegalArgumentException("Can only merge cells from the same row!");
		}
		// The selection is extended by the cells each selected cell covers, so a spanning cell is
		// merged together with its full span.
		List<TemplateCell> updatedSelection = new ArrayList<>(cells);
		for (TemplateCell cell : cells) {
			for (int i = row.cells.indexOf(cell); i <= (row.cells
					.indexOf(cell) + cell.colspan); i++) {
				updatedSelection.add(row.cells.get(i));
			}
		}

		// Scans the row left to right, and minIndex becomes the first cell in the extended set,
		// which is the merge target.
		int minIndex = Integer.MAX_VALUE, maxIndex = -1;
		for (int i = 0; i < row.cells.size(); i++) {
			if (updatedSelection.contains(row.cells.get(i))) {
				if (i < minIndex) minIndex = i; 
				if ((i + row.cells.get(i).colspan) > maxIndex) maxIndex = i;
			}
		}
		
		// The target receives colspan maxIndex - minIndex. Each later cell up to maxIndex hands
		// its contents to the target and is reset to an empty cell with no span and no border,
		// staying in the row as a filler.
		TemplateCell targetCell = row.cells.get(minIndex);
		int cspan = maxIndex-minIndex;

		final SerializationContext old = new SerializationContext();
		
		TemplateCell targetCellCopy = old.getEditable(targetCell);
		targetCellCopy.colspan = cspan;
		for (int i = minIndex+1; i <= maxIndex; i++) {
			final TemplateCell c = row.cells.get(i);
			// Contents are appended in row order, so the merged cell reads left to right.
			targetCellCopy.contents.addAll(c.contents);
			
			TemplateCell copy = old.getEditable(c);
			copy.colspan = 0;
			copy.contents.clear();
			copy.border = new Insets(0,0,0,0);
		}

		ActionDescr description = new ActionDescr("_ZellenVeraendernImAusdruckX", new Object[] { printPrefs.getName() });
		BlockAction action = BlockAction.create(old.getChanges(), description);
		PrintActions.addAction(action.description, managedDoc, printPrefs);
		managedDoc.execute(action);
	}

	/**
	 * Resets colspan to 0 for the cells from the first to the last given cell, so the covered
	 * fillers become separate cells again. Merged contents stay in the leftmost cell.
	 */
	public static void splitCells(ManagedDoc<FuzDocument> managedDoc, TemplateRow row, Collection<TemplateCell> cells,
			PrintPrefs printPrefs) {
		if (!PrintActions.canEdit(managedDoc, printPrefs)) { return; }

		if (!row.cells.containsAll(cells)) {
			throw new IllegalArgumentException("Can only merge cells from the same row!");
		}

		int minIndex = Integer.MAX_VALUE, maxIndex = -1;
		for (int i = 0; i < row.cells.size(); i++) {
			if (cells.contains(row.cells.get(i))) {
				if (i < minIndex) minIndex = i;
				if ((i + row.cells.get(i).colspan) > maxIndex) maxIndex = i;
			}
		}

		final SerializationContext old = new SerializationContext();
		for (int i = minIndex; i <= maxIndex; i++) {
			old.getEditable(row.cells.get(i)).colspan = 0;
		}

		ActionDescr description = new ActionDescr("_ZellenVeraendernImAusdruckX", new Object[] { printPrefs.getName() });
		BlockAction action = BlockAction.create(old.getChanges(), description);
		PrintActions.addAction(action.description, managedDoc, printPrefs);
		managedDoc.execute(action);
	}

	/**
	 * Inserts a copy of content into cell at index as one undoable action.
	 */
	public static void addContent(ManagedDoc<FuzDocument> managedDoc, TemplateCell cell, int index, Content content,
			PrintPrefs printPrefs, Component parent) {
		if (!PrintActions.canEditOrWarn(managedDoc, printPrefs, parent)) { return; }

		// Content tied to any protectable the current user cannot see is rejected without a
		// message.
		if (content.getConnectedProtectables(managedDoc.getDoc()).stream()
				.anyMatch(p -> !p.itemVisibleForCurrentUser(managedDoc))) {
			return;
		}

		BlockAction action = new BlockAction(new ActionDescr("_ElementXHinzufuegenImAusdruckX",
				new Object[] { content.getDisplayName(), printPrefs.getName() }));
		// The action is registered against the print settings and every protectable the content
		// refers to.
		List<Protectable> protectables = Lists.newArrayList(new Protectable[] { printPrefs });
		protectables.addAll(content.getConnectedProtectables(managedDoc.getDoc()));
		PrintActions.addAction(action.description, managedDoc, protectables);

		// The inserted element is a fresh copy with setTemplateForTemplate(false), so the content
		// passed in is never itself inserted.
		Content newContent = content.copy();
		newContent.setTemplateForTemplate(false);
		// take over the formatting of the preceding content
		if (newContent instanceof CFormattedContent && index > 0) {
			CFormattedContent formatted = (CFormattedContent) newContent;
			Content previous = cell.contents.get(index - 1);
			if (previous instanceof CFormattedContent) {
				CFormattedContent previousFormatted = (CFormattedContent) previous;
				formatted.fontSize = previousFormatted.fontSize;
				formatted.bold = previousFormatted.bold;
				formatted.italic = previousFormatted.italic;
				formatted.underlined = previousFormatted.underlined;
				formatted.serifFont = previousFormatted.serifFont;
				formatted.color = previousFormatted.color;
			}
		}
		action.add(new AddAction(newContent));

		// Adding column content also adds that column to printedColumns when it is not there yet,
		// through a deep-copied PrintPrefs in the same action.
		if (newContent instanceof CContentOfColumn) {
			CContentOfColumn columnContent = (CContentOfColumn) newContent;
			if (!printPrefs.printedColumns.contains(columnContent.column)) {
				PrintPrefs prefsCopy = (PrintPrefs) DeepCopier.copy(printPrefs);
				prefsCopy.printedColumns.add(columnContent.column);
				action.add(new UpdateAction(prefsCopy));
			}
		}

		// The cell is updated with a deep copy that has the new element at index, so index must
		// lie within 0 to contents.size().
		TemplateCell cellCopy = (TemplateCell) DeepCopier.copy(cell);
		cellCopy.contents.add(index, newContent);
		action.add(new UpdateAction(cellCopy));
		managedDoc.execute(action);

		// invokeLater opens the text dialog after the insert has executed and the current event
		// has finished, so the user can type the text of the element just added.
		if (newContent instanceof CContentCustomText) {
			SwingUtilities.invokeLater(() -> editCustomText(managedDoc, printPrefs, (CContentCustomText) newContent, parent));
		}
	}

	/**
	 * Has no canEdit check of its own; deleteSelectedContent checks before calling it. It removes
	 * the element by id from a deep-copied cell and deletes the element, both in one action.
	 */
	private static void deleteContent(ManagedDoc<FuzDocument> managedDoc, TemplateCell cell, Content content,
			PrintPrefs printPrefs) {
		BlockAction action = new BlockAction(new ActionDescr("_ElementXLoeschenImAusdruckX",
				new Object[] { content.getDisplayName(), printPrefs.getName() }));
		List<Protectable> protectables = Lists.newArrayList(new Protectable[] { printPrefs });
		protectables.addAll(content.getConnectedProtectables(managedDoc.getDoc()));
		PrintActions.addAction(action.description, managedDoc, protectables);

		TemplateCell cellCopy = (TemplateCell) DeepCopier.copy(cell);
		ListUtils.removeById(cellCopy.contents, content.getId());
		action.add(new UpdateAction(cellCopy));
		action.add(new DelAction(content));
		managedDoc.execute(action);
	}

	/**
	 * Acts only when exactly one CellBox is selected; any other selection is ignored.
	 */
	public static void deleteSelectedContent(PrintLayoutEditor editor) {
		List<?> selection = editor.getSelectedCells();
		if (selection.size() == 1 && selection.get(0) instanceof CellBox) {
			if (!PrintActions.canEdit(editor.getManagedDoc(), editor.getPrintPrefs())) { return; }

			Content content = ((CellBox) selection.get(0)).content;
			TemplateCell cell = editor.findCellOfContent(content);
			// If the content is not found in any cell, the document is left unchanged.
			if (cell != null) {
				deleteContent(editor.getManagedDoc(), cell, content, editor.getPrintPrefs());
			}
		}
	}

	/**
	 * Moves content to index in targetCell. With copy set, it inserts a copy there and leaves the
	 * source unchanged.
	 */
	public static void moveContent(ManagedDoc<FuzDocument> managedDoc, TemplateCell sourceCell, Content content,
			TemplateCell targetCell, int index, boolean copy, PrintPrefs printPrefs) {
		if (!PrintActions.canEdit(managedDoc, printPrefs)) { return; }

		// The visibility check applies only to copies; moving existing content is allowed
		// regardless.
		if (copy && content.getConnectedProtectables(managedDoc.getDoc()).stream()
				.anyMatch(p -> !p.itemVisibleForCurrentUser(managedDoc))) {
			return;
		}

		SerializationContext old = new SerializationContext();
		if (!copy) {
			// On a move, the element is removed by id from the source cell first.
			ListUtils.removeById(old.getEditable(sourceCell).contents, content.getId());
		}

		Content movedContent = content;
		if (copy) {
			movedContent = content.copy();
			old.addNew(movedContent);
		}

		// the removal above shifts the target position within the same cell
		if (!copy && sourceCell == targetCell && targetCell.contents.indexOf(content) < index) {
			// Example: with contents [a,b,c], moving a to index 3 (after c) leaves [b,c] after the
			// removal, index becomes 2, and a is appended.
			index--;
		}
		old.getEditable(targetCell).contents.add(index, movedContent);

		// The context-based BlockAction gets its description afterwards, depending on whether this
		// is a copy or a move.
		BlockAction action = new BlockAction(old);
		if (copy) {
			action.description = new ActionDescr("_ElementXHinzufuegenImAusdruckX",
					new Object[] { content.getDisplayName(), printPrefs.getName() });
		} else {
			action.description = new ActionDescr("_ElementXVerschiebenImAusdruckX",
					new Object[] { content.getDisplayName(), printPrefs.getName() });
		}
		List<Protectable> protectables = Lists.newArrayList(new Protectable[] { printPrefs });
		protectables.addAll(content.getConnectedProtectables(managedDoc.getDoc()));
		PrintActions.addAction(action.description, managedDoc, protectables);
		managedDoc.execute(action);
	}

	/**
	 * Used when a column moves from srcPos to destPos: every span that covers srcPos but not
	 * destPos loses one column. The arguments are checked with JUnit assertions, which throw
	 * AssertionError on failure.
	 */
	public static void adjustColspans(ManagedDoc<FuzDocument> managedDoc, TemplateLayout layout, int srcPos, int destPos, PrintPrefs prefs) {
		Assert.assertNotNull(managedDoc);
		Assert.assertNotNull(layout);
		Assert.assertNotNull(prefs);
		Assert.assertTrue(srcPos != destPos);
		Assert.assertTrue(srcPos >= 0 && srcPos < layout.widths.length);
		Assert.assertTrue(destPos >= 0 && destPos < layout.widths.length);
		Assert.assertFalse(layout.rows.isEmpty());
		
		SerializationContext old = new SerializationContext();
		for(TemplateRow row : layout.rows) {
			// Scans cells from srcPos leftwards, because only a cell at or left of srcPos can
			// cover it. For example, cell 0 with colspan 2 covers columns 0 to 2: with srcPos 1
			// and destPos 4 it becomes colspan 1, and with destPos 2 it stays unchanged.
			for (int i=srcPos; i >=0; i--) {
				TemplateCell c = row.cells.get(i);
				if (c.colspan > 0) {
					int firstCellIndex = i;
					int lastIndexCell = i+c.colspan;
					if (srcPos >= firstCellIndex && srcPos <= lastIndexCell) {
						// only then will be a problem
						if (destPos < firstCellIndex || destPos > lastIndexCell) {
							old.getEditable(c).colspan--;
						}
						
					}
				}
			}
		}

		ActionDescr description = new ActionDescr("_ZellenVeraendernImAusdruckX", new Object[] { prefs.getName() });
		BlockAction action = new BlockAction(description, old);
		PrintActions.addAction(action.description, managedDoc, prefs);
		managedDoc.execute(action);
	}

	/**
	 * Moves the row at srcPos so that it lands right after the row that was at destPos-1 before
	 * the move, or first when destPos is 0.
	 */
	public static void moveRow(ManagedDoc<FuzDocument> managedDoc, TemplateLayout layout, final int srcPos, final int destPos, PrintPrefs printPrefs) {
		if (!PrintActions.canEdit(managedDoc, printPrefs)) {	return;	}
		
		SerializationContext old = new SerializationContext();

		if (srcPos < 0 || srcPos >= layout.rows.size()) {
			throw new IndexOutOfBoundsException("srcPos must be >=0 && < layout.rows.size(), but was : " + srcPos);
		}
		if (destPos < 0 || destPos > layout.rows.size()) {
			throw new IndexOutOfBoundsException("destPos must be >=0 && <= layout.rows.size(), but was : " + destPos);
		}

		// The anchor row is looked up before the removal, so destPos keeps its original meaning.
		TemplateRow later = null;
		if (destPos > 0) {
			later = layout.rows.get(destPos - 1);
		}
		
		TemplateRow row = layout.rows.get(srcPos);
		TemplateLayout copy = old.getEditable(layout);
		copy.rows.remove(srcPos);
		
		int index = 0;
		// With destPos = srcPos+1 the row is its own anchor and goes back to srcPos. For rows
		// A,B,C with src 0 and dest 2: the anchor is B, after the removal B,C gives index 1, and
		// the result is B,A,C.
		if (later == row) {
			index = srcPos;
		} else if (later != null) {
			// The anchor is found again by id in the edited row list.
			index = ListUtils.indexOfId(copy.rows, later.getId()) + 1;
		}
		copy.rows.add(index, row);
	
		ActionDescr description = new ActionDescr("ZeileVerschieben");
		BlockAction action = new BlockAction(description, old);
		managedDoc.execute(action);
	}

	/**
	 * Turns one edge on or off for each given cell, all in one action.
	 */
	public static void changeBorder(ManagedDoc<FuzDocument> managedDoc, Collection<TemplateCell> cells, TemplateLayout layout,
			boolean on, BorderSide side, PrintPrefs printPrefs) {
		if (!PrintActions.canEdit(managedDoc, printPrefs)) {	return;	}

		final SerializationContext old = new SerializationContext();
		for (TemplateCell cell : cells) {
			// Turning an edge on sets only the cell's own edge, to width 1.
			if (on) {
				final TemplateCell ec = old.getEditable(cell);
				switch (side) {
				case ABOVE:
					ec.border.top = 1;
					break;
				case BELOW:
					ec.border.bottom = 1;
					break;
				case LEFT:
					ec.border.left = 1;
					break;
				case RIGHT:
					ec.border.right = 1;
					break;
				default:
					break;
				}
			} else {
				// Turning an edge off clears both the cell's edge and the facing edge of its
				// neighbour, so a line drawn by either cell disappears. Edits are recorded only
				// for edges that are actually set.
				TemplateCell neighbour = getNeighbourCell(layout, cell, side);
				
				switch (side) {
				case ABOVE:
					if (cell.border.top > 0) { old.getEditable(cell).border.top = 0; }
					if (neighbour != null && neighbour.border.bottom > 0) { old.getEditable(neighbour).border.bottom = 0; }
					break;
				case BELOW:
					if (cell.border.bottom > 0) { old.getEditable(cell).border.bottom = 0; }
					if (neighbour != null && neighbour.border.top > 0) {old.getEditable(neighbour).border.top = 0; }
					break;
				case LEFT:
					if (cell.border.left > 0) { old.getEditable(cell).border.left = 0; }
					if (neighbour != null && neighbour.border.right > 0 ) {old.getEditable(neighbour).border.right = 0; }
					break;
				case RIGHT:
					if (cell.border.right > 0) { old.getEditable(cell).border.right = 0; }
					if (neighbour != null && neighbour.border.left > 0){old.getEditable(neighbour).border.left = 0; }
					break;
				default:
					break;
				}
			}
		}
		

		ActionDescr description = new ActionDescr("_DruckeinstellungenXVeraendert", new Object[] { printPrefs.getName() });
		BlockAction action = new BlockAction(description, old);
		PrintActions.addAction(action.description, managedDoc, printPrefs);
		managedDoc.execute(action);
	}

	
	/**
	 * Sets the rotation of each given cell to degree in one action.
	 */
	public static void rotateCells(ManagedDoc<FuzDocument> managedDoc, Collection<TemplateCell> cells,
			TemplateLayout layout, int degree, PrintPrefs printPrefs) {
		
		if (!PrintActions.canEdit(managedDoc, printPrefs)) {	return;	}
		
		// Only the four right-angle values are accepted; any other value throws before a change is
		// recorded.
		if (degree != 0 && degree != 90 && degree != 180 && degree != 270) {
			throw new IllegalArgumentException("Rotation must be 0, 90, 180 or 270!");
		}
		
		final SerializationContext old = new SerializationContext();
		for (TemplateCell cell : cells) {
			final TemplateCell copy = old.getEditable(cell);
			copy.rotation = degree;
		}
		

		ActionDescr description = new ActionDescr("_DruckeinstellungenXVeraendert", new Object[] { printPrefs.getName() });
		BlockAction action = new BlockAction(description, old);
		PrintActions.addAction(action.description, managedDoc, printPrefs);
		managedDoc.execute(action);
	}

	/**
	 * Finds cell by identity and returns the cell next to it on side. It returns null at the
	 * layout edge or when the cell is not in the layout.
	 */
	public static TemplateCell getNeighbourCell(
			TemplateLayout layout, TemplateCell cell, BorderSide side) {
		for (int cellRow = 0; cellRow < layout.rows.size(); cellRow++) {
			for (int cellIndex = 0; cellIndex < layout.rows.get(cellRow).cells.size(); cellIndex++) {
				if (layout.rows.get(cellRow).cells.get(cellIndex) != cell) {
					continue;
				}
				switch (side) {
				case ABOVE:
					if (cellRow == 0) {
						return null;
					}
					// Above and below use the same cell index in the adjacent row, which relies on
					// each row having one cell per column.
					return layout.rows.get(cellRow-1).cells.get(cellIndex);
				case BELOW:
					if (cellRow >= layout.rows.size() - 1) {
						return null;
					}
					return layout.rows.get(cellRow+1).cells.get(cellIndex);
				case LEFT:
					if (cellIndex == 0) {
						return null;
					}
					return layout.rows.get(cellRow).cells.get(cellIndex-1);
				case RIGHT:
					if (cellIndex >= layout.rows.get(cellRow).cells.size() - 1) {
						return null;
					}
					return layout.rows.get(cellRow).cells.get(cellIndex+1);
				default:
					break;
				}
			}
		}
		
		return null;
	}

	/**
	 * Returns the first row, searching the layouts in order, whose cells contain cell, or null if
	 * none does.
	 */
	public static TemplateRow findRowOfCell(
			List<? extends TemplateLayout> list, TemplateCell cell) {
		for (TemplateLayout k : list) {
			for (TemplateRow row : k.rows) {
				if (row.cells.contains(cell)) {
					return row;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same search as findRowOfCell, but it returns the layout that holds the row.
	 */
	public static TemplateLayout findLayoutOfCell(List<? extends TemplateLayout> list, TemplateCell cell) {
		for (TemplateLayout k : list) {
			for (TemplateRow row : k.rows) {
				if (row.cells.contains(cell)) {
					return k;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first layout whose rows contain row, or null if none does.
	 */
	public static TemplateLayout findLayoutOfRow(List<? extends TemplateLayout> list, TemplateRow row) {
		for (TemplateLayout layout : list) {
			if (layout.rows.contains(row)) {
				return layout;
			}
		}
		return null;
	}
}
