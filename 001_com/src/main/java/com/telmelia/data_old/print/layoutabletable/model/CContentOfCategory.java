/*
 * Refers to a category by its old index, along with whether a line break follows the name. The
 * values round-trip through annotated XML settings and are converted by finding the matching new
 * category column.
 */
package com.telmelia.data_old.print.layoutabletable.model;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.data_old.CProject;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.settings.SettingKey;
import com.selrenix.tools.xml.settings.SettingsXmlHelper;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class CContentOfCategory extends CContent implements Serializable
{	
    /**
     * This is a 0-based category index. Version 4 data reaches it through CContent, by subtracting
     * 8 from column indices 8 to 21.
     */
    @SettingKey("Category")
	public int category = 0; 
	
    @SettingKey("LineBreak")
	public boolean lineBreak = false;


	public CContentOfCategory() { }
	
	public CContentOfCategory(int categoryIndex, boolean lineBreakValue)
	{
		category = categoryIndex;
		lineBreak = lineBreakValue;
	}
	
	public Element getXmlElement(){
		Element contElt = new Element("ContentOfCategory");
		SettingsXmlHelper.save(contElt, this);
		return contElt;
    }
	
	public static CContentOfCategory restoreFromXmlElement(Element elt){
		CContentOfCategory res = new CContentOfCategory();	
		SettingsXmlHelper.restore(elt, res);
		return res;
	}

	@Override
	public Optional<? extends Content> toFuz4(CTemplateCell cell, Map<CMainTableColumn, MainTableColumn> newColumnsByOldColumns, Map<CFilmObject, FilmObject> newFilmObjectsByOldFilmObjects) {
		// When no new category is found for the old index, the content is dropped as an empty
		// Optional.
		CategoryColumn oldColumn = CProject.findCategoryWithOldFX(this.category,newColumnsByOldColumns);
		if (oldColumn == null)	return Optional.empty();
		
		com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory newContentOfCategory = new com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory();
		newContentOfCategory.column = oldColumn;
		// Always set to true, since the old category content has no option for leaving the name
		// out.
		newContentOfCategory.printColumnName = true;
		newContentOfCategory.lineBreakAfterColumnName = this.lineBreak;

		return Optional.of(newContentOfCategory);
	}
	
	/**
	 * Only the line-break flag is compared. Two contents for different categories count as equal
	 * here.
	 */
	public boolean equalsInItsSettingWith(CContentOfCategory other)
	{
		return (lineBreak == other.lineBreak);
	}
}
