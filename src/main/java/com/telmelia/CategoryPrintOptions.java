/*
 * Holds four category print flags, of which only the id is on by default. It converts them to and
 * from a JDOM "Category" element through XmlBinder, which maps each annotated field to the name
 * given in its XmlField annotation.
 */
package com.telmelia;

import com.selrenix.tools.xml.binding.XmlBinder;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;

import org.jdom.Element;

public class CategoryPrintOptions implements Serializable {

    @XmlField(name = "PrintCategory")
    private boolean printCategory = false;

    @XmlField(name = "PrintId")
    private boolean printId = true;

    @XmlField(name = "PrintCount")
    private boolean printCount = false;

    @XmlField(name = "PrintName")
    private boolean printName = false;

    /**
     * Builds a fresh element on each call, so the caller can attach it to any parent.
     */
    public Element toElement() {
        Element e = new Element("Category");
        XmlBinder.write(e, this);
        return e;
    }

    /**
     * Starts from a new instance carrying the field defaults, then lets XmlBinder fill it from the
     * element.
     */
    public static CategoryPrintOptions fromElement(Element e) {
        CategoryPrintOptions einst = new CategoryPrintOptions();
        XmlBinder.read(e, einst);
        return einst;
    }


    // Getters and setters:
    public boolean getPrintCategory() {
        return this.printCategory;
    }

    public void setPrintCategory(boolean printCategory) {
        this.printCategory = printCategory;
    }


    public boolean getPrintId() {
        return this.printId;
    }

    public void setPrintId(boolean printId) {
        this.printId = printId;
    }


    public boolean getPrintCount() {
        return this.printCount;
    }

    public void setPrintCount(boolean printCount) {
        this.printCount = printCount;
    }


    public boolean getPrintName() {
        return this.printName;
    }

    public void setPrintName(boolean printName) {
        this.printName = printName;
    }
}
