/*
 * Paints the rows of the user table: column 0 gets a user icon tinted with that user's colour,
 * centred in the cell, and other columns fall back to the base renderer's text painting. Tinted
 * icons are shared across cells through OnlineIcons.imageCache, keyed by the colour's RGB value.
 */
package com.telmelia.gui.rights;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.onlineGui.icons.OnlineIcons;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.icons.TintedIcon;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

class ColorCellRenderer extends DefaultCellRenderer {

	ManagedDoc<FuzDocument> doc;
	
	/**
	 * The document is kept so that each user's colour can be looked up against it while painting.
	 */
	public ColorCellRenderer(ManagedDoc<FuzDocument> doc) {
		this.setTextAlignment(0);
		this.setVAlign(0);
		setFillBackground(true);
		
		this.doc = doc;
	}

	@Override
	protected void paintValue(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus, int hAlign, int vAlign) {
		if ( modelCol == 0 ) {
			
			// Figure out which user this is
			RightsTable utable = (RightsTable) table;
			// Assumes the renderer is installed on a RightsTable backed by a UserTableModel, and
			// that modelRow is a valid index into its users list; otherwise the cast or the get
			// throws.
			User u = ((UserTableModel) utable.getTableModel()).users.get(modelRow);
			
			Color us = OnlineIcons.greyColor;
			if ( u != null ) us = u.getColor(doc);
			
			// One icon is built per distinct RGB value and reused afterwards, so users with the
			// same colour share a single cached icon.
			if ( !OnlineIcons.imageCache.containsKey(us.getRGB()) ) {
				OnlineIcons.imageCache.put(us.getRGB(), new TintedIcon(us,OnlineIcons.userIcon));
			}
			
			Icon paint = OnlineIcons.imageCache.get(us.getRGB());
			// Centres the icon by integer division: for example, a 25-wide cell and a 16-wide icon
			// give x = 12 - 8 = 4.
			paint.paintIcon(null, g, argWidth/2 - paint.getIconWidth()/2, argHeight/2-paint.getIconHeight()/2);
		}
		else {
			// Passes the fixed alignment values 2 and 0 rather than the incoming hAlign and
			// vAlign.
			super.paintValue(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, 2, 0);
		}
	}

	@Override
	public void paintCell(XTable table, Graphics g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
		super.paintCell(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);
	}

	@Override
	public void paintRow(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
		// Row backgrounds are always painted as column 0 and with focus off, whatever column or
		// focus state was passed in.
		super.paintRow(table, g, argValue, modelRow, 0, argWidth, argHeight, isSelected, false);
	}
}
