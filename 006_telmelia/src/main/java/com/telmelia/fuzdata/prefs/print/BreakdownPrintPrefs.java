/*
 * Print setup for breakdowns, adding chronological ordering, a grid of columns and rows per page
 * and a breakdown layout template to the category-based print prefs. setToDefaults gives each
 * category column a print configuration, then tunes the first, the second and the optional
 * category column separately, and builds the layout last. Copying duplicates the layout. The
 * layout and everything it contains are also added to the contained-data set and to the set of
 * layouts checked for missing columns.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.layout.BreakdownLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.PrintLayouts;
import com.telmelia.actions.BoardUtils;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Translations;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.ui.icons.Icon2;

import java.util.Set;

public class BreakdownPrintPrefs extends PrintPrefsWithCategories {

	public boolean orderChronologically = true;
	public int colsPerPage = 1;
	public int rowsPerPage = 1;
	public BreakdownLayoutTemplate layout;

	@Override
	public PrintPrefs copy(FuzDocument doc) {
		// The cast relies on super.copy returning a BreakdownPrintPrefs, and layout must not be
		// null or copying it throws; the copy gets the layout's own copy() result rather than this
		// setup's reference.
		BreakdownPrintPrefs toReturn = (BreakdownPrintPrefs) super.copy(doc);

		toReturn.orderChronologically = this.orderChronologically;
		toReturn.rowsPerPage = this.rowsPerPage;
		toReturn.colsPerPage = this.colsPerPage;
		toReturn.layout = (BreakdownLayoutTemplate) this.layout.copy();

		return toReturn;
	}

	@Override
	public void setToDefaults(FuzDocument doc, PrintPrefs template) {
		super.setToDefaults(doc, template);
		
		// These assignments run after super.setToDefaults, so they override whatever it set from
		// the template.
		coverType = PrintPrefs.CoverType.NONE;

		orderChronologically = true;
		colsPerPage = 1;
		rowsPerPage = 1;

		i18nName = "AuszuegeNachFuz3";
		name = null;
		printType = PrintType.BREAKDOWNS;
		printPageNumbers = false;
		showHeader = false;

		// Each category column first gets a fresh entry, so the lookups below find one; the flags
		// set next override the constructor values for the first, second and optional columns and
		// for all others.
		for (Column c: doc.content.prefs.columnPrefs.columns) {
			if (c instanceof CategoryColumn) {
				categoryPrefs.put((CategoryColumn) c, new CatColumnPrintPrefs(true, false, false, true));
			}
		}

		// The first category column prints only its name, with no category name, count or prefix.
		CategoryColumn firstColumn = ColumnOperations.getFirstCategoryColumn(doc);
		categoryPrefs.get(firstColumn).printCategoryName = false;
		categoryPrefs.get(firstColumn).printItemCount = false;
		categoryPrefs.get(firstColumn).printPrefix = false;
		categoryPrefs.get(firstColumn).printName = true;

		// The second column prints category name, prefix and name, but no item count.
		CategoryColumn secondColumn = ColumnOperations.getSecondCategoryColumn(doc);
		categoryPrefs.get(secondColumn).printCategoryName = true;
		categoryPrefs.get(secondColumn).printItemCount = false;
		categoryPrefs.get(secondColumn).printPrefix = true;
		categoryPrefs.get(secondColumn).printName = true;

		// The optional column may be absent (null); when present, it gets the same flags as the
		// second column.
		CategoryColumn twoColumn = ColumnOperations.getOptionalCategoryColumn(doc);
		if (twoColumn != null) {
			categoryPrefs.get(twoColumn).printCategoryName = true;
			categoryPrefs.get(twoColumn).printItemCount = false;
			categoryPrefs.get(twoColumn).printPrefix = true;
			categoryPrefs.get(twoColumn).printName = true;
		}

		// The identity checks skip the columns already tuned, and the rest print everything,
		// including the item count; a null twoColumn never matches a real column, so no column is
		// skipped on its account.
		for (CategoryColumn col: ColumnOperations.getAllCategoryColumns(doc)) {
			if (col == firstColumn || col == secondColumn || col == twoColumn) continue;
			categoryPrefs.get(col).printCategoryName = true;
			categoryPrefs.get(col).printItemCount = true;
			categoryPrefs.get(col).printPrefix = true;
			categoryPrefs.get(col).printName = true;
		}

		// The layout is built only after every column entry is in place.
		layout = PrintLayouts.createBreakdownLayout(doc);
	}

	@Override
	public Set<FuzData> returnAllContainedFuzDatas() {
		// The layout and its own contained data are added to the superclass set, so a walk over
		// contained data also reaches them.
		Set<FuzData> toReturn = super.returnAllContainedFuzDatas();
		toReturn.add(layout);
		toReturn.addAll(layout.returnAllContainedFuzDatas());
		return toReturn;
	}

	@Override
	public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
		// Printing is allowed whenever any board selection is found; its type is not checked.
		Object selection = BoardUtils.findBoardSelection(doc);
		return selection != null;
	}

	@Override
	public Set<TemplateLayout> getLayoutsToWarnIfSelectedColumnNotPresent() {
		Set<TemplateLayout> result = super.getLayoutsToWarnIfSelectedColumnNotPresent();
		result.add(layout);
		return result;
	}

	@Override
	public Icon2 getIcon() {
		return Resources.BREAKDOWN_ICON;
	}

	@Override
	public String getDescription() {
		return Translations.get("InfoStringAuszuege");
	}
}
