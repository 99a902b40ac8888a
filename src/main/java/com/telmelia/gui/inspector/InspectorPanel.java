/*
 * Right sidebar that shows the detail panel matching the type of the selected strip object: a
 * scene, a comment, a day break, a virtual day strip, a day break strip or a start marker, or a
 * placeholder when nothing is selected. The selection and its board are kept in two fields. The
 * nested panels read them lazily through anonymous data sources that return null when the
 * selection or the board is of another type. setSelection, stateChanged and docChanged all lead to
 * refreshVisibility, which shows the right panels and then refreshes only the visible ones, and
 * only while the inspector is showing. The class also binds Ctrl-Tab window switching and
 * arrow-key focus movement, and can find the component that stands for a main table column.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.fuzwindow.BoardChangeListener;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.BoardSelection;
import com.google.common.collect.Iterables;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.gui.SafariBookmarkButtonUI;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.GridBagHelper;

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
import java.awt.event.KeyEvent;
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
 * The right sidebar "Inspector" that is contained in the StripBoard Window.
 * At the top an additional button bar can be shown, which lets you flip
 * through the pictures.
 *
 */
public class InspectorPanel extends JPanel implements BoardChangeListener, DataView, DocChangeListener {
    // GUI
    public static final int INSPECTOR_WIDTH = 470;
    
    /**
     * SHADOW_COLOR is black at alpha 50 of 255, a translucent line colour used for separator
     * strokes.
     */
    public static final Color
        BACKGROUND_COLOR = new Color(254, 254, 254),
        SHADOW_COLOR = new Color(0, 0, 0, 50);

    public static final int BAR_HEIGHT = 55;
    private ManagedDoc<FuzDocument> docController;
    private FuzDocument document;

    /**
     * The selection can be any object type. Each data source tests it with instanceof, so an
     * unexpected type just makes every getter return null.
     */
    private Object selectedObject;
    private ExportableBoard board;

    private GridBagLayout layout;

    /**
     * Panels nested in this panel.
     */
    private DayBreakInspector breakPanel;
    /**
     * Only one of the five content panels below is meant to be visible at a time;
     * refreshVisibility switches them.
     */
    private SceneInspectorPanel scenePanel;
    private CommentPanel commentPanel;
    private EmptySelectionPanel placeholderPanel = new EmptySelectionPanel();
    private ShootingDatePanel markerPanel;

    public final FuzWindow fuzWindow;
    
    /**
     * Top- Button Bar Controls
     */
    public JPanel buttonBar;
    public JButton prevButton;
    public JLabel pictureLabel;
    public JButton nextButton;
    public InspectorToggle pictureSelector;
    /**
     * These fonts are derived once, at class load, from the look-and-feel's default JLabel font:
     * 18 pt plain and 14 pt bold.
     */
    public static final Font 
        defaultFont = new JLabel().getFont(),
        largeFont = defaultFont.deriveFont(Font.PLAIN, 18),
        boldFont = defaultFont.deriveFont(Font.BOLD, 14);

    /**
     * The order matters: buildLayout creates the buttons that updateButtonTexts writes to, and
     * registration makes the document controller call docChanged.
     */
    public InspectorPanel(ManagedDoc<FuzDocument> docController, FuzWindow fuzWindow) {
        this.fuzWindow = fuzWindow;
        this.docController = docController;
        this.document = docController.getDocument();
        buildLayout();
        registerWithDoc();
        installKeyBindings();
        updateButtonTexts();
    }


    private void buildLayout() {
    	setOpaque(false);
    	// main
    	layout = new GridBagLayout();
    	// -- Buttons and label
        GridBagLayout inspectorBtnGbl = new GridBagLayout();
        // The bar keeps the width its layout computes but forces 24 px for its preferred, minimum
        // and maximum heights, so it cannot grow or shrink vertically.
        buttonBar = new JPanel(inspectorBtnGbl) {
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
        prevButton = new JButton();
        // setAction copies the action's properties, such as its name, onto the button.
        // updateButtonTexts, called later from the constructor, then overwrites the text with the
        // arrow glyphs.
        prevButton.setAction(new MenuActions.PreviousChronPageAction(docController));
        nextButton = new JButton();
        nextButton.setAction(new MenuActions.NextChronPageAction(docController));
        
        prevButton.setUI(new SafariBookmarkButtonUI());
        prevButton.setFocusable(true);
        nextButton.setUI(new SafariBookmarkButtonUI());
        nextButton.setFocusable(true);
        pictureLabel = new JLabel();
        pictureLabel.setFont(GuiFonts.getLabelFont());
        
        pictureSelector = new InspectorToggle(docController);
        pictureSelector.setFocusable(false);
        // -- place buttons and label
        GridBagHelper.addComponent(buttonBar, inspectorBtnGbl, prevButton, 0, 0, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(buttonBar, inspectorBtnGbl, pictureLabel, 1, 0, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(buttonBar, inspectorBtnGbl, nextButton, 2, 0, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        // pictureSelector is the only cell in the bar with horizontal weight, so it takes the
        // spare width and sits at the east edge.
        GridBagHelper.addComponent(buttonBar, inspectorBtnGbl, pictureSelector, 3, 0, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.EAST);
        buttonBar.setOpaque(false);

        // -- INSPECTOR PANELS
        breakPanel = new DayBreakInspector(fuzWindow, new InspectorDataSource() {
			@Override
			public NormalBoard getBoard() {
				if (board instanceof NormalBoard) {
					return (NormalBoard) board;
				} else {
					return null;
				}
			}

			@Override
			public DayStrip getFilmStrips() {
				if (selectedObject instanceof DayStrip) {
					return (DayStrip) selectedObject;
				} else {
					return null;
				}
			}

			@Override
			public DayBreak getDayBreak() {
				if (selectedObject instanceof DayBreak) {
					return (DayBreak) selectedObject;
				} else {
					return null;
				}
			}

			@Override
			public VirtualDayStrip getCallSheetStrips() {
				if (selectedObject instanceof VirtualDayStrip) {
					return (VirtualDayStrip) selectedObject;
				} else {
					return null;
				}
			}

			@Override
			public DayBreakStrip getTimeTableStrips() {
				if (selectedObject instanceof DayBreakStrip) {
					return (DayBreakStrip) selectedObject;
				} else {
					return null;
				}
			}

			@Override
			public Prefs getPrefs() {
				// Prefs come from the document content and do not depend on the selection.
				return document.content.prefs;
			}
        });
        scenePanel = new SceneInspectorPanel(this, fuzWindow, new SceneInspectorModel() {
			@Override
			public NormalBoard getBoard() {
				if (board instanceof NormalBoard) {
					return (NormalBoard) board;
				} else {
					return null;
				}
			}
			@Override
			public Scene getScene() {
				if (selectedObject instanceof Scene) {
					return (Scene) selectedObject;
				} else {
					return null;
				}
			}        	
        });
        commentPanel = new CommentPanel(this, fuzWindow,new CommentProvider() {
			@Override
			public NormalBoard getBoard() {
				if (board instanceof NormalBoard) {
					return (NormalBoard) board;
				} else {
					return null;
				}
			}

			@Override
			public Comment getComment() {
				if (selectedObject instanceof Comment) {
					return (Comment) selectedObject;
				} else {
					return null;
				}
			}
		});
        markerPanel = new ShootingDatePanel(fuzWindow, new ShootingModel() {
			@Override
			public NormalBoard getBoard() {
				if (board instanceof NormalBoard) {
					return (NormalBoard) board;
				} else {
					return null;
				}
			}
		});
        // main lay
        setLayout(layout);
        // The bar spans both grid columns and has no vertical weight. The five content rows share
        // the remaining height by weight, and GridBagLayout ignores the ones that are hidden.
        GridBagHelper.addComponent(this, layout, buttonBar, 0, 0, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST);
        GridBagHelper.addComponent(this, layout, markerPanel, 0, 1, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, breakPanel, 0, 2, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, scenePanel, 0, 3, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, commentPanel, 0, 4, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, placeholderPanel, 0, 5, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
    }


    private void registerWithDoc() {
        docController.register(this);
    }

    private void installKeyBindings() {
    	bindKeys(this, this);
    }
    
    /**
     * The method is static and takes the target component separately, so the bindings can be
     * installed on a component other than the inspector while the actions still work on the given
     * inspector. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes them fire when focus is anywhere inside
     * that component, unless a focused child handles the same key itself.
     */
    public static void bindKeys(JComponent component, InspectorPanel inspector) {
        // Register global Ctrl-Tab/Ctrl-Shift-Tab keys for jumping to window chain
        component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK), "moveFocusToNextWindow");
        component.getActionMap().put("moveFocusToNextWindow", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // true moves forward through the table chain and false, used for Ctrl-Shift-Tab,
                // moves backward.
                FuzWindowController.focusNextTable(inspector.docController, true);
            }
        });
        component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "moveFocusToPreviousWindow");
        component.getActionMap().put("moveFocusToPreviousWindow", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                FuzWindowController.focusNextTable(inspector.docController, false);
            }
        });

        // Additional hidden keys to navigate through components
        component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "move_up");
        component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "move_down");
        component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "move_left");
        component.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "move_right");
        component.getActionMap().put("move_right", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	inspector.moveFocus(1, 0);
            }
        });
        component.getActionMap().put("move_up", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	inspector.moveFocus(0, -1);
            }
        });
        component.getActionMap().put("move_left", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	inspector.moveFocus(-1, 0);
            }
        });
        component.getActionMap().put("move_down", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	inspector.moveFocus(0, 1);
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
    	// The panel is not opaque, so super does not fill it. The background is painted here,
    	// starting below the button bar when the bar is visible so the bar area stays transparent.
    	g.setColor(BACKGROUND_COLOR);
        if (buttonBar.isVisible()) {
            g.fillRect(0, (int)buttonBar.getBounds().getMaxY(), getWidth(), getHeight());  
        } else {
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
    }

    /**
     * Set the Inspector Selection to this
     */
    public void setSelection(Object obj, ExportableBoard namedBoard) {
        // Selection and board are compared by identity. An unchanged pair skips the refresh
        // entirely.
        if (this.selectedObject == obj && namedBoard == this.board) {
            return;
        }
        this.selectedObject = obj;
        this.board = namedBoard;
        // When the panel is not showing, only the fields are updated and the panels are refreshed
        // on a later refreshVisibility call.
        if (isShowing()) {
            refreshVisibility();
        }
    }

    public void refreshVisibility() {
    	// The button bar is hidden when the inspector preferences mark the inspector as detached.
    	buttonBar.setVisible(!ViewWindowSettingsUtil.getInspectorPrefs(docController).detached);
        pictureSelector.syncSelected();
        placeholderPanel.setVisible(selectedObject == null);

        scenePanel.setVisible(selectedObject instanceof Scene);
        commentPanel.setVisible(selectedObject instanceof Comment);
        breakPanel.setVisible(selectedObject instanceof DayBreak || selectedObject instanceof VirtualDayStrip || selectedObject instanceof DayBreakStrip);
        markerPanel.setVisible(selectedObject instanceof StartMarkerStrip);

        // The previous and next buttons and their label appear only for scenes, while
        // pictureSelector stays whenever the bar is visible.
        this.prevButton.setVisible(selectedObject instanceof Scene);
        this.pictureLabel.setVisible(selectedObject instanceof Scene);
        this.nextButton.setVisible(selectedObject instanceof Scene);

        // Only visible panels are refreshed, since a hidden panel's data source would return null
        // for the current selection.
        if (scenePanel.isVisible()) {
            scenePanel.refreshFields();
        }
        if (commentPanel.isVisible()) {
            commentPanel.refresh();
        }
        if (breakPanel.isVisible()) {
            breakPanel.updateFromModel();
        }
        if (markerPanel.isVisible()) {
            markerPanel.updateDate();
        }
    }

    /**
     * Moves focus spatially by probing points inside the inspector in steps of 10 px and stopping
     * at the first focusable component found that is not the current focus owner. Nothing happens
     * unless focus is already inside the inspector.
     */
    public void moveFocus(int dx, int dy) {
        Window window = SwingUtilities.getWindowAncestor(this);
        Component focusOwner = window.getFocusOwner();
        if (focusOwner == null 
        || !(focusOwner instanceof JComponent) 
        || !this.isAncestorOf((JComponent) focusOwner)) {
            return;
        }

        int step = 10;

        // Start search position is in top left corner of former component
        Point point = new Point(10, 10);
        // The probe starts at (10,10) inside the focus owner, converted to inspector coordinates.
        // For example, an owner at (20,100) gives (30,110), and moving right then tests (40,110),
        // (50,110) and so on.
        point = SwingUtilities.convertPoint(focusOwner, point, this);

        // Proceed until the search point hits a focusable component
        // Don't jump into the same component (i.e. focus owner) as search may start
        Component nextComp = null;
        while (nextComp == null 
        || !nextComp.isFocusable() 
        || nextComp == focusOwner) {

            // Proceed in dx/dy direction
            point.translate(dx * step, dy * step);

            // Jump to line end if we run out of window or panel
            if (point.x < 0) {
                // Leftward moves wrap to the right edge of the band 10 px higher, and stop once
                // the probe is already in the top band (y below 10).
                if (point.y < step) {
                    break;
                }
                point.x = this.getWidth();
                point.y -= step; // Up
            }
            // Rightward moves wrap to x 0 of the band 10 px lower: with width 470, (480,110)
            // becomes (0,120). They stop at the bottom edge.
            if (point.x > this.getWidth()) {
                if (point.y >= this.getHeight()) {
                    break;
                }
                point.x = 0;
                point.y += step; // Down
            }
            // Vertical moves do not wrap, so leaving the panel at the top or bottom ends the
            // search.
            if (point.y < 0 || point.y > this.getHeight()) {
                break;
            }
            Component compAtPoint = this.findComponentAt(point);
            nextComp = compAtPoint;
        }
        if (nextComp != null) {
            nextComp.requestFocusInWindow();
        }

    }

    @Override
    public void docChanged(DocChangeEvent event) {
        // The refresh is skipped while hidden, but the focus request below still checks whether
        // the scene panel is visible.
        if (isShowing()) {
            this.refreshVisibility();
        }
        // focus id field
        if (this.scenePanel.isVisible() 
        		&& event.change.selectionWish != null 
        		&& event.change.selectionWish instanceof BoardSelection) {
            BoardSelection mtsw = (BoardSelection) event.change.selectionWish;
            // Select ID Column Editor on ID changes
            if (mtsw.selectedId != null 
            		&& !mtsw.ids.isEmpty()
                    && document.content.prefs.columnPrefs.idColumn.getKey().equals(mtsw.selectedId)) {
                // The request is deferred with invokeLater, so it runs after the current event has
                // been processed, including the refresh above.
                SwingUtilities.invokeLater(() -> {
                    scenePanel.idField.textField.requestFocusInWindow();
                    scenePanel.idField.textField.selectAll();
                });
            }
        }
    }

    public void updateButtonTexts() {
        // The arrow glyphs are fixed text. Only the tooltips and the label go through Translator
        // keys.
        this.prevButton.setText("←");
        this.prevButton.setToolTipText(Translator.translate("GeheZuVorherigesChronBild"));
        this.nextButton.setText("→");
        this.nextButton.setToolTipText(Translator.translate("GeheZuNaechstesChronBild"));
        this.pictureLabel.setText(Translator.translate("Bild"));
    }

	/**
	 * Called on board changes. It is ignored while the inspector is hidden.
	 */
	@Override
	public void stateChanged(ChangeEvent ev) {
		if (!isShowing()) return;
		Strip strip = FuzWindowController.getFocusedStrip(docController);
		// When the focused strip is the same object as the selection, the method returns early, so
		// a board change that keeps the same strip leaves the stored board unchanged.
		if (strip == selectedObject) {
			return;
		}
		// The board is kept only if it is a NormalBoard, otherwise null is stored. setSelection
		// then decides whether a refresh is needed.
		ExportableBoard namedBoard = FuzWindowController.getCurrentNormalBoard(docController);
		if (namedBoard instanceof NormalBoard) {
			this.setSelection(strip, (NormalBoard) namedBoard);
		} else {
			this.setSelection(strip, null);
		}
	}

	/**
	 * Find components that represent a main table column 
	 */
	public Optional<JComponent> findComponent(MainTableColumn col) {
		// Scans the components that GridBagHelper.getAllComponents returns for this container,
		// keeps those implementing ColumnComponent, and returns the first whose column is the same
		// object as col. The result is empty when there is no match or when the match's
		// getComponent returns null.
		for (ColumnComponent columnComponent: Iterables.filter(GridBagHelper.getAllComponents((Container) this), ColumnComponent.class)) {
			Optional<MainTableColumn> mainColumn = columnComponent.getColumn();
			if (mainColumn.isPresent() && mainColumn.get() == col) {
				return Optional.ofNullable(columnComponent.getComponent());
			}
		}
		return Optional.empty();
	}
}
