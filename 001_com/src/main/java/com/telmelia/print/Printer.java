/*
 * Renders a project document through one output flow shared by all concrete printers, which supply
 * only the body through fillDocument. print picks an output format from the destination, sets page
 * size and margins, adds an optional cover or title table, then hands over to the subclass. When
 * the user lacks read rights on any connected item, a notice listing those items is written
 * instead of the body. The PDF writer is kept in a field so that header, footer and cover tables
 * built later in the same run can use it.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.print.magic.DocXDocument;
import com.telmelia.print.magic.ExcelDocument;
import com.telmelia.print.magic.HTMLDocument;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.PDFDocument;
import com.google.common.base.Joiner;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.tools.layout.LayoutUtils;

import java.awt.Color;
import java.awt.Insets;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.docx4j.openpackaging.exceptions.Docx4JException;

public abstract class Printer<P extends PrintPrefs> {
	/**
	 * Grey shade from LayoutUtils.zebraGrey(230), available to subclasses.
	 */
	protected static final Color ZEBRA_BACKGROUND = LayoutUtils.zebraGrey(230);

	protected PdfWriter pdfw;

	public void print(OutputStream os, FuzDocument doc, P prefs, PrintDestination pd) throws DocumentException, IOException, Docx4JException {
		MagicDocument mDoc;

		// The flags are checked in a fixed order, HTML, then Excel, then DOCX, and PDF is the
		// fallback, so when several flags are set the first one wins.
		if (pd.htmlFormat) {
			mDoc = new HTMLDocument(os, prefs);
		}
		else if (pd.excelFile) {
			mDoc = new ExcelDocument(os);
		}
		else if (pd.docxFormat) {
			mDoc = new DocXDocument(os);
		}
		else {
			mDoc = new PDFDocument();
		}

		// Landscape swaps width and height of the paper, so an A4 sheet laid sideways gets the
		// longer side as width.
		if (prefs.portraitMode) {
			mDoc.setPageDimension(prefs.paperSize.getLowagieRectangle().getWidth(), prefs.paperSize.getLowagieRectangle().getHeight());
		}
		else {
			mDoc.setPageDimension(prefs.paperSize.getLowagieRectangle().getHeight(), prefs.paperSize.getLowagieRectangle().getWidth());
		}
		mDoc.setPortraitMode(prefs.portraitMode);


		int fixHeaderHeight = 0;
		int fixFooterHeight = 0;
		//calc height for header/footer if needed and available
		if (pd.headerFooterCover) {
			if (prefs.showHeader && prefs.header != null) {
				fixHeaderHeight = mDoc.calcHeightForHeaderOrFooter(prefs.header, pdfw, doc, prefs);
			}
			if (prefs.showFooter && prefs.footer != null) {
				fixFooterHeight = mDoc.calcHeightForHeaderOrFooter(prefs.footer, pdfw, doc, prefs);
			}
		}

		// A shown header or footer always adds 20 points plus its measured height; the height
		// stays 0 unless headerFooterCover is set, so a top inset of 36 with a 40-point header
		// gives 96, or 56 without cover measuring.
		mDoc.setMargins(new Insets(prefs.insets.top + (prefs.showHeader ? (fixHeaderHeight + 20) : 0), prefs.insets.left, prefs.insets.bottom + (prefs.showFooter ? (fixFooterHeight + 20) : 0), prefs.insets.right));

		if (pd.pdfFormat) {
			// The writer is bound to the document only after the margins are set; the cast
			// requires the chosen document to be an iText Document.
			pdfw = PdfWriter.getInstance((Document) mDoc, os);
		}

		if (pd.headerFooterCover) {
			mDoc.registerHeaderFooterPrinter(pdfw, prefs, doc);
		}

		mDoc.open();

		if (mDoc instanceof PDFDocument) {
			((PDFDocument) mDoc).addTitle(prefs.getName() + " - " + doc.content.prefs.projectPrefs.title);
		}

		//check all connected objects if visible
		if (prefs.getConnectedProtectables(doc).stream().allMatch(p -> p.itemVisibleForCurrentUser(doc))) {
			// Excel output never gets a cover; COVER_PAGE adds a cover table built with the last
			// flag true, any other cover type adds a title table with it false.
			if (!pd.excelFile) {
				if (prefs.coverType != PrintPrefs.CoverType.NONE) {
					if (prefs.cover != null && !prefs.takesCareOnCoverPrintingItself()) {
						if (prefs.coverType == PrintPrefs.CoverType.COVER_PAGE) {
							mDoc.addCoverTable(prefs.cover.createMagicTable(pdfw, doc, prefs, null, null, null, true));
						}
						else {
							mDoc.addTitleTable(prefs.cover.createMagicTable(pdfw, doc, prefs, null, null, null, false));
						}
					}
				}
			}

			// The subclass may return a different document, which then replaces the current one
			// for the rest of the flow.
			mDoc = fillDocument(mDoc, doc, prefs, pd);
		}
		else {
			ArrayList<String> l = new ArrayList<>();
			prefs.getConnectedProtectables(doc).stream().filter(p -> !p.itemVisibleForCurrentUser(doc)).forEach(p -> l.add(p.getDisplayTypeAndName()));
			mDoc.add(new MagicParagraph(Localizer.localize("_SieHabenKeineLeseRechteFuerX", new Object[]{Joiner.on(", ").join(l)}), prefs.getNormalFont()));
		}

		// A non-breaking space is added so a PDF run with no content still has a page to write
		// when it is closed.
		if (mDoc.isEmpty() && pdfw != null) {
			mDoc.add(new MagicParagraph("\u00a0", prefs.getNormalFont()));
		}

		mDoc.close();
		// The stream passed in is closed here, so callers cannot write to it afterwards.
		os.close();
	}

	public abstract MagicDocument fillDocument(MagicDocument pDoc, FuzDocument doc, P prefs, PrintDestination pd) throws DocumentException;

	/**
	 * Builds a header, footer or cover table whose height follows its content, then locks its
	 * width to the page width minus both side margins, e.g. 595 - 36 - 36 = 523.
	 */
	private PdfPTable createPdfPTableForHeaderFooterCover(PdfWriter pw, Document docu, P pref, FuzDocument doc, TemplateLayout headerFooter) {
		MagicTable pt = headerFooter.createMagicTable(pw, doc, pref, null, null, null, true);
		pt.fixedHeight = false;

		PdfPTable pp = (PdfPTable) pt.toPDF((PDFDocument) docu);
		pp.setTotalWidth(docu.getPageSize().getWidth() - docu.leftMargin() - docu.rightMargin());
		pp.setLockedWidth(true);
		return pp;
	}
}
