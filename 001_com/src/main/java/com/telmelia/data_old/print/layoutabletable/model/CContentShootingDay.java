/*
 * Marks where the shooting day of a scene goes in a template cell. It is stored as a
 * "ShootingDayOfScene" element and always converts to the new model's shooting-date content.
 */
package com.telmelia.data_old.print.layoutabletable.model;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingDate;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.settings.SettingsXmlHelper;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class CContentShootingDay extends CContent implements Serializable
{

    /**
     * The element name must match the one CContent.restoreFromXmlElement tests for, or the content
     * cannot be read back.
     */
    public Element getXmlElement(){
		Element elt = new Element("ShootingDayOfScene");
		SettingsXmlHelper.save(elt, this);
		return elt;
    }
    
    public static CContentShootingDay restoreFromXmlElement(Element elt){
    	CContentShootingDay contentShootingDay = new CContentShootingDay();	
    	SettingsXmlHelper.restore(elt, contentShootingDay);
    	return contentShootingDay;
    }

	@Override
	public Optional<? extends Content> toFuz4(CTemplateCell cell, Map<CMainTableColumn, MainTableColumn> newColumnsByOldColumns, Map<CFilmObject, FilmObject> newFilmObjectsByOldFilmObjects) {
		return Optional.of(new CContentShootingDate());
	} 
}
