/*
 * Converts between an int count and its display text for each CountableType: format turns the
 * number into text, and parse reads such text back into the number, giving -1 for most text it
 * cannot read. For the time types the two round-trip, so format(323, MINUTES) gives "5:23", which
 * parses back to 323, and format(285, HOURS_AND_MINUTES) gives "4h45m", which parses back to 285.
 * Both methods are static and use the two shared DecimalFormat fields.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.CountableType;
import com.selrenix.rest.i18n.Localizer;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Enables stuff like {@code "5:23"} to symbolize 5 minutes, 23 seconds
 * 
 */
public class CountableFormat {
    // ---------------------------------------------------------------
    // Attributes
    // ---------------------------------------------------------------

    private static final String HOURS_MINUTES_PATTERN = "{0}h{1}m";
    private static final String HOURS_PATTERN = "{0}h";
    /**
     * Formats without padding, so 5 minutes appear as "5" in "4h5m".
     */
    private static DecimalFormat PLAIN_FORMAT;
    static {
        PLAIN_FORMAT = new DecimalFormat("##");
    }
    /**
     * Pads to two digits, so 5 becomes "05", as in "1:05:09".
     */
    private static DecimalFormat TWO_DIGIT_FORMAT;
    static {
        TWO_DIGIT_FORMAT = new DecimalFormat("00");
    }

    // ---------------------------------------------------------------
    // Public methods
    // ---------------------------------------------------------------

    public static String format(int countable, CountableType type) {
        StringBuilder countableAsString = new StringBuilder();
        switch (type) {
            case INTEGERS:
                countableAsString.append(countable);
                break;
            // Splits the value into whole units and eighths: 19 gives 2 and 3, written "2 3/8"; 16
            // gives "2"; 3 gives "3/8" because a zero whole part is left out.
            case EIGHTS:
                int integerPart = countable / 8;
                int remainingPart = countable % 8;
                if (remainingPart == 0) {
                    countableAsString.append(integerPart);
                } else {
                    if (integerPart > 0) {
                        countableAsString.append(integerPart).append(" ");
                    }
                    countableAsString.append(remainingPart).append("/8");
                }
                break;
            // The value is read as seconds here: 323 is 5 minutes and 23 seconds and prints
            // "5:23", while 3723 prints "1:02:03"; the hours field appears only when nonzero, and
            // minutes are padded only after it.
            case MINUTES:
                int totalMinutes = countable;
                int hours = totalMinutes / 3600;
                int minutes = (totalMinutes - (hours * 3600)) / 60;
                int seconds = (totalMinutes - (hours * 3600) - (minutes * 60));
                if (hours > 0) {
                    countableAsString.append(hours).append(":").append(TWO_DIGIT_FORMAT.format(minutes)).append(":")
                            .append(TWO_DIGIT_FORMAT.format(seconds));
                } else {
                    countableAsString.append(minutes).append(":").append(TWO_DIGIT_FORMAT.format(seconds));
                }
                break;
            // Here the value is whole minutes: 285 is 4 hours 45 minutes, written "4h45m", while
            // 240 leaves no minutes and is written "4h".
            case HOURS_AND_MINUTES:
                int totalMinutesHM = countable;
                int hoursHM = totalMinutesHM / 60;
                int minutesHM = totalMinutesHM - hoursHM * 60;

                if (minutesHM > 0) {
                    // Passing the hours as a String keeps MessageFormat from applying locale
                    // number formatting, so 1234 hours stays "1234" with no grouping separator.
                    countableAsString.append(MessageFormat.format(HOURS_MINUTES_PATTERN, "" + hoursHM, PLAIN_FORMAT.format(minutesHM)));
                } else {
                    countableAsString.append(MessageFormat.format(HOURS_PATTERN, "" + hoursHM));
                }
                break;
            case SETTINGS:
                // The count goes into a localized pattern, so its digits follow MessageFormat's
                // locale number formatting.
                countableAsString.append(MessageFormat.format(Localizer.localize("_EinstKurzX"), countable));
                break;
            default:
                throw new IllegalArgumentException(type.name() + " as a type of countable is not supported! Code 018975");
        }

        return (countableAsString.toString());
    }

    /**
     * Surrounding spaces are trimmed first; a null text fails on trim.
     */
    public static int parse(String format, CountableType type) {
        format = format.trim();
        StringBuilder countableAsString = new StringBuilder();
        switch (type) {
            case INTEGERS:
                // Unlike the other cases, unreadable text is not turned into -1 here; the
                // NumberFormatException reaches the caller.
                return Integer.parseInt(format);
            case EIGHTS:
                // Accepts a whole number optionally followed by one-digit eighths: 2 3/8 gives 19.
                // The whole number may be left out, so 3/8 alone gives 3.
                Pattern pattern = Pattern.compile("(?=\\d)(\\d+(?!/))?\\s*(\\d/8)?");
                Matcher matcher = pattern.matcher(format);
                // The lookahead demands a leading digit, so empty or blank text fails to match and
                // yields -1.
                if (matcher.matches()) {
                    int integerPart = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) : 0;
                    int remainingPart = 0;
                    if (matcher.group(2) != null && matcher.group(2).length() > 0) {
                        // Only the numerator digit before "/8" is kept.
                        remainingPart = Integer.parseInt(matcher.group(2).substring(0, 1));
                    }
                    return (integerPart * 8) + (remainingPart);
                }
                return -1;
            case SETTINGS:
                // All whitespace is removed, so "1 200" reads as 1200.
                format = format.replaceAll("\\s", "");
                try {
                    return Integer.parseInt(format);
                } catch (NumberFormatException e) {
                    return -1;
                }

            case MINUTES:
                // M, M:SS or H:MM:SS to seconds; longer input falls through to the hours and minutes parsing
                ArrayList<String> n = new ArrayList<>();
                // Any punctuation character separates fields, so "5.23" reads like "5:23"; one
                // field counts as minutes, so "5" gives 300, and text made only of separators
                // splits into no fields and gives 0.
                for (String s : format.split("[\\p{Punct}]")) {
                    n.add(s);
                }
                try {
                    switch (n.size()) {
                        case 0:
                            return (0);
                        case 1:
                            return (Integer.parseInt(n.get(0)) * 60);
                        case 2:
                            return (Integer.parseInt(n.get(0)) * 60 + Integer.parseInt(n.get(1)));
                        case 3:
                            // "1:02:03" gives 3600 + 120 + 3 = 3723.
                            return (Integer.parseInt(n.get(0)) * 3600 + Integer.parseInt(n.get(1)) * 60 + Integer.parseInt(n.get(2)));
                    }
                } catch (NumberFormatException e) {
                    return -1;
                }
            case HOURS_AND_MINUTES:
                // 04h45m-like formats to minutes
                format = format.replaceAll("\\s", "");
                // "04h45m" becomes "04:45" and splits into 4 and 45, giving 285; "4h" becomes
                // "4:", whose trailing empty field split drops, so it gives 240 like a plain "4".
                format = format.replace("h", ":");
                format = format.replace("m", "");
                ArrayList<String> m = new ArrayList<>();
                for (String s : format.split("[\\p{Punct}]")) {
                    m.add(s);
                }
                try {
                    switch (m.size()) {
                        case 0:
                            return (0);
                        case 1:
                            return (Integer.parseInt(m.get(0)) * 60);
                        case 2:
                            return (Integer.parseInt(m.get(0)) * 60 + Integer.parseInt(m.get(1)));
                    }
                } catch (NumberFormatException e) {
                    return -1;
                }
                // Three or more fields match no case and give -1.
                return (-1);
            default:
                throw new IllegalArgumentException(type.name() + " as a type of countable is not supported! Code 2341");
        }
    }
}
