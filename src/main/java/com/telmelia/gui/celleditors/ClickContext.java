/*
 * Gathers, in one constructor call, what the main table's click handlers need about a single
 * click: the table, its model, document and window, the clicked row and column, the mouse point,
 * and the selected strips sorted by kind. The clicked column is stored in each typed column field
 * whose type it matches, and the others are left null, so a handler tests its own field. Only a
 * MainTable is accepted; any other component raises IllegalArgumentException. All fields are
 * public and are filled once, in the constructor.
 */
package com.telmelia.gui.celleditors;

import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.maintable.MainTableModel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/** configuration regarding mouse click in the main table */ 
public class ClickContext {
	public FuzWindow window;
	public ManagedDoc<FuzDocument> managedDoc;
	public FuzDocument document;
	public Component component;
	public MainTable table;
	public MainTableModel model;
	
	/**
	 * Replaced in the constructor by table.getSelectedStrips().
	 */
	public List<Strip> strips = new ArrayList<Strip>();

	
	/** strip of the clicked row */
	public Strip rowStrip;
	/**
	 * The caller's list of view indices, kept as passed, including any -1 entries.
	 */
	public List<Integer> selectedIndices = new ArrayList<Integer>();
	public List<Integer> selectedRows = new ArrayList<Integer>();
	/**
	 * Each selected strip goes into every list below whose type it matches, so a strip of more
	 * than one of these types appears in each matching list.
	 */
	public List<FilmObjectStrip> filmObjectStrips = new ArrayList<FilmObjectStrip>();
	public List<Scene> scenes = new ArrayList<Scene>();
	public List<DayBreak> dayBreaks = new ArrayList<DayBreak>();
	public List<Comment> comments = new ArrayList<Comment>();
	/**
	 * The four typed fields below repeat this column cast to their kind, or are null when it is
	 * not of that kind; more than one can be set if the column's class is of several kinds.
	 */
	public MainTableColumn column;
	public EnumColumn enumColumn;
	public CategoryColumn categoryColumn;
	public CountableColumn countableColumn;
	public TagColumn tagColumn;
	public int clickedCol;
	public int clickedRow;

	/** true, if the clicked row is the table's hover row and the selected strip is shown unfolded */
	public boolean unfoldsStrip;
	/** true, if the clicked row is the row of the table's hover state */
	public boolean rowHasSelectedStrip;
	/** location of the mouse within the component, or null */
	public Point mouse;


	/**
	 * clickedRow is a view row; the board strip is read one row lower.
	 */
	public ClickContext(Component component, Point mouse, List<Integer> selectedViewIndices, int clickedRow, int clickedCol) {
		this.component = component;
		if(component instanceof MainTable) {
			this.table = (MainTable) component;
			this.model = table.getModel();
			this.managedDoc = table.getManagedDoc();
			this.document = table.getDocument();
			this.window = table.getFuzWindow();
			column = table.getColumn(clickedCol);
			if(column instanceof CountableColumn) {
				this.countableColumn = (CountableColumn) column;
			} else {
				this.countableColumn = null;
			}
			if(column instanceof CategoryColumn) {
				this.categoryColumn = (CategoryColumn) column;
			} else {
				this.categoryColumn= null;
			}
			if(column instanceof TagColumn) {
				this.tagColumn = (TagColumn) column;
			} else {
				this.tagColumn= null;
			}
			if(column instanceof EnumColumn) {
				this.enumColumn = (EnumColumn) column;
			} else {
				this.enumColumn= null;
			}
			this.mouse = mouse;
			this.clickedCol = clickedCol;
			this.clickedRow = clickedRow;

			// Only the hover cell's row is compared with the clicked row; a null last cell gives
			// false.
			rowHasSelectedStrip = table.getHoverState().lastCell != null 
					&& table.getHoverState().lastCell.coordinate.row == clickedRow;

			// Needs both the view setting and the hover row, so a click on any other row is never
			// treated as unfolded.
			unfoldsStrip = ViewWindowSettingsUtil.getFuzViewWindowSettings(managedDoc).unfoldSelectedStrip && rowHasSelectedStrip;

			this.selectedIndices = selectedViewIndices;
			// A fresh copy, so that dropping -1 values below leaves the caller's list in
			// selectedIndices unchanged.
			selectedRows = new ArrayList<Integer>();

			selectedRows.addAll(selectedViewIndices);
			CollectionUtils2.removeValue(selectedRows, -1);

			// View row 1 maps to board strip 0, row 5 to strip 4.
			rowStrip = model.getBoard().getStrip(clickedRow - 1);

			strips = table.getSelectedStrips();
			for(Strip s: strips) {
				if(s instanceof Scene){
					scenes.add((Scene) s);
				}
				if(s instanceof DayBreak){
					dayBreaks.add((DayBreak) s);
				}
				if(s instanceof FilmObjectStrip) {
					filmObjectStrips.add((FilmObjectStrip)s);
				}
				if(s instanceof Comment) {
					comments.add((Comment)s);
				}
			}
		} else {
			// The handlers read table, model and document, so any other component is rejected here
			// instead of leaving them null.
			throw new IllegalArgumentException("component type not supported yet. Type:"+component.getClass().getName());
		}
	}

}
