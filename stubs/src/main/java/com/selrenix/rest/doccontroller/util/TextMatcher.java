// Stand-in for the maker's library (com.selrenix.rest.doccontroller.util): written from this project's callers.
package com.selrenix.rest.doccontroller.util;

import java.util.Objects;

/**
 * Checks that two texts match (both null counts as a match).
 */
public class TextMatcher {

    private TextMatcher() {
    }

    public static boolean check(String a, String b) {
        return Objects.equals(a, b);
    }
}
