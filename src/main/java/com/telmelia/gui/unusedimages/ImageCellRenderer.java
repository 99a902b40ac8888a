/*
 * Draws table cells with centred black text, no focus frame, and no selection highlight in the
 * last column. The renderer's background colour and font are saved before the superclass paints
 * and put back afterwards, so per-cell changes do not carry over to the next cell.
 */
package com.telmelia.gui.unusedimages;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.SwingConstants;

public class ImageCellRenderer extends DefaultCellRenderer {

	/**
	 * Der Konstruktor ändert die HorizontalAlignment
	 */
	public ImageCellRenderer() {
		super();
		setTextAlignment(SwingConstants.CENTER);
	}

	@Override
	public void paintCell(XTable table, Graphics2D g, Object argValue,
			int modelRow, int modelCol, int argWidth,
			int argHeight, boolean isSelected, boolean hasFocus) {
		// Saved because the superclass paint may change bgColor for this cell.
		Color oldBG = this.bgColor;

		// The last column always paints as unselected. With two columns, that is column 1.
		if (modelCol == table.getTableModel().getColumnCount() - 1) {
			isSelected = false; // Letzte Spalte
		}

		super.paintCell(table, g, argValue, modelRow, modelCol,
				argWidth, argHeight, isSelected, hasFocus);

		// Hintergrundfarbe wiederherstellen
		this.bgColor = oldBG;

	}

	// Ohne Fokusrahmen zeichnen
	@Override
	public void render(XTable table, Graphics g1, Object argValue,
			int modelRow, int modelCol, int argWidth,
			int argHeight, boolean isSelected, boolean hasFocus) {
		super
				.render(table, g1, argValue, modelRow, modelCol, argWidth,
						argHeight, isSelected, false);
	}

	@Override
	protected void paintText(XTable table, Graphics2D g,
			Object argValue, int modelRow, int modelCol,
			int argWidth, int argHeight, boolean isSelected, boolean hasFocus,
			int hAlign, int vAlign) {

		// Both casts require the table to be an ImageTable with an ImageTableModel.
		ImageTable ptable = (ImageTable) table;
		ImageTableModel ptablemodel = (ImageTableModel) table.getTableModel();

		// Schriftart wiederherstellen

		Font oldFont = this.cellFont;
		setTextColor(Color.black);

		// A null value is painted as an empty string.
		String s = argValue == null ? "" : argValue.toString();

		super.paintText(table, g, s, modelRow, modelCol, argWidth,
				argHeight, isSelected, hasFocus, hAlign, vAlign);

		this.cellFont = oldFont;
	}

}
