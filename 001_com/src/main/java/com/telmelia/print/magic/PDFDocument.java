/*
 * Turns MagicDocument calls into an iText PDF: each UpperMagicElement is converted with
 * toPDF(this) and added, which marks the document as non-empty. MagicFont requests become cached
 * iText fonts built on three base fonts that are loaded lazily and held in static fields. A page
 * event registered on the writer draws header and footer tables at fixed positions when each
 * non-empty page ends, and paints highlights and crossed diagonals for chunks with generic tags.
 * Header and footer tables take the page width minus the margins, so set page size and margins
 * before measuring or registering them.
 */
package com.telmelia.print.magic;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.HeaderOrFooterLayoutTemplate;
import com.telmelia.gui.highlight2.HighlightRenderer;
import com.telmelia.resources.Resources;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.ResourceFileFinder;
import com.selrenix.serialization.data.Data;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PDFDocument extends com.lowagie.text.Document implements MagicDocument {

	/**
	 * Only add(UpperMagicElement) clears this; elements passed straight to the inherited iText add
	 * leave it unchanged.
	 */
	private boolean isEmpty = true;
	/**
	 * Looked up by a linear scan with MagicFont.equalsITextFont, not by the set's own hashing.
	 */
	private Set<Font> alreadyCreatedFonts = new HashSet<>();

	@Override
	public void setPageDimension(float width, float height) {
		setPageSize(new Rectangle(width, height));
	}

	@Override
	public void setMargins(Insets insets) {
		// AWT Insets run top, left, bottom, right, but iText setMargins takes left, right, top,
		// bottom, so the values are reordered here.
		setMargins(insets.left, insets.right, insets.top, insets.bottom);
	}



	public Insets getMargins() {
		// Reverses the reordering in setMargins; float margins are rounded, so 35.6 becomes 36.
		return new Insets(Math.round(topMargin()), Math.round(leftMargin()), Math.round(bottomMargin()), Math.round(rightMargin()));
	}


	@Override
	public boolean addTitleTable(MagicTable table) throws DocumentException {
		this.add(table);
		// Two paragraphs holding only a non-breaking space each take up a line, leaving a gap
		// below the title table.
		this.add(new MagicParagraph("\u00A0", new MagicFont()));
		this.add(new MagicParagraph("\u00A0", new MagicFont()));

		return true;
	}

	@Override
	public boolean addCoverTable(MagicTable table) throws DocumentException {
		table.setExtendLastRowIfPossible(true);
		this.add(table);

		return true;
	}

	@Override
	public boolean add(UpperMagicElement element) throws DocumentException {
		// Set before conversion, so the document counts as non-empty even if toPDF or add then
		// throws.
		isEmpty = false;

		this.add(element.toPDF(this));
		return true;
	}

	@Override
	public boolean isEmpty() {
		return isEmpty;
	}

	public Font getOrCreateFont(MagicFont font) {
		// The first cached font that matches is reused; if none matches, a new font is built and
		// cached.
		for (Font element : alreadyCreatedFonts) {
			if (font.equalsITextFont(element))
				return element;
		}
		// create a new instance
		BaseFont baseFont;
		// Any font type other than Serif or Mono falls back to the sans serif base font.
		switch (font.getFontType()) {
		case Serif:
			baseFont = getSerifBaseFont();
			break;
		case Mono:
			baseFont = getMonospacedBaseFont();
			break;
		default:
			baseFont = getSansSerifBaseFont();
			break;

		}
		// Style flags are OR-combined, so bold plus underlined gives Font.BOLD | Font.UNDERLINE.
		int style = 0;
		if (font.bold)
			style |= Font.BOLD;

		if (font.italic)
			style |= Font.ITALIC;

		if (font.underlined)
			style |= Font.UNDERLINE;

		// If the base font could not be loaded, its getter returned null and that null is passed
		// in here.
		Font iTextFont = new Font(baseFont, font.size, style, font.color);
		alreadyCreatedFonts.add(iTextFont);
		return iTextFont;
	}

	private static transient BaseFont unaccessible_SansSerifBaseFont;
	/**
	 * A load failure leaves the static field null, so the next call tries loading again.
	 */
	private static BaseFont getSansSerifBaseFont() {
		if (unaccessible_SansSerifBaseFont == null) {
			try {
				File fontFile = ResourceFileFinder.findResourceFile(Resources.class, "ArialUnicode.ttf");
				if (fontFile == null) {
					Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, "Font \'ArialUnicode.ttf\' not found in resource folder!");
					return null;
				}
				// Identity-H encoding with embedding lets the TrueType font cover Unicode text in
				// the output.
				unaccessible_SansSerifBaseFont = BaseFont.createFont(fontFile.getPath(), "Identity-H", true, true, null, null, false, true);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("BaseFont could not be found. Code 39412");
			}
		}
		return unaccessible_SansSerifBaseFont;
	}

	private static transient BaseFont unaccessible_MonospacedBaseFont;
	private static BaseFont getMonospacedBaseFont() {
		if (unaccessible_MonospacedBaseFont == null) {
			try {
				// Looked up relative to a different Resources class than the other two fonts.
				File fontFile = ResourceFileFinder.findResourceFile(com.selrenix.tools.resources.Resources.class, "DejaVuSansMono.ttf");
				if (fontFile == null) {
					Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, "Font \'DejaVuSansMono.ttf\' not found in resource folder!");
					return null;
				}
				unaccessible_MonospacedBaseFont = BaseFont.createFont(fontFile.getPath(), "Identity-H", true, true, null, null, false, true);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("BaseFont could not be found. Code 39412");
			}
		}
		return unaccessible_MonospacedBaseFont;
	}

	private static transient BaseFont unaccessible_SerifBaseFont;
	private static BaseFont getSerifBaseFont() {
		if (unaccessible_SerifBaseFont == null) {
			try {
				File fontFile = ResourceFileFinder.findResourceFile(Resources.class, "NotoSerif-Regular.ttf");
				if (fontFile == null) {
					Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, "Font \'NotoSerif-Regular.ttf\' not found in resource folder!");
					return null;
				}
				unaccessible_SerifBaseFont = BaseFont.createFont(fontFile.getPath(), "Identity-H", true, true, null, null, false, true);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("BaseFont could not be found. Code 39412");
			}
		}
		return unaccessible_SerifBaseFont;
	}


	@Override
	public void registerHeaderFooterPrinter(PdfWriter writer, PrintPrefs prefs, FuzDocument fuzDoc) {
		// The handler keeps prefs and fuzDoc and uses them for every later page event.
		writer.setPageEvent(new PageEventClass(prefs, fuzDoc));
	}
	@Override
	public int calcHeightForHeaderOrFooter(HeaderOrFooterLayoutTemplate headerFooter, PdfWriter writer, FuzDocument fuzDoc, PrintPrefs prefs) {
		PdfPTable table = createTableForHeaderOrFooter(headerFooter, writer, fuzDoc, prefs);
		// Rounds up, so a height of 41.2 becomes 42 and the reserved space is never short.
		return (int) Math.ceil(table.getTotalHeight());
	}

	private class PageEventClass extends PdfPageEventHelper {

		private PrintPrefs prefs;
		private FuzDocument fuzDoc;

		public PageEventClass(PrintPrefs prefs, FuzDocument fuzDoc) {
			this.prefs = prefs;
			this.fuzDoc = fuzDoc;
		}

		@Override
		public void onStartPage(PdfWriter writer, com.lowagie.text.Document document) {
		}

		@Override
		public void onEndPage(PdfWriter writer, com.lowagie.text.Document document) {
			// Blank pages get neither a header nor a footer.
			if (writer.isPageEmpty())
				return;

			// create a table which fits the header and set it fix so that it stay still in the page header area
			boolean showHeader = (prefs.showHeader && prefs.header != null);
			// Any cover type other than NONE hides the header on page 1; the footer check below
			// hides the footer on page 1 only for COVER_PAGE.
			if (prefs.coverType != PrintPrefs.CoverType.NONE && writer.getCurrentPageNumber() == 1)
				showHeader = false;
			if (showHeader) {
				PdfPTable headerTable = createTableForHeaderOrFooter(prefs.header, writer, fuzDoc, prefs);

				// Rows 0 to -1 means all rows, and y is the table's top edge, so the header hangs
				// down from the top inset.
				headerTable.writeSelectedRows(0, -1,
						document.leftMargin(),
						(document.getPageSize().getHeight() - prefs.insets.top), writer.getDirectContent());
			}

			// create a table which fits the footer and set it fix so that it stay still in the page footer area
			if(prefs.footer!= null && prefs.showFooter &&!(prefs.coverType == PrintPrefs.CoverType.COVER_PAGE && writer.getCurrentPageNumber() == 1)){
				PdfPTable footerTable = createTableForHeaderOrFooter(prefs.footer, writer, fuzDoc, prefs);
				// Because y is the table's top edge, adding the total height puts the footer's
				// bottom edge on the bottom inset.
				footerTable.writeSelectedRows(0, -1, document.leftMargin(), prefs.insets.bottom + footerTable.getTotalHeight(), writer.getDirectContent());
			}
		}

		@Override
		public void onGenericTag(PdfWriter writer, com.lowagie.text.Document document, com.lowagie.text.Rectangle rect, String text) {
			// This early return also skips the diagonal tags handled further down.
			if (!prefs.highlightElements)
				return;

			if(text.startsWith("highlight=")) {
				try {
					// The tag has the form "highlight=<id>#<element>", so "highlight=3#abc" gives
					// 3 and "abc"; without '#', substring throws and the catch below logs it.
					String highlightIDString = text.substring("highlight=".length(), text.indexOf("#"));
					String dataElementID = text.substring(text.indexOf("#") + 1);
					int highlightID = Integer.parseInt(highlightIDString);

					Data dataElement = fuzDoc.getElementById(dataElementID);
					// A missing element, or one that is not a Highlight, draws nothing.
					if (dataElement instanceof Highlight) {
						Highlight highlight = (Highlight) dataElement;
						HighlightRenderer.drawHighlight(writer.getDirectContent(), rect, highlight, highlightID);
					}
				} catch (Exception ex) {
					Logger.getLogger(PDFDocument.class.getName()).log(Level.SEVERE, "Error while inserting highlight", ex);
				}
			}

			if (text.equals("diagonal-single")) {
			}
			if (text.equals("diagonal-double")) {
				PdfContentByte directContent = writer.getDirectContent();
				// Saving and restoring the state keeps the black stroke from leaking into later
				// drawing on the shared direct content.
				directContent.saveState();
				directContent.setColorStroke(Color.BLACK);
				// Two corner-to-corner strokes form an X across the tagged rectangle.
				directContent.moveTo(rect.getLeft(), rect.getBottom());
				directContent.lineTo(rect.getRight(), rect.getTop());
				directContent.moveTo(rect.getLeft(), rect.getTop());
				directContent.lineTo(rect.getRight(), rect.getBottom());
				directContent.stroke();
				directContent.restoreState();
			}
		}
	}

	private PdfPTable createTableForHeaderOrFooter(HeaderOrFooterLayoutTemplate template, PdfWriter writer, FuzDocument fuzDoc, PrintPrefs prefs) {
			MagicTable table = template.createMagicTable(writer, fuzDoc, prefs, prefs.header, null, null, true);
			table.fixedHeight = false;
			table.setCellPadding(2);
			PdfPTable headerTable = (PdfPTable) table.toPDF(this);
			// Setting and locking the total width lets iText compute getTotalHeight and place the
			// rows at absolute positions.
			headerTable.setTotalWidth(getPageSize().getWidth() - leftMargin() - rightMargin());
			headerTable.setLockedWidth(true);
			return headerTable;
	}

}
