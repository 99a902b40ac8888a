/*
 * Swing actions for the print layout editor table, each bound to that table and sending its work
 * to PrintLayoutCtrl together with the table's document. The data an action needs, such as a row,
 * cells, a layout or a list of layouts, a row or column index and the PrintPrefs, is captured in
 * the constructor when the action is built. When the action fires, it uses that captured data. Row
 * actions extend TemplateLayoutAction and work on one layout. Column actions extend
 * TemplateLayoutsAction and pass a whole list of layouts, so one column change covers every layout
 * in it.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.gui.print.layouteditor.table.PrintLayoutTable;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;
import java.util.List;

public class PrintLayoutActions {

	///////////////
	/// ACTIONS ///
	///////////////
	
	public static class DeleteElementAction extends LabelAction<PrintLayoutTable> {

		public DeleteElementAction(PrintLayoutTable view) {
			super(view);
			updateLabel();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("ElementLoeschen");
		}

		@Override
		public void actionPerformed(ActionEvent e1) {
			// No state is captured; the controller reads whatever is selected in the table at the
			// moment the action fires.
			PrintLayoutCtrl.deleteSelectedContent(target);
		}

	}
	
	/**
	 * Merging and splitting both target an explicit row and cell list fixed at construction, not
	 * the table's live selection.
	 */
	public static class MergeCellsAction extends LabelAction<PrintLayoutTable> {

		protected TemplateRow row;
		protected List<TemplateCell> cells;
		protected PrintPrefs printPrefs;
		
		public MergeCellsAction(PrintLayoutTable view, TemplateRow row, List<TemplateCell> cells, PrintPrefs printPrefs) {
			super(view);
			this.row = row;
			// The cell list is stored as given, not copied as ShowHighlightedAction does. Changes
			// made to it after construction are seen when the action runs.
			this.cells = cells;
			this.printPrefs = printPrefs;
			updateLabel();
		}
		
		@Override
		protected String getLabel() {
			return Translator.translate("ZellenVerbinden");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			PrintLayoutCtrl.mergeCells(target.getDocument(), row, cells, printPrefs);
		}

	}
	
	/**
	 * Uses the same captured row, cells and prefs as merging, but calls splitCells instead.
	 */
	public static class SplitCellAction extends LabelAction<PrintLayoutTable> {

		protected TemplateRow row;
		protected List<TemplateCell> cells;
		protected PrintPrefs printPrefs;
		
		public SplitCellAction(PrintLayoutTable view, TemplateRow row, List<TemplateCell> cells, PrintPrefs printPrefs) {
			super(view);
			this.row = row;
			this.cells = cells;
			this.printPrefs = printPrefs;
			updateLabel();
		}
		
		@Override
		protected String getLabel() {
			return Translator.translate("ZelleTeilen");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			PrintLayoutCtrl.splitCells(target.getDocument(), row, cells, printPrefs);
		}

	}
	
	
	/**
	 * Base for actions on the rows of one layout; index is the row position the action was built
	 * for.
	 */
	public static abstract class TemplateLayoutAction extends LabelAction<PrintLayoutTable> {
		
		protected TemplateLayout layout;
		protected int index;
		protected PrintPrefs printPrefs;
		
		public TemplateLayoutAction(PrintLayoutTable view, TemplateLayout layout, int index, PrintPrefs printPrefs) {
			super(view);
			this.layout = layout;
			this.index = index;
			this.printPrefs = printPrefs;
			updateLabel();
		}
		
	}
	
	/**
	 * Base for column actions; index is a column position applied to every layout in the list.
	 */
	public static abstract class TemplateLayoutsAction extends LabelAction<PrintLayoutTable> {
		
		protected List<TemplateLayout> layouts;
		protected int index;
		protected PrintPrefs printPrefs;
		
		public TemplateLayoutsAction(PrintLayoutTable view, List<TemplateLayout> layouts, int index, PrintPrefs printPrefs) {
			super(view);
			this.layouts = layouts;
			this.index = index;
			this.printPrefs = printPrefs;
			updateLabel();
		}
		
	}
	
	public static class MoveRowDownAction extends TemplateLayoutAction {

		public MoveRowDownAction(PrintLayoutTable view, TemplateLayout layout, int index, PrintPrefs printPrefs) {
			super(view, layout, index, printPrefs);
		}
		@Override
		protected String getLabel() {
			return Translator.translate("ZeileNachUntenVerschieben");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Moving down passes index+2 as the destination, while moving up passes index-1, so
			// the two are not mirror images. For row 3 the destination is 5 here and 2 in
			// MoveRowUpAction.
			PrintLayoutCtrl.moveRow(target.getDocument(), layout, index, index+2, printPrefs);
		}
	}
	
	public static class MoveRowUpAction extends TemplateLayoutAction {

		public MoveRowUpAction(PrintLayoutTable view, TemplateLayout layout, int index, PrintPrefs printPrefs) {
			super(view, layout, index, printPrefs);
		}
		
		@Override
		protected String getLabel() {
			return Translator.translate("ZeileNachObenVerschieben");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The destination is one position above the row; row 3 is sent to 2.
			PrintLayoutCtrl.moveRow(target.getDocument(), layout, index, index-1, printPrefs);
		}
	}
	
	public static class InsertRowAboveAction extends TemplateLayoutAction {

		public InsertRowAboveAction(PrintLayoutTable view, TemplateLayout layout, int index, PrintPrefs printPrefs) {
			super(view, layout, index, printPrefs);
		}
		
		@Override
		protected String getLabel() {
			return Translator.translate("ZeileOberhalbEinfuegen");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Inserting above uses the row's own index, so the new row takes position 3 and the
			// old row 3 comes after it.
			PrintLayoutCtrl.insertRow(target.getDocument(), layout, index, printPrefs);
		}

	}
	
	public static class InsertRowBelowAction extends TemplateLayoutAction {
		
		public InsertRowBelowAction(PrintLayoutTable view, TemplateLayout layout, int index, PrintPrefs printPrefs) {
			super(view, layout, index, printPrefs);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("ZeileUnterhalbEinfuegen");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Inserting below is the same call with index+1; for row 3 the new row goes in at 4.
			PrintLayoutCtrl.insertRow(target.getDocument(), layout, index+1, printPrefs);
		}
		
	}
	
	public static class DeleteRowAction extends TemplateLayoutAction {
		
		public DeleteRowAction(PrintLayoutTable view, TemplateLayout layout, int index, PrintPrefs printPrefs) {
			super(view, layout, index, printPrefs);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("ZeileLoeschen");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Deletes the row at the captured index of this single layout.
			PrintLayoutCtrl.deleteRow(target.getDocument(), layout, index, printPrefs);
		}
		
	}
	
	public static class InsertColumnBeforeAction extends TemplateLayoutsAction {
		
		public InsertColumnBeforeAction(PrintLayoutTable view, List<TemplateLayout> layouts, int index, PrintPrefs printPrefs) {
			super(view, layouts, index, printPrefs);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("SpalteDavorEinfuegen");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The column index is applied across all layouts in the list, so they keep the same
			// column count.
			PrintLayoutCtrl.insertColumn(target.getDocument(), layouts, index, printPrefs);
		}
		
	}
	
	public static class InsertColumnAfterAction extends TemplateLayoutsAction {
		
		public InsertColumnAfterAction(PrintLayoutTable view, List<TemplateLayout> layouts, int index, PrintPrefs printPrefs) {
			super(view, layouts, index, printPrefs);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("SpalteDanachEinfuegen");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Inserting after is the before-insert shifted by one; column 2 inserts at 3.
			PrintLayoutCtrl.insertColumn(target.getDocument(), layouts, index+1, printPrefs);
		}
		
	}
	
	public static class DeleteColumnAction extends TemplateLayoutsAction {
		
		public DeleteColumnAction(PrintLayoutTable view, List<TemplateLayout> layouts, int index, PrintPrefs printPrefs) {
			super(view, layouts, index, printPrefs);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("SpalteLoeschen");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Removes the captured column index from every layout in the list.
			PrintLayoutCtrl.deleteColumn(target.getDocument(), layouts, index, printPrefs);
		}
		
	}
	
}
