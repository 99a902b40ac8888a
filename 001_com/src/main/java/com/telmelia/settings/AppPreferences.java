/*
 * Wraps a named program preferences store behind static getters and setters, one pair per key
 * constant declared below. Each setter writes text through getProgramPrefs().put, turning numbers
 * and booleans into strings, and the matching getter parses that text back, falling back to a
 * fixed default when the key is absent. Some getters read through getPreferences() and others
 * through the map from getAll(); both look up the same key constants. Two further helpers work on
 * raw nodes under the user root: one removes an older node below com/selrenix if it exists, the
 * other reads and writes a Version string in a separate node.
 */
package com.telmelia.settings;

import com.telmelia.fuzdata.prefs.print.PaperSize;
import com.google.common.base.Strings;
import com.selrenix.rest.manager.PreferencesManager;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class AppPreferences {

    /**
     * Node and name passed to PreferencesManager.getInstance; getPrefsNodeName exposes the node so
     * other code can address the same store.
     */
    private static final String PREFS_NODE = "Fuzzlecheck4Final";
    private static final String PREFS_NAME = "ProgramPrefs";

    private static final String LANGUAGE_KEY = "Language_Fuz4";

    private static final String AUTO_SAVE_KEY = "AutoSpeichern";
    private static final String TEST_BETA_VERSIONS_KEY = "TestBetaVersions";
    private static final String SEND_FEEDBACK_KEY = "SendFeedback";

    private static final String EXPORT_MESSAGE_KEY = "ExportiertMeldungAnzeigen";
    private static final String ADDRESS_BOOK_ASKED_KEY = "AlreadyAskedAddressBookPermission";
    private static final String SCRIPT_IMPORT_MESSAGE_KEY = "DrehbuchImportMeldungAnzeigen";
    private static final String DISTRIBUTOR_MESSAGE_KEY = "VerteilerMeldungAnzeigen";

    private static final String PAPER_SIZE_KEY = "PaperSize";

    private static final String LAST_PROJECT_DIRECTORY_KEY = "lastUsedProjectDirectory";
    private static final String LAST_PRINT_DIRECTORY_KEY = "lastUsedPrintDirectory";

    private static final String SERIAL_KEY = "Serial5";
    private static final String WINDOW_SIZE_KEY = "WindowSize5";
    private static final String LAST_EXPIRED_LICENSE_KEY = "LastExpiredLicense5";
    private static final String DEACTIVATION_KEY = "Deactivation5";

    private static final String FALSE_INPUT_DAY_KEY = "FalseInputDay";
    private static final String FALSE_INPUT_COUNTER_KEY = "FalseInputCounter";

    /**
     * Fetched anew on each call; this class keeps no instance of its own.
     */
    public static PreferencesManager getProgramPrefs() {
        return PreferencesManager.getInstance(PREFS_NODE, PREFS_NAME);
    }

    public static void removeOldBetaPrefs() {
        try {
            // nodeExists is checked first because node(...) on a missing path would create it; the
            // com and selrenix nodes themselves are created by these node calls if absent.
            if (Preferences.userRoot().node("com").node("selrenix").nodeExists("Fuzzlecheck4")) {
                Preferences.userRoot().node("com").node("selrenix").node("Fuzzlecheck4").removeNode();
                // Flushing the parent persists the removal; any exception on the way is logged and
                // swallowed, so the caller carries on either way.
                Preferences.userRoot().node("com").node("selrenix").flush();
                Logger.getLogger(AppPreferences.class.getName()).log(Level.WARNING, "Old Fuz 4 Beta Prefs deleted!");
            }
        } catch (Exception ex) {
            Logger.getLogger(AppPreferences.class.getName()).log(Level.SEVERE, "Could not access old Fuz4 Beta Node!", ex);
        }
    }
    
    public static String getPrefsNodeName() {
        return PREFS_NODE;
    }

    public static String getSerial() {
        return getProgramPrefs().getPreferences().get(SERIAL_KEY, "");
    }

    public static void setSerial(String serial) {
        getProgramPrefs().put(SERIAL_KEY, serial);
    }

    public static String getLastExpiredLicense() {
        return getProgramPrefs().getPreferences().get(LAST_EXPIRED_LICENSE_KEY, "");
    }

    public static void setLastExpiredLicense(String lic) {
        getProgramPrefs().put(LAST_EXPIRED_LICENSE_KEY, lic);
    }

    public static long getWindowSize() {
        // Returns -1 when nothing is stored; setWindowSize writes the number as decimal text, e.g.
        // 1920 becomes "1920", which getLong reads back as 1920.
        return getProgramPrefs().getPreferences().getLong(WINDOW_SIZE_KEY, -1L);
    }

    public static void setWindowSize(long windowSize) {
        getProgramPrefs().put(WINDOW_SIZE_KEY, "" + windowSize);
    }

    public static String getDeactivation() {
        return getProgramPrefs().getPreferences().get(DEACTIVATION_KEY, "");
    }

    public static void setDeactivation(String deactivation) {
        getProgramPrefs().put(DEACTIVATION_KEY, deactivation);
    }

    public static int getAutoSaveInterval() {
        // Defaults to 10 when unset; Integer.parseInt throws NumberFormatException if the stored
        // text is not a whole number, and the cast fails if the map holds a non-String value.
        return Integer.parseInt((String) getProgramPrefs().getAll().getOrDefault(AUTO_SAVE_KEY, "10"));
    }

    public static void setAutoSaveInterval(int interval) {
        getProgramPrefs().put(AUTO_SAVE_KEY, "" + interval);
    }

    public static boolean isExportMessageShown() {
        // Boolean.valueOf gives true only for the text "true" in any letter case, so any other
        // stored text reads as false; with "true" as the default the message counts as shown until
        // it is switched off.
        return Boolean.valueOf((String) getProgramPrefs().getAll().getOrDefault(EXPORT_MESSAGE_KEY, "true"));
    }

    public static void setExportMessageShown(boolean value) {
        getProgramPrefs().put(EXPORT_MESSAGE_KEY, Boolean.toString(value));
    }

    public static boolean isTestBetaVersions() {
        return Boolean.valueOf((String) getProgramPrefs().getAll().getOrDefault(TEST_BETA_VERSIONS_KEY, "false"));
    }

    public static void setTestBetaVersions(boolean value) {
        getProgramPrefs().put(TEST_BETA_VERSIONS_KEY, Boolean.toString(value));
    }

    public static boolean isSendFeedback() {
        return Boolean.valueOf((String) getProgramPrefs().getAll().getOrDefault(SEND_FEEDBACK_KEY, "false"));
    }

    public static void setSendFeedback(boolean value) {
        getProgramPrefs().put(SEND_FEEDBACK_KEY, Boolean.toString(value));
    }

    public static boolean isScriptImportMessageShown() {
        return Boolean.valueOf((String) getProgramPrefs().getAll().getOrDefault(SCRIPT_IMPORT_MESSAGE_KEY, "true"));
    }

    public static void setScriptImportMessageShown(boolean value) {
        getProgramPrefs().put(SCRIPT_IMPORT_MESSAGE_KEY, Boolean.toString(value));
    }

    public static boolean isAddressBookPermissionAsked() {
        return Boolean.valueOf((String) getProgramPrefs().getAll().getOrDefault(ADDRESS_BOOK_ASKED_KEY, "false"));
    }

    public static void setAddressBookPermissionAsked(boolean value) {
        getProgramPrefs().put(ADDRESS_BOOK_ASKED_KEY, Boolean.toString(value));
    }

    public static String getLastUsedProjectDirectory() {
        return (String) getProgramPrefs().getAll().getOrDefault(LAST_PROJECT_DIRECTORY_KEY, "");
    }

    public static void setLastUsedProjectDirectory(String path) {
        getProgramPrefs().put(LAST_PROJECT_DIRECTORY_KEY, path);
    }

    public static String getLastUsedPrintDirectory() {
        return (String) getProgramPrefs().getAll().getOrDefault(LAST_PRINT_DIRECTORY_KEY, "");
    }

    public static void setLastUsedPrintDirectory(String path) {
        getProgramPrefs().put(LAST_PRINT_DIRECTORY_KEY, path);
    }

    public static int getFalseInputCounter() {
        // Defaults to 0 and follows the same parsing rules as getAutoSaveInterval.
        return Integer.parseInt((String) getProgramPrefs().getAll().getOrDefault(FALSE_INPUT_COUNTER_KEY, "0"));
    }

    public static void setFalseInputCounter(int opportunities) {
        getProgramPrefs().put(FALSE_INPUT_COUNTER_KEY, "" + opportunities);
    }

    public static String getFalseInputDay() {
        return (String) getProgramPrefs().getAll().getOrDefault(FALSE_INPUT_DAY_KEY, "");
    }

    public static void setFalseInputDay(String day) {
        getProgramPrefs().put(FALSE_INPUT_DAY_KEY, day);
    }

    public static boolean isDistributorMessageShown() {
        return Boolean.valueOf((String) getProgramPrefs().getAll().getOrDefault(DISTRIBUTOR_MESSAGE_KEY, "true"));
    }

    public static void setDistributorMessageShown(boolean isShown) {
        getProgramPrefs().put(DISTRIBUTOR_MESSAGE_KEY, Boolean.toString(isShown));
    }

    public static PaperSize getPaperSize() {
        // The default is the localized text for StandardPapierformat, so that text has to match a
        // PaperSize constant name; setPaperSize stores size.name(), which valueOf maps back to the
        // same constant.
        PaperSize paperSize = PaperSize.valueOf((String) getProgramPrefs().getAll().getOrDefault(PAPER_SIZE_KEY, com.selrenix.rest.locale.LocalizedStrings.getString("StandardPapierformat")));

        if (paperSize != null) {
            return paperSize;
        } else {
            return PaperSize.A4;
        }
    }

    public static void setPaperSize(PaperSize size) {
        // size must be non-null, since name() is called on it.
        getProgramPrefs().put(PAPER_SIZE_KEY, size.name());
    }

    // Stored as "language_country"; without a country part the system default country is used.
    public static Locale getLanguage() {
        // A null default means an absent key reaches the split below as null; nullToEmpty keeps
        // indexOf from failing, and the null then leads to a null result.
        String lang = (String) getProgramPrefs().getAll().getOrDefault(LANGUAGE_KEY, null);
        String country = "";
        int separatorIndex = Strings.nullToEmpty(lang).indexOf("_");
        // Uses > 0 rather than >= 0: a value starting with "_", such as "_US", is not split and is
        // kept whole as the language.
        if (separatorIndex > 0) {
            country = lang.substring(separatorIndex + 1);
            lang = lang.substring(0, separatorIndex);
        }
        Locale result;
        if (Strings.isNullOrEmpty(lang)) {
            result = null;
        } else if (!country.isEmpty()) {
            // For "de_CH" the separator sits at index 2, giving language "de" and country "CH".
            result = new Locale(lang, country);
        } else {
            // Reached when no country is stored, e.g. "fr", or "en_" written by setLanguage for a
            // locale without a country: the separator at index 2 leaves country "", so the system
            // default country is filled in.
            result = new Locale(lang, Locale.getDefault().getCountry());
        }
        return result;
    }

    public static void setLanguage(Locale locale) {
        if (locale == null) {
            // An empty string makes getLanguage return null, the same as an absent key.
            getProgramPrefs().put(LANGUAGE_KEY, "");
        } else {
            getProgramPrefs().put(LANGUAGE_KEY, locale.getLanguage() + "_" + locale.getCountry());
        }
    }

    /**
     * Built directly under the user root rather than through PreferencesManager; node(...) creates
     * any missing node along this path.
     */
    private static Preferences getAdobeFxPrefs() {
        return Preferences.userRoot().node("com").node("adobe").node("java").node("fx");
    }

    public static String getJavaFxVersion() {
        return getAdobeFxPrefs().get("Version", "");
    }

    public static void setJavaFxVersion(String version) {
        Preferences node = getAdobeFxPrefs();
        node.put("Version", version);
        try {
            // flush pushes the write to the backing store; a BackingStoreException is only logged,
            // so the new value may not persist.
            node.flush();
        } catch (BackingStoreException ex) {
            Logger.getLogger(PreferencesManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
