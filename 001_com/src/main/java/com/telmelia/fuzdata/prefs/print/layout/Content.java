/*
 * Abstract base for each printable content element of a layout template. Subclasses supply the
 * names, header string, content type and compute(), which builds the element for one item.
 * computeAndMark wraps compute and flags the element when the prefs mark this content's id. copy()
 * yields a fresh instance of the same runtime class, and subclasses add their own fields to it.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.magic.LowerMagicElement;
import com.telmelia.rights.HasConnectedRights;
import com.telmelia.rights.Protectable;
import com.google.common.base.Strings;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Content extends AutoSeriFuzData implements HasConnectedRights {

	/**
	 * Transient, so serialization that honours the keyword leaves it out; copy() carries it over
	 * explicitly.
	 */
	private transient boolean templateForTemplate = false;

	public Content copy() {

		Content content = null;
		try {
			// Relies on the runtime class's no-argument constructor, so each subclass needs an
			// accessible one. Only the template flag is transferred here.
			content = this.getClass().newInstance();
		} catch (InstantiationException e) {
			Logger.getLogger(Content.class.getName()).log(Level.SEVERE, null, e);
		} catch (IllegalAccessException e) {
			Logger.getLogger(Content.class.getName()).log(Level.SEVERE, null, e);
		}
		content.templateForTemplate = this.templateForTemplate;

		return content;
	}

	public String toString() {

		return this.getDisplayName();
	}
	
	public abstract String getDisplayName();
	public abstract String getTableHeaderRowString(PrintPrefs prefs);
	
	public String getDescription() {
		return null;
	}
	
	public String getTooltip() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("<html>");
		sb.append("<b>").append(this.getDisplayName()).append("</b>");
		
		String description = this.getDescription();
		if (!Strings.isNullOrEmpty(description)) {
			// The description paragraph is added only when it is non-empty, and it wraps at a
			// fixed width of 300 pixels.
			sb.append("<br/><br/><p width=300px>").append(description).append("</p>");
		}		
		
		sb.append("</html>");
		return sb.toString();
	}
	
	public LowerMagicElement computeAndMark(PdfWriter pdfWriter, FuzDocument fuzDocument, PrintPrefs prefs,
			Object itemObj, Color inheritedBackgroundColor, TemplateLayout template) {
		
		LowerMagicElement mElement = this.compute(pdfWriter, fuzDocument, prefs, itemObj, inheritedBackgroundColor, template);
		if (mElement != null) {
			// When the prefs mark no ids the element is returned unmarked. A null element from
			// compute is returned as is.
			if (prefs.getIdOfMarkedContent() != null && prefs.getIdOfMarkedContent().contains(this.getId())) {
						
				mElement.mark();
			}
		}

		return mElement;
	}

	public abstract LowerMagicElement compute(PdfWriter pdfWriter, FuzDocument fuzDocument, PrintPrefs prefs,
			Object boardBreakObj, Color inheritedBackgroundColor, TemplateLayout template);

	public abstract CContentType getContentType();

	public void setTemplateForTemplate(boolean templateForTemplate) {

		this.templateForTemplate = templateForTemplate;
	}

	public boolean isTemplateForTemplate() {

		return this.templateForTemplate;
	}
	
	@Override
	public Collection<Protectable> getConnectedProtectables(FuzDocument fuzDocument) {

		// Returns a new empty set on each call, so adding to it affects no other content.
		return new HashSet<>();
	}
	
	public boolean isTheSameAs(Content c) {
		// Compares runtime class only, so two contents of the same class count as the same
		// whatever their settings.
		return c != null && this.getClass() == c.getClass();
	}
}
