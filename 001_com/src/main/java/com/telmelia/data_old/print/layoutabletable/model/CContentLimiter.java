/*
 * A separator between contents in a template cell. It stores nothing of its own in XML, and on
 * conversion it picks a specific separator type from the text of the owning cell's limiter.
 */
package com.telmelia.data_old.print.layoutabletable.model;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentColonLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentCommaLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentMiddleDotLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentPipeLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentSemicolonLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentSlashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentSpaceLimiter;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.settings.SettingsXmlHelper;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class CContentLimiter extends CContent  implements Serializable
{
    /**
     * The element carries only whatever SettingsXmlHelper saves for this object. The separator
     * character itself lives on the cell, not here.
     */
    public Element getXmlElement(){
		Element elt = new Element("Limiter");
		SettingsXmlHelper.save(elt, this);
		return elt;
    }
    
    public static CContentLimiter restoreFromXmlElement(Element elt){
    	CContentLimiter contentLimiter = new CContentLimiter();	
    	SettingsXmlHelper.restore(elt, contentLimiter);
    	return contentLimiter;
    }

	@Override
	public Optional<? extends Content> toFuz4(CTemplateCell cell, Map<CMainTableColumn, MainTableColumn> newColumnsByOldColumns, Map<CFilmObject, FilmObject> newFilmObjectsByOldFilmObjects) {
		// Surrounding whitespace is trimmed, and the checks then run in a fixed order where the
		// first match wins. For example, ", /" becomes a comma limiter, because "," is tested
		// before "/".
		String limiter = cell.getLimiter().trim();
		
		if(limiter.contains(",")){
			return Optional.of(new CContentCommaLimiter());
		} else if(limiter.contains("|")){
			return Optional.of(new CContentPipeLimiter());
		} else if(limiter.contains("\u2219")){
			return Optional.of(new CContentMiddleDotLimiter());
		} else if(limiter.contains("-")){
			return Optional.of(new CContentSpaceLimiter());
		} else if(limiter.contains(":")){
			return Optional.of(new CContentColonLimiter());
		} else if(limiter.contains(";")){
			return Optional.of(new CContentSemicolonLimiter());
		} else if( limiter.contains("/")){
			return Optional.of(new CContentSlashLimiter());
		} else {
			return Optional.of(new CContentSpaceLimiter());
		}
	} 
}
