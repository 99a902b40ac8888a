/*
 * Shows a red banner when a given rights item is not writable in the document. The banner says
 * either that only an admin may edit the item or that write rights for the item's title are
 * missing. The item comes from setRights, and each setter recomputes the banner at once.
 */
package com.telmelia.gui.status;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.AdminProtectableItem;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;
import java.util.function.Predicate;

public class RightsPanel extends StatusPanelBase {

	protected DocumentRights rights;

	protected Predicate<ManagedDoc> requiredRights;

	public RightsPanel(ManagedDoc<FuzDocument> mdoc) {
		super(mdoc);

		messageLabel.setIcon(ResourceIcons.forbidden);
	}

	public void setRequiredRights(Predicate<ManagedDoc> requestedRights) {
		this.requiredRights = requestedRights;
		updateVisibility();
	}

	public void setRights(DocumentRights item) {
		this.rights = item;
		updateVisibility();
	}

	@Override
	protected boolean shouldBeVisible() {
		// Hidden until an item is set; after that, shown exactly when RightsCtrl reports the item
		// as not writable.
		return super.shouldBeVisible() && rights != null && !RightsCtrl.isItemWritableIn(doc, rights);
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		// Unlike the other panels, style and text are refreshed even while hidden, as long as an
		// item and a document exist.
		if (rights == null || doc == null)
			return;

		try {
			updating = true;
			setBackground(Color.red);
			messageLabel.setForeground(Color.white);
			messageLabel.setFont(messageLabel.getFont().deriveFont(11f));
			// Admin-protected items get a fixed message and return early; the finally block still
			// clears the flag.
			if (rights instanceof AdminProtectableItem) {
				messageLabel.setText(Translator.translate("NurVonAdminEditierbar"));
				return;
			}
			messageLabel.setText(Translator.format("_KeineSchreibRechteFuerXKurz", rights.getTitle()));
		} finally {
			updating = false;
		}
	}
}
