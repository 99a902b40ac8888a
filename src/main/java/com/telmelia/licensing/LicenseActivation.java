/*
 * Activates licenses and restores them at startup. activate reads the platform serial into
 * LicenseState.statusText, validates the stored serial and expiration date, and sets the user
 * edition. The interactive paths (online, per user account and manual) all check
 * LicenseSerials.instance.isUsageAllowed first. Online activation sends the key to the server
 * through FeedbackHelper and then passes the returned code to applyFreischaltCode. Manual
 * activation shows a program code and applies the code the user types in. applyFreischaltCode
 * persists the serial and expiration date, updates LicenseState and notifies its listeners.
 */
package com.telmelia.licensing;

import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.settings.ProgramSettings;
import com.google.common.base.Strings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.license.ServerLicenseResponse;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.GridBagHelper;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LicenseActivation {

    /**
     * Must run before the interactive methods, because they build the program code from
     * LicenseState.statusText, which this method fills.
     */
    public static void activate() {
        int n = 0;
        // retry up to three times until the platform serial is long enough
        do {
            // The platform serial is kept in statusText and serves as the unique ID for every
            // later validation.
            LicenseState.statusText = LicenseSerials.getPlatformSerial();
            n++;
        } while (LicenseState.statusText.length() < 6 && n < 3);

        // Loads or creates the RCode and reads the deactivation code before validation runs.
        LicenseSerials.loadOrCreateRCode();
        LicenseState.deactivationCode = ProgramSettings.getDeactivation();
        // The value read from the window-size setting serves as the expiration date here, because
        // applyFreischaltCode stores the expiration date under that setting.
        LicenseState.setUserEdition(
                LicenseSerials.validateSerial(
                        LicenseSerials.getSerialNumber(),
                        LicenseState.statusText,
                        LicenseSerials.buildProgramCode(LicenseState.statusText),
                        ProgramSettings.getWindowSize()
                )
        );
        // Runs after the edition is set, so it checks the edition that has just been restored.
        Deactivation.autoDeactivateExpired();
    }

    /**
     * Asks for a key and activates online. When the session is offline, it also offers a manual
     * route. This method returns true only when the online activation succeeds.
     */
    public static boolean promptForActivation(Component argParent) {
        // The same gate guards every entry point. It refuses to continue after too many failed
        // entries, which recordUsage counts.
        if (!LicenseSerials.instance.isUsageAllowed()) {
            Dialogs.showMessage(argParent, Translator.translate("MaximaleFalscheingabenErreicht"), "", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        JPanel panel = new JPanel(new BorderLayout(15, 15));
        panel.add(new JLabel(Translator.translate("AktivierungscodeEingeben")), BorderLayout.CENTER);
        final JTextField licenseKeyTf = new JTextField(20);
        GridBagHelper.prepareInput((JComponent) licenseKeyTf);
        panel.add(licenseKeyTf, BorderLayout.SOUTH);

        boolean activateOnline = false;
        boolean activateOffline = false;

        // The dialog's options depend on this value: when online, two buttons are shown (activate,
        // cancel); when offline, a third manual button sits at index 1.
        boolean online = OnlineSessionManager.getInstance().isOnline();

        if (online) {
            String[] options = {Translator.translate("JetztFreischalten"), Translator.translate("Abbrechen")};
            int answer = Dialogs.showOption(argParent, panel, "",
                    JOptionPane.DEFAULT_OPTION, -1, ResourceIcons.key, options, options[0]);
            if (answer == 0) {
                activateOnline = true;
            }
        } else {
            String[] options = {Translator.translate("JetztFreischalten"), Translator.translate("ManuellAktivieren"), Translator.translate("Abbrechen")};
            int answer = Dialogs.showOption(argParent, panel, "",
                    JOptionPane.DEFAULT_OPTION, -1, ResourceIcons.key, options, options[0]);
            if (answer == 0) {
                activateOnline = true;
            }
            if (answer == 1) {
                activateOffline = true;
            }
        }

        if (activateOnline) {
            String licenseKey = licenseKeyTf.getText().trim();
            // The server is pinged before the request is sent, so a missing connection shows its
            // own message instead of the generic failure code.
            if (!(new FeedbackHelper().pingServer(10000))) {
                Dialogs.showMessage(argParent, Translator.translate("FehlerBeiInternetverbindung"), "", JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                // Passing a null user ID makes activateLicense send the program code, which binds
                // the license to this computer.
                return activateLicense(argParent, licenseKey, null);
            }
        } else if (activateOffline) {
            promptManualActivation(argParent);
        }

        return false;
    }

    /**
     * Activates a key against the logged-in account instead of this computer. The key field is
     * prefilled with argLicenseKey and can still be edited.
     */
    public static boolean activateForAccount(Component argParent, String argLicenseKey) {
        if (!LicenseSerials.instance.isUsageAllowed()) {
            Dialogs.showMessage(argParent, Translator.translate("MaximaleFalscheingabenErreicht"), "", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        String userid = OnlineSessionManager.getInstance().getUserId();
        // The anonymous session counts as not logged in, so only a real account can receive the
        // license.
        if (OnlineSessionManager.getInstance().isLoggedIn() && !userid.equalsIgnoreCase(OnlineSessionManager.getInstance().anonymousUserId)) {
            if (!OnlineSessionManager.getInstance().isOnline()) {
                Dialogs.showMessage(argParent, Translator.translate("AktivierungMussOnlinneSein"), "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            {
                JPanel panel = new JPanel(new BorderLayout(15, 15));
                panel.add(new JLabel(Translator.translate("AktivierungscodeEingeben")), BorderLayout.CENTER);
                final JTextField licenseKeyTf = new JTextField(20);
                licenseKeyTf.setText(argLicenseKey);
                GridBagHelper.prepareInput((JComponent) licenseKeyTf);
                panel.add(licenseKeyTf, BorderLayout.SOUTH);

                String[] options = {Translator.translate("JetztFreischalten"), Translator.translate("Abbrechen")};
                int answer = Dialogs.showOption(argParent, panel, "",
                        JOptionPane.DEFAULT_OPTION, -1, ResourceIcons.key, options, options[0]);
                if (answer == 0) {
                    // An empty key returns false without a message or a server request.
                    if (licenseKeyTf.getText().trim().length() == 0) {
                        return false;
                    }

                    String licenseKey = licenseKeyTf.getText().trim();
                    if (!(new FeedbackHelper().pingServer(10000))) {
                        Dialogs.showMessage(argParent, Translator.translate("FehlerBeiInternetverbindung"), "", JOptionPane.ERROR_MESSAGE);
                        return false;
                    } else {
                        return activateLicense(argParent, licenseKey, userid);
                    }
                }
            }
        } else {
            Dialogs.showMessage(argParent, Translator.translate("AktivierungUserMussEingeloggtSein"), "", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return false;
    }

    /**
     * Offline activation. It shows the read-only program code and accepts the matching code that
     * the user obtained elsewhere.
     */
    private static boolean promptManualActivation(Component argParent) {
        if (!LicenseSerials.instance.isUsageAllowed()) {
            Dialogs.showMessage(argParent, Translator.translate("MaximaleFalscheingabenErreicht"), "", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Computed once and reused both for display and for validation, so the code shown is the
        // one that gets checked.
        final String progCode = LicenseSerials.buildProgramCode(LicenseState.statusText);
        int answer;

        {
            GridBagLayout gbl = new GridBagLayout();
            JPanel panel = new JPanel(gbl);
            final JTextField progCodeTf = new JTextField(20);
            progCodeTf.setText(progCode);
            progCodeTf.setEditable(false);
            progCodeTf.setHorizontalAlignment(SwingConstants.CENTER);

            final JTextField freischaltCodeTf = new JTextField(20);
            freischaltCodeTf.setHorizontalAlignment(SwingConstants.CENTER);

            GridBagHelper.prepareInput((JComponent) freischaltCodeTf);

            GridBagHelper.addComponent(panel, gbl, new JLabel(Translator.translate("ManuelleFreischaltungMitProgrammcode")), 0, 0, 1, 1, 0.0, 0.0, 1,
                    new Insets(15, 15, 15, 15), 18);
            GridBagHelper.addComponent(panel, gbl, progCodeTf, 0, 1, 1, 1, 0.0, 0.0, 1,
                    new Insets(15, 15, 15, 15), 18);
            GridBagHelper.addComponent(panel, gbl, new JLabel(Translator.translate("ManuelleFreischaltungFreischaltcodeEingeben")), 0, 2, 1, 1, 0.0, 0.0, 1,
                    new Insets(15, 15, 15, 15), 18);
            GridBagHelper.addComponent(panel, gbl, freischaltCodeTf, 0, 3, 1, 1, 0.0, 0.0, 1,
                    new Insets(15, 15, 15, 15), 18);

            // Button indexes: 0 applies the typed code, 1 switches to online activation, and 2 or
            // closing the dialog returns false.
            String[] options = {Translator.translate("JetztFreischalten"), Translator.translate("UeberInternetFreischalten"), Translator.translate("Abbrechen")};
            answer = Dialogs.showOption(argParent, panel, "",
                    JOptionPane.OK_CANCEL_OPTION, -1, ResourceIcons.key, options, options[0]);
            // The code is trimmed and uppercased before it is checked, so case and surrounding
            // spaces typed by the user do not matter.
            String freischaltCode = freischaltCodeTf.getText().trim().toUpperCase();

            if (answer == 1) {
                return promptForActivation(argParent);
            }

            if (answer == 0) {
                try {
                    // Passing -1 means no date from the server, so applyFreischaltCode uses only
                    // the date parsed from the code's L suffix.
                    boolean result = applyFreischaltCode(argParent, freischaltCode, LicenseState.statusText, progCode, -1);
                    if (result) {
                        // For the success message, the expiration date is read back from the
                        // window-size setting that applyFreischaltCode just wrote.
                        showActivationSuccess(LicenseState.getUserEdition(), ProgramSettings.getWindowSize());
                        return true;
                    } else {
                        // The numbers 5 and 6 mark which step failed in this manual path. They are
                        // distinct from the online path's 0, 1, 2 and 4.
                        Dialogs.showMessage(argParent, Translator.format("_ProblemXBeiFreischaltung", new Object[]{"5"}), Translator.translate("Aktivierung"), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                } catch (BackingStoreException ex) {
                    Dialogs.showMessage(argParent, Translator.format("_ProblemXBeiFreischaltung", new Object[]{"6"}), Translator.translate("Aktivierung"), JOptionPane.ERROR_MESSAGE);
                    return false;
                } catch (InvalidActivationCodeException ex) {
                    // Only a rejected code counts toward the limit on failed attempts; a storage
                    // error does not.
                    LicenseSerials.instance.recordUsage();
                    Toolkit.getDefaultToolkit().beep();
                    Dialogs.showMessage(RightsWindowLinker.getMainFrame(),
                            Translator.format("_FreischaltcodeXNichtGueltigMeldung", new Object[]{freischaltCode}),
                            Translator.translate("FalscherFreischaltcode"),
                            JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
            return false;
        }

    }

    /**
     * Sends a request with the action "sonderfunktionen" and the given code. It returns false only
     * when an exception occurs, including a response shorter than the count line announces. A null
     * response still returns true.
     */
    private static boolean fetchSpecialFunctions(String argActivationCode) {
        try {
            Properties requests = new Properties();
            requests.put("key_action", "sonderfunktionen");
            requests.put("key_kcode", argActivationCode);
            ArrayList<String> antwort;
            antwort = new FeedbackHelper().readResponseLines(requests, 5000, true);
            if (antwort != null) {
                String result = antwort.get(0).substring("result=".length(), antwort.get(0).length());
                if (result.equals("ok")) {
                    int anzahl_Sonderfunktionen = 0;
                    anzahl_Sonderfunktionen = Integer.parseInt(antwort.get(1).substring("count=".length(), antwort.get(1).length()));

                    ArrayList<String> codelist = new ArrayList<String>();

                    for (int i = 0; i < anzahl_Sonderfunktionen; i++) {
                        String sonderfunktionscode = antwort.get(i + 2).substring("sonderfunktion=".length(), antwort.get(i + 2).length());
                        codelist.add(sonderfunktionscode);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("Fehler beim Holen der Sonderfunktionscodes.");
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Splits the second argument on "_" and parses the second piece as an int. A value without
     * "_", or with a non-numeric second piece, throws here. The result is stored through
     * OnlineLicenseManager together with the first argument and the expiration date.
     */
    private static void storeLicenseResponse(String freischaltCode, String userId, long expirationDate) {
        String[] str = userId.split("_");
        int i = Integer.parseInt(str[1]);
        OnlineLicenseManager.getInstance().updateLicense(new ServerLicenseResponse(freischaltCode, i, expirationDate));
    }

    /**
     * Sends the key to the server and handles the response. A null user ID activates this computer
     * through applyFreischaltCode; a non-null ID stores the license for that account. Every
     * failure path shows a message and returns false.
     */
    public static boolean activateLicense(Component argParent, String argLicenseKey, String activateForUserId) {

        // Keys longer than five characters that EditionResolver recognises as an edition are
        // turned away with a warning before any network request is made.
        if (argLicenseKey != null && argLicenseKey.length() > 5) {
            if (EditionResolver.parseEdition(argLicenseKey) != Edition.NONE_SELECTED) {
                Dialogs.showMessage(argParent, Translator.translate("AktivierungscodeIstTicket"), "", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        final String progCode = LicenseSerials.buildProgramCode(LicenseState.statusText);
        Properties requests = new Properties();
        requests.put("key_action", "activation");
        // The request carries either the user ID or the program code, never both; the server ties
        // the license to whichever is sent.
        if (activateForUserId != null) {
            requests.put("key_userId", activateForUserId);
        } else {
            requests.put("key_pcode", progCode);
        }
        requests.put("key_kcode", argLicenseKey);
        ArrayList<String> antwort;
        // A null response skips the parsing below and ends in the generic error with code 4.
        antwort = new FeedbackHelper().readResponseLines(requests, 10000, true);

        try {
            if (antwort != null) {
                String result = antwort.get(0).substring("result=".length(), antwort.get(0).length());
                if (result.equals("ok")) {
                    String freischaltCode = antwort.get(1).substring("activation_code=".length());

                    long expirationDate = -1;
                    if (antwort.size() > 2) {
                        try {
                            String expirationDateString = antwort.get(2).substring("expirationDate=".length());
                            if (!Strings.nullToEmpty(expirationDateString).isEmpty()) {
                                expirationDate = Long.parseLong(expirationDateString) * 1000;
                            }
                        } catch (Throwable th) {
                            Logger.getLogger(LicenseActivation.class.getName()).log(Level.SEVERE, "parsing error", th);
                        }

                    }

                    // -1 stands for an unlimited license. Any other date that is already past
                    // rejects the activation before anything is stored.
                    if (expirationDate > -1 && expirationDate < System.currentTimeMillis()) {
                        Dialogs.showMessage(argParent, Translator.translate("LizenzIstAbgelaufen"), "", JOptionPane.WARNING_MESSAGE);
                        return false;
                    }

                    try {
                        // The account path stores the license through storeLicenseResponse and
                        // shows a message, but does not change this computer's edition.
                        if (activateForUserId != null) {
                            storeLicenseResponse(argLicenseKey, freischaltCode, expirationDate);
                            String s;
                            if (expirationDate == -1) {
                                s = Translator.translate("FreischaltungErfolgtMeldungFuerUser");
                            } else {
                                s = Translator.format("_FreischaltungErfolgtMeldungFuerUserGueltigBisX",
                                        new Object[]{DateUtils.formatDate(expirationDate, DateUtils.TIME_ZONE)});
                            }
                            Dialogs.showMessage(argParent, s, Translator.translate("Aktivierung"), JOptionPane.INFORMATION_MESSAGE, ResourceIcons.key);
                        } else {
                            // The computer path validates and persists the returned code. The
                            // server's expiration date replaces any date parsed from the code, as
                            // long as that server date is positive.
                            boolean freigeschaltet = applyFreischaltCode(argParent, freischaltCode, LicenseState.statusText, progCode, expirationDate);
                            if (freigeschaltet) {
                                // Runs only after a successful apply, and its result is ignored,
                                // so a failure here does not undo the activation.
                                fetchSpecialFunctions(argLicenseKey);
                                showActivationSuccess(LicenseState.getUserEdition(), expirationDate);
                                return true;
                            } else {
                                Dialogs.showMessage(argParent, Translator.format("_ProblemXBeiFreischaltung", new Object[]{"2"}), Translator.translate("Aktivierung"), JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                        }
                    } catch (BackingStoreException ex) {
                        // Failure codes in this method: 0 is a storage error, 1 is an invalid
                        // returned code, 2 is an apply that returned false, and 4 is any other
                        // failure.
                        Dialogs.showMessage(argParent, Translator.format("_ProblemXBeiFreischaltung", new Object[]{"0"}), Translator.translate("Aktivierung"), JOptionPane.ERROR_MESSAGE);
                        return false;
                    } catch (InvalidActivationCodeException ex) {
                        Toolkit.getDefaultToolkit().beep();
                        Dialogs.showMessage(argParent, Translator.format("_ProblemXBeiFreischaltung", new Object[]{"1"}), Translator.translate("Aktivierung"), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    // Reached only by the account path, because the computer path returns from
                    // inside its own branch.
                    return true;
                } else {
                    String error = antwort.get(1).substring("error=".length(), antwort.get(1).length());

                    // A "cant_find_licence" error that carries a license version below 5 becomes
                    // an upgrade offer instead of a wrong-key message. A version of 5 or above, or
                    // an unparsable version, falls through to the wrong-key handling.
                    if (error.equals("cant_find_licence") && antwort.size() >= 3
                            && antwort.get(2).startsWith("licenseversion")) {
                        try {
                            int licenseversion = Integer.parseInt(antwort.get(2).substring("licenseversion=".length()));
                            if (licenseversion < 5) {
                                String[] answers = {Translator.translate("UpgradeErwerben"), Translator.translate("Abbrechen")};
                                int answer = Dialogs.showOption(argParent, Translator.translate("LizenzIstFuerAeltereFuzVersion"),
                                        Translator.translate("Aktivierung"), JOptionPane.WARNING_MESSAGE, JOptionPane.CANCEL_OPTION, null, answers, answers[0]);
                                if (answer == 0) {
                                    FeedbackHelper.openWebsite(Translator.translate("WebsiteTelmeliaBestellen"));
                                }
                                return false;
                            }
                        } catch (Exception ex) {
                            Logger.getLogger(LicenseActivation.class.getName()).log(Level.WARNING, "Error parsing server response", ex);
                        }

                    }
                    if (error.equals("keycode_is_false") || error.equals("cant_find_licence")) {
                        // These two errors count as failed attempts for isUsageAllowed; the
                        // already-activated and expired errors do not.
                        LicenseSerials.instance.recordUsage();
                        Dialogs.showMessage(argParent, Translator.translate("AktivierungscodeNichtKorrekt"), Translator.translate("Aktivierung"), JOptionPane.ERROR_MESSAGE);
                        return false;
                    } else if (error.equals("licence_is_activated")) {
                        Dialogs.showMessage(argParent, Translator.translate("LizenzIstBereitsAktiviert"), Translator.translate("Aktivierung"), JOptionPane.ERROR_MESSAGE);
                        return false;
                    } else if (error.equals("licence_is_activated_on_user")) {
                        Dialogs.showMessage(argParent, Translator.translate("LizenzIstBereitsAktiviertFuerBenutzer"), Translator.translate("Aktivierung"), JOptionPane.ERROR_MESSAGE);
                        return false;
                    } else if (error.equals("licence_is_expired")) {
                        Dialogs.showMessage(argParent, Translator.translate("LizenzIstAbgelaufen"), Translator.translate("Aktivierung"), JOptionPane.ERROR_MESSAGE);
                        return false;
                    } else {
                        // An unknown error code is printed and then falls through to the generic
                        // message with code 4.
                        System.out.println("Error-Code vom Server ist: " + error);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Dialogs.showMessage(argParent, Translator.format("_ProblemXBeiFreischaltung", new Object[]{"4"}), Translator.translate("Aktivierung"), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * Reads an optional expiration suffix: after the first "L" come exactly seven characters,
     * namely six digits in yymmdd form and one check digit. It returns -1 when no "L" follows at
     * least one character.
     */
    private static long parseExpirationDate(String argFreischaltCode) throws InvalidActivationCodeException {
        //Nach dem L steht das Ablaufdatum!
        int indexOfL = argFreischaltCode.indexOf("L");
        // An "L" at index 0 does not count as a suffix, so such a code is treated as having no
        // date.
        if (indexOfL > 0) {
            try {
                String strdate = argFreischaltCode.substring(indexOfL + 1);
                // A suffix of any length other than seven, such as one with trailing characters,
                // is rejected.
                if (strdate.length() != 7) {
                    throw new InvalidActivationCodeException();
                }
                String pruefziffer = strdate.charAt(6) + "";
                String onlydate = strdate.substring(0, 6);
                // The check digit must equal the last digit of the checksum of the six date
                // digits.
                String pruefzifferStr = LicenseSerials.checksum(onlydate, 1) + "";
                String pruefzifferExpected = pruefzifferStr.substring(pruefzifferStr.length() - 1, pruefzifferStr.length());
                if (!pruefziffer.equals(pruefzifferExpected)) {
                    throw new InvalidActivationCodeException();
                }
                // Year 2000 plus the first two digits, then the month and day from the next pairs,
                // converted in DateUtils.TIME_ZONE.
                long expirationDate = DateUtils.toMillis(2000 + Integer.parseInt(onlydate.substring(0, 2)),
                        Integer.parseInt(onlydate.substring(2, 4)),
                        Integer.parseInt(onlydate.substring(4, 6)),
                        DateUtils.TIME_ZONE
                );
                return expirationDate;
            } catch (Exception ex) {
                // Any failure inside, including a non-numeric date, is reported as an invalid code
                // rather than passed on.
                throw new InvalidActivationCodeException();
            }
        } else {
            return -1;
        }
    }

    /**
     * Validates a code against the unique ID and program code. On success, it writes the serial
     * and expiration date to ProgramSettings and updates LicenseState. It throws
     * InvalidActivationCodeException when the code is malformed or does not validate.
     */
    private static boolean applyFreischaltCode(Component argParent, String argFreischaltCode, String argUniqueID, String argProgCode, long optExpirationDate)
            throws InvalidActivationCodeException, BackingStoreException {

        long expirationDate = parseExpirationDate(argFreischaltCode);
        // A positive date from the server wins over the date in the code; -1 from the manual path
        // keeps the parsed date.
        if (optExpirationDate > 0) {
            expirationDate = optExpirationDate;
        }
        //Nach dem L steht das Ablaufdatum!
        if (argFreischaltCode.contains("L")) {
            // The suffix is removed before validation and storage, because the stored serial is
            // only the part before "L". Unlike parseExpirationDate, this also cuts at an "L" in
            // position 0.
            argFreischaltCode = argFreischaltCode.substring(0, argFreischaltCode.indexOf("L"));
        }

        // An expired license shows a warning and returns false without throwing, so callers treat
        // it as a failed apply, not a wrong code.
        if (expirationDate > -1 && expirationDate < System.currentTimeMillis()) {
            Dialogs.showMessage(argParent, Translator.translate("LizenzIstAbgelaufen"), "", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // The expiration date is part of the validation, so activate at startup must pass the same
        // stored date again for the serial to validate.
        Edition tempEdition = LicenseSerials.validateSerial(argFreischaltCode, argUniqueID, argProgCode, expirationDate);
        if (!tempEdition.isValidLicense()) {
            throw new InvalidActivationCodeException();
        } else {
            // The serial is uppercased when stored, so it matches regardless of the case it was
            // entered in.
            ProgramSettings.setSerial(argFreischaltCode.toUpperCase());
            ProgramSettings.setWindowSize(expirationDate);
            LicenseState.setUserEdition(tempEdition);
            // Listeners are notified only after the edition is set, so they read the new state.
            LicenseState.notifyStatusListeners();
            return true;
        }

    }

    /**
     * -1 selects the message without a date; any other value is formatted as the end of the
     * license.
     */
    private static void showActivationSuccess(Edition argEdition, long expirationDateOrMinus1) {
        String s;
        if (expirationDateOrMinus1 == -1) {
            s = Translator.format("_FreischaltungErfolgtMeldungFuerEditionX",
                    new Object[]{argEdition.toString()});
        } else {
            s = Translator.format("_FreischaltungErfolgtMeldungFuerEditionXGueltigBixX",
                    new Object[]{argEdition.toString(),
                            DateUtils.formatDate(expirationDateOrMinus1, DateUtils.TIME_ZONE)});
        }
        // A null parent centres the dialog independently of the window that started the
        // activation.
        Dialogs.showMessage(null, s, Translator.translate("Aktivierung"), JOptionPane.INFORMATION_MESSAGE, ResourceIcons.key);
    }

}
