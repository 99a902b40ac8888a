/*
 * Provides Swing menu actions for a category table panel, each a nested subclass of ActionBase
 * bound to one CategoryPanel. Each class returns its label from a Messages key through getLabel.
 * Its actionPerformed passes the panel, and sometimes the table's selected objects, to
 * TableOperations, FilterActions, PrintService or the panel itself, which do the actual work.
 * Thirteen classes keep their own panel field next to the panel given to the superclass
 * constructor. The three permanent-sort actions instead cast the inherited target field. No nested
 * class declares state beyond its panel and, for the column action, one column.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategorySortStyle;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.filmobjects.managedlg.CategoryPanel;
import com.telmelia.resources.Resources;
import com.selrenix.rest.action.ActionBase;
import com.selrenix.rest.icons.CommonIcons;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.text.Messages;
import com.selrenix.serialization.data.DataDocument;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

public class TableMenuActions {
	
	
	public static class InspectorAction extends ActionBase<CategoryPanel>
	{
		/**
		 * actionPerformed calls the panel through this field, not through the copy handed to the
		 * superclass constructor.
		 */
		private CategoryPanel panel;
		

		public InspectorAction(CategoryPanel panel)
		{
			super(panel, Resources.inspectorIcon);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("Inspektor"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			panel.showInspector();
		}
	}
	
	public static class NewElementAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public NewElementAction(CategoryPanel panel)
		{
			// The modifier comes from the default Toolkit's menu shortcut mask, so the binding is
			// N with the platform's menu key, e.g. Ctrl+N on Windows or Command+N on macOS.
			super(panel, CommonIcons.newIcon, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("NeuesElement"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			TableOperations.newElement(panel);
		}
	}
	
	public static class NewFolderAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public NewFolderAction(CategoryPanel panel)
		{
			super(panel, Resources.newFolderIcon);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("NeuerOrdner"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			TableOperations.newFolder(panel);
		}
	}
	
	public static class MergeIntoFolderAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public MergeIntoFolderAction(CategoryPanel panel)
		{
			// Only the panel goes to the superclass, so this action gets neither an icon nor a key
			// stroke; the same holds for every action below.
			super(panel);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("ZusammenfassenInOrdner"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			TableOperations.mergeIntoFolder(panel);
		}
	}
	
	public static class ReplaceAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public ReplaceAction(CategoryPanel panel)
		{
			super(panel);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			// The ellipsis is appended after the lookup, so the Messages key holds only the bare
			// label text.
			return Messages.getString("Ersetzen") + "..."; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Replace and merge are handled by FilterActions rather than TableOperations, and both
			// receive only the panel.
			FilterActions.replace(panel);
		}
	}
	
	public static class MergeAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public MergeAction(CategoryPanel panel)
		{
			super(panel);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("Zusammenfassen") + "..."; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			FilterActions.merge(panel);
		}
	}
	
	public static class PrintSelectionAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public PrintSelectionAction(CategoryPanel panel)
		{
			super(panel);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("AuswahlDrucken") + "..."; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			ManagedDoc doc = panel.getManagedDoc();
			// The document's print prefs are scanned in list order, and the first entry that both
			// matches the managed doc per PrintPrefsMatcher and supports selection print mode
			// wins. For example, with prefs [A, B, C], where A matches but lacks selection mode
			// and B and C pass both filters, B is used and C is never checked.
			PrintPrefs prefs = ((FuzDocument) panel.getManagedDoc().getDoc()).content.prefs.printPrefs.stream()
				.filter(pPref -> PrintPrefsMatcher.matches(doc, pPref))
				.filter(PrintPrefs::supportsSelectionPrintMode)
				.findFirst()
				.orElse(null);
			
			// Null means no pref passed both filters, which includes an empty prefs list; then
			// nothing is printed and only a warning is logged.
			if(prefs != null)
			{
				// The request is built from the managed doc cast to DataDocument, while the prefs
				// were read from its getDoc() cast to FuzDocument. Only the objects selected in
				// the panel's table at this moment are printed.
				PrintService.print(
					PrintRequest.from((DataDocument) doc), 
					prefs, 
					panel.table.getSelectedObjects());
			}
			else
			{
				Logger.getLogger(TableMenuActions.class.getName())
					.warning("No visible printpref found which supports selection!");
			}
		}
	}
	
	public static class CategoryColumnAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		
		/**
		 * The column that supplies this action's label and that is handed to
		 * TableOperations.applyColumn together with the current selection.
		 */
		private CategoryColumn column;

		public CategoryColumnAction(CategoryPanel panel, CategoryColumn column)
		{
			super(panel);
			this.panel = panel;
			this.column = column;
			// the label depends on the column, which is only known after the super call
			updateLabel();
		}

		@Override
		protected String getLabel() {
			// Java assigns the column field only after the superclass constructor returns, so any
			// label request made during that constructor sees null and gets an empty string
			// instead of failing.
			if(column == null)
				return "";
			return column.getName();
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The selection is read when the action fires, not when it is built, so one instance
			// can serve changing selections.
			TableOperations.applyColumn(panel, panel.table.getSelectedObjects(), column);
		}
	}
	
	public static class AutoAbbreviationAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public AutoAbbreviationAction(CategoryPanel panel)
		{
			super(panel);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("AutoKuerzelVergabe") + "..."; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			TableOperations.autoAbbreviation(panel);
		}
	}
	
	public static class SortByAbbreviationAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public SortByAbbreviationAction(CategoryPanel panel)
		{
			super(panel);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("SortierenNachKuerzel"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// This one-off sort only passes the panel; the permanent variant further down hands
			// TableOperations.permanentSort an explicit CategorySortStyle instead.
			TableOperations.sortByAbbreviation(panel);
		}
	}
	
	public static class SortByNameAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public SortByNameAction(CategoryPanel panel)
		{
			super(panel);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("SortierenNachName"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			TableOperations.sortByName(panel);
		}
	}
	
	public static class SortByFrequencyAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public SortByFrequencyAction(CategoryPanel panel)
		{
			super(panel);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("SortierenNachHaeufigkeit"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			TableOperations.sortByFrequency(panel);
		}
	}
	
	public static class SortByFirstUseAction extends ActionBase<CategoryPanel>
	{
		private CategoryPanel panel;
		

		public SortByFirstUseAction(CategoryPanel panel)
		{
			super(panel);
			this.panel = panel;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("SortierenNachErstemEinsatz"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			TableOperations.sortByFirstUse(panel);
		}
	}
	
	/**
	 * This class has no panel field; it reaches the panel only through the inherited target field.
	 */
	public static class PermanentSortWithoutOrderAction extends ActionBase<CategoryPanel>
	{

		public PermanentSortWithoutOrderAction(CategoryPanel panel)
		{
			super(panel);
		}

		@Override
		protected String getLabel() {
			return Messages.getString("DauerhaftSortierenOhneReihenfolge"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The target is cast twice, once to CategoryPanel for the managed doc and model and
			// once to Component, so it must be both. The style NONE is the only argument that
			// differs from the two permanent-sort actions below.
			TableOperations.permanentSort(
				((CategoryPanel) target).getManagedDoc(), 
				((CategoryPanel) target).getModel(), 
				CategorySortStyle.NONE,
				(Component) target);
		}
	}
	
	public static class PermanentSortByAbbreviationAction extends ActionBase<CategoryPanel>
	{

		public PermanentSortByAbbreviationAction(CategoryPanel panel)
		{
			super(panel);
		}

		@Override
		protected String getLabel() {
			return Messages.getString("DauerhaftSortierenNachKuerzel"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// This call is the same as the one in PermanentSortWithoutOrderAction except for the
			// style, which here is BY_PREFIX.
			TableOperations.permanentSort(
				((CategoryPanel) target).getManagedDoc(), 
				((CategoryPanel) target).getModel(), 
				CategorySortStyle.BY_PREFIX,
				(Component) target);
		}
	}
	
	public static class PermanentSortByNameAction extends ActionBase<CategoryPanel>
	{

		public PermanentSortByNameAction(CategoryPanel panel)
		{
			super(panel);
		}

		@Override
		protected String getLabel() {
			return Messages.getString("DauerhaftSortierenNachName"); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// This call is the same as the other permanent sorts except for the style, which here
			// is BY_NAME.
			TableOperations.permanentSort(
				((CategoryPanel) target).getManagedDoc(), 
				((CategoryPanel) target).getModel(), 
				CategorySortStyle.BY_NAME,
				(Component) target);
		}
	}
}
