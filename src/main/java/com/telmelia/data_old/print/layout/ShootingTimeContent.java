/*
 * Marks the shooting time of a scene in a legacy cell. It is written as an empty
 * "ShootingTimeOfScene" element, is also created from the version-4 token with that prefix, and
 * always converts to a new CContentShootingTime.
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingTime;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.binding.XmlBinder;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class ShootingTimeContent extends CellContent implements Serializable {

	public ShootingTimeContent () {}
	
	public Element toXml() {
		// Must stay equal to the name CellContent.fromXml dispatches on.
		Element e = new Element ("ShootingTimeOfScene") ;
		XmlBinder.write(e, this);
		return e;
	}

	public static ShootingTimeContent fromXml(Element e) {
		ShootingTimeContent item = new ShootingTimeContent();
		XmlBinder.read(e, item);
		return item;
	}

	public Optional<? extends Content> toContent ( LayoutCell oldCell,
			Map<TableColumn, MainTableColumn> oldAndNewColumns,
			Map<com.telmelia.data_old.CrewMember, FilmObject> oldAndNewFilmObjects) {
		CContentShootingTime nc = new CContentShootingTime();
		return Optional.of(nc);
	}

}
