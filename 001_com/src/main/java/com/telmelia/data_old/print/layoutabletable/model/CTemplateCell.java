/*
 * Holds the formatting and content list of one cell in an old print-table layout and converts it
 * to and from a JDOM "Cell" element. getXMLElement writes the annotated settings through
 * SettingsXmlHelper, then adds Border, Limiter and Contents children in that order. restoreFromXml
 * reads them back into a fresh instance and hands each content entry to CContent. CTemplateRow
 * calls both methods once for each of its cells.
 */
package com.telmelia.data_old.print.layoutabletable.model;

import com.selrenix.tools.xml.settings.SettingKey;
import com.selrenix.tools.xml.settings.SettingsXmlHelper;

import java.awt.Insets;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class CTemplateCell implements Serializable{
    @SettingKey(name="FontSize")
    private int FontSize = 8; 
    @SettingKey(name="Bold")
    private boolean Bold = false;
    @SettingKey(name="UpperCase")
    private boolean UpperCase = false;
    @SettingKey(name="Align")
    private int Align = 0;
    private String Limiter = "; ";
    private ArrayList<CContent> itsContents = new ArrayList<CContent>();
    /**
     * The Insets fields are top, left, bottom and right. The getter hands out this same mutable
     * object, so a caller that edits it changes the cell.
     */
    private Insets Border = new Insets(0,0,0,0);
    
    public Element getXMLElement(){
        Element tmpElement = new Element("Cell");
        SettingsXmlHelper.writeSettings(tmpElement, this);
                
        Element tmpElement2 = new Element("Border");
        
        tmpElement2.addContent(new Element("Top").addContent(""+this.getBorder().top));
        tmpElement2.addContent(new Element("Left").addContent(""+this.getBorder().left));
        tmpElement2.addContent(new Element("Bottom").addContent(""+this.getBorder().bottom));
        tmpElement2.addContent(new Element("Right").addContent(""+this.getBorder().right));
        
        tmpElement.addContent(tmpElement2);
        
        // Wraps the separator in '&' so leading and trailing spaces survive as element text. For
        // example, "; " is written as "&; &", and restoreFromXml strips it back to "; ".
        tmpElement.addContent(new Element("Limiter").addContent("&"+this.getLimiter()+"&"));
        
        Element tmpCellContainingElement = new Element("Contents");
        
        for(CContent cont: this.getItsContents()){
            tmpCellContainingElement.addContent(cont.getXmlElement());
        }
        
        tmpElement.addContent(tmpCellContainingElement);
        
        return tmpElement;
    }
    
    public static CTemplateCell restoreFromXml(Element thisElem, int iFileVersion){
        
        CTemplateCell cTemplateCell = new CTemplateCell();
        
        SettingsXmlHelper.readSettings(thisElem, cTemplateCell);
        
        // Without a Limiter child the default "; " is kept. Text that lacks an '&' at either end
        // is taken as it stands.
        if(thisElem.getChild("Limiter")!=null){
            String tmpLimiter = thisElem.getChildText("Limiter"); //Strip the enclosing '&' written by getXMLElement, if present.
            if(tmpLimiter.startsWith("&")&&tmpLimiter.endsWith("&")){
                cTemplateCell.setLimiter(tmpLimiter.substring(1, tmpLimiter.length()-1));
            } else {
                cTemplateCell.setLimiter(tmpLimiter);
            }
        }
        
        // Border and its four children are required: a missing Border element or a non-numeric
        // value makes the restore throw. Insets.set takes top, left, bottom and right, which
        // matches the order getXMLElement writes them.
        Element tmpBorderElem = thisElem.getChild("Border");
        cTemplateCell.getBorder().set(
                Integer.parseInt(tmpBorderElem.getChildText("Top")),
                Integer.parseInt(tmpBorderElem.getChildText("Left")),
                Integer.parseInt(tmpBorderElem.getChildText("Bottom")),
                Integer.parseInt(tmpBorderElem.getChildText("Right"))
                );
        
        List contentListElements = thisElem.getChild("Contents").getChildren();
        // Clears the list so the restored cell holds only the contents from the element, in
        // document order.
        cTemplateCell.getItsContents().clear();
        
        for(Object contentObject:contentListElements){
            Element elemContent = (Element)contentObject;
            CContent tmpContent = CContent.restoreFromXmlElement(elemContent, iFileVersion);
            // One entry that cannot be converted aborts the whole restore, and the message names
            // the element that failed.
            if(tmpContent==null) throw new NullPointerException("Cannot add NULL to Cell! Trying to convert: "+elemContent.getName());
            cTemplateCell.getItsContents().add( tmpContent );
        }
        
        return cTemplateCell;
    }
    
    
    //<editor-fold defaultstate="collapsed" desc="Getter und Setter">
    public int getFontSize() {
        return FontSize;
    }

    public void setFontSize(int FontSize) {
        this.FontSize = FontSize;
    }

    public boolean isBold() {
        return Bold;
    }

    public void setBold(boolean Bold) {
        this.Bold = Bold;
    }

    public boolean isUpperCase() {
        return UpperCase;
    }

    public void setUpperCase(boolean UpperCase) {
        this.UpperCase = UpperCase;
    }

    public String getLimiter() {
        return Limiter;
    }

    public void setLimiter(String Limiter) {
        this.Limiter = Limiter;
    }

    /**
     * Returns the live list, not a copy; getBreakdownLayout and restoreFromXml add to it directly.
     */
    public ArrayList<CContent> getItsContents() {
        return itsContents;
    }

    public void setItsContents(ArrayList<CContent> itsContents) {
        this.itsContents = itsContents;
    }
    //</editor-fold>

    public Insets getBorder() {
        return Border;
    }

    public void setBorder(Insets Border) {
        this.Border = Border;
    }

    public int getAlign() {
        return Align;
    }

    public void setAlign(int Align) {
        this.Align = Align;
    }
    
    
}
