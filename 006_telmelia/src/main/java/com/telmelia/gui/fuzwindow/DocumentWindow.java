/*
 * Shows one managed FuzDocument in a Swing frame. The constructor registers the frame as the
 * document's view, then runs listener setup, panel creation, toolbars, menus, layout and settings
 * loading in that order. initActions builds the actions that initKeyBindings later binds to
 * keystrokes, so it must run first. refreshLayout reads the inspector settings and the cached
 * middle and right boards to place the strip board, size the two board panels and assign scroll
 * leader and follower roles. Each document change stores the current board, scroll position and
 * view state under its version, so that an undo to that version can restore them.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.actions2.TimeMachineAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.docaccess.DocumentAccessController;
import com.telmelia.gui.calendar.CalendarContextMenuPanel;
import com.telmelia.gui.calendar.CalendarFrame;
import com.telmelia.gui.changelog.ChangeLogDialog;
import com.telmelia.gui.db.ContactListPanel;
import com.telmelia.gui.db.ContactsWindow;
import com.telmelia.gui.filmobjects.FilmObjectDialog;
import com.telmelia.gui.filmobjects.managedlg.CategoryPanel;
import com.telmelia.gui.filmobjects.managedlg.ManagedDialog;
import com.telmelia.gui.inspector.InspectorContainer;
import com.telmelia.gui.inspector.StripBoardPanel;
import com.telmelia.gui.linkdialog.LinkManagerDialog;
import com.telmelia.gui.menu.DocumentMenuBar;
import com.telmelia.gui.print.PrintDialog;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.settings.ProgramSettingsDialog;
import com.telmelia.gui.columns2.ProjectSettingsDialog;
import com.telmelia.gui.scenesearch.SceneImageEntryDialog;
import com.telmelia.gui.replace.SearchReplaceDialog;
import com.telmelia.gui.selection.SelectionInfoPanel;
import com.telmelia.gui.sort.SortDialog;
import com.telmelia.gui.prestopwatch.PrestopWatchDialog;
import com.telmelia.gui.category.DocumentToolbar;
import com.telmelia.gui.units.UnitManagerDialog;
import com.telmelia.gui.useredit.UserDialog;
import com.telmelia.gui.view.ViewMode;
import com.telmelia.resources.Resources;
import com.selrenix.rest.DataView;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocumentListener;
import com.selrenix.rest.doccontroller.DocumentLoadException;
import com.selrenix.rest.gui.ManagedDocView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocListener;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.icons.Icon2;
import com.selrenix.tools.gui.divider.DividerPanel;
import com.selrenix.tools.gui.divider.DividerBar;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.DocumentActions;
import com.telmelia.actions.MenuActions2;
import com.telmelia.actions2.NewPlanAction;
import com.telmelia.actions.actions2.OpenFileAction;
import com.telmelia.actions2.QuitAction;
import com.telmelia.actions.actions2.SaveAction;
import com.telmelia.actions2.SaveAsAction;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.actions.undo.RedoAction;
import com.selrenix.rest.actions.undo.UndoAction;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import com.selrenix.tools.GridBagHelper;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.window.DocumentController;
import com.telmelia.gui.boardview.BoardView;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.settings.InspectorSettingsLookup;
import com.telmelia.settings.StripBoardLookup;
import com.telmelia.settings.WindowPrefsLookup;
import com.telmelia.gui.inspector.InspectorViewWindowSettings;
import com.telmelia.gui.strips.BoardStrip;
import com.telmelia.gui.views.ViewTab;
import com.telmelia.gui.board3.BoardStripPanel;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.BoardActions;
import com.telmelia.actions.UserLookup;
import com.selrenix.rest.doccontroller.DocCloseEvent;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.gui.window.ViewWindow;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.tools.swing.EdtRunner;
import java.awt.Point;

/**
 * Serves both as the document's view (getDoc, closeView) and as a listener for document events
 * (docChanged, saved), so one object receives view callbacks and change notifications.
 */
public class DocumentWindow extends JFrame implements DataView,
        ManagedDocView<ManagedDoc<FuzDocument>>, DocChangeListener, DocumentListener,
        ManagedDocListener {
    public static final Icon2 CLAPBOARD_ICON = new Icon2(Resources.class, "clapboard_win.png");
    public static final Color BACKGROUND_COLOR = ColorPalette.get(200);
    public static final int PANEL_GAP = 3;
    public static final int BORDER_WIDTH = 5;
    /**
     * managedDoc and doc hold the same reference, and fuzDoc and document both keep the wrapped
     * document returned by getDoc() when the constructor ran; all four are final and never
     * reassigned.
     */
    public final ManagedDoc<FuzDocument> managedDoc;
    public final FuzDocument fuzDoc;
    GridBagLayout gridBagLayout = new GridBagLayout();
    public JPanel contentPanel = new JPanel(new BorderLayout());
    public StripBoardPanel stripBoardPanel;
    public InspectorContainer inspectorContainer;
    public BoardPanel2 boardPanel2;
    public BoardPanel boardPanel;
    public DividerBar leftSpacer;
    public DividerBar rightSpacer;
    public DividerPanel offsetContainer;
    public DocumentToolbar documentToolbar;
    public DocumentMenuBar menuBar;
    public SelectionInfoPanel selectionInfoPanel;
    public ContactsWindow contactsWindow;
    public PrintDialog printDialog;
    public CalendarFrame calendarFrame;
    public LinkManagerDialog linkManagerDialog;
    public UserDialog userDialog;
    public ProjectSettingsDialog projectSettingsDialog;
    public ProgramSettingsDialog programSettingsDialog;
    public ManagedDialog managedDialog;
    public CategoryPanel categoryPanel;
    public UnitManagerDialog unitManagerDialog;
    public FilmObjectDialog filmObjectDialog;
    public PrestopWatchDialog prestopWatchDialog;
    public SearchReplaceDialog searchReplaceDialog;
    public SceneImageEntryDialog sceneImageEntryDialog;
    public ChangeLogDialog changeLogDialog;
    public SortDialog sortDialog;
    /**
     * Starts in CALENDAR mode; refreshLayout passes this value to the toolbar and checks it to
     * decide whether the category panel is refreshed and whether the print options are
     * deactivated.
     */
    public ViewMode viewMode = ViewMode.CALENDAR;
    public CardLayout cardLayout = new CardLayout();
    public ScheduleView scheduleView;
    public CalendarContextMenuPanel calendarContextMenuPanel;
    public ContactListPanel contactListPanel;
    public CategoryPanel categoryPanel2;
    public PrintOptionsPanel printOptionsPanel;
    private final HashMap<Long, BoardItem> itemsById = new HashMap<>();
    private final ArrayList<BoardListener> listeners = new ArrayList<>();
    /**
     * Starts as null and is replaced only through setBoardModel, which also repaints.
     */
    private BoardModel boardModel = null;
    public LabelAction newAction;
    public LabelAction openAction;
    public LabelAction saveAction;
    public LabelAction printAction;
    public LabelAction closeAction;
    public LabelAction undoAction;
    public LabelAction redoAction;
    public LabelAction deleteAction;
    public TimeMachineAction timeMachineAction;
    public boolean loaded = false;
    public DocumentAccessController accessController;
    public FuzViewWindowSettings windowSettings = FuzViewWindowSettings.createDefault();
    /**
     * Field initializers run after super() and before the constructor body, so SuggestionOwner
     * receives this frame before doc, fuzDoc and the panels are assigned.
     */
    public SuggestionOwner suggestionOwner = new SuggestionOwner(this);
    private boolean refreshing = false;

    /**
     * Takes the managed document and builds the whole frame from it; the declared
     * HeadlessException and DocumentLoadException can propagate to the caller.
     */
    public DocumentWindow(ManagedDoc<FuzDocument> doc)
            throws HeadlessException, DocumentLoadException {
        super();
        // Off the event dispatch thread this only logs a warning, and construction continues on
        // the calling thread.
        if (!SwingUtilities.isEventDispatchThread())
            Logger.getLogger(DocumentWindow.class.getName()).log(Level.WARNING, "Should be executed on the AWT-Thread!");
        // macOS window appearance
        getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
        getRootPane().putClientProperty("apple.awt.transparentTitleBar", Boolean.TRUE);
        // Both final document fields are assigned before doc.setView(this), so the document is
        // handed a frame whose document references are already set.
        this.managedDoc = doc;
        this.doc = doc;
        this.fuzDoc = doc.getDoc();
        this.document = this.fuzDoc;
        doc.setView(this);
        // The access controller is created after setView and before setupListeners and the panel
        // builders, which run in the order shown.
        this.accessController = new DocumentAccessController(doc);
        setupListeners();
        createPanels();
        createToolBars();
        createMenus();
        layoutComponents();
        loadSettings();
        // The sizes are applied after loadSettings; the minimum keeps the frame from being shrunk
        // below 700 by 500 pixels.
        setPreferredSize(new Dimension(1100, 700));
        setMinimumSize(new Dimension(700, 500));
    }


	
	public final ManagedDoc<FuzDocument> doc;
	public LabelAction openFileAction;
	public LabelAction saveAsAction;
	public LabelAction quitAction;
	public LabelAction duplicateAction;

	
	
	/**
	 * Creates the actions that initKeyBindings reads through getKeyStroke. Save and save-as exist
	 * only for FuzManagedFileDoc documents, so for any other document saveAction and saveAsAction
	 * stay null.
	 */
	private void initActions() {
		newAction = new NewPlanAction(doc);
		openFileAction = new OpenFileAction(doc);
		if (doc instanceof FuzManagedFileDoc) {
			saveAction = new SaveAction((FuzManagedFileDoc)doc);
			saveAsAction = new SaveAsAction((FuzManagedFileDoc)doc);
		}
		quitAction = new QuitAction(doc);
		undoAction = (LabelAction) new UndoAction(this, 1);
		redoAction = (LabelAction) new RedoAction(this, 1);
		// The time machine action is built from whatever currentDoc() returns when this runs, not
		// from the doc field.
		timeMachineAction = new TimeMachineAction(currentDoc().getTimeMachine());
		duplicateAction =  new MenuActions2.DuplicateDocumentAction(doc);
	}
	
	
	
	/**
	 * Opens the project preferences when the document looks new and its
	 * dontOpenProjectPrefsWindowAfterOpeningDoc flag is false. An online document qualifies with
	 * at most 2 pages and any other document with no pages: an online document with 2 pages opens
	 * them, a file document with 2 pages does not, and a file document with 0 pages does.
	 */
	private void showProjectPrefsIfNeeded() {
		//shows prefs if doc is empty
		if ( 
				( (currentDoc() instanceof ManagedOnlineDoc && currentDoc().getPages().size() <= 2L ) || (currentDoc().getPages().size() < 1L) ) &&
				!((FuzDocument)currentDoc().getDoc()).dontOpenProjectPrefsWindowAfterOpeningDoc) {
			// Deferred with invokeLater, so setVisible returns and the frame is shown before the
			// dialogs open. Online documents get openPrefs with their project name and then
			// showProjectPrefs as well.
			SwingUtilities.invokeLater(()-> {
				if (currentDoc() instanceof ManagedOnlineDoc) {
					ManagedOnlineDoc olDoc =  ((ManagedOnlineDoc)currentDoc());
					DocumentActions.openPrefs(olDoc, olDoc.getProjectName());
				}
				DocumentActions.showProjectPrefs(this, null, new LinkedList());
			});
		} 
		
	}
	

	/**
	 * Calls super first so the frame is showing before the check. Every setVisible(true) repeats
	 * the check, including those from showWindow and attach, while hiding skips it.
	 */
	@Override
	public void setVisible(boolean bl) {
		super.setVisible(bl);
		if (bl) {
			showProjectPrefsIfNeeded();
		}
	}



	/**
	 * Each shortcut maps a keystroke in the root pane's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input
	 * map to a string key, and the same key in the action map to the action, so shortcuts fire
	 * while focus is anywhere inside the frame. initActions must run first, since every action
	 * here is dereferenced.
	 */
	public void initKeyBindings() {
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(undoAction.getKeyStroke(), "undoAction");
		getRootPane().getActionMap().put("undoAction", undoAction);

		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(redoAction.getKeyStroke(), "redoAction");
		getRootPane().getActionMap().put("redoAction", redoAction);

		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(newAction.getKeyStroke(), "newAction");
		getRootPane().getActionMap().put("newAction", newAction);

		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(openFileAction.getKeyStroke(),
		"openFileAction");
		getRootPane().getActionMap().put("openFileAction", openFileAction);

		// Same FuzManagedFileDoc guard as in initActions, so saveAction and saveAsAction are
		// non-null whenever they are bound.
		if (doc instanceof FuzManagedFileDoc) {
			getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(saveAction.getKeyStroke(), "saveAction");
			getRootPane().getActionMap().put("saveAction", saveAction);
			getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(saveAsAction.getKeyStroke(),
			"saveAsAction");
			getRootPane().getActionMap().put("saveAsAction", saveAsAction);
		}

		// The toolkit's menu shortcut mask is Command on macOS and Ctrl elsewhere. Combined with M
		// it iconifies the frame through setExtendedState.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_M, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				"minimize_window");
		getRootPane().getActionMap().put("minimize_window", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				setExtendedState(JFrame.ICONIFIED);						
			}
		});

		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(quitAction.getKeyStroke(), "quitAction");
		getRootPane().getActionMap().put("quitAction", quitAction);

		//ctrl + tab - focus next window
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK),
		"moveFocusToNextWindow");
		getRootPane().getActionMap().put("moveFocusToNextWindow", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				BoardActions2.moveFocus(doc, true);		
			}
		});
		//ctrl + shift + tab - focus previous window
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
		"moveFocusToPreviousWindow");
		getRootPane().getActionMap().put("moveFocusToPreviousWindow", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				BoardActions2.moveFocus(doc, false);		
			}
		});
	}

    GridBagLayout layout = new GridBagLayout();
    public JPanel panel = new JPanel(new BorderLayout());
    public DividerBar spacer1;
    public DividerBar spacer2;
    public DocumentToolbar toolbar;
    public SelectionInfoPanel infoPanel;

    /**
    * A frame that shows one managed document with its boards, toolbar and menu bar.
    */

    private final ArrayList<BoardListener> boardListeners = new ArrayList<>();

    /**
     * Wires the document change listener, the show, resize and window listeners, and the offset
     * and scrollbar change listeners, then installs the toolbar and menu bar. offsetContainer and
     * boardPanel, together with its inner board panel and scrollBar, must already exist, because
     * they are dereferenced here.
     */
    private void initComponents() {
        doc.addListener(new ManagedDocListener() {
            @Override
            public void documentChanged(ManagedDoc doc, long xepoch, boolean documentIsFlagged) {
                // Every managed document change triggers refreshContents, whatever epoch or flag
                // it carries.
                DocumentWindow.this.refreshContents();
            }
        });

        // Focus the first board when shown, and adjust the layout if the window is resized:
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                com.telmelia.gui.board2.BoardPanel b1 = DocumentWindow.this.boardPanel.getBoardPanel();
                // The null and empty checks come before get(0), so showing a frame with no boards
                // does nothing here.
                if (b1 != null && !b1.boardGroup.boards.isEmpty()) {
                    BoardView panel = b1.boardGroup.boards.get(0).panel;
                    panel.requestFocusInWindow();
                    // The first board's selection goes through setSelection(1, 0) only when it is
                    // already non-empty; an empty selection is left alone.
                    if (panel.getSelection().size() > 0) {
                        b1.boardGroup.boards.get(0).panel.setSelection(1, 0);
                    }
                }
            }

            @Override
            public void componentResized(ComponentEvent e) {
                // Window resizes, offset changes and board scrollbar changes all make the same
                // layoutWindow call, so the layout is recomputed after any of them.
                DocumentWindow.this.windowLayout.layoutWindow(DocumentWindow.this);
            }
        });

        // Changing the offset position needs to update the layout
        offsetContainer.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                DocumentWindow.this.windowLayout.layoutWindow(DocumentWindow.this);
            }
        });

        // Resizing the boards needs to update the layout
        boardPanel.getBoardPanel().scrollBar.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                DocumentWindow.this.windowLayout.layoutWindow(DocumentWindow.this);
            }
        });

        // Also handle the window being opened and closed:
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                // A close request is routed through DocumentController.close with this frame's
                // window controller, rather than disposing here.
                DocumentController.close(DocumentWindow.this.getWindowController());
            }

            @Override
            public void windowOpened(WindowEvent evt) {
                DocumentWindow.this.handleOpened();
            }
        });

        installComponent(toolbar);
        installComponent(menuBar);
    }

    /**
     * Listeners are kept in insertion order and duplicates are allowed, so a listener added twice
     * is notified twice.
     */
    public void addBoardListener(BoardListener boardListener) {
        boardListeners.add(boardListener);
    }

    public void setBoardModel(BoardModel boardModel) {
        this.boardModel = boardModel;
        repaint();
    }

    public BoardModel getBoardModel() {
        return boardModel;
    }

    /**
     * Notification runs later on the event dispatch thread, so calling this from another thread is
     * allowed. The copy is taken when the runnable runs, so listeners added in between are
     * notified too, and all of them share one ChangeEvent whose source is this frame.
     */
    public void notifyBoardListeners() {
        SwingUtilities.invokeLater(() -> {
            ChangeEvent evt = new ChangeEvent(this);
            // iterate over a copy so listeners may unregister while being notified
            ArrayList<BoardListener> listenerCopy = new ArrayList<>(boardListeners);
            for (BoardListener listener : listenerCopy) {
                listener.boardChanged(evt);
            }
        });
    }

    public FuzWindowPrefs getPrefs() {
        return DocumentPrefsHelper.getPrefs(doc);
    }

    /**
     * Collects the middle cached board first, then the right one. Only NormalBoard instances
     * contribute, so a cached board of another type is skipped. An expanded NormalBoard
     * contributes its unitBoards instead of itself. Example: an expanded middle board with 3 unit
     * boards plus a right board that is not expanded gives 4 entries, the three unit boards and
     * then the right board. With nothing cached the result is an empty list.
     */
    public List<Board> getCachedBoards () {

        FuzWindowPrefs windowPrefs = DocumentPrefsHelper.getPrefs(doc);
        List<Board> cachedBoards = new ArrayList<>();

        if (windowPrefs.cachedMiddleBoard != null) {
            if (windowPrefs.cachedMiddleBoard instanceof NormalBoard) {
                // expanded normal boards contribute their unit boards instead of themselves
                if (windowPrefs.cachedExpandedNBs.contains((NormalBoard) windowPrefs.cachedMiddleBoard)) {
                    cachedBoards.addAll(((NormalBoard) windowPrefs.cachedMiddleBoard).unitBoards);
                } else {
                    cachedBoards.add(windowPrefs.cachedMiddleBoard);
                }
            }
        }

        // Same rules as for the middle board; its boards are appended after the middle board's.
        if (windowPrefs.cachedRightBoard != null) {
            if (windowPrefs.cachedRightBoard instanceof NormalBoard) {
                if (windowPrefs.cachedExpandedNBs.contains((NormalBoard) windowPrefs.cachedRightBoard)) {
                    cachedBoards.addAll(((NormalBoard) windowPrefs.cachedRightBoard).unitBoards);
                } else {
                    cachedBoards.add(windowPrefs.cachedRightBoard);
                }
            }
        }
        return cachedBoards;
    }


    /**
     * The frame counts as modified when the mod count is above zero. The title is the name (or,
     * for a demo document that is not online, the translated "DemoProjekt" text), then a dash, the
     * program name and the edition. A non-demo online document also gets a translated online or
     * offline-mode marker in parentheses after its name.
     */
    public void updateTitle() {
        boolean isModified = managedDoc.getModCount() > 0L;
        boolean isDemoDoc = managedDoc.getDoc() instanceof FuzDemoDocument;

        // Marks the window as having unsaved changes
        getRootPane().putClientProperty("Window.documentModified", isModified);
        if (isDemoDoc) {
            if (managedDoc instanceof FuzManagedOnlineDoc)
                setTitle(managedDoc.getName() + " - Telmelia " + managedDoc.getDoc().getEdition());
            else
                setTitle(com.selrenix.rest.settings.Translator.translate("DemoProjekt") + " - Telmelia " + managedDoc.getDoc().getEdition());
        } else {
            if (managedDoc instanceof FuzManagedOnlineDoc) {
                if (com.telmelia.util.OnlineStatus.isOffline(managedDoc))
                    setTitle(managedDoc.getName() + " (" + com.selrenix.rest.settings.Translator.translate("OnlineProjektImOfflineModus") + ") - Telmelia " + managedDoc.getDoc().getEdition());
                else
                    setTitle(managedDoc.getName() + " (" + com.selrenix.rest.settings.Translator.translate("OnlineProjekt") + ") - Telmelia " + managedDoc.getDoc().getEdition());
            } else
                setTitle(managedDoc.getName() + " - Telmelia " + managedDoc.getDoc().getEdition());
        }
    }

    public final FuzDocument document;
    
    public StripBoardPanel stripBoard;
    public InspectorContainer inspectorWindow;
    public BoardPanel2 middleBoardPanel;
    public BoardPanel rightBoardPanel;
    public DividerBar spacer;
    public DividerPanel offsetPanel;
    public ToolBarPanel toolBarPanel;
    public PrintOptionsPanel printOptions;

    // Lays out the inspector, the board panels and the toolbars from the document's saved preferences.
    public void refreshLayout() {
        contentPanel.setOpaque(false);
        offsetPanel.setBackground(null);
        offsetPanel.setOpaque(false);

        final InspectorViewWindowSettings ims = InspectorSettingsLookup.getInspectorSettings(managedDoc);
        // The inspector is shown only when its settings say visible and isInspectorHidden() is
        // false. The strip board is created lazily, the first time it is needed.
        if (ims.isVisible && !isInspectorHidden()) {
            if (stripBoard==null) {
                createStripBoard();
            }
            // A detached inspector is positioned only while it is not yet visible, so an open
            // inspector window keeps its current place. With no saved position,
            // setLocationRelativeTo(null) centres it on screen and the saved size is not applied.
            if (ims.detached) {
                showDetachedInspector();
                if (!inspectorWindow.isVisible()) {
                    if (ims.position == null) {
                        inspectorWindow.setLocationRelativeTo(null);
                    } else {
                        inspectorWindow.setLocation(ims.position);
                        inspectorWindow.setSize(ims.size);
                    }
                    inspectorWindow.setVisible(true);
                }
            } else {
                // Embedding the inspector hides any detached inspector window still on screen.
                showEmbeddedInspector();
                if ((inspectorWindow != null) && inspectorWindow.isVisible()) {
                    inspectorWindow.setVisible(false);
                }
            }
            // A stored named board is applied only when one exists; otherwise the strip board
            // keeps the board it already has.
            final NamedBoard nb = StripBoardLookup.getNamedBoard(managedDoc);
            if (nb != null) {
                stripBoard.setBoard(StripBoardLookup.getBoardKey(managedDoc), nb);
            }
            stripBoard.updateLayout();
            stripBoard.setVisible(true);
        } else {
            if (stripBoard != null) {
                stripBoard.setVisible(false);
            }
            if (inspectorWindow != null) {
                inspectorWindow.setVisible(false);
            }
        }

        final FuzWindowPrefs prefs = WindowPrefsLookup.getWindowPrefs(managedDoc);

        // In this branch both board panels are cleared and the toolbar follows viewMode. The
        // category panel is pointed at the team column's category only in modes that use it, and
        // print options are deactivated in PRINT mode.
        if (isInspectorHidden()) {
            resetBoards();
            middleBoardPanel.setBoard(null);
            rightBoardPanel.setBoard(null);
            toolBarPanel.setViewMode(viewMode);
            if (viewMode.usesCategoryPanel()) {
                categoryPanel.setCategory(document.content.prefs.columnPrefs.teamCol.cat);
                categoryPanel.refresh();
            }
            if (viewMode == ViewMode.PRINT) {
                printOptions.setActive(false);
            }
        } else {
            showBoards();
            middleBoardPanel.setBoard(prefs.cachedMiddleBoard);
            rightBoardPanel.setBoard(prefs.cachedRightBoard);
            middleBoardPanel.setVisible(true);
            // The right panel is visible only when a right board is cached, while the middle panel
            // is always made visible.
            rightBoardPanel.setVisible(prefs.cachedRightBoard != null);
            // Width example: an offset panel 1000 px wide, an embedded visible inspector 250 px
            // wide and a spacer with a preferred width of 5 give 745. A middle board alone takes
            // all 745. Both boards with a ratio of 0.6 give round(447.0) = 447 and round(298.0) =
            // 298. With only a right board cached, neither size is changed.
            int width = offsetPanel.getWidth();
            if (!layoutPrefs.inspectorPrefs.detached && layoutPrefs.inspectorPrefs.isVisible) {
                width = (int) (width - (layoutPrefs.inspectorWidthPx + spacer.getPreferredSize().getWidth()));
            }
            if (prefs.cachedRightBoard != null || prefs.cachedMiddleBoard != null) {
                if (prefs.cachedMiddleBoard != null && prefs.cachedRightBoard == null) {
                    middleBoardPanel.setSize(width, middleBoardPanel.getSize().height);
                } else if (prefs.cachedMiddleBoard != null && prefs.cachedRightBoard != null) {
                    middleBoardPanel.setSize(Math.round(layoutPrefs.middleToRightPnl_ratio * width),
                            middleBoardPanel.getSize().height);
                    rightBoardPanel.setSize(Math.round((1.0F - layoutPrefs.middleToRightPnl_ratio) * width),
                            rightBoardPanel.getSize().height);
                }
            }
            if (ims.isVisible && !ims.detached) {
                if (stripBoard == null) {
                    createStripBoard();
                }
                // The inspector width is clamped to at least 3 pixels and written back into the
                // prefs, so a stored 0 becomes 3.
                if (layoutPrefs.inspectorWidthPx < 3) {
                    layoutPrefs.inspectorWidthPx = 3;
                }
                stripBoard.setSize(layoutPrefs.inspectorWidthPx, stripBoard.getSize().height);
            }
            // With scroll lock on, decide which board leads scrolling and which follows
            if (prefs.scrollLock) {
                if (prefs.cachedMiddleBoard != null || prefs.cachedRightBoard != null) {
                    // M is the cached middle board, R the cached right board and E the expanded
                    // set. This test fails only when R is null or an AutoBoard and M is an
                    // expanded NormalBoard, which makes the middle board the only leader.
                    if (prefs.cachedRightBoard != null && !(prefs.cachedRightBoard instanceof AutoBoard)
                            || !(prefs.cachedMiddleBoard instanceof NormalBoard)
                            || !prefs.cachedExpandedNBs.contains(prefs.cachedMiddleBoard)) {
                        // Reached when the previous test passed. This one fails only when R is
                        // null or an AutoBoard and M is a NormalBoard that is not expanded; then
                        // no board leads or follows.
                        if (prefs.cachedRightBoard != null && !(prefs.cachedRightBoard instanceof AutoBoard)
                                || !(prefs.cachedMiddleBoard instanceof NormalBoard)
                                || prefs.cachedExpandedNBs.contains(prefs.cachedMiddleBoard)) {
                            // This test fails only when M is null or an AutoBoard and R is an
                            // expanded NormalBoard; then the right board leads alone.
                            if (prefs.cachedMiddleBoard != null && !(prefs.cachedMiddleBoard instanceof AutoBoard)
                                    || !(prefs.cachedRightBoard instanceof NormalBoard)
                                    || !prefs.cachedExpandedNBs.contains(prefs.cachedRightBoard)) {
                                // When the earlier tests pass and both boards are NormalBoards,
                                // the right board leads and the middle follows. Otherwise the
                                // flags keep the values they had before this call.
                                if (prefs.cachedMiddleBoard instanceof NormalBoard
                                        && prefs.cachedRightBoard instanceof NormalBoard) {
                                    middleBoardPanel.getBoardPane().setScrollLeader(false);
                                    middleBoardPanel.getBoardPane().setScrollFollower(true);
                                    rightBoardPanel.getBoardPane().setScrollLeader(true);
                                    rightBoardPanel.getBoardPane().setScrollFollower(false);
                                }
                            } else {
                                middleBoardPanel.getBoardPane().setScrollLeader(false);
                                middleBoardPanel.getBoardPane().setScrollFollower(false);
                                rightBoardPanel.getBoardPane().setScrollLeader(true);
                                rightBoardPanel.getBoardPane().setScrollFollower(false);
                            }
                        } else {
                            middleBoardPanel.getBoardPane().setScrollFollower(false);
                            middleBoardPanel.getBoardPane().setScrollLeader(false);
                            rightBoardPanel.getBoardPane().setScrollLeader(false);
                            rightBoardPanel.getBoardPane().setScrollFollower(false);
                        }
                    } else {
                        middleBoardPanel.getBoardPane().setScrollFollower(false);
                        middleBoardPanel.getBoardPane().setScrollLeader(true);
                        rightBoardPanel.getBoardPane().setScrollLeader(false);
                        rightBoardPanel.getBoardPane().setScrollFollower(false);
                    }
                }
            } else {
                // Without scroll lock, all four flags are cleared, so neither pane drives or
                // follows the other.
                middleBoardPanel.getBoardPane().setScrollFollower(false);
                middleBoardPanel.getBoardPane().setScrollLeader(false);
                rightBoardPanel.getBoardPane().setScrollFollower(false);
                rightBoardPanel.getBoardPane().setScrollLeader(false);
            }
            // The offset panel is revalidated after the size changes above, then each board is
            // refreshed.
            offsetPanel.revalidate();
            middleBoardPanel.refreshBoard();
            rightBoardPanel.refreshBoard();
            // Clear selections on strips that are no longer on screen
            int showingCount = 0;
            // The main strip is checked first, then every strip in both panes. A strip with a
            // selection keeps it only while it is showing on screen; strips without a selection
            // are left untouched.
            if (middleBoardPanel.getBoardPane().content.mainStrip.component.selection.getSelectedCount() > 0) {
                if (middleBoardPanel.getBoardPane().content.mainStrip.component.isShowing()) {
                    showingCount++;
                } else {
                    middleBoardPanel.getBoardPane().content.mainStrip.component.selection.clearSelection();
                }
            }
            for (BoardStrip strip : middleBoardPanel.getBoardPane().stripList.items) {
                if (strip.component.selection.getSelectedCount() > 0) {
                    if (strip.component.isShowing()) {
                        showingCount++;
                        continue;
                    }
                    strip.component.selection.clearSelection();
                }
            }
            for (BoardStrip strip : rightBoardPanel.getBoardPane().stripList.items) {
                if (strip.component.selection.getSelectedCount() > 0) {
                    if (strip.component.isShowing()) {
                        showingCount++;
                        continue;
                    }
                    strip.component.selection.clearSelection();
                }
            }
        }

        // These refreshes run in both branches, after the layout changes, followed by a final
        // repaint.
        toolbar.refresh();
        menuBar.refresh();
        refreshTitles();
        repaint();
    }

    // Builds the board panel and moves it between the content area and the inspector.
  public InspectorContainer inspector;
  public DividerPanel contentPane;
  

  /**
   * Each call makes a fresh StripBoardPanel and replaces any earlier one before initBoard runs on
   * it.
   */
  public void createBoard() {
    stripBoard = new StripBoardPanel(managedDoc, this);

    initBoard(stripBoard);
  }

  /**
   * Creates the inspector on first use. When the strip board sits in contentPane, the spacer and
   * the inspector are removed from it. The strip board itself leaves contentPane when it is added
   * to the inspector, because Swing moves a component to its new parent. stripBoard must already
   * exist.
   */
  public void showInspector() {
    if (inspector == null) inspector = new InspectorContainer(this);

    if (stripBoard.getParent() == contentPane) {
      contentPane.remove(spacer);
      contentPane.remove(inspector);
    }

    if (stripBoard.getParent() != inspector) inspector.add(stripBoard, BorderLayout.CENTER);
  }

  /**
   * Moves the strip board out of the inspector, if there is one, and back into contentPane. The
   * spacer is added before the board, so it comes first in contentPane's component order.
   */
  public void hideInspector() {
    if (inspector != null) 
      if (stripBoard.getParent() == inspector) inspector.remove(stripBoard);

    if (stripBoard.getParent() != contentPane) {
      contentPane.add(spacer);
      contentPane.add(stripBoard);
    }
  }


    public JPanel mainPanel = new JPanel(new BorderLayout());

    public CalendarContextMenuPanel calendarMenu;
    public com.telmelia.gui.db.ContactListPanel contactList;

    //---------------------------------------------------------------------------------------------------------------------------

    // Closes the separate calendar, contacts, team and print windows and shows their panels
    // together in one view inside this frame instead.
    public void buildLayout()
    {

        // mainPanel is removed only when it is a direct child of the content pane.
        if (mainPanel != null) { if (mainPanel.getParent() == getContentPane()) getContentPane().remove(mainPanel); }

        // Each separate window is hidden, disposed and set to null, so it is not shown again. Its
        // replacement panel is created only when none exists yet, so repeated calls reuse panels
        // already built.
        if (calendarFrame != null) {
            if (calendarFrame.isVisible()) calendarFrame.setVisible(false);
            calendarFrame.dispose();
            calendarFrame = null;
        }
        if (calendarMenu == null) {
            calendarMenu = new CalendarContextMenuPanel(managedDoc);
        }

        if (contactsWindow != null) {
            if (contactsWindow.isVisible()) contactsWindow.setVisible(false);
            contactsWindow.dispose();
            contactsWindow = null;
        }
        if (contactList == null) {
            contactList = new com.telmelia.gui.db.ContactListPanel(managedDoc);
        }

        if (managedDialog != null) {
            if (managedDialog.isVisible()) managedDialog.setVisible(false);
            managedDialog.dispose();
            managedDialog = null;
        }
        if (categoryPanel == null) {
            categoryPanel = new com.telmelia.gui.filmobjects.managedlg.CategoryPanel(managedDoc);
            // The team column category and the tree display mode are set only when the category
            // panel is created.
            categoryPanel.setCategory(document.content.prefs.columnPrefs.teamCol.cat);
            categoryPanel.treePanel.setDisplayMode(com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel.DisplayMode.PREFIX_NAME_CONTACTS_INFOS);
        }

        if (printDialog != null) {
            if (printDialog.isVisible()) printDialog.setVisible(false);
            printDialog.dispose();
            printDialog = null;
        }
        if (printOptions == null) {
            printOptions = new com.telmelia.gui.print.PrintOptionsPanel(this);
        }

        {
            // scheduleView is built and placed only once: each panel is added under its tab's key,
            // and the view fills column 0, row 1, spanning two columns. Panels created on a later
            // call are not added to an existing scheduleView.
            if (scheduleView == null) {
                scheduleView = new ScheduleView();
                scheduleView.add(calendarMenu,
                        ViewTab.CALENDAR.getKey());
                scheduleView.add(contactList,
                        ViewTab.CONTACTS.getKey());
                scheduleView.add(categoryPanel,
                        ViewTab.TEAM.getKey());
                scheduleView.add(printOptions,
                        ViewTab.PRINT.getKey());

                GridBagHelper.placeComponent(getContentPane(), layout, scheduleView, 0, 1, 2, 1, 1., 1.
                        , GridBagConstraints.BOTH, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);

            }

        }

    }
    //---------------------------------------------------------------------------------------------------------------------------


	public JPanel centerPanel = new JPanel(new BorderLayout());

	/**
	 * Removes the toolbar panel from the content pane if it is a direct child, then drops the view
	 * panels so the next buildLayout creates them again.
	 */
	public void resetLayout() {

		if (toolBarPanel != null) {
			if (toolBarPanel.getParent() == getContentPane()) {
				getContentPane().remove(toolBarPanel);

			}
			toolBarPanel = null;
		}

		printOptions = null;

		categoryPanel = null;
		contactList = null;
		calendarMenu = null;

		if (centerPanel.getParent() != getContentPane()) {
			// 1 and 18 are the int values of GridBagConstraints.BOTH and NORTHWEST, so centerPanel
			// takes the same cell, fill and anchor that buildLayout gives scheduleView. It is
			// added only if it is not already a child.
			GridBagHelper.add(getContentPane(), layout, centerPanel, 0, 1, 2, 1, 1.0, 1.0,
					1, new Insets(0, 0, 0, 0), 18);
		}
	}

	/**
	 * Order: boardPanel2's header strip, then boardPanel2's content strips, then boardPanel's
	 * content strips.
	 */
	public List<BoardStripPanel> getBoardStrips() {
		List list = new ArrayList();
		list.add(boardPanel2.getStripContainer().header.strip);
		list.addAll(boardPanel2.getStripContainer().content.strips);
		list.addAll(boardPanel.getStripContainer().content.strips);

		return list;
	}

	/**
	 * Keeps the order of getBoardStrips and drops strips whose boardPanel is null.
	 */
	public List<com.telmelia.gui.board3.BoardPanel> getBoardPanels() {
		return getBoardStrips().stream().map(strip -> strip.boardPanel).filter(panel -> panel != null)
				.collect(Collectors.toList());
	}

	/**
	 * Filters on isShowing at the time of the call, so the result depends on what is on screen
	 * right now.
	 */
	public List<com.telmelia.gui.board3.BoardPanel> getShowingBoardPanels() {
		List list = getBoardPanels();
		list.removeIf((Predicate<com.telmelia.gui.board3.BoardPanel>) panel -> !panel.isShowing());
		return list;
	}

	// Returns the panel of the last visible, showing strip; boardPanel's strips are checked before boardPanel2's.
	public com.telmelia.gui.board3.BoardPanel getVisibleBoardPanel() {
		// Scans from the last index down, so the highest-indexed strip that is non-null, visible
		// and showing wins. The header strip of boardPanel2 is never considered, and null comes
		// back when no strip matches.
		for (int i = boardPanel.getStripContainer().content.strips.size() - 1; i >= 0; i--) {
			BoardStripPanel strip = boardPanel.getStripContainer().content.strips.get(i);
			if ((strip != null) && (strip.isVisible()) && (strip.isShowing())) {
				return strip.boardPanel;
			}
		}

		for (int i = boardPanel2.getStripContainer().content.strips.size() - 1; i >= 0; i--) {
			BoardStripPanel strip = boardPanel2.getStripContainer().content.strips.get(i);
			if ((strip != null) && (strip.isVisible()) && (strip.isShowing())) {
				return strip.boardPanel;
			}
		}
		return null;
	}

	/**
	 * invalidate only marks the layout as stale; it is redone at the next validation and this
	 * method triggers no repaint.
	 */
	public void refresh() {
		this.toolbar.update();
		this.invalidate();
	}

    /**
     * Keyed by document version; recording a version that is already present replaces its entry.
     */
    private final HashMap<Long/*version*/, BoardEntry> boardEntries = new HashMap<>();
    private boolean disposed = false;
    private FuzViewWindowSettings settings;

    /**
     * Captures the current strip's synth board, scroll position and view state. Without a strip an
     * empty entry is still stored, and focusBoardEntry ignores it because its synthBoard is null.
     */
    private void addBoardEntry(long version) {
        BoardEntry entry = new BoardEntry();
        BoardStripPanel p = BoardActions.stripFor(this);
        if (p != null) {
            entry.synthBoard = p.board.getModel().getBoard() == null ? null :
                    p.board.getModel().getBoard().getSynthBoardIfViewBoard();
            entry.panel = p.board.scroller.getPosition();
            entry.view = p.board.getViewState();
        }
        boardEntries.put(version, entry);
    }

    /**
     * Restores focus, then scroll position, then view state, and only when the current strip shows
     * the very same synth board object (compared by identity) that was recorded.
     */
    private void focusBoardEntry(long version) {
        BoardEntry e = boardEntries.get(version);
        if (e != null && e.synthBoard != null) {
            BoardStripPanel p = BoardActions.stripFor(this);
            if (p != null && p.board.getModel().getBoard() != null && p.board.getModel().getBoard().getSynthBoardIfViewBoard() == e.synthBoard) {
                p.board.requestFocusInWindow();
                p.board.scroller.setPosition(e.panel);
                p.board.setViewState(e.view);
            }
        }
    }

    /**
     * Rebinds the window settings, or creates them on the first change, then records an entry for
     * the new version before refreshing. For an undo, for example back to version 5,
     * isUndoActionToVersion is 5 and the entry recorded for version 5 is restored. A value of -1
     * means the change was not an undo.
     */
    @Override
    public void docChanged(DocChangeEvent event) {
        if (settings != null) {
            settings.bind(this);
        } else {
            settings = new FuzViewWindowSettings(this);
        }
        addBoardEntry(event.docState.version);
        refreshEntries();
        if (event.docState.isUndoActionToVersion != -1L) {
            focusBoardEntry(event.docState.isUndoActionToVersion);
        }
    }

    /**
     * Goes through the setVisible override, so showing the frame this way also runs the project
     * preferences check.
     */
    public void showWindow() {
        setVisible(true);
    }

    /**
     * The flag makes super.dispose run at most once through this method; it is never reset.
     */
    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            super.dispose();
        }
    }

    /**
     * The frame is hidden before disposing, and any Throwable from dispose is logged as SEVERE and
     * swallowed, so closeView returns normally.
     */
    @Override
    public void closeView() {
        setVisible(false);
        try {
            dispose(); // goes through the dispose() override above
        } catch (Throwable t) {
            Logger.getLogger(DocumentWindow.class.getName()).log(Level.SEVERE, "Error during FuzWindow.closeView/dispose", t);
        }
    }

    @Override
    public ManagedDoc<FuzDocument> getDoc() {
        return doc;
    }

    public void close(DocCloseEvent event) {
        // refresh or create the window settings before closing
        if (settings != null) {
            settings.bind(this);
        } else {
            settings = new FuzViewWindowSettings(this);
        }
        // The settings are bound while the frame is still intact; hiding and disposing follow.
        setVisible(false);
        dispose();
    }

    /**
     * The parameter shadows the settings field, so the given settings are applied to this frame
     * without replacing the stored ones. Showing the frame then runs the project preferences
     * check.
     */
    public ViewWindow attach(ViewWindowSettings settings, boolean restore) {
        settings.attachTo(this);
        setVisible(true);
        return this;
    }

    /**
     * Schedules a refresh of the window settings and returns the current settings object.
     */
    public ViewWindowSettings getSettings() {
        // The returned object is the field as it stands now; bind runs later on the event thread,
        // so values read right after the call may come from before that refresh.
        EdtRunner.invokeLater(() -> {
            settings.bind(this);
        });
        return settings;
    }

    @Override
    public void saved(ManagedDoc doc, long version, boolean createdNewFile) {
        // nothing to do on save
    }

    /**
     * True when no user is found for the document, or when the user's fullDisplay flag is set.
     */
    public boolean isFullDisplay() {
        User user = UserLookup.userFor(this.doc);
        return user == null || user.fullDisplay;
    }

    /**
     * A linked board is left alone. Otherwise every other panel that is neither linked nor showing
     * an AutoBoard is unfrozen, moved to pointIfEmpty and frozen again, so all of them end up
     * frozen at the same point even if some were not frozen before.
     */
    public void placeBoard(Point pointIfEmpty, com.telmelia.gui.board3.BoardPanel board) {
        if (board.isLinked()) {
            return;
        }
        List<com.telmelia.gui.board3.BoardPanel> panels = boardPanels();
        panels.remove(board);
        panels.removeIf((b2) -> b2.isLinked() || b2.getModel().getBoard() instanceof AutoBoard);
        for (com.telmelia.gui.board3.BoardPanel p2 : panels) {
            p2.setFrozen(false); // unfreeze
            p2.moveTo(pointIfEmpty);
            p2.setFrozen(true);
        }
    }
}
