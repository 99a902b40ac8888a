/*
 * Static entry points a document window calls to show the change-log dialog, to add a protocol
 * comment to a document, and to bring given data ids into view. highlightIds resolves the ids to
 * data in the FuzDocument and drops data the user may not read. It then picks views by the types
 * of data found: a print window, a category window, boards and tables for strips, preference
 * pages, and link, contact or user windows. Strip selection runs in up to three passes over the
 * window's tables, and Swing work is deferred through SwingUtilities.invokeLater.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.changelog.ChangeLogDialog;
import com.telmelia.gui.columnprefs.ColumnsPanel;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.rights.DocumentRights;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.TabManager;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.protocol.ProtocolComment;
import com.selrenix.rest.mfdata.protocol.ProtocolComments;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.collections.FilteredArrayList;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class FuzActions {

	/**
	 * Reuses the dialog stored on the window and creates it only on the first call; both branches
	 * refresh it, so an already open dialog shows current data before it is raised.
	 */
	public static void showWindow(FuzWindow fuzWindow){
  
		if (fuzWindow.changeLogDialog == null){
			fuzWindow.changeLogDialog = new ChangeLogDialog(fuzWindow);
			fuzWindow.changeLogDialog.refresh();
			// The dialog is centered on screen only when it is created, so a dialog the user has
			// moved keeps its place on later calls.
			fuzWindow.changeLogDialog.setLocationRelativeTo(null);
		}else{
			fuzWindow.changeLogDialog.refresh();
		}
		fuzWindow.changeLogDialog.setVisible(true);
		fuzWindow.changeLogDialog.toFront();
		
	}

	public static void addProtocolComment(ManagedDoc<FuzDocument> mdoc, String comment){
		
		// Without edit rights the method silently returns and nothing is recorded.
		if (!RightsCtrl.canEditDocument(mdoc)){
			return;
		}
		
		ObjectCopier copier = new ObjectCopier();
		// A null comment becomes empty; input that is empty or only whitespace after trimming adds
		// nothing.
		comment = Strings.nullToEmpty(comment).trim();
		if (comment.isEmpty()){
			return;
		}
		
		ProtocolComment pc = new ProtocolComment();
		pc.message = comment;
		// The new comment is added to a copy made by the copier and tracked there, not written
		// into the live protocol; the copier is then handed to the BlockAction that mdoc executes,
		// with the trimmed text in its description.
		ProtocolComments pcs = copier.copy(mdoc.getDocument().content.protocol);
		pcs.comments.add(pc);
		copier.track(pc);
		
		BlockAction ba = new BlockAction(new ActionDescr("_ArbeitskommentarXEinfuegen", comment), copier);
		mdoc.execute(ba);
		
	}

	//shows the data with the given ids (as far as the user may read them) in the document's window
	public static void highlightIds(ManagedDoc<FuzDocument> mdoc, List<String> idsToHighlight){
		
		// Ids the document does not contain are filtered out before findById, so unknown ids are
		// skipped instead of being looked up.
		List<Data> datasToHighlight = idsToHighlight.stream()
			.filter(mdoc.getDocument()::containsId)
			.map(mdoc.getDocument()::findById)
			.collect(Collectors.toList());

		// Only data implementing DocumentRights get a read check; all other data stay in the list.
		datasToHighlight.removeIf(d -> {		
			if (d instanceof DocumentRights){
				DocumentRights dr = (DocumentRights) d;
				return !dr.canReadDoc(mdoc);
			}
			return false;
		});

		if (datasToHighlight.isEmpty()){
			return;
		}
		
		// Highlighting needs a FuzWindow; if the document's frame is missing or of another type,
		// nothing is shown.
		Frame f1 = TabManager.getFrameOf((SerializableData) mdoc);
		if (!(f1 instanceof FuzWindow)){
			return;
		}
		FuzWindow fuzWindow = (FuzWindow) f1;
		
		if (CollectionUtils2.allOfType(datasToHighlight, PrintPrefs.class)){
			@SuppressWarnings("unchecked")
			Collection<PrintPrefs> allPrintPrefs = (Collection<PrintPrefs>) (Collection<?>) datasToHighlight;
			// A print window opens only for exactly one print preference; two or more open
			// nothing.
			if (allPrintPrefs.size() == 1){
				PrintPrefsActions.openPrintWindow(fuzWindow, allPrintPrefs.iterator().next());
			}
		}
		
		if (CollectionUtils2.allOfType(datasToHighlight, CategoryItem.class)){
			@SuppressWarnings("unchecked")
			Collection<CategoryItem> allCatItems = (Collection<CategoryItem>) (Collection<?>) datasToHighlight;

			// The items open only when they share one category; if there is no common category
			// (null), no window opens.
			Category catFound = FilmObjectActions.commonCategory(allCatItems, mdoc.getDocument());
			
			//open category
			if (catFound != null){
				FuzWindowController.showCategoryWindow(fuzWindow, catFound, new ArrayList<>(allCatItems), false);
			}
			
		}
		
		if (CollectionUtils2.anyOfType(datasToHighlight, Strip.class)){
			List<Strip> strips = Lists.newArrayList(Iterables.filter(datasToHighlight, Strip.class));
			
			ExportableBoard namedBoard = null;
			// The first ExportableBoard, or the normalBoard of the first UnitBoard, ends the
			// search. A Boneyard sets its normalBoard but the loop goes on, so a later
			// ExportableBoard or UnitBoard replaces it. For example, [Boneyard, UnitBoard u] gives
			// u.normalBoard.
			for (Board b1 : Iterables.filter(datasToHighlight, Board.class)){
				if (b1 instanceof ExportableBoard){
					namedBoard = (ExportableBoard) b1;
					break;
				}
				if (b1 instanceof UnitBoard){
					namedBoard = ((UnitBoard)b1).normalBoard;
					break;
				}
				if (b1 instanceof Boneyard){
					Boneyard boneyard = (Boneyard) b1;
					namedBoard = boneyard.normalBoard;
				}
				
			}

			//check if a visible ExportableBoard contains the strip(s)
			boolean namedBoardAlreadyOpen = false;
			// With a named board, only its presence among the shown boards counts; without one,
			// any visible table that already holds all the strips counts as open.
			if (namedBoard != null){
				namedBoardAlreadyOpen = fuzWindow.getShownBoards().contains(namedBoard);
			}else{
				List<MainTable> visibleTables = fuzWindow.getAllTables();
				for (MainTable table : visibleTables){
					if (table.containsStrips(strips)){
						namedBoardAlreadyOpen = true;
					}
				}
			}
			
			//if no visible ExportableBoard contains the strip(s): find most used board 
			if (!namedBoardAlreadyOpen){
			
				// Only SerializableStrip instances are passed, so other Strip types take no part
				// in choosing the board.
				if (namedBoard == null){
					namedBoard = BoardCtrl.findMostUsedBoard(mdoc, Sets.newHashSet(Iterables.filter(strips, SerializableStrip.class)));
				}
				
				//open board
				if (namedBoard != null){
					// The board is set as the middle board and given the document before the view
					// is refreshed.
					FuzWindowController.setMiddleBoard(mdoc, namedBoard);
					namedBoard.setDocument(mdoc.getDocument());
					fuzWindow.refreshView();
				}
			}
			
			
			
			//search for a shown focussed table containing all strips
			boolean stripsFound = false;
			
			// First pass: with no named board, only tables that have a focus qualify; with a named
			// board, only tables whose model board is that same instance (== comparison). The
			// first matching table that holds all the strips gets the selection, deferred to the
			// event queue.
			for (MainTable table : fuzWindow.getShowingTables()){
				
				if (((table.getFocus() != null) && (namedBoard == null))
						|| (table.getModel().getBoard() == namedBoard) ){
					if (table.containsStrips(strips)){
						SwingUtilities.invokeLater( () -> table.selectStrips(strips) );
						stripsFound = true;
						break;
					}
				}
			}
			
			//if no focussed tables contains all strips: get any shown, unfocussed table and search again
			if (!stripsFound){
				// The second pass drops the focus requirement and also moves keyboard focus to the
				// table it selects in.
				for (MainTable table : fuzWindow.getShowingTables()){
					
					if ( ((namedBoard == null) || (table.getModel().getBoard() == namedBoard) ) &&
							
							table.containsStrips(strips)){
						SwingUtilities.invokeLater( () -> {
								table.selectStrips(strips);
								table.requestFocusInWindow();
							}
						);
						stripsFound = true;
						break;
					}
					
				}
			}
			
			//if none of the tables contains all strips: search in the table of the boneyard, if it is not visible
			if (!stripsFound && fuzWindow.getShowingTables().stream().noneMatch(MainTable::isShowingBoneyard)){
				
				SwingUtilities.invokeLater(() -> {
						FuzWindowController.setBoneyardVisible(mdoc, true);
						for (MainTable table : fuzWindow.getShowingTables()){
							if (table.isShowingBoneyard() && table.containsStrips(strips)){
								table.selectStrips(strips);
								table.requestFocusInWindow();
							}
						}
					}
				);
				
				
				
				
				stripsFound = true;
			}
			
			if (CollectionUtils2.allOfType(datasToHighlight, MainTableColumn.class)){

				MainTableColumn col = Iterables.filter(datasToHighlight, MainTableColumn.class).iterator().next();
				MainTable focussedMT = FuzWindowController.getFocusedMainTable(mdoc);
				if (focussedMT != null){
					for (int c1 = 0; c1 < focussedMT.getModel().getColumnCount(); c1++){
						if (focussedMT.getColumn(c1) == col){

							SelectionFocus focus = focussedMT.getFocus();
							if (focus == null){
								focus = new SelectionFocus(focussedMT.getLeadRow(), c1);
							}else{
								focus.column = c1;
							}
							SelectionFocus finalFocus = focus;
							SwingUtilities.invokeLater(() -> {
									focussedMT.setFocusCell(finalFocus);
									focussedMT.refreshFocus();
								}
							);
							
							
						}
					}
				}
			}
		}

		if (CollectionUtils2.allOfType(datasToHighlight, UnitPrefs.class)){
			
			// Only the first unit preference is passed, even when several were found.
			UnitPrefs up = Iterables.filter(datasToHighlight, UnitPrefs.class).iterator().next();
			
			PrefsCtrl.showHighlightedOptions(fuzWindow, null, Lists.newArrayList(up));
		}
		
		if (CollectionUtils2.allOfType(datasToHighlight, MainTableColumn.class)){
			// All columns are passed, and ColumnsPanel names the page to open, whereas the unit
			// and mood branches pass null.
			PrefsCtrl.showHighlightedOptions(fuzWindow, ColumnsPanel.class,
				Lists.newArrayList(Iterables.filter(datasToHighlight, MainTableColumn.class)));
		}
		
		if (CollectionUtils2.allOfType(datasToHighlight, MoodPrefs.class)){
			// Only the first mood preference is passed, as in the unit branch.
			MoodPrefs mp = Iterables.filter(datasToHighlight, MoodPrefs.class).iterator().next();
			
			PrefsCtrl.showHighlightedOptions(fuzWindow, null, Lists.newArrayList(mp));
		}
		
		if (CollectionUtils2.allOfType(datasToHighlight, Link.class)){
			// The link, contact and user branches each need the whole list to be of their type, so
			// a mixed list opens none of them.
			LinkActions.showLinkDialog(fuzWindow, new FilteredArrayList(datasToHighlight, Link.class));
			
		}
		
		if (CollectionUtils2.allOfType(datasToHighlight, Contact.class)){

			ContactActions2.showAddressBookWindow(fuzWindow, new FilteredArrayList(datasToHighlight, Contact.class));
			
		}
		
		if (CollectionUtils2.allOfType(datasToHighlight, User.class)){

			// Only the first user is opened, and false is passed as the last flag, as in
			// ManageUsersAction.
			RightsCtrl.openUserRightsWindow(fuzWindow, (User)datasToHighlight.get(0), false);
		
		}
		
	}
	
}
