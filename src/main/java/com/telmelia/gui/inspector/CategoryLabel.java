/*
 * Draws one row of a category list: an item's prefix in a fixed-width column, then its name, with
 * a count in front when the count is positive, over a warning background when blocking conflicts
 * are set. updateContent or updateContentWithCount must be called before the first paint, since
 * paintComponent reads the item's fields directly. While Alt is held the row acts as a link: the
 * cursor becomes a hand, the font is underlined, and a mouse press opens the category window for
 * the current column's category with this item. The parent panel supplies the managed document,
 * which is used both for that window and for the time zone checked against the conflicts.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.AppFonts;
import com.selrenix.rest.calendar.conflicts.CalendarColors;
import com.selrenix.rest.gui.calendar.draw.warning.WarningPainter;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;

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

	private CategoryColumn column;

	private FilmObject item;

	private int count;

	/**
	 * The label owns this set: updateContentWithCount clears and refills it instead of keeping the
	 * caller's collection.
	 */
	private Collection<CalendarColors> blockingConflicts = new HashSet<>();

	/**
	 * Pixel width reserved for the prefix; both the prefix truncation and the name's x position
	 * depend on it, and it stays 0 until setPrefixWidth is called.
	 */
	private int prefixWidth = 0;

	public static final Font UNDERLINE_FONT;

	static {
		// Starts from the regular font's attributes and adds underlining to derive the font that
		// is shown while the row acts as an Alt link.
		Map attributes = AppFonts.getRegular12().getAttributes();
		attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		attributes.put(TextAttribute.INPUT_METHOD_UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
		UNDERLINE_FONT = AppFonts.getRegular12().deriveFont(attributes);
	}

	private CategoryListPanel parentPanel;

	/**
	 * argPnl must not be null, because the mouse handler and paintComponent read its managed
	 * document.
	 */
	public CategoryLabel(CategoryListPanel argPnl) {
		parentPanel = argPnl;
		initAppearance();
		addListeners();
	}

	private void initAppearance() {
		setFont(AppFonts.getRegular12());
		setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		enableEvents(403L);
		setForeground(Color.black);
		setOpaque(true);
		setBackground(InspectorPanel.BACKGROUND_COLOR);
		setFocusable(false);
	}

	// shows a hand cursor while Alt is held down
	@Override
	protected void processKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ALT) {
			if (event.getID() == KeyEvent.KEY_PRESSED) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else {
				setCursor(Cursor.getDefaultCursor());
			}
			event.consume();
		}
		super.processKeyEvent(event);
	}

	private void addListeners() {
		addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ALT) setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ALT) setCursor(Cursor.getDefaultCursor());
			}
		});
		addMouseListener(new MouseAdapter() {

			Font font;

			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isAltDown()) {
					// column and item must already have been set through updateContent, since
					// column.cat and item are read here; the window gets a list holding just this
					// item.
					FuzWindowController.showCategoryWindow(FuzWindowController.getWindow((SerializableData) parentPanel.getManagedDoc()), column.cat, Arrays.asList(new CategoryItem[] { item }), true);
				}
			}

			@Override
			public void mouseEntered(MouseEvent me) {
				if (me.isAltDown()) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					setFont(UNDERLINE_FONT);
				}
			}

			@Override
			public void mouseExited(MouseEvent me) {
				// Leaving always restores the default cursor and the plain font, whether or not
				// Alt was held.
				setCursor(Cursor.getDefaultCursor());
				setFont(AppFonts.getRegular12());
			}

		});
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Alt pressed while the pointer is already inside is caught on the next move,
				// because mouseEntered checks only once on entry.
				if (e.isAltDown()) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					setFont(UNDERLINE_FONT);
				}
			}
		});
	}

	public CategoryColumn getColumn() {
		return this.column;
	}

	public FilmObject getItem() {
		return this.item;
	}

	public void updateContent(CategoryColumn argCatColumn, FilmObject argFilmObject, Collection<? extends CalendarColors> argBlockingConflicts) {
		// A count of 0 makes paintComponent show the name with no count in front.
		updateContentWithCount(argCatColumn, argFilmObject, argBlockingConflicts, 0);
	}

	public void updateContentWithCount(CategoryColumn argCatColumn, FilmObject argFilmObject, Collection<? extends CalendarColors> argBlockingConflicts, int argCount) {
		// Column and item are compared by identity. The content is stored when column, item,
		// conflicts or count change.
		if (argCatColumn != this.column || argFilmObject != this.item || !this.blockingConflicts.equals(argBlockingConflicts) || argCount != this.count) {
			this.column = argCatColumn;
			this.item = argFilmObject;
			this.blockingConflicts.clear();
			blockingConflicts.addAll(argBlockingConflicts);
			this.count = argCount;
		}
	}

	public void setPrefixWidth(int widthForPrefix) {
		// Does not repaint; the new width takes effect at the next paint.
		this.prefixWidth = widthForPrefix;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Gap in pixels between the prefix column and the name.
		int distancePrefixName = 10;
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		String prefix = item.prefix;
		// Example: a count of 3 and the name Hat give "3 Hat"; a count of 0 gives just "Hat".
		String name = (count > 0 ? count + " " : "") + item.name;
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		prefix = GridBagHelper.truncateToWidth(prefix, fm, prefixWidth);
		// The name gets the width left after the prefix column, the gap and 4 more pixels; for
		// example, width 200 and prefixWidth 50 leave 200 - 10 - 50 - 4 = 136 pixels.
		name = GridBagHelper.truncateToWidth(name, fm, getWidth() - distancePrefixName - prefixWidth - 4);

		// Right end of the drawn name, used as the width of the warning rectangle so that the
		// background covers prefix and name.
		int strEnd = prefixWidth + distancePrefixName + fm.stringWidth(name);
		if (!blockingConflicts.isEmpty()) {
			Rectangle rect = new Rectangle(2, 0, strEnd, fm.getHeight());
			// The last argument is true only when none of the conflicts matches the document's
			// time zone; the document is read through the parent panel on every paint.
			WarningPainter.paintWarning((Graphics2D) g, rect, null, getFont(), true, blockingConflicts.stream().noneMatch(confl -> confl.matchesTimeZone(((FuzDocument) parentPanel.getManagedDoc().getDocument()).content.prefs.timeZone)));
			// White text is drawn over the warning background, and the foreground color is used
			// otherwise.
			g.setColor(Color.white);
		} else {
			g.setColor(getForeground());
		}
		// Both strings use the font ascent as the baseline, so the text sits at the top of the
		// one-line row.
		g.drawString(prefix, 2, fm.getAscent());
		g.drawString(name, prefixWidth + distancePrefixName + 4, fm.getAscent());
	}

	/**
	 * Height is one line of the app font metrics; the minimum width is 0 and the preferred and
	 * maximum widths are unbounded, so the layout decides how wide the row is.
	 */
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(0, AppFonts.getFontMetrics().getHeight());
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(Integer.MAX_VALUE, AppFonts.getFontMetrics().getHeight());
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, AppFonts.getFontMetrics().getHeight());
	}
}
