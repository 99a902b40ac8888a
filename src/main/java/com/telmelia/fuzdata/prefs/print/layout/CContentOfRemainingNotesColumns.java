/*
 * Produces the text for the printed main-table text columns that the asking layout does not
 * already show in a column cell of its own. getText takes the document's text columns and keeps
 * those selected for printing. It then walks every row, cell and content of the asking layout,
 * removes each column that a CContentOfColumn there refers to, and hands what is left to the
 * inherited buildColumnsText.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.util.List;

public class CContentOfRemainingNotesColumns extends CAbstractContentOfRemainingColumns
{
	public CContentOfRemainingNotesColumns()
	{
	}

	/**
	 * Always passes false as the superclass's second flag, so callers only choose the line-break
	 * and underline options.
	 */
	public CContentOfRemainingNotesColumns(TemplateLayout entireLayout, boolean argLineBreakAfterColumnName,
			boolean argLineBreakAfterColumnContent, boolean underlineColumnName)
	{
		super(entireLayout, false, argLineBreakAfterColumnName, argLineBreakAfterColumnContent, underlineColumnName);
	}

	@Override
	public String getDisplayName()
	{
		return Translator.translate("RestlicheNotizSpalten");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		// Copied into a new Guava list so that retainAll and remove below do not change the list
		// MainTablePrefs returned; the main table's column order is kept.
		List<MainTableTextColumn> enabledCols = Lists.newArrayList(MainTablePrefs.getMainTableTextColumns(doc));
		enabledCols.retainAll(prefs.printedColumns);
		
		// columns already placed elsewhere in the layout are not repeated here
		for (TemplateRow row : askingLayout.rows)
		{
			for (TemplateCell cell : row.cells)
			{
				for (Content content : cell.contents)
				{
					if (content instanceof CContentOfColumn)
					{
						CContentOfColumn contentofcol = (CContentOfColumn) content;
						if (contentofcol.column instanceof MainTableTextColumn)
						{
							// remove drops only the first equal entry. askingLayout must be
							// non-null because its rows are walked unconditionally.
							enabledCols.remove((MainTableTextColumn) contentofcol.column);
						}
					}
				}
			}
		}
		
		
		
		return buildColumnsText(writer, doc, enabledCols, prefs, relatedItem);
	}
	
	@Override
	public String getDescription()
	{
		return Translator.translate("ContentBeschreibungFuerRestlicheNotizspalten");
	}
	
	@Override
	public String getSummary(PrintPrefs printPrefs)
	{
		return Translator.translate("Sonstiges");
	}
}
