/*
 * Edits the call-sheet time lists for each category column. A combo box picks a writable category
 * column, the inherited times panel edits that column's own time entries, and two check boxes
 * switch whether the column's times table and its images are printed. The inner model reads the
 * combo selection on every call, so changing the combo and calling refresh is enough to retarget
 * the panel. Check box changes go through CallSheetPrefsCtrl against the owning panel's print
 * prefs. The resulting document change comes back through the listener and refresh, which rebuilds
 * the combo and re-derives the box states under the updating guard.
 */
package com.telmelia.gui.print.callsheet.times;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.layout.CallSheetPrefsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.callsheet.CallSheetTimesMarker;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.gui.print.callsheet.CallSheetPnl;
import com.google.common.collect.Iterables;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/** Der Dialog Zeiten im Druckmenu. */
public class CallSheetTimesDialog extends TimesListDialog
{
	public JComboBox categoryCombo;
	public JCheckBox printTimesCheck;
	public JCheckBox printImagesCheck;
	
	/**
	 * Set while refresh repopulates the combo and the boxes, so the action events those changes
	 * fire neither re-enter refresh nor write prefs back.
	 */
	private boolean updating = false;
	
	/**
	 * Assigned in initComponents, which runs inside the super constructor. It has no initializer,
	 * so the value survives the field initialization that follows super(); giving it one would
	 * reset it to null.
	 */
	private CallSheetPnl sheetPanel;
	
	/**
	 * Never overwriting: the panel edits the selected category's timeEntries directly, and
	 * getPrefs hands over the same column for rights checks and control calls.
	 */
	class CallSheetTimesModel implements TimesModel {
		@Override
		public ManagedDoc<FuzDocument> getDoc() {
			return doc;
		}
		@Override
		public TimesList getTimes() {
			return selectedCategory().timeEntries;
		}
		@Override
		public boolean isOverwriting() {
			return false;
		}
		@Override
		public TimesList getOverwritingTimes() {
			return null;
		}
		@Override
		public CallSheetTimesMarker getPrefs() {
			return selectedCategory();
		}
	}
	
	public CallSheetTimesDialog(CallSheetPnl owner, ManagedDoc<FuzDocument> mdoc) {
		// Passes no model, because the base constructor calls initComponents, which installs
		// CallSheetTimesModel before the panel that needs it is built.
		super(owner, mdoc, null);
	}
	
	@Override
	protected void initComponents() {
		if (owner instanceof CallSheetPnl)
			sheetPanel = (CallSheetPnl) owner;
		// Must come before super.initComponents, because the base class builds the times panel
		// from this model.
		this.model = new CallSheetTimesModel();
		
		printTimesCheck = new JCheckBox(Translator.translate("ZeitplanDrucken"));
		printImagesCheck = new JCheckBox(Translator.translate("BilderAngeben"));
		
		super.initComponents();
		
		timesPanel.explanationLabel.setText(Translator.translate("ZeitplaeneErklaerung")); // force new text
		
		categoryCombo = new JComboBox();
		// The prototype string fixes the combo's width instead of measuring the column names.
		categoryCombo.setPrototypeDisplayValue("laksjdf qweoi jlasdkiowefqjl asd");
		// Rows 5 to 7 place the combo and boxes above the times panel, which the base class puts
		// at row 10.
		GridBagHelper.addComponent(this, layout, categoryCombo, 0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(15, 15, 0, 15), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, printTimesCheck, 0, 6, 3, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(15, 15, 0, 15), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, printImagesCheck, 0, 7, 3, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(15, 15, 0, 15), GridBagConstraints.WEST);
		
		this.setTitle(Translator.translate("Zeiten"));
	}
	
	@Override
	protected void addListeners() {
		super.addListeners();
		
		doc.addDocChangeListener(new DocChangeListener() {
			@Override public void docChanged(DocChangeEvent change) {
				// Besides the panel's own reload, this rebuilds the combo from the current columns
				// and rights and re-reads the boxes from the owner's print prefs.
				if (isShowing())
					refresh();
			}
		});
		
		categoryCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updating) return;
				// Selecting another column only retargets the model; refresh then reloads the
				// table and the boxes for it.
				refresh();
			}
		});
		
		printTimesCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updating) return;
				CategoryColumn catcol = selectedCategory();
				// Nothing is written without a selected column. The document change that follows
				// refreshes the boxes, which enables or disables the images box.
				if (catcol != null)
					CallSheetPrefsCtrl.setTimesTable(doc, sheetPanel.getPrintPrefs(), catcol, printTimesCheck.isSelected(), CallSheetTimesDialog.this);
			}
		});
		
		printImagesCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updating) return;
				CategoryColumn catcol = selectedCategory();
				if (catcol != null)
					CallSheetPrefsCtrl.setPrintSheetsInTimeTable(doc, sheetPanel.getPrintPrefs(), catcol, printImagesCheck.isSelected(), CallSheetTimesDialog.this);
			}
		});
	}
	
	@Override
	protected void refresh() {
		// Taken before the combo is emptied, so the same column can be reselected after the
		// rebuild.
		CategoryColumn selCC = selectedCategory();
		super.refresh();
		updating = true;
		categoryCombo.removeAllItems();
		// Only category columns the user may write are offered, and the document's set column is
		// skipped.
		for (CategoryColumn cc : RightsCtrl.filterWritableItemsOf(Iterables.filter(doc.getDocument().content.prefs.columnPrefs.columns, CategoryColumn.class), doc)) {
			if (cc == doc.getDocument().content.prefs.columnPrefs.setCol) continue;
			categoryCombo.addItem(cc);
		}
		categoryCombo.setSelectedItem(selCC);
		// When the previous column is no longer offered, the first one is chosen. With nothing
		// offered, the selection stays empty.
		if (categoryCombo.getSelectedIndex() == -1 && categoryCombo.getItemCount() > 0)
			categoryCombo.setSelectedIndex(0);
		
		try {
			updating = true;
			// The boxes follow the offered choice only, so the set column is never set here.
			selCC = (CategoryColumn) categoryCombo.getSelectedItem();
			printTimesCheck.setSelected(selCC != null && sheetPanel.getPrintPrefs().timesTables.contains(selCC));
			// Images count only while the times table is printed, so a column listed only in
			// printSheetsInTimeTables shows unchecked.
			printImagesCheck.setSelected(selCC != null && sheetPanel.getPrintPrefs().timesTables.contains(selCC) && sheetPanel.getPrintPrefs().printSheetsInTimeTables.contains(selCC));
			printImagesCheck.setEnabled(selCC != null && sheetPanel.getPrintPrefs().timesTables.contains(selCC));
		} finally {
			updating = false;
		}
		// The times box is usable only when some column is selected.
		printTimesCheck.setEnabled(selCC != null);
	}
	
	private CategoryColumn selectedCategory() {
		// While the base class builds the panel the combo does not exist yet, and an empty combo
		// has no selection. In both cases the first writable category column is used, and this
		// fallback does not skip the set column.
		if (categoryCombo == null || categoryCombo.getSelectedItem() == null) {
			Iterable<CategoryColumn> it = RightsCtrl.filterWritableItemsOf(Iterables.filter(doc.getDocument().content.prefs.columnPrefs.columns, CategoryColumn.class), doc);
			for (CategoryColumn cc : it)
				return cc;
		}
		return (CategoryColumn) categoryCombo.getSelectedItem();
	}
	
}
