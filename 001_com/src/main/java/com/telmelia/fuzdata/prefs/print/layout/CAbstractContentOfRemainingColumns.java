/*
 * Joins the rendered text of several main table columns into one string for printed output, with
 * five flags steering how each column is rendered and separated. Subclasses pass the column list
 * to impl_getStringForColumns, which renders each column through
 * CContentOfColumn.impl_getStringForPhrase using the flags held here. copy carries every flag to
 * the clone.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

import java.util.List;

public abstract class CAbstractContentOfRemainingColumns extends FormattedStringContent {
	
	public boolean emptyLineBetweenColumns = false;
	public boolean lineBreakBetweenItems = false;
	public boolean lineBreakAfterColumnName = false;
	public boolean printColumnName = true;
	public boolean underlineColumnName = false;
	
	/**
	 * The five-argument constructor sets four flags; printColumnName keeps its default of true.
	 */
	public CAbstractContentOfRemainingColumns(TemplateLayout layout, boolean pLineBreakBetweenItems,
											  boolean pLineBreakAfterColumnName, boolean pEmptyLineBetweenColumns, boolean pUnderlineColumnName) {
		lineBreakBetweenItems = pLineBreakBetweenItems;
		lineBreakAfterColumnName = pLineBreakAfterColumnName;
		emptyLineBetweenColumns = pEmptyLineBetweenColumns;
		underlineColumnName = pUnderlineColumnName;
	}
	public CAbstractContentOfRemainingColumns() {}
	@Override
	public CAbstractContentOfRemainingColumns copy() {
		CAbstractContentOfRemainingColumns p = (CAbstractContentOfRemainingColumns)(super.copy());
		p.emptyLineBetweenColumns = this.emptyLineBetweenColumns;
		p.lineBreakBetweenItems = this.lineBreakBetweenItems;
		p.lineBreakAfterColumnName = this.lineBreakAfterColumnName;
		p.printColumnName = this.printColumnName;
		p.underlineColumnName = this.underlineColumnName;
		return p;
	}
	
	protected String impl_getStringForColumns(PdfWriter writer, FuzDocument doc, List<? extends MainTableColumn> cols,
											  PrintPrefs printPrefs, Object items) {
		StringBuilder b = new StringBuilder();
		for(MainTableColumn col : cols) {
			// Columns the current user may not see are dropped before rendering.
			if(!col.itemVisibleForCurrentUser(doc))
				continue;
			String str = CContentOfColumn.impl_getStringForPhrase(col, printColumnName, lineBreakBetweenItems, lineBreakAfterColumnName, underlineColumnName, false,
					writer, doc, printPrefs, items);
			// Null or empty renders are skipped, and a separator goes in only once text exists, so
			// columns rendering "A", "" and "B" give "A, B", or "A\n\nB" when
			// emptyLineBetweenColumns is set.
			if(str != null && !str.isEmpty()) {
				if(b.length() > 0) {
					if(emptyLineBetweenColumns)
						b.append("\n\n");
					else
						b.append(", ");
				}
				b.append(str);
			}
		}
		return b.toString();
	}

	@Override
	public CContentType getContentType() {
		return CContentType.COL_CONTENT;
	}
}
