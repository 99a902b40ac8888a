/*
 * Draws the centered start or end label of a shooting period in synopsis cells, in the marker
 * foreground color, or in white when the cell is selected.
 */
package com.telmelia.gui.maintable.cellpaint.shooting;

import com.telmelia.gui.maintable.StripCell;
import com.selrenix.rest.settings.Translator;

import org.openide.awt.HtmlRenderer;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class ShootingPeriodLabelPainter {
	public static ShootingPeriodLabelPainter instance = new ShootingPeriodLabelPainter();
	
	public void paint(Graphics2D g, Object value, StripCell context) {
		// Cells in other columns show no label.
		if(!context.isSynopsis) return;
		
		Color fg;
		if(!context.isSelected)
			fg = context.document.content.prefs.moodPrefs.fgShootingPeriodMarker;
		else
			fg = Color.white;
		
		// The header strip's startMarker flag chooses between the two translated labels, each
		// framed by a symbol on both sides.
		String label = context.headerStrip.startMarker ? "\u25bd " + Translator.translate("Drehbeginn") + " \u25bd" : "\u25b3 " + Translator.translate("Drehende") +" \u25b3";
		
		FontMetrics fm = context.table.getFontMetrics(context.font);
		// x centers the measured label width; y centers the font's line box on the baseline, as in
		// TextPainter.
		HtmlRenderer.renderString(label, g, (context.width - fm.stringWidth(label))/2, (context.height - fm.getHeight()) / 2 + fm.getAscent(), context.width, context.height, context.font, fg, 1, true);
	}
}
