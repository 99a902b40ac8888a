/*
 * Builds the application's shared fonts once, in a static initializer, and hands them out through
 * static getters. Each of the regular, bold and light families comes from an embedded TrueType
 * file when special fonts are enabled. Otherwise, or when that family could not be loaded, it is
 * derived from the default JLabel font at the needed size and style. The fallback reads the JLabel
 * font when the class is first initialised, so the look and feel in force at that moment decides
 * these fonts. The metrics of the regular 13 point font are computed once at the end and shared as
 * well.
 */
package com.telmelia.gui;

import com.selrenix.rest.icons.CommonIcons;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.GuiHelper;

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

    private static Font regular12, bold12;
    private static Font regular13;
    /**
     * Final, so it must be assigned exactly once in the static block; it is measured from
     * regular13 after that font is set.
     */
    private static final FontMetrics fontMetrics;
    private static Font bold13;
    private static Font bold18Condensed;
    private static Font bold26;
    private static Font light28;

    static {

        boolean useSpecialFonts = false; // when true, the Lato fonts are loaded from the resources beside CommonIcons

        // A family left null here selects the JLabel fallback below, and each family falls back on
        // its own: a failure on the bold file leaves regular set but bold and light null.
        Font regular = null, light = null, bold = null;

        try {
            if (useSpecialFonts) {
                InputStream is_regular = CommonIcons.class.getResourceAsStream("Lato-Regular.ttf");
                InputStream is_light = CommonIcons.class.getResourceAsStream("Lato-Light.ttf");
                InputStream is_bold = CommonIcons.class.getResourceAsStream("Lato-Bold.ttf");
                regular = Font.createFont( Font.TRUETYPE_FONT, is_regular );
                light = Font.createFont( Font.TRUETYPE_FONT, is_light );
                bold = Font.createFont( Font.TRUETYPE_FONT, is_bold );
                is_regular.close();
                is_bold.close();
                is_light.close();
            }
        } catch (FontFormatException ex) {
            // Load errors are only logged, never rethrown, so class initialisation still completes
            // with fallback fonts.
            Logger.getLogger(GuiHelper.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(GuiHelper.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (regular!=null) {
            regular13 = regular.deriveFont(Font.PLAIN, 13);
            regular12 = regular.deriveFont(Font.PLAIN, 12);
        } else {
            // The warning is logged only when a load was attempted, so with the flag off the
            // fallback is silent.
            if (useSpecialFonts) {
                Logger.getLogger(AppFonts.class.getName()).warning("Could not find lato regular font.");
            }
            // The single-argument deriveFont keeps the label font's own style and changes only the
            // size.
            regular13 = new JLabel().getFont().deriveFont(13f);
            regular12 = new JLabel().getFont().deriveFont(12f);
        }

        if (bold!=null) {
            bold13 = bold.deriveFont(Font.PLAIN, 13);
            Map<TextAttribute, Object> attributes = new HashMap<>();
            // Applied on top of the 18 point derivation, so the font is both sized and narrowed.
            attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_SEMI_CONDENSED);
            bold18Condensed = bold.deriveFont(Font.PLAIN, 18).deriveFont(attributes);
            bold26 = bold.deriveFont(Font.PLAIN, 26);
            bold12 = bold.deriveFont(Font.PLAIN, 12);
        } else {
            if (useSpecialFonts) {
                Logger.getLogger(AppFonts.class.getName()).warning("Could not find lato bold font.");
            }
            bold13 = new JLabel().getFont().deriveFont(Font.BOLD, 13);
            // This fallback carries no width attribute, so bold18Condensed is then an ordinary
            // bold 18 point font.
            bold18Condensed = new JLabel().getFont().deriveFont(Font.BOLD, 18);
            bold26 = new JLabel().getFont().deriveFont(Font.BOLD, 26);
            bold12 = new JLabel().getFont().deriveFont(Font.BOLD, 12);
        }

        if (light!=null) {
            light28 = light.deriveFont(Font.PLAIN, 28);
        } else {
            if (useSpecialFonts) {
                Logger.getLogger(AppFonts.class.getName()).warning("Could not find lato light font.");
            }
            light28 = new JLabel().getFont().deriveFont(28f);
        }

        // Runs last because it needs regular13, which one of the two branches above always sets.
        fontMetrics = GridBagHelper.getFontMetrics(regular13);
    }

    /** Font.plain 13 */
    public static Font getRegular13() {
        return regular13;
    }

    /** Font.bold 13 */
    public static Font getBold13() {
        return bold13;
    }

    /** Font.bold 18 (condensed) */
    public static Font getBold18Condensed() {
        return bold18Condensed;
    }

    /** Font.bold 26 */
    public static Font getBold26() {
        return bold26;
    }

    /** Font.plain 12 */
    public static Font getRegular12() {
        return regular12;
    }

    /** Font.plain 11 */
    public static Font getRegular11() {
        // Derived anew on each call rather than cached; it keeps the family of regular12 at 11
        // points.
        return regular12.deriveFont(Font.PLAIN, 11);
    }

    /** Font.bold 12 */
    public static Font getBold12() {
        return bold12;
    }

    /** Font.plain 28, very light */
    public static Font getLight28() {
        return light28;
    }

    /** FontMetrics for Font.plain 13 */
    public static FontMetrics getFontMetrics() {
        return fontMetrics;
    }

}
