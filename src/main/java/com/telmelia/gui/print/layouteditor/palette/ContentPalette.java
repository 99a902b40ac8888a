/*
 * Builds the palette of content that can be placed in a print layout, with one panel per content
 * type set side by side in a single row. Each refresh works out which layouts are on display: the
 * selected one, or all of them when none is selected. It then asks every type panel to show the
 * contents that apply, and each panel calls buildContents itself to get a fresh candidate list.
 * Document changes trigger a refresh only while the palette is on screen, and dropping a bubble
 * back onto the palette deletes the selected layout content through the drop listener.
 */
package com.telmelia.gui.print.layouteditor.palette;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.RightsCtrl;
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
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentWeatherOfDay;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentWorkingTimesTable;
import com.telmelia.gui.print.layouteditor.LayoutEditorDlg;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.GridLayout;
import java.awt.dnd.DropTarget;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;

public class ContentPalette extends JPanel implements DataView, DocChangeListener {

	private ManagedDoc<FuzDocument> doc;

	/**
	 * Set to true only for the span of refreshPanels and cleared in a finally block, so it cannot
	 * stay set if a panel throws.
	 */
	private boolean rebuilding = false;

	private LayoutEditorDlg editor;

	/**
	 * Holds one panel per CContentType value, in enum order, matching the order in which they were
	 * added to this container.
	 */
	private List<ContentTypePanel> typePanels = new ArrayList<>();

	public ContentPalette(LayoutEditorDlg layoutEditorDlg) {
		editor = layoutEditorDlg;
		doc = layoutEditorDlg.getDoc();

		// The panels must exist before the refreshPanels call at the end of the constructor, which
		// iterates over them.
		buildTypePanels();

		registerDocListener();
		installDropTarget();
		// An override of this hook runs before the first refresh, so it sees panels that have not
		// been filled yet.
		onLayoutDone();

		refreshPanels();
	}

	private void buildTypePanels() {
		// One row with as many columns as there are children, 10 pixels apart horizontally, so
		// each content type gets an equal-width column.
		setLayout(new GridLayout(1, 0, 10, 5));
		setOpaque(false);

		for (CContentType type : CContentType.values()) {
			ContentTypePanel tp = new ContentTypePanel(type, doc);
			typePanels.add(tp);
			add(tp);
		}
	}

	private void registerDocListener() {
		doc.addDocChangeListener(this);
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Changes that arrive while the palette is not showing are skipped, not queued.
		if (isShowing())
			refreshPanels();
	}

	private void installDropTarget() {
		BubbleDropListener dropListener = new BubbleDropListener(this);
		// The DropTarget constructor attaches itself to this component, so the reference does not
		// need to be kept.
		new DropTarget(this, dropListener);
	}

	public LayoutEditorDlg getEditor() {
		return editor;
	}

	public void refreshPanels() {
		try {

			rebuilding = true;

			// A set is used so that a layout appearing twice in getLayouts is passed on only once;
			// the panels only test whether any layout matches.
			Collection<TemplateLayout> displayedLayouts = new HashSet<>();
			TemplateLayout selLayout = editor.getSelectedLayout();
			// With no selected layout, the palette reflects every layout in the editor, so a
			// content counts as used if any of them holds it.
			if (selLayout == null) {
				displayedLayouts.addAll(editor.getLayouts());
			} else {
				displayedLayouts.add(selLayout);
			}
			for (ContentTypePanel panel : typePanels) {
				panel.showLayouts(displayedLayouts);
			}
		} finally {
			rebuilding = false;
		}
		// Repaint and doLayout run only after every panel has refreshed without throwing, because
		// an exception leaves through the finally block.
		repaint();
		doLayout();
	}

	/**
	 * Returns a new list of every content the palette can offer, in display order. It begins with
	 * one entry per visible table column. Fixed entries follow for remaining columns, day breaks,
	 * shooting data, project details, call-sheet tables, separators and custom text. Two
	 * per-category groups are added for category columns the user may write to. Each call creates
	 * new objects, so changing one panel's list does not touch another's.
	 */
	static List<Content> buildContents(ManagedDoc<FuzDocument> mdoc) {
		ArrayList<Content> contents = new ArrayList<>();

		for (MainTableColumn col : ColumnActions.getVisibleColumns(mdoc)) {
			// Tag columns marked as the cancelled column are left out of the palette.
			if (col instanceof TagColumn) {
				TagColumn tagColumn = (TagColumn) col;
				if (tagColumn.isCancelledColumn)
					continue;
			}

			// Category columns get their own content class. Every other column becomes a column
			// content whose second argument is true only for text columns.
			if (col instanceof CategoryColumn)
				contents.add(new CContentOfCategory((CategoryColumn) col, false, false, false, false));
			else
				contents.add(new CContentOfColumn(col, col instanceof MainTableTextColumn, false, false));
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

		// Only category columns that pass the write-rights filter get a per-day count entry; if
		// none pass, no count entries are added.
		for (CategoryColumn catcol : RightsCtrl.filterWritableItemsOf(
				ColumnActions.getCategoryColumns(mdoc.getDocument()), mdoc))
			contents.add(new CContentCategoryCountThatDay(catcol, true));

		contents.add(new CContentShootingDayNumber());
		contents.add(new CContentShootingDate());
		contents.add(new CContentShootingTime());
		contents.add(new CContentShootingEndTime());

		// One blocked-elements entry is added per writable category column, placed after the
		// shooting-time entries.
		for (CategoryColumn catcol : RightsCtrl.filterWritableItemsOf(
				ColumnActions.getCategoryColumns(mdoc.getDocument()), mdoc))
			contents.add(new CContentBlockedElementsInDayBreak(catcol));

		contents.add(new CContentProjectTitle());
		contents.add(new ContentProductionContact());
		contents.add(new ContentProductionOfficeContact());

		// The logo is offered twice, once with the flag true and once with it false, giving two
		// separate palette entries.
		contents.add(new CContentLogo(true));
		contents.add(new CContentLogo(false));
		contents.add(new CContentPageNumber());
		contents.add(new CContentPrintPrefsName());
		contents.add(new CContentBoardName());
		contents.add(new CContentCurrentDate());
		contents.add(new CContentCurrentTime());

		contents.add(new ContentWorkingTimesTable());
		contents.add(new ContentSunTable());
		contents.add(new ContentWeatherOfDay());
		contents.add(new ContentMailingList());
		contents.add(new ContentCallSheetTitleString());

		contents.add(new ContentHeadsOfDeps());
		contents.add(new ContentSetsUsedAtDay());
		contents.add(new CContentScenesAtDay());

		// Separators are added in this fixed order, which is also the order they appear in within
		// their type's panel.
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

	public void onLayoutDone() {
	}
}
