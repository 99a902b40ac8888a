/*
 * Shows one content cell per content type side by side in a single row and keeps their choices in
 * step with the document and the layout editor's layout. The constructor wires things in a fixed
 * order: it builds the cells, subscribes to document changes, installs the drop target, runs the
 * postInit hook and then fills the cells once. Every later refresh goes through layoutCells,
 * either from a document change while the panel is visible or from callers. The static
 * buildContents separately lists every content a layout can offer for a given document.
 */
package com.telmelia.gui.print.dragdrop;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentBlockedElementsInDayBreak;
import com.telmelia.fuzdata.prefs.print.layout.CContentBoardName;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakLabel;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakWeekday;
import com.telmelia.fuzdata.prefs.print.layout.CContentCategoryCountThatDay;
import com.telmelia.fuzdata.prefs.print.layout.CContentColonLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentCommaLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentCommentTitle;
import com.telmelia.fuzdata.prefs.print.layout.CContentCurrentDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentCurrentTime;
import com.telmelia.fuzdata.prefs.print.layout.CContentCustomText;
import com.telmelia.fuzdata.prefs.print.layout.CContentDashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentDayShootingEnd;
import com.telmelia.fuzdata.prefs.print.layout.CContentDayShootingStart;
import com.telmelia.fuzdata.prefs.print.layout.CContentDayShootingStartAndEnd;
import com.telmelia.fuzdata.prefs.print.layout.CContentEmptyLineLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLogo;
import com.telmelia.fuzdata.prefs.print.layout.CContentMiddleDotLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfAllRemainingColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfRemainingCategoryColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfRemainingNotesColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentPageNumber;
import com.telmelia.fuzdata.prefs.print.layout.CContentPipeLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentPrintPrefsName;
import com.telmelia.fuzdata.prefs.print.layout.CContentProjectTitle;
import com.telmelia.fuzdata.prefs.print.layout.CContentRectangleDotLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentScenesAtDay;
import com.telmelia.fuzdata.prefs.print.layout.CContentSemicolonLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingDayNumber;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingEndTime;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingTime;
import com.telmelia.fuzdata.prefs.print.layout.CContentSlashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentSpaceLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentSunrise;
import com.telmelia.fuzdata.prefs.print.layout.CContentSunset;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.ContentProductionContact;
import com.telmelia.fuzdata.prefs.print.layout.ContentProductionOfficeContact;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentCallSheetTitleString;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentHeadsOfDeps;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentMailingList;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentSetsUsedAtDay;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentSunTable;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentWorkingTimesTable;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.gui.print.layouteditor.LayoutEditorDialog;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.GridLayout;
import java.awt.dnd.DropTarget;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;

/**
 * Both a change listener on the managed document and the component that receives dropped layout
 * items through its DocumentDropListener.
 */
public class PrintLayoutPanel extends JPanel implements DocChangeListener, DataView
{
	// ====================================================================================
	// members
	// ====================================================================================

	private ManagedDoc<FuzDocument> doc;
	/**
	 * True only while layoutCells hands options to the cells; the finally block resets it even
	 * when a cell throws.
	 */
	private boolean layingOut = false;
	/**
	 * Source of the document, the current layout, the default contents and the dragged item read
	 * by the drop listener.
	 */
	private LayoutEditorDialog layoutEditor;
	/**
	 * Filled once by initCells in enum order; layoutCells walks this same list, so cells added to
	 * the panel some other way get no options.
	 */
	private List<ContentCell> cells = new ArrayList<>();
	
	// ====================================================================================
	// constructor
	// ====================================================================================

	public PrintLayoutPanel(LayoutEditorDialog _layoutEditor)
	{
		// The editor must be set before the document is read from it, and cells must exist before
		// the listener and the first layoutCells, because both iterate them.
		layoutEditor = _layoutEditor;
		doc = layoutEditor.getDocument();
		initCells();
		registerListener();
		initDropTarget();
		// Runs from the constructor, after cells, listener and drop target exist but before the
		// first layoutCells, so an override sees cells that have no options yet.
		postInit();
		layoutCells();
	}

	// ====================================================================================
	// setup
	// ====================================================================================
	
	private void initCells()
	{
		// Zero columns with one row makes GridLayout add a column per cell, with 10 pixels between
		// columns and 5 between rows.
		setLayout(new GridLayout(1, 0 /* all in one row */, 10, 5));
		setOpaque(false);
		
		// The cell count equals the number of CContentType constants; adding a constant adds a
		// cell in that position.
		for(CContentType type : CContentType.values())
		{
			ContentCell cell = new ContentCell(type, doc);
			cells.add(cell);
			add(cell);
		}
	}
	
	private void registerListener()
	{
		doc.addChangeListener(this);
	}

	@Override
	public void docChanged(DocChangeEvent _e)
	{
		// Changes that arrive while the panel is hidden are skipped; such a panel stays stale
		// until layoutCells is called again.
		if(isShowing())
			layoutCells();
	}  

	private void initDropTarget()
	{
		DocumentDropListener dropListener = new DocumentDropListener(this);
		// The DropTarget constructor attaches itself to this panel, so the new object is not
		// stored.
		new DropTarget(this, dropListener);
	}   
	
	public LayoutEditorDialog getLayoutEditor() { return layoutEditor; }
	
	// ====================================================================================
	// layoutCells()
	// ====================================================================================
	
	public void layoutCells()
	{
		try
		{
			layingOut = true;
				// A set, so duplicate default contents collapse to one entry and their order is
				// not kept; every cell receives this same collection.
				Collection<Object> newOptions = new HashSet<Object>();
				
				TemplateLayout layout = layoutEditor.getLayout();
				
				// With no layout, the cells get the editor's default contents; otherwise they get
				// only the layout object itself.
				if(layout == null)
				{
					newOptions.addAll(layoutEditor.getDefaultContents());
				}
				else
				{
					newOptions.add(layout);
				}
				
				for(ContentCell cell : cells) cell.setOptions(newOptions);
		}
		finally { layingOut = false; }
		// Reached only when no cell threw; an exception passes through finally and skips the
		// repaint and relayout.
		repaint();
		doLayout();
	}
	
	// ====================================================================================
	// buildContents()
	// ====================================================================================
	
	static List<Content> buildContents(ManagedDoc<FuzDocument> doc)
	{
		// Order matters for callers: column contents first, then fixed entries, with the
		// per-day-column entries placed between them. For N columns with none cancelled and D day
		// columns the list holds N + 2D + 45 entries; with 5 columns, one of them a cancelled tag
		// column, and 2 day columns that gives 4 + 4 + 45 = 53.
		ArrayList<Content> contents = new ArrayList<Content>();

		for(MainTableColumn _c : ColumnOperations.getColumns(doc))
		{
			// Tag columns flagged as cancelled get no content entry at all.
			if(_c instanceof TagColumn && ((TagColumn)_c).isCancelledColumn) continue;
			// Category columns become category contents with four false flags; every other column
			// becomes a column content whose first flag is true only for text columns.
			if(_c instanceof CategoryColumn)
				contents.add(new CContentOfCategory((CategoryColumn)_c, false, false, false, false));
			else
				contents.add(new CContentOfColumn(_c, _c instanceof MainTableTextColumn, false, false));
		}

		contents.add(new CContentOfRemainingCategoryColumns());
		contents.add(new CContentOfRemainingNotesColumns());
		contents.add(new CContentOfAllRemainingColumns());
		contents.add(new CContentCommentTitle());
		contents.add(new CContentBreakDate());
		contents.add(new CContentBreakWeekday());
		contents.add(new CContentBreakLabel());
		contents.add(new CContentDayShootingStart());
		contents.add(new CContentDayShootingStartAndEnd());
		contents.add(new CContentDayShootingEnd());        
		contents.add(new CContentSunrise());
		contents.add(new CContentSunset());
		
		// Day columns are the category columns that DocumentRights selects for this document; each
		// gets a per-day count entry.
		for(CategoryColumn col : DocumentRights.getDayColumns(ColumnOperations.categoryColumnsFor(doc.getDoc()), doc))
			contents.add(new CContentCategoryCountThatDay(col, true));

		contents.add(new CContentShootingDayNumber());
		contents.add(new CContentShootingDate());
		contents.add(new CContentShootingTime());
		contents.add(new CContentShootingEndTime());
		
		// The same day-column list is computed again, here giving one blocked-elements entry per
		// column, so both loops see the same columns unless the document changes in between.
		for(CategoryColumn col : DocumentRights.getDayColumns(ColumnOperations.categoryColumnsFor(doc.getDoc()), doc))
			contents.add(new CContentBlockedElementsInDayBreak(col));
		
		contents.add(new CContentProjectTitle());
		contents.add(new ContentProductionContact());
		contents.add(new ContentProductionOfficeContact());
		// Two logo entries that differ only in the flag passed to the constructor.
		contents.add(new CContentLogo(true));
		contents.add(new CContentLogo(false));
		contents.add(new CContentPageNumber());
		contents.add(new CContentPrintPrefsName());
		contents.add(new CContentBoardName());
		contents.add(new CContentCurrentDate());
		contents.add(new CContentCurrentTime());
		contents.add(new ContentWorkingTimesTable());
		contents.add(new ContentSunTable());
		contents.add(new ContentMailingList());        
		contents.add(new ContentCallSheetTitleString());
		contents.add(new ContentHeadsOfDeps());           
		contents.add(new ContentSetsUsedAtDay());
		contents.add(new CContentScenesAtDay());
		// The limiter entries run from here to the line-break and empty-line ones, followed by
		// custom text as the last entry.
		contents.add(new CContentSpaceLimiter());
		contents.add(new CContentDashLimiter());
		contents.add(new CContentSemicolonLimiter());
		contents.add(new CContentCommaLimiter());
		contents.add(new CContentSlashLimiter());
		contents.add(new CContentColonLimiter());
		contents.add(new CContentPipeLimiter());
		contents.add(new CContentMiddleDotLimiter());
		contents.add(new CContentRectangleDotLimiter());
		contents.add(new CContentLineBreakLimiter());
		contents.add(new CContentEmptyLineLimiter());
		contents.add(new CContentCustomText());
	    
		return contents;
	}

	// ====================================================================================
	// postInit() - empty hook
	// ====================================================================================

	public void postInit() {}
}
