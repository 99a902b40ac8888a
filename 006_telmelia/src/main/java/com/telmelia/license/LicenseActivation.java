/*
 * Runs license activation for the desktop client: it loads the stored license key at startup, asks
 * for an activation code, sends the code to the activation server, and turns the returned or typed
 * code into an Edition kept in LicenseSettings and LicenseState. activate and activateWithCode
 * check LicenseCodes.attempts, probe connectivity with FeedbackUtil and then call activateLicense.
 * The offline path leads to manualActivation, which shows a program code derived from the license
 * key and can loop back into activate. Device-bound activations and manual codes both end in
 * processLicenseCode, which applies an optional expiration suffix, builds the Edition and writes
 * key, expiration and edition. initialize fills LicenseState.licenseKey, which the later paths
 * read to derive the program code.
 */
package com.telmelia.license;

import com.telmelia.manager.LicenseManager;
import com.telmelia.resources.Resources;
import com.telmelia.settings.LicenseSettings;
import com.google.common.base.Strings;
import com.selrenix.gui.swing.dialog.DialogUtil;
import com.selrenix.rest.gui.MainFrame;
import com.selrenix.rest.i18n.Texts;
import com.selrenix.rest.license.ServerLicenseResponse;
import com.selrenix.rest.manager.UserManager;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.GridBagUtil;
import com.selrenix.tools.LayoutUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LicenseActivation {

	/**
	 * Reads the stored code up to three times, stopping early once it has at least six characters;
	 * if all three reads are shorter, the last value is kept. The store is then initialized, the
	 * edition is built from the license code, key, derived program code and machine id, and the
	 * watcher starts. The stored code must not be null, because its length is read in the loop
	 * condition.
	 */
	public static void initialize() {
		int count = 0;
		do {
			LicenseState.licenseKey = LicenseCodes.getStoredCode();
			count++;
		} while (LicenseState.licenseKey.length() < 6 && count < 3);

		LicenseCodes.initializeStore();
		LicenseState.deviceKey = LicenseSettings.getDeviceKey();
		LicenseState.setEdition(LicenseCodes.createEdition(LicenseCodes.getLicenseCode(), LicenseState.licenseKey,
				LicenseCodes.toProgramCode(LicenseState.licenseKey), LicenseSettings.getMachineId()));

		LicenseWatcher.start();
	}

	/**
	 * Asks for an activation code and activates it through the server. Online users get two
	 * buttons and offline users three; in both cases response becomes 1 only for the first button.
	 * Any other choice returns false, and only the offline second button opens manual activation.
	 * An empty code is not rejected here and goes on to activateLicense.
	 */
	public static boolean activate(Component parent) {

		if (!LicenseCodes.attempts.isEnabled()) {
			DialogUtil.showMessage(parent,
					Texts.getText("MaximaleFalscheingabenErreicht"), "",
					0);
			return false;
		}

		JPanel panel = new JPanel(new BorderLayout(15, 15));
		panel.add(new JLabel(Texts.getText("AktivierungscodeEingeben")), BorderLayout.CENTER);
		JTextField freischaltField = new JTextField(20);
		LayoutUtil.apply((JComponent) freischaltField);
		panel.add(freischaltField, BorderLayout.SOUTH);

		int response = 0;
		boolean activateManually = false;
		if (UserManager.getCurrentUser().isOnline()) {
			String[] options = { Texts.getText("JetztFreischalten"), Texts.getText("Abbrechen") };
			response = DialogUtil.showOptionDialog(parent, panel, "", -1, -1, Resources.APP_TITLE, options,
					options[0]) == 0 ? 1 : 0;
		} else {
			String[] options = { Texts.getText("JetztFreischalten"), Texts.getText("ManuellAktivieren"),
					Texts.getText("Abbrechen") };
			int resp = DialogUtil.showOptionDialog(parent, panel, "", -1, -1, Resources.APP_TITLE, options, options[0]);
			response = resp == 0 ? 1 : 0;
			activateManually = resp == 1;
		}

		if (response != 0) { // JA
			String keyCode = freischaltField.getText().trim();

			final FeedbackUtil http = new FeedbackUtil();
			// The connectivity probe must succeed before anything is sent, so a failed probe shows
			// the connection error and returns false without using an attempt.
			boolean hasInternetConnection = http.request(10000);

			if (!hasInternetConnection) {
				DialogUtil.showMessage(parent,
						Texts.getText("FehlerBeiInternetverbindung"), "",
						0);
				return false;
			}

			// A null user name makes activateLicense send the program code instead of a user id,
			// which selects the device-bound path.
			return activateLicense(parent, keyCode, null);

		} else {
			if (activateManually) {
				manualActivation(parent);
			}
			return false;
		}
	}

	/**
	 * Activation bound to the logged-in account. The user must be logged in under a name other
	 * than the default name and must be online; otherwise a message is shown and false returned.
	 * The field is prefilled with keyCode but stays editable, and blank input returns false
	 * silently. Because userName is passed on, a success is stored through storeLicense instead of
	 * processLicenseCode.
	 */
	public static boolean activateWithCode(Component parent, String keyCode) {

		if (!LicenseCodes.attempts.isEnabled()) {
			DialogUtil.showMessage(parent,
					Texts.getText("MaximaleFalscheingabenErreicht"), "",
					0);
			return false;
		}

		String userName = UserManager.getCurrentUser().getName();
		if (UserManager.getCurrentUser().isLoggedIn()
				&& !userName.equalsIgnoreCase(UserManager.getCurrentUser().defaultName)) {

			if (!UserManager.getCurrentUser().isOnline()) {
				DialogUtil.showMessage(parent,
						Texts.getText("AktivierungMussOnlinneSein"), "",
						0);
				return false;
			}

			JPanel panel = new JPanel(new BorderLayout(15, 15));
			panel.add(new JLabel(Texts.getText("AktivierungscodeEingeben")), BorderLayout.CENTER);
			JTextField freischaltField = new JTextField(20);
			freischaltField.setText(keyCode);
			LayoutUtil.apply((JComponent) freischaltField);
			panel.add(freischaltField, BorderLayout.SOUTH);

			String[] options = { Texts.getText("JetztFreischalten"), Texts.getText("Abbrechen") };
			int response = DialogUtil.showOptionDialog(parent, panel, "", -1, -1, Resources.APP_TITLE, options, options[0]);

			if (response == 0) { // JA
				if (freischaltField.getText().trim().length() == 0)
					return false;
				String freischaltCode = freischaltField.getText().trim();

				final FeedbackUtil http = new FeedbackUtil();
				boolean hasInternetConnection = http.request(10000);

				if (!hasInternetConnection) {
					DialogUtil.showMessage(parent,
							Texts.getText("FehlerBeiInternetverbindung"), "",
							0);
					return false;
				}

				return activateLicense(parent, freischaltCode, userName);

			} else {
				return false;
			}

		} else {
			DialogUtil.showMessage(parent,
					Texts.getText("AktivierungUserMussEingeloggtSein"), "",
					0);
			return false;
		}

	}

	/**
	 * Offline activation: the read-only field shows the program code derived from the license key,
	 * and the user types a code received elsewhere. The entry is uppercased before use. The second
	 * button re-enters activate; the first passes the code with -1 so any expiration comes only
	 * from the code's own suffix. Problem numbers 5 and 6 tell an invalid edition apart from a
	 * settings store failure, and an invalid code also resets the attempts store.
	 */
	private static boolean manualActivation(Component parent) {

		if (!LicenseCodes.attempts.isEnabled()) {
			DialogUtil.showMessage(parent,
					Texts.getText("MaximaleFalscheingabenErreicht"), "",
					0);
			return false;
		}

		String machineID = LicenseCodes.toProgramCode(LicenseState.licenseKey);

		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel(layout);

		JTextField tf = new JTextField(20);
		tf.setText(machineID);
		tf.setEditable(false);
		tf.setHorizontalAlignment(JTextField.CENTER);

		JTextField tf2 = new JTextField(20);
		tf2.setHorizontalAlignment(JTextField.CENTER);
		LayoutUtil.apply((JComponent) tf2);

		GridBagUtil.addComponent(panel, layout, new JLabel(Texts.getText("ManuelleFreischaltungMitProgrammcode")), 0, 0, 1, 1, 0.0, 0.0,
				1, new Insets(15, 15, 15, 15), 18);
		GridBagUtil.addComponent(panel, layout, tf, 0, 1, 1, 1, 0.0, 0.0, 1, new Insets(15, 15, 15, 15),
				18);
		GridBagUtil.addComponent(panel, layout, new JLabel(Texts.getText("ManuelleFreischaltungFreischaltcodeEingeben")), 0, 2, 1, 1, 0.0, 0.0,
				1, new Insets(15, 15, 15, 15), 18);
		GridBagUtil.addComponent(panel, layout, tf2, 0, 3, 1, 1, 0.0, 0.0, 1, new Insets(15, 15, 15, 15),
				18);

		String[] options = { Texts.getText("JetztFreischalten"), Texts.getText("UeberInternetFreischalten"),
				Texts.getText("Abbrechen") };
		int response = DialogUtil.showOptionDialog(parent, panel, "",
				2, -1, Resources.APP_TITLE, options, options[0]);

		// Read before the button is checked, so every branch sees the same trimmed, uppercased
		// text.
		String proCode = tf2.getText().trim().toUpperCase();

		if (response == 1) { // Freischalten über Internet

			return activate(parent);

		} else if (response == 0) { // Freischalten mit Codeeingabe

			try {
				if (processLicenseCode(parent, proCode, LicenseState.licenseKey, machineID, -1L)) {

					showActivatedMessage(LicenseState.getEditionName(), LicenseSettings.getMachineId());
					return true;
				} else {

					DialogUtil.showMessage(parent,
							Texts.getText("_ProblemXBeiFreischaltung", new Object[] { "5" }), Texts.getText("Aktivierung"),
							0);

					return false;
				}
			} catch (BackingStoreException ex) {
				DialogUtil.showMessage(parent,
						Texts.getText("_ProblemXBeiFreischaltung", new Object[] { "6" }), Texts.getText("Aktivierung"),
						0);
				return false;
			} catch (InvalidLicenseException ex) {
				LicenseCodes.attempts.resetStore();
				Toolkit.getDefaultToolkit().beep();
				DialogUtil.showMessage(
						MainFrame.getInstance(),
						Texts.getText("_FreischaltcodeXNichtGueltigMeldung", new Object[] { proCode }),
						Texts.getText("FalscherFreischaltcode"), 2);
			}

			return false;

		} else
			return false;

	}

	@SuppressWarnings("unchecked")
	private static boolean fetchSpecialFunctions(String freischaltCode) {

		try {
			Properties props = new Properties();
			props.put("key_action", "sonderfunktionen");
			props.put("key_kcode", freischaltCode);

			// Verbindung zum Server herstellen
			final FeedbackUtil http = new FeedbackUtil();
			ArrayList<String> response = http.send(props, 5000, true);

			if ((response == null) || (!response.get(0).substring("result=".length(), response.get(0).length()).equals("ok"))) {
				return true;
			}
			int spezialfunktionenAnzahl = Integer.parseInt(response.get(1).substring("count=".length(), response.get(1).length()));

			ArrayList<String> temp = new ArrayList<String>();
			for (int i = 0; i < spezialfunktionenAnzahl; i++) {
				temp.add(response.get(i + 2).substring("sonderfunktion=".length(), response.get(i + 2).length()));
			}

		} catch (Exception ex) {

			System.out.println("Fehler beim Holen der Sonderfunktionscodes.");
			ex.printStackTrace();
			return false;

		}
		return true;
	}

	/**
	 * keyCode must contain an underscore followed by an integer: "ABC_42" gives 42. A missing part
	 * throws ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException, and both
	 * propagate to the caller.
	 */
	private static void storeLicense(String activationCode, String keyCode, long expirationDate) {
		int spezialverbundenNummer = Integer.parseInt(keyCode.split("_")[1]);

		// Store license
		LicenseManager.getInstance().store(new ServerLicenseResponse(activationCode,
				spezialverbundenNummer, expirationDate));
	}

	/**
	 * Rejects input longer than five characters that KeyCodeParser recognizes as an edition key
	 * format, then posts either the user id or the program code together with the code. A
	 * successful reply has "result=ok", "activation_code=..." and an optional "expirationDate=" in
	 * seconds. Error replies carry "error=..." on the second line and are mapped to specific
	 * messages. Recognized errors return false after their own message; everything else ends in
	 * problem 4.
	 */
	public static boolean activateLicense(Component parent, String freischaltCode, String userName) {

		if (freischaltCode != null && freischaltCode.length() > 5 && KeyCodeParser.checkKeyFormat(freischaltCode) != Edition.NONE_SELECTED) { // Ticket
			DialogUtil.showMessage(parent,
					Texts.getText("AktivierungscodeIstTicket"), "",
					2);
			return false;
		}

		String machineId = LicenseCodes.toProgramCode(LicenseState.licenseKey);

		Properties props = new Properties();
		props.put("key_action", "activation");
		if (userName != null)
			props.put("key_userId", userName);
		else
			props.put("key_pcode", machineId);
		props.put("key_kcode", freischaltCode);

		// Verbindung zum Server herstellen
		final FeedbackUtil http = new FeedbackUtil();
		ArrayList<String> response = http.send(props, 10000, true);

		// Auswertung des Response-Strings
		try {

			if (response != null || response.size() == 2) {

				/*******************************************
				 * Freischaltung erfolgreich
				 *******************************************/
				if (response.get(0).substring("result=".length(), response.get(0).length()).equals("ok")) {
					// Freischaltcode bekommen
					String activationCode = response.get(1).substring("activation_code=".length());

					// ExpirationDate bekommen
					long expirationDate = -1;

					// The third line is optional; if it is absent or unparsable, expirationDate
					// stays -1, which later code treats as no expiry.
					if (response.size() > 2) {
						try {
							String expirationDateText = response.get(2).substring("expirationDate=".length());
							if (!Strings.nullToEmpty(expirationDateText).isEmpty()) {
								// Seconds become milliseconds: "expirationDate=60" gives 60000.
								expirationDate = Long.parseLong(expirationDateText) * 1000L;
							}
						} catch (Throwable ex) {
							Logger.getLogger(LicenseActivation.class.getName()).log(Level.SEVERE, "parsing error", ex);
						}
					}

					// -1 skips this check, so only a real timestamp already in the past is refused
					// before anything is stored.
					if (expirationDate > -1 && expirationDate < System.currentTimeMillis()) {
						DialogUtil.showMessage(parent,
								Texts.getText("LizenzIstAbgelaufen"), "",
								2);
						return false;
					}

					try {
						// ProCode verarbeiten
						if (userName != null) {
							// The argument order matters: the user's entered code goes in as
							// activationCode and the server's code as keyCode, whose part after
							// the underscore becomes the stored number. Runtime errors from it
							// skip the inner catches and end in problem 4.
							storeLicense(freischaltCode, activationCode, expirationDate);
							DialogUtil.showMessage(parent,
									expirationDate == -1 ? Texts.getText("FreischaltungErfolgtMeldungFuerUser")
											: Texts.getText("_FreischaltungErfolgtMeldungFuerUserGueltigBisX",
													new Object[] { CalendarUtils.formatDate(expirationDate, CalendarUtils.DATE_FORMAT) }),
									Texts.getText("Aktivierung"), 1, Resources.APP_TITLE);
							return true;
						} else if (processLicenseCode(parent, activationCode, LicenseState.licenseKey, machineId, expirationDate)) {

							// Holen von Sonderfunktionen
							fetchSpecialFunctions(freischaltCode);
							showActivatedMessage(LicenseState.getEditionName(), expirationDate);
							return true;
						} else {
							DialogUtil.showMessage(parent,
									Texts.getText("_ProblemXBeiFreischaltung", new Object[] { "2" }),
									Texts.getText("Aktivierung"), 0);
							return false;

						}
					} catch (BackingStoreException ex) {
						DialogUtil.showMessage(parent,
								Texts.getText("_ProblemXBeiFreischaltung", new Object[] { "0" }),
								Texts.getText("Aktivierung"), 0);
						return false;
					} catch (InvalidLicenseException ex) {
						Toolkit.getDefaultToolkit().beep();
						DialogUtil.showMessage(parent,
								Texts.getText("_ProblemXBeiFreischaltung", new Object[] { "1" }),
								Texts.getText("Aktivierung"), 0);
						return false;
					}
				} else {
					// On a non-ok result the second line is read as the error code.
					String error = response.get(1).substring("error=".length(), response.get(1).length());
					if (error.equals("cant_find_licence")) {
						// The version hint is looked at only for cant_find_licence, and only when
						// a third line starting with "licenseversion" exists.
						if (response.size() >= 3 && response.get(2).startsWith("licenseversion")) {
							try {
								int version = Integer.parseInt(response.get(2).substring("licenseversion=".length()));
								// Versions below 5 get an upgrade offer and return at once. Higher
								// versions or a parse failure fall through to the wrong-code
								// handling below.
								if (version < 5) {
									String[] options = { Texts.getText("UpgradeErwerben"), Texts.getText("Abbrechen") };
									int option = DialogUtil.showOptionDialog(parent,
											Texts.getText("LizenzIstFuerAeltereFuzVersion"), Texts.getText("Aktivierung"),
											2, 2, null, options, options[0]);

									if (option == 0) {
										FeedbackUtil.openUrl(Texts.getText("WebsiteTelmeliaBestellen"));
									}

									return false;
								}
							} catch (Exception ex) {
								Logger.getLogger(LicenseActivation.class.getName()).log(Level.WARNING, "Error parsing server response", ex);
							}
						}
					}

					if (error.equals("keycode_is_false") || error.equals("cant_find_licence")) {
						// Both a wrong code and an unknown license reset the attempts store, as
						// the invalid manual code does.
						LicenseCodes.attempts.resetStore();
						DialogUtil.showMessage(parent,
								Texts.getText("AktivierungscodeNichtKorrekt"), Texts.getText("Aktivierung"),
								0);
						return false;
					} else if (error.equals("licence_is_activated")) {
						DialogUtil.showMessage(parent,
								Texts.getText("LizenzIstBereitsAktiviert"), Texts.getText("Aktivierung"),
								0);
						return false;
					} else if (error.equals("licence_is_activated_on_user")) {
						DialogUtil.showMessage(parent,
								Texts.getText("LizenzIstBereitsAktiviertFuerBenutzer"), Texts.getText("Aktivierung"),
								0);
						return false;
					} else if (error.equals("licence_is_expired")) {
						DialogUtil.showMessage(parent,
								Texts.getText("LizenzIstAbgelaufen"), Texts.getText("Aktivierung"),
								0);
						return false;
					} else
						System.out.println("Error-Code vom Server ist: " + error);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Reached for unrecognized error codes and for any exception thrown while reading the
		// response or storing the license.
		DialogUtil.showMessage(parent,
				Texts.getText("_ProblemXBeiFreischaltung", new Object[] { "4" }), Texts.getText("Aktivierung"),
				0);

		return false;
	}

	// Code format: ...L<YYMMDD><checksum character>
	private static long parseExpiration(String freischaltCode) throws InvalidLicenseException {
		// Looks for the first "L" after position 0. A code without one, or starting with it, has
		// no expiration and returns -1. The suffix must be exactly seven characters: six digits
		// followed by one checksum character.
		int index = freischaltCode.indexOf("L");
		if (index > 0) {
			try {
				String expiration = freischaltCode.substring(index + 1);
				if (expiration.length() != 7)
					throw new InvalidLicenseException();
				String expectedChecksum = "" + expiration.charAt(6);
				expiration = expiration.substring(0, 6);
				// Only the last character of the checksum of the six digits is compared with the
				// seventh character of the suffix.
				String checksum = "" + LicenseCodes.checksum(expiration, 1);
				if (!expectedChecksum.equals(checksum.substring(checksum.length() - 1, checksum.length())))
					throw new InvalidLicenseException();
				// The first two digits plus 2000 give the year, the next two the month and the
				// last two the day. Any parse failure is rethrown as InvalidLicenseException.
				return CalendarUtils.toMillis(2000 + Integer.parseInt(expiration.substring(0, 2)), Integer.parseInt(expiration.substring(2, 4)),
						Integer.parseInt(expiration.substring(4, 6)), CalendarUtils.DATE_FORMAT);
			} catch (Exception ex) {
				throw new InvalidLicenseException();
			}
		}

		return -1;
	}

	/**
	 * The expiration parsed from the code is used unless the caller passes a positive value, which
	 * overrides it. Callers pass -1 for manual codes and the server's value otherwise. An invalid
	 * edition throws instead of returning false, so callers show a different message for it than
	 * for an expired code.
	 */
	private static boolean processLicenseCode(Component parent, String freischaltCode, String defaultName, String proCode, long expired)
			throws InvalidLicenseException, BackingStoreException {

		long expiration = parseExpiration(freischaltCode);
		if (expired > 0)
			expiration = expired;

		// The expiration suffix is cut off at the first "L" before the code is turned into an
		// edition and stored.
		if (freischaltCode.contains("L")) {
			freischaltCode = freischaltCode.substring(0, freischaltCode.indexOf("L"));
		}

		// An expired license shows its own message and returns false before any setting is
		// written.
		if (expiration > -1 && expiration < System.currentTimeMillis()) {
			DialogUtil.showMessage(parent, Texts.getText("LizenzIstAbgelaufen"), "",
					2);
			return false;
		}

		Edition edition = LicenseCodes.createEdition(freischaltCode, defaultName, proCode, expiration);
		if (edition.isValid()) {

			// Write new Code
			LicenseSettings.setKey(freischaltCode.toUpperCase());
			LicenseSettings.setExpiration(expiration);
			LicenseState.setEdition(edition);
			LicenseState.setEditionName();
			return true;
		} else {
			throw new InvalidLicenseException();
		}
	}

	/**
	 * -1 chooses the message without a date; any other value is formatted as the validity end.
	 */
	private static void showActivatedMessage(Edition edition, long expired) {

		DialogUtil.showMessage(null, expired == -1 ? Texts.getText("_FreischaltungErfolgtMeldungFuerEditionX",
				new Object[] { edition.toString() }) : Texts.getText(
				"_FreischaltungErfolgtMeldungFuerEditionXGueltigBixX",
				new Object[] { edition.toString(), CalendarUtils.formatDate(expired, CalendarUtils.DATE_FORMAT) }),
				Texts.getText("Aktivierung"), 1, Resources.APP_TITLE);
	}

}
