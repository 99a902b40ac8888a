/*
 * Shows a dialog where the user picks one category column and toggles whether the call sheet
 * prints its times table and, inside that table, its pictures. Choosing a column or editing the
 * document rebuilds the choice list and re-reads both check boxes from the call sheet's print
 * prefs, while the updating flag keeps these programmatic changes from counting as user input.
 * Ticking a box passes the change straight to ColumnPrinting for the selected column.
 */
package com.telmelia.gui.print.callsheet.worktime;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesListParent;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.print.ColumnPrinting;
import com.telmelia.gui.print.callsheet.CallSheetPnl;
import com.google.common.collect.Iterables;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class PrintDialog extends SuggestionOwner {
	
	public JComboBox columnBox;
	public JCheckBox timesTableBox;
	public JCheckBox picturesBox;
	/**
	 * True while refresh rewrites the controls, so the listeners return early instead of reacting
	 * to those changes.
	 */
	private boolean updating = false;
	//In order to access the prefs
	private CallSheetPnl callSheet;
	
	/**
	 * Backs timesModel with the dialog's current selection, so its entries and parent follow
	 * whichever column the box shows; it has no separate times list and is never new.
	 */
	class DocumentTimesAccess implements WorkTimesModel {
		@Override
		public ManagedDoc<FuzDocument> getDoc() {
			return doc;
		}

		@Override
		public TimesList getTimeEntries() {
			return getSelectedColumn().timeEntries;
		}

		@Override
		public boolean isNew() {
			return false;
		}

		@Override
		public TimesList getTimesList() {
			return null;
		}
		
		@Override
		public TimesListParent getParent() {
			return getSelectedColumn();
		}
	}
	
	public PrintDialog(CallSheetPnl callSheet, ManagedDoc<FuzDocument> doc) {
		super(callSheet, doc, null);
	}

	@Override
	protected void initComponents() {
		if(panel instanceof CallSheetPnl) {
			this.callSheet = (CallSheetPnl)panel;
		}
		// Set before the superclass setup runs, so that setup can already use the document-backed
		// model.
		this.timesModel = new DocumentTimesAccess();
		
		timesTableBox = new JCheckBox(Messages.get("ZeitplanDrucken"));
		picturesBox = new JCheckBox(Messages.get("BilderAngeben"));
		
		super.initComponents();
		infoPanel.infoLabel.setText(Messages.get("ZeitplaeneErklaerung"));
		
		columnBox = new JComboBox();
		// Fixes the box width by this sample text instead of measuring the column items.
		columnBox.setPrototypeDisplayValue("laksjdf qweoi jlasdkiowefqjl asd");
		LayoutUtil.addRow(this, label, columnBox, 0, 5, 3, 1, 1.0d, 0.0d, 0, new Insets(15, 15, 0, 15), 18);
		
		LayoutUtil.addRow(this, label, timesTableBox, 0, 6, 3, 1, 1.0d, 0.0d, 0, new Insets(15, 15, 0, 15), 18);
		LayoutUtil.addRow(this, label, picturesBox, 0, 7, 3, 1, 1.0d, 0.0d, 0, new Insets(15, 15, 0, 15), 18);

		this.setTitle(Messages.get("Zeiten"));
	}

	@Override
	protected void addListeners() {
		super.addListeners();
		doc.addChangeListener(new DocChangeListener() {
			@Override
			public void docChanged(DocChangeEvent e) {
				// Refreshes only while visible, so document edits made while the dialog is hidden
				// leave its controls alone.
				if(PrintDialog.this.isShowing()) {
					refresh();
				}
			}
		});
		
		columnBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// removeAllItems and setSelectedItem in refresh fire action events on the box;
				// without this return they would re-enter refresh.
				if(updating) return;
				refresh();
			}
		});
		timesTableBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				CategoryColumn col = getSelectedColumn();
				if(col != null) {
					// Writes the choice into the call sheet prefs, and refresh later reads
					// timesTables back to tick this box.
					ColumnPrinting.addTimesTables(doc, callSheet.getPrefs(), col, timesTableBox.isSelected(), PrintDialog.this);
				}
			}
		});
		picturesBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				CategoryColumn col = getSelectedColumn();
				if(col != null) {
					ColumnPrinting.addPictures(doc, callSheet.getPrefs(), col, picturesBox.isSelected(), PrintDialog.this);
				}
			}
		});
	}
	
	@Override
	protected void refresh() {
		// Read before the list is cleared, since clearing drops the current selection.
		CategoryColumn selected = getSelectedColumn();
		super.refresh();
		updating = true;
		columnBox.removeAllItems();
		Iterable<CategoryColumn> categoryCols = DocumentRights.restrict(Iterables.filter(doc.getDoc().content.prefs.columnPrefs.columns, CategoryColumn.class), doc);
		for(CategoryColumn col : categoryCols) {
			if(col == doc.getDoc().content.prefs.columnPrefs.setCol) {
				continue;
			}
			columnBox.addItem(col);
		}
		columnBox.setSelectedItem(selected);
		// Example: with columns S (the set column), B and C and with C chosen, the items become B
		// and C and C stays selected; if C was removed, B is selected instead.
		if(columnBox.getSelectedIndex() == -1 && columnBox.getItemCount() > 0) { 
			columnBox.setSelectedIndex(0);	
		}
		CategoryColumn col;
		try {
			updating = true;
			// The boxes follow the offered choice only, so the set column is never set here.
			col = (CategoryColumn) columnBox.getSelectedItem();
			timesTableBox.setSelected(
					col != null && 
					((CallSheetPrintPrefs)callSheet.getPrefs()).timesTables.contains(col)
			);
			// Pictures appear ticked only while the column also has a times table, and the box
			// stays disabled without one.
			picturesBox.setSelected(
					col != null && 
					((CallSheetPrintPrefs)callSheet.getPrefs()).timesTables.contains(col) &&
					((CallSheetPrintPrefs)callSheet.getPrefs()).printSheetsInTimeTables.contains(col)
			);
			picturesBox.setEnabled(col != null && 
					((CallSheetPrintPrefs)callSheet.getPrefs()).timesTables.contains(col)
			);
		}
		finally{
			updating = false;
		}
		// Disabled when the list offers no column at all.
		timesTableBox.setEnabled(col != null);
	}

	private CategoryColumn getSelectedColumn() {
		 // Falls back to the first category column the document rights allow, which may be the set
		 // column; the result is null when nothing is selected and no column is allowed.
		 if(columnBox == null || columnBox.getSelectedItem() == null) {
			 Iterator<CategoryColumn> cats = DocumentRights.restrict(Iterables.filter(doc.getDoc().content.prefs.columnPrefs.columns, CategoryColumn.class), doc).iterator();
			 if(cats.hasNext()) {
				 return cats.next(); 
			 }
		 } 
		 return columnBox == null ? null : (CategoryColumn)columnBox.getSelectedItem(); 
	}
}
