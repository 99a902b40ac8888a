/*
 * Builds a Swing menu with one item per category column of the window's document, each item backed
 * by a CategoryAction bound to that column, and keeps it in step with the document. The
 * constructor takes the document from the window, registers a change listener, sets the localized
 * title and fills the menu once. After that, every document change runs the same rebuild. The
 * rebuild first compares the current items against the repository's columns and only clears and
 * refills the menu on a mismatch.
 */
package com.telmelia.gui.menu;

import com.telmelia.actions.AppContext;
import com.telmelia.actions.CategoryActions;
import com.telmelia.actions.CategoryRepository;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.ManagedDocHolder;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocListener;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

@SuppressWarnings("serial")
public class CategoryMenu extends JMenu implements ManagedDocHolder {
	private final ManagedDoc<FuzDocument> doc;
	private final FuzWindow window;

	public CategoryMenu(FuzWindow window) {
		this.window = window;
		doc = window.getDoc();
		init();
		// The listener calls rebuild, which reads doc and window, so both fields are assigned
		// above before it is registered.
		registerListener();
		setLabel();
		rebuild();
	}
	 
	private void init() {
	}

	private void registerListener() {
		doc.addListener(new DocListener() {
			@Override
			public void docChanged(DocChangeEvent e) {
				rebuild();
			}
		});
	}

	public void setLabel() {
		setText(Localizer.localize("Verwalten"));
	}
	
	 // Recreates the category items only when they no longer match the document's columns
	 private void rebuild() {
	 	boolean rebuild = false;
		 List<JMenuItem> caMnis = new ArrayList<>();
		 // Only items whose action is a CategoryAction are collected, so separators and other
		 // components are left out of the comparison.
		 for (int i = 0; i < getMenuComponentCount(); i++) {
			 Component c = getMenuComponent(i);
			 if (c instanceof JMenuItem) {
				 JMenuItem mni = (JMenuItem) c;
				 if (mni.getAction() instanceof CategoryActions.CategoryAction) {
					 caMnis.add(mni);
				 }
			 }
		 }
	 	List<CategoryColumn> cats = CategoryRepository.getColumns((FuzDocument) doc.getDoc());
	 	// A count mismatch, for example three columns against two items, forces a rebuild without
	 	// further checks; equal counts are compared pair by pair in menu order.
	 	if (cats.size() != caMnis.size()) {
	 		rebuild = true;
		} else {
	 		for (int i = 0; i < cats.size(); i++) {
				if (!cats.get(i).getName().equals(caMnis.get(i).getName())) {
					rebuild = true;
					break;
				}
				// Compared with !=, which for object values tests identity rather than equals.
				if(cats.get(i).cat != ((CategoryActions.CategoryAction)caMnis.get(i).getAction()).getCategory()) {
					rebuild = true;
					break;
				}
			}
		}

		if (rebuild) {
			// removeAll also drops the separator, which the loop adds back.
			this.removeAll();
			for (CategoryColumn col : CategoryRepository.getColumns((FuzDocument) doc.getDoc())) {
				add(new JMenuItem(new CategoryActions.CategoryAction(window, col)));
				// The == check places the separator only after the column instance that AppContext
				// returns as the last column.
				if(col == AppContext.getLastColumn((FuzDocument) doc.getDoc())) {
					add(new JSeparator());
				}
			}
		}
	}
}
