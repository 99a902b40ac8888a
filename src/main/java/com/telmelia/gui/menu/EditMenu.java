/*
 * Builds the edit menu of a document window from action-backed items: undo and redo, a changelog
 * item, clipboard and strip or arrangement actions, a go-to submenu and search items. The
 * constructor creates and orders the items, registers a listener on the menu, then sets localized
 * titles and the first undo/redo labels. Each time the menu opens, the listener relabels undo and
 * redo from the undo manager's lists and enables items by asking TableActions about the main table
 * that currently has focus. Visibility of two items tied to simple view changes only when
 * updateVisibility is called.
 */
package com.telmelia.gui.menu;

import com.telmelia.controller.DocumentActions;
import com.telmelia.controller.EditActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.TableActions;
import com.telmelia.controller.BoardMenuActions.DeleteArrangementFullyAction;
import com.telmelia.controller.BoardMenuActions.DuplicateStripsAction;
import com.telmelia.controller.BoardMenuActions.RemoveFromArrangementAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.selrenix.rest.DataView;
import com.selrenix.rest.action.undo.UndoManager;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class EditMenu extends JMenu implements DataView, ShownView<ManagedDoc<FuzDocument>>
{

	// how our class is related to the views
	public final ManagedDoc<FuzDocument> doc;
	public final FuzWindow window;

	// constructor

	public EditMenu(FuzWindow window)
	{
		this.window=window;
		// The window must already hold its managed document here, because createItems passes doc
		// into most of the actions it builds.
		this.doc=window.getManagedDoc();

		// create views
		createItems();

		// respond to gui interactions
		addListeners();

		// set localized texts
		updateTexts();
		// Runs after updateTexts so that the undo/redo labels end up describing the pending
		// actions instead of the plain titles; both calls need createItems to have filled the item
		// fields first.
		updateUndoRedoState();

	}

	// create house

	public JMenuItem undoItem;
	public JMenuItem redoItem;
	private JMenuItem selectAllItem;
	public JMenuItem cutItem;
	public JMenuItem copyItem;
	public JMenuItem pasteItem;
	public JMenuItem deleteRowItem;
	public JMenuItem deleteColumnItem;
	public JMenuItem insertRowItem;
	public JMenuItem insertColumnItem;
	public JMenuItem findItem;
	public JMenu gotoMenu;
	public JMenuItem gotoPreviousItem;
	public JMenuItem gotoNextItem;
	public JMenuItem preferencesItem;

	private void createItems()
	{
		// Undo and redo reuse the action instances held by the window instead of creating new
		// ones.
		undoItem= new JMenuItem(window.undoAction);
		redoItem= new JMenuItem(window.redoAction);

		selectAllItem= new JMenuItem(new DocumentActions.ChangelogAction(window));

		cutItem= new JMenuItem(new EditActions.CutAction(doc));
		copyItem= new JMenuItem(new EditActions.CopyAction(doc));
		pasteItem= new JMenuItem( new EditActions.PasteAction(doc));

		insertColumnItem= new JMenuItem(new RemoveFromArrangementAction(doc));
		deleteRowItem= new JMenuItem(new DeleteArrangementFullyAction(doc));

		// The go-to submenu groups the previous and next chronological page actions; its title is
		// set in updateTexts.
		gotoMenu=new JMenu();
		gotoPreviousItem= new JMenuItem(new MenuActions.PreviousChronPageAction(doc));
		gotoNextItem= new JMenuItem(new MenuActions.NextChronPageAction(doc));
		gotoMenu.add(gotoPreviousItem);
		gotoMenu.add(gotoNextItem);

		findItem= new JMenuItem(new MenuActions.CopyValuesAction(window));

		insertRowItem=new JMenuItem(new DuplicateStripsAction(doc));
		deleteColumnItem=new JMenuItem(new EditActions.SplitSceneAction(doc));

		preferencesItem = new JMenuItem(new MenuActions.SearchAction(window));

		// order
		add(undoItem);
		add(redoItem);
		add(new JSeparator());
		add(selectAllItem);
		add(new JSeparator());
		add(cutItem);
		add(copyItem);
		add(pasteItem);
		add(findItem);
		add(new JSeparator());
		add(insertRowItem);
		add(deleteColumnItem);
		add(new JSeparator());
		add(deleteRowItem);
		add(insertColumnItem);
		add(new JSeparator());
		add(gotoMenu);
		add(preferencesItem);
		// The search-replace item is kept in no field, so no method here can enable or hide it
		// later.
		add(new JMenuItem(new MenuActions.SearchReplaceAction(window)));

	}

	// space

	private void addListeners()
	{
		addMenuListener(new MenuListener()
		{

			// Runs on every opening, so the states shown always reflect the current undo stack and
			// the current table focus.
			@Override
			public void menuSelected(MenuEvent e)
			{
				// update items' texts and enabled states
				updateUndoRedoState();
				updateBoardState();
				updateEnabledState();

			}

			@Override
			public void menuDeselected(MenuEvent e)
			{
			}

			@Override
			public void menuCanceled(MenuEvent e)
			{
			}
		});
	}

	@Override
	public ManagedDoc getDoc()
	{
		return doc;
	}


	// change localized labels

	public void updateTexts()
	{
		// Only the menu title, undo, redo and the go-to submenu are relabelled here; the other
		// items show the labels of their actions.
		this.setText(Translator.translate("Bearbeiten"));
		undoItem.setText(Translator.translate("Rueckgaengig"));
		redoItem.setText(Translator.translate("Wiederholen"));
		gotoMenu.setText(Translator.translate("GeheZu"));

	}

	// enable only applicable items

	private void updateEnabledState()
	{
		// the focused table
		final MainTable mt=FuzWindowController.getFocusedMainTable(doc);

		// The focused table is passed unchanged to each check below, with no null test in this
		// method; preferencesItem is also hidden here whenever the window is in simple view.
		findItem.setEnabled(TableActions.canEditFocusedCell(mt));
		cutItem.setEnabled(TableActions.canCutStrips(mt));
		copyItem.setEnabled(TableActions.canCopyStrips(mt));
		pasteItem.setEnabled(TableActions.canEditBoard(mt));

		insertRowItem.setEnabled(TableActions.canAssignFilmObjects(mt));
		insertColumnItem.setEnabled(TableActions.canApplySceneCountables(mt));
		deleteColumnItem.setEnabled(TableActions.canDuplicateStrips(mt));
		deleteRowItem.setEnabled(TableActions.canPasteStrips(mt));

		// in simple view, hide the "preferences" item
		preferencesItem.setVisible(!window.isSimpleView());

	}

	private void updateBoardState()
	{
		Board board=FuzWindowController.getCurrentNormalBoard(doc);
		if(board!=null)
		{
			board=board.getBoardView();
		}

	}

	public void updateVisibility()
	{
		// These two items are hidden in simple view; unlike the enabled states, this is not
		// recomputed on opening but only when this method is called.
		findItem.setVisible(!window.isSimpleView());
		insertColumnItem.setVisible(!window.isSimpleView());

	}


	// observe the document

	private void updateUndoRedoState()
	{
		// The label uses the first entry of each list; for example one pending undo with
		// description text X yields the _XRueckgaengigMachen text formatted with X, while an empty
		// list disables the item and shows the RueckgaengigNichtMoeglich text.
		List<BlockAction> possibleUndos=UndoManager.getPossibleUndos(doc);
		List<BlockAction> possibleRedos=UndoManager.getPossibleRedos(doc);
		undoItem.setEnabled(possibleUndos.size()>0);
		if(possibleUndos.size()>0)
			undoItem.setText(Translator.format("_XRueckgaengigMachen", possibleUndos.get(0).description.getText()));
		else
			undoItem.setText(Translator.translate("RueckgaengigNichtMoeglich"));
		redoItem.setEnabled(possibleRedos.size()>0);
		if(possibleRedos.size()>0)
		{
			String description=possibleRedos.get(0).description.getText();
			redoItem.setText(Translator.format("_XWiederholen", description));
		}
		else
			redoItem.setText(Translator.translate("WiederholenNichtMoeglich"));

		// insertRowItem gets the same check as in updateEnabledState, so its state is already set
		// by the constructor, before the menu has ever been opened.
		MainTable mt=FuzWindowController.getFocusedMainTable(doc);
		insertRowItem.setEnabled(TableActions.canAssignFilmObjects(mt));

	}

}
