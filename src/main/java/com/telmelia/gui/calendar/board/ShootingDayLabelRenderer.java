/*
 * Paints shooting-day numbers into column 1 of a BoardCalTable when the document's unit prefs
 * count units together. It walks the board's cached strips and keeps the VirtualDayStrips that
 * start a shooting period inside the visible window widened by a day. It draws each one's
 * formatted number centred on its date, nudged right by the zoom, and aligned to the bottom of the
 * cell. The cast to BoardCalTable means only that table can use this renderer.
 */
package com.telmelia.gui.calendar.board;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.calendar.CalendarCellRenderer;
import com.google.common.collect.Iterables;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.CalTableModel;
import com.selrenix.rest.gui.calendar.view.CalendarStripe;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.xtable.xtable.XTable;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.concurrent.TimeUnit;

public class ShootingDayLabelRenderer extends CalendarCellRenderer {

    private static final Font SHOOTING_DAY_FONT = CalendarStripe.LABEL_FONT;

    public ShootingDayLabelRenderer(final CalTable calTable, final ManagedDoc<FuzDocument> mdoc) {
        super(calTable, mdoc);
    }

    @Override
    public void paintCell(XTable table, final Graphics2D g, final Object argValue,
                    final int modelRow, final int modelCol, final int argWidth, int argHeight, 
                    final boolean isSelected, final boolean hasFocus) {
        final CalTable calTable = (CalTable) table;
        final CalTableModel model = calTable.getCalTableModel();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        model.getCalendar(modelRow);
        // Only column 1 receives labels; every other column is left unpainted here.
        if (modelCol == 1) {
            final FuzDocument fuzDoc = (FuzDocument) ((BoardCalTable) calTable).getManagedDoc().getDocument();
            if (fuzDoc.content.prefs.unitPrefs.countsTogether()) {
                g.setFont(SHOOTING_DAY_FONT);
                g.setColor(ColorUtils.gray(200));
                FontMetrics fm = g.getFontMetrics();
                long firstDateVisible = calTable.getFirstVisibleDate();
                long lastDateVisible = calTable.getLastVisibleDate();
                //+/- 1 day
                firstDateVisible -= TimeUnit.DAYS.toMillis(1);
                lastDateVisible += TimeUnit.DAYS.toMillis(1);
                final NormalBoard nb = BoardCtrl.getNormalBoard(fuzDoc);
                for (final VirtualDayStrip vdb : Iterables.filter(nb.cachedStrips, VirtualDayStrip.class)) {
                    if (vdb.startsShootingPeriod && 
                            vdb.getDateMidnightUTC() >= firstDateVisible) {
                        // The loop stops at the first qualifying strip past the window, so strips
                        // later in cachedStrips are not examined.
                        if (vdb.getDateMidnightUTC() > lastDateVisible) return;
                        String str = Translator.format("_XDT", vdb.shootingDayNr);
                        // The text is centred on the date's x position and then moved right by 12
                        // × zoom. For example, x 400 and text width 30 give 385, and a zoom of 1.5
                        // adds 18 to reach 403.
                        int pos = calTable.getXForDate(vdb.getDateMidnightUTC()) - (int)
                               Math.round(fm.stringWidth(str) / 2.0);
                        pos = (int) (pos + calTable.getZoom() * 12.0);
                        // Placing the baseline at height − font height + ascent puts the bottom of
                        // the text at the bottom edge of the cell.
                        g.drawString(str, pos, argHeight - fm.getHeight() + fm.getAscent());
                    }
                }
            }
        }
    }
}
