/*
 * Holds one row of an old print-table layout: a row height and an ordered list of cells. The row
 * is written to and read from a JDOM Row element whose Cells child holds one Cell element per
 * cell. CTemplateLayout calls these methods once per row, and CTemplateCell handles each cell.
 */
package com.telmelia.data_old.print.layoutabletable.model;

import com.selrenix.tools.xml.settings.SettingKey;
import com.selrenix.tools.xml.settings.SettingsXmlHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class CTemplateRow implements Serializable{
    @SettingKey(name="RowHeight")
    private int RowHeight = 15;
    private List<CTemplateCell> cells = new ArrayList<CTemplateCell>();
    
    public Element getXMLElement(){
        Element tmpElem = new Element("Row");
        SettingsXmlHelper.writeSettings(tmpElem, this);
                
        Element tmpCellsElem = new Element("Cells");
        
        for(CTemplateCell tmpCell:this.getCells()){
            tmpCellsElem.addContent(tmpCell.getXMLElement());
        }
        tmpElem.addContent(tmpCellsElem);
        
        return tmpElem;
    }
    
    public static CTemplateRow restoreFromXML(Element iMoleculeElement, int iFileVersion){
        
        CTemplateRow retValue = new CTemplateRow();
        SettingsXmlHelper.readSettings(iMoleculeElement,retValue );
        
        // A Row element without a Cells child makes getChild return null and the restore throw.
        // Restored cells keep document order.
        List tmpCellList = iMoleculeElement.getChild("Cells").getChildren();
        retValue.getCells().clear();
        //tmpCellList is like <Cell> -> child of "Cells"
        for(Object o:tmpCellList){
            Element cellElem = (Element)o;
            retValue.getCells().add( CTemplateCell.restoreFromXml(cellElem, iFileVersion) );
        }
        
        
        return retValue;
    }
    
    
    //<editor-fold defaultstate="collapsed" desc="Getter und Setter">
    public int getRowHeight() {
        return RowHeight;
    }

    public void setRowHeight(int RowHeight) {
        this.RowHeight = RowHeight;
    }

    public List<CTemplateCell> getCells() {
        return cells;
    }

    public void setCells(List<CTemplateCell> cells) {
        this.cells = cells;
    }
    
    //</editor-fold>
}
