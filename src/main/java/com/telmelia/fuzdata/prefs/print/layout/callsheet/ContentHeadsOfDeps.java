/*
 * Renders the heads of departments as a two-column table for call sheets, with each name beside
 * the formatted contact name. createElement delegates to buildHeadsTable. That method returns null
 * instead of a table when the team column is not readable for the document, when the prefs are not
 * call sheet prefs, or when printing heads is switched off.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.ContentTag;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.print.magic.MagicElement;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.TableCell;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ContentHeadsOfDeps extends CFormattedContent implements ContentTag {

	@Override
	public String getDisplayName() {
		return Translator.translate("HeadsOfDepartments");
	}

	public MagicTable buildHeadsTable(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, Color fgColor, TemplateLayout askingLayout) {
		if (!doc.content.prefs.columnPrefs.teamCol.canReadDoc(doc))
			return null;
		if (!(prefs instanceof CallSheetPrintPrefs))
			return null;
		
		CallSheetPrintPrefs cspp = (CallSheetPrintPrefs)prefs;
		if (!cspp.printHeadsOfDeps)
			return null;
		
		// The list starts from the team category's film objects and keeps those selected in
		// headsOfDeps. This keeps the team category's order and drops selected heads that are no
		// longer in that category.
		List<FilmObject> heads = new ArrayList<FilmObject>(doc.content.prefs.columnPrefs.teamCol.cat.getFilmObjects());
		heads.retainAll(cspp.headsOfDeps);

		// Relative widths 35 and 65 split the table into name and contact columns. Each head adds
		// exactly two cells, so every head fills one row.
		MagicTable table = new MagicTable(new float[] {35, 65}, prefs.getNormalFont());
		table.setTableWidth(100);
		table.setCellPadding(2);
		
		for (FilmObject fo : heads) {
			TableCell cell = new TableCell();
			cell.addParagraph(new MagicParagraph(fo.name, prefs.getNormalFont()));
			table.addCell(cell);
			
			cell = new TableCell();
			// A head without a primary contact shows the translation of the key nn in place of a
			// name.
			cell.addParagraph(new MagicParagraph(fo.contact1 == null ? Translator.translate("nn") : ContactEditor.formatName(fo.contact1), prefs.getNormalFont()));
			table.addCell(cell);
		}
		
		return table;
	}
	
	@Override
	public String getSummary(PrintPrefs pp) {
		return null;
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}
	
	@Override
	public MagicElement createElement(PdfWriter writer, FuzDocument keyData, PrintPrefs pp, Object relatedItem, Color fgColor, TemplateLayout askingLayout) {
		return buildHeadsTable(writer, keyData, pp, relatedItem, fgColor, askingLayout);
	}

}
