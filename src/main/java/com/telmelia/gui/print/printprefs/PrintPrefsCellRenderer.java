/*
 * Paints the cells of a PrintPrefsTable, whose rows are either PrintType title rows or PrintPrefs
 * template rows. Text color depends on the row kind and on whether the template can read the
 * table's managed document. In column 0, a dot is drawn over the icon when the template has a
 * selection filter and the panel holds a non-empty list of selection print items. Text is cut to
 * the cell width, and templates flagged convertedFromFuz3 get a small badge at the right edge.
 * Several paths cast the table to PrintPrefsTable to reach its managedDoc, model and printDialog.
 */
package com.telmelia.gui.print.printprefs;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintType;
import com.telmelia.gui.contacts.ContactsPanel;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.icons.Icon2;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class PrintPrefsCellRenderer extends DefaultCellRenderer {

    /**
     * The same color for normal and alternate rows means rows are not striped, and zero insets let
     * painting start at the cell edge.
     */
    public PrintPrefsCellRenderer() {
        setCellBackground(ContactsPanel.backgroundColor);
        setAlternateBackground(ContactsPanel.backgroundColor);
        setTextColor(Color.black);
        setHorizontalInset(0);
        setVerticalInset(0);
    }

    /**
     * Title rows use the default color faded to half strength, and readable templates use the
     * default color. Anything else, such as a template that cannot read the document, gets the
     * disabled label color. For PrintPrefs values the table must be a PrintPrefsTable, because it
     * is cast without a check.
     */
    @Override
    protected Color getTextColor(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol,
                      int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
        if (argValue instanceof PrintType) {
            return ColorUtils.fade(super.getTextColor(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus), 0.5f);
        } else if (argValue instanceof PrintPrefs && ((PrintPrefs) argValue).canReadDoc(((PrintPrefsTable) table).managedDoc)) {
            return super.getTextColor(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);
        } else {
            return UIManager.getColor("Label.disabledForeground");
        }

    }

    /**
     * The default icon is painted first, so the selection-filter dot lands on top of it.
     */
    @Override
    protected void paintIcon(XTable table, Graphics2D g, Icon2 icon, int modelRow, int modelCol,
                     int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
        super.paintIcon(table, g, icon, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);

        if (modelCol == 0) {
            if (table instanceof PrintPrefsTable) {
                PrintPrefsTableModel pptm = ((PrintPrefsTable) table).getModel();
                PrintPrefsPanel printPnl = ((PrintPrefsTable) table).printDialog;
                Object elementAtRow = pptm.getRowObject(modelRow);

                if (elementAtRow instanceof PrintPrefs) {
                    SwingUtilities.getWindowAncestor(table);

                    PrintPrefs prefs = (PrintPrefs) elementAtRow;

                    if (prefs.hasSelectionFilter()) {

                        if (printPnl.hasSelectionPrintItems()) {
                            if (!printPnl.getSelectionPrintItems().isEmpty()) {
                                // A white 13 px disc with a 10 px disc in the list selection color
                                // drawn over it, both placed with centerOffset, which leaves a
                                // thin white ring around the dot.
                                int diameter = 13;
                                Ellipse2D.Float rr = new Ellipse2D.Float(GridBagHelper.centerOffset(argWidth, diameter), GridBagHelper.centerOffset(argHeight, diameter), diameter, diameter);

                                g.setColor(Color.white);
                                g.fill(rr);

                                diameter = 10;
                                rr = new Ellipse2D.Float(GridBagHelper.centerOffset(argWidth, diameter), GridBagHelper.centerOffset(argHeight, diameter), diameter, diameter);

                                g.setColor(UIManager.getColor("List.selectionBackground"));
                                g.fill(rr);
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    protected void paintText(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol,
                     int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
        String text;
        FontMetrics fm;
        int ypos;

        // Selected cells take their foreground from the look and feel and skip getTextColor, so
        // faded and disabled colors only show on unselected rows.
        if (isSelected) {
            if (hasFocus) {
                g.setColor(UIManager.getColor("Table.focusCellForeground"));
            } else {
                g.setColor(UIManager.getColor("Table.selectionForeground"));
            }
        } else {
            g.setColor(getTextColor(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus));

        }

        // argValue must be non-null here, because toString is called on it directly.
        text = argValue.toString();
        g.setFont(GuiFonts.getTableFont());
        fm = g.getFontMetrics();
        // The name is cut to the cell width minus the left and right insets; the badge below gets
        // no space reserved and is painted on top of the text.
        String displayedText = GridBagHelper.truncateToWidth(text, fm, argWidth - cellInsets.left - cellInsets.right);
        int xposoffset = 0;

        // Title text sits 7 px in and is aligned near the bottom. With a 26 px title row, font
        // height 16 and ascent 12, the baseline is 26-16+12-2 = 20. Other text is centered
        // vertically: in a 30 px row the baseline is (30-16)/2+12 = 19.
        if (argValue instanceof PrintType) {
            ypos = argHeight - fm.getHeight() + fm.getAscent() - 2;
            xposoffset += 7;
        } else {
            ypos = (argHeight - fm.getHeight()) / 2 + fm.getAscent();
        }

        g.drawString(displayedText, cellInsets.left + xposoffset, ypos);

        if (argValue instanceof PrintPrefs) {
            PrintPrefs prefs = (PrintPrefs) argValue;

            if (prefs.convertedFromFuz3) {
                String s = "FUZ 3";

                // This changes the font of g itself, so anything painted after this uses bold 10.
                g.setFont(g.getFont().deriveFont(Font.BOLD, 10));
                FontMetrics fm2 = g.getFontMetrics();
                int strw = fm2.stringWidth(s);
                int insets = 2;
                int dist = 2;
                // The badge's right edge sits dist px from the cell's right edge. For argWidth 200
                // and a text width of 30: x = 200-4-30-2 = 164 and width 34, so it ends at 198.
                // The text starts at 166, which is x plus insets, and the rectangle top is insets
                // px above the centered text box.
                RoundRectangle2D.Float rr = new RoundRectangle2D.Float(argWidth - insets * 2 - strw - dist,
                        (argHeight - fm2.getHeight() - insets * 2) / 2, strw + 2 * insets, fm2.getHeight() + insets * 2, 6, 6);
                g.setColor(ColorUtils.withAlpha(ColorPalette.forShade(600).getColor(), 200));
                g.fill(rr);
                g.setColor(ColorPalette.forShade(50).getColor());
                g.drawString(s, argWidth - dist - strw - insets, (argHeight - fm2.getHeight()) / 2 + fm2.getAscent());
            }
        }

    }

}
