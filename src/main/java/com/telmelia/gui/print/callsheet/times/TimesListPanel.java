/*
 * Shows and edits one time list as a two-column table of entry name and time offset, with buttons
 * to add, delete and reorder entries. All reads go through the TimesModel on each call, and every
 * edit goes through CallSheetPrefsCtrl rather than changing the list here. The resulting document
 * change calls docChanged, which reloads the table. In overwriting mode the base list supplies the
 * rows, while a second list holds overrides matched by name. In that mode names are locked, the
 * structural buttons are hidden, and a popup of quarter-hour offsets sets, overrides or resets
 * each time.
 */
package com.telmelia.gui.print.callsheet.times;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.CountableFormat;
import com.telmelia.controller.layout.CallSheetPrefsCtrl;
import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.google.common.collect.Lists;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.menu.FolderMenu;
import com.selrenix.xtable.model.AbstractXTableModel;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.options.DefaultTableOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

public class TimesListPanel extends JPanel implements DocChangeListener {
	
	private TimesModel model;
	
	public JLabel explanationLabel;
	private XTable table;
	private AbstractXTableModel tableModel;
	private JButton newButton = new JButton();
	private JButton deleteButton = new JButton();
	private JButton upButton = new JButton();
	private JButton downButton = new JButton();
	
	/**
	 * Identity sentinel: passed as a cell value it means drop the override, and setValueAt
	 * recognizes it by reference. Its toString only supplies the menu label.
	 */
	private Object copyLabel = new Object() {
		@Override
		public String toString() {
			return Translator.translate("VonKategorieUebernehmen");
		}
	};
	
	public TimesListPanel(TimesModel model) {
		this.model = model;
		initComponents();
		addListeners();
		setButtonLabels();
	}
	
	private void initComponents() {
		this.setLayout(new GridBagLayout());
		
		table = new XTable() {
			@Override public void cellClicked(int row, int col, Point mouse) {
				// Column 0 keeps the default handling for editing the name. Time cells instead
				// open the offset popup just below the clicked cell, and only when editable.
				if (col == 0) {
					super.cellClicked(row, col, mouse);
				} else if (tableModel.isViewCellEditable(row, col)){
					JPopupMenu pm = buildPopupMenu(row);
					Rectangle cellRect = table.getCellBounds(row, col);
					pm.show(table, cellRect.x, (int)cellRect.getBounds().getMaxY());
				}
			}
		};
		tableModel = new AbstractXTableModel(table) {
			
			@Override public int getRowHeight(int rowIndex) { return 25; }
			
			@Override
			public int getRowCount() {
				// Rows always come from the base list, also in overwriting mode, so overrides
				// never add rows.
				return model.getTimes().entries.size();
			}
			
			@Override
			public int getColumnCount() {
				return 2;
			}
			
			@Override public int getColumnWidth(int columnIndex) { return 220; }
			
			public List<Integer> getTextEditableColumns() {
				return Lists.newArrayList(0);
			}
			
			public Object getValueAt(int modelRow, int modelColumn) {
				final TimesEntry entry = model.getTimes().entries.get(modelRow);
				if (modelColumn == 0) return entry.getDisplayName();
				// Outside overwriting mode the cell shows the entry's own time.
				if (!model.isOverwriting()) return formatTime(entry.time);
				
				// am Drehtag
				
				TimesList overwritingTL = model.getOverwritingTimes();
				
				// gibt es diesen Eintrag auf dem Drehtag?
				for (TimesEntry e : overwritingTL.entries)
					if (e.getDisplayName().equals(entry.getDisplayName()))
						return formatTime(e.time);
				
				// No override carries this name, so the base time is shown behind the copy label;
				// a base of 30 reads as that label followed by the formatted 30 in parentheses.
				return Translator.translate("VonKategorieUebernehmen") + " (" + formatTime(entry.time) + ")";
			}
			
			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				// Out-of-range rows are ignored before any list access.
				if (rowIndex < 0 || rowIndex >= model.getTimes().entries.size())
					return;
				
				if (columnIndex == 0) {
					if (aValue instanceof String) {
						String newName = (String) aValue;
						
						// Renames reach only the base list, so in overwriting mode a typed name is
						// dropped, in line with the locked name column.
						if (!model.isOverwriting())
							CallSheetPrefsCtrl.renameTimesEntry(model.getDoc(), model.getPrefs(), model.getTimes(), rowIndex, newName, TimesListPanel.this);
					}
				} else if (aValue instanceof Integer) {
					int newTime = (Integer) aValue;
					String entryName = model.getTimes().entries.get(rowIndex).getDisplayName();
					
					if (model.isOverwriting()) {
						
						// gibt es diesen Eintrag auf dem Drehtag?
						boolean alreadyOverwriting = false;
						
						for (TimesEntry e : model.getOverwritingTimes().entries)
							if (e.getDisplayName().equals(entryName)) {
								alreadyOverwriting = true;
								break;
							}
						
						// An existing override gets its time changed. Otherwise a new override
						// with the base entry's name is inserted at index 0, which works because
						// overrides are found by name, not position.
						if (alreadyOverwriting)
							CallSheetPrefsCtrl.setTimesEntryTime(model.getDoc(), model.getPrefs(), model.getOverwritingTimes(), entryName, newTime, TimesListPanel.this);
						else
							CallSheetPrefsCtrl.insertTimesEntry(model.getDoc(), model.getPrefs(), model.getOverwritingTimes(), 0, new TimesEntry(entryName, null, newTime), TimesListPanel.this);
					} else
						CallSheetPrefsCtrl.setTimesEntryTime(model.getDoc(), model.getPrefs(), model.getTimes(), entryName, newTime, TimesListPanel.this);
				
				} else if (aValue == copyLabel && model.isOverwriting()) {
					// Removing the override by name makes the row fall back to the base time.
					CallSheetPrefsCtrl.removeTimesEntry(model.getDoc(), model.getPrefs(), model.getOverwritingTimes(), model.getTimes().entries.get(rowIndex).getDisplayName(), TimesListPanel.this);
				}
			}
			
			@Override public boolean isCellEditable(int modelRow, int modelCol) { return true; }
			@Override public boolean isRowSelectable(int index) { return true; }
			
			@Override public boolean isViewCellEditable(int viewRow, int viewCol) {
				// Without write rights on the prefs nothing is editable, which also suppresses the
				// popup in cellClicked.
				if (!RightsCtrl.isItemWritableIn(model.getDoc(), model.getPrefs())) return false;
				if (model.isOverwriting()) return viewCol != 0;
				else return true;
			}
		};
		table.init(tableModel, new DefaultTableOptions());
		
		explanationLabel = new JLabel(Translator.translate("ArbeitszeitenErklaerung"));
		
		GridBagHelper.addComponent(this, table, 0, 10, 1, 4, 1.0, 1.0, GridBagConstraints.BOTH,    new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, table.getVerticalScrollBar(), 1, 10, 1, 4, 0.0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 15), GridBagConstraints.WEST);
		
		GridBagHelper.addComponent(this, newButton, 2, 10, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, deleteButton, 2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, upButton, 2, 12, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this,downButton,2, 13, 1, 1, 0.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
	}
	
	private void addListeners() {
		
		model.getDoc().addDocChangeListener(this);
		
		newButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				if (model.isOverwriting()) return;
				// Inserts below the selection: with row 2 of 5 selected the entry goes to 3. With
				// no selection, -1 becomes 0 and the entry goes to the top, and an index past the
				// end is clamped to append.
				int selIndex = table.getSelectionModel().getSelectedIndex() + 1;
				if (selIndex < 0 || selIndex > model.getTimes().entries.size())
					selIndex = model.getTimes().entries.size();
				final int finalselindex = selIndex;
				CallSheetPrefsCtrl.insertTimesEntry(model.getDoc(), model.getPrefs(), model.getTimes(), selIndex, new TimesEntry(Translator.translate("NeuesZeitElement"), null, 0), TimesListPanel.this);
				SwingUtilities.invokeLater(new Runnable() { // muss nach GUI-Update ausgeführt werden
					@Override
					public void run() {
						table.rowSelector.setSelectedIndex(finalselindex);
					}
				});
			}
		});
		
		deleteButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				if (model.isOverwriting()) return;
				int selIndex = table.getSelectionModel().getSelectedIndex();
				if (selIndex < 0 || selIndex >= model.getTimes().entries.size())
					return;
				// Removal is by display name, so with duplicate names the control decides which
				// entry goes.
				CallSheetPrefsCtrl.removeTimesEntry(model.getDoc(), model.getPrefs(), model.getTimes(), model.getTimes().entries.get(selIndex).getDisplayName(), TimesListPanel.this);
			}
		});
		
		upButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				if (model.isOverwriting()) return;
				final int selIndex = table.getSelectionModel().getSelectedIndex();
				// The first row cannot move up. The deferred call then selects the row at its new
				// position after the reload.
				if (selIndex <= 0 || selIndex >= model.getTimes().entries.size())
					return;
				CallSheetPrefsCtrl.moveTimesEntry(model.getDoc(), model.getPrefs(), model.getTimes(), model.getTimes().entries.get(selIndex).getDisplayName(), -1, TimesListPanel.this);
				SwingUtilities.invokeLater(new Runnable() { // muss nach GUI-Update ausgeführt werden
					@Override
					public void run() {
						table.rowSelector.setSelectedIndex(selIndex - 1);
					}
				});
			}
		});
		
		downButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				if (model.isOverwriting()) return;
				final int selIndex = table.getSelectionModel().getSelectedIndex();
				// The last row cannot move down, hence the bound of size - 1.
				if (selIndex < 0 || selIndex >= model.getTimes().entries.size() - 1)
					return;
				CallSheetPrefsCtrl.moveTimesEntry(model.getDoc(), model.getPrefs(), model.getTimes(), model.getTimes().entries.get(selIndex).getDisplayName(), +1, TimesListPanel.this);
				SwingUtilities.invokeLater(new Runnable() { // muss nach GUI-Update ausgeführt werden
					@Override
					public void run() {
						table.rowSelector.setSelectedIndex(selIndex + 1);
					}
				});
			}
		});
	}
	
	/**
	 * Changes arriving while the panel is not showing are skipped, and the next refresh reads the
	 * model anew.
	 */
	@Override public void docChanged(DocChangeEvent change) { if (isShowing()) refresh(); }
	
	public void refresh() {
		
		// Structural edits are hidden in overwriting mode, where the rows mirror the base list.
		newButton.setVisible(!model.isOverwriting());
		deleteButton.setVisible(!model.isOverwriting());
		upButton.setVisible(!model.isOverwriting());
		downButton.setVisible(!model.isOverwriting());
		
		// Without write rights the buttons and table stay visible but disabled.
		boolean editable = RightsCtrl.isItemWritableIn(model.getDoc(), model.getPrefs());
		newButton.setEnabled(editable);
		deleteButton.setEnabled(editable);
		upButton.setEnabled(editable);
		downButton.setEnabled(editable);
		table.setEnabled(editable);
		
		table.reload();
	}
	
	public void setButtonLabels() {
		newButton.setText(Translator.translate("Neu"));
		deleteButton.setText(Translator.translate("Loeschen"));
		
		upButton.setText("\u25B2");
		downButton.setText("\u25BC");
	}
	
	protected JPopupMenu buildPopupMenu(final int selectedEntry) {
		JPopupMenu pm = new JPopupMenu();
		// An out-of-range row gets an empty menu.
		if (selectedEntry < 0 || selectedEntry >= model.getTimes().entries.size()) return pm;
		
		if (model.isOverwriting()) {
			JRadioButtonMenuItem mi = new JRadioButtonMenuItem(new AbstractAction(copyLabel.toString()) {
				@Override public void actionPerformed(ActionEvent e) {
					table.getTableModel().setValueAt(copyLabel, selectedEntry, 1);
				}
			});
			String name = model.getTimes().entries.get(selectedEntry).getDisplayName();
			// The copy item is marked when no override exists for this entry's name.
			if (!model.getOverwritingTimes().hasEntry(name))
				mi.setSelected(true);
			pm.add(mi);
		}
		
		JMenu lastMenu = null;
		// Offers -480 to 465 minutes in steps of 15, which is 64 items. Each whole hour (minute %
		// 60 == 0, including negatives such as -480) starts a submenu holding that hour and the
		// next three quarters, giving 16 submenus. The first value is a whole hour, so lastMenu is
		// set before first use.
		for (int i = -8 * 60; i < 8 * 60; i += 15) {
			final int minute = i;
			if (minute % 60 == 0) {
				lastMenu = new FolderMenu(formatTime(minute));
				pm.add(lastMenu);
			}
			
			JRadioButtonMenuItem mi = new JRadioButtonMenuItem(new AbstractAction(formatTime(minute)) {
				@Override public void actionPerformed(ActionEvent e) {
					table.getTableModel().setValueAt(minute, selectedEntry, 1);
				}
			});
			String name = model.getTimes().entries.get(selectedEntry).getDisplayName();
			// Marks the item equal to the base time unless an override exists; with an override,
			// no time item is marked.
			if (model.getTimes().entries.get(selectedEntry).time == minute && !(model.isOverwriting() && model.getOverwritingTimes().hasEntry(name)))
				mi.setSelected(true);
			lastMenu.add(mi);
		}
		
		return pm;
	}
	
	private String formatTime(int time) {
		// Formats the magnitude as hours and minutes and picks the message by sign. For example,
		// -90 formats 90 with _XMinutenVorDrehbeginn, while 0 and positive values use
		// _XMinutenNachDrehbeginn.
		String timeFormat = CountableFormat.formatCountable(Math.abs(time), CountableType.HOURS_AND_MINUTES);
		if (time < 0)
			return Translator.format("_XMinutenVorDrehbeginn", timeFormat);
		else return Translator.format("_XMinutenNachDrehbeginn", timeFormat);
	}
}
