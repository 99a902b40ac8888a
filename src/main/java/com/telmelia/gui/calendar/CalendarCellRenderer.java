/*
 * Paints the legend column of a calendar table. Each calendar gets a coloured swatch, a check mark
 * while it is visible, a settings icon and its name. Contact-blocking calendars also get their
 * contact names and faint alternating bands behind each contact's row. paintCell calls
 * paintBackground first and then draws the legend on top, while paintValue and paintText are empty
 * so the base renderer adds nothing. When the legend type is SEPARATE, view row 0 is an extra row
 * and every other row maps to calendar row - 1.
 */
package com.telmelia.gui.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.calendar.BlockingCalendarStripe;
import com.telmelia.fuzdata.calendar.ContactBlockingCalendar;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.GUITools.UIs.Aqua.CheckIcon;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.CalTableModel;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.UIManager;

public class CalendarCellRenderer extends DefaultCellRenderer {

    /**
     * Table this renderer belongs to; paintDropIndicator uses it for clip bounds, while the paint
     * methods cast the table they are passed.
     */
    private final CalTable calTable;
    private ManagedDoc<FuzDocument> managedDoc;


    /**
     * Shared title font, loaded once when the class is initialised.
     */
    public static final Font titleFont = GuiFonts.getTitleFont();

    public CalendarCellRenderer(CalTable calTable, ManagedDoc<FuzDocument> mdoc) {
        super();
        this.calTable = calTable;
        this.managedDoc = mdoc;
    }


    @Override
    public void paintDropIndicator(XTable table, Graphics2D g, int dropTargetIndex) {
        // Clipping to column 0's width and the full table height keeps the base drop indicator
        // inside the legend column. The old clip is restored afterwards so later painting is not
        // cut.
        Shape oldCrop = g.getClip();
        g.clipRect(0, 0, calTable.getCalTableModel().getColumnWidth(0), calTable.getHeight());
        super.paintDropIndicator(table, g, dropTargetIndex);
        g.setClip(oldCrop);
    }

    @Override
    public void paintBackground(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
        CalTable calTable = (CalTable) table;
        CalTableModel model = calTable.getCalTableModel();



        // Graphics settings--------------------------------------
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


        // Rendering all "normal" cells  ---------------------------------------------------------------------------------

        if(modelRow > 0 || calTable.getLegendType() != CalTable.LegendType.SEPARATE) {
            // In SEPARATE mode row 0 is skipped above and other rows shift by one, e.g. modelRow 3
            // reads calendar 2; in other modes the row is used as it is.
            int row = calTable.getLegendType() == CalTable.LegendType.SEPARATE ? modelRow - 1 : modelRow;
            CalendarBase cal = model.getCalendar(row);

            // Bands are drawn only in the legend column and only for contact-blocking calendars,
            // at 10% opacity so they stay faint behind the names.
            if(cal instanceof ContactBlockingCalendar && modelCol == 0) {
                g.setColor(getGridColor());
                g.setStroke(new BasicStroke(0.5f));
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));

                ContactBlockingCalendar blockCal = (ContactBlockingCalendar) cal;

                int stripeIndex = calTable.getCalTableModel().getStripeIndex(row);
                BlockingCalendarStripe blockCalColl = (BlockingCalendarStripe)calTable.getCalTableModel().getCollection(stripeIndex);

                if(!blockCal.contactEvents.isEmpty()) {

                    // Each contact occupies one band that is 18 px plus the stripe's event
                    // distance tall, starting at the first event's y. With an event distance of 4,
                    // each band is 22 px and y steps by 22.
                    int eventDistance = calTable.getStripe(stripeIndex).getEventDistance();

                    int y = calTable.getStripe(stripeIndex).getEventY(0);
                    // zebraOn flips after every contact, so bands fall on alternate contacts, and
                    // y advances for every contact whether or not a band was filled.
                    boolean zebraOn = true;

                    for(Contact contact : blockCal.contactEvents.keySet()) {

                        if(contact != blockCal.contactEvents.get(0)) {
                            if(zebraOn) {
                                g.setColor(ColorUtils.shade(0));
                                g.fillRect(0, y, argWidth, 18 + eventDistance);
                            }
                        }
                        y += 18 + eventDistance;
                        zebraOn = !zebraOn;
                    }
                }
                // Restores full opacity so the legend that paintCell draws next is opaque.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
            }
        }
    }


    @Override
    public void paintCell(XTable table, Graphics g1, Object argValue, int argViewRow, int argViewCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
        Graphics2D g2 = (Graphics2D) g1;

        // Background is painted first so the legend drawn below lands on top of the bands.
        paintBackground(table, g2, argValue, argViewRow, argViewCol, argWidth, argHeight, isSelected, hasFocus);


        CalTable calTable = (CalTable) table;
        CalTableModel model = calTable.getCalTableModel();


        // Graphics settings--------------------------------------
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Rendering all "special" cells  ---------------------------------------------------------------------------------

        if(calTable.isLegendVisible() && argViewCol == 0) {
            // The legend is drawn only in column 0 while it is visible: in SEPARATE mode on every
            // row, in other modes only on row 0.
            if( (argViewRow > 0 && (calTable.getLegendType() == CalTable.LegendType.SEPARATE)) ||
                (argViewRow == 0) )
            {
                Insets insets = new Insets(3,3,3,3);

                int row = argViewRow;
                // Same row shift as in paintBackground, so the text lines up with its calendar.
                if(calTable.getLegendType() == CalTable.LegendType.SEPARATE) {
                    row--;
                }
                g2.setStroke(new BasicStroke(1.5f));

                CalendarBase cal = model.getCalendar(row);

                // Rows without a calendar get no legend.
                if(cal != null) {
                    Font font = CalTable.LEGEND_FONT;

                    g1.setFont(font);
                    FontMetrics fm = g1.getFontMetrics();

                    // y centres the text line in a 20 px band, and circleY centres the 14 px
                    // swatch on the text's midpoint. For example, a font height of 16 gives
                    // circleY = y + round(8 - 7) = y + 1.
                    int y =   GridBagHelper.centerOffset(20, fm.getHeight());
                    int circleY = y + (int) Math.round(fm.getHeight() / 2d - 7.0);

                    {
                        // Selected rows get a 20 px highlight in the look and feel's list
                        // selection colour, when that colour is defined as a Color.
                        if(isSelected) {
                            Object bgPainter = UIManager.getDefaults().get("List.selectionBackground");
                            if (bgPainter != null && bgPainter instanceof Color)
                                g2.setColor((Color) bgPainter);

                            g2.fillRect(0, 0, argWidth, 20);
                        }

                        boolean isvisible = calTable.getCalTableModel().isVisible(cal);
                        g1.setColor(cal.getColor());
                        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        // 14 x 14 swatch with 5 px rounded corners at the legend's left inset,
                        // filled with the calendar colour and outlined thinly.
                        RoundRectangle2D.Float rr = new RoundRectangle2D.Float(
                                CalTable.LEGEND_INSETS.left, circleY, 14.0f, 14.0f, 5, 5);
                        g2.fill(rr);
                        g2.setColor(ColorUtils.shade(80));
                        g2.setStroke(new BasicStroke(0.5f));
                        g2.draw(rr);

                        if(isvisible) {
                            // The 10 px check is centred in the 14 px swatch by offsetting
                            // round((14 - 10) / 2) = 2 px on each axis. It appears only while the
                            // model reports the calendar as visible.
                            int iconsize = 10;
                            g2.setColor(Color.white);
                            Icon icon = new CheckIcon(iconsize);
                            icon.paintIcon(table, g1,
                                    CalTable.LEGEND_INSETS.left + Math.round((14 - iconsize)/2f),
                                    circleY + Math.round((14 - iconsize)/2f));
                        }


                        // The icon position comes from CalendarPanel.getIconBounds, which the
                        // mouse listener also hit-tests, so clicks and painting stay aligned.
                        Rectangle iconBounds = CalendarPanel.getIconBounds(calTable, new SelectionFocus(argViewRow, argViewCol));
                        ResourceIcons.settings49.paint(g1, iconBounds.x, iconBounds.y);


                        // Text is black unless the row is selected and the look and feel gives a
                        // Color for the list selection foreground.
                        g2.setColor(Color.black);
                        if(isSelected) {
                            Object fgPainter = UIManager.getDefaults().get("List.selectionForeground");
                            if (fgPainter != null && fgPainter instanceof Color) {
                                g2.setColor((Color) fgPainter);
                            }
                        }

                        // Boards get a translated prefix before their name.
                        String str = cal instanceof Board ?
                                Translator.translate("AktivesBoard") + ": " + cal.getName() : cal.getName();

                        // Text starts after the left inset, the 14 px swatch and the right inset;
                        // the mouse listener's double-click edit area begins at this same x.
                        g1.drawString(str, CalTable.LEGEND_INSETS.left + 14 + CalTable.LEGEND_INSETS.right,
                                y + fm.getAscent());


                        if(cal instanceof ContactBlockingCalendar) {

                            ContactBlockingCalendar blockCal = (ContactBlockingCalendar) cal;
                            int stripeIndex = calTable.getCalTableModel().getStripeIndex(row);
                            BlockingCalendarStripe blockCalColl = (BlockingCalendarStripe)calTable.getCalTableModel().getCollection(stripeIndex);

                            if(!blockCal.contactEvents.isEmpty()) {

                                int eventDistance = calTable.getStripe(stripeIndex).getEventDistance();

                                int currentY = calTable.getStripe(stripeIndex).getEventY(0);
                                fm = g1.getFontMetrics();
                                g2.setStroke(new BasicStroke(0.5f));
                                // Contact names are right-aligned with a 5 px margin and truncated
                                // to the cell width minus 10.
                                int distRL = 5;

                                // Centres each name vertically in its 18 + eventDistance band. For
                                // example, an event distance of 4 and a font height of 16 give
                                // round((22 - 16) / 2) = 3 px above the text.
                                int addToYBeforeTitle = (int) Math.round((18 + eventDistance - fm.getHeight()) / 2.0);

                                // Iterates the same key set, in the same order, as the bands in
                                // paintBackground, so name i sits in band i.
                                for(Contact contact : blockCal.contactEvents.keySet()) {
                                    g1.setColor(getTextColor());

                                    String str2 = ContactEditor.getDisplayName(contact);
                                    str2 = GridBagHelper.truncateToWidth(str2, fm, argWidth - distRL * 2);

                                    int strWidth = fm.stringWidth(str2);
                                    g1.drawString(str2, argWidth - strWidth - distRL, currentY + addToYBeforeTitle + fm.getAscent());

                                    currentY += 18 + eventDistance;
                                }
                            }
                        }

                    }
                }
            }
        }
    }



    /**
     * Empty so the base renderer draws no cell value; paintCell does all the drawing.
     */
    @Override
    protected void paintValue(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) { /* NOP */ }

    /**
     * Also empty, so no default text appears under the legend.
     */
    @Override
    protected void paintText(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus,
            int hAlign, int vAlign)
    { /* NOP */ }

}
