/*
 * Uppercase word list forming one mood label, parsed from comma-separated text; removeWords strips
 * those words from a header.
 */
package com.telmelia.scriptimport;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WordSet {
    public final List<String> words;

    public WordSet() {
        words = new ArrayList<>();
    }

    public WordSet(String propertyFileString) {
        words = new ArrayList<>();
        String[] splitMood = propertyFileString.split(",");
        for (String s : splitMood){
            words.add(s.trim().toUpperCase());
        }
    }

    public String removeWords(String headerString) {
        for (String s : words){
            // Matches whole words only, Unicode-aware and case-sensitive, so the header should
            // already be uppercase; quoting keeps punctuation literal.
            headerString = headerString.replaceAll("(?U)(?<!\\w)" + Pattern.quote(s.toUpperCase()) + "(?!\\w)", "");
        }
        return headerString;
    }
}
