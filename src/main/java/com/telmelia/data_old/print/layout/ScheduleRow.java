/*
 * Represents one row of the legacy schedule layout, a height plus an ordered list of cells, and
 * writes it to or reads it from a JDOM Row element, handing each cell to LayoutCell.
 */
package com.telmelia.data_old.print.layout;

import com.selrenix.tools.xml.binding.XmlBinder;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class ScheduleRow implements Serializable {

    /**
     * Bound by XmlBinder under the name RowHeight, and new rows start at 15.
     */
    @XmlField(name = "RowHeight")
    private int rowHeight=15;
    /**
     * Serialized by hand inside a Cells child rather than through an XmlField annotation.
     */
    private List<LayoutCell> cells = new ArrayList<LayoutCell>();

    public Element toElement() {

        Element e = new Element("Row");
        XmlBinder.write(e, this);
        Element cellsElement = new Element("Cells");
        // Cells are written one child each, in list order, so the order is preserved when read
        // back.
        for (LayoutCell cell : this.getCells()) {
            cellsElement.addContent(cell.toXml());
        }
        e.addContent(cellsElement);

        return e;
    }

    public static ScheduleRow fromElement(Element e, int argFileVersion) {
        ScheduleRow neu = new ScheduleRow();
        XmlBinder.read(e, neu);
        // Cleared so that the row holds exactly the Cells children in document order. A missing
        // Cells child makes getChild return null and fails with a NullPointerException, and
        // argFileVersion is passed on to each cell.
        neu.getCells().clear();
        List<Element> cellsElement = e.getChild("Cells").getChildren();
        for (Element cell : cellsElement) {
            neu.getCells().add(LayoutCell.fromXml(cell, argFileVersion));
        }

        return neu;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public List<LayoutCell> getCells() {
        return cells;
    }

    /**
     * Stores the given list itself, so later changes to that list show up in this row.
     */
    public void setCells(List<LayoutCell> cells) {
        this.cells = cells;
    }

}
