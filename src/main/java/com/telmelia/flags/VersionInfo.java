/*
 * Holds the application's version, build and beta flag read from a resource bundle, plus debug and
 * test switches that are set at runtime. load must run before version, versionReadable, build or
 * isBeta mean anything; until then the strings are null and beta is false.
 */
package com.telmelia.flags;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The VersionInfo class serves as a central point for the version information
 * of the application (the version number, whether it is a beta, and the debug
 * and test flags).
 */
public class VersionInfo {
    
    private static boolean debugMode = false;
    
    public static String version;
    
    public static String versionReadable;
    
    public static String build;
    
    private static boolean beta;
    
    public static final int TEST_CODE = 5;
    
    public static final int BAD_REQUEST = 400;
    
    public static final int UNAUTHORIZED = 401;
    
    public static final int PAYMENT_REQUIRED = 402;
    
    public static final int PAYMENT_DUE = 402;
    
    private static boolean testMode = false;
    
    private static Calendar expiryDate;
    
    private final static String BUNDLE_NAME = "com.telmelia.resources.versioninfo";
    
    
    public static void load(){
        ResourceBundle rb  = null;
        
        try {
            rb = ResourceBundle.getBundle(BUNDLE_NAME,Locale.getDefault());
        } catch (MissingResourceException ex) {
            
            System.out.println("VersionManager was not initialized correctly. 'Versioninfo.properties' must be prestent in resource folder! Code 3742");
            // Returning here leaves every field at its earlier value, which on the first call
            // means null strings and beta false.
            return;
        }
        
        // getString throws MissingResourceException for an absent key; unlike the bundle lookup
        // above, this is not caught and reaches the caller.
        version = rb.getString("version");
        versionReadable = rb.getString("version_readable");
        build = rb.getString("build");
        
        final String beta = rb.getString("isBeta");
        
        // Only a case-insensitive "true" sets beta, so "TRUE" yields true while "yes" or "1" yield
        // false.
        VersionInfo.beta = (beta.equalsIgnoreCase("true"))? true : false;
        
   }
    
    
    public static void enableDebugMode(){
        debugMode = true;
    }
    
    
    public static String getVersion(){
        String vers = version;
        return vers;
    }
    

    
    public static void enableTestMode(){
        testMode = true;
    }
    
    public static boolean isBeta(){
        return beta;
    }
    
    public static boolean isDebugMode(){
        return debugMode;
    }
    
    
    
    /**
     * False unless beta is set and an expiry date exists; otherwise true once the current time is
     * past that date.
     */
    public static boolean isExpired(){
        if(!beta || expiryDate == null){
            return false;
        }
        
        return new Date().after(expiryDate.getTime()) ? true : false;
    }
    
    
    public static boolean isTestMode(){
        return testMode;
    }
    
}
