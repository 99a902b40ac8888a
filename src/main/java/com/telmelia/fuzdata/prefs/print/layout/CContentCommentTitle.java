/*
 * Prints the title of a comment row. The related item is taken as a board entry whose item is a
 * Comment, and that comment's title becomes the text. The display name and description are
 * translated labels, and no summary is given.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.lowagie.text.pdf.PdfWriter;
import com.telmelia.print.boardentries.BoardEntry;
import com.selrenix.rest.settings.Translator;

public class CContentCommentTitle extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Translator.translate("Kommentarzeilentext");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
		// Both casts are unchecked, so this content only works where the related item is a
		// BoardEntry holding a Comment; any other item throws ClassCastException.
		BoardEntry entry = (BoardEntry)relatedItem;
		Comment comment = (Comment)entry.item;
		return comment.title;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

	@Override
	public String getDescription() {
		return Translator.translate("ContentBeschreibungFuerKommentarzeilentext");
	}

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }
}
