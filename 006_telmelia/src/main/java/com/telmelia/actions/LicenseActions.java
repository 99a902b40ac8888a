package com.telmelia.actions;

import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.actions.LabelAction;

import java.awt.event.ActionEvent;

public class LicenseActions {

	public static class LicenseAction extends LabelAction {
		/**
		 * The ellipsis is appended after translation, so it is not part of the key.
		 */
		protected String getText () { return Translator.translate("Lizenzverwaltung") + "..."; }
		@Override public void actionPerformed (ActionEvent e) { LicenseManagement.open(); }
	}

}
