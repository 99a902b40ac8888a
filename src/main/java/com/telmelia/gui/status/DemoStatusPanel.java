/*
 * Shows a demo-mode banner for a managed document, either for a file document whose license
 * edition is not valid or for an online document that holds a demo document. For online demos it
 * computes the minutes left before the demo ends and closes the document once none remain. It also
 * keeps a one-minute Swing timer running that calls updateVisibility again. In the file case the
 * timer is stopped instead. The base class first decides visibility through shouldBeVisible, and
 * only then are the label and colors set.
 */
package com.telmelia.gui.status;

import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.licensing.LicenseState;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.manager.DemoSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.swing.EdtRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class DemoStatusPanel extends StatusPanelBase {

	/**
	 * Created lazily by startRefreshTimer and set back to null whenever it is stopped, so a later
	 * call can create a fresh one.
	 */
	Timer timer;

	public DemoStatusPanel(ManagedDoc<FuzDocument> mdoc) {
		super(mdoc);
		messageLabel.setIcon(ResourceIcons.demomodeSmall);
	}

	private void startRefreshTimer() {
		if (timer == null) {
			// Swing timers fire on the event dispatch thread every 60,000 ms, so each tick can
			// update the panel directly.
			timer = new Timer(60000, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					/*
					 * stop the timer once the document is gone or closed
					 */
					if (doc == null || doc.isClosed()) {
						timer.stop();
						timer = null;
						return;
					}
					updateVisibility();
				}
			});
			timer.start();
		}
	}

	private void stopRefreshTimer() {
		if (timer != null) {
			// The stop is queued on the event dispatch thread, the same thread on which the
			// timer's own tick stops and clears it.
			EdtRunner.invokeLater(() -> {
				timer.stop();
				timer = null;
			});
		}
	}

	@Override
	protected boolean shouldBeVisible() {
		return super.shouldBeVisible() && (((doc instanceof ManagedFileDoc) && !LicenseState.getEditionOf((SerializableData) doc).isValidLicense()) || (doc instanceof ManagedOnlineDoc && doc.getDocument() instanceof FuzDemoDocument));
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		if (!isVisible())
			return;

		try {
			//if online: Count time until timeout
			if (doc instanceof ManagedOnlineDoc && doc.getDocument() instanceof FuzDemoDocument) {
				// Remaining time is truncated to whole minutes. For example, a difference of
				// 270,000 ms gives 4, while any difference below 60,000 ms, negative ones
				// included, gives 0 or less and triggers the close below.
				long minutesLeftUntilClose = ((((FuzDemoDocument) doc.getDocument()).demoCreationDate + DemoSettings.getInstance().getDemoDuration()) - OnlineSessionManager.getInstance().getServerTime()) / 1000 / 60;
				if (minutesLeftUntilClose <= 0) {
					Dialogs.showMessage(doc.getWindow(), Translator.translate("DemoOnlineProjektAbgelaufenMeldung"), "", 0);
					// Execution continues after the close, so the text and color below are still
					// applied; the next timer tick stops the timer if the document then reports
					// closed.
					doc.close(true);
				}
				// Below five minutes the background switches to the alert shade, for example at
				// the 4 minutes computed above.
				if (minutesLeftUntilClose < 5) {
					setBackground(ColorPalette.forShade(500).alert());
				} else {
					setBackground(ColorPalette.forShade(600).neutral());
				}
				messageLabel.setText(Translator.format("_ProjektIstOnlineDemoProjektMeldung", new Object[] { minutesLeftUntilClose }));
				setVisible(true);
				startRefreshTimer();
			} else {
				setBackground(ColorPalette.forShade(600).neutral());
				messageLabel.setText(Translator.translate("SoftwareIstDemoVersionMeldung"));
				setVisible(true);
				stopRefreshTimer();
			}

		} finally {
			// Clears the shared updating flag even if a translation, dialog or close call throws.
			updating = false;
		}

	}
}
