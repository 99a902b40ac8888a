package com.telmelia.gui.print.label;

import com.telmelia.gui.print.content.ImageDragListener;
import com.telmelia.gui.print.cell.ContentCell;
import com.selrenix.tools.gui.LayoutUtils;
import com.selrenix.tools.gui.render.LabelRenderer;
import com.selrenix.tools.ColorUtils;
import com.selrenix.tools.ColorHex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Leitet von JComponent ab, da wir selbst alles malen. Letztlich kann die
 * Klasse als ein Panel mit bestimmter, vorgegebener Gestalt betrachtet
 * werden.
 * 
 */
public class DraggableLabel extends JComponent {

	// Statische Felder

	/** Schriftart für alle (einheitliche) Labels. */
	public static final Font SMALL_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	/** Renderer, genützt in sämtlichen Instanzen der Klasse. */
	public static final LabelRenderer RENDERER;

	// Einmalige Initialisierung

	static {
		RENDERER = new LabelRenderer();
		// Set once here so that painting and size computation use the same padding.
		RENDERER.setPadding(ContentCell.PADDING);
	}

	// Instanzfelder

	/** Zugrundeliegende Zelle (Inhalt, Tooltipp). */
	private ContentCell cell;

	/** Indikator dafür, ob der Benutzer klickend die Maus gedrückt hält. */
	private boolean pressed = false;
	/** Indikator zum Auswählen. */
	private boolean selected = false;

	/**
	 * Konstruktor. Übernimmt die Zelle, richtet das Ziehen über das
	 * DragSource-Singleton sowie einen Mouse-Listener ein und setzt den
	 * Tooltipp aus dem Inhalt der Zelle.
	 * 
	 * @param content
	 *           ContentCell, deren Inhalt dargestellt wird.
	 */
	public DraggableLabel(ContentCell content) {
		cell = content;
		// *> Listener- und Drag-Behavior
		DragGestureListener dragListener = new ImageDragListener(this);
		// Drags started on this label may copy or move.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE, dragListener);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				// The pressed state changes only the fill colour, so a repaint is needed.
				pressed = true;
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				pressed = false;
				repaint();
			}
		});

		// *> Tooltipp
		setToolTipText(content.content.getTooltip());
	}

	/**
	 * Getter für das Zell-Objekt, das der Label-Komponente zugrunde liegt.
	 * 
	 * @return Zugrundeliegendes (ref.) ContentCell.
	 */
	public ContentCell getCell() {
		return cell;
	}

	/**
	 * Setter für Auswahl-Indikator. Zeichnet die Komponente bei Änderung neu.
	 * 
	 * @param value
	 *           true, für Auswahl, false für Nicht-Auswahl.
	 */
	public void setSelected(boolean value) {
		// Repaints only on an actual change.
		if (selected != value) {
			selected = value;
			repaint();
		}
	}

	/**
	 * Getter für Auswahl-Indikator.
	 * 
	 * @return true, falls das Label ausgewählt ist, false, falls nicht.
	 */
	public boolean isSelected() {
		return selected;
	}

	// *> Helfer ---------------------------------------------------

	/**
	 * Helfer, gemeinsam genützt in Methoden zur Größenbestimmung.
	 * 
	 * @return Dimension.
	 */
	private Dimension computePreferredSize() {
		String caption = cell.content.getDisplayName();
		FontMetrics fm = ColorHex.getFontMetrics(SMALL_FONT);
		// Size is text plus padding, e.g. padding 4 on each side and text width 50 give a width of
		// 58.
		return new Dimension(ContentCell.PADDING.left + fm.stringWidth(caption) + ContentCell.PADDING.right,
				ContentCell.PADDING.top + fm.getHeight() + ContentCell.PADDING.bottom);
	}

	// *> Overriding (da selbst gemalt) ----------------------------

	/**
	 * Alle Größen-Getter liefern dieselbe, aus Text und Rand berechnete
	 * Dimension.
	 */
	@Override
	public Dimension getPreferredSize() {
		return computePreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		// Minimum, preferred and maximum size are equal, so layouts cannot stretch or shrink the
		// label.
		return computePreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return computePreferredSize();
	}

	/**
	 * Malen der Element-Komponente.
	 * 
	 * @param gr
	 *           Graphikteil.
	 */
	@Override
	public void paint(Graphics gr) {
		Graphics2D g2D = (Graphics2D) gr;

		// Farben für Rahmen, Hintergrund, Schrift
		Color frame = ColorUtils.shade(cell.content.getContentType().getColor(), -0.3f);
		Color bg = cell.content.getContentType().getColor();
		Color fg = Color.white;
		// Bei Auswahl Hintergrund und Schrift ersetzen
		if (selected) {
			// Selection replaces fill and text colour only; the frame keeps the shaded type
			// colour.
			bg = new Color(158, 158, 158);
			fg = LayoutUtils.translucent(60);
		}

		// Gemeinsamen Renderer konfigurieren
		RENDERER.setFont(SMALL_FONT);
		// The renderer is one static instance shared by all labels, so every property is set again
		// on each paint; otherwise colours left by another label would apply.
		RENDERER.setBorderColor(frame);
		// While pressed, the fill uses the frame colour even if the label is selected; selection
		// then changes only the text colour.
		if (pressed)
			RENDERER.setColor(frame);
		else
			RENDERER.setColor(bg);
		RENDERER.setTextColor(fg);
		// Malen
		RENDERER.draw(g2D, new Rectangle(0, 0, getWidth(), getHeight()), cell.content.getDisplayName(), cell.icon);
	}
}
