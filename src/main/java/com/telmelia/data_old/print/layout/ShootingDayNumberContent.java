/*
 * Marks the shooting day number in a legacy cell. It is stored as an empty "ShootingDayNumber"
 * element, is never created from version-4 text tokens, and always converts to a new
 * CContentShootingDayNumber regardless of the maps it is given.
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingDayNumber;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.binding.XmlBinder;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class ShootingDayNumberContent extends CellContent implements Serializable {

	public ShootingDayNumberContent () {}
	
	public Element toXml() {
		// The element name must match the one CellContent.fromXml checks, or reading fails with a
		// NullPointerException in LayoutCell.
		Element e = new Element ("ShootingDayNumber") ;
		XmlBinder.write(e, this);
		return e;
	}

	public static ShootingDayNumberContent fromXml(Element e) {
		ShootingDayNumberContent item = new ShootingDayNumberContent();
		XmlBinder.read(e, item);
		return item;
	}

	public Optional<? extends Content> toContent ( LayoutCell oldCell,
			Map<TableColumn, MainTableColumn> oldAndNewColumns,
			Map<com.telmelia.data_old.CrewMember, FilmObject> oldAndNewFilmObjects) {
		CContentShootingDayNumber nc = new CContentShootingDayNumber();
		return Optional.of(nc);
	}

}
