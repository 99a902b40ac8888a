/*
 * Base type of the legacy cell contents, and the reader that chooses which subtype to build from
 * an XML element. Version-4 files keep each item as a text token such as "%ColumnContent12", while
 * other versions use one element name per subtype. Every subtype writes itself back with toXml and
 * converts to the new layout model with toContent, using the column and film-object maps it is
 * given.
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.Content;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public abstract class CellContent implements Serializable {
	
	abstract public Element toXml ();

	/**
	 * For version 4 the element text is matched by prefix, and the digits after a column prefix
	 * are parsed as the column number. For example, "%ColumnContent10" gives 10, which lies in 8
	 * to 21 and becomes CategoryContent(2, false), while "%ColumnContent5" becomes
	 * ColumnContent(5, false). A suffix that is not an integer makes parseInt throw
	 * NumberFormatException, and any text without a known prefix is kept whole as custom text.
	 */
	static public CellContent fromXml (Element e1, int argFileVersion) {
		if (argFileVersion == 4) {
			String text = e1.getText();
			if (text.startsWith("%Limiter")) {
				return new LimiterContent();
			} else if (text.startsWith("%ColumnNameAndContent")) {
				int col = Integer.parseInt (text.substring("%ColumnNameAndContent".length()));
				return new ColumnContent(col, true);
			} else if (text.startsWith("%ColumnContent")) {
				int col = Integer.parseInt (text.substring("%ColumnContent".length()));
				if (col >= 8 && col < 22) {
					return new CategoryContent ( col - 8, false ); 
				} else {
					return new ColumnContent(col, false);
				}
			} else if (text.startsWith("%ShootingTimeOfScene")) {
				return new ShootingTimeContent();
			} else if (text.startsWith("%ShootingDayOfScene")) {
				return new ShootingDateContent();
			} else {
				return new CustomTextContent (text);
			}
		} else {
		
			// Every other version dispatches on the element name, which must equal the name that
			// the matching subtype's toXml writes.
			if (e1.getName().equals("ContentOfCategory")) {
				return CategoryContent.fromXml (e1);
			} else if (e1.getName().equals("ContentOfColumn")) {
				return ColumnContent.fromXml (e1);
			} else if (e1.getName().equals("CustomText")) {
				return CustomTextContent.fromXml (e1);
			} else if (e1.getName().equals("LineBreak")) {
				return LineBreakContent.fromXml (e1);
			} else if (e1.getName().equals("Limiter")) {
				return LimiterContent.fromXml (e1);
			} else if (e1.getName().equals("ShootingTimeOfScene")) {
				return ShootingTimeContent.fromXml (e1);
			} else if (e1.getName().equals("ShootingDayOfScene")) {
				return ShootingDateContent.fromXml (e1);
			} else if (e1.getName().equals("ShootingDayNumber")) {
				return ShootingDayNumberContent.fromXml (e1);
			}
			
		}
		// Reached only for a non-version-4 element with an unknown name; LayoutCell.fromXml turns
		// this null into a NullPointerException.
		return null;
	}

	public abstract Optional<? extends Content> toContent ( LayoutCell oldCell, 
			Map<TableColumn, MainTableColumn> oldAndNewColumns,
			Map<com.telmelia.data_old.CrewMember, FilmObject> oldAndNewFilmObjects);

}
