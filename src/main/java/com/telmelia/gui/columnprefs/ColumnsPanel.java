/*
 * Shows a document's column preferences as a fixed-width column table beside a settings panel,
 * with buttons to add a category or note column and to delete the selected one. The panel listens
 * for changes on the managed document and, while it is on screen, rebuilds the table, the
 * selection and the button states through refresh. Selection changes on the table's
 * columnSelection call updateButtonStates, which combines the edition, edit rights and the
 * selected columns' flags to enable the buttons. Creating and deleting columns goes through
 * ColumnActions, which receives the document and this panel or its table.
 */
package com.telmelia.gui.columnprefs;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.maintable2.ColumnDragHandler;
import com.telmelia.gui.maintable2.ColumnTable;
import com.telmelia.gui.maintable2.ColumnTableModel;
import com.telmelia.gui.maintable2.MainTableCellRenderer;
import com.telmelia.licensing.LicenseState;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColumnsPanel extends JPanel implements Refreshable, DataView,
		DocChangeListener {

	/**
	 * The managed document whose column preferences are shown; addListeners also registers this
	 * panel with it for change events.
	 */
	private ManagedDoc<FuzDocument>						document;
	private GridBagLayout	layout	= new GridBagLayout();
	/**
	 * Public because NewColumnDialog reads its columnSelection to choose where a new column goes.
	 */
	public ColumnTable			columnTable;
	ColumnSettingsPanel		sidePanel;
	private JButton			newCategoryButton;
	private JButton			newNoteButton;
	private JButton			deleteButton;
	/**
	 * Set to true for the duration of refresh and reset in a finally block, so it is false again
	 * even when the table refresh throws.
	 */
	private boolean			suppressEvents;
	private JPanel							buttonPanel;

	public ColumnsPanel(ManagedDoc<FuzDocument> mdoc) {
		document = mdoc;
		
		// The components must exist before addListeners attaches to the buttons and the table's
		// selection, and before updateTexts labels the buttons.
		initComponents();
		addListeners();
		updateTexts();
		
	}
	
	private void initComponents(){
		setLayout(layout);
		
		// Minimum and maximum width are pinned to the preferred width, so GridBagLayout neither
		// stretches nor squeezes the table horizontally; only its height follows the panel.
		columnTable = new ColumnTable(document){
			@Override
			public Dimension getMinimumSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}
			@Override
			public Dimension getMaximumSize() {
				return new Dimension(super.getPreferredSize().width, super.getMaximumSize().height);
			}
		};
		columnTable.setModelAndRenderer((AbstractXTableModel)new ColumnTableModel(columnTable),
				new MainTableCellRenderer(columnTable));
		columnTable.setDragHandler(new ColumnDragHandler(columnTable));
		
		sidePanel = new ColumnSettingsPanel(this);
		sidePanel.setOpaque(false);
		
		newCategoryButton = new JButton();
		newNoteButton = new JButton();
		deleteButton = new JButton();
		
		GridBagHelper.addComponent(this, layout, columnTable , 0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);
		// The table's vertical scroll bar gets its own grid cell in column 1, directly right of
		// the table, with the same vertical fill and weight.
		GridBagHelper.addComponent(this, layout, columnTable.getVerticalScrollBar() , 1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 15, 15), GridBagConstraints.NORTHWEST);
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		buttonPanel.setOpaque(false);
		buttonPanel.add(newCategoryButton);
		buttonPanel.add(newNoteButton);
		buttonPanel.add(deleteButton);
		// The buttons sit in a row beneath the table, spanning all three grid columns and packed
		// left with no gaps.
		GridBagHelper.addComponent(this, layout, buttonPanel , 0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 15, 15), GridBagConstraints.NORTHWEST);

		// Column 2 is the only one with weightx 1.0, so all extra width goes to the settings panel
		// while the table and scroll bar keep their widths.
		GridBagHelper.addComponent(this, layout, sidePanel, 2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
	}

	private void addListeners() {
		document.addDocChangeListener(this);
		newCategoryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ColumnActions.showCategoryColumnDialog(ColumnsPanel.this, document);
			}
		});
		newNoteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ColumnActions.showNotesColumnDialog(columnTable, document);
			}
		});
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				List<MainTableColumn> selectedColumns = new ArrayList<MainTableColumn>();
				// Only the row from getSelectedIndex is offered for deletion, even when more rows
				// are selected.
				int selindex = columnTable.columnSelection.getSelectedIndex();
				if (selindex >= 0) {
					if (columnTable.getModel().getColumn(selindex)!=null){
						MainTableColumn col = columnTable.getModel().getColumn(
								selindex);
						selectedColumns.add(col);
						if (!selectedColumns.isEmpty()) {
							String[] options = new String[] {
									Translator.translate("Abbrechen"),
									Translator.translate("Loeschen") };
							
							String question;
							// For category columns the question also carries the number of objects
							// in the category, e.g. a category holding 12 objects puts 12 into the
							// second placeholder.
							if (col instanceof CategoryColumn) {
								question = MessageFormat
										.format(Translator
												.translate("_KategorieXMitXElementenWirklichLoeschenFrage"),
												col.getName(),
												((CategoryColumn) col).cat.getAllFilmObjects()
														.size());
							} else {
								question = Translator.format("_SpalteXWirklichLoeschenFrage",
										col.getName());
							}
							
							int answer = Dialogs.showOption(
									sidePanel,
									question,
									Translator.translate("SpalteLoeschen"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE, null,
									options, options[0]);
							// Answer 1 matches options[1], the delete label; cancel is options[0]
							// and the preselected default, and any other answer leaves the column
							// in place.
							if (answer == 1) {
								ColumnActions.deleteColumns(document, columnTable,
										selectedColumns);
							}
						}
					}
				}
			}
		});
		columnTable.columnSelection.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateButtonStates();
			}
		});
	}
	
	/**
	 * Returns the position just after the selected column in the document's column list, e.g. a
	 * selected column at list index 3 gives 4. With no selection, or with a selected row whose
	 * column is null or not in the list, it returns the list size, which appends at the end.
	 */
	private int findInsertIndex() {
    	int selPos = columnTable.getSelectionModel().getSelectedIndex();
    	if(selPos >= 0) {
    		MainTableColumn selColumn = columnTable.getModel().getColumn(selPos);
    		if(selColumn != null) {
	    		int indexOfSelColumn = ((FuzDocument)document.getDocument()).content.prefs.columnPrefs.columns.indexOf(selColumn);
	    		if(indexOfSelColumn >= 0) {
					return indexOfSelColumn + 1;
	    		}
    		}
    	}
    	//if no valid selection, add column at end
    	return ((FuzDocument)document.getDocument()).content.prefs.columnPrefs.columns.size();
	}
	

	@Override
	public ManagedDoc<FuzDocument> getDocument() {
		return document;
	}

	@Override
	public void refresh() {
		try {
			suppressEvents = true;
			columnTable.refresh();
			// After a rebuild with no selection the first row is selected, so updateButtonStates
			// below sees a selected column whenever row 0 holds one.
			if (columnTable.columnSelection.isSelectionEmpty()) {
				columnTable.columnSelection.setSelectedIndex(0);
			}
			columnTable.restoreViewState(columnTable.getViewState());
			updateButtonStates();
		}
		finally {
			suppressEvents = false;
		}
	}

	public void updateButtonStates(){
		// The whole button row is hidden for the standard edition; the enabling logic below still
		// runs.
		buttonPanel.setVisible(!LicenseState.getEditionOf((SerializableData) document).isStandard());
		List<MainTableColumn> selectedColumns = new ArrayList<MainTableColumn>();
		// The selected rows come back as a raw list and are cast to List<Integer>.
		for (int selindex : (List<Integer>) (List) columnTable.columnSelection.getSelectedRows()) {
			// Every selected row with a column is collected, row 0 included.
			if (selindex >= 0) {
				if (columnTable.getModel().getColumn(selindex)!=null){
					selectedColumns.add(columnTable.getModel().getColumn(selindex));
				}
			}
		}
		// The two create buttons depend only on edit rights for the document; the delete button
		// starts from the same value and can only be switched off below.
		boolean enabledState = RightsCtrl.canEditDocument(document);
		newCategoryButton.setEnabled(enabledState);
		newNoteButton.setEnabled(enabledState);
		if (selectedColumns.isEmpty()) {
			enabledState = false;
		}
		// Delete stays enabled only if every selected column is neither built in nor unwritable in
		// the document, e.g. selecting a writable custom column together with a built-in one
		// disables it.
		for (MainTableColumn col : selectedColumns) {
			if (col.builtIn) {
				enabledState = false;
				break;
			}
			else if (!RightsCtrl.isItemWritableIn(document,col)) {
				enabledState = false;
				break;
			}
		}
		deleteButton.setEnabled(enabledState);
	}

	public void updateTexts() {
		newCategoryButton.setText(Translator.translate("NeueKategorie"));
		newNoteButton.setText(Translator.translate("NeuesNotizfeld"));
		deleteButton.setText(Translator.translate("Loeschen") + "...");
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Changes that arrive while the panel is not showing are not applied, and the table stays
		// stale until refresh is called again.
		if (this.isShowing()) {
			refresh();
		}
	}

}
