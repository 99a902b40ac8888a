package com.telmelia.gui.filmobjects;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.filmobjects.categoryrows.CategoryRowModel;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.widgets.SearchField;
import java.util.Collection;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class FilmObjectDialog extends JDialog implements DocChangeListener {

	ManagedDoc<FuzDocument> doc;
	private Category category;
	private Collection<FilmObjectStrip> strips;

	FilmObjectTreePanel tree;

	// button bar
	private JToggleButton newElementButton;
	private JToggleButton finishedButton;
	private JToggleButton manageButton;

	private FilmObjectPanel filmObjectPanel;

	private BoardPanel boardPanel;
	
	// Neues-Element-Panel
	private JPanel contentPanel;
	private SearchField nameField;
	private JButton createButton;
	private SearchField abbreviationField;
	
	JPanel buttonPanel;


	public void setup(Category category,
	        Collection<FilmObjectStrip> strips, BoardPanel boardPanel) {
		this.category = category;
		tree.setCategory(category);
		// setup() must run before canEdit() or initComponents(), which use the category. A later
		// initTexts() call replaces this per-column label with the generic one.
		manageButton.setText(Messages.get("_XVerwalten",
		        new Object[] { ColumnOperations.columnFor(doc, category).getName() }) + "\u2026");
		nameField.setHint(ColumnOperations.columnFor(doc, category)
		        .getStringForNameField(doc));
		this.strips = strips;
		this.boardPanel = boardPanel;
	}

	/**
	 * Returns the collection passed to setup(), or null before setup() has run.
	 */
	public Collection<FilmObjectStrip> getStrips() {
		return strips;
	}

	// //////////////////////////////
	// Selection State
	// //////////////////////////////

	private CategoryRowModel.SelectionState selectionStateOf(CategoryItem ci) {
		if (ci instanceof FilmObject) {
			final FilmObject fo = (FilmObject) ci;

			boolean all = true;
			boolean none = true;
			for (Strip s : strips) {
				if (s instanceof FilmObjectStrip) {
					if (((FilmObjectStrip) s).filmobjects.contains(fo))
						none = false;
					else
						all = false;
				}
			}
			// With an empty strip collection, neither flag changes and the result is ALL.
			if (all)
				return CategoryRowModel.SelectionState.ALL;
			if (none)
				return CategoryRowModel.SelectionState.NONE;
			return CategoryRowModel.SelectionState.SOME;
		} else {
			// Any item that is not a FilmObject is cast to Folder, so other CategoryItem kinds
			// would throw here.
			final Folder folder = (Folder) ci;

			// An empty folder counts as NONE rather than ALL.
			if (folder.fos.isEmpty())
				return CategoryRowModel.SelectionState.NONE;

			boolean all = true;
			boolean none = true;
			// Each call here takes a FilmObject, so the recursion goes only one level deep.
			for (FilmObject fo : folder.fos) {
				CategoryRowModel.SelectionState state = selectionStateOf(fo);
				if (state == CategoryRowModel.SelectionState.NONE)
					none = false;
				if (state == CategoryRowModel.SelectionState.ALL
				        || state == CategoryRowModel.SelectionState.SOME)
					all = false;
			}
			if (none)
				return CategoryRowModel.SelectionState.ALL;
			if (all)
				return CategoryRowModel.SelectionState.NONE;
			return CategoryRowModel.SelectionState.SOME;
		}
	}

	// //////////////////////////////
	// Allgemeine Funktionen
	// //////////////////////////////

	public boolean canEdit() {
		return DocumentRights.canEdit(doc, ColumnOperations.columnFor(
		        doc, category));
	}

	public void initComponents() {
		contentPanel.setVisible(false);

		filmObjectPanel.setCurrentName((String) null);
		filmObjectPanel.setVisible(false);
		buttonPanel.setVisible(false);
		tree.getTreeView().reload();
		tree.refresh();
		// The new-element button appears only when the document rights allow editing the
		// category's column.
		newElementButton.setVisible(canEdit());
		manageButton.setVisible(true);
		// This comes after all visibility changes so the dialog is sized to the components that
		// are shown.
		pack();
	}

	public void initTexts() {
		newElementButton.setText(Messages
		        .get("NeuesElement")
		        + "...");
		finishedButton.setText(Messages.get("Fertig"));
		manageButton.setText(Messages.get("Verwalten") + "...");

		createButton.setText(Messages.get("Erstellen"));
		abbreviationField.setHint(Messages.get("Kuerzel"));
	}

}
