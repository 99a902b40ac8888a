/*
 * Holds one set of keywords, parsed from a comma-separated string and upper-cased, and removes
 * each keyword from text only where it stands as a whole word.
 */
package com.telmelia.scriptimport;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class KeywordGroup
{
    public final List<String> keywords = new ArrayList<>();

    public KeywordGroup()
    {
    }

    public KeywordGroup(String s)
    {
        String[] split = s.split(",");
        for (String f : split)
        {
            keywords.add(f.trim().toUpperCase());
        }
    }

    public String stripKeywords(String scriptEntry)
    {
        // Matching is case-sensitive, so lower-case occurrences in the entry stay in place.
        for (String s : keywords)
            scriptEntry = scriptEntry.replaceAll("(?<!\\w)" + Pattern.quote(s.toUpperCase()) + "(?!\\w)", "");

        return scriptEntry;
    }
}
