/*
 * Builds the menu bar for one managed document: the constructor finds the document's window,
 * creates eight menus in a fixed left-to-right order, then builds their items. Only the file menu
 * gets the document; the rest get the window. On each state change, four menus refresh their
 * contents and four others follow the window's menu-hidden flag.
 */
package com.telmelia.gui.menu;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.BoardActions2;
import com.telmelia.gui.fuzwindow.BoardListener;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.DocumentHolder;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;

import javax.swing.JMenuBar;
import javax.swing.event.ChangeEvent;

public class DocumentMenuBar extends JMenuBar implements DocumentHolder<ManagedDoc<FuzDocument>>, DataView, BoardListener {
	public DocumentWindow window;
	public ManagedDoc<FuzDocument> doc;

	public FileMenu fileMenu;
	public DocumentMenu documentMenu;
	public EditMenu editMenu;
	public
	CommentTemplateMenu commentTemplateMenu;
	public ViewMenu viewMenu;
	public
	NavigationMenu navigationMenu;
	public ToolsMenu toolsMenu;
	public
	ExportMenu exportMenu;
	
	public DocumentMenuBar(ManagedDoc<FuzDocument> doc) {
		// The window must be found before the menus below, which are built from it.
		window = BoardActions2.getWindow((DocumentData)doc);
		this.doc = doc;

		fileMenu = new FileMenu(doc);
		add(fileMenu);

		documentMenu = new DocumentMenu(window);
		add(documentMenu);

		editMenu = new EditMenu(window);
		add(editMenu);

		commentTemplateMenu = new CommentTemplateMenu(window);
		add(commentTemplateMenu);

		viewMenu = new ViewMenu(window);
		add(viewMenu);

		navigationMenu = new NavigationMenu(window);
		add(navigationMenu);

		toolsMenu = new ToolsMenu(window);
		add(toolsMenu);

		exportMenu = new ExportMenu(window);
		add(exportMenu);

		// Only six menus are built here; the view and navigation menus are added without a build
		// call.
		initMenus();
	}

	@Override public ManagedDoc<FuzDocument> getDoc() {
		return doc;
	}

	public void initMenus() {
		fileMenu.build();
		documentMenu.buildItems();
		editMenu.build();
		commentTemplateMenu.build();
		toolsMenu.build();
		exportMenu.build();
	}


	public void updateMenus() {
		fileMenu.update();
		editMenu.update();
		commentTemplateMenu.update();
		exportMenu.update();
		// these menus are hidden while the window hides its menus
		commentTemplateMenu.setVisible(!window.isMenuHidden());
		viewMenu.setVisible(!window.isMenuHidden());
		toolsMenu.setVisible(!window.isMenuHidden());
		navigationMenu.setVisible(!window.isMenuHidden());
	}

	/**
	 * Every change event, whatever its source, runs a full updateMenus pass.
	 */
	@Override public void stateChanged(ChangeEvent e) {
		updateMenus();
	}
}
