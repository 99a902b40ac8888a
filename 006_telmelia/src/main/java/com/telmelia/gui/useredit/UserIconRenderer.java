/*
 * Paints the cells of a user grid: the first column shows a person icon tinted with the row's user
 * colour, the third shows a security level icon, and any other column uses the inherited painting.
 * The row's user is read from the list of the grid's source. Tinted icons are shared through a
 * cache in DocumentLabels keyed by RGB value, so each colour's icon is built once.
 */
package com.telmelia.gui.useredit;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.docaccess.labels.DocumentLabels;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.icons.Icon2;
import com.selrenix.ui.grid.GridPane;
import com.selrenix.ui.grid.render.GridCellRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

class UserIconRenderer extends GridCellRenderer {
	ManagedDoc<FuzDocument> doc;

	public UserIconRenderer(ManagedDoc<FuzDocument> doc) {
		super.setWidth(0);
		super.setHeight(0);
		setCustomPaint(true);
		this.doc = doc;
	}

	@Override
	protected void paintCellContent(GridPane cellRendererPane, Graphics2D g, Object value,
			int row, int col, int w, int h, boolean isSelected, boolean hasFocus,
			int index, int column) {	

		// The pane is cast to SuggestionOwner and its source to LabelFactory; the row must lie
		// within that list, though the entry itself may be null.
		User userAtRow = ((LabelFactory) ((SuggestionOwner) cellRendererPane)
				.getSource()).list.get(row);

		if (col == 0) {
			// A null entry keeps the default colour instead of failing on getColor.
			Color mappedColor = DocumentLabels.defaultColor;
			if (userAtRow != null)
				mappedColor = userAtRow.getColor(doc);
			// user icons are cached per colour
			if (!DocumentLabels.userIcons.containsKey(mappedColor.getRGB()))
				DocumentLabels.userIcons.put(mappedColor.getRGB(), new Icon2(
						DocumentLabels.class, "user_b.png", mappedColor));
			Icon icon = DocumentLabels.userIcons.get(mappedColor.getRGB());
			// Centres the icon in the cell: for a 40-pixel cell and a 16-pixel icon, x = 20 - 8 =
			// 12.
			icon.paintIcon(null, g, w / 2 - icon.getIconWidth() / 2, h / 2
					- icon.getIconHeight() / 2);
		} else if (col == 2) {
			if (value instanceof User.UserSecurityLevel) {
				Icon rendererIcon = UserEditPanel.getSecurityIcon((User.UserSecurityLevel) value);
				if (rendererIcon != null)
					rendererIcon.paintIcon(null, g, w / 2
							- rendererIcon.getIconWidth() / 2, h / 2
							- rendererIcon.getIconHeight() / 2);
			}
		} else {
			super.paintCellContent(cellRendererPane, g, value, row, col, w, h,
					isSelected, hasFocus, 2, 0);
		}

	}

	@Override
	public void paintCell(GridPane cellRendererPane, Graphics g, Object value,
			int row, int col, int w, int h, boolean isSelected, boolean hasFocus) {
		super.paintCell(cellRendererPane, g, value, row, col, w, h, isSelected,
				hasFocus);
	}

	@Override
	public void paintCell2D(GridPane cellRendererPane, Graphics2D g, Object value,
			int row, int col, int w, int h, boolean isSelected, boolean hasFocus) {
		super.paintCell2D(cellRendererPane, g, value, row, 0, w, h, isSelected,
				false);

	}

}
