/*
 * Refers to a main-table column by its old id, along with whether the column name is printed. The
 * values round-trip through annotated XML settings and are converted to new column content by
 * finding the mapped column.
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

public class CContentOfColumn extends CContent implements Serializable
{

    /**
     * This is the old column id. It is matched against the old columns in newColumnsByOldColumns
     * through CProject.findColumnWithOldId.
     */
    @SettingKey("Column")
	public int column = 0;
    
    @SettingKey("PrintColumnName")
	public boolean printColumnName = false;

	public CContentOfColumn() { }
	
	public CContentOfColumn(int columnId, boolean addColumnName)
	{
		column = columnId;
		printColumnName = addColumnName;
	}
		
	public Element getXmlElement(){
		Element contElt = new Element("ContentOfColumn");
		SettingsXmlHelper.save(contElt, this);
		return contElt;
    }
	
	public static CContentOfColumn restoreFromXmlElement(Element elt){
		CContentOfColumn res = new CContentOfColumn();	
		SettingsXmlHelper.restore(elt, res);
		return res;
	}
	
	@Override
	public Optional<? extends Content> toFuz4(CTemplateCell cell, Map<CMainTableColumn, MainTableColumn> newColumnsByOldColumns, Map<CFilmObject, FilmObject> newFilmObjectsByOldFilmObjects) {
		// An id with no mapped column gives an empty Optional, so the content is dropped from the
		// converted cell.
		MainTableColumn column = CProject.findColumnWithOldId(this.column, newColumnsByOldColumns);
		if (column == null)	return Optional.empty();
		
		com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn newContentOfColumn;
		
		// A column that maps to a category gets the new category content type instead, which is
		// assignable here as a subtype of the new column content.
		if( column instanceof CategoryColumn ){
			newContentOfColumn = new com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory();
		} else {
			newContentOfColumn = new com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn();
		}
		
		newContentOfColumn.column = column;
		// The print-name flag is copied as it is. Unlike CContentOfCategory, the line-break
		// setting is left at the new type's default.
		newContentOfColumn.printColumnName = this.printColumnName;

		return Optional.of(newContentOfColumn);
	}
	
	/**
	 * Only the print-name flag is compared. Contents for different columns count as equal here.
	 */
	public boolean equalsInItsSettingWith(CContentOfColumn other)
	{
		return (printColumnName == other.printColumnName);
	}
}
