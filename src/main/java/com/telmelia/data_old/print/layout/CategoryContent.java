/*
 * Holds one legacy print-layout cell item that shows a category column, stored as a category
 * number plus a line-break flag. The two annotated fields are read from and written to an XML
 * element through XmlBinder. toContent turns the item into the new layout model: it resolves the
 * category number to a new column with LegacyProject.findCategoryColumn and returns empty when no
 * column matches.
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.LegacyProject;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.binding.XmlBinder;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class CategoryContent extends CellContent implements Serializable {

	/**
	 * Category number, not a column index; version-4 text maps column numbers 8 to 21 onto 0 to 13
	 * here.
	 */
	@XmlField(name="Category")
	public int category = 0;
	@XmlField(name="LineBreak")
	public boolean lineBreak = false;
	
	public CategoryContent () {}
	
	public CategoryContent (int argCat, boolean argLineBreak) {
		category = argCat;
		lineBreak = argLineBreak;
	}
	
	public Element toXml() {
		Element e = new Element ("ContentOfCategory") ;
		XmlBinder.write(e, this);
		return e;
	}

	public static CategoryContent fromXml(Element e1) {
		CategoryContent item = new CategoryContent ();
		XmlBinder.read(e1, item);
		return item;
	}
	
	/**
	 * Compares only the line-break flag; two items for different categories can still match.
	 */
	public boolean hasSameLineBreak(CategoryContent otherCol) {
		return lineBreak == otherCol.lineBreak;
	}

	@Override
	public Optional<? extends Content> toContent(LayoutCell oldCell,
			Map<TableColumn, MainTableColumn> oldAndNewColumns,
			Map<com.telmelia.data_old.CrewMember, FilmObject> oldAndNewFilmObjects) {
		MainTableColumn newCol = LegacyProject.findCategoryColumn(category, oldAndNewColumns);
		// An empty result lets the caller skip this item instead of building content without a
		// column.
		if ( newCol == null ) {
			return Optional.empty();
		}
		CContentOfCategory nc = new CContentOfCategory();
		nc.column = newCol;
		// The column name is always printed, and the old flag decides only whether a line break
		// follows it.
		nc.printColumnName = true;
		nc.lineBreakAfterColumnName = lineBreak;
		return Optional.of(nc);
	}

}
