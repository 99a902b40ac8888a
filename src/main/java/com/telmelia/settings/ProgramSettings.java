/*
 * Reads and writes per-user program settings through a PrefsStore obtained from getStore for a
 * fixed application node and preferences node, and separately touches two other nodes under the
 * Java user-preferences root. Every setter hands the store a string, so the numeric and boolean
 * getters read text back and parse it, substituting a hard-coded default when the key is absent.
 * Serial, expired-license, window-size and deactivation values are read through the store's
 * Preferences object, while the remaining getters read from its values map. removeOldBetaPrefs
 * deletes an older node only if it exists and does not depend on the other accessors, and the
 * JavaFX version is kept in its own node and flushed immediately.
 */
package com.telmelia.settings;

import com.telmelia.fuzdata.prefs.print.PaperSize;
import com.google.common.base.Strings;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.PrefsStore;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Programm-Einstellungen, jeweils global fuer einen User.
 * Beinhaltet nicht die Einstellungen fuer ein bestimmtes Projekt!
 */
public class ProgramSettings {

    /**
     * These key names are what is actually stored, so renaming one leaves earlier saved values
     * unreadable and the getters fall back to their defaults; appNodeName also serves as the name
     * returned by getAppName.
     */
    private static final String appNodeName = "Fuzzlecheck4Final";
    private static final String prefsNodeName = "ProgramPrefs";
    private static final String languageKey = "Language_Fuz4";
    private static final String autoSaveKey = "AutoSpeichern";
    private static final String testBetaVersionsKey = "TestBetaVersions";
    private static final String sendFeedbackKey = "SendFeedback";
    private static final String exportMessageKey = "ExportiertMeldungAnzeigen";
    private static final String addressBookPermissionKey = "AlreadyAskedAddressBookPermission";
    private static final String scriptImportMessageKey = "DrehbuchImportMeldungAnzeigen";
    private static final String distributionMessageKey = "VerteilerMeldungAnzeigen";
    private static final String paperSizeKey = "PaperSize";
    private static final String lastProjectDirKey = "lastUsedProjectDirectory";
    private static final String lastPrintDirKey = "lastUsedPrintDirectory";
    private static final String serialKey = "Serial5";
    private static final String windowSizeKey = "WindowSize5";
    private static final String lastExpiredLicenseKey = "LastExpiredLicense5";
    private static final String deactivationKey = "Deactivation5";
    private static final String falseInputDayKey = "FalseInputDay";
    private static final String falseInputCounterKey = "FalseInputCounter";

    /**
     * Every accessor calls this afresh, so this class holds no store reference; all keys below
     * live under the node pair formed by appNodeName and prefsNodeName.
     */
    public static PrefsStore getStore() {
        return PrefsStore.create(appNodeName, prefsNodeName);
    }

    /*
     * Prefs of Telmelia 4 Beta.
     */
    public static void removeOldBetaPrefs() {
        // Exceptions from any step, including a BackingStoreException from nodeExists or
        // removeNode, are logged at SEVERE and swallowed, so callers are not interrupted by them.
        try {
            // nodeExists checks for the child without creating it, whereas calling node on it
            // first would create an empty node.
            if (Preferences.userRoot().node("com").node("selrenix").nodeExists("Fuzzlecheck4")) {
                Preferences.userRoot().node("com").node("selrenix").node("Fuzzlecheck4").removeNode();
                // Flushing the parent writes the removal to the backing store right away instead
                // of waiting for a later automatic sync.
                Preferences.userRoot().node("com").node("selrenix").flush();
                Logger.getLogger(ProgramSettings.class.getName()).log(Level.WARNING, "Old Fuz 4 Beta Prefs deleted!");
            }
        } catch (Exception ex) {
            Logger.getLogger(ProgramSettings.class.getName()).log(Level.SEVERE, "Could not access old Fuz4 Beta Node!", ex);
        }
    }

    public static String getAppName() {
        return appNodeName;
    }

    public static String getSerial() {
        // An absent serial reads as the empty string rather than null.
        return getStore().getPreferences().get(serialKey, "");
    }

    public static void setSerial(String value) {
        getStore().put(serialKey, value);
    }

    public static String getLastExpiredLicense() {
        return getStore().getPreferences().get(lastExpiredLicenseKey, "");
    }

    public static void setLastExpiredLicense(String value) {
        getStore().put(lastExpiredLicenseKey, value);
    }

    public static long getWindowSize() {
        // setWindowSize stores the value as decimal text; getLong parses it and returns -1 when
        // the key is absent or the text is not a valid long.
        return getStore().getPreferences().getLong(windowSizeKey, -1);
    }

    public static void setWindowSize(long expirationDate) {
        // The parameter is written as plain decimal text, e.g. 1200 becomes "1200", which
        // getWindowSize reads back as a long.
        getStore().put(windowSizeKey, expirationDate + "");
    }

    public static String getDeactivation() {
        return getStore().getPreferences().get(deactivationKey, "");
    }

    public static void setDeactivation(String value) {
        getStore().put(deactivationKey, value);
    }

    public static int getAutoSaveInterval() {
        // An absent key yields the default "10" and so the value 10; a stored value that is not an
        // integer makes parseInt throw NumberFormatException.
        return Integer.parseInt((String) getStore().getValues().getOrDefault(autoSaveKey, "10"));
    }

    public static void setAutoSaveInterval(int value) {
        getStore().put(autoSaveKey, value + "");
    }

    public static boolean isExportMessageShown() {
        // Boolean.valueOf is true only for "true" ignoring case, so any other stored text reads as
        // false even though a missing key reads as true.
        return Boolean.valueOf((String) getStore().getValues().getOrDefault(exportMessageKey, "true"));
    }

    public static void setExportMessageShown(boolean value) {
        getStore().put(exportMessageKey, Boolean.toString(value));
    }

    public static boolean isTestBetaVersions() {
        return Boolean.valueOf((String) getStore().getValues().getOrDefault(testBetaVersionsKey, "false"));
    }

    public static void setTestBetaVersions(boolean value) {
        getStore().put(testBetaVersionsKey, Boolean.toString(value));
    }

    public static boolean isSendFeedback() {
        return Boolean.valueOf((String) getStore().getValues().getOrDefault(sendFeedbackKey, "false"));
    }

    public static void setSendFeedback(boolean value) {
        getStore().put(sendFeedbackKey, Boolean.toString(value));
    }

    public static boolean isScriptImportMessageShown() {
        return Boolean.valueOf((String) getStore().getValues().getOrDefault(scriptImportMessageKey, "true"));
    }

    public static void setScriptImportMessageShown(boolean value) {
        getStore().put(scriptImportMessageKey, Boolean.toString(value));
    }

    public static boolean isAddressBookPermissionAsked() {
        return Boolean.valueOf((String) getStore().getValues().getOrDefault(addressBookPermissionKey, "false"));
    }

    public static void setAddressBookPermissionAsked(boolean value) {
        getStore().put(addressBookPermissionKey, Boolean.toString(value));
    }

    public static String getLastProjectDirectory() {
        return (String) getStore().getValues().getOrDefault(lastProjectDirKey, "");
    }

    public static void setLastProjectDirectory(String value) {
        getStore().put(lastProjectDirKey, value);
    }

    public static String getLastPrintDirectory() {
        return (String) getStore().getValues().getOrDefault(lastPrintDirKey, "");
    }

    public static void setLastPrintDirectory(String value) {
        getStore().put(lastPrintDirKey, value);
    }

    public static int getFalseInputCounter() {
        // Starts at 0 when nothing is stored; the counter and the day are separate keys, so
        // resetting one does not reset the other.
        return Integer.parseInt((String) getStore().getValues().getOrDefault(falseInputCounterKey, "0"));
    }

    public static void setFalseInputCounter(int counter) {
        getStore().put(falseInputCounterKey, counter + "");
    }

    public static String getFalseInputDay() {
        return (String) getStore().getValues().getOrDefault(falseInputDayKey, "");
    }

    public static void setFalseInputDay(String date) {
        getStore().put(falseInputDayKey, date);
    }

    public static boolean isDistributionMessageShown() {
        return Boolean.valueOf((String) getStore().getValues().getOrDefault(distributionMessageKey, "true"));
    }

    public static void setDistributionMessageShown(boolean value) {
        getStore().put(distributionMessageKey, Boolean.toString(value));
    }

    public static PaperSize getPaperSize() {
        // When no size was saved, the translated text for StandardPapierformat is used as the enum
        // constant name, so that translation has to match a PaperSize name exactly or
        // PaperSize.valueOf throws IllegalArgumentException.
        String nameOfEnum = (String) getStore().getValues().getOrDefault(paperSizeKey, Translator.translate("StandardPapierformat"));
        PaperSize paperSize = PaperSize.valueOf(nameOfEnum);
        if (paperSize != null) {
            return paperSize;
        } else {
            return PaperSize.A4;
        }
    }

    public static void setPaperSize(PaperSize paperSize) {
        // Stores the enum constant name, the same form getPaperSize passes to PaperSize.valueOf.
        getStore().put(paperSizeKey, paperSize.name());
    }

    public static Locale getLanguage() {
        String languagecode = (String) getStore().getValues().getOrDefault(languageKey, null);
        String countrycode = "";
        // For "de_CH" the underscore is at index 2, giving language "de" and country "CH"; for
        // "fr" there is no underscore, so the whole text is the language and the country stays
        // empty; nullToEmpty turns a missing value into a search result of -1.
        int indexOfSplitter = Strings.nullToEmpty(languagecode).indexOf("_");
        if (indexOfSplitter > 0) {
            countrycode = languagecode.substring(indexOfSplitter + 1);
            languagecode = languagecode.substring(0, indexOfSplitter);
        }
        Locale localeToReturn;
        // A missing or empty value, including the "" that setLanguage writes for null, yields null
        // rather than a default locale.
        if (Strings.isNullOrEmpty(languagecode)) {
            localeToReturn = null;
        } else {
            if (!countrycode.isEmpty()) {
                localeToReturn = new Locale(languagecode, countrycode);
            } else {
                // With no stored country, the default locale's country is filled in, e.g. "fr" on
                // a machine whose default country is CA gives fr_CA.
                localeToReturn = new Locale(languagecode, Locale.getDefault().getCountry());
            }
        }
        return localeToReturn;
    }

    public static void setLanguage(Locale locale) {
        if (locale == null) {
            getStore().put(languageKey, "");
        } else {
            // A locale without a country is written with a trailing underscore, e.g. "en_", which
            // getLanguage splits into language "en" and an empty country.
            getStore().put(languageKey, locale.getLanguage() + "_" + locale.getCountry());
        }
    }

    private static Preferences getJavaFxPrefsNode() {
        // This node lies outside the application's own store and is addressed directly through
        // java.util.prefs rather than PrefsStore.
        return Preferences.userRoot().node("com").node("adobe").node("java").node("fx");
    }

    public static String getJavaFxVersion() {
        Preferences node = getJavaFxPrefsNode();
        return node.get("Version", "");
    }

    public static void setJavaFxVersion(String version) {
        Preferences node = getJavaFxPrefsNode();
        node.put("Version", version);
        try {
            // Flushing at once persists the version even if the program exits before an automatic
            // sync; a BackingStoreException is logged, not rethrown.
            node.flush();
        } catch (BackingStoreException ex) {
            Logger.getLogger(PrefsStore.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

    }
}
