package com.telmelia.util;

import org.jdom.Element;

/**
 * Objekte Implementieren dieses Interface, um von XmlListBuilder in Xml 
 * serialisiert zu werden.
 */
public interface XmlSerializable {
    /**
     * XmlListBuilder.buildList adds each result as a child element.
     */
    public Element toXml();

    /** Reads back what toXml wrote (BasePrintPrefs implements it; argFileVersion is the file's format version). */
    public void readXml(Element element, int argFileVersion);
}
