/*
 * Warns that an online project's ticket has expired or will expire within two weeks, with a
 * date-bearing message in the second case. The panel shows only for ManagedOnlineDoc instances
 * that meet one of these conditions, and refresh picks the matching text. Hovering darkens the
 * background. A click, if the document may be opened online, hides any project dialog opened by an
 * earlier click and opens a new one for the document.
 */
package com.telmelia.gui.access;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.DocumentActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.gui.project.dialog.OnlineProjectDialog;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.resources.Resources;
import com.selrenix.rest.text.Messages;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.ui.colors.ColorPalette;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class TicketExpiryPanel extends BaseNoticePanel {

	/**
	 * 1000·60·60·24·14 = 1,209,600,000, which stays below the int maximum, so the int product does
	 * not overflow before it is widened to long.
	 */
	public static final long TWO_WEEKS_MS = 1000 * 60 * 60 * 24 * 14;

	public TicketExpiryPanel(ManagedDoc<FuzDocument> doc) {
		super(doc);
		label.setIcon(Resources.TICKET_ICON);
		setBackground(ColorPalette.shade(800).toColor());
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (doc instanceof FuzManagedOnlineDoc && DocumentRights.canOpenOnline((FuzManagedOnlineDoc) doc)) {
					// Hiding the earlier dialog means repeated clicks leave only the newest one
					// visible.
					if (dialog != null) {
						dialog.setVisible(false);
					}
					dialog = DocumentActions.createProjectDialog((FuzManagedOnlineDoc) doc,
							doc.getParentWindow());
					DialogOption.open(doc.getParentWindow(), dialog);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				setBackground(ColorPalette.shade(700).toColor());
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setBackground(ColorPalette.shade(800).toColor());
			}

		});
	}

	/**
	 * Holds the dialog from the latest click so the next click can hide it.
	 */
	OnlineProjectDialog dialog;

	@Override
	protected boolean shouldDisplay() {
		return super.shouldDisplay()
				&& doc instanceof ManagedOnlineDoc && (doc.getDoc().docIsExpired() || isExpiringSoon());
	}

	private boolean isExpiringSoon() {
		// For expiry time T, this turns true once now passes T − 1,209,600,000 ms and stays true
		// after T. A null expiry gives false.
		return doc instanceof ManagedOnlineDoc && doc.getDoc().OnlineProjectExpired != null
				&& (doc.getDoc().OnlineProjectExpired - TWO_WEEKS_MS < System.currentTimeMillis());
	}

	@Override
	public void refresh() {
		super.refresh();
		if (!isVisible()) {
			return;
		}
		try {
			updating = true;
			long expiration = doc.getDoc().OnlineProjectExpired;
			// Expiry is tested first because isExpiringSoon also holds after expiry, and it would
			// otherwise show the upcoming-date message.
			if (doc.getDoc().docIsExpired()) {
				label.setText(Messages.getString("TicketEndeteAmWarning")); //$NON-NLS-1$
			} else if (isExpiringSoon()) {
				label.setText(Messages.getFormattedString("_TicketEndetAmWarning", //$NON-NLS-1$
						new Object[] { DateUtils.formatDate(expiration, DateUtils.DATE_FORMAT) }));
			}
		} finally {
			updating = false;
		}
	}

}
