// Stand-in for the maker's library (com.selrenix.rest.license): written from this project's callers.
package com.selrenix.rest.license;

import org.json.JSONObject;

/**
 * What the licence server answered about a licence key. The stand-in licence client never gets an
 * answer (see LicenseClient); this holds what the program stores itself.
 */
public class ServerLicenseResponse {

    public String LicenseKey;
    public int LicenseVersion;
    /** Expiry in milliseconds, or 0 for none. */
    public long expirationDate;
    public long lastOnlineCheck;
    public boolean isActive;

    public ServerLicenseResponse() {
    }

    public ServerLicenseResponse(String licenseKey, int licenseVersion, long expirationDate) {
        this.LicenseKey = licenseKey;
        this.LicenseVersion = licenseVersion;
        this.expirationDate = expirationDate;
    }

    /** Reads a server answer; null when it names no key. */
    public static ServerLicenseResponse parse(JSONObject json) {
        if (json == null || !json.has("LicenseKey")) return null;
        ServerLicenseResponse r = new ServerLicenseResponse(json.optString("LicenseKey", null),
                json.optInt("LicenseVersion", 0), json.optLong("expirationDate", 0));
        r.isActive = json.optBoolean("isActive", false);
        return r;
    }
}
