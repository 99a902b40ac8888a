// Stand-in for the maker's library (com.selrenix.rest.doccontroller.lock): written from this project's callers.
package com.selrenix.rest.doccontroller.lock;

import java.util.Objects;

/**
 * Compares exclusive-access keys ("message_##_id"): two keys match when their ids match (the
 * message may differ); no key matches only no key.
 */
public class LockKeyChecker {

    private static final String SEPARATOR = "_##_";

    private LockKeyChecker() {
    }

    public static boolean keysMatch(String a, String b) {
        return Objects.equals(idOf(a), idOf(b));
    }

    private static String idOf(String key) {
        if (key == null) {
            return null;
        }
        int i = key.lastIndexOf(SEPARATOR);
        return i >= 0 ? key.substring(i + SEPARATOR.length()) : key;
    }
}
