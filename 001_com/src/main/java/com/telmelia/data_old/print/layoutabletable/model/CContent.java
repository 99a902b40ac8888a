/*
 * Base type for the parts of an old layout-table template cell. restoreFromXmlElement reads stored
 * XML back into the matching subclass. Subclasses write themselves out with getXmlElement and
 * convert to the new layout model with toFuz4.
 */
package com.telmelia.data_old.print.layoutabletable.model;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.Content;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public abstract class CContent implements Serializable {
	
	public abstract Element getXmlElement();
	
	/**
	 * 
	 * @param elt
	 * @param oldVersion the version of the stored data; version 4 stores the content as plain text
	 * @return CContent
	 */
	public static CContent restoreFromXmlElement(Element elt, int oldVersion){
		CContent result;		
		// Version 4 data keeps the content as a single text token. Any other version is dispatched
		// on the element name.
		if (oldVersion == 4) { 
			String textData = elt.getText();
			
			// "%ColumnContent" and "%ColumnNameAndContent" differ at their eighth character, so
			// neither prefix matches the other. The rest of the text must be a plain integer, or
			// parseInt throws NumberFormatException.
			if (textData.startsWith( "%ColumnContent" )) {
				String indexStr = textData.substring("%ColumnContent".length());
				int index = Integer.parseInt(indexStr);
				// Indices 8 to 21 are category slots and are rebased to start at 0. For example,
				// "%ColumnContent10" gives category 2, and "%ColumnContent5" gives column 5
				// without its name.
				if(index>=8&&index<22){
					result = new CContentOfCategory(index-8, false);
				} else {
					result = new CContentOfColumn(index, false);
				}
			} else if (textData.startsWith( "%ColumnNameAndContent" )) {
				String indexStr = textData.substring("%ColumnNameAndContent".length());
				int index = Integer.parseInt(indexStr);
				result = new CContentOfColumn(index, true);
			} else if (textData.startsWith( "%ShootingTimeOfScene" )) {
				result = new CContentShootingTime();
			} else if (textData.startsWith( "%ShootingDayOfScene" )) {
				result = new CContentShootingDay();
			} else {
				// Text with no recognised prefix, including text with no "%" at all, is kept as
				// custom text.
				if (textData.startsWith( "%Limiter" )) {
					result = new CContentLimiter();	
				} else {
					result = new CContentCustomText(textData);
				}
			}
		} else {		
			// Names are matched exactly and are case-sensitive. An unrecognised name returns null
			// instead of throwing, so callers must handle null.
			if( elt.getName().equals("ContentOfCategory") ){
				result = CContentOfCategory.restoreFromXmlElement(elt);
			} else if( elt.getName().equals("ContentOfColumn") ){
				result = CContentOfColumn.restoreFromXmlElement(elt);
			} else if( elt.getName().equals("CustomText") ){
				result = CContentCustomText.restoreFromXmlElement(elt);
			} else if( elt.getName().equals("LineBreak") ){
				result = CContentLineBreak.restoreFromXmlElement(elt);
			} else if( elt.getName().equals("Limiter") ){
				result = CContentLimiter.restoreFromXmlElement(elt);
			} else if( elt.getName().equals("ShootingTimeOfScene") ){
				result = CContentShootingTime.restoreFromXmlElement(elt);
			} else if( elt.getName().equals("ShootingDayOfScene") ){
				result = CContentShootingDay.restoreFromXmlElement(elt);
			} else if( elt.getName().equals("ShootingDayNumber") ){
				result = CContentShootingDayNumber.restoreFromXmlElement(elt);
			} else {
				return null;
			}
		}
		return result;
	}
	
	/**
	 * Returns an empty Optional when this content has no counterpart in the new model.
	 */
	public abstract Optional<? extends Content> toFuz4(CTemplateCell cell, Map<CMainTableColumn, MainTableColumn> newColumnsByOldColumns, Map<CFilmObject, FilmObject> newFilmObjectsByOldFilmObjects);
	
}
