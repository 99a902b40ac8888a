/*
 * Base for every element that can be placed in a print layout template. A content names and
 * describes itself, reports a CContentType category and builds a MagicElement for a related item.
 * buildElement wraps the subclass's createElement and calls prepare() when this content's
 * identifier is among the marked ids. copy() creates a fresh instance of the runtime class and
 * carries over only the templateForTemplate flag, which subclasses extend.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.magic.MagicElement;
import com.telmelia.rights.DocumentRights;
import com.telmelia.rights.RightsSource;
import com.google.common.base.Strings;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstrakte Klasse mit allen Attributen, die alles instanziierbaren Contens besitzen müssen
 */
public abstract class Content extends AutoSeriFuzData implements RightsSource {
 
    public Content copy() {
        Content newContent = null;
        try {
            // Reflection builds the same runtime class as this, which needs an accessible
            // no-argument constructor in each subclass.
            newContent = (Content)this.getClass().newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(Content.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Content.class.getName()).log(Level.SEVERE, null, ex);
        }
        // A new instance starts with the flag false, so it is copied explicitly.
        newContent.templateForTemplate = templateForTemplate;
        return newContent;
    }
    
    @Override
    public String toString() {
        return getDisplayName();
    }
    /**
     * Name der Entity
     */
    public abstract String getDisplayName();
    
    /**
     * Beschreibung der Entity, nur falls notwendig
     */
    public abstract String getSummary(PrintPrefs printPrefs);
    
    /**
     * Detailierte Beschreibung der Entity, nur falls notwendig
     */
    public String getDescription() {
        return null;
    }
    
    public String getHtmlLabel() {
        StringBuilder sb = new StringBuilder();
        // With display name Date and no description, the result is <html><b>Date</b></html>. A
        // non-empty description is added in a 300px-wide paragraph.
        sb.append("<html><b>").append(getDisplayName()).append("</b>");
        String descr = getDescription();
        if (!Strings.isNullOrEmpty(descr))
            sb.append("<br/><br/><p width=300px>").append(descr).append("</p>");
        sb.append("</html>");
        return sb.toString();
    }
    
    public MagicElement buildElement(PdfWriter writer, FuzDocument doc, PrintPrefs printPrefs, Object relatedItem, Color fgColor,
                                   TemplateLayout askingLayout){
        MagicElement element = createElement(writer, doc, printPrefs, relatedItem, fgColor, askingLayout);
        
        // Marking applies only when an element was built and the preferences give a set of marked
        // ids.
        if (element != null && printPrefs.getMarkedContentIds() != null) {
            if(printPrefs.getMarkedContentIds().contains(getIdentifier()))
                element.prepare();
        }
        
        return element;
    }
    
    public abstract MagicElement createElement(PdfWriter writer, FuzDocument doc, PrintPrefs printPrefs, Object relatedItem, Color fgColor, 
                                   TemplateLayout askingLayout);
    
    public abstract CContentType getContentType();

    public void setTemplateForTemplate(boolean templateForTemplate) {
        this.templateForTemplate = templateForTemplate;
    }
    
    public boolean isTemplateForTemplate() {
        return templateForTemplate;
    }  
    
    /**
     * The field is marked transient, so Java serialization skips it.
     */
    private transient boolean templateForTemplate = false;

    @Override
    public Collection<DocumentRights> getRights(FuzDocument doc) {
        // Returns a new empty set on each call, so by default a content requires no document
        // rights.
        return new HashSet<>();
    }
    
    
    //true, wenn der übergebene Content von derselben Klasse ist
    public boolean accepts(Content content) {
        // This compares exact classes, so an instance of a subclass is not accepted, and null
        // gives false.
        return content != null && getClass() == content.getClass() ;
    }
}
