// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Static colour arithmetic and small painting helpers. Float amounts are fractions (-1..1):
 * negative darkens (or desaturates), positive brightens. Int amounts are steps of 0..255.
 */
public class ColorUtils {

	private ColorUtils() {
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}

	private static int clamp(float v) {
		return clamp(Math.round(v));
	}

	// ---- greys ----

	public static Color gray(int value) {
		return new Color(clamp(value), clamp(value), clamp(value));
	}

	public static Color shade(int value) { return gray(value); }

	public static Color gray(int value, int alpha) {
		return new Color(clamp(value), clamp(value), clamp(value), clamp(alpha));
	}

	public static Color grayWithAlpha(int value, int alpha) { return gray(value, alpha); }
	public static Color createColor(int value, int alpha) { return gray(value, alpha); }

	/** Black with the given alpha. */
	public static Color withAlpha(int alpha) {
		return new Color(0, 0, 0, clamp(alpha));
	}

	/** True for a visible (non-zero) alpha. */
	public static boolean fromAlpha(int alpha) {
		return alpha > 0;
	}

	// ---- alpha ----

	public static Color withAlpha(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), clamp(alpha));
	}

	public static Color getColor(Color color, int alpha) {
		return withAlpha(color, alpha);
	}

	/** alpha as a fraction 0..1. */
	public static Color withAlpha(Color color, float alpha) {
		return withAlpha(color, clamp(alpha * 255));
	}

	// ---- brightness ----

	/** Brightens (amount > 0, towards white) or darkens (amount < 0, towards black) by a fraction. */
	public static Color shade(Color color, float amount) {
		if (color == null)
			return null;
		int r = color.getRed(), g = color.getGreen(), b = color.getBlue();
		if (amount >= 0) {
			r += (255 - r) * amount;
			g += (255 - g) * amount;
			b += (255 - b) * amount;
		} else {
			r += r * amount;
			g += g * amount;
			b += b * amount;
		}
		return new Color(clamp(r), clamp(g), clamp(b), color.getAlpha());
	}

	public static Color lighten(Color color, float amount) { return shade(color, Math.abs(amount)); }
	public static Color blend(Color color, float amount) { return shade(color, Math.abs(amount)); }
	public static Color fade(Color color, float amount) { return shade(color, Math.abs(amount)); }

	/** Adds delta (0..255 steps) to each component. */
	public static Color adjustBrightness(Color color, int delta) {
		return new Color(clamp(color.getRed() + delta), clamp(color.getGreen() + delta), clamp(color.getBlue() + delta),
				color.getAlpha());
	}

	public static Color adjustColor(Color color, int delta) { return adjustBrightness(color, delta); }
	public static Color derive(Color color, int delta) { return adjustBrightness(color, delta); }
	public static Color lighten(Color color, int delta) { return adjustBrightness(color, Math.abs(delta)); }

	public static Color darken(Color color, int delta) {
		return adjustBrightness(color, -Math.abs(delta));
	}

	public static Color darken(Color color, float amount) {
		return shade(color, -Math.abs(amount));
	}

	// ---- saturation ----

	/** Changes the saturation by a fraction; -1 gives grey. */
	public static Color changeSaturation(Color color, float amount) {
		float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		float s = Math.max(0f, Math.min(1f, hsb[1] * (1f + amount)));
		Color c = new Color(Color.HSBtoRGB(hsb[0], s, hsb[2]));
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), color.getAlpha());
	}

	public static Color saturate(Color color, float amount) { return changeSaturation(color, amount); }
	public static Color adjustSaturation(Color color, float amount) { return changeSaturation(color, amount); }

	/** The grey of the colour's luminance. */
	public static Color toGrayscale(Color color) {
		if (color == null)
			return null;
		int l = clamp(0.299f * color.getRed() + 0.587f * color.getGreen() + 0.114f * color.getBlue());
		return new Color(l, l, l, color.getAlpha());
	}

	public static Color toGray(Color color) { return toGrayscale(color); }
	public static Color toBlackAndWhite(Color color) { return toGrayscale(color); }

	// ---- mixing ----

	/** weight of a (0..1), the rest of b. */
	public static Color mix(Color a, Color b, float weightOfA) {
		float w = Math.max(0f, Math.min(1f, weightOfA));
		return new Color(clamp(a.getRed() * w + b.getRed() * (1 - w)), clamp(a.getGreen() * w + b.getGreen() * (1 - w)),
				clamp(a.getBlue() * w + b.getBlue() * (1 - w)), clamp(a.getAlpha() * w + b.getAlpha() * (1 - w)));
	}

	public static Color blend(Color a, Color b, float weightOfA) { return mix(a, b, weightOfA); }

	/** color, or def where color is null. */
	public static Color colorOrDefault(Color color, Color def) {
		return color != null ? color : def;
	}

	/** The foreground as it stands; the theme keeps the program's own colours. */
	public static Color highlightForeground(Color foreground, Object theme) {
		return foreground;
	}

	// ---- painting ----

	/** Fills 0,0,w,h with a vertical gradient around color: amount brighter at the top, darker at the bottom. */
	public static void fillGradient(Graphics2D g, int width, int height, Color color, float amount) {
		if (amount == 0) {
			g.setColor(color);
			g.fillRect(0, 0, width, height);
			return;
		}
		g.setPaint(new GradientPaint(0, 0, shade(color, amount), 0, height, shade(color, -amount)));
		g.fillRect(0, 0, width, height);
	}

	public static void gradient(Graphics2D g, int width, int height, Color color, float amount) {
		fillGradient(g, width, height, color, amount);
	}

	public static void fillRect(Graphics g, Rectangle r, Color color, int transparency) {
		g.setColor(color);
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	public static void paintRect(Graphics g, Rectangle r, Color color, int transparency) {
		fillRect(g, r, color, transparency);
	}

	/** Draws text centered in the component's area. */
	public static void drawCentered(Graphics g, String text, Component c) {
		FontMetrics fm = g.getFontMetrics();
		int x = (c.getWidth() - fm.stringWidth(text)) / 2;
		int y = (c.getHeight() - fm.getHeight()) / 2 + fm.getAscent();
		g.drawString(text, x, y);
	}

	public static void drawCheckMark(Graphics g, String mark, Component c) {
		drawCentered(g, mark, c);
	}

	/** Draws text into bounds, broken into lines at word ends; lines beyond the bottom are left out. */
	public static void drawWrappedText(Graphics g, String text, Rectangle bounds, Font font, Color color) {
		if (text == null)
			return;
		g.setFont(font);
		g.setColor(color);
		FontMetrics fm = g.getFontMetrics();
		List<String> lines = new ArrayList<>();
		for (String paragraph : text.split("\n")) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				String candidate = line.length() == 0 ? word : line + " " + word;
				if (fm.stringWidth(candidate) > bounds.width && line.length() > 0) {
					lines.add(line.toString());
					line = new StringBuilder(word);
				} else {
					line = new StringBuilder(candidate);
				}
			}
			lines.add(line.toString());
		}
		int y = bounds.y + fm.getAscent();
		for (String line : lines) {
			if (y - fm.getAscent() + fm.getHeight() > bounds.y + bounds.height && y > bounds.y + fm.getAscent())
				break;
			g.drawString(line, bounds.x, y);
			y += fm.getHeight();
		}
	}

	public static void paint(Graphics g, String text, Rectangle bounds, Font font, Color color) {
		drawWrappedText(g, text, bounds, font, color);
	}

	/** The screen's scale factor (2 on a HiDPI screen, else 1). */
	public static int getScaleFactor() {
		if (GraphicsEnvironment.isHeadless())
			return 1;
		double scale = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().getDefaultTransform().getScaleX();
		return Math.max(1, (int) Math.round(scale));
	}

	/** The image with its colours inverted (alpha kept). */
	public static Image invertImage(Image image) {
		int w = image.getWidth(null), h = image.getHeight(null);
		if (w <= 0 || h <= 0)
			return image;
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int argb = result.getRGB(x, y);
				result.setRGB(x, y, (argb & 0xff000000) | (~argb & 0x00ffffff));
			}
		return result;
	}
}
