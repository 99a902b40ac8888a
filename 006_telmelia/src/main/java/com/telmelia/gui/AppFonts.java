/*
 * Builds a fixed set of shared fonts once, when the class is first used, and hands them out
 * through static getters. Each weight would come from a bundled TrueType stream when loading is
 * on. Otherwise it falls back to the default JLabel font, re-sized, with the bold sizes switched
 * to the bold style. Font metrics for the regular 13-point font are computed last, so every font
 * must be assigned before that step runs.
 */
package com.telmelia.gui;

import com.selrenix.rest.fonts.FontResourceLoader;
import com.selrenix.tools.logging.AppLogger;
import com.selrenix.tools.LayoutUtil;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

public class AppFonts {

    private static Font fontRegular12;
    private static Font fontBold12;
    private static Font fontRegular13;
    /**
     * Final, so the static block must assign it exactly once, after fontRegular13 exists.
     */
    private static final FontMetrics metrics;
    private static Font fontBold13;
    private static Font fontBoldCondensed18;
    private static Font fontBold26;
    private static Font fontLight28;

    static {
        // These stay null unless their stream is read. A null value sends that weight down its
        // fallback branch below.
        Font regular = null;
        Font light = null;
        Font bold = null;
        // Bundled Lato fonts are switched off; the default label font is used instead.
        boolean useResources = false;
        try {
            if (useResources) {
                InputStream stream1 = FontResourceLoader.class.getResourceAsStream("Lato-Regular.ttf");
                InputStream stream2 = FontResourceLoader.class.getResourceAsStream("Lato-Light.ttf");
                InputStream stream3 = FontResourceLoader.class.getResourceAsStream("Lato-Bold.ttf");
                regular = Font.createFont(Font.TRUETYPE_FONT, stream1);
                light = Font.createFont(Font.TRUETYPE_FONT, stream2);
                bold = Font.createFont(Font.TRUETYPE_FONT, stream3);
                stream1.close();
                stream3.close();
                stream2.close();
            }
        } catch (FontFormatException | IOException error1) {
            Logger.getLogger(AppLogger.class.getName()).log(Level.SEVERE, null, error1);
        }
        if (regular != null) {
            fontRegular13 = regular.deriveFont(Font.PLAIN, 13f);
            fontRegular12 = regular.deriveFont(Font.PLAIN, 12f);
        } else {
            // The warning is written only when loading was attempted, so the default path stays
            // silent.
            if (useResources) Logger.getLogger(AppFonts.class.getName())
                .warning("Could not find lato regular font.");
            fontRegular13 = new JLabel().getFont().deriveFont(13f);
            fontRegular12 = new JLabel().getFont().deriveFont(12f);
        }
        if (bold != null) {
            fontBold13 = bold.deriveFont(Font.PLAIN, 13f);
            // The semi-condensed width is set through an attribute map and applied on top of the
            // 18-point bold font.
            Map attributes = new HashMap();
            attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_SEMI_CONDENSED);
            fontBoldCondensed18 = bold.deriveFont(Font.PLAIN, 18f).deriveFont(attributes);
            fontBold26 = bold.deriveFont(Font.PLAIN, 26f);
            fontBold12 = bold.deriveFont(Font.PLAIN, 12f);
        } else {
            if (useResources) Logger.getLogger(AppFonts.class.getName())
                .warning("Could not find lato bold font.");
            fontBold13 = new JLabel().getFont().deriveFont(Font.BOLD, 13f);
            // The fallback gets no width attribute, so it is a plain bold 18-point font.
            fontBoldCondensed18 = new JLabel().getFont().deriveFont(Font.BOLD, 18f);
            fontBold26 = new JLabel().getFont().deriveFont(Font.BOLD, 26f);
            fontBold12 = new JLabel().getFont().deriveFont(Font.BOLD, 12f);
        }
        if (light != null) {
            fontLight28 = light.deriveFont(Font.PLAIN, 28f);
        } else {
            if (useResources) Logger.getLogger(AppFonts.class.getName())
                .warning("Could not find lato light font.");
            fontLight28 = new JLabel().getFont().deriveFont(28f);
        }
        // Measured from whichever 13-point regular font the branches above chose.
        metrics = LayoutUtil.fontMetrics(fontRegular13);
    }

    public static Font regular13() { return fontRegular13; }

    public static Font bold13() { return fontBold13; }

    public static Font boldCondensed18() { return fontBoldCondensed18; }

    public static Font bold26() { return fontBold26; }

    public static Font regular12() { return fontRegular12; }

    /**
     * Derived from the 12-point font on every call, so each call returns a new 11-point Font
     * object rather than a cached field.
     */
    public static Font regular11() { return fontRegular12.deriveFont(Font.PLAIN, 11f); }

    public static Font bold12() { return fontBold12; }

    public static Font light28() { return fontLight28; }

    /**
     * Metrics for the regular 13-point font, computed once in the static block above.
     */
    public static FontMetrics metrics() { return metrics; }

}
