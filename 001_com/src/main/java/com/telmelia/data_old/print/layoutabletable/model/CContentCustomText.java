/*
 * Free text placed in a template cell. The text is wrapped in "&" marks when written to XML and
 * unwrapped when read back, and it converts to the new model's custom-text content unchanged.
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

public class CContentCustomText extends CContent implements Serializable
{
    public String text = null;
    
    public CContentCustomText() { }
    
    public CContentCustomText(String s) {
    	text = s;
    }
    
    public Element getXmlElement(){
    	Element elt = new Element("CustomText");
    	Element filenameElt;
    	
    	// The "&" marks on both ends are stripped again in restoreFromXmlElement. For example,
    	// "Scene" is stored as "&Scene&" and restored as "Scene".
    	filenameElt = new Element("Text").addContent("&"+ text + "&");
    	
    	elt.addContent(filenameElt);
    	SettingsXmlHelper.save(elt, this);
    	return elt;
    }
    
    public static CContentCustomText restoreFromXmlElement(Element elt){
    	CContentCustomText contentCustomText = new CContentCustomText();
    	
    	if( elt.getChild("Text") != null ){
    		String str = elt.getChildText("Text");
    		// One "&" is removed from each end only when both ends have one. Text stored without
    		// the marks is kept as it is.
    		if (str.startsWith("&")&&str.endsWith("&"))
    			str=str.substring(1,str.length()-1);
    		contentCustomText.text = str;    		
    	}		
    	// Runs after the text is set manually, so any annotated settings are applied on top of
    	// that object.
    	SettingsXmlHelper.restore(elt, contentCustomText);
    	return contentCustomText;
    }

	@Override
	public Optional<? extends Content> toFuz4(CTemplateCell cell, Map<CMainTableColumn, MainTableColumn> newColumnsByOldColumns, Map<CFilmObject, FilmObject> newFilmObjectsByOldFilmObjects) {
		// Carries the restored text over as it is, so the result is never empty.
		return Optional.of(new com.telmelia.fuzdata.prefs.print.layout.CContentCustomText(this.text));
	}
}
