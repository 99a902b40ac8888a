/*
 * Paints shooting-day labels into calendar timeline cells. paintCell acts only on cells of type 1,
 * and only when the document's unit preferences count shooting days together. It then walks the
 * document's cached strips and keeps the VirtualDayBreak strips flagged as shooting days whose UTC
 * midnight lies in the visible range widened by one day. For each one it draws a translated label
 * placed from that date's x position.
 */
package com.telmelia.gui.cb.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.actions.BoardUtils;
import com.telmelia.gui.calendar.CalendarCellRenderer;
import com.google.common.collect.Iterables;
import com.selrenix.view.timeline.TimelineView;
import com.selrenix.rest.gui.timeline.Margins;
import com.selrenix.rest.gui.timeline.TimelineGraphics;
import com.selrenix.rest.gui.timeline.style.TimelineStyles;
import com.selrenix.rest.i18n.Translations;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.color.ColorPalette;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class ShootingDayRenderer extends CalendarCellRenderer {

	private final static Font shootingDayFont = TimelineStyles.shootingDayFont;

	public ShootingDayRenderer(Margins margins, ManagedDoc<FuzDocument> managedDoc) {
		super(margins, managedDoc);
	}

	@Override
	public void paintCell(TimelineView timelineView, Graphics2D graphics2D, Object value, int index, int type, int xPosition, int yPosition, boolean isFirst, boolean isOdd) {

		// The double cast compiles for any view, but it throws ClassCastException at runtime if
		// the view is not a Margins.
		Margins timeline = (Margins) (Object) timelineView;
		TimelineGraphics timelineGraphics = timeline.getGraphics();

		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		timelineGraphics.setIndex(index);

		if (type == 1) {
			// The timeline must also be a CalendarTimeline here, because that is where the managed
			// document comes from.
			FuzDocument doc = (FuzDocument) ((CalendarTimeline) timeline).getManagedDoc().getDoc();

			if (doc.content.prefs.unitPrefs.shouldCountShootingDaysTogether()) {

				graphics2D.setFont(shootingDayFont);
				graphics2D.setColor(ColorPalette.shootingDayColor(200));
				// Metrics are read after setFont, so the string widths below are measured in
				// shootingDayFont.
				FontMetrics fontMetrics = graphics2D.getFontMetrics();

				long startDay = timeline.getStart();
				long endDay = timeline.getEnd();

				// A shooting day is a day break, marked as 'isShootingDay'!
				// Filter the strips to only include "VirtualDayBreak"s.

				// draw if 1: is a shooting day, 2: in time interval

				for (VirtualDayBreak virtualDayBreak : Iterables.filter(BoardUtils.getStrips(doc).cachedStrips,
				                                                        VirtualDayBreak.class)) {

					// filter if not a shooting day
					if (!virtualDayBreak.cachedIsShootingDay) {
						continue;
					}

					// filter if not in time interval (widened by one day, 86400000 ms, on each side)
					long cachedDateMidnight = virtualDayBreak.getCachedDateMidnightUTC();

					// With start at midnight of day D, a break at D−1 (start − 86400000) is still
					// drawn, and one at D−2 is skipped.
					if (cachedDateMidnight < startDay - 86400000L) {
						continue;
					}

					if (cachedDateMidnight > endDay + 86400000L) {
						// This return ends paintCell itself, so no strip after the first one past
						// the widened end is visited.
						return;
					}

					String name = Translations.getFormattedString("_XDT", virtualDayBreak.cachedShootingDayNr);
					// xStart is xCenter minus half the label width plus 12 column widths; with
					// width 40 and column width 5 it is xCenter − 20 + 60.
					double xCenter = timeline.toX(virtualDayBreak.getCachedDateMidnightUTC());
					// center the text
					int xStart = (int) (xCenter - (int) Math.round(fontMetrics.stringWidth(name) / 2D) + timeline.getColumnWidth() * 12.0);

					// Baseline minus ascent is yPosition minus font height, so the label's line
					// box sits just above yPosition.
					graphics2D.drawString(name, xStart, yPosition - fontMetrics.getHeight() + fontMetrics.getAscent());
				}

			}
		}

	}
}
