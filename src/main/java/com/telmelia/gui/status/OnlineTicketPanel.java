/*
 * Shows a clickable ticket banner for online documents whose online license is invalid or whose
 * project expiry is within fourteen days. A click opens the online project dialog, but only for
 * documents of the Fuz online type that the user may edit, and it hides a dialog opened earlier.
 * The invalid-license message takes precedence; otherwise the dated expiry warning is shown.
 */
package com.telmelia.gui.status;

import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.onlineGui.license.OnlineProjectDialog;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class OnlineTicketPanel extends StatusPanelBase {

	/**
	 * The same 14-day window in milliseconds as LicenseStatusPanel.
	 */
	public static final long WARNING_PERIOD_MS = 14 * 24 * 60 * 60 *1000;

	OnlineProjectDialog onlineDialog;
	
	public OnlineTicketPanel(ManagedDoc<FuzDocument> mdoc) {
		super(mdoc);

		messageLabel.setIcon(ResourceIcons.ticket2);
		setBackground(ColorPalette.forShade(800).accent());

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (mdoc instanceof FuzManagedOnlineDoc) {
					if (RightsCtrl.canEditOnlineDocument((FuzManagedOnlineDoc) mdoc)) {
						// Hides the previous dialog first so that only the newly opened one stays
						// visible.
						if(onlineDialog != null)
							onlineDialog.setVisible(false);
						onlineDialog = PrefsCtrl.showOnlineDocDialog((FuzManagedOnlineDoc) mdoc, mdoc.getWindow());
						RightsWindowLinker.link(mdoc.getWindow(), onlineDialog);
					}
				}
			}

			public void mouseEntered(MouseEvent e) {
				setBackground(ColorPalette.forShade(700).accent());
			};

			public void mouseExited(MouseEvent e) {
				setBackground(ColorPalette.forShade(800).accent());
			};
		});
	}

	@Override
	protected boolean shouldBeVisible() {
		return super.shouldBeVisible() && doc instanceof ManagedOnlineDoc && (((FuzDocument)doc.getDocument()).isOnlineLicenseInvalid() || isTicketExpiring());
	}

	private boolean isTicketExpiring() {
		// A null expiry counts as not expiring. For example, an expiry 20 days ahead minus 14 days
		// lies 6 days in the future, so it does not yet warn.
		return doc instanceof ManagedOnlineDoc && ((FuzDocument)doc.getDocument()).OnlineProjectExpired != null && ((FuzDocument)doc.getDocument()).OnlineProjectExpired - WARNING_PERIOD_MS < System.currentTimeMillis();
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		if (!isVisible())
			return;

		try {
			// Held true while the label is rewritten and always reset in the finally block.
			updating = true;

			long expirationDate = ((FuzDocument)doc.getDocument()).OnlineProjectExpired;
			// An invalid license wins over an expiring ticket; if neither holds, the label keeps
			// its previous text.
			if (((FuzDocument)doc.getDocument()).isOnlineLicenseInvalid())
				messageLabel.setText(Translator.translate("TicketEndeteAmWarning"));
			else if(isTicketExpiring())
				messageLabel.setText(Translator.format("_TicketEndetAmWarning", new Object[] { DateUtils.formatPattern(expirationDate, DateUtils.DATE_FORMAT) }));
		} finally {
			updating = false;
		}
	}
}
