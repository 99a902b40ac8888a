/*
 * A line break between contents in a template cell. It is written and read as an empty "LineBreak"
 * element, and it always converts to the new model's line-break limiter.
 */
package com.telmelia.data_old.print.layoutabletable.model;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.settings.SettingsXmlHelper;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class CContentLineBreak extends CContent  implements Serializable
{
	/**
	 * No fields of its own are written. The element name alone marks the type in
	 * CContent.restoreFromXmlElement.
	 */
	public Element getXmlElement(){
		Element elt = new Element("LineBreak");
		SettingsXmlHelper.save(elt, this);
		return elt;
    }
    
    public static CContentLineBreak restoreFromXmlElement(Element elt){
    	CContentLineBreak contentLineBreak = new CContentLineBreak();	
		SettingsXmlHelper.restore(elt, contentLineBreak);
		return contentLineBreak;
	}

	/**
	 * Ignores the cell and both maps, because the line break needs no lookup.
	 */
	@Override
	public Optional<? extends Content> toFuz4(CTemplateCell cell, Map<CMainTableColumn, MainTableColumn> newColumnsByOldColumns, Map<CFilmObject, FilmObject> newFilmObjectsByOldFilmObjects) {
		return Optional.of(new CContentLineBreakLimiter());
	}
}
