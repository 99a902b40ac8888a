/*
 * Opens windows and views for document elements and records work comments on the document.
 * Change-log display reuses one dialog stored on the window, and work comments go through a
 * serialization context that is passed on to the document as a block action. openSelection turns
 * element ids into visible objects and then, for each object type present, runs a separate display
 * step, so one call can open several views. Strip selection and column focus are deferred to the
 * Swing event thread so they run after board display changes made earlier in the same call.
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
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.changelog.ChangeLogDialog;
import com.telmelia.gui.columns2.ColumnPrefsPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.rights.Protectable;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.protocol.ProtocolComment;
import com.selrenix.rest.mfdata.protocol.ProtocolComments;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.FilteredArrayList;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class SelectionActions {
	/**
	 * The dialog is built and positioned only on first use; later calls refill the existing
	 * instance, so its position stays where it was.
	 */
	public static void showChangeLog(final DocumentWindow doc) {
		if (doc.changeLogDialog == null) {
			doc.changeLogDialog = new ChangeLogDialog(doc);
			doc.changeLogDialog.populate();
			doc.changeLogDialog.setLocationRelativeTo(null);
		} else
			doc.changeLogDialog.populate();
		doc.changeLogDialog.setVisible(true);
		doc.changeLogDialog.toFront();
	}

	public static void addProtocolComment(final ManagedDoc<FuzDocument> doc,
			String msg) {
		// Nothing happens if the user may not edit, or if the message is null or blank after
		// trimming.
		if (!UserActions.canEdit(doc))
			return;
		SerializationContext context = new SerializationContext();
		msg = Strings.nullToEmpty(msg).trim();
		if (msg.isEmpty())
			return;
		ProtocolComment comment = new ProtocolComment();
		comment.message = msg;
		// The comment list is fetched and marked as added through the context, and that context is
		// wrapped in the action, so adding the action is what puts the comment on the document;
		// the trimmed message is passed as the description argument.
		ProtocolComments comments = (ProtocolComments) context
				.getProtocol(doc.getDoc().content.protocol);
		comments.comments.add(comment);
		context.markAdded(comment);
		doc.addAction(new BlockAction(new ActionDescr("_ArbeitskommentarXEinfuegen", new Object[] { msg }), context));
	}

	public static void openSelection(final ManagedDoc<FuzDocument> doc,
			final List<String> ids) {
		// Ids the document does not contain are dropped before lookup, so an unknown id yields
		// nothing rather than a lookup result.
		List<Data> objects = ids
				.stream()
				.filter(doc.getDoc()::containsElementWithId)
				.map(doc.getDoc()::getElementById)
				.collect(Collectors.toList());
		// Protectable objects hidden from the current user are removed; other objects always stay.
		objects.removeIf(d -> {
			if (d instanceof Protectable)
				return !((Protectable) d).itemVisibleForCurrentUser(doc);
			return false;
		});
		if (objects.isEmpty())
			return;
		Frame f = DialogOption.create(doc);
		if (!(f instanceof DocumentWindow))
			return;
		final DocumentWindow window = (DocumentWindow) f;

		// Print preferences open only when they are the sole object selected.
		if (CollectionUtils2.hasType(objects, PrintPrefs.class)
				&& objects.size() == 1)
			PrintActions.showPrintPrefs(window,
					(PrintPrefs) objects.iterator().next());
		if (CollectionUtils2.hasType(objects, CategoryItem.class)) {
			Category category = CategoryActions.findCategory(objects,
					doc.getDoc());
			if (category != null) {
				StripActions.showCategory(window, category, new ArrayList<>(
						objects), false);
			}
		}
		if (CollectionUtils2.hasAnyType(objects, Strip.class)) {
			List<Strip> strips = Lists.newArrayList(Iterables.filter(objects,
					Strip.class));
			NamedBoard boardDescr = null;
			// A NamedBoard, or a UnitBoard's normal board, ends the search at once. A Boneyard's
			// normal board is only kept, so a later NamedBoard or UnitBoard in the list replaces
			// it.
			for (Board b : Iterables.filter(objects, Board.class)) {
				if (b instanceof NamedBoard) {
					boardDescr = (NamedBoard) b;
					break;
				} else if (b instanceof UnitBoard) {
					boardDescr = ((UnitBoard) b).normalBoard;
					break;
				} else if (b instanceof Boneyard) {
					boardDescr = ((Boneyard) b).normalBoard;
				}
			}
			// Is the board (or, without a board, the strips) already shown somewhere?
			boolean available = false;
			// Boards are compared by identity with what the board window or the board dialog
			// currently displays; without a board, any board panel holding at least one of the
			// strips counts.
			if (boardDescr != null) {
				if (window.boardWindow.isVisible()
						&& window.boardWindow.getBoardView().getDisplayedBoard() == boardDescr)
					available = true;
				if (!available && window.boardDialog.isVisible()
						&& window.boardDialog.getCurrentView().getDisplayedBoard() == boardDescr)
					available = true;
			} else {
				for (BoardPanel panel : window.getBoardPanels())
					if (panel.containsAny(strips))
						available = true;
			}

			if (!available) {
				// With no board among the objects, a boneyard is built from the strips that are
				// SerializableStrip; if that returns null, nothing new is shown.
				if (boardDescr == null)
					boardDescr = BoneyardActions
							.createBoneyard(
									doc,
									Sets.newHashSet(Iterables.filter(strips,
											SerializableStrip.class)));
				if (boardDescr != null) {
					StripActions.showBoard(doc, boardDescr);
					boardDescr.refreshCaches(doc.getDoc());
					window.selectBoardPanel();
				}
			}
			boolean foundMatch = false;
			for (BoardPanel panel : window.getOpenBoardPanels()) {
				// Because && binds before ||, this matches a panel with cell info when there is no
				// board, or a panel showing the board, and in both cases the panel must contain a
				// strip.
				if ((panel.getCellInfo() != null && boardDescr == null || panel
						.getBoardAt().getBoard() == boardDescr)
						&& panel.containsAny(strips)) {
					foundMatch = true;
					SwingUtilities.invokeLater(() -> panel.selectStrips(strips));
					break;
				}
			}
			// Second pass: any panel of the same board, or any panel at all when there is no
			// board, that holds the strips; this one also moves keyboard focus.
			if (!foundMatch)
				for (BoardPanel panel : window.getOpenBoardPanels()) {
					if (boardDescr != null
							&& panel.getBoardAt().getBoard() != boardDescr)
						continue;
					if (panel.containsAny(strips)) {
						foundMatch = true;
						SwingUtilities.invokeLater(() -> {
							panel.selectStrips(strips);
							panel.requestFocusInWindow();
						});
						break;
					}
				}
			if (!foundMatch) {
				// Last resort: the board window's hidden side pane holds the strips, so it is
				// shown first and then selected and focused.
				if (!window.boardWindow.getBoardView().sidePane.isVisible()
						&& window.boardWindow.getBoardView().sidePane.content.boardPanel
								.containsAny(strips)) {
					foundMatch = true;
					SwingUtilities.invokeLater(() -> {
						StripActions.showSidePane(doc, true);
						window.boardWindow
								.getBoardView()
								.sidePane.content.boardPanel
								.selectStrips(strips);
						window.boardWindow
								.getBoardView()
								.sidePane.content.boardPanel
								.requestFocusInWindow();
					});
				}
			}
			if (CollectionUtils2.hasAnyType(objects, MainTableColumn.class)) {
				// Only the first selected column is used; the panel's existing cell info is reused
				// with its column changed, or a new one is made from the table's column model.
				MainTableColumn col = Iterables.filter(objects,
						MainTableColumn.class).iterator().next();
				BoardPanel panel = StripActions.findBoardPanel(doc);
				if (panel != null)
					for (int x = 0; x < panel.getBoardAt().getColumnCount(); x++) {
						if (panel.getColumnAt(x) == col) {
							CellInfo info = panel.getCellInfo();
							if (info == null)
								info = new CellInfo(panel.table.getColumnModel(), x);
							else
								info.column = x;
							final CellInfo myInfo = info;
							SwingUtilities.invokeLater(() -> {
								panel.setCellInfo(myInfo);
								panel.applyCellInfo();
							});
						}
					}
			}
		}
		// Only the first unit preferences object is shown.
		if (CollectionUtils2.hasType(objects, UnitPrefs.class)) {
			UnitPrefs unit = Iterables.filter(objects, UnitPrefs.class)
					.iterator().next();
			PrefsActions.showPrefs(window, null,
					Lists.newArrayList(unit));
		}

		// All selected columns go to the column preferences panel together, in addition to any
		// board focus set above.
		if (CollectionUtils2.hasType(objects, MainTableColumn.class))
			PrefsActions
					.showPrefs(window, ColumnPrefsPanel.class, Lists
							.newArrayList(Iterables.filter(objects,
									MainTableColumn.class)));

		if (CollectionUtils2.hasType(objects, MoodPrefs.class)) {
			MoodPrefs mood = Iterables.filter(objects, MoodPrefs.class)
					.iterator().next();
			PrefsActions.showPrefs(window, null,
					Lists.newArrayList(mood));
		}

		if (CollectionUtils2.hasType(objects, Link.class))
			LinkActions.showLinks(window, new FilteredArrayList<Link>(objects,
					Link.class));

		if (CollectionUtils2.hasType(objects, Contact.class))
			ContactActions.showContacts(window,
					new FilteredArrayList<Contact>(objects, Contact.class));

		// Only the first user is opened, with false as the third argument.
		if (CollectionUtils2.hasType(objects, User.class))
			UserActions.showUser(window, Iterables.filter(objects, User.class)
					.iterator().next(), false);
	}

}
