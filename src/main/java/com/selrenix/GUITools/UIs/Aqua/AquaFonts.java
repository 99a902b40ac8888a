/*
 * Holds one shared set of Swing font resources in a single family, plain at 9 to 15 pt plus bold
 * at 13 and 14 pt, and hands them out through static getters. Several getters return the same
 * instance: the 11 pt font comes from three of them, and the bold 13 pt font also serves as the
 * alert header font. installDefaults maps several dozen UIManager keys onto these fonts, but only
 * on a Mac whose OS minor version is above 9. DerivedFont wraps every derived font back into its
 * own type, so fonts built from these defaults stay UIResource instances that a look-and-feel
 * still treats as replaceable defaults.
 */
package com.selrenix.GUITools.UIs.Aqua;

import com.selrenix.tools.Platform;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

/**
 * Defines Aqua default fonts.
 */
public class AquaFonts {
	
	/* ---------------------------------
	 * Fonts
	 */

	private static final String fontFamily = "HelveticaNeue";
	
	/**
	 * Each font is created once when the class loads, and the getters return these same field
	 * instances.
	 */
	private static final FontUIResource miniFont = new DerivedFont(fontFamily, Font.PLAIN, 9);
	private static final FontUIResource smallFont = new DerivedFont(fontFamily, Font.PLAIN, 11);
	private static final FontUIResource mediumFont = new DerivedFont(fontFamily, Font.PLAIN, 12);
	private static final FontUIResource bodyFont = new DerivedFont(fontFamily, Font.PLAIN, 13);
	private static final FontUIResource largeFont = new DerivedFont(fontFamily, Font.PLAIN, 14);
	private static final FontUIResource hugeFont = new DerivedFont(fontFamily, Font.PLAIN, 15);
	/**
	 * Bold fonts share their sizes with the plain body (13 pt) and large (14 pt) fonts.
	 */
	private static final FontUIResource boldBodyFont = new DerivedFont(fontFamily, Font.BOLD, 13);
	private static final FontUIResource boldLargeFont = new DerivedFont(fontFamily, Font.BOLD, 14);


    protected static FontUIResource getMiniFont()
 	// Mini font: 9 pt
    {
        return miniFont;
    }


    protected static FontUIResource getSmallFont()
 	// Small font: 11 pt
    {
        return smallFont;
    }


    protected static FontUIResource getHugeFont()
 	// Huge font: 15 pt
    {
        return hugeFont;
    }
 
    public static FontUIResource getBodyFont()
    // Body font: 13 pt
    {
        return bodyFont;
    }
    
    public static FontUIResource getBoldBodyFont()
    // Bold body font: 13 pt
    {
        return boldBodyFont;
    }

	/**
	 * Returns the same 11 pt instance as getSmallFont and getSmallFontFallback.
	 */
	public static FontUIResource getControlSmallFont()
	// Small font: 11 pt
	{
		return smallFont;
	}
	
    public static FontUIResource getLargeFont()
	// Large font: 14 pt
    {
    	return largeFont;
    }
	
	
	/**
	 * Declared as Font rather than FontUIResource, although the returned object is a DerivedFont.
	 */
	public static Font getBoldLargeFont()
	// Bold large font: 14 pt
	{
		return boldLargeFont;
	}
	
	/**
	 * Reuses the bold 13 pt body instance, so alert headers and default buttons share one font
	 * object.
	 */
	public static FontUIResource getAlertHeaderFont()
	// Font for titles in alert sheets.
	{
		return boldBodyFont;
	}


	public static FontUIResource getSmallFontFallback()
	// Same as the small font: 11 pt
	{
		return smallFont;
	}

	
	/**
	 * The 12 pt font, which installDefaults assigns to lists, tables and trees.
	 */
	public static FontUIResource getMediumFont()
	{
		return mediumFont;
	}
 
    /**
     * Installs these fonts into the UI defaults when running on a Mac with an OS version above 9.
     */
    public static void installDefaults()
    {
        // Returns without touching UIManager on other platforms, or when the minor version is 9 or
        // lower; with minor version 9 the existing defaults stay, and with 10 they are replaced.
        if (!Platform.isMac() || Platform.getOsMinorVersion() <= 9) return ;
        FontUIResource body = getBodyFont();
        FontUIResource boldBody = getBoldBodyFont();
        FontUIResource small = getControlSmallFont();
        FontUIResource alertTextFont = getAlertHeaderFont();
        FontUIResource menufont = getLargeFont();
        FontUIResource objectFont = getMediumFont();
        // This is the live defaults table, so the writes below take effect for components that
        // install their UI afterwards.
        UIDefaults table = UIManager.getDefaults();
        // Keys and fonts alternate, key first, so each entry must add exactly one key followed by
        // its font.
        Object[] defaults = { 
            "Button.pressedFont", body, 
            "CheckBox.font", body, 
            "ComboBox.font", body,
            "EditorPane.font", body, 
            "FormattedTextField.font", body, 
            "TitledBorder.font", body,
            "Label.font", body,
            "OptionPane.messageFont", body, 
            "OptionPane.buttonFont", body,
            "Panel.font", body,
            "PasswordField.font", body,
            "ProgressBar.font", body,
            "RadioButton.font", body, 
            "ScrollPane.font", body,
            "Viewport.font", body,
            "Spinner.font", body,
            "TabbedPane.font", body, 
            "TextArea.font", body,
            "TextField.font", body,
            "TextPane.font", body, 
            "ToggleButton.font", body,
            "ToolBar.font", body,
            "Button.font", boldBody, 
            "IconButton.font", small,
            "Slider.font", small,
            "TabbedPane.smallFont", small,
            "TableHeader.font", small,
            "ToolTip.font", small,
            "OptionPane.font",alertTextFont, 
            "CheckBoxMenuItem.font", menufont,
            "CheckBoxMenuItem.acceleratorFont", menufont,
            "InternalFrame.titleFont", menufont, 
            "InternalFrame.paletteTitleFont", menufont,
            "InternalFrame.optionDialogTitleFont", menufont,
            "Menu.font", menufont,
            "Menu.acceleratorFont", menufont,
            "MenuBar.font", menufont,
            "MenuItem.font", menufont,
            "MenuItem.acceleratorFont", menufont,
            "PopupMenu.font", menufont,
            "RadioButtonMenuItem.font", menufont,
            "RadioButtonMenuItem.acceleratorFont", menufont,
            "List.font", objectFont,
            "Table.font", objectFont,
            "Tree.font", objectFont
        };
        // putDefaults writes every key–value pair in one call, overwriting any existing value for
        // that key.
        table.putDefaults(defaults);
    }	
    
    /**
     * Font subclass whose deriveFont overrides all wrap the result in a new DerivedFont.
     */
    static class DerivedFont extends FontUIResource implements UIResource {
        public DerivedFont(Font font) {
            super(font);
        }

        public DerivedFont(String name, int style, int size) {
            super(name, style, size);
        }
        
        /**
         * Font.deriveFont returns a plain Font; wrapping it keeps the UIResource marker, so a font
         * derived from a default is still recognised as a default.
         */
        @Override
        public Font deriveFont(AffineTransform trans) {
            return new DerivedFont(super.deriveFont(trans));
        }

        @Override
        public Font deriveFont(float derivedSize) {
            return new DerivedFont(super.deriveFont(derivedSize));
        }

        @Override
        public Font deriveFont(int derivedStyle) {
            return new DerivedFont(super.deriveFont(derivedStyle));
        }

        @Override
        public Font deriveFont(int derivedStyle, AffineTransform trans) {
            return new DerivedFont(super.deriveFont(derivedStyle, trans));
        }

        @Override
        public Font deriveFont(int derivedStyle, float derivedSize) {
            return new DerivedFont(super.deriveFont(derivedStyle, derivedSize));
        }

        @Override
        public Font deriveFont(Map<? extends AttributedCharacterIterator.Attribute, ?> attributes) {
            return new DerivedFont(super.deriveFont(attributes));
        }
    }
}
