/*
 * Paints the cells of the rights table. Model row 0 is handed to a separate plain
 * DefaultCellRenderer. The other rows use this renderer, with zero insets and borders, plus a
 * grid-colored line on the right edge of each column from 1 on. paintContent picks what to draw by
 * the row object's type: names for items and rights, a bold title or a shared button image for
 * title rows, and plain text for strings.
 */
package com.telmelia.gui.rightstable;

import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.gui.inspector.InspectorPanel;
import com.telmelia.rights.AccessControlledItem;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.buttons.ForAllButton;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class RightsRenderer extends DefaultCellRenderer {
	DefaultCellRenderer headerRenderer = new DefaultCellRenderer();
	/**
	 * One button reused purely as a painting stamp for title row cells; it is never added to a
	 * container.
	 */
	ForAllButton allButton = new ForAllButton();

	public RightsRenderer() {
		super();
		setHorizontalInset(0);
		setVerticalInset(0);
		setDrawBorders(true);

		allButton.putClientProperty("JComponent.sizeVariant", "small");
		allButton.setText(Translator.translate("FuerAlle"));
		allButton.setVisible(true);
		// With no container to lay the button out, its size is set here, and paintContent centers
		// it using this width and height.
		allButton.setSize(allButton.getPreferredSize());

	}

	@Override
	public void render(XTable table, Graphics g, Object value, int modelRow, int modelCol,
		int width, int height, boolean isSelected, boolean hasFocus) {
		super.render(table, g, value, modelRow, modelCol, width, height, isSelected, hasFocus);
	}

	@Override
	public void paintCell(XTable table, Graphics2D g, Object value, int modelRow, int modelCol,
		int width, int height, boolean isSelected, boolean hasFocus) {
		if (modelRow == 0) {
			headerRenderer.paintCell(table, g, value, modelRow, modelCol, width, height);
		} else {
			super.paintCell(table, g, value, modelRow, modelCol, width, height, isSelected, hasFocus);

			if (modelCol >= 1) {
				g.setColor(getGridColor());
				// x = width - 1 is the cell's last pixel column, so a cell 100 pixels wide gets
				// its line at x 99, from top to bottom.
				g.drawLine(width - 1, 0, width - 1, height);
			}
		}
	}

	@Override
	protected void paintContent(XTable table, Graphics2D g, Object value, int modelRow,
		int modelCol, int width, int height, boolean isSelected, boolean hasFocus,
		int hAlign, int vAlign) {

		if (modelRow == 0) {
			headerRenderer.paintContent(table, g, value, modelRow, modelCol, width, height);
		} else if (value instanceof AccessControlledItem &&
			((AccessControlledItem) value).isGeneralItem()) {

			super.paintText(table, g, ((AccessControlledItem)value).getName2(), modelRow, modelCol, width, height, isSelected, hasFocus, hAlign, vAlign);
		} else if (value instanceof DocumentRights) {
			DocumentRights protItem = (DocumentRights) value;
			String s = protItem.getName2();
			if (!protItem.isGeneralItem()) {
				setTextFont(InspectorPanel.defaultFont);
			}
			else {
				setTextFont(InspectorPanel.defaultFont.deriveFont(Font.BOLD));
			}
			// Category text columns get a branch mark in front of the name, which indents them
			// under the row above.
			if (protItem instanceof CategoryTextColumn)
				s = " └ " + s;
			super.paintText(table, g, s, modelRow, modelCol, width, height, isSelected, hasFocus,
				hAlign, vAlign);
		} else if (value instanceof TitleRow) {
			if (modelCol == 0) {
				setTextFont(InspectorPanel.boldFont);
				super.paintText(table, g, ((TitleRow) value).getTitle(), modelRow, modelCol, width, height, isSelected, hasFocus,
					hAlign, vAlign);
			} else {
				// the "for all" button is only painted centered at the bottom of the cell
				g.translate((width - allButton.getWidth()) / 2, height - allButton.getHeight());
				allButton.paint(g);
				// Undoing the shift restores the origin, so later painting on the same Graphics is
				// not displaced.
				g.translate(-((width - allButton.getWidth()) / 2), -(height - allButton.getHeight()));
			}

		} else if (value instanceof String) {
			// Plain strings are aligned with 0, 0 instead of the hAlign and vAlign that were
			// passed in.
			super.paintText(table, g, (String) value, modelRow, modelCol, width, height, isSelected, hasFocus,
				0, 0);
		}

	}
}
