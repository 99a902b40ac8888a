/*
 * Marks where the shooting time of a scene goes in a template cell. It is stored as a
 * "ShootingTimeOfScene" element and always converts to the new model's shooting-time content.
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

public class CContentShootingTime extends CContent implements Serializable
{
    /**
     * The element name must match the one CContent.restoreFromXmlElement tests for, or the content
     * cannot be read back.
     */
    public Element getXmlElement(){
		Element elt = new Element("ShootingTimeOfScene");
		SettingsXmlHelper.save(elt, this);
		return elt;
    }
    
    public static CContentShootingTime restoreFromXmlElement(Element elt){
		CContentShootingTime contentShootingTime = new CContentShootingTime();	
    	SettingsXmlHelper.restore(elt, contentShootingTime);
    	return contentShootingTime;
    }

	@Override
	public Optional<? extends Content> toFuz4(CTemplateCell cell, Map<CMainTableColumn, MainTableColumn> newColumnsByOldColumns, Map<CFilmObject, FilmObject> newFilmObjectsByOldFilmObjects) {
		return Optional.of(new com.telmelia.fuzdata.prefs.print.layout.CContentShootingTime());
	}
}
