// Stand-in for the maker's library (com.selrenix.rest.doccontroller.util): written from this project's callers.
package com.selrenix.rest.doccontroller.util;

import java.util.Objects;

/**
 * Compares texts (both null counts as equal).
 */
public class TextCompare {

    private TextCompare() {
    }

    public static boolean isEqual(String a, String b) {
        return Objects.equals(a, b);
    }
}
