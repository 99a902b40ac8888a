/*
 * Builds the inspector panel: a header row with paging buttons, a title and a print control above
 * five stacked body panels, of which refreshVisibility shows the ones matching the type of the
 * current selection. The selection and its board live in two fields that setSelection and
 * stateChanged write; every body panel reads them live through an anonymous source object.
 * Document changes and board selection changes arrive through the listener methods and are acted
 * on only while the panel is showing. Key bindings move focus between windows or, with arrow keys,
 * to the spatially neighbouring focusable component inside this panel.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.Break;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.actions.BoardRules;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.MenuActions;
import com.telmelia.gui.board3.SelectionWish;
import com.google.common.collect.Iterables;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.ToolButtonUI;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.localization.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.tools.ComponentTools;
import com.selrenix.tools.GridBagTools;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.fuzwindow.BoardListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * Setzt den gesamten Inspektor aus seinen Unter-Panels zusammen und zeigt je nach Selektion das passende an.
 * <p>
 * Stellt außerdem Tastatur-Mappings zum Bewegen des Fokus bereit.
 */
public class Theme extends JPanel implements DataView, DocChangeListener, BoardListener {

	// Format
	/**
	 * Breite, auf die der Inspektor maximal kommt.
	 */
	public static final int MAX_WIDTH = 470;
	/**
	 * Hintergrundfarbe unterhalb der Kopfzeile
	 */
	public static final Color SOFT_WHITE = new Color(254, 254, 254);
	/**
	 * Halbtransparente Schattenfarbe
	 */
	public static final Color SHADOW = new Color(0, 0, 0, 50);
	public static final int HEADER_HEIGHT = 55;

	/**
	 * Verwaltetes Dokument
	 */
	private ManagedDoc<FuzDocument> managedDoc;
	/**
	 * Taken once from managedDoc in the constructor; the day-break source's getPrefs and the
	 * ID-column check in docChanged read prefs through it.
	 */
	private FuzDocument fuzDoc;
	/**
	 * Derzeit selektiertes Objekt
	 */
	private Object selection;
	/**
	 * Brett, auf dem die aktuelle Selektion liegt.
	 */
	private NamedBoard board;

	// Layout
	/**
	 * Das Haupt-Layout
	 */
	private GridBagLayout gridLayout;

	// Inspektoren
	private DayBreakInspector dayBreakInspector;
	private NotesInspectorPanel notesPanel;
	private CommentInspector commentInspector;
	/**
	 * Created at field initialisation, so it already exists when initComponents adds it as the
	 * last layout row.
	 */
	private NothingSelectedPanel nothingSelectedPanel = new NothingSelectedPanel();
	private SceneInspectorPanel sceneInspector;

	/**
	 * Übergeordnetes Fenster
	 */
	public final DocumentWindow window;

	/**
	 * Kopfzeile mit Blätter-Knöpfen, Überschrift und Druck-Element
	 */
	public JPanel headerPanel;

	/**
	 * Blättert im Bild-Modus zurück
	 */
	public JButton prevButton;
	/**
	 * Die Überschrift
	 */
	public JLabel titleLabel;
	/**
	 * Blättert im Bild-Modus weiter
	 */
	public JButton nextButton;

	/**
	 * Für Druck
	 */
	public PrintDialog printDialog;


	/**
	 * Derived once at class load from the default label font: an 18-point plain and a 14-point
	 * bold variant.
	 */
	public static final Font DEFAULT_FONT = new JLabel().getFont();
	public static final Font LARGE_FONT = DEFAULT_FONT.deriveFont(Font.PLAIN, 18.0f);
	public static final Font BOLD_FONT = DEFAULT_FONT.deriveFont(Font.BOLD, 14.0f);


	/**
	 * The order matters: initComponents must create the header buttons and panels before
	 * initLabels sets their texts, and before registerListener lets docChanged reach notesPanel.
	 */
	public Theme(ManagedDoc<FuzDocument> doc, DocumentWindow documentWindow) {
		window = documentWindow;
		managedDoc = doc;
		fuzDoc = doc.getDoc();
		initComponents();
		registerListener();
		initKeyBindings();
		initLabels();
	}

	private void initComponents() {
		setOpaque(false);
		gridLayout = new GridBagLayout();

		// Header
		{
			GridBagLayout layout = new GridBagLayout();
			// Keeps the width the layout computes but pins preferred, minimum and maximum height
			// to 24, so the header row never grows or shrinks vertically.
			headerPanel = new JPanel(layout) {
				@Override
				public Dimension getPreferredSize() {
					return new Dimension(super.getPreferredSize().width, 24);
				}

				@Override
				public Dimension getMaximumSize() {
					return new Dimension(super.getMaximumSize().width, 24);
				}

				@Override
				public Dimension getMinimumSize() {
					return new Dimension(super.getMinimumSize().width, 24);
				}
			};
			// Both actions act on managedDoc; initLabels later replaces their button text with
			// arrows and sets the tooltips.
			prevButton = new JButton(new MenuActions.PreviousChronImageAction(managedDoc));
			nextButton = new JButton(new MenuActions.NextChronImageAction(managedDoc));
			prevButton.setUI(new ToolButtonUI());
			prevButton.setFocusable(true);
			nextButton.setUI(new ToolButtonUI());
			nextButton.setFocusable(true);

			titleLabel = new JLabel();
			titleLabel.setFont(GuiFonts.getFont());

			printDialog = new PrintDialog(managedDoc);
			// Not focusable, so when findComponentAt lands on it, moveFocusBy's isFocusable test
			// makes the scan pass over it.
			printDialog.setFocusable(false);

			// Columns 0 to 2 have weightx 0 and keep their natural width; the print control in
			// column 3 gets weightx 1 and anchor EAST, so it absorbs the spare width and sits at
			// the right edge.
			ComponentTools.addComponent(headerPanel, layout, prevButton, 0, 0, 1, 1, 0.0d, 1.0d, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
			ComponentTools.addComponent(headerPanel, layout, titleLabel, 1, 0, 1, 1, 0.0d, 1.0d, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), GridBagConstraints.WEST);
			ComponentTools.addComponent(headerPanel, layout, nextButton, 2, 0, 1, 1, 0.0d, 1.0d, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
			ComponentTools.addComponent(headerPanel, layout, printDialog, 3, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.EAST);
			headerPanel.setOpaque(false);
		}

		// The source reads the selection and board fields each time a getter is called, not at
		// construction, so the inspector sees whatever setSelection last stored; each getter
		// returns null when the stored object has another type.
		dayBreakInspector = new DayBreakInspector(window, new DayBreakSource() {
			@Override
			public NormalBoard getNormalBoard() {
				// Only a NormalBoard is handed out; any other NamedBoard, or null, yields null.
				if (board instanceof NormalBoard) {
					return (NormalBoard) board;
				}
				return null;
			}

			@Override
			public Break getBreak() {
				if (selection instanceof Break) {
					return (Break) selection;
				}
				return null;
			}

			@Override
			public DayBreak getDayBreak() {
				if (selection instanceof DayBreak) {
					return (DayBreak) selection;
				}
				return null;
			}

			@Override
			public VirtualDayBreak getVirtualDayBreak() {
				if (selection instanceof VirtualDayBreak) {
					return (VirtualDayBreak) selection;
				}
				return null;
			}

			@Override
			public VirtualUnitBreak getVirtualUnitBreak() {
				if (selection instanceof VirtualUnitBreak) {
					return (VirtualUnitBreak) selection;
				}
				return null;
			}

			@Override
			public Prefs getPrefs() {
				return fuzDoc.content.prefs;
			}
		});
		// Same live lookup as the day-break source, here narrowing the selection to a Scene.
		notesPanel = new NotesInspectorPanel(this, window, new SceneSource() {
			@Override
			public NormalBoard getNormalBoard() {
				if (board instanceof NormalBoard) {
					return (NormalBoard) board;
				}
				return null;
			}

			@Override
			public Scene getScene() {
				if (selection instanceof Scene) {
					return (Scene) selection;
				}
				return null;
			}
		});
		// Narrows the selection to a Comment; the board getter follows the same
		// NormalBoard-or-null rule.
		commentInspector = new CommentInspector(this, window, new CommentSource() {
			@Override
			public NormalBoard getNormalBoard() {
				if (board instanceof NormalBoard) {
					return (NormalBoard) board;
				}
				return null;
			}

			@Override
			public Comment getComment() {
				if (selection instanceof Comment) {
					return (Comment) selection;
				}
				return null;
			}
		});
		// Gets only the board; the selection's type decides whether this panel is shown at all.
		sceneInspector = new SceneInspectorPanel(window, new BoardOnlySource() {
			@Override
			public NormalBoard getNormalBoard() {
				if (board instanceof NormalBoard) {
					return (NormalBoard) board;
				}
				return null;
			}
		});

		// Gemeinsames Layout
		{
			// All six rows span two columns. The body panels each have weighty 1 with fill BOTH,
			// and GridBagLayout leaves invisible components out, so the visible body panels share
			// the height below the header.
			setLayout(gridLayout);
			GridBagTools.addComponent(this, gridLayout, headerPanel, 0, 0, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST);
			GridBagTools.addComponent(this, gridLayout, sceneInspector, 0, 1, 2, 1, 1d, 1d, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
			GridBagTools.addComponent(this, gridLayout, dayBreakInspector, 0, 2, 2, 1, 1d, 1d, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
			GridBagTools.addComponent(this, gridLayout, notesPanel, 0, 3, 2, 1, 1d, 1d, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
			GridBagTools.addComponent(this, gridLayout, commentInspector, 0, 4, 2, 1, 1d, 1d, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
			GridBagTools.addComponent(this, gridLayout, nothingSelectedPanel, 0, 5, 2, 1, 1d, 1d, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		}
	}

	private void registerListener() {
		managedDoc.addListener(this);
	}

	private void initKeyBindings() {
		// The static form lets another component install the same bindings while still directing
		// them at this panel.
		Theme.installKeyBindings(this, this);
	}

	private void initLabels() {
		// Text set here replaces the action names with arrows.
		prevButton.setText("←");
		prevButton.setToolTipText(Messages.get("GeheZuVorherigesChronBild"));
		nextButton.setText("→");
		nextButton.setToolTipText(Messages.get("GeheZuNaechstesChronBild"));
		titleLabel.setText(Messages.get("Bild"));
	}


	// Tastaturkürzel
	public static void installKeyBindings(JComponent component, Theme theme) {
		// Strg+Tab
		component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK), "moveFocusToNextWindow");
		// The maps are of type WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys fire while any
		// descendant of component has focus, unless the focused component consumes the keystroke
		// through its own WHEN_FOCUSED binding first.
		component.getActionMap().put("moveFocusToNextWindow", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BoardActions2.moveFocus(theme.managedDoc, true);
			}
		});

		// Strg+Umschalt+Tab
		component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), "moveFocusToPreviousWindow");
		component.getActionMap().put("moveFocusToPreviousWindow", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BoardActions2.moveFocus(theme.managedDoc, false);
			}
		});

		// Pfeiltasten
		component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "move_up");
		// Unmodified arrow keys become unit steps for moveFocusBy; screen y grows downward, so up
		// is dy -1 and down is dy +1.
		component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "move_down");
		component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "move_left");
		component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "move_right");
		component.getActionMap().put("move_right", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				theme.moveFocusBy(1, 0);
			}
		});
		component.getActionMap().put("move_up", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				theme.moveFocusBy(0, -1);
			}
		});
		component.getActionMap().put("move_left", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				theme.moveFocusBy(-1, 0);
			}
		});
		component.getActionMap().put("move_down", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				theme.moveFocusBy(0, 1);
			}
		});
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		// The panel is non-opaque. With the header visible, only the area below its bottom edge is
		// filled, so the header stays transparent over whatever lies behind.
		graphics.setColor(SOFT_WHITE);
		if (headerPanel.isVisible()) {
			graphics.fillRect(0, (int) headerPanel.getBounds().getMaxY(), getWidth(), getHeight());
		} else {
			graphics.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(graphics);
	}

	/**
	 * Legt das Objekt fest, welches derzeit im Inspektor einzusehen ist. Und das Ursprungsbrett.
	 * Aktualisiert den Inspektor, sofern er angezeigt wird.
	 *
	 * @param object Selektiertes Objekt
	 * @param b      Brett des Objekts
	 */
	public void setSelection(Object object, NamedBoard b) {
		// The check compares references. Passing the same object and board again does nothing, not
		// even a refresh.
		if (this.selection == object && b == this.board) {
			return;
		}
		this.selection = object;
		this.board = b;
		// While hidden, only the fields change; the body panels stay stale until refreshVisibility
		// runs.
		if (isShowing()) {
			refreshVisibility();
		}
	}

	public void refreshVisibility() {
		// The header is hidden whenever the board rules report the document as detached.
		headerPanel.setVisible(!BoardRules.rulesFor(managedDoc).detached);
		printDialog.update();
		// Visibility follows the runtime type of selection. A non-null selection matching none of
		// the tested types leaves all five body panels hidden.
		nothingSelectedPanel.setVisible(selection == null);
		notesPanel.setVisible(selection instanceof Scene);
		commentInspector.setVisible(selection instanceof Comment);
		dayBreakInspector.setVisible(selection instanceof DayBreak || selection instanceof VirtualDayBreak || selection instanceof VirtualUnitBreak);
		sceneInspector.setVisible(selection instanceof VirtualShootingPeriodMarker);

		// Paging buttons and title appear only for scenes, matching the notes panel.
		nextButton.setVisible(selection instanceof Scene);
		titleLabel.setVisible(selection instanceof Scene);
		prevButton.setVisible(selection instanceof Scene);

		// Only visible panels are refreshed, and only after visibility is set; hidden panels keep
		// their old contents.
		if (notesPanel.isVisible()) {
			notesPanel.refresh();
		}
		if (commentInspector.isVisible()) {
			commentInspector.refresh();
		}
		if (dayBreakInspector.isVisible()) {
			dayBreakInspector.refresh();
		}
		if (sceneInspector.isVisible()) {
			sceneInspector.refresh();
		}
	}


	/**
	 * Verschiebt den Fokus nebendran - am Rand wird in die vorige bzw. nächste Zeile gesprungen.
	 * Wirkt sich aber nur aus, wenn der Fokus vorher innerhalb des Inspektors derzeit liegt.
	 *
	 * @param dx Differenz der Spalte
	 * @param dy Differenz der Zeile
	 */
	public void moveFocusBy(int dx, int dy) {
		Window window = SwingUtilities.getWindowAncestor(this);
		Component focusOwner = window.getFocusOwner();
		// Works only when the current focus owner is a JComponent inside this panel; otherwise the
		// key press is ignored.
		if (focusOwner == null || !(focusOwner instanceof JComponent) || !isAncestorOf((JComponent) focusOwner)) {
			return;
		}

		final int STEP = 10;
		// The probe starts 10 pixels into the focus owner, converted to this panel's coordinates.
		Point point = SwingUtilities.convertPoint(focusOwner, new Point(10, 10), this);
		Component c = null;

		// Steps 10 pixels at a time in the given direction until it finds a focusable component
		// other than the current owner, wrapping at the side edges like reading text.
		while (c == null || !c.isFocusable() || c == focusOwner) {
			point.translate(dx * STEP, dy * STEP);
			if (point.x < 0) {
				// Leaving the left edge while already within the top 10 pixels ends the scan;
				// otherwise the probe wraps to the right edge one step higher.
				if (point.y < STEP) {   // Rand links oben
					break;
				}
				point.x = getWidth();
				point.y -= STEP;
			}
			if (point.x > getWidth()) {
				// For example, with width 400, dx 1 and x 395, the step gives x 405 > 400, so the
				// probe wraps to x 0 and y grows by 10, unless y is already at or past the bottom.
				if (point.y >= getHeight()) {   // Rand rechts unten
					break;
				}
				point.x = 0;
				point.y += STEP;
			}
			// Vertical steps that leave the panel end the scan without wrapping.
			if (point.y < 0 || point.y > getHeight()) {
				break;
			}
			// Returns the deepest visible component at the point, possibly a container or this
			// panel itself, which the loop test then checks for focusability.
			c = findComponentAt(point);
		}

		// When nothing was found at all, focus stays where it was.
		if (c != null) {
			c.requestFocusInWindow();
		}
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Hidden panels skip the refresh, as in setSelection.
		if (isShowing()) {
			refreshVisibility();
		}
		// Zielt der Selektionswunsch auf die ID-Spalte, Fokus ins Notiz-Panel setzen
		if (notesPanel.isVisible() && event.info.selectionWish != null && event.info.selectionWish instanceof SelectionWish) {
			SelectionWish nsw = (SelectionWish) event.info.selectionWish;
			// The focus move applies only when the wish names at least one item and its target
			// equals the ID of the ID column configured in the prefs.
			if (nsw.target != null && !nsw.items.isEmpty() && fuzDoc.content.prefs.columnPrefs.idColumn.getId().equals(nsw.target)) {
				// Deferred to a later event-queue turn so it runs after the current change
				// handling, including the refresh above, has finished.
				SwingUtilities.invokeLater(() -> {
					notesPanel.idEditor.textField.requestFocusInWindow();
					notesPanel.idEditor.textField.selectAll();
				});
			}
		}
	}

	/**
	 * Walks every descendant component, keeps those implementing ColumnWidget, and returns the
	 * component of the first one whose column is the same instance (==) as the argument. The
	 * result is empty when no widget matches or the widget's component is null.
	 */
	public Optional<JComponent> findColumnWidget(MainTableColumn column) {
		Iterable<?> components = ComponentTools.allComponents((Container) this);
		Iterator<ColumnWidget> iter = Iterables.filter(components, ColumnWidget.class).iterator();
		while (iter.hasNext()) {
			ColumnWidget w = iter.next();
			Optional<MainTableColumn> columnOpt = w.getColumn();
			if (columnOpt.isPresent() && columnOpt.get() == column) {
				return Optional.ofNullable(w.getComponent());
			}
		}
		return Optional.empty();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (!isShowing()) {
			return;
		}
		// The selection is pulled from the document's board state rather than from the event.
		Strip selection = BoardActions2.getSelectedStrip(managedDoc);
		// An unchanged strip ends here even if the board changed, so the board is only updated
		// together with a new strip.
		if (selection == this.selection) {
			return;
		}

		NamedBoard selectedBoard = BoardActions2.getBoard(managedDoc);
		// Non-normal boards are stored as a null board, which the sources would turn into null
		// anyway.
		if (selectedBoard instanceof NormalBoard) {
			setSelection(selection, (NormalBoard) selectedBoard);
		} else {
			setSelection(selection, null);
		}
	}
}
