/*
 * Marks the shooting date of a scene in a legacy cell. It is written as an empty
 * "ShootingDayOfScene" element, is also created from the version-4 token with that prefix, and
 * always converts to a new CContentShootingDate.
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingDate;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.binding.XmlBinder;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class ShootingDateContent extends CellContent implements Serializable {

	public ShootingDateContent () {}
	
	public Element toXml() {
		// Renaming this element would stop CellContent.fromXml from recognising it in newer files.
		Element e = new Element ("ShootingDayOfScene") ;
		XmlBinder.write(e, this);
		return e;
	}

	public static ShootingDateContent fromXml(Element e) {
		ShootingDateContent item = new ShootingDateContent();
		XmlBinder.read(e, item);
		return item;
	}

	public Optional<? extends Content> toContent ( LayoutCell oldCell,
			Map<TableColumn, MainTableColumn> oldAndNewColumns,
			Map<com.telmelia.data_old.CrewMember, FilmObject> oldAndNewFilmObjects) {
		CContentShootingDate nc = new CContentShootingDate();
		return Optional.of(nc);
	}

}
