// Stand-in for the maker's library (com.selrenix.rest.doccontroller.access): written from this project's callers.
package com.selrenix.rest.doccontroller.access;

import com.selrenix.rest.doccontroller.lock.LockKeyChecker;

import java.util.Objects;

/**
 * Compares the values of exclusive access: computer checksums / access keys (by their ids, see
 * LockKeyChecker) and plain texts.
 */
public class ExclusiveAccessChecker {

    private ExclusiveAccessChecker() {
    }

    /** True if both keys name the same computer. */
    public static boolean isSameComputer(String a, String b) {
        return LockKeyChecker.keysMatch(a, b);
    }

    public static boolean check(String a, String b) {
        return isSameComputer(a, b);
    }

    /** True if both texts are equal (both null counts as equal). */
    public static boolean isEqual(String a, String b) {
        return Objects.equals(a, b);
    }
}
