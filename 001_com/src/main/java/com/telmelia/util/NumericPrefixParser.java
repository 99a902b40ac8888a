package com.telmelia.util;

/**
 * Class assists in parsing a given Segment according to its numeric input.
 * Returns on succesive calls subsequent parts of the text-segment grouped by character-type.
 */
public class NumericPrefixParser {

    private int offset = 0;
    private String text = "";

    public NumericPrefixParser(String text) {
        this.text = text;
    }

    /**
     * Returns the next run of only digits or only non-digits and moves past it, or null once the
     * text is used up. For example, "12ab3" gives "12", "ab", "3", then null.
     */
    public String extractNumericPrefix() {

        if (text.length() <= offset)
            return null;

        int count = 0;
        int charType = 0; //1=integer, 2=char

        while ((offset + count) < text.length()) {

            String substr = text.substring(offset + count, offset + count + 1);
            count++;
            // Only ASCII 0-9 count as digits; spaces and all other characters form non-digit runs.
            int iType = (substr.matches("[0-9]{1,1}")) ? 1 : 2;

            if (charType == 0) {
                charType = iType; //first iteration
            }
            if (charType != iType) {
                // Give back the differing character so the next call starts on it.
                count--;
                break; //end of section
            }
        }

        String subString = text.substring(offset, offset + count);
        offset += count;
        return subString;
    }

}
