/*
 * Swing menu actions for the category manager dialog, one static nested class per command, each
 * extending LabelAction over a CategoryView. Each class gives its label as a translated key
 * through getLabel, appending an ellipsis outside the translation where present. Its
 * actionPerformed passes the dialog on to a static helper, so the dialog is the only state an
 * action holds. CategoryAction differs in two ways: its label is a column name, and it also keeps
 * the target column it moves items into.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategorySortStyle;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.filmobjects.managedlg.CategoryView;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.icons.CommonIcons;
import com.selrenix.serialization.data.SerializableData;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

/**
 * Menu actions for the category manager dialog. Each action keeps the CategoryView it was built
 * for and hands the work to CategoryActions, FilmObjectActions or PrintPrefsActions.
 */
public class ManagerMenuActions {
	/**
	 * Shows or hides the dialog's inspector. The result depends on the inspector's state before
	 * the call, so repeated clicks alternate.
	 */
	public static class InspectorAction extends LabelAction<CategoryView> {
		/**
		 * Holds the same dialog that was passed to super, typed for direct calls. The permanent
		 * sort actions keep no such field and read the inherited component instead.
		 */
		private CategoryView manageDlg;

		public InspectorAction(CategoryView manageDlg) {
			super(manageDlg, ResourceIcons.inspector);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Inspektor");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			manageDlg.toggleInspector();
		}
	}

	/**
	 * Adds a new item after the table selection. It is the only action in this class given a key
	 * stroke, so the accelerator is set up here alone.
	 */
	public static class NewElementAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public NewElementAction(CategoryView manageDlg) {
			// Cmd+N on macOS and Ctrl+N elsewhere, because the platform menu shortcut mask is
			// used.
			super(manageDlg, CommonIcons.add,
					KeyStroke.getKeyStroke(KeyEvent.VK_N,
							Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			// Assigned after super returns, so the field is still unset while the superclass
			// constructor runs.
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("NeuesElement");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Placement depends on the selection in the dialog at the moment of the click, not
			// when the action was built.
			CategoryActions.addItemAfterSelection(manageDlg);
		}
	}

	/**
	 * Calls the category-level counterpart of the helper NewElementAction uses, and shows the
	 * folder icon instead of the add icon.
	 */
	public static class NewFolderAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public NewFolderAction(CategoryView manageDlg) {
			super(manageDlg, ResourceIcons.folderIcon);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("NeuerOrdner");
		}

		@Override
		public void actionPerformed(ActionEvent e1) {
			CategoryActions.addItemAtCategoryLevelAfterSelection(manageDlg);
		}
	}

	/**
	 * Gathers the current selection under a newly created folder. No icon or key stroke is given,
	 * so super receives only the dialog.
	 */
	public static class MergeIntoFolderAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public MergeIntoFolderAction(CategoryView manageDlg) {
			super(manageDlg);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("ZusammenfassenInOrdner");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			CategoryActions.groupSelectionIntoNewFolder(manageDlg);
		}
	}

	/**
	 * Goes through FilmObjectActions rather than CategoryActions. The ellipsis in the label is
	 * appended after translation, so the translated text must not carry one.
	 */
	public static class ReplaceAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public ReplaceAction(CategoryView manageDlg) {
			super(manageDlg);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Ersetzen") + "...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FilmObjectActions.replaceFilmObjects(manageDlg);
		}
	}

	/**
	 * Like ReplaceAction, this passes only the dialog; which objects are merged is left to
	 * mergeFilmObjects.
	 */
	public static class MergeAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public MergeAction(CategoryView manageDlg) {
			super(manageDlg);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Zusammenfassen") + "...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FilmObjectActions.mergeFilmObjects(manageDlg);
		}
	}

	public static class PrintSelectionAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public PrintSelectionAction(CategoryView manageDlg) {
			super(manageDlg);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("AuswahlDrucken") + "...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// This mdoc is used for the rights filter and the window lookup. The print pref list
			// is read through a second getManagedDoc call on the dialog.
			ManagedDoc<FuzDocument> mdoc = manageDlg.getManagedDoc();
			// Uses the first print pref, in document order, that is visible under the current
			// rights and supports a selection filter. Reordering printPrefs changes which one is
			// used.
			PrintPrefs selectionSupportingPrintPrefs = manageDlg.getManagedDoc().getDocument().content.prefs.printPrefs
					.stream()
						.filter(pp -> RightsCtrl.isItemReadableIn(mdoc, pp))
						.filter(PrintPrefs::hasSelectionFilter)
						.findFirst()
						.orElse(null);
			// With no matching print pref nothing is printed and the user sees nothing; only a
			// warning is logged.
			if (selectionSupportingPrintPrefs != null) { 
				// Passes the table's selection as it is at click time, together with the window
				// found for this managed doc, so the print window covers exactly the selected
				// items.
				PrintPrefsActions.openPrintWindowWithItems(FuzWindowController.getWindow((SerializableData) mdoc), selectionSupportingPrintPrefs, manageDlg.table.getSelectedItems());
			} else {
				Logger.getLogger(ManagerMenuActions.class.getName()).warning("No visible printpref found which supports selection!");
			}
		}
	}

	/**
	 * Built once per target column. Its label comes from the column itself rather than from a
	 * translation key, so it follows any change to the column's name.
	 */
	public static class CategoryAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;
		/**
		 * The destination for moved items. If the constructor is given null, the label stays empty
		 * and null is what moveItemsToColumn receives.
		 */
		private CategoryColumn categoryColumn;

		public CategoryAction(CategoryView manageDlg, CategoryColumn catcol) {
			super(manageDlg);
			this.manageDlg = manageDlg;
			this.categoryColumn = catcol;
			// Refreshed here because getLabel reads categoryColumn, which is only assigned after
			// super returns.
			updateLabel();
		}

		@Override
		protected String getLabel() {
			// The label is empty while no column is set, which is the case until the constructor
			// assigns the field.
			if (categoryColumn == null)
				return "";
			return categoryColumn.getName2();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Moves the scenes selected in the dialog's table into the column this action was
			// built for.
			CategoryActions.moveItemsToColumn(manageDlg, manageDlg.table.getSelectedItems(), categoryColumn);
		}
	}

	/**
	 * Hands the whole prefix assignment, including any dialog implied by the ellipsis label, to
	 * assignAutoPrefixes.
	 */
	public static class AutoAbbreviationAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public AutoAbbreviationAction(CategoryView manageDlg) {
			super(manageDlg);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("AutoKuerzelVergabe") + "...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			CategoryActions.assignAutoPrefixes(manageDlg);
		}
	}

	/**
	 * This and the three Sort actions after it reorder the current selection once. Unlike the
	 * permanent sort actions, they store no sort style.
	 */
	public static class SortByAbbreviationAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public SortByAbbreviationAction(CategoryView manageDlg) {
			super(manageDlg);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("SortierenNachKuerzel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			CategoryActions.sortSelectionByPrefix(manageDlg);
		}
	}

	public static class SortByNameAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public SortByNameAction(CategoryView manageDlg) {
			super(manageDlg);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("SortierenNachName");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Acts on the selection at click time. The order it produces lasts only until
			// something else reorders the items.
			CategoryActions.sortSelectionByName(manageDlg);
		}
	}

	public static class SortByFrequencyAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public SortByFrequencyAction(CategoryView manageDlg) {
			super(manageDlg);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("SortierenNachHaeufigkeit");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The label names frequency, while the work is done by sortSelectionByBoardNumber, so
			// that helper decides the resulting order.
			CategoryActions.sortSelectionByBoardNumber(manageDlg);
		}
	}

	public static class SortByFirstAppearanceAction extends LabelAction<CategoryView> {
		private CategoryView manageDlg;

		public SortByFirstAppearanceAction(CategoryView manageDlg) {
			super(manageDlg);
			this.manageDlg = manageDlg;
		}

		@Override
		protected String getLabel() {
			return Translator.translate("SortierenNachErstemEinsatz");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The label names first appearance, while the work is done by
			// sortSelectionByBoardTitle, so that helper decides the resulting order.
			CategoryActions.sortSelectionByBoardTitle(manageDlg);
		}
	}

	/**
	 * The permanent sort actions store a sort style on the shown category through setSortStyle.
	 * The plain Sort actions instead reorder the current selection. These classes keep no field of
	 * their own and use the inherited component.
	 */
	public static class PermanentSortNoOrderAction extends LabelAction<CategoryView> {
		
		/**
		 * Passes the dialog only to super. actionPerformed later reads it back as component, which
		 * must therefore be this same dialog.
		 */
		public PermanentSortNoOrderAction(CategoryView manageDlg) {
			super(manageDlg);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("DauerhaftSortierenOhneReihenfolge");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// NONE stores no ordering for the category.
			CategoryActions.setSortStyle(component.getManagedDoc(), component.getCategory(), CategorySortStyle.NONE, component);
		}
	}

	public static class PermanentSortByAbbreviationAction extends LabelAction<CategoryView> {
		
		public PermanentSortByAbbreviationAction(CategoryView manageDlg) {
			super(manageDlg);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("DauerhaftSortierenNachKuerzel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The managed doc and category are both read from the dialog at click time, so the
			// style is stored on whichever category the dialog shows then.
			CategoryActions.setSortStyle(component.getManagedDoc(), component.getCategory(), CategorySortStyle.BY_PREFIX, component);
		}
	}

	public static class PermanentSortByNameAction extends LabelAction<CategoryView> {
		
		public PermanentSortByNameAction(CategoryView manageDlg) {
			super(manageDlg);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("DauerhaftSortierenNachName");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Same call as the other permanent sorts except for BY_NAME. The dialog is passed
			// last, alongside the document and category read from it.
			CategoryActions.setSortStyle(component.getManagedDoc(), component.getCategory(), CategorySortStyle.BY_NAME, component);
		}
	}

}
