/*
 * Lists one menu item for each category column of the document and keeps that list current as the
 * document changes. The constructor sets the translated title and registers a document listener,
 * then runs the first build. The listener calls the same rebuild, which clears and refills the
 * menu only when the existing category items no longer match the columns.
 */
package com.telmelia.gui.menu;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.MenuActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class ManageMenu extends JMenu implements DataView {
    private final ManagedDoc<FuzDocument> doc;
    private final FuzWindow fuzWindow;

    public ManageMenu(FuzWindow fuzWindow) {
        this.fuzWindow = fuzWindow;
        doc = fuzWindow.getManagedDoc();
        setupLayout();
        addDocListener();
        refreshTitle();
        rebuildCategories();
    }

    private void setupLayout() {
    }

    private void addDocListener() {
        // Each document change runs the comparison below; the menu is cleared only when that
        // comparison finds a difference.
        doc.addDocChangeListener(new DocChangeListener() {
            @Override
            public void docChanged(DocChangeEvent ev) {
                rebuildCategories();
            }
        });

    }

    public void refreshTitle() {
        setText(Translator.translate("Verwalten"));
    }

    private void rebuildCategories() {

        boolean changesMade = false;
        // check for changes

        List<JMenuItem> categoriesInMenuItems = new ArrayList<>();
        // Only items whose action is a CategoryAction are counted; separators and other components
        // are skipped, so they do not shift the positions being compared.
        for (int i = 0; i < this.getMenuComponentCount(); i++) {
            Component menuComponent = this.getMenuComponent(i);
            if (menuComponent instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem) menuComponent;
                if (mi.getAction() instanceof MenuActions.CategoryAction) {
                    categoriesInMenuItems.add(mi);
                }
            }
        }
        List<CategoryColumn> catcols = MainTablePrefs.getCategoryColumns(doc.getDocument());
        // Items are matched to columns by position. A different count, or any pair whose name or
        // category differs, marks the menu as changed. With no columns and no category items, both
        // sizes are zero and nothing is rebuilt.
        if (catcols.size() == categoriesInMenuItems.size()) {
            for (int i = 0; i < catcols.size(); i++) {
                if (!catcols.get(i).getName().equals(categoriesInMenuItems.get(i).getName())) {
                    changesMade = true;
                    break;
                }
                // Categories are compared by reference, so a distinct category object counts as a
                // change even if its contents are equal.
                if (catcols.get(i).cat != ((MenuActions.CategoryAction) categoriesInMenuItems.get(i).getAction()).getCategory()) {
                    changesMade = true;
                    break;
                }
            }
        } else {
            changesMade = true;
        }
        if (changesMade) {//rebuild
            // removeAll also drops the separators, which the loop below adds again.
            removeAll();
            for (CategoryColumn catCol : MainTablePrefs.getCategoryColumns(doc.getDocument())) {
                JMenuItem mi = new JMenuItem(new MenuActions.CategoryAction(fuzWindow, catCol));
                add(mi);
                // A separator follows the column that getSetColumn returns, again matched by
                // reference; with columns A, B and C, where B is that column, the menu reads A, B,
                // separator, C.
                if (catCol == ColumnActions.getSetColumn(doc.getDocument())) {
                    this.add(new JSeparator());
                }
            }
        }
    }

}
