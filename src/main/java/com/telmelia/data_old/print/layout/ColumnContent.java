/*
 * Holds one legacy cell item that shows a table column by number, with a flag for printing the
 * column name. It reads and writes XML through XmlBinder using its two annotated fields. toContent
 * finds the matching new column with LegacyProject.findNewColumn and returns empty when there is
 * none.
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.LegacyProject;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.binding.XmlBinder;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class ColumnContent extends CellContent implements Serializable {

	@XmlField(name="Column")
	public int column = 0;

	@XmlField(name="PrintColumnName")
	public boolean printColumnName = false;
	
	public ColumnContent () {}
	
	public ColumnContent (int argColumn, boolean argPrintColumnName) {
		column = argColumn;
		printColumnName = argPrintColumnName;
	}
	
	public Element toXml() {
		Element e = new Element ("ContentOfColumn") ;
		XmlBinder.write(e, this);
		return e;
	}

	public static ColumnContent fromXml(Element e) {
		ColumnContent item = new ColumnContent ();
		XmlBinder.read(e, item);
		return item;
	}

	/**
	 * Compares only the print-name flag; the column numbers are not checked.
	 */
	public boolean hasSamePrintColumnName(ColumnContent otherCol) {
		return printColumnName == otherCol.printColumnName;
	}

	public Optional<? extends Content> toContent(LayoutCell oldCell,
												 Map<TableColumn, MainTableColumn> oldAndNewColumns,
												 Map<com.telmelia.data_old.CrewMember, FilmObject> oldAndNewFilmObjects) {
		MainTableColumn newCol = LegacyProject.findNewColumn(column, oldAndNewColumns);
		if ( newCol == null ) {
			return Optional.empty();
		}
		CContentOfColumn nc;
		// CContentOfCategory is assigned to a CContentOfColumn variable, so it is a subtype, and a
		// column that turns out to be a category column gets the category-specific content while
		// keeping the same column and flag settings.
		if (newCol instanceof CategoryColumn){
			nc = new CContentOfCategory();
		} else {
			nc = new CContentOfColumn();
		}
		nc.column = newCol;
		nc.printColumnName = printColumnName;
		return Optional.of(nc);
	}

}
