/*
 * Opens parts of a document's user interface and records work comments. showMainWindow brings up
 * the main window. addComment appends a trimmed message to the document protocol through a
 * ChangeSet, performed as one BlockAction. openForSelection turns element ids into elements, drops
 * those the current user may not see, then dispatches by type: print prefs, category items,
 * strips, columns, unit and mood prefs, links, contacts and users. A mixed selection can trigger
 * several of these branches in one call. Strip selection and cursor changes are queued on the
 * Swing event thread.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NamedBoard;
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
import com.telmelia.gui.board.DocumentWindow;
import com.telmelia.gui.columns.ColumnSettingsPanel;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.history.MainWindowFrame;
import com.telmelia.rights.Protectable;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.DocumentFrames;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.protocol.ProtocolComment;
import com.selrenix.rest.mfdata.protocol.ProtocolComments;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.IndexedCursor;
import com.selrenix.tools.TypeChecks;
import com.selrenix.tools.collections.FilteredArrayList;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class DocumentActions2 {

   /**
    * Builds the main window frame only on the first call and centers it only then; later calls
    * re-run initialize on the existing frame without moving it.
    */
   public static void showMainWindow(FuzWindow window)
   {
		if(window.mainWindow == null) {
			window.mainWindow = new MainWindowFrame(window);
			window.mainWindow.initialize();
			window.mainWindow.setLocationRelativeTo(null);
		} else {
			window.mainWindow.initialize();
		}

		window.mainWindow.setVisible(true);
		window.mainWindow.toFront();
   }

   public static void addComment(ManagedDoc<FuzDocument> doc, String message)
   {
		// Returns before anything else when the user may not edit the document.
		if(!UserActions.isEditable(doc)) return;

		ChangeSet changes = new ChangeSet();

		// Null becomes empty and whitespace is trimmed, so "  hi " is stored as "hi"; an
		// all-whitespace message returns without performing any action.
		message = Strings.nullToEmpty(message).trim();
		if(message.isEmpty()) return;

		ProtocolComment comment = new ProtocolComment();
		comment.message = message;

		// The protocol comments come from the change set, not the document directly. Recording the
		// comment as added lets doc.perform apply it as one block action labelled with the
		// message.
		ProtocolComments pComments = changes.getProtocol(((FuzDocument) doc.getDoc()).content.protocol);
		pComments.comments.add(comment);
		changes.recordAdded(comment);

		doc.perform(new BlockAction(new ActionDescr("_ArbeitskommentarXEinfuegen", message),
		      changes));
   }


   public static void openForSelection(ManagedDoc<FuzDocument> doc, List<String> ids)
   {
		List<Data> items = ids.stream()
			.filter(((FuzDocument) doc.getDoc())::containsElementWithId)
			.map(((FuzDocument) doc.getDoc())::getElementById)
			.collect(Collectors.toList());


		// Only Protectable elements hidden from the current user are removed. Unknown ids were
		// already filtered out before lookup, so a stale id is silently ignored.
		items.removeIf(item -> (item instanceof Protectable) && !((Protectable)item).itemVisibleForCurrentUser(doc));
		if(items.isEmpty())
			return;

		Frame frame = DocumentFrames.frameFor(doc);
		// Nothing opens unless the document's frame is a FuzWindow.
		if(!(frame instanceof FuzWindow))
			return;

		FuzWindow window = (FuzWindow) frame;

		// Print prefs open only when they are the sole selected item.
		if (TypeChecks.containsType(items, PrintPrefs.class) && items.size() == 1) {
			 PrintActions.openPrintPrefs(window, (PrintPrefs) items.iterator().next());
		}

		if (TypeChecks.containsType(items, CategoryItem.class)) {
			 Category category = CategoryActions.categoryFor(items, (FuzDocument) doc.getDoc());
			 if (category != null) {
				  WindowActions.addCategoryItems(window, category,
						  new ArrayList(items),
						  false);
			 }
		}

		if (TypeChecks.containsAnyType(items, Strip.class))
		{
			ArrayList<Strip> strips = Lists.newArrayList(Iterables.filter(items, Strip.class));
			NamedBoard targetBoard = null;
			// Find target board
			for (Board bp : Iterables.filter(items, Board.class)) {
				if (bp instanceof NamedBoard) {
					 targetBoard = (NamedBoard) bp;
					 break;
				} else if (bp instanceof UnitBoard) {
					 UnitBoard bbp = (UnitBoard) bp;
					 targetBoard = bbp.normalBoard;
					 break;
				} else if (bp instanceof Boneyard) {
					 Boneyard bbp = (Boneyard) bp;
					 targetBoard = bbp.normalBoard;
				}
			}
			boolean boardWasOpened = false;

			// With a target board, it counts as open only if the visible active or secondary
			// window shows it. Without one, any document window matching the strips counts.
			if(targetBoard != null)
			{
				if(window.activeWindow.isVisible()
						&& window.activeWindow.getDocumentWindow().getBoard() == targetBoard) {
					boardWasOpened = true;
				}
				if(!boardWasOpened
						&& window.secondaryWindow.isVisible()
						&& window.secondaryWindow.getDocument().getBoard() == targetBoard) {
					boardWasOpened = true;
				}
			}
			else {
				for (DocumentWindow w : window.getAllDocumentWindows())
				{
					if (w.matches(strips)) {
						boardWasOpened = true;
					}
				}
			}

			if(!boardWasOpened)
			{
				// With no board yet, one is looked up or created from the serializable strips.
				// After opening, its caches are refreshed against the document and the board is
				// activated.
				if(targetBoard == null)
					targetBoard = BoardLookup.findOrCreate(doc, Sets.newHashSet(Iterables.filter(strips, SerializableStrip.class)));
				if(targetBoard != null)
				{
					WindowActions.openBoard(doc, targetBoard);
					targetBoard.refreshCaches((FuzDocument) doc.getDoc());
					window.activateBoard();
				}
			}

			boolean found = false;

			// First pass considers windows showing the target board, or windows with a cursor when
			// there is no target board. The first match gets the strips selected later on the
			// event thread.
			for (final DocumentWindow w : window.getDocumentWindows())
			{
				if(    ((w.getCursor() != null) && (targetBoard == null))
					|| (w.getColumnModel().getBoard() == targetBoard))
				{
					if (w.matches(strips))
					{
						found = true;
						SwingUtilities.invokeLater(
							() -> {
								w.select(strips);
							});
						break;
					}
				}
			}
			if (!found) {
				// Second pass also accepts cursorless windows when there is no target board, and
				// additionally requests focus after selecting.
				for (final DocumentWindow w : window.getDocumentWindows())
				{
					if (((targetBoard == null) || (w.getColumnModel().getBoard() == targetBoard))
						&& w.matches(strips))
					{
						found = true;
						SwingUtilities.invokeLater(
							() -> {
								w.select(strips);
								w.requestFocusInWindow();
							});
						break;
					}
				}
			}
			// Strips view of the active window is hidden: open the document and select the strips there
			if (!found
					&& !window.activeWindow.getDocumentWindow().stripsFrame.isVisible()
					&& window.activeWindow.getDocumentWindow().stripsFrame.pane.stripsWindow.matches(strips))
			{
				// The document is opened inside the queued task before selecting. found is set at
				// once, not when the task runs.
				SwingUtilities.invokeLater(
					() -> {
						WindowActions.openDocument(doc, true);
						window.activeWindow.getDocumentWindow().stripsFrame.pane.stripsWindow.select(strips);
						window.activeWindow.getDocumentWindow().stripsFrame.pane.stripsWindow.requestFocusInWindow();
					});
				found = true;
			}
			// Runs only when the selection also holds strips. The first selected column found in
			// the current window moves the cursor to its position; a column at index 3 gives
			// cursor index 3.
			if (TypeChecks.containsAnyType(items, MainTableColumn.class)) {
				MainTableColumn column =
					Iterables.filter(items, MainTableColumn.class).iterator().next();
				DocumentWindow w = WindowActions.currentDocumentWindow(doc);
				if (w != null) {
					for (int i2 = 0; i2 < w.getColumnModel().getColumnCount(); i2++) {
						if ((w.getColumnAt(i2) == column)) {
							// A final copy is needed because cursor is reassigned and the lambda
							// needs an effectively final value.
							final IndexedCursor oCursor;
							IndexedCursor cursor = w.getCursor();
							// An existing cursor is reused with only its index changed. Otherwise
							// a new one is built on the cursor model at that column.
							if (cursor == null) {
								cursor = new IndexedCursor(w.cursorView.getCursorModel(), i2);
							} else {
								cursor.index = i2;
							}
							oCursor = cursor;
							SwingUtilities.invokeLater(
								() -> {
									w.setCursor(oCursor);
									w.refreshColumns();
								});
						}
					}
				}
			}
		}

		// Only the first UnitPrefs opens; the first MoodPrefs below is handled the same way.
		if (TypeChecks.containsType(items, UnitPrefs.class)) {
			UnitPrefs pp = Iterables.filter(items, UnitPrefs.class).iterator().next();
			PrefsDialogs.openPrefs(window,
				 null, Lists.newArrayList(pp));
		}

		if (TypeChecks.containsType(items, MainTableColumn.class))
		{
			// Unlike unit and mood prefs, every selected column is passed to the column settings
			// panel.
			PrefsDialogs.openPrefs(window,
				ColumnSettingsPanel.class, Lists.newArrayList(Iterables.filter(items, MainTableColumn.class)));
		}
		if (TypeChecks.containsType(items, MoodPrefs.class))
		{
			MoodPrefs pp = Iterables.filter(items, MoodPrefs.class).iterator().next();
			PrefsDialogs.openPrefs(window,
				null, Lists.newArrayList(pp));
		}
		if (TypeChecks.containsType(items, Link.class)) {
			// Links and contacts are passed as filtered lists of all matching items.
			LinkActions.openLinks(window, new FilteredArrayList<Link>(items, Link.class));
		}
		if (TypeChecks.containsType(items, Contact.class)) {
			ContactActions.openContacts(window, new FilteredArrayList<>(items, Contact.class));
		}

		if (TypeChecks.containsType(items, User.class)) {
			// Only the first selected user opens.
			UserActions.openUser(window, Iterables.filter(items, User.class).iterator().next(), false);
		}
   }
}
