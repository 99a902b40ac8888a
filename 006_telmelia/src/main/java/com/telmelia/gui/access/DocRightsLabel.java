/*
 * Shows a red notice with white text when the document lacks write rights on the chosen
 * protectable. The notice shows only when the base check passes, a protectable is set and
 * DocumentRights reports no write right. Setting the protectable re-runs refresh, which restyles
 * the label and picks its text: an admin-only message for an AdminProtectableItem, otherwise a
 * formatted message naming the protectable's type and name.
 */
package com.telmelia.gui.access;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.AdminProtectableItem;
import com.telmelia.actions.DocumentRights;
import com.telmelia.resources.Resources;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.text.Messages;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.function.Predicate;

public class DocRightsLabel extends BaseNoticePanel {

	protected Protectable protectable;
	protected Predicate<ManagedDoc> filter;

	public DocRightsLabel(ManagedDoc<FuzDocument> doc) {
		super(doc);
		label.setIcon(Resources.DOC_RIGHTS_ICON);
	}

	public void setFilter(Predicate<ManagedDoc> filter) {
		this.filter = filter;
		refresh();
	}
	
	public void setProtectable(Protectable protectable) {
		this.protectable = protectable;
		refresh();
	}

	@Override
	protected boolean shouldDisplay() {
		// A null protectable hides the label before hasWriteRight is reached, so rights are never
		// checked against null.
		return super.shouldDisplay() && protectable != null && !DocumentRights.hasWriteRight(doc, protectable);
	}

	@Override
	public void refresh() {
		super.refresh();
		// Without a protectable or document there is nothing to name, so only the base refresh
		// runs.
		if (protectable == null || doc == null) {
			return;
		}
		try {
			// The updating flag stays set while style and text change, and the finally block
			// clears it even if a message lookup throws.
			updating = true;
			setBackground(Color.red);
			label.setForeground(Color.white);
			label.setFont(label.getFont().deriveFont(11f));
			if (protectable instanceof AdminProtectableItem) {
				label.setText(Messages.getString("NurVonAdminEditierbar")); //$NON-NLS-1$
			} else {
				label.setText(MessageFormat.format(Messages.getString("_KeineSchreibRechteFuerXKurz"), //$NON-NLS-1$
						protectable.getDisplayTypeAndName()));
			}
		} finally {
			updating = false;
		}
	}

}
