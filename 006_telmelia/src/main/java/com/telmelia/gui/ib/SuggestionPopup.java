/*
 * Shows the entries of IconCatalog.suggestions as a grid of icons in a white popup and reports the
 * entry the user clicks to an IconChooserListener. The list model reads the catalog on each call,
 * so position i is the key from get(i) and the icon from getValue(i). setSuggestionText feeds
 * typed text into updateSelection, which selects the matching entry and repacks the popup. Entries
 * whose value is null cannot be selected or chosen.
 */
package com.telmelia.gui.ib;

import com.telmelia.IconCatalog;
import com.selrenix.rest.DataView;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.dialog.popup.PopupDialog;
import com.selrenix.tools.window.WindowStyler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

import org.apache.commons.collections4.map.LinkedMap;

public class SuggestionPopup extends PopupDialog implements DataView {

	private GridBagLayout layout = new GridBagLayout();

	private JLabel titleLabel = new JLabel();

	private boolean updating = false;

	private JList list;

	private ListModel listModel;

	private String currentText;

	private IconChooserListener listener;

	private static final int CELL_HEIGHT = 40;
	/**
	 * Number of icon cells per row, used by the list's size calculation.
	 */
	public static final int COLUMNS = 12;

	public SuggestionPopup(Component component, IconChooserListener listener) {
		super(component);
		this.listener = listener;
		this.ready = true;
		this.built = true;
		initLayout();
		initListeners();
		afterInit();
	}

	private void initLayout() {
		setLayout(layout);
		WindowStyler.install(this, true);
		listModel = new AbstractListModel() {
			
			@Override
			public int getSize() {
				return IconCatalog.suggestions.size();
			}
			
			@Override
			public Object getElementAt(int index) {
				return IconCatalog.suggestions.get(index);
			}
		};
		list = new JList(listModel) {

			@Override
			public Dimension getPreferredSize() {
				// Width is always 12 cells of 40 pixels, or 480; height rounds rows up, so 30
				// suggestions give ceil(30/12) = 3 rows, or 120 pixels.
				return new Dimension(COLUMNS*CELL_HEIGHT, (int) Math.ceil(IconCatalog.suggestions.size()*1.0f/COLUMNS)*CELL_HEIGHT);
			}

			@Override
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}
			
			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
		};
		list.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// With horizontal wrap, a row count of 0 lets the list wrap cells by its width, which the
		// overrides fix at 12 cells.
		list.setVisibleRowCount(0);
		list.setOpaque(true);
		list.setSelectionModel(new DefaultListSelectionModel() {
			@Override
			public void setSelectionInterval(int start, int end) {
				// entries without an icon cannot be selected
				if (start >= 0) {
					if (IconCatalog.suggestions.getValue(start) == null) {
						return;
					}
				}
				super.setSelectionInterval(start, end);
			}
		});
		list.setCellRenderer(new DefaultListCellRenderer() {
			
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (c instanceof JLabel && value instanceof String) {
					JLabel label = (JLabel)c;
					// Cells show only an icon, so the text is dropped.
					label.setText(null);
					Point p = list.getMousePosition();
					// A cell counts as hovered when the mouse position maps to its index, so
					// hovered and selected cells share the same look.
					if (isSelected || (p != null && list.locationToIndex(p) == index)) {
						if (IconCatalog.suggestions.get(index) != null) {
							// The hover icon comes from IconCatalog.icons, keyed by the suggestion
							// key at this position.
							label.setIcon((Icon) ((LinkedMap) IconCatalog.icons).get(IconCatalog.suggestions.get(index)));
						}
					}
					else {
						label.setIcon(((Icon)IconCatalog.suggestions.getValue(index)));
					}
					label.setHorizontalAlignment(SwingConstants.CENTER);
					label.setVerticalAlignment(SwingConstants.CENTER);
					label.setOpaque(false);
					label.setBorder(null);
				}
				return c;
			}
		});
		list.addMouseMotionListener(new MouseMotionAdapter() {
			
			@Override
			public void mouseMoved(MouseEvent e) {
				// Without this repaint the hover icon would not follow the mouse, since plain
				// mouse moves do not change the selection.
				list.repaint();
			}
		});
		list.setBackground(Color.white);
		getRootPane().setBackground(Color.white);
		getRootPane().setOpaque(true);
		setBackground(Color.white);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		LayoutUtil.addComponent(this, layout, list, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		
	}
	
	private void initListeners() {
		list.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				int index = list.locationToIndex(e.getPoint());
				// Clicks on entries with no icon value are ignored, which matches the selection
				// model's guard.
				if (index >= 0 && IconCatalog.suggestions.getValue(index) != null) {
					String suggestion = (String) IconCatalog.suggestions.get(index);
					// The popup is hidden before the listener runs.
					setVisible(false);
					listener.onSuggestionChosen(suggestion);
				}
			}
		});
	}
	
	public void setSuggestionText(String text) {
		list.setFixedCellHeight(CELL_HEIGHT);
		list.setFixedCellWidth(CELL_HEIGHT);
		// Text that differs only in case from the current text does not trigger an update.
		if (currentText == null || !currentText.equalsIgnoreCase(text)) {
			currentText = text;
			updateSelection();
		}
	}

	@Override
	public void afterInit() {
	}

	@Override
	public void updateSelection() {
		try {
			updating = true;
			list.repaint();
			if (currentText == null || currentText.trim().isEmpty()) {
				list.clearSelection();
			}
			else {
				// The lookup uses the exact text.
				list.setSelectedIndex(IconCatalog.suggestions.indexOf(currentText));
			}
		}
		finally {
			updating = false;
		}
		// Repacks the popup to the list's fixed preferred size after each update.
		pack();
	}

}
