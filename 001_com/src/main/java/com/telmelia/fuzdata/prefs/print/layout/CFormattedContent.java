/*
 * Base class for content with text styling. It stores font size, serif, bold, italic, underline,
 * upper-case and color settings, carries them over in copy(), and turns them into a MagicFont
 * scaled by the print prefs.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.magic.MagicFont;

import java.awt.Color;

public abstract class CFormattedContent extends Content {

	public int fontSize = 9;
	public boolean serifFont = false;
	public boolean bold = false;
	public boolean italic = false;
	public boolean underlined = false;
	public boolean upperCase = false;
	public Color color = Color.black;

	@Override
	public CFormattedContent copy() {

		// super.copy() instantiates the same runtime class, so the cast holds and only the style
		// fields need copying here.
		CFormattedContent ct = (CFormattedContent) super.copy();
		ct.fontSize = this.fontSize;
		ct.serifFont = this.serifFont;
		ct.bold = this.bold;
		ct.italic = this.italic;
		ct.underlined = this.underlined;
		ct.upperCase = this.upperCase;
		ct.color = this.color;

		return ct;
	}

	protected MagicFont getStyledFont(PrintPrefs prefs, Color color) {

		// The color argument, not the color field, goes into the font. The size is scaled: a
		// factor of 2 with the default size 9 gives 18. The upper-case flag is not part of the
		// font.
		MagicFont mFont = new MagicFont(this.serifFont, prefs.fontScaleFactor * this.fontSize, this.bold, this.italic,
				this.underlined, color);
		return mFont;
	}

	/**
	 * The setters return this so calls can be chained; color has no setter here.
	 */
	public CFormattedContent setFontSize(int fontSize) {
		this.fontSize = fontSize;

		return this;
	}

	public CFormattedContent setBold(boolean bold) {
		this.bold = bold;

		return this;
	}

	public CFormattedContent setItalic(boolean italic) {
		this.italic = italic;

		return this;
	}

	public CFormattedContent setUnderlined(boolean underlined) {
		this.underlined = underlined;

		return this;
	}

	public CFormattedContent setUpperCase(boolean upperCase) {
		this.upperCase = upperCase;

		return this;
	}

	public CFormattedContent setSerifFont(boolean serifFont) {
		this.serifFont = serifFont;

		return this;
	}

}
