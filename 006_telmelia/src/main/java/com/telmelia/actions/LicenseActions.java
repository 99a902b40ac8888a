/*
 * Provides a UI action labelled with a translated menu text plus an ellipsis, which calls
 * LicenseManagement.open() when performed.
 */
package com.telmelia.actions;

import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.ui.ActionBase;

import java.awt.event.ActionEvent;

public class LicenseActions {

	public static class LicenseAction extends ActionBase {
		protected String getText () { return Messages.translate("Lizenzverwaltung") + "..."; }
		@Override public void actionPerformed (ActionEvent e) { LicenseManagement.open(); }
	}

}
