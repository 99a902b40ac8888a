/*
 * Splits a string into runs of digits and runs of other characters, one run per call to nextGroup.
 * For example, ab12c gives ab, 12 and c, and then null.
 */
package com.telmelia.util;

public class Tokenizer {

    private int position = 0;
    private String text = "";

    public Tokenizer(String initString) {
        text = initString;
    }

    public String nextGroup() {
        if (text.length() <= position) {
            return null;
        } else {
            int itsGroupArt = 0;
            int zeichenArt = 0;
            int zeichenCount = 0;
            while (position + zeichenCount < text.length()) {
                String nextZeichen = text.substring(position + zeichenCount, position + zeichenCount + 1);
                zeichenCount++;
                // Only the ASCII digits 0 to 9 count as digits. Every other character, including a
                // space, counts as the other kind.
                if (nextZeichen.matches("[0-9]{1,1}")) {
                    zeichenArt = 1;
                } else {
                    zeichenArt = 2;
                }
                if (itsGroupArt == 0) {
                    itsGroupArt = zeichenArt;
                }
                if (itsGroupArt != zeichenArt) {
                    // The character that changes the kind is given back, so it starts the next
                    // group.
                    zeichenCount--;
                    break;
                }

            }
        String group = text.substring(position, position + zeichenCount);
            position += zeichenCount;
            return group;
        }
    }
}
