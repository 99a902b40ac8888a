// Stand-in for the maker's library (com.selrenix.tools.gui.color): written from this project's callers.
package com.selrenix.tools.gui.color;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's colours. Static lookups take a level: 0..255 is a plain grey of that value; the
 * levels of the palette scale are 50..900 (light tints to dark shades, 500 the full colour) and
 * 1100..1700 (the bright accent variants A100..A700). The result is a {@link Shade}: a Color (the grey
 * of the level) that also gives the palette's hues at that level, either by number (hue1..hue18)
 * or by name. An instance is a table of named colours (put / getColor).
 */
public class ColorPalette {

	private static final int HUES = 18;

	/** Hue angles (0..1) of hue1..hue18, around the colour wheel from red. */
	private static float hueAngle(int n) {
		return ((n - 1) % HUES) / (float) HUES;
	}

	/** Saturation and brightness of a palette level (see the class comment). */
	private static float[] levelTone(int level) {
		if (level >= 1000) {
			float a = Math.max(0f, Math.min(1f, (level - 1000) / 700f));
			return new float[] { 0.55f + 0.4f * a, 1f - 0.15f * a };
		}
		float p = Math.max(50, Math.min(900, level));
		if (p <= 500)
			return new float[] { 0.1f + 0.75f * (p / 500f), 1f - 0.12f * (p / 500f) };
		return new float[] { 0.85f, 0.88f - 0.4f * ((p - 500) / 400f) };
	}

	/** A colour of the palette: the hue at the level of the scale (saturation scaled by saturation). */
	static Color paletteColor(float hue, float saturation, int level) {
		float[] t = levelTone(level);
		return new Color(Color.HSBtoRGB(hue, Math.min(1f, t[0] * saturation / 0.85f), t[1]));
	}

	/** The grey of a level: the value itself for 0..255, else the grey of the palette level. */
	static int greyValue(int level) {
		if (level <= 255)
			return Math.max(0, level);
		int p = level >= 1000 ? level - 1000 : level;
		p = Math.max(50, Math.min(900, p));
		if (p <= 500)
			return Math.round(250 - 92f * (p - 50) / 450f);
		return Math.round(158 - 125f * (p - 500) / 400f);
	}

	/** A level of the palette: the grey of the level, with the hues at that level. */
	public static class Shade extends Color {
		private static final long serialVersionUID = 1L;
		private final int level;

		public Shade(int level) {
			super(greyValue(level), greyValue(level), greyValue(level));
			this.level = level;
		}

		private Color hue(float angle) {
			return paletteColor(angle, 0.85f, Math.max(level, 100));
		}

		private Color numberedHue(int number) {
			return hue(hueAngle(number));
		}

		// the grey itself
		public Color toColor() { return this; }
		public Color getColor() { return this; }
		public Color asColor() { return this; }
		public Color asBackgroundColor() { return this; }
		public Color color() { return this; }
		public Color toAwtColor() { return this; }
		public Color getRgb() { return this; }
		public Color neutral() { return this; }
		public Color grey() { return this; }
		public Color getNeutral() { return this; }
		public Color getDefault() { return this; }
		public Color solidColor() { return this; }
		public Color getBorder() { return this; }
		public Color getFormatColor() { return this; }
		public Color getContentColor() { return this; }
		public Color firstColor() { return this; }
		public Color stripeColor() { return new Shade(Math.max(0, level - 50)); }
		public Color secondColor() { return stripeColor(); }
		public Color diagonalColor() { return new Shade(level + 100); }
		public Color thirdColor() { return diagonalColor(); }
		public Color darkColor() { return new Shade(level + 300); }
		public Color cancelledColor() { return this; }

		// hues by number
		public Color hue1() { return numberedHue(1); }
		public Color hue2() { return numberedHue(2); }
		public Color hue3() { return numberedHue(3); }
		public Color hue4() { return numberedHue(4); }
		public Color hue5() { return numberedHue(5); }
		public Color hue6() { return numberedHue(6); }
		public Color hue7() { return numberedHue(7); }
		public Color hue8() { return numberedHue(8); }
		public Color hue9() { return numberedHue(9); }
		public Color hue10() { return numberedHue(10); }
		public Color hue11() { return numberedHue(11); }
		public Color hue12() { return numberedHue(12); }
		public Color hue13() { return numberedHue(13); }
		public Color hue14() { return numberedHue(14); }
		public Color hue15() { return numberedHue(15); }
		public Color hue16() { return numberedHue(16); }
		public Color hue17() { return numberedHue(17); }
		public Color hue18() { return numberedHue(18); }
		public Color hue01() { return numberedHue(1); }
		public Color hue02() { return numberedHue(2); }
		public Color hue03() { return numberedHue(3); }
		public Color hue04() { return numberedHue(4); }
		public Color hue05() { return numberedHue(5); }
		public Color hue06() { return numberedHue(6); }
		public Color hue07() { return numberedHue(7); }
		public Color hue08() { return numberedHue(8); }
		public Color hue09() { return numberedHue(9); }

		// hues by name
		public Color red() { return hue(0f); }
		public Color green() { return hue(0.33f); }
		public Color blue() { return hue(0.60f); }
		public Color lightBlue() { return hue(0.55f); }
		public Color indigo() { return hue(0.67f); }
		public Color lightGreen() { return hue(0.25f); }
		public Color yellow() { return hue(0.15f); }
		public Color amber() { return hue(0.11f); }
		public Color blueGrey() { return paletteColor(0.58f, 0.25f, Math.max(level, 100)); }

		// hues by role
		public Color accent() { return blue(); }
		public Color toSecondaryAccent() { return hue(0.47f); }
		public Color wrappedColor() { return blueGrey(); }
		public Color alert() { return hue(0f); }
		public Color negativeColor() { return alert(); }
		public Color caution() { return hue(0.08f); }
		public Color getWarning() { return amber(); }
		public Color getSuccess() { return hue(0.33f); }
		public Color positiveColor() { return getSuccess(); }
		public Color highlightColor() { return yellow(); }
		public Color markedColor() { return yellow(); }

		// the default colours of the moods, breaks and comments
		public Color dayBreakTone() { return grey(); }
		public Color breakTone() { return blueGrey(); }
		public Color commentTone() { return lightGreen(); }
		public Color firstMoodTone() { return lightBlue(); }
		public Color fifthMoodTone() { return yellow(); }
		public Color eleventhMoodTone() { return indigo(); }
	}

	// ---- static lookups ----

	public static Shade shade(int level) { return new Shade(level); }
	public static Shade forShade(int level) { return shade(level); }
	public static Shade get(int level) { return shade(level); }
	public static Shade gray(int level) { return shade(level); }
	public static Shade of(int level) { return shade(level); }
	/** Black with the given alpha. */
	public static Color withAlpha(int alpha) {
		return new Color(0, 0, 0, alpha);
	}

	public static Color alpha(int alpha) {
		return withAlpha(alpha);
	}

	/** The grey of the given value with the given alpha. */
	public static Color colorWithAlpha(int grey, int alpha) {
		return new Color(grey, grey, grey, alpha);
	}

	public static Color tint(int grey, int alpha) {
		return colorWithAlpha(grey, alpha);
	}

	public static Color shade(int grey, int alpha) {
		return colorWithAlpha(grey, alpha);
	}

	public static Color getColor(int grey, int alpha) {
		return colorWithAlpha(grey, alpha);
	}

	/** Distinct colours to pick from (calendars, highlights): each hue of the palette at a middle level. */
	public static final List<Color> COLORS;
	public static final List<Color> presetColors;
	public static final List<Color> colors;
	static {
		List<Color> list = new ArrayList<>();
		for (int i = 1; i <= HUES; i++)
			list.add(paletteColor(hueAngle(i), 0.85f, 700));
		COLORS = Collections.unmodifiableList(list);
		presetColors = COLORS;
		colors = COLORS;
	}

	// ---- a table of named colours ----

	private final Map<String, Color> named = new HashMap<>();

	public ColorPalette() {
	}

	public void put(String name, Color color) {
		named.put(name, color);
	}

	/** Sets the colour only where the name has none yet. */
	public void putDefault(String name, Color color) {
		named.putIfAbsent(name, color);
	}

	public Color getColor(String name) {
		return named.get(name);
	}

	public Color get(String name) {
		return getColor(name);
	}
}
