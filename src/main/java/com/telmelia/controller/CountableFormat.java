/*
 * Converts int amounts to display text and back for each CountableType, and formatCountable and
 * parseCountable use the same units per type. EIGHTS counts eighths, HOURS_AND_MINUTES counts
 * minutes, and MINUTES is counted in seconds. parseCountable returns -1 for text it cannot read,
 * except INTEGERS, which lets NumberFormatException escape.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.CountableType;
import com.selrenix.rest.settings.Translator;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountableFormat {

	/**
	 * MessageFormat patterns where {0} is the hours and {1} the minutes.
	 */
	private static final String HOURS_MINUTES_PATTERN = "{0}h{1}m";
	private static final String HOURS_PATTERN = "{0}h";
	/**
	 * "##" prints the minutes without a leading zero in the h/m pattern, and "00" pads seconds and
	 * minutes to two digits in the colon form.
	 */
	private static DecimalFormat plainNumberFormat = new DecimalFormat("##");
	private static DecimalFormat twoDigitFormat = new DecimalFormat("00");

	/**
	 * Formats a countable value in the representation of the given type.
	 *
	 * @param value
	 *             the value to format
	 * @param countableType
	 *             enum definition that refers to a format in use
	 * @return String as readable representation
	 */
	public static String formatCountable(int value, CountableType countableType) {
		StringBuilder returnBuilder = new StringBuilder();
		switch (countableType) {
		case INTEGERS:
			returnBuilder.append(value);
			break;
		case EIGHTS:
			// The value counts eighths, e.g. 19 gives 2 and 3, so "2 3/8"; 16 gives "2" and 5
			// gives "5/8".
			int integers = value / 8;
			int rest = value % 8;

			if (rest == 0) {
				returnBuilder.append(integers);
			}
			else {
				if (integers > 0) {
					returnBuilder.append(integers).append(" ");
				}
				returnBuilder.append(rest).append("/8");
			}
			break;
		case MINUTES:
			// Splits seconds into h:mm:ss, e.g. 3725 gives "1:02:05", while 125 has no hours and
			// gives "2:05".
			int tempwert1 = value;
			int hours1 = tempwert1 / 3600;
			tempwert1 -= hours1 * 3600;
			int minutes1 = tempwert1 / 60;
			tempwert1 -= minutes1 * 60;
			int s = tempwert1;
			if (hours1 > 0) {
				returnBuilder.append(hours1).append(":").append(twoDigitFormat.format(minutes1)).append(":")
						.append(twoDigitFormat.format(s));
			}
			else {
				returnBuilder.append(minutes1).append(":").append(twoDigitFormat.format(s));
			}

			break;
		case HOURS_AND_MINUTES:
			// The value is in minutes, e.g. 150 gives "2h30m" and 120 gives "2h".
			int tempwert2 = value;
			int hours2 = tempwert2 / 60;
			tempwert2 -= hours2 * 60;
			int minutes2 = tempwert2;
			if (minutes2 > 0) {
				returnBuilder.append(MessageFormat.format(HOURS_MINUTES_PATTERN, hours2 + "",
						plainNumberFormat.format(minutes2)));
			}
			else {
				returnBuilder.append(MessageFormat.format(HOURS_PATTERN, hours2 + ""));
			}
			break;
		case SETTINGS:
			returnBuilder.append(Translator.format("_EinstKurzX", value));
			break;
		default:
			throw new IllegalArgumentException(countableType.name()
					+ " as a type of countable is not supported! Code 018975");
		}

		return returnBuilder.toString();
	}

	public static int parseCountable(String value, CountableType countableType) {
		StringBuilder returnBuilder = new StringBuilder();
		// value must be non-null; surrounding spaces are ignored for every type.
		value = value.trim();

		switch (countableType) {
		case INTEGERS:
			return Integer.parseInt(value);
		case EIGHTS:
			// An optional whole number followed by an optional single-digit numerator over 8, e.g.
			// "2 3/8" gives 19 and "3/8" gives 3; blank text matches with both groups null and
			// yields -1.
			Pattern p = Pattern.compile("(\\d+)?\\s*(\\d/8)?");
			Matcher m = p.matcher(value);
			if (m.matches() && (m.group(1) != null || m.group(2) != null)) {
				int ints = 0;
				if (m.group(1) != null) {
					ints = Integer.parseInt(m.group(1));
				}
				int eights = 0;
				if (m.group(2) != null && m.group(2).length() > 0) {
					// Only the numerator digit before "/8" is parsed.
					eights = Integer.parseInt(m.group(2).substring(0, 1));
				}
				return ints * 8 + eights;

			}
			else {
				return -1;
			}
		case MINUTES:
			// Parts are in hours, minutes and seconds from the right, and the result is in seconds
			// to match formatCountable, e.g. "5" gives 300, "1:30" gives 90 and "1:02:05" gives
			// 3725. Blank text gives one empty token and ends as -1, while text made only of
			// punctuation gives no tokens and returns 0.
			String[] tokens = value.split("[\\p{Punct}]");
			try {
				switch (tokens.length) {
				case 0:
					return 0;
				case 1:
					return Integer.parseInt(tokens[0]) * 60;
				case 2:
					return Integer.parseInt(tokens[0]) * 60 + Integer.parseInt(tokens[1]);
				case 3:
					return Integer.parseInt(tokens[0]) * 60 * 60 + Integer.parseInt(tokens[1])
							* 60 + Integer.parseInt(tokens[2]);
				default:
					break;
				}
			}
			catch (NumberFormatException e) {
				return -1;
			}
			// More than three parts: continue parsing as hours and minutes
		case HOURS_AND_MINUTES:
			// Mirrors the "2h30m" output: "2h30m" becomes "2:30", giving 150, and "2h" becomes
			// "2:", which splits to one token, giving 120. A bare number counts as hours, so "90"
			// gives 5400.
			value = value.replaceAll("\\s", "");
			value = value.replace("h", ":");
			value = value.replace("m", "");
			String[] tokens2 = value.split("[\\p{Punct}]");
			try {
				switch (tokens2.length) {
				case 0:
					return 0;
				case 1:
					return Integer.parseInt(tokens2[0]) * 60;
				case 2:
					return Integer.parseInt(tokens2[0]) * 60 + Integer.parseInt(tokens2[1]);
				default:
					return -1;
				}
			}
			catch (NumberFormatException e) {
				return -1;
			}
		case SETTINGS:
			// Inner spaces are dropped too, so "1 2" gives 12.
			value = value.replaceAll("\\s", "");
			try {
				return Integer.parseInt(value);
			}
			catch (NumberFormatException e) {
				return -1;
			}
		default:
			throw new IllegalArgumentException(countableType.name()
					+ " as a type of countable is not supported! Code 2341");
		}
	}
}
