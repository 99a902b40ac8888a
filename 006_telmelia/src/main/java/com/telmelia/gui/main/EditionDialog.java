/*
 * Shows a fixed-size dialog with a large message above three clickable panels, one per demo
 * edition (standard, pro, units), each showing an icon with its text below. Clicking a panel
 * activates that edition through LicenseManager and then hides the dialog. The constructor builds
 * the components first and calls DocPanel.bind last, so every annotated label field is already
 * assigned when binding runs.
 */
package com.telmelia.gui.main;

import com.telmelia.binding.DocPanel;
import com.telmelia.binding.LabelKey;
import com.telmelia.license.Edition;
import com.telmelia.license.LicenseManager;
import com.telmelia.resources.Resources;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.junit.Assert;

public class EditionDialog extends JDialog {

	@LabelKey(key="BitteDemoEditionWaehlenMeldung")
	public JLabel mesageLabel;
	@LabelKey(key="StandardVersionInfoText")
	public JLabel standardLabel;
	@LabelKey(key="ProVersionInfoText")
	public JLabel proLabel;
	@LabelKey(key="UnitsVersionInfoText")
	public JLabel unitsLabel;

	private GridBagLayout layout;

	/**
	 * The order matters: buildLayout creates the labels that bindDocPanel later hands over with
	 * this dialog.
	 */
	public EditionDialog(Window owner) {
		super(owner);
		buildLayout();
		initState();
		bindDocPanel();
	}

	private void buildLayout() {
		mesageLabel = new JLabel();
		// Derives a 17-point font from the label's default, keeping its family and style.
		mesageLabel.setFont(mesageLabel.getFont().deriveFont(17f));

		standardLabel = new JLabel();
		proLabel = new JLabel();
		unitsLabel = new JLabel();

		standardLabel.setIcon(Resources.STANDARD_ICON);
		proLabel.setIcon(Resources.PRO_ICON);
		unitsLabel.setIcon(Resources.UNITS_ICON);

		standardLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		proLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		unitsLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

		standardLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		proLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		unitsLabel.setHorizontalTextPosition(SwingConstants.CENTER);

		// Each panel wraps its label, and its listener passes one fixed edition to selectEdition.
		JPanel standardButton = ButtonFactory.createButton(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectEdition(Edition.DEMO_STANDARD);
			}
		}, ButtonFactory.BUTTON_WIDTH , ButtonFactory.BUTTON_HEIGHT);
		LayoutUtil.addWithConstraints(standardButton, standardLabel, 1, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), GridBagConstraints.NORTH);

		JPanel proButton = ButtonFactory.createButton(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectEdition(Edition.DEMO_PRO);
			}
		}, ButtonFactory.BUTTON_WIDTH , ButtonFactory.BUTTON_HEIGHT);
		LayoutUtil.addWithConstraints(proButton, proLabel, 1, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), GridBagConstraints.NORTH);

		JPanel unitsButton = ButtonFactory.createButton(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectEdition(Edition.DEMO_UNITS);
			}
		}, ButtonFactory.BUTTON_WIDTH , ButtonFactory.BUTTON_HEIGHT);
		LayoutUtil.addWithConstraints(unitsButton, unitsLabel, 1, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), GridBagConstraints.NORTH);

		getContentPane().setBackground(ButtonFactory.BACKGROUND_COLOR);
		mesageLabel.setVerticalAlignment(SwingConstants.TOP);
		mesageLabel.setBackground(ButtonFactory.BACKGROUND_COLOR);

		layout = new GridBagLayout();
		setLayout(layout);

		// The message fills the top row across all three columns; the buttons share the row below,
		// with the outer two anchored east and west so they lean toward the centre one.
		LayoutUtil.addToLayout(this, layout, mesageLabel, 0, 0, 3, 1, 1, 0, GridBagConstraints.NONE, new Insets(25, 15, 15, 15), GridBagConstraints.CENTER);
		LayoutUtil.addToLayout(this, layout, standardButton, 0, 1, 1, 1, 1, 1, GridBagConstraints.VERTICAL, new Insets(0, 0, 25, 0), GridBagConstraints.EAST);
		LayoutUtil.addToLayout(this, layout, proButton, 1, 1, 1, 1, 0, 1, GridBagConstraints.VERTICAL, new Insets(0, 0, 25, 0), GridBagConstraints.CENTER);
		LayoutUtil.addToLayout(this, layout, unitsButton, 2, 1, 1, 1, 1, 1, GridBagConstraints.VERTICAL, new Insets(0, 0, 25, 0), GridBagConstraints.WEST);

		// The size is fixed at 930 by 560 pixels and cannot be changed by the user.
		setSize(930, 560);

		setResizable(false);
	}

	private void initState() {
	}

	// Activates the chosen demo edition and closes the dialog
	private void selectEdition(Edition e) {
		// A locked edition makes this JUnit assertion throw an AssertionError before activation,
		// so nothing is activated and the dialog stays visible.
		Assert.assertFalse(e.isLocked());
		LicenseManager.activate(e);
		// The dialog is only hidden, not disposed, so the same instance can be shown again.
		setVisible(false);
	}

	private void bindDocPanel() {
		DocPanel.bind(this);
	}

}
