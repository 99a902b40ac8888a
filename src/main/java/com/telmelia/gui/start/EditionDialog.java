/*
 * Dialog for choosing one of three demo editions: standard, pro or units. Each edition is shown as
 * a clickable panel holding an icon label with its info text underneath. Clicking a panel calls
 * selectEdition, which stores that edition in LicenseState and hides the dialog. Label texts come
 * from the @LabelKey keys and are applied in centerDialog, after initComponents has created the
 * labels. A heading spans the top row above the three panels, and the dialog has a fixed 930x560
 * size.
 */
package com.telmelia.gui.start;

import com.telmelia.annotations.DocPanel;
import com.telmelia.annotations.LabelKey;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.LicenseState;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.tools.GridBagHelper;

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

@SuppressWarnings("serial")
public class EditionDialog extends JDialog {
	
	/**
	 * The constructor runs initComponents before centerDialog, so these labels exist when their
	 * texts are applied from the keys.
	 */
	@LabelKey(key="BitteDemoEditionWaehlenMeldung")
	private JLabel demoInfoLabel;
	@LabelKey(key="StandardVersionInfoText")
	private JLabel standardInfoLabel;
	@LabelKey(key="ProVersionInfoText")
	private JLabel proInfoLabel;
	@LabelKey(key="UnitsVersionInfoText")
	private JLabel unitsInfoLabel;
	private GridBagLayout layout;
	
	public EditionDialog(Window owner)
	{
		super(owner);
		initComponents();
		initListeners();
		centerDialog();
	}

	private void initComponents() 
	{
		demoInfoLabel = new JLabel();
		// Only the heading is enlarged, to 17 pt.
		demoInfoLabel.setFont(demoInfoLabel.getFont().deriveFont(17f));
		
		standardInfoLabel = new JLabel();
		proInfoLabel = new JLabel();
		unitsInfoLabel = new JLabel();
		
		standardInfoLabel.setIcon(ResourceIcons.standardEdition);
		proInfoLabel.setIcon(ResourceIcons.proEdition);
		unitsInfoLabel.setIcon(ResourceIcons.unitsEdition);
		
		standardInfoLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		proInfoLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		unitsInfoLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		standardInfoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		proInfoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		unitsInfoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		
		// Each panel's listener is tied to one fixed demo edition.
		JPanel standardPnl = StartFrame.createClickablePanel(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				selectEdition(Edition.DEMO_STANDARD);
			}
		}, StartFrame.paleGray, StartFrame.white);
		// The label fills the panel's width and sits at the top, with its text centered below the
		// icon.
		GridBagHelper.addComponent(standardPnl, standardInfoLabel, 1, 1, 1, 1, 1f, 1f, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTH);
		
		JPanel prodPnl = StartFrame.createClickablePanel(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				selectEdition(Edition.DEMO_PRO);
			}
		}, StartFrame.paleGray, StartFrame.white);
		GridBagHelper.addComponent(prodPnl, proInfoLabel, 1, 1, 1, 1, 1f, 1f, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTH);
		
		JPanel unitsdPnl = StartFrame.createClickablePanel(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				selectEdition(Edition.DEMO_UNITS);
			}
		}, StartFrame.paleGray, StartFrame.white);
		GridBagHelper.addComponent(unitsdPnl, unitsInfoLabel, 1, 1, 1, 1, 1f, 1f, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTH);
				
		getContentPane().setBackground(StartFrame.lightGray);
		unitsInfoLabel.setVerticalAlignment(SwingConstants.TOP);

		unitsInfoLabel.setBackground(StartFrame.paleGray);
	
		layout = new GridBagLayout();
		setLayout(layout);
		// The heading spans all three columns. Its zero vertical weight gives all spare height to
		// the panel row.
		GridBagHelper.addComponent(this, layout, demoInfoLabel, 0, 0, 3, 1, 1f, 0f, GridBagConstraints.NONE, new Insets(25, 15, 15, 15), GridBagConstraints.CENTER);
		// The outer columns take all spare width while the middle column takes none. With EAST and
		// WEST anchors, the side panels hug the middle one and the three stay centered as a group.
		GridBagHelper.addComponent(this, layout, standardPnl, 0, 1, 1, 1, 1f, 1f, GridBagConstraints.VERTICAL, new Insets(0, 0, 25, 0), GridBagConstraints.EAST);
		GridBagHelper.addComponent(this, layout, prodPnl, 1, 1, 1, 1, 0f, 1f, GridBagConstraints.VERTICAL, new Insets(0, 0, 25, 0), GridBagConstraints.CENTER);
		GridBagHelper.addComponent(this, layout, unitsdPnl, 2, 1, 1, 1, 1f, 1f, GridBagConstraints.VERTICAL, new Insets(0, 0, 25, 0), GridBagConstraints.WEST);
		this.setSize(930, 560);
		setResizable(false);
	}

	private void initListeners() {
				
	}
	
	private void selectEdition(Edition ed)
	{
		// JUnit's Assert throws AssertionError whether or not JVM assertions are enabled, so an
		// edition that reports a valid license stops here before LicenseState is changed.
		Assert.assertFalse(ed.isValidLicense());
		
		LicenseState.setDemoEdition(ed);
		// The dialog is hidden, not disposed, so it can be shown again.
		this.setVisible(false);
	}
	

	
	private void centerDialog()
	{
		// This only applies the translated label texts; the dialog's position is not changed here.
		DocPanel.applyI18nLabels(this);
	}
}
