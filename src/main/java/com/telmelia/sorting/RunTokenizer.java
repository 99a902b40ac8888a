/*
 * Splits a string into consecutive runs of ASCII digits and runs of other characters, returning
 * one run per nextRun call while position advances past it; for "ab12c", successive calls return
 * "ab", "12", "c" and then null.
 */
package com.telmelia.sorting;

public class RunTokenizer {

    private int position = 0;
    private String text = "";

    public RunTokenizer(String initString) {
        text = initString;
    }

    /**
     * Returns the next run of either only digits or only non-digits, or null at the end of the text.
     */
    public String nextRun() {
        int itsGroupArt = 0;
        if (text.length() <= position) {
            return null;
        }
        int zeichenArt = 0;

        int zeichenCount = 0;

        while (position + zeichenCount < text.length()) {
            char nextZeichen = text.charAt(position + zeichenCount);
            zeichenCount++;
            if (nextZeichen >= '0' && nextZeichen <= '9') {
                zeichenArt = 1;
            } else {
                zeichenArt = 2;
            }
            if (itsGroupArt == 0) {
                itsGroupArt = zeichenArt;
            }

            if (itsGroupArt != zeichenArt) {
                // The character that ended the run is given back, so the next call starts on it.
                zeichenCount--;
                break;
            }

        }
        String group = text.substring(position, position + zeichenCount);
        position += zeichenCount;
        return group;
    }
}
