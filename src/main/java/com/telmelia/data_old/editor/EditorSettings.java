/*
 * Keeps the editor's view settings: a fixed pool of 27 table columns, the ordered subset currently
 * displayed, three width arrays stored as ManageDlg elements, and several annotated display flags.
 * Registered SettingsListeners are told whenever reset or a displayed-column mutator changes the
 * selection. toXml writes the column pool, the displayed order, the width lists and then the bound
 * fields. loadFromElement reads them back in the same order into an instance whose columns were
 * already built by reset.
 */
package com.telmelia.data_old.editor;

import com.telmelia.data_old.TableColumn;
import com.selrenix.tools.xml.binding.XmlBindable;
import com.selrenix.tools.xml.binding.XmlBinder;
import com.selrenix.tools.xml.binding.XmlField;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class EditorSettings implements XmlBindable, Serializable {
	/**
	 * Holds one width per slot of columns and is read by reset. It has 27 entries to match
	 * columns, so index i gives the width of column i.
	 */
	public static final int[] defaultWidths = new int[] {
			40, 40, 47, 56, 56, 90, 178, 236,
			120, 120, 120, 120,
			120, 120,
			120, 120,
			120, 120, 120, 120,
			120, 120, 120, 120, 120, 120, 120
	};
	public static final int defaultWidth = 60;

	@XmlField(name="RowHeight") private int rowHeight = 22;
	@XmlField(name="FontSize") private int fontSize = 11;
	@XmlField(name="ShowBlockingTimeConflicts") private boolean showBlockingTimeConflicts = true;
	@XmlField(name="UnfoldSelectedRow") private boolean unfoldSelectedRow = false;
	@XmlField(name="ShowBlockedDaysInDayBreak") private boolean showBlockedDaysInDayBreak = true;
	@XmlField(name="ShowWeekends") private boolean showWeekends = true;
	@XmlField(name="CountExtrasPerDay") private boolean countExtrasPerDay = true;
	@XmlField(name="ShowShootingTimes") private boolean showShootingTimes = true;
	/**
	 * These arrays are written as comma-separated lists by toXml. Their lengths are 6, 5 and 7,
	 * and loadFromElement relies on them staying fixed.
	 */
	public int[] columnWidthSets = new int[] {90, 40, 40, 40, 40, 180};
	public int[] columnWidthUnits = new int[] {15, 90, 40, 40, 180};
	public int[] columnWidths = new int[] {15, 90, 40, 40, 40, 40, 180};
	/**
	 * Transient, so not part of Java serialization; both are persisted through toXml instead.
	 * columns holds every column by identifier, and displayedColumns holds the ordered subset
	 * shown.
	 */
	private transient ArrayList<TableColumn> displayedColumns = new ArrayList<TableColumn>();
	private transient TableColumn[] columns = new TableColumn[27];
	public int fromColumn;
	public int toColumn;
	public boolean[] visibleDays;
	public Rectangle visibleArea;
	public int zoomLevel;
	private ArrayList<SettingsListener> listeners = new ArrayList<SettingsListener>();
	
	/**
	 * Ignores a listener already registered, so each one is notified once per change.
	 */
	public void addListener(SettingsListener li) {
		if (!listeners.contains(li)) {
			listeners.add(li);
		}
	}
	
	public void removeListener(SettingsListener li) {
		listeners.remove(li);
	}
	
	/**
	 * Diverse Standard-Einstellungen
	 */
	public EditorSettings() {
		this.reset();
	}

	/**
	 * Zurücksetzen auf Einstellungen für neue Datenbank
	 */
	public void reset() {
		displayedColumns.clear();
		// Rebuilds every column with its default width and sets its identifier to its index. It
		// then shows columns 0 to 10, 12, 16 and 17, fourteen in all, in index order.
		for (int i=0; i<columns.length; i++) {
			columns[i] = new TableColumn(i, defaultWidths[i]);
			columns[i].setIdentifier(i);
			if (i < 8 || i==8 || i==9 || i==12 || i==10 || i==16 || i==17) {
				displayedColumns.add(columns[i]);
			}
		}
		notifyListeners();
	}

	/**
	 * Checks only the displayed columns, comparing identifiers; after reset an identifier equals
	 * the column's index in columns.
	 */
	public boolean containsColumnId(int identifier) {
		for (TableColumn c : displayedColumns) {
			if (c.getIdentifier() == identifier) {
				return true;
			}
		}
		return false;
	}

	public TableColumn getColumn(int index) {
		return columns[index];
	}
	
	public TableColumn getDisplayedColumn(int index) {
		return displayedColumns.get(index);
	}

	public int getDisplayedColumnCount() {
		return displayedColumns.size();
	}
	
	/**
	 * The column must be one of the pooled column objects and not already displayed; otherwise
	 * IllegalArgumentException is thrown before anything changes. addDisplayedColumn below appends
	 * without these checks.
	 */
	public void insertDisplayedColumn(int index, TableColumn argColumn) {
		if (!Arrays.asList(this.columns).contains(argColumn)) {
			throw new IllegalArgumentException("Column to be added must be part of CEditorSettings.columns[]! Code 98471");
		}
		if (displayedColumns.contains(argColumn)) {
			throw new IllegalArgumentException("Column already present in displayedColumns. Code 91884");
		}
		displayedColumns.add(index, argColumn);
		notifyListeners();
	}
	
	public void addDisplayedColumn(TableColumn argColumn) {
		displayedColumns.add(displayedColumns.size(), argColumn);	
		notifyListeners();
	}
	
	public void removeDisplayedColumnAt(int index) {
		displayedColumns.remove(index);
		notifyListeners();
	}
	
	public void removeDisplayedColumn(TableColumn argColumn) {
		displayedColumns.remove(argColumn);
		notifyListeners();
	}
	
	public void clearDisplayedColumns() {
		displayedColumns.clear();
		notifyListeners();
	}
	
	/**
	 * Listeners are called synchronously on the caller's thread, in registration order.
	 */
	public void notifyListeners() {
		for (SettingsListener li : listeners) {
			li.onSettingsChanged();
		}
	}
	
	public Element toXml() {
		Element e1 = new Element("EditorSettings");
		
		Element columns = new Element("Columns");
		for (int i = 0; i < this.columns.length; i++) {
			columns.addContent(this.columns[i].toXml().setName("Column" + i));
			
		}
		e1.addContent(columns);
		
		Element column_Element = new Element("ColumnModel");
		// Starts at 1, so the first displayed column is not written. loadFromElement always puts
		// columns[0] first and appends the listed identifiers after it.
		for (int i = 1; i < this.displayedColumns.size(); i++) {
			Element columnElement = new Element("Column")
				.addContent(this.displayedColumns.get(i).getIdentifier() + "");
			column_Element.addContent(columnElement);
		}
		e1.addContent(column_Element);
		
		StringBuffer s = new StringBuffer();
		// Each value is followed by a comma, so {15, 90} becomes "15,90,". split drops the
		// trailing empty piece when reading.
		for (int i : this.columnWidths) {
			s.append(i).append(",");
		}
		e1.addContent(new Element("ManageDlgColumnWidths").addContent(s.toString()));
		
		s = new StringBuffer();
		for (int i : this.columnWidthSets) {
			s.append(i).append(",");
		}
		e1.addContent(new Element("ManageDlgColumnWidthsSets").addContent(s.toString()));
		
		s = new StringBuffer();
		for (int i : this.columnWidthUnits) {
			s.append(i).append(",");
		}
		e1.addContent(new Element("ManageDlgColumnWidthsUnits").addContent(s.toString()));
		
		XmlBinder.write(e1, this);
		return e1;
	}
	
	public static EditorSettings fromXml(Element e, int argFileVersion) {
		EditorSettings edeinst = new EditorSettings();
		edeinst.loadFromElement(e, argFileVersion);
		return edeinst;
	}
	
	public void loadFromElement(Element e1, int argFileVersion) {
		// -------------------------------------------------------------
		// Spaltenbreite, ~layout, Spaltenauswahl nachziehen:
		// -------------------------------------------------------------
		
		Element columnsElement = e1.getChild("Columns");
		// Updates the column objects created by the constructor's reset, one per ColumnN child.
		for (int i = 0; i<this.columns.length; i++) {
			this.columns[i].readXml(columnsElement.getChild("Column" + i));
		}
		
		this.displayedColumns.clear();
		this.displayedColumns.add(this.columns[0]);
		Element columnmodel = e1.getChild("ColumnModel");
		
		@SuppressWarnings("unchecked")
		List<Element> colLinks = columnmodel.getChildren("Column");
		for (Element colLink : colLinks) {
			// Each Column text is an index into columns. Non-numeric text throws
			// NumberFormatException, and an index outside 0–26 throws
			// ArrayIndexOutOfBoundsException.
			this.displayedColumns.add(this.columns[Integer.parseInt(colLink.getText())]);
		}
		
		Element manageDlgColumnWidthsElement = e1.getChild("ManageDlgColumnWidths");
		if (manageDlgColumnWidthsElement != null) {
			String[] widths = manageDlgColumnWidthsElement.getText().split(",");
			// A stored list is applied only if its count matches. "15,90,40,40,40,40,180," splits
			// into 7 values and replaces columnWidths, while a 6-value list is ignored and the
			// defaults stay.
			if (widths.length == this.columnWidths.length) {
				for (int akt_width = 0; akt_width < widths.length; akt_width++) {
					this.columnWidths[akt_width] = Integer.parseInt(widths[akt_width]); 
				}
			}
		}
		
		Element manageDlgColumnWidthsSetsElement = e1.getChild("ManageDlgColumnWidthsSets");
		if (manageDlgColumnWidthsSetsElement != null) {
			String[] widths = manageDlgColumnWidthsSetsElement.getText().split(",");
			if (widths.length == this.columnWidthSets.length) {
				for (int akt_width = 0; akt_width < widths.length; akt_width++) {
					this.columnWidthSets[akt_width] = Integer.parseInt(widths[akt_width]); 
				}
			}
		}		
		
		Element manageDlgColumnWidthsUnitsElement = e1.getChild("ManageDlgColumnWidthsUnits");
		if (manageDlgColumnWidthsUnitsElement != null) {
			String[] widths = manageDlgColumnWidthsUnitsElement.getText().split(",");
			if (widths.length == this.columnWidthUnits.length) {
				for (int akt_width = 0; akt_width < widths.length; akt_width++) {
					this.columnWidthUnits[akt_width] = Integer.parseInt(widths[akt_width]); 
				}
			}
		}		
		
		// Unlike the displayed-column mutators, loading does not call notifyListeners.
		XmlBinder.read(e1, this);
	}

	public boolean isCountExtrasPerDay() {
		return countExtrasPerDay;
	}

	public void setCountExtrasPerDay(boolean value) {
		countExtrasPerDay = value;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int value) {
		this.fontSize = value;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int value) {
		this.rowHeight = value;
	}

	public boolean isShowBlockedDaysInDayBreak() {
		return showBlockedDaysInDayBreak;
	}

	public void setShowBlockedDaysInDayBreak(boolean value) {
		showBlockedDaysInDayBreak = value;
	}

	public boolean isShowBlockingTimeConflicts() {
		return showBlockingTimeConflicts;
	}

	public void setShowBlockingTimeConflicts(boolean value) {
		showBlockingTimeConflicts = value;
	}

	public boolean isShowShootingTimes() {
		return showShootingTimes;
	}

	public void setShowShootingTimes(boolean value) {
		showShootingTimes = value;
	}

	public boolean isShowWeekends() {
		return showWeekends;
	}

	public void setShowWeekends(boolean showWeekends) {
		this.showWeekends = showWeekends;
	}

	public boolean isUnfoldSelectedRow() {
		return unfoldSelectedRow;
	}

	public void setUnfoldSelectedRow(boolean unfoldSelectedRow) {
		this.unfoldSelectedRow = unfoldSelectedRow;
	}
	
}
