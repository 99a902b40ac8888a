/*
 * Holds release data read from the versioninfo resource bundle, plus flags for expired, forced and
 * beta state, all in static fields shared process-wide. load reads the version, readable version,
 * build and isBeta keys for the default locale. It must run before any getter, or the version
 * fields stay null. The expired and forced flags only ever move from false to true, through
 * markExpired and setForced.
 */
package com.telmelia.info;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Maintains and provides informations about the current release and versions.
 */
public class VersionInfo {

    private static boolean expired = false;
    public static final String TEST_FILE = "/Users/sample/Desktop/test.fuz";
    public static String version;
    public static String versionReadable;
    public static String build;
    /**
     * True only when the bundle's isBeta value equals "true", ignoring case; any other text gives
     * false.
     */
    private static boolean beta;


    public static final int CODE_5 = 5;

    public static final int CODE_400 = 400;

    public static final int CODE_401 = 401;

    public static final int CODE_402 = 402;

    public static final int CODE_402_ALT = 402;
    private static boolean forced = false;
    private static Calendar expiry;

    private final static String BUNDLE_NAME = "com.telmelia.resources.versioninfo";

    /**
     * The bundle is looked up with the usual ResourceBundle locale fallback. Each getString call
     * throws MissingResourceException when its key is absent.
     */
    public static void load(){
        ResourceBundle resourceBundle = null;
        try {
            resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
        } catch (MissingResourceException e) {
            System.out.println("VersionManager was not initialized correctly. 'Versioninfo.properties' must be prestent in resource folder! Code 3742");
        }
        version = resourceBundle.getString("version");
        versionReadable = resourceBundle.getString("version_readable");
        build = resourceBundle.getString("build");
        beta = resourceBundle.getString("isBeta").equalsIgnoreCase("true");
    }

    public static void markExpired(){
        expired = true;
    }

    public static String getVersion(){
        return version;
    }

    public static void setForced() {
        forced = true;
    }

    public static boolean isBeta() {
        return beta;
    }

    public static boolean isExpired() {
        return expired;
    }

    /**
     * True only when the build is beta, an expiry is set and the current time is past it. A null
     * expiry counts as not expired.
     */
    public static boolean isBetaExpired() {
        return beta && expiry != null && new Date().after(expiry.getTime());
    }

    public static boolean isForced() {
        return forced;
    }
}
