/*
 * Enumerates feature flags, each pairing a short key with a readable description, both fixed when
 * the constant is created.
 */
package com.telmelia.info;

/**
 * Feature flags, each with a key and a description.
 */
public enum FeatureFlag {

    FUZ5_FEATURE("FUZ5", "General Fuz-5 Beta features"),
    SECURITY_FEATURE("SECURITY", "Security feature"),
    COMMENT_TYPES_FEATURE("COMMENTTYPES", "Comment Types"),
    DOOD_FEATURE("DOOD", "US-DOOD feature"),
    C0MMUNICATION_FEATURE("COMMUNICATION", "Communication feature");

    /**
     * Keys can differ from the constant names, such as COMMENT_TYPES_FEATURE with key
     * COMMENTTYPES, so lookups by key must use getKey rather than name().
     */
    private final String key;

    private final String description;

    FeatureFlag(String key, String description) {

        this.key = key;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }
}
