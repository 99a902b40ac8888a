/*
 * Holds a free-text legacy cell item and converts it to the new model's custom-text content
 * unchanged. On write the text goes into a "Text" child wrapped in one "&" on each side, and on
 * read one marker is removed from each end when both are present.
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentCustomText;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.binding.XmlBinder;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class CustomTextContent extends CellContent implements Serializable {
	
	public String text = null;
	
	public CustomTextContent () {}

	public CustomTextContent (String argCustomText) {
		text = argCustomText;
	}
	
	public Element toXml() {
		Element e = new Element ("CustomText") ;
		// The markers keep edge spaces: text " - " is written as "& - &" and read back as " - ".
		e.addContent(new Element("Text").addContent("&"+text+"&"));
		XmlBinder.write(e, this);
		return e;
	}

	public static CustomTextContent fromXml(Element e) {
		CustomTextContent item = new CustomTextContent();
		// Without a Text child, text stays null.
		if (e.getChild("Text")!=null) {
			String readText = e.getChildText("Text");
			// Unwrapped text, which has no markers at both ends, is kept as it stands.
			if (readText.startsWith("&") && readText.endsWith("&") ) {
				item.text = readText.substring(1, readText.length()-1);
			} else {
				item.text = readText;
			}
		}
		XmlBinder.read(e, item);
		return item;
	}

	public Optional<? extends Content> toContent(LayoutCell oldCell,
												 Map<TableColumn, MainTableColumn> oldAndNewColumns,
												 Map<com.telmelia.data_old.CrewMember, FilmObject> oldAndNewFilmObjects ) {
		CContentCustomText nc = new CContentCustomText(text);
		return Optional.of(nc);
	}
}
