package com.telmelia.gui.main;

import com.telmelia.features.Feature;
import com.telmelia.gui.docaccess.status.LicenseBadge;
import com.telmelia.licensing.BrowserLauncher;
import com.telmelia.license.LicenseActivation;
import com.telmelia.licensing.LicenseService;
import com.telmelia.manager.FeatureManager;
import com.telmelia.resources.Resources;
import com.google.common.base.Strings;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.ViewHost;
import com.selrenix.rest.i18n.Texts;
import com.selrenix.rest.manager.ServerManager;
import com.selrenix.tools.Layouts;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.ui.swing.dialog.DialogShownListener;
import com.selrenix.ui.swing.dialog.PaneEx;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.stream.Collectors;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MainFrame extends JFrame implements DocChangeListener, ViewHost {
	 JPanel contentPanel = new JPanel(new GridBagLayout());
	 JLabel messageLabel = new JLabel();
	 JButton defaultButton = new JButton();
	
	private void buildActivationPanel() {
		JTextField fEingabe = new JTextField();
		GridBagLayout gbl = new GridBagLayout();
		JPanel ap = new JPanel(gbl);
		int y = 1;
		LayoutUtil.addComponent(ap, new JLabel(Texts.text("AktivierungscodeEingeben")), 1, y++, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);
		LayoutUtil.addComponent(ap, fEingabe, 1, y++, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);
		String[] choices = new String[] { Texts.text("TelmeliaBestellen"), Texts.text("ProgrammFreischalten"), Texts.text("Abbrechen") };
		// The option order matters: index 0 opens the order page, 1 activates and is the default,
		// 2 cancels. Any other return value does nothing.
		int choice = PaneEx.showOptionDialog(this, ap, Texts.text("ProgrammFreischalten"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, Resources.ICON, choices, choices[1], new DialogShownListener() {
			@Override
			public void onShown(JDialog dialog) {
				// Focus is requested only once the dialog is shown, so typing goes straight into
				// the code field.
				fEingabe.requestFocus();
			}
		});
		if (choice == 0) {
			BrowserLauncher.openUrl(Texts.text("WebsiteTelmeliaBestellen"));
		} else if (choice == 1) {
			// The online check runs first, so when offline the entered code is never read.
			if (!ServerManager.getInstance().isOnline()) {
				PaneEx.showMessage(this, Texts.text("AktivierungMussOnlinneSein"), "", JOptionPane.WARNING_MESSAGE);
				return;
			}
			String code = fEingabe.getText().trim();
			// Input is trimmed first, so a blank or whitespace-only entry is rejected here without
			// contacting the server.
			if (code.length() < 10) {
				PaneEx.showMessage(this, Texts.text("AktivierungscodeNichtKorrekt"), "", JOptionPane.WARNING_MESSAGE);
				return;
			}
			LicenseActivation.activate(this, code, ServerManager.getInstance().getActivationCode()); 
		}
	}
	
	protected void updateAdditionalFeatures() {
		String labels = Arrays.stream(Feature.values())
				.filter(feature -> FeatureManager.isAvailable(feature))
				.map(Feature::getLabel)
				.collect(Collectors.joining("<br>• "));
		// With no available features the joined string is empty and the label is hidden.
		if (!Strings.isNullOrEmpty(labels)) {
			messageLabel.setText("<html><center>Additional features:<br/>• " + labels + "</center></html>");
			messageLabel.setVisible(true);
		} else {
			messageLabel.setVisible(false);
		}
	}
	
	protected void updateButtons() {
		// Registered takes precedence over trial, and trial over expired.
		if (LicenseService.getStatus().isRegistered()) {
			buttonStatus = LicenseBadge.ACTIVE;
		} else if (LicenseService.getStatus().isTrial()) {
			buttonStatus = LicenseBadge.TRIAL;
		} else if (LicenseService.getStatus().isExpired()) {
			buttonStatus = LicenseBadge.EXPIRED;
		} else {
			buttonStatus = LicenseBadge.NONE;
		}
		defaultButton.setDefaultCapable(true);
		this.getRootPane().setDefaultButton(defaultButton);

		if (Layouts.isHighDpi() && Layouts.getScale() > 9) {
			defaultButton.setForeground(Color.white);
		}

		// The panel is emptied before it is rebuilt, then revalidated and repainted so the new
		// layout appears.
		contentPanel.removeAll();
		setControls(true, true, true, 0);
		revalidate();
		repaint();
	}

}
