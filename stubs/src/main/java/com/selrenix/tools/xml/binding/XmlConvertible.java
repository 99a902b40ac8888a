// Stand-in for the maker's library (com.selrenix.tools.xml.binding): written from this project's callers.
package com.selrenix.tools.xml.binding;

import org.jdom.Element;

/** An object that writes itself to an XML element and reads itself back (with the file's version). */
public interface XmlConvertible {
	Element toElement();

	void loadFromElement(Element element, int fileVersion);
}
