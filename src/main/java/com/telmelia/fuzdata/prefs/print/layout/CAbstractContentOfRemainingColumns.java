package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

import java.util.List;

/**
 * Base for contents that print several columns as one string. Subclasses pick the columns and pass
 * them to buildColumnsText.
 */
public abstract class CAbstractContentOfRemainingColumns extends FormattedStringContent {
	
	public boolean emptyLineBetweenColumns = false;
	public boolean lineBreakBetweenItems = false;
	public boolean lineBreakAfterColumnName = false;
	public boolean printColumnName = true;
	public boolean underlineColumnName = false;

	
	public CAbstractContentOfRemainingColumns() {
	}
	
	/**
	 * argLineBreakAfterColumnContent sets emptyLineBetweenColumns. printColumnName is not a
	 * parameter and keeps its default of true.
	 */
	public CAbstractContentOfRemainingColumns(final TemplateLayout entireLayout, 
												final boolean argLineBreakBetweenItems, 
												final boolean argLineBreakAfterColumnName, 
												final boolean argLineBreakAfterColumnContent,
												final boolean underlineColumnName) {
		this.lineBreakBetweenItems = argLineBreakBetweenItems;
		this.lineBreakAfterColumnName = argLineBreakAfterColumnName;
		this.emptyLineBetweenColumns = argLineBreakAfterColumnContent;
		this.underlineColumnName = underlineColumnName;
	}
	
	/**
	 * Copying method. An overriding method should call this super method and then copy relevant fields to the copy.
	 */
	public CAbstractContentOfRemainingColumns copyRemainingColumns() {
		// Must call super.copyFormatted(). This class's own copyFormatted() calls copyRemainingColumns, so
		// calling it here would recurse. The cast assumes the parent copy has the runtime class of
		// this.
		CAbstractContentOfRemainingColumns c = (CAbstractContentOfRemainingColumns) super.copyFormatted();
		c.emptyLineBetweenColumns = emptyLineBetweenColumns;
		c.lineBreakBetweenItems = lineBreakBetweenItems;
		c.lineBreakAfterColumnName = lineBreakAfterColumnName;
		c.printColumnName = printColumnName;
		c.underlineColumnName = underlineColumnName;
		return c;
	}
	
	/**
	 * Builds a String with the content of several columns, one after the other, possibly with additional info or separators.
	 */
	protected String buildColumnsText(final PdfWriter writer, final FuzDocument doc, final List<? extends MainTableColumn> columns, final PrintPrefs prefs, Object relatedItem) {
		StringBuilder sb = new StringBuilder();
		for (final MainTableColumn column : columns) {
			if (!column.canReadDoc(doc))
				continue;
			final String text = CContentOfColumn.formatColumn(column, printColumnName, lineBreakBetweenItems, lineBreakAfterColumnName, 
					underlineColumnName, false, writer, doc, prefs, relatedItem);
			if (text == null || text.isEmpty())
				continue;
			// Separators go only between emitted texts. Texts A, B and C give "A, B, C", or
			// "A\n\nB\n\nC" when emptyLineBetweenColumns is set.
			if (sb.length() > 0) {
				if (emptyLineBetweenColumns)
					sb.append("\n\n");
				else
					sb.append(", ");
			}
			sb.append(text);
		}
		return sb.toString();
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.COL_CONTENT;
	}
	
	/**
	 * Both copy entry points go through copyRemainingColumns, so a subclass overriding copyRemainingColumns gets its fields
	 * copied whichever entry point is used.
	 */
	@Override
	public CFormattedContent copyFormatted() {
		return copyRemainingColumns();
	}

	@Override
	public Content copy() {
		return copyRemainingColumns();
	}
	

}
