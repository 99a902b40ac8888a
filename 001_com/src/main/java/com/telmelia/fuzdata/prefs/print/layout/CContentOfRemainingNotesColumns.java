/*
 * Prints the main-table text columns that are selected for printing but not already shown by a
 * column content elsewhere in the same layout. getStringForPhrase narrows the document's columns
 * to the printed ones, scans every cell of the container, and hands the rest to the inherited
 * impl_getStringForColumns. The table header is a fixed localized label.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.CategoryRepository;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.util.List;

public class CContentOfRemainingNotesColumns extends CAbstractContentOfRemainingColumns
{

	public CContentOfRemainingNotesColumns() {
		super();
	}
	
	public CContentOfRemainingNotesColumns(TemplateLayout parentLayout,boolean inclusiveNormalItemInfos,boolean inclusiveExtraItemInfos,boolean inclusiveUnitItemInfos) {
		// The superclass's first flag is always false here; the three item-info flags are passed
		// through unchanged.
		super(parentLayout,false,inclusiveNormalItemInfos,inclusiveExtraItemInfos,inclusiveUnitItemInfos);
	}

	@Override
	public String getDisplayName() {
		return Localizer.localize("RestlicheNotizSpalten");
	}

	@Override
	public String getDescription() {
		return Localizer.localize("ContentBeschreibungFuerRestlicheNotizspalten");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp, Object docArg, TemplateLayout container) {
		// A new list is built so that retainAll can narrow it to pp.printedColumns without
		// touching the list the repository returned; the document's column order is kept.
		List<MainTableTextColumn> columns = Lists.newArrayList(CategoryRepository.getMainTableColumns(doc));
		columns.retainAll(pp.printedColumns);
		
		// columns already placed elsewhere in the layout are not repeated here
		for (TemplateRow row : container.rows) {
					for (TemplateCell cell : row.cells) {
						for (Content content : cell.contents) {
							if (content instanceof CContentOfColumn) {
								CContentOfColumn cContentOfColumn = (CContentOfColumn)content;
								if (cContentOfColumn.column instanceof MainTableTextColumn) {
									// Only text columns can be in the list, so column contents of
									// other column types are skipped.
									columns.remove((MainTableTextColumn)cContentOfColumn.column);
								}
							}
						}
					}
		}
		
		return impl_getStringForColumns(writer, doc, columns, pp, docArg);
		
	}

		@Override
		public String getTableHeaderRowString(PrintPrefs pp) {
			return Localizer.localize("Sonstiges");
		}
}
