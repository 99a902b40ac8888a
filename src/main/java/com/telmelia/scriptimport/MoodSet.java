/*
 * Holds ordered mood labels, each a WordSet of uppercase words, parsed either from a
 * "locale:label;label" property string or from an enum column's values. findMoodIndex tokenizes a
 * scene header the same way and returns the position of the longest label wholly contained in it.
 * toString renders a short HTML summary.
 */
package com.telmelia.scriptimport;

import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selrenix.rest.settings.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class MoodSet {
    public List<WordSet> moodLabels;
    public final boolean fromColumn;
    public final Locale locale;

    public MoodSet(String propertyFileString) {
        moodLabels = new ArrayList<>();

        // format: "<locale>:<label>;<label>;..." with each label a comma-separated word list
        String localeString = propertyFileString.substring(0, propertyFileString.indexOf(":"));
        propertyFileString = propertyFileString.substring(propertyFileString.indexOf(":")+1);


        // An empty prefix such as ":NIGHT;DAY" leaves locale null, so no language heading is
        // shown.
        if (!Strings.isNullOrEmpty(localeString)) locale = Locale.forLanguageTag(localeString);
        else locale = null;

        String[] splitMoodLabels = propertyFileString.split(";");
        for (String s : splitMoodLabels){
            moodLabels.add(new WordSet(s));
        }
        fromColumn = false;
    }

    public MoodSet(EnumColumn enumColumn) {
        fromColumn = true;
        moodLabels = new ArrayList<>();

        for (int i = 0; i < enumColumn.values.size(); i++) {
            String s = enumColumn.getValue(i);
            String[] words = s.split("[\\p{Space}\\p{Punct}]+");
            WordSet ml = new WordSet();
            for (String w : words){
                // Here \w is ASCII-only, so tokens with accented letters are dropped from the
                // label.
                if (w.matches("\\w+")) ml.words.add(w.toUpperCase());
            }
            moodLabels.add(ml);
        }
        locale = null;
    }

    public Optional<Integer> findMoodIndex(String sceneHeader){

        ArrayList<String> wordsInHeader= Lists.newArrayList(sceneHeader.toUpperCase().split("[\\p{Space}\\p{Punct}]+")); // no punctuation
        WordSet bestMoodLabel = null;

        // the matching label with the most words wins
        for (WordSet moodLabel : moodLabels) {
            // Example: "INT. KITCHEN - NIGHT" gives INT, KITCHEN, NIGHT; labels [NIGHT] and [INT,
            // NIGHT] both match, and the second wins with two words. Ties keep the earlier label,
            // and an empty label matches any header.
            if (wordsInHeader.containsAll(moodLabel.words))
                if (bestMoodLabel == null || moodLabel.words.size() > bestMoodLabel.words.size()) {
                    bestMoodLabel = moodLabel;
                }
        }
        if (bestMoodLabel != null) {
            int moodIndex = moodLabels.indexOf(bestMoodLabel);
            // Labels at index 16 or later never produce a result.
            if (moodIndex >= 0 && moodIndex < 16) return Optional.of(moodIndex);
        }

        return Optional.empty();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");

        if (fromColumn) sb.append("<b>").append(Translator.translate("MoodSetVonProjectEinstellungen")).append(":</b><br/>");

        if (locale != null) sb.append("<b>").append(locale.getDisplayName()).append(":</b><br/>");
        for (WordSet ml : moodLabels) {
            // Reference check on the first label puts a comma before each later one.
            if (ml != moodLabels.get(0)) sb.append(", ");
            // The limit includes the markup and headings; once it is exceeded, an ellipsis ends
            // the list.
            if (sb.length() > 120) {
                sb.append("...");
                break;
            }
            sb.append(Joiner.on("/").join(ml.words));
        }
        sb.append("</html>");
        return sb.toString();
    }
}
