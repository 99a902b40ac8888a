/*
 * Builds a Swing menu bar for one managed document: the constructor creates a window from the
 * document, adds eight menus in a fixed left-to-right order, then initializes them. The bar hands
 * that document out as its provider. Every change event reruns refresh, which updates four menus
 * and hides four of them while the window is hidden.
 */
package com.telmelia.gui.menu;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.BoardActions;
import com.telmelia.gui.fuzwindow.ChangeHandler;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.ManagedDocHolder;
import com.selrenix.rest.gui.DocProvider;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentLike;

import javax.swing.JMenuBar;
import javax.swing.event.ChangeEvent;

public class MainMenuBar extends JMenuBar implements DocProvider<ManagedDoc<FuzDocument>>, ManagedDocHolder, ChangeHandler {

	public FuzWindow fuzWindow;
	public ManagedDoc<FuzDocument> doc;
	public DocumentMenu documentMenu;
	public EditMenu editMenu;
	public ViewMenu viewMenu;
	public HelpMenu helpMenu;
	public WindowMenu windowMenu;
	public CategoryMenu categoryMenu;
	public RecentMenu recentMenu;
	public HelpMenu2 helpMenu2;

	public MainMenuBar(ManagedDoc<FuzDocument> doc) {
		// The window is created first because seven of the eight menus are built around it rather
		// than around the document.
		fuzWindow = BoardActions.createFuzWindow((DocumentLike)doc);
		this.doc = doc;
		documentMenu = new DocumentMenu(doc);
		this.add(documentMenu);
		editMenu = new EditMenu(fuzWindow);
		this.add(editMenu);
		viewMenu = new ViewMenu(fuzWindow);
		this.add(viewMenu);
		helpMenu = new HelpMenu(fuzWindow);
		this.add(helpMenu);
		windowMenu = new WindowMenu(fuzWindow);
		this.add(windowMenu);
		categoryMenu = new CategoryMenu(fuzWindow);
		this.add(categoryMenu);
		recentMenu = new RecentMenu(fuzWindow);
		this.add(recentMenu);
		helpMenu2 = new HelpMenu2(fuzWindow);
		this.add(helpMenu2);
		// Initialization follows all the adds, so each menu already sits in the bar when its init
		// runs.
		initMenus();
	}

	@Override
	public ManagedDoc<FuzDocument> getDoc() {
		return doc;
	}
	
	public void initMenus() {
		documentMenu.init();
		editMenu.initEditItems();
		viewMenu.init();
		helpMenu.init();
		recentMenu.init();
		helpMenu2.init();
	}

	 public void refresh() {
			// Updates run before visibility is set, so menus that end up hidden still hold current
			// state.
			documentMenu.update();
			viewMenu.update();
			helpMenu.update();
			helpMenu2.updateState();
			// these menus are only shown while the window is not hidden
			helpMenu.setVisible(!fuzWindow.isHidden());
			windowMenu.setVisible(!fuzWindow.isHidden());
			recentMenu.setVisible(!fuzWindow.isHidden());
			categoryMenu.setVisible(!fuzWindow.isHidden());
		}

	@Override
	public void stateChanged(ChangeEvent e) {
		refresh();
	}
}
