/*
 * Shows a caution-colored banner while another user holds exclusive access to the document and
 * names that user. Visibility depends on RightsCtrl returning a foreign exclusive-access user
 * name.
 */
package com.telmelia.gui.status;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.color.ColorPalette;

public class OfflineStatusPanel extends StatusPanelBase {

	public OfflineStatusPanel(ManagedDoc<FuzDocument> mdoc) {
		super(mdoc);
		messageLabel.setIcon(ResourceIcons.offlineModeBigWhite);
		setBackground(ColorPalette.forShade( 500).caution());
	}

	@Override
	protected boolean shouldBeVisible() {
		return super.shouldBeVisible() && RightsCtrl.getForeignExclusiveAccessUserName(doc) != null;
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		if (!isVisible())
			return;

		// Reached only while visible, that is, when a foreign user name was found; the text shows
		// that user's display name.
		messageLabel.setText(Translator.format("_BenutzerXBenutztProjektXImOfflineModus", new Object[] { RightsCtrl.getForeignExclusiveAccessUser(doc).getDisplayName() }));
	}

}
