/*
 * Builds a dialog that states the license expiration date and offers two buttons: one opens a
 * license-extension web page carrying the current license key, the other hides the dialog. The
 * constructor first lays out the components, then fills the label and binds the button actions,
 * and last links the dialog to the given parent window.
 */
package com.telmelia.gui.status;

import com.google.common.base.Strings;
import com.telmelia.licensing.FeedbackHelper;
import com.telmelia.licensing.LicenseState;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.GUITools.UIs.Aqua.AquaUtils;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.icons.TintedIcon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class LicenseWarningDialog extends JDialog {

	/**
	 * Filled by attachActions only when the expiration date is above zero; otherwise its text
	 * stays empty.
	 */
	JLabel expiryLabel = new JLabel();
	JButton closeButton = new JButton();
	JButton extendButton = new JButton();

	public LicenseWarningDialog(Window parent) {
		buildLayout();
		attachActions();
		RightsWindowLinker.link(parent, this);
	}

	protected void buildLayout() {
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		// The icon occupies row 0 and spans three rows, so content starts at row 1, with the label
		// in row 1 and both buttons in row 2.
		int row = 1;

		// Buttons
		AquaUtils.decorateButton(extendButton);
		AquaUtils.decorateButton(closeButton);

		// The icon sits alone in column 0, anchored to the top, to the left of the label and
		// buttons.
		GridBagHelper.addComponent(this, gbl, new JLabel(new TintedIcon(ColorPalette.forShade(800).accent(), ResourceIcons.key)), // comp
				0, 0, // pos
				1, 3, // size
				1, 0, // weight
				GridBagConstraints.NONE, new Insets(10, 10, 10, 10), // padding
				GridBagConstraints.NORTH);

		GridBagHelper.addComponent(this, gbl, expiryLabel, // comp
				1, row, // pos
				2, 1, // size
				1, 0, // weight
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), // padding
				GridBagConstraints.NORTHWEST);
		row++;

		// The extend button takes horizontal weight 1 and the close button 0, so extra width goes
		// to the extend button's cell, and its southeast anchor keeps both buttons together at the
		// lower right.
		GridBagHelper.addComponent(this, gbl, extendButton, // comp
				1, row, // pos
				1, 1, // size
				1, 1, // weight
				GridBagConstraints.NONE, new Insets(10, 10, 10, 10), // padding
				GridBagConstraints.SOUTHEAST);

		GridBagHelper.addComponent(this, gbl, closeButton, // comp
				2, row, // pos
				1, 1, // size
				0, 1, // weight
				GridBagConstraints.NONE, new Insets(10, 10, 10, 10), // padding
				GridBagConstraints.SOUTHEAST);

		// A fixed 600 by 300 size; the dialog is not packed to its components.
		setSize(600, 300);
		closeButton.setDefaultCapable(true);
		// Making the close button the root pane's default means pressing Enter hides the dialog.
		getRootPane().setDefaultButton(closeButton);
	}

	protected void attachActions() {
		long expirationDate = LicenseState.getExpirationDate();
		// An expiration of zero or less leaves the label text empty, although LicenseStatusPanel
		// already shows for zero.
		if (expirationDate > 0) {
			expiryLabel.setText(Translator.format("_LizenzEndetAmWarningMehr", new Object[] { DateUtils.formatLongDate(expirationDate) }));
		}

		extendButton.setAction(new AbstractAction(Translator.translate("LizenzVerlaengernBut")) {
			public void actionPerformed(ActionEvent e1) {
				// A missing license key is passed as an empty string, so the link is still
				// formatted.
				FeedbackHelper.openWebsite(Translator.format("_LizenzVerlaengernLink", new Object[] { Strings.nullToEmpty(LicenseState.getLicenseKey()) }));
			}
		});

		closeButton.setAction(new AbstractAction(Translator.translate("Schliessen")) {
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog; LicenseStatusPanel likewise hides an old instance before
				// creating a new one.
				setVisible(false);
			}
		});
	}
}
