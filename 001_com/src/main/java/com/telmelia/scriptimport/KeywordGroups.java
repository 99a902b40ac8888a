/*
 * Builds a list of keyword groups and maps text to the position of the best-matching group. Groups
 * come either from the values of a column, one group per value made of its word tokens, or from a
 * definition of the form "locale:group;group" where each group is comma-separated. findIndex picks
 * the group whose keywords all occur among the text's words, preferring the group with more
 * keywords. toString renders a short HTML summary of the groups.
 */
package com.telmelia.scriptimport;

import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selrenix.rest.localization.Localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class KeywordGroups
{
    public List<KeywordGroup> groups = new ArrayList<>();
    public final Locale locale;

    public KeywordGroups(EnumColumn col)
    {
        showHeader=true;
        for (int i=0; i<col.values.size(); i++)
        {
            // split the value into the different keywords
            String test=col.getValue(i);
            // Runs of spaces or punctuation split the value, so "Happy, calm" gives HAPPY and
            // CALM; a leading delimiter yields an empty first token, which the word check below
            // drops.
            String[] split = test.split("[\\p{Space}\\p{Punct}]+");

            // only add word sequences, and add them to a keyword group
            KeywordGroup g = new com.telmelia.scriptimport.KeywordGroup();
            for (String s : split)
                if (s.matches("\\w+"))
                    g.keywords.add(s.toUpperCase());

            // add the group
            groups.add(g);
        }
        locale = null;
    }
    /**
     * Final and assigned in both constructors: true for column-built groups, false for parsed
     * definitions.
     */
    public final boolean showHeader;

    public KeywordGroups(String definition)
    {
        showHeader=false;
        // The definition must contain a colon, otherwise substring(0, -1) throws; ":A,B" leaves
        // the locale null.
        String localeString = definition.substring(0, definition.indexOf(":"));
        definition = definition.substring(definition.indexOf(":") + 1);

        if (!Strings.isNullOrEmpty(localeString))
            locale = Locale.forLanguageTag(localeString);
        else
            locale = null;

        String[] groupDefinitions = definition.split(";");
        for (String s : groupDefinitions)
            groups.add(new com.telmelia.scriptimport.KeywordGroup(s));
    }

    public Optional<Integer> findIndex(String f)
    {
        // split the string into words
        f = f.toUpperCase();
        String[] split = f.split("[\\p{Space}\\p{Punct}]+");

        // check for the group that matches the most keywords;
        // return an empty Optional if no match is found;
        ArrayList<String> list = Lists.newArrayList(split);

        // we need to return the group with the most matching keywords
        com.telmelia.scriptimport.KeywordGroup strongestMatch = null;
        for (com.telmelia.scriptimport.KeywordGroup g : groups)
        {
            // A group without keywords matches any text, and the strict comparison keeps the
            // earlier group on equal counts; for "very happy joy", [HAPPY, JOY] beats [HAPPY].
            if (list.containsAll(g.keywords))
                if (strongestMatch == null || g.keywords.size() > strongestMatch.keywords.size())
                    strongestMatch = g;
        }

        if (strongestMatch != null)
        {
            int index = groups.indexOf(strongestMatch);
            // Only positions 0 to 15 are reported, so a best match at 16 or later gives an empty
            // result even if an earlier group also matched.
            if (index >= 0 && index < 16)
                return Optional.of(index);
        }

        return Optional.empty();
    }


    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        if (showHeader)
            sb.append("<b>").append(Localization.localize("MoodSetVonProjectEinstellungen")).append(":</b><br/>");
        if (locale != null)
        {
            sb.append("<b>").append(locale.getDisplayName()).append(":</b><br/>");
        }

        for (KeywordGroup g : groups)
        {
            if (g != groups.get(0))
                sb.append(", ");
            // The check comes after the separator, so one group can push past 120 characters, and
            // a cut-off list ends in ", ...".
            if (sb.length()>120)
            {
                sb.append("...");
                break;
            }
            sb.append(Joiner.on("/").join(g.keywords));
        }
        sb.append("</html>");
        return sb.toString();
    }
}
