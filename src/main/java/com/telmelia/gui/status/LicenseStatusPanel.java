/*
 * Shows a clickable license-expiry banner that appears once the license expiration date is within
 * fourteen days or has passed, whether or not a document is attached. A listener on LicenseState
 * recomputes visibility when the license changes. A click opens a LicenseWarningDialog and hides
 * one this panel opened earlier.
 */
package com.telmelia.gui.status;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.licensing.LicenseState;
import com.telmelia.licensing.Refreshable;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.icons.TintedIcon;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;

public class LicenseStatusPanel extends StatusPanelBase {

	/**
	 * 14 days in milliseconds (1,209,600,000); the product is computed in int arithmetic and still
	 * fits below Integer.MAX_VALUE.
	 */
	public static final long WARNING_PERIOD_MS = 14 * 24 * 60 * 60 *1000;

	LicenseWarningDialog warningDialog;

	public LicenseStatusPanel(ManagedDoc<FuzDocument> mdoc) {
		super(mdoc);
		registerLicenseListener();
		registerMouseHandler();
		// The base constructor does not compute visibility, so it is done here once the listener
		// and mouse handler are in place.
		updateVisibility();
	}

	private void registerLicenseListener() {
		LicenseState.addStatusListener(new Refreshable() {
			@Override
			public void refresh() {
				updateVisibility();
			}
		});
		// Icon and base color are set once here; the hover handler only switches between shades
		// 700 and 800.
		messageLabel.setIcon(new TintedIcon(Color.white, ResourceIcons.key.scaled(13)));
		setBackground(ColorPalette.forShade(800).accent());
	}

	private void registerMouseHandler() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e1) {
				if (isVisible()) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					setBackground(ColorPalette.forShade(700).accent());
				}
			}

			@Override
			public void mouseExited(MouseEvent e1) {
				if (isVisible()) {
					setCursor(Cursor.getDefaultCursor());
					setBackground(ColorPalette.forShade(800).accent());
				}
			}

			@Override
			public void mouseClicked(MouseEvent e1) {
				if (isVisible()) {
					// Hides the previous dialog before replacing the reference, so repeated clicks
					// do not leave several dialogs showing.
					if(warningDialog != null) {
						warningDialog.setVisible(false);
					}
					// Falls back to the main window when the panel has no document.
					warningDialog = new LicenseWarningDialog(doc != null ? doc.getWindow() : RightsWindowLinker.getMainWindow());
				}
			}
		});
	}

	@Override
	protected boolean shouldBeVisible() {
		long expirationDate = LicenseState.getExpirationDate();
		// Skips the base document check. For example, an expiration 10 days ahead minus 14 days
		// lies 4 days in the past, so the panel shows; a value of -1 or less hides it.
		return expirationDate > -1 && expirationDate - WARNING_PERIOD_MS < System.currentTimeMillis();
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		if (!isVisible())
			return;

		long expirationDate = LicenseState.getExpirationDate();
		messageLabel.setText(Translator.format("_LizenzEndetAmWarning", new Object[] { DateUtils.formatDate(expirationDate, DateFormat.MEDIUM) }));
	}
}
