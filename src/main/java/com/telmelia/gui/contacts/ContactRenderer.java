/*
 * Renders the cells of a contacts table. String values are drawn as gray bold group headers with a
 * dashed rule along the bottom, and Contact values as black, indented display names. Contacts
 * whose sensitive flag is set also get a small rounded "VIP" badge near the right edge. paintCell
 * first picks the color, font and padded text, then lets DefaultCellRenderer paint that text, then
 * draws the extra marks over it on the same Graphics. A shared static label draws a dashed line on
 * its top edge when its client property asks for it.
 */
package com.telmelia.gui.contacts;

import com.telmelia.gui.inspector.InspectorPanel;
import com.google.common.base.Strings;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class ContactRenderer extends DefaultCellRenderer {

	public ContactRenderer()
	{
		// With no insets and no grid, the leading spaces in paintCell's text are the only
		// indentation. Giving normal and alternate rows the same color turns off row striping.
		setHorizontalInset(0);
		setVerticalInset(0);
		setPaintGrid(false);
		setAlternateRowColor(ContactsPanel.backgroundColor);
		setRowColor(ContactsPanel.backgroundColor);
	}
	
	/**
	 * Solid 3 px dashes with 1 px gaps, used only by dottedLineLabel.
	 */
	static BasicStroke dashedStroke = new BasicStroke(
			1f,//stroke width
			BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_BEVEL,//Corners of the dashed line.
			1f,//The miter limit
			new float[] {3f, 1f},//The dash pattern. { dash, interval, dash, interval ... }
			0f);//The dash phase. Zero means that the first dash is not shortened at all.
	
	
	/**
	 * Dash pattern of the header's bottom line: 1.2 px drawn, 1.2 px gap.
	 */
	private static final BasicStroke headerStroke = new BasicStroke(
			1f,//stroke width
			BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_BEVEL,//Corners of the dashed line.
			1f,//The miter limit
			new float[] {1.2f, 1.2f},//The dash pattern. { dash, interval, dash, interval ... }
			0f);//The dash phase. Zero means that the first dash is not shortened at all.
	
	/**
	 * One label shared by every renderer instance. The line is drawn only when the client property
	 * holds Boolean.TRUE; if it is absent or holds any other value, nothing extra is drawn.
	 */
	static JLabel dottedLineLabel = new JLabel()
			/* Draw dotted line on top of cell */
	{
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			Object paintLine = dottedLineLabel.getClientProperty("AdressBookListRenderer.paintDottedLineAbove");
			if (paintLine != null && paintLine instanceof Boolean && (Boolean)paintLine)
			{
				Graphics2D g2 = (Graphics2D)g;
				g2.setColor(ColorUtils.gray(204));
				g2.setStroke(dashedStroke);
				g2.drawLine(0, 0, getWidth(), 0);
			}
				
		}
	};
	
	/**
	 * Runs after dottedLineLabel is created, because static initializers run in textual order.
	 * Setting the label opaque is needed for the background color to be painted.
	 */
	static
	{
		dottedLineLabel.setFont(GuiFonts.defaultFont());
		dottedLineLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		dottedLineLabel.setOpaque(true);
		dottedLineLabel.setBackground(ContactsPanel.backgroundColor);
	}
	
	@Override
	public void paintModelCell(XTable table, Graphics2D g, Object argValue, int modelRow,
			int modelCol, int argWidth, int argHeight, boolean isSelected,
			boolean hasFocus) {
		super.paintModelCell(table, g, argValue, modelRow, modelCol, argWidth, argHeight,
				isSelected, hasFocus);
	}
	
	@Override
	public void paintCell(XTable table, Graphics g, Object argValue,
			int argViewRow, int argViewCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) 
	{
	
		
		// Stays null for values that are neither String nor Contact, so such cells get no base
		// painting and no extra marks.
		String text = null;
		
		if (argValue instanceof String)
		{
			setTextColor(ColorUtils.gray(100));
			setTextFont(InspectorPanel.boldFont);
			// Headers get one leading space and contacts get six, so contact names appear nested
			// under their header.
			text = " " + (String)argValue;
		}
		else if (argValue instanceof Contact)
		{
			Contact cont = (Contact)argValue;
			setTextColor(Color.black);
			setTextFont(table.getFont());
			text = "      " + ContactEditor.getDisplayName(cont);	
		}
		
		// An empty header string skips the base painting but still gets the dashed bottom rule
		// below.
		if (!Strings.isNullOrEmpty(text))
		{
			super.paintCell(table, g, text, argViewRow, argViewCol, argWidth, argHeight, isSelected,
					hasFocus);
		}
		
		//draw custom elements...
		if (argValue instanceof String)
		{
			Graphics2D g2 = (Graphics2D)g;
			
			g2.setStroke(headerStroke);
			g.setColor(ColorUtils.gray(180));
			// The rule sits at argHeight-1 so it stays inside the cell; for a 20 px row it is
			// drawn at y=19.
			g2.drawLine(0, argHeight-1, argWidth-1, argHeight-1);
		}
		
		if (argValue instanceof Contact)
		{
			Contact cont = (Contact)argValue;
			
			if (cont.sensitive)
			{
				g.getFontMetrics(getTextFont());
				
				// The badge font is 80% of the contact font set above, for example 12 pt becomes
				// 9.6 pt.
				Font vipFont = getTextFont().deriveFont(getTextFont().getSize()*0.8f);
				FontMetrics vipFM = g.getFontMetrics(vipFont);
				g.setFont(vipFont);
				
				g.setColor(isSelected ? ColorUtils.gray(230) : ColorUtils.gray(130));
				
				int xdistRectText = 3;
				int ydistRectText = 1;
				
				// For width 200 and a text width of 20, x = 200-20-3-10 = 167. The baseline is
				// placed so the text box is centered vertically.
				g.drawString("VIP", argWidth - vipFM.stringWidth("VIP") - xdistRectText - 10, (argHeight - vipFM.getHeight())/2 + vipFM.getAscent());
				
				Graphics2D g2 = (Graphics2D)g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				// Resets to a solid stroke so the outline does not pick up a dashed stroke still
				// set on the Graphics.
				g2.setStroke(new BasicStroke(1f));
				// The box starts 3 px left of the text (164 in the example) and is 26 px wide,
				// leaving 10 px to the cell edge. It extends 1 px above and below the text height,
				// with 5 px corner arcs.
				g2.drawRoundRect(argWidth - vipFM.stringWidth("VIP") - xdistRectText*2 - 10, (argHeight - vipFM.getHeight())/2 - ydistRectText, vipFM.stringWidth("VIP") + xdistRectText*2, vipFM.getHeight() + ydistRectText*2, 5, 5);
			}
		}
		
	}
	
}
