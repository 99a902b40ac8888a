/*
 * Builds the window's menu bar from one managed document and keeps its menus in step with it. The
 * constructor looks up the window for the document, adds eight menus from left to right, and calls
 * refresh once to set their texts. updateMenus runs on every board change event. It re-applies
 * each menu's visibility and state, and it hides the insert, view, tools and manage menus while
 * the window is in simple view.
 */
package com.telmelia.gui.menu;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.BoardChangeListener;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;

import javax.swing.JMenuBar;
import javax.swing.event.ChangeEvent;

public class MainMenuBar extends JMenuBar implements BoardChangeListener, DataView, ShownView<ManagedDoc<FuzDocument>> {
    public FuzWindow fuzWindow;
    public ManagedDoc<FuzDocument> doc;
    public FileMenu fileMenu;
    public OnlineMenu onlineMenu;
    public EditMenu editMenu;
    public InsertMenu projectMenu;
    public ViewMenu viewMenu;
    public ManageMenu manageMenu;
    public ToolsMenu toolsMenu;
    public HelpMenu helpMenu;

    public MainMenuBar(ManagedDoc<FuzDocument> mdoc) {
        // The window must be found before any menu is built, because every menu except the file
        // menu takes the window rather than the document.
        fuzWindow = FuzWindowController.getWindow((SerializableData) mdoc);
        doc = mdoc;
        fileMenu = new FileMenu(mdoc);
        add(fileMenu);
        onlineMenu = new OnlineMenu(fuzWindow);
        add(onlineMenu);
        editMenu = new EditMenu(fuzWindow);
        add(editMenu);
        projectMenu = new InsertMenu(fuzWindow);
        add(projectMenu);
        viewMenu = new ViewMenu(fuzWindow);
        add(viewMenu);
        manageMenu = new ManageMenu(fuzWindow);
        add(manageMenu);
        toolsMenu = new ToolsMenu(fuzWindow);
        add(toolsMenu);
        helpMenu = new HelpMenu(fuzWindow);
        add(helpMenu);
        refresh();
    }

    @Override
    public ManagedDoc<FuzDocument> getDoc() {
        return doc;
    }

    /**
     * Re-reads the translated texts of the file, online, edit, insert, tools and help menus; it is
     * run once at the end of the constructor.
     */
    public void refresh() {
        fileMenu.updateTexts();
        onlineMenu.refreshTitles();
        editMenu.updateTexts();
        projectMenu.updateTexts();
        toolsMenu.refresh();
        helpMenu.updateTexts();
    }

    public void updateMenus() { // vereint alle Zustaende aller Menus
        //filemenu
        fileMenu.updateVisibility();
        editMenu.updateVisibility();
        projectMenu.refresh();
        helpMenu.refreshState();

        // In simple view the insert, view, tools and manage menus are hidden, while the file,
        // online, edit and help menus stay shown.
        projectMenu.setVisible(!fuzWindow.isSimpleView());
        viewMenu.setVisible(!fuzWindow.isSimpleView());
        toolsMenu.setVisible(!fuzWindow.isSimpleView());
        manageMenu.setVisible(!fuzWindow.isSimpleView());

    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        // Every board change re-runs updateMenus, so menu visibility and state follow the board
        // that is shown.
        updateMenus();
    }

}
