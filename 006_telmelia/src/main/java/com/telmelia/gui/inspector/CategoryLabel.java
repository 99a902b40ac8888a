/*
 * A Swing label that paints one category entry of a film object in the inspector: the object's
 * prefix clipped to a left strip, then an optional number and the name, drawn in white over a box
 * when palettes are set. setCategory stores the column, object, palettes and number that
 * paintComponent reads, so it must run before the first paint, because paintComponent dereferences
 * object. Holding Alt over the label shows a hand cursor and an underlined font, and an Alt-press
 * applies the column's category to this object in the panel target's document.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.BoardActions2;
import com.telmelia.gui.AppFonts;
import com.selrenix.rest.graphics.palette.ColorPalette;
import com.selrenix.rest.gui.render.shapes.box.BoxRenderer;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.TextUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.TextAttribute;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class CategoryLabel extends JLabel {

	public static final int GAP = 10;
	private CategoryColumn column;
	private FilmObject object;
	private int number; // shown before the name when positive
	/**
	 * Owned by the label: setCategory clears it and copies the caller's palettes into it, and an
	 * empty set means no box is drawn.
	 */
	private Collection<ColorPalette> palettes = new HashSet<>();
	/**
	 * Pixel width given to the prefix; the name starts 14 pixels to the right of it.
	 */
	private int offset = 0;
	
	public static final Font UNDERLINED_FONT;
	static {
		// The map starts from the base font's own attributes, so the derived font keeps its family
		// and size and changes only in underlining.
		Map attrs = AppFonts.baseFont().getAttributes();
		attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		attrs.put(TextAttribute.INPUT_METHOD_UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
   
    UNDERLINED_FONT = AppFonts.baseFont().deriveFont(attrs);
	}
	

	private InspectorPanel panel;
	public CategoryLabel(InspectorPanel panel){
		this.panel = panel;
		
		initLabel();
		addListeners();
	}
	
	private void initLabel() {
		setFont(AppFonts.baseFont());
		setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		enableEvents(403L);
		setForeground(Color.black);
		setOpaque(true);
		setBackground(InspectorColors.BACKGROUND);
		setFocusable(false);
	}
	
	/**
	 * Alt key events switch to the hand cursor on press and back to the default cursor for any
	 * other event id, and are marked consumed before the superclass processes them.
	 */
	@Override protected void processKeyEvent(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_ALT) {
			if(e.getID() == KeyEvent.KEY_PRESSED) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else {
				setCursor(Cursor.getDefaultCursor());
			}
			e.consume();
		}
		super.processKeyEvent(e);
	}

	private void addListeners() {
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ALT) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ALT) {
					setCursor(Cursor.getDefaultCursor());
				}
			}
		});
		addMouseListener(new MouseAdapter() {
			Font font;
			public void mousePressed(MouseEvent e) {
				if(e.isAltDown()) {
					// Needs the panel's target to be a DocumentData, and applies only this label's
					// object, wrapped in a one-element list.
					BoardActions2.applyCategory(BoardActions2.documentOf((DocumentData) panel.getTarget()), column.cat, Arrays.asList(new CategoryItem[]{object}), true);
				}
			}
			public void mouseEntered(MouseEvent e) {
				if(e.isAltDown()) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					setFont(UNDERLINED_FONT);
				}
			}
			// Leaving always restores the default cursor and base font, whether or not Alt is
			// held.
			public void mouseExited(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
				setFont(AppFonts.baseFont());
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			// Mirrors mouseEntered, so pressing Alt while already inside takes effect on the next
			// mouse move.
			public void mouseMoved(MouseEvent e) {
				if(e.isAltDown()) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					setFont(UNDERLINED_FONT);
				}
			}
		});
	}
	
	public CategoryColumn getColumn() {
		return column;
	}
	
	public FilmObject getObject() {
		return object;
	}
	
	public void setCategory(CategoryColumn column, FilmObject object, Collection<? extends ColorPalette> palettes) {
		setCategory(column, object, palettes, 0);
	}
	public void setCategory(CategoryColumn column, FilmObject object, Collection<? extends ColorPalette> palettes, int n) {
		// The update is skipped when the same column and object instances arrive with equal
		// palettes and number. Otherwise the palettes are copied into the label's own set, so later
		// changes to the caller's collection do not reach it.
		if(column==this.column && object == this.object && this.palettes.equals(palettes) && n == this.number) return;
		this.column = column;
		this.object = object;
		this.palettes.clear();
		this.palettes.addAll(palettes);
		this.number = n;
	}

	/**
	 * Callers set this to the prefix width, so the names of several labels can share one starting
	 * x.
	 */
	public void setOffset(int i){
		this.offset = i;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		String t1 = object.prefix;
		// With number 3 and name "Intro" this gives "3 Intro"; zero or a negative number adds
		// nothing.
		String t2 = (number > 0 ? ("" + number) + " " : "") + object.name;
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		String prefix = TextUtils.fitText(t1, fm, offset);
		// The name gets the width left after the prefix, the 10-pixel gap and 4 pixels of padding;
		// for width 200 and offset 40 that is 146 pixels.
		String label = TextUtils.fitText(t2, fm, getWidth() - 10 - offset - 4);
		
		int textWidth = fm.stringWidth(label);
		
		// For offset 40 and a 60-pixel name, stopX is 110, so the box starts at x 1 and is 112
		// pixels wide.
		int stopX = offset + 10 + textWidth;
		if(!palettes.isEmpty()) {
			// draw box
			int y = (int)Math.round((getHeight() - fm.getHeight())/2f);// to center the box
			Rectangle r = new Rectangle(1, y, stopX+2, fm.getHeight());
			// The last argument is true only when no palette uses the document's time zone
			// preference.
			BoxRenderer.drawBox((Graphics2D)g, r, null, getFont(), true, palettes.stream()
				.noneMatch(p -> p.usesTimeZone(((FuzDocument) panel.getTarget().getDoc()).content.prefs.timeZone)));
			g.setColor(Color.white); 
		} else {
			g.setColor(getForeground());
		}
		
		// Both strings sit on the font ascent as their baseline, so the text is top-aligned.
		g.drawString(prefix, 2, fm.getAscent());
		g.drawString(label, offset + 10 + 4, fm.getAscent());
	}
	
	@Override public Dimension getMinimumSize() {
		return new Dimension(0, AppFonts.labelMetrics().getHeight());
	}
	
	@Override public Dimension getPreferredSize() {
		// A preferred width of Integer.MAX_VALUE lets layouts stretch the label across its row,
		// and the zero minimum lets it shrink, with fitText clipping the text to fit.
		return new Dimension(Integer.MAX_VALUE, AppFonts.labelMetrics().getHeight());
	}
	
	@Override public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, AppFonts.labelMetrics().getHeight());
	}
}
