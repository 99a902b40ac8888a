package com.telmelia.gui.transfer.filmobjects;

import com.selrenix.rest.settings.Translator;

	/**
	 * replace contact data by the contact data the contact has in the left or right file
	 */
	public enum ReplaceContacts {
		FROM_LEFT ("KontakteDerFilmobjekteAusLinkerDatei"),
		FROM_RIGHT ("KontakteDerFilmobjekteAusRechterDatei"),
		;
		
		String i18nString;
		private ReplaceContacts(String i18ns) { i18nString = i18ns; }
		/**
		 * Returns translated text, so a combo box or list showing the constant shows that text.
		 */
		@Override public String toString() { return Translator.translate(i18nString); }

	}
