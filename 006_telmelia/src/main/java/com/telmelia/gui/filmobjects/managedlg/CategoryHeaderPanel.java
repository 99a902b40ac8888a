/*
 * Builds a header from four public components that callers fill in and show. A GridBagLayout
 * places a left label spanning three rows in the first column. The title sits above the button in
 * a second column that takes the extra width, and a status label spans two rows in the third
 * column. The button and status label start hidden.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.gui.AppFonts;
import com.selrenix.ui.components.StyledButton;
import com.selrenix.tools.LayoutUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CategoryHeaderPanel extends JPanel {
	public JLabel leftLabel = new JLabel();
	public JLabel titleLabel = new JLabel();
	public StyledButton button = new StyledButton("", "", StyledButton.Style.DEFAULT);
	public JLabel statusLabel = new JLabel("");

	public CategoryHeaderPanel() {
		super();

		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		// leftLabel is the only child with no right inset, so the title's 15 px left inset sets
		// the gap between them.
		LayoutUtil.addToGrid(this, layout, leftLabel,
			0, 0, 1, 3, 0.0, 1.0, GridBagConstraints.VERTICAL,
			new Insets(7, 15, 7, 0), GridBagConstraints.CENTER);

		LayoutUtil.addToGrid(this, layout, titleLabel,
			1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL,
			new Insets(15, 15, 2, 15), GridBagConstraints.SOUTHWEST);

		LayoutUtil.addToGrid(this, layout, button,
			1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL,
			new Insets(2, 15, 15, 15), GridBagConstraints.NORTHWEST);

		// SOUTHEAST anchoring with no fill keeps the status label at its natural size in the lower
		// right.
		LayoutUtil.addToGrid(this, layout, statusLabel,
			2, 0, 1, 2, 0.0, 1.0, GridBagConstraints.NONE, new Insets(7, 15, 15, 15),
			GridBagConstraints.SOUTHEAST);

		titleLabel.setFont(AppFonts.titleFont());
		titleLabel.setForeground(Color.white);

		button.setForeground(Color.white);
		// The button starts with empty text and stays hidden until a caller sets it up and shows
		// it.
		button.setVisible(false);
		// "JComponent.sizeVariant" is a standard Swing client property that asks look-and-feels
		// which support it to draw a smaller control.
		button.putClientProperty("JComponent.sizeVariant", "small");

		statusLabel.setForeground(Color.white);
		statusLabel.setVisible(false);
		statusLabel.setIconTextGap(10);
		statusLabel.putClientProperty("JComponent.sizeVariant", "small");
	}
}
