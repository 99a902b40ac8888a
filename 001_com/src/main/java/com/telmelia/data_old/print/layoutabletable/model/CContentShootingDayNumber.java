/*
 * Marks where the shooting day number goes in a template cell. It is stored as a
 * "ShootingDayNumber" element and always converts to the new model's type of the same name.
 */
package com.telmelia.data_old.print.layoutabletable.model;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.settings.SettingsXmlHelper;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class CContentShootingDayNumber extends CContent implements Serializable
{
	/**
	 * Only the settings SettingsXmlHelper finds on this object are written, beside the element
	 * name that CContent uses to choose this class.
	 */
	public Element getXmlElement(){
		Element elt = new Element("ShootingDayNumber");
		SettingsXmlHelper.save(elt, this);
		return elt;
    }

	public static CContentShootingDayNumber restoreFromXmlElement(Element elt){
		CContentShootingDayNumber contentShootingDayNumber = new CContentShootingDayNumber();
		SettingsXmlHelper.restore(elt, contentShootingDayNumber);
		return contentShootingDayNumber;
	}

	@Override
	public Optional<? extends Content> toFuz4(CTemplateCell cell, Map<CMainTableColumn, MainTableColumn> newColumnsByOldColumns, Map<CFilmObject, FilmObject> newFilmObjectsByOldFilmObjects) {
		return Optional.of(new com.telmelia.fuzdata.prefs.print.layout.CContentShootingDayNumber());
	}
}
