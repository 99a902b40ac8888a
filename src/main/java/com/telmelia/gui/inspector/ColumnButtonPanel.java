/*
 * Shows one button for each countable column of the document; each button carries the column name
 * and the current strip's count, formatted for the column type. refreshButtons grows or rebuilds
 * the button row to match the column list, then sets each button's column, enabled state,
 * visibility and text from the StripColumnModel. It runs at construction and on every document
 * change. Clicking a button opens a menu that starts at the current count, and the chosen value is
 * written back for the model's strip through StripCounter.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.CountableFormat;
import com.telmelia.controller.StripCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.celleditors.CountableMenu;
import com.telmelia.gui.celleditors.CountableSelectionListener;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;

public class ColumnButtonPanel extends JPanel implements DataView, DocChangeListener {
	public static final Color BACKGROUND_COLOR = new Color(119, 133, 140);

	private ManagedDoc<FuzDocument> doc;

	private FuzDocument fuzDoc;

	private GridBagLayout layout;

	private StripColumnModel model;

	private FuzWindow fuzWindow;

	/**
	 * The model is queried again on every refresh, so it can follow a changing selection without
	 * this panel being rebuilt.
	 */
	public ColumnButtonPanel(FuzWindow argFuzWindow, StripColumnModel argModel) {
		fuzWindow = argFuzWindow;
		doc = fuzWindow.getManagedDoc();
		fuzDoc = doc.getDocument();
		model = argModel;
		initLayout();
		initEvents();
		refreshTexts();
	}

	private void initLayout() {
		layout = new GridBagLayout();
		setOpaque(true);
		setBackground(BACKGROUND_COLOR);
		setLayout(layout);
		refreshButtons();
	}

	private void initEvents() {
	}

	public void refreshButtons() {
		setFocusable(false);
		List<CountableColumn> countableCols = MainTablePrefs.getCountableColumns(fuzDoc);
		// When there are fewer columns than buttons, every button is removed and the loop below
		// rebuilds the whole row; equal counts keep the existing buttons.
		if (countableCols.size() < getComponentCount()) removeAll();

		// one button per countable column; clicking opens a menu to pick the value
		while (countableCols.size() > getComponentCount()) {
			TextButtonPanel button = new TextButtonPanel();
			button.setForeground(Color.white);
			button.getButton().setFont(AppFonts.getRegular13());
			button.setBackground(BACKGROUND_COLOR);
			button.getButton().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					// The column is read at click time, so a reused button acts on whatever column
					// refreshButtons assigned to it last.
					MainTableColumn col = button.getColumn().orElse(null);
					CountableColumn countcol;
					if (col instanceof CountableColumn) countcol = (CountableColumn) col;
					else countcol = null;
					if (countcol != null) {
						CountableMenu popupMenu = new CountableMenu();
						// The menu starts from the strip's current count for this column.
						popupMenu.configure(countcol.prefs, model.countOf(countcol));
						popupMenu.setListener(new CountableSelectionListener() {
							@Override
							public void onCountableSelected(int selectedValue) {
								// Writes the chosen value for the model's strip, passed as a
								// one-element list, and passes this panel along.
								StripCounter.setCountableValue(doc, Lists.newArrayList(model.getStrip()), countcol, selectedValue, ColumnButtonPanel.this);
							}
						});
						popupMenu.show(button, 0, button.getHeight());
					}
				}
			});
			// The x position is the component count before the add, so each new button lands to
			// the right of the others; with 2 buttons present, the next goes at x = 2.
			GridBagHelper.addComponent(this, layout, button, getComponentCount(), 1, 1, 1, 1., 1., GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		}
		// Buttons are matched to columns by index, so component i always shows countable column i.
		for (int i = 0; i < countableCols.size(); ++i) {
			CountableColumn col = countableCols.get(i);
			TextButtonPanel ddb = (TextButtonPanel) getComponent(i);
			ddb.setColumn(col);
			// A button is enabled only when the model allows editing and the column is writable.
			ddb.setEnabled(model.isEditable() && RightsCtrl.isItemWritable(fuzDoc, col));
			ddb.setVisible(model.isShownInComments(col));
			ddb.setButtonText(CountableFormat.formatCountable(model.countOf(col), col.prefs.columnType));
			ddb.setLabelText(col.getName());
		}
		refreshTexts();
	}

	/**
	 * Every document change refreshes all buttons, whether or not it touched this strip.
	 */
	@Override
	public void docChanged(DocChangeEvent event) {
		refreshButtons();
	}

	/**
	 * Relies on refreshButtons having created a button for each column; refreshButtons calls it
	 * last, so the labels stay upper-case.
	 */
	public void refreshTexts() {
		List<CountableColumn> countableCols = MainTablePrefs.getCountableColumns(fuzDoc);
		for (int i = 0; i < countableCols.size(); ++i) {
			CountableColumn col = countableCols.get(i);
			TextButtonPanel button = (TextButtonPanel) getComponent(i);
			button.setLabelText(col.getName().toUpperCase());
		}
	}

}
