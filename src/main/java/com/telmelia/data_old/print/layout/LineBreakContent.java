/*
 * Marks a line break inside a legacy cell. Its XML is an empty "LineBreak" element, and toContent
 * always returns a new CContentLineBreakLimiter, whatever cell and maps it is given. No version-4
 * text token creates this type; only element-named files do.
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.binding.XmlBinder;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class LineBreakContent extends CellContent implements Serializable {

	public LineBreakContent () {}
	
	public Element toXml() {
		// The element name must stay "LineBreak", because CellContent.fromXml dispatches on that
		// exact name.
		Element e = new Element ("LineBreak") ;
		XmlBinder.write(e, this);
		return e;
	}

	public static LineBreakContent fromXml(Element e) {
		LineBreakContent item = new LineBreakContent();
		XmlBinder.read(e, item);
		return item;
	}

	public Optional<? extends Content> toContent ( LayoutCell oldCell,
            Map<TableColumn, MainTableColumn> oldAndNewColumns,
			Map<com.telmelia.data_old.CrewMember, FilmObject> oldAndNewFilmObjects) {
		CContentLineBreakLimiter nc = new CContentLineBreakLimiter();
		return Optional.of(nc);
	}

}
