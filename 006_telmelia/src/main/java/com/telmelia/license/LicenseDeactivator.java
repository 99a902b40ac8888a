/*
 * Deactivates the local license, either by reporting it to a license server or by resetting only
 * the stored activation state, and runs the Swing dialogs that let the user pick a path. The three
 * public entry points all end in deactivateOnline or deactivateLocal: a silent expiry check, an
 * interactive dialog and a per-user license deactivation. deactivateLocal rewrites LicenseStore
 * fields and publishes the new activation key through LicenseController.deactivationCode.
 * showResultDialog and the server error message read that shared field. Without a license key, the
 * local reset happens between the server's check request and the final deactivation request.
 */
package com.telmelia.license;

import com.telmelia.settings.LicenseStore;
import com.telmelia.manager.LicenseManager;
import com.telmelia.session.LicenseSession;
import com.telmelia.resources.Resources;
import com.selrenix.base.gui.dialog.MessageDialogs;
import com.selrenix.rest.text.Messages;
import com.selrenix.rest.license.ServerLicenseResponse;
import com.selrenix.rest.manager.LicenseServerManager;
import com.selrenix.tools.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LicenseDeactivator {

    /**
     * Runs with no dialogs and acts only if an expiry is stored and already past, and license data
     * exists. An expiry of -1 means none is stored, which is the value deactivateLocal writes.
     */
    public static void checkPendingDeactivation() {
        long lastEffectivePeriodOfValidity = LicenseStore.getExpiry();
        if (lastEffectivePeriodOfValidity > -1 && lastEffectivePeriodOfValidity < System.currentTimeMillis()) {
            if (!LicenseStore.getLicenseData().isEmpty()) {
                String lastSerial = LicenseStore.getLicenseData();
                // Read before deactivating, because deactivateLocal rewrites the store. The data
                // must hold an "X" at index 5 or later, so "ABCDEX…" yields "ABCDE"; with no "X",
                // or an "X" before index 5, the start index is negative and substring throws.
                lastSerial = lastSerial.substring(lastSerial.indexOf("X") - 5, lastSerial.indexOf("X"));
                boolean online = true, offline = true;
                // The assignment keeps the online result. The local reset runs only when the
                // silent online attempt fails, and offline stays true after an online success, so
                // the check below passes either way.
                if (!(online = deactivateOnline(null, null, true))) {
                    offline = deactivateLocal();
                }
                if (online || offline) {
                    // expired license is deactivated: keep only the five characters before the "X"
                    LicenseStore.setLicenseKey(lastSerial);
                    LicenseController.refresh();
                }
            }
        }
    }

    /**
     * einen Dialog zeigen, in welchem man sich überlegen kann, welcher
     * Deaktivierungstyp verwendet werden soll.
     */
    public static void showDeactivationDialog(Component parent) {
        boolean deactivateOnline = false;
        boolean deactivateOffline = false;

        // Only the online option is offered when the server manager reports online. Otherwise
        // index 0 means online and index 1 means manual. Any other result, such as cancel or
        // closing the dialog, leaves both flags false and nothing further happens.
        if (LicenseServerManager.getInstance().isOnline()) {
            String[] options = {Messages.get("OnlineDeaktivieren"),
                    Messages.get("Abbrechen")};

            if (MessageDialogs.showOptionDialog(parent, Messages.get("ProgrammJetztDeaktiverenFrage"),
                    Messages.get("Deaktivierung"),
                    2, 3,
                    Resources.ICON, options, options[0]) == 0) {
                deactivateOnline = true;
            }
        } else {
            String[] options = {Messages.get("OnlineDeaktivieren"), Messages.get("ManuellDeaktivieren"),
                    Messages.get("Abbrechen")};

            int warning = MessageDialogs.showOptionDialog(parent, Messages.get("ProgrammJetztDeaktiverenFrage"),
                    Messages.get("Deaktivierung"),
                    2, 3,
                    Resources.ICON, options, options[0]);
            if (warning == 0) {
                deactivateOnline = true;
            }
            if (warning == 1) {
                deactivateOffline = true;
            }
        }

        if (deactivateOnline) {
            FeedbackUtil f = new FeedbackUtil();
            //check connection
            if (!f.isConnected(10000)) {
                MessageDialogs.showMessage(parent, Messages.get("InternetverbindungNichtMoeglichEvtlManuellDeaktivieren"),
                        Messages.get("Deaktivierung"),
                        0);
                // offer the choice again
                showDeactivationDialog(parent);
                return;
            }

            String[] options = {Messages.get("JetztDeaktivieren"),
                    Messages.get("Abbrechen")};

            // The preselected option is options[1], the cancel entry, and any answer other than
            // index 0 aborts.
            if (MessageDialogs.showOptionDialog(parent, Messages.get("ProgrammWirklichDeaktiverenFrage"),
                    Messages.get("Deaktivierung"),
                    2, 0,
                    Resources.ICON, options, options[1]) != 0) {
                return;
            }

            // On failure deactivateOnline has already shown its own message because silent is
            // false, so only success is handled here.
            if (deactivateOnline(parent, null, false)) {
                LicenseSession.getInstance().refresh();
                showResultDialog(parent, false);
            }
        } else if (deactivateOffline) {
            String[] options = {Messages.get("JetztDeaktivieren"),
                    Messages.get("Abbrechen")};

            if (MessageDialogs.showOptionDialog(parent, Messages.get("ProgrammWirklichManuellDeaktiverenFrage"),
                    Messages.get("Deaktivierung"),
                    2, 0,
                    Resources.ICON, options, options[1]) != 0) {
                return;
            }
            // The manual path never contacts the server. The result dialog shows the deactivation
            // code that deactivateLocal has just set.
            if (deactivateLocal()) {
                LicenseSession.getInstance().refresh();
                showResultDialog(parent, true);
            } else {
                // Reached when deactivateLocal returns false, for example with an empty serial
                // number or a store exception.
                MessageDialogs.showMessage(null, Messages.get("_ProblemXBeiDeaktivierung", new Object[]{"0", ""}),
                        Messages.get("Deaktivierung"),
                        0);
            }
        }
    }

    /**
     * Returns true only when the user confirms and the server answers "ok" for the given key.
     * Because a key is passed, the local store is not reset. The manager's license is cleared with
     * a null response instead.
     */
    public static boolean deactivateLicense(Component parent, String key) {
        String[] options = {Messages.get("OnlineBenutzerDeaktivieren"),
                Messages.get("Abbrechen")};

        if (MessageDialogs.showOptionDialog(parent, Messages.get("ProgrammJetztVomBenutzerDeaktiverenFrage"),
                Messages.get("Deaktivierung"),
                2, 3,
                Resources.ICON, options, options[0]) == 0) {
            if (deactivateOnline(parent, key, false)) {
                LicenseSession.getInstance().refresh();
                LicenseManager.getInstance().updateLicense((ServerLicenseResponse) null);
                showResultDialog(parent, false);
                return true;
            }
        }
        return false;
    }

    // Without a license key: ask the server whether deactivation is possible, reset the
    // local activation and then report the deactivation to the server.
    // With a license key: report the deactivation of that license for the current user.
    private static boolean deactivateOnline(Component parent, String licenseKey, boolean silent) {
        // Returns false when there is no connection, when the check is rejected or declined, when
        // the local reset fails, or when the final answer is not "ok". When silent is set, every
        // dialog is suppressed.
        FeedbackUtil f = new FeedbackUtil();
        Properties props;

        //check connection
        if (!f.isConnected(10000)) {
            if (!silent) {
                MessageDialogs.showMessage(parent, Messages.get("FehlerBeiInternetverbindung"), "", 0);
            }
            return false;
        }

        // With no key, the machine serial and the key derived from it identify what the server
        // deactivates.
        if (licenseKey == null) {
            String serial = KeyHelper.getSerialNumber();
            String activationKey = KeyHelper.createKey(serial);
            props = new Properties();
            props.put("key_action", "check_deactivation");
            props.put("key_activation", serial);
            props.put("key_deactivation", activationKey);

            // The response is expected as one or two lines of the form "result=…" and "error=…".
            // It is evaluated only when not silent, so a silent call ignores the check result and
            // continues.
            ArrayList<String> response = new FeedbackUtil().request(props, 10000, true);

            if (!silent) {
                try {
                    if (response == null || response.size() < 1 || response.size() > 2) {
                        throw new Exception();
                    } else {
                        // The prefix is cut by length without being verified, so "result=false"
                        // gives "false". Any value other than "false" counts as permission. With
                        // "false", only the error "licence_is_expired" can continue, and only
                        // after the user confirms; every other error goes to the catch.
                        String value = response.get(0).substring("result=".length(), response.get(0).length());
                        if (value.equals("false")) {
                            value = response.get(1).substring("error=".length(), response.get(1).length());
                            if (value.equals("licence_is_expired")) {
                                String[] options = {Messages.get("JetztDeaktivieren"),
                                        Messages.get("Abbrechen")};

                                if (MessageDialogs.showOptionDialog(parent, Messages.get("LizenzIstAbgelaufenWirklichDeaktivieren"),
                                        Messages.get("Deaktivierung"),
                                        2, 3,
                                        null, options, options[1]) != 0) {
                                    return false;
                                }
                            } else {
                                throw new Exception();
                            }
                        }
                    }
                } catch (Exception e) {
                    // The error code comes from the second line when one exists, otherwise it is
                    // empty. It is shown with problem code "8".
                    String errorCode = response != null && response.size() > 1
                            ? response.get(1).substring("error=".length(), response.get(1).length()) : "";
                    MessageDialogs.showMessage(null, Messages.get("_ProblemXBeiDeaktivierung", new Object[]{"8", errorCode}),
                            Messages.get("Deaktivierung"),
                            0);
                    System.out.println("Error-Code vom Server bei Deaktivierung ist: " + errorCode);
                    return false;
                }
            }

            // activationKey still holds the key derived before the reset, and the final request
            // sends that value.
            serial = KeyHelper.getSerialNumber();
            if (!deactivateLocal()) {
                if (!silent) {
                    MessageDialogs.showMessage(null, Messages.get("_ProblemXBeiDeaktivierung", new Object[]{"1", ""}),
                            Messages.get("Deaktivierung"),
                            0);
                }
                return false;
            }

            // This mirrors the check request, with the action changed to "deactivation".
            props = new Properties();
            props.put("key_action", "deactivation");
            props.put("key_activation", serial);
            props.put("key_deactivation", activationKey);
        } else {
            props = new Properties();
            props.put("key_action", "deactivation");
            // With a key, the request names the server user and the license instead of the machine
            // serial, and no local reset happens.
            props.put("key_UserId", LicenseServerManager.getInstance().getUserId());
            props.put("key_License", licenseKey);
        }


        ArrayList<String> al = new FeedbackUtil().request(props, 10000, true);


        // Success needs the first line's value to equal "ok" exactly, as in "result=ok". In the
        // keyless path the local reset has already happened by this point. A false result
        // therefore does not mean the machine is still activated, and the message shows the
        // deactivationCode that deactivateLocal set.
        try {
            if (al == null || al.size() < 1 || al.size() > 2) {
                throw new Exception();
            } else {
                String value = al.get(0).substring("result=".length(), al.get(0).length());
                if (!value.equals("ok")) {
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            String errorCode = al != null && al.size() > 1
                    ? al.get(1).substring("error=".length(), al.get(1).length()) : "";
            if (!silent) {
                MessageDialogs.showMessage(null, Messages.get("_ProblemXBeiDeaktivierungBitteDeaktivierungsCodeNotierenX", new Object[]{errorCode, LicenseController.deactivationCode}),
                        Messages.get("Deaktivierung"),
                        0);
                System.out.println("Error-Code vom Server bei Deaktivierung ist: " + errorCode);
            }
            return false;
        }
        return true;
    }

    /**
     * settings to default
     */
    private static boolean deactivateLocal() {
        // An empty serial logs a warning and returns false before anything is written. Writes that
        // happen before an exception stay in place, because nothing is rolled back. The state
        // change and refresh follow only when every write succeeded.
        try {
            String serialNumber = KeyHelper.getSerialNumber();
            if (serialNumber.isEmpty()) {
                Logger.getLogger(LicenseDeactivator.class.getName()).
                        log(Level.WARNING, "Cannot deactivate! No SerialNumer to deactivate found!");
                return false;
            }
            String key = KeyHelper.createKey(serialNumber);
            LicenseStore.setActivationKey(key);
            // This shared field is what showResultDialog and the server error message display.
            LicenseController.deactivationCode = key;
            LicenseStore.setMachineId(Tools.encode(KeyHelper.getMachineId()));
            LicenseStore.setUserId("");
            LicenseStore.setExpiry(-1);
            LicenseStore.setLicenseKey("");
        } catch (Exception ex) {
            Logger.getLogger(LicenseDeactivator.class.getName()).
                    log(Level.SEVERE, "error while deactivation", ex);
            return false;
        }

        // The state is reset only after the store writes, so the refreshed controller sees the
        // cleared store.
        LicenseController.setState(Edition.NONE_SELECTED);
        LicenseController.refresh();
        return true;
    }

    private static void showResultDialog(Component parent, boolean offline) {
        // After a manual deactivation, the code is shown in a read-only, red, bold, centered field
        // so it can be copied. After an online deactivation, only a plain message is shown.
        if (offline) {
            GridBagLayout gl = new GridBagLayout();
            JPanel panel = new JPanel(gl);
            String text = Messages.get("_DeaktivierungErfolgtMitDeaktivierungsCodeX");
            JLabel label = new JLabel(text);
            JTextField field = new JTextField(25);
            // This displays the code that deactivateLocal last wrote. It is called with offline
            // true only right after deactivateLocal succeeded.
            field.setText(LicenseController.deactivationCode);
            field.setEditable(false);
            field.setForeground(Color.red);
            field.setFont(field.getFont().deriveFont(Font.BOLD, 16f));
            field.setHorizontalAlignment(JTextField.CENTER);
            Tools.addComponent(panel, gl, label, 0, 0, 1, 1, 0, 0, 1, new Insets(15, 15, 15, 15), 18);
            Tools.addComponent(panel, gl, field, 0, 1, 1, 1, 0, 0, 0, new Insets(15, 15, 15, 15), 18);
            MessageDialogs.showDialog(null, panel, Messages.get("Deaktivierung"), 1, Resources.ICON);
        } else {
            MessageDialogs.showDialog(null, Messages.get("DeaktivierungErfolgtMeldung"), Messages.get("Aktivierung"),
                    1, Resources.ICON);
        }
    }
}
