/*
 * Paints list cells where a String value is a section separator and a Contact value is a contact
 * entry. paintValue chooses colours and the text by value type, then passes that text to the
 * superclass to draw. After that it draws a dotted line along the bottom of separator cells, or a
 * boxed "VIP" badge for sensitive contacts. The static separatorLabel is shared by all instances
 * and draws a dotted line along its top edge when its client property is Boolean true.
 */
package com.telmelia.gui.db;

import com.telmelia.gui.inspector.StripBoardPanel;
import com.google.common.base.Strings;
import com.selrenix.view.timeline.TimelineView;
import com.selrenix.rest.gui.ListFonts;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.graphics.ColorPalette;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Address book list cell renderer.
 *
 */
public class ContactCellRenderer
                        extends com.selrenix.view.timeline.renderer.ValueRenderer {
  /**
   * Constructor.
   */
  public ContactCellRenderer() {
    super();
    setHorizontalAlignment(SwingConstants.CENTER);
    setVerticalAlignment(SwingConstants.CENTER);
    setOpaque(false);
    setSelectionColor(ContactListPanel.BACKGROUND);
    setBackground(ContactListPanel.BACKGROUND);
  }
  
  /**
   * Constructs a dotted stroke.
   */
  static BasicStroke dottedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, new float[] {3f, 1f}, 0f);

  /**
   * Stroke for the separator line painted below separator cells.
   */
  private static final BasicStroke separatorStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, new float[] {1.2f, 1.2f}, 0f);

  /**
   * Paint label for separators.
   */
  static JLabel separatorLabel = new JLabel() {
    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      // The flag is read from the shared static label rather than from this instance, so setting
      // it affects every paint of that label.
      Object value = separatorLabel.getClientProperty("AdressBookListRenderer.paintDottedLineAbove");
      if (value != null && value instanceof Boolean && (Boolean)value == true) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(ColorPalette.get(204));
        g2.setStroke(dottedStroke);
        g2.drawLine(0, 0, getWidth(), 0);
      }
    }
  };
  static {
    // Static initialisers run in source order, so separatorLabel is already built when this block
    // styles it.
    separatorLabel.setFont(ListFonts.getSmallFont());
    separatorLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
    separatorLabel.setOpaque(true);
    separatorLabel.setBackground(ContactListPanel.BACKGROUND);
  }

  /**
   * Paints a value on a Graphics2D; delegates to the superclass.
   */
  @Override
  public void paintValue2D(TimelineView timelineView, Graphics2D g, Object value, int x, int y, int width, int height, boolean isSelected, boolean hasFocus) {
    super.paintValue2D(timelineView, g, value, x, y, width, height, isSelected, hasFocus);
  }

  @Override
  public void paintValue(TimelineView timelineView, Graphics g, Object value, int x, int y, int width, int height, boolean isSelected, boolean hasFocus) {
    String nameToShow = null;

    if (value instanceof String) {
      // It is a separator.
      setForeground(ColorPalette.get(100));
      setBackground(StripBoardPanel.BACKGROUND);
      // Separators get one leading space and contacts get six, so contact names appear indented
      // under their separator.
      nameToShow = " " + (String)value;
    }
    else if (value instanceof Contact) {
      // It is a contact.
      Contact contact = (Contact)value;
      setForeground(Color.black);
      setFont(timelineView.getFont());
      nameToShow = "      " + ContactFormatter.format(contact);
    }

    // Let the superclass paint the text.
    if (!Strings.isNullOrEmpty(nameToShow)) {
      super.paintValue(timelineView, g, nameToShow, x, y, width, height, isSelected, hasFocus);
    }
    
    // Paint the separator line below.
    if (value instanceof String) {
      Graphics2D g2 = (Graphics2D) g;
      g2.setStroke(separatorStroke);
      g.setColor(ColorPalette.get(180));
      // Drawn on the cell's last pixel row, y + height - 1, from x to x + width - 1, so the line
      // stays inside the cell bounds.
      g2.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }
    
    // Paint the VIP badge
    if (value instanceof Contact) {
      Contact contact = (Contact)value;
      if (contact.sensitive) {
        FontMetrics m = g.getFontMetrics(getFont());
        // The badge font is 80% of the current size; for example, 12 pt becomes 9.6 pt.
        Font font =  getFont().deriveFont(getFont().getSize() * 0.8f);
        m = g.getFontMetrics(font);
        g.setFont(font);
        g.setColor(isSelected ? ColorPalette.get(230) : ColorPalette.get(130));
        int d = 3;
        int h = 1;
        // The text ends 10 + d pixels before the right edge and its baseline is centred. With a
        // cell height of 20, a font height of 12 and an ascent of 9, the baseline lands at y + 4 +
        // 9 = y + 13.
        g.drawString("VIP", x + width - m.stringWidth("VIP") - d - 10, y + ((height - m.getHeight()) / 2 + m.getAscent()));

        Graphics2D g2 = (Graphics2D)g;
        // Antialiasing is turned on for the Graphics object passed in, so it stays on for anything
        // painted with it afterwards.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING , RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(1f));
        // The rounded box reaches d pixels past the text on each side and h pixels above and below
        // it. For a text width of 20, it spans from x + width - 36 to x + width - 10.
        g2.drawRoundRect(x + width - m.stringWidth("VIP") - 2 * d - 10, y + ((height - m.getHeight()) / 2 - h), m.stringWidth("VIP") + 2 * d, m.getHeight() +  2 * h, 5, 5);

      }
    }
  }
}
