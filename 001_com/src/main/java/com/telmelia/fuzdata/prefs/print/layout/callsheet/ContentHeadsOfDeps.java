/*
 * Produces the heads-of-departments table for a call sheet, a two-column grid pairing each
 * selected department with its first contact. compute returns null, so nothing prints, when the
 * current user cannot see the team column, when the prefs are not call sheet prefs, or when
 * printHeadsOfDeps is off. Departments come from the team column's cached film objects, kept only
 * if listed in headsOfDeps.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentTable;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.contacts.ContactHelper;
import com.selrenix.rest.localization.Localizer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ContentHeadsOfDeps extends CFormattedContent implements CContentTable
{
	@Override
	public MagicTable compute(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object data, Color ForegroundColor, TemplateLayout Layout)
	{
		if (!document.content.prefs.columnPrefs.teamCol.itemVisibleForCurrentUser(document))
			return null;

		if (prefs instanceof CallSheetPrintPrefs)
		{
			CallSheetPrintPrefs csPrefs = (CallSheetPrintPrefs) prefs;

			if (!csPrefs.printHeadsOfDeps)
				return null;

			// retainAll works on a fresh copy, so the cached list is not altered. Rows follow the
			// category's order, not the order of headsOfDeps, and entries in headsOfDeps that are
			// not in the category are ignored.
			List<FilmObject> deps = new ArrayList<FilmObject>(document.content.prefs.columnPrefs.teamCol.cat.getFilmObjectsOnly_fromCache());
			deps.retainAll(csPrefs.headsOfDeps);

			// Fill values
			MagicTable t;
			// Relative widths 35 and 65 give the name column about a third of the width. Each loop
			// pass adds two cells, which fills exactly one row.
			t = new MagicTable(new float[] { 35, 65 }, prefs.getNormalFont());

			t.setWidth(100);
			t.setCellPadding(2);

			for (FilmObject dep : deps)
			{
				MagicCell cell;

				cell = new MagicCell();
				cell.addParagraph(new MagicParagraph(dep.name, prefs.getNormalFont()));
				t.add(cell);

				cell = new MagicCell();
				// A department without a first contact shows the translation of "nn" in place of
				// contact text.
				cell.addParagraph(new MagicParagraph(dep.c1 == null ? Localizer.getTranslation("nn") : ContactHelper.getContactString(dep.c1), prefs.getNormalFont()));
				t.add(cell);
			}
			return t;
		}
		else
			return null;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}
	@Override
	public String getTableHeaderRowString(PrintPrefs prefs) {
		return null;
	}
	@Override
	public String getDisplayName() {
		return Localizer.getTranslation("HeadsOfDepartments");
	}
}
