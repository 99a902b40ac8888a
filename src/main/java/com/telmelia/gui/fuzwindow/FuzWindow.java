/*
 * Builds and runs the main window for one managed schedule document. The constructor wires the
 * keyboard and menu actions, lays out the toolbar, a split pane of middle and right board panels
 * with an optional inspector, and the status bar, then hooks listeners and draws the first view.
 * refreshView is the central redraw. It picks between a card panel of calendar, contacts, team and
 * print views for users without full display, and the split table layout driven by the boards and
 * scroll lock stored in FuzWindowPrefs. On each document change, docChanged records the focused
 * table's selection under the event's version and redraws. After an undo it restores the selection
 * stored for the target version. Window geometry is copied into viewWindowSettings whenever the
 * frame is resized or a divider moves.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.controller.BoardMenuActions.DuplicateStripsAction;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.controller.document.NewScheduleAction;
import com.telmelia.controller.document.OpenAction;
import com.telmelia.controller.document.QuitAction;
import com.telmelia.controller.document.SaveAction;
import com.telmelia.controller.document.SaveAsAction;
import com.telmelia.controller.document.TimeMachineAction;
import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.boardview.BoardPanel;
import com.telmelia.gui.calendar.CalendarPanel;
import com.telmelia.gui.calendar.CalendarWindow;
import com.telmelia.gui.changelog.ChangeLogDialog;
import com.telmelia.gui.columnprefs.ProjectSettingsWindow;
import com.telmelia.gui.contacts.ContactsPanel;
import com.telmelia.gui.contacts.ContactsWindow;
import com.telmelia.gui.filmobjects.CategoryPopup;
import com.telmelia.gui.filmobjects.managedlg.CategoryView;
import com.telmelia.gui.filmobjects.managedlg.ManagedDocWindow;
import com.telmelia.gui.filmobjects.table.FOTable;
import com.telmelia.gui.inspector.InspectorPanel;
import com.telmelia.gui.inspector.InspectorViewWindowSettings;
import com.telmelia.gui.inspector.InspectorWindow;
import com.telmelia.gui.linkdialog.LinkManagerDialog;
import com.telmelia.gui.lite.ViewMode;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.menu.MainMenuBar;
import com.telmelia.gui.onlineGui.UserOnlineController;
import com.telmelia.gui.prestop.PrestopWatchDlg;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.PrintWindow;
import com.telmelia.gui.replace.SearchReplaceDialog;
import com.telmelia.gui.rights.UserRightsDialog;
import com.telmelia.gui.scenemove.SceneMoveDialog;
import com.telmelia.gui.settings.SettingsDialog;
import com.telmelia.gui.sort.SortDialog;
import com.telmelia.gui.statusbar.StatusBar;
import com.telmelia.gui.units.UnitsDialog;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.weather.WeatherCache;
import com.selrenix.rest.DataView;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.actions.undo.RedoAction;
import com.selrenix.rest.actions.undo.UndoAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocController;
import com.selrenix.rest.doccontroller.DocControllerException;
import com.selrenix.rest.doccontroller.DocControllerView;
import com.selrenix.rest.gui.DocProvider;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.DocListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.swing.EdtRunner;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.icons.Icon2;
import com.selrenix.tools.gui.divider.DividerPanel;
import com.selrenix.tools.gui.divider.DividerBar;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One frame per ManagedDoc, serving as its view, document provider and change listener; the
 * constructor registers it with the managed document through registerView.
 */
public class FuzWindow  extends JFrame implements DataView, DocChangeListener, DocControllerView, DocProvider<ManagedDoc<FuzDocument>>, DocListener {

    /**
     * Set as the frame icon only on Windows, in initLayout.
     */
    public static final Icon2 clapboardIcon  = new Icon2(ResourceIcons.class, "clapboard_win.png");
    /**
     * Background of both divider bars between the board panels and the inspector.
     */
    public static final Color backgroundColor = ColorUtils.gray(200);
    public static final int defaultPanelCount = 3;
    public static final int defaultGap = 5;
    /**
     * Both are assigned once in the constructor; document is the managed document's content cast
     * to FuzDocument.
     */
    public final ManagedDoc<FuzDocument> managedDoc;
    public final FuzDocument document;

    /**
     * Layout of the content pane: the toolbar takes one grid slot, and the other slot is held by
     * either centerPanel or cardPanel, which showTableLayout and showBoardViews swap using
     * identical position arguments.
     */
    GridBagLayout gridBagLayout = new GridBagLayout();


    /**
    * Holds the split pane (middle tables panel, right tables panel, spacers and attached inspector)
    * and the status bar. */
    public JPanel centerPanel = new JPanel(new BorderLayout());


    /**
     * Null until refreshView first needs an inspector and calls createInspector, so every use
     * elsewhere checks it or creates it first.
     */
    public InspectorPanel inspectorPanel;
    /**
     * Created lazily by detachInspector and then reused; it stays null while the inspector has
     * never been detached.
     */
    public InspectorWindow detachedInspectorFrame;

    /**
     * Hosts the middle board; its board panel supplies the sidebar table and the list of table
     * panels that refreshView and getAllTablePanels walk.
     */
    public BoardContainer middleTablesPanel;

    /**
     * This BoardToolbar is the class from this package that hosts the right board, not the toolbar
     * class used by the toolbar field; refreshView hides it when no right board is cached.
     */
    public BoardToolbar rightTablesPanel;

    /**Spacer between middle tables panel and right tables panel */
    public DividerBar middleSpacer;
    /**Spacer between: right tables panel and Inspector */
    public DividerBar rightSpacer;

    /**
     * Children are added in order: middle panel, middle spacer, right panel, and then, while the
     * inspector is attached, the right spacer and the inspector at the end.
     */
    public DividerPanel splitPane;

   
    /**
     * Fully qualified because the simple name BoardToolbar already refers to this package's class
     * used by rightTablesPanel.
     */
    public com.telmelia.gui.toolbar.BoardToolbar toolbar;
    public MainMenuBar menuBar;
    public StatusBar statusBar;
    /**
     * Floating windows and dialogs. showBoardViews disposes and nulls the contacts, print,
     * calendar and managed-document windows, because simple view shows their content as cards
     * instead.
     */
    public ContactsWindow contactsWindow;
    public PrintWindow printWindow;
    public CalendarWindow calendarWindow;
    public LinkManagerDialog linkDialog;
    public UserRightsDialog userRightsDialog;
    public ProjectSettingsWindow projectSettingsWindow;
    public SettingsDialog settingsDialog;
    public ManagedDocWindow managedDocWindow;
    public CategoryView categoryView;
    public UnitsDialog unitsDialog;
    public CategoryPopup categoryPopup;
    public PrestopWatchDlg prestopWatchDlg;
    public SceneMoveDialog sceneMoveDialog;
    public ChangeLogDialog changeLogDialog;
    public SortDialog sortDialog;
    public SearchReplaceDialog searchReplaceDialog;

    /**
     * Selects which card cardPanel shows in simple view; team modes also refresh teamView's
     * category.
     */
    public ViewMode viewMode = ViewMode.CALENDAR;

    public CardLayout cardLayout = new CardLayout();
    /**
     * These panels exist only in simple view; showTableLayout sets all of them to null, so the
     * next switch to simple view builds fresh ones.
     */
    public CardPanel cardPanel;
    public CalendarPanel calendarPanel;
    public ContactsPanel contactsPanel;
    public CategoryView teamView;
    public PrintPrefsPanel printPrefsPanel;

    /**
     * Selection snapshots keyed by document version: saveSelection writes one on each docChanged,
     * and restoreSelection reads the entry for the undo target version.
     */
    private final HashMap<Long, WindowState> windowStates = new HashMap<>();
    /**
     * Holds toolbar, menuBar and, once created, inspectorPanel; notifyRefreshListeners calls them
     * on the event dispatch thread.
     */
    private final ArrayList<BoardChangeListener> refreshListeners = new ArrayList<>();

    /**
     * Column and strip currently copied; null when nothing is copied. Setting it repaints the
     * window so the change is drawn.
     */
    private ColumnStripPair currentCopyValue = null;

    //Actions
    public LabelAction undoAction, redoAction, newAction, openAction, saveAction, saveAsAction,
        quitAction, duplicateStripsAction;
    public TimeMachineAction timeMachineAction;

    public boolean busy = false;

    /**
     * Built from the managed document in the constructor.
     */
    public UserOnlineController onlineController;

    /**
     * Starts as maximized settings; the resize and divider listeners, docChanged and dismiss
     * overwrite it with the current layout via saveFrom.
     */
    public FuzViewWindowSettings viewWindowSettings = FuzViewWindowSettings.createMaximized();
    
    /**
     * Receives this window at field initialization, before the constructor body has set managedDoc
     * or built any panels.
     */
    public StripSizeCache stripSizeCache = new StripSizeCache(this);

    /**
     * The order of steps matters: registerShortcuts reads the action fields that initControllers
     * fills, and registerListeners attaches to splitPane, middleTablesPanel, toolbar and menuBar,
     * which initLayout creates.
     */
    public FuzWindow(ManagedDoc<FuzDocument> mdoc) throws HeadlessException, DocControllerException {
        // Being off the event dispatch thread is only logged as a warning; construction continues
        // anyway.
        if (!SwingUtilities.isEventDispatchThread()) {
            Logger.getLogger(FuzWindow.class.getName()).log(Level.WARNING, "Should be executed on the AWT-Thread!");
        }

        //setup Documents
        getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
        managedDoc = mdoc;
        document = (FuzDocument)mdoc.getDocument();
        // Registered through a raw DocProvider cast.
        mdoc.registerView((DocProvider) this);

        onlineController = new UserOnlineController(mdoc);

        initControllers();
        initLayout();
        relayout();

        registerListeners();
        registerShortcuts();

        // Sets the initial boards, inspector state, toolbar and menu states and title before the
        // frame is first shown.
        refreshView();
        setPreferredSize(new Dimension(1100, 700));
        // Keeps the frame from being shrunk below 700 by 500 pixels.
        setMinimumSize(new Dimension(700, 500));
    }

    /**
     * Creates every action the shortcuts and menus use. The save actions require a file-backed
     * document, so online documents get none; registerShortcuts repeats the same instanceof check
     * for that reason.
     */
    private void initControllers() {
        newAction = new NewScheduleAction(managedDoc);

        openAction = new OpenAction(managedDoc);

        if(managedDoc instanceof FuzManagedFileDoc) {
            saveAction = new SaveAction((FuzManagedFileDoc) managedDoc);
            saveAsAction = new SaveAsAction((FuzManagedFileDoc) managedDoc);
        }

        quitAction = new QuitAction(managedDoc);

        // The undo and redo actions take this window as their view and are cast so they fit the
        // LabelAction fields.
        undoAction = (LabelAction) new UndoAction(this, 1);
        redoAction = (LabelAction) new RedoAction(this, 1);

        timeMachineAction = new TimeMachineAction(this);

        duplicateStripsAction= new DuplicateStripsAction(managedDoc);
    }

    /**
    * Shows the project settings for a newly created or opened document,
    * unless the document asks not to open them.
    */
    private void showProjectPrefsIfNew() {
        // The && binds tighter than ||, so the test is: an online document whose view stack depth
        // is at most 2, or any document whose depth is below 1, and the document's opt-out flag is
        // not set. For example, an online document at depth 2 qualifies, while a file document at
        // depth 1 does not.
        if ( (getManagedDoc() instanceof ManagedOnlineDoc && getManagedDoc().getViewStack().getDepth() <=2 ||
                    getManagedDoc().getViewStack().getDepth() < 1)
                && !((FuzDocument)getManagedDoc().getDocument()).dontOpenProjectPrefsWindowAfterOpeningDoc
                ) {
            // Deferred with invokeLater, so the options open after the frame has finished becoming
            // visible.
            SwingUtilities.invokeLater(() -> {
                if (getManagedDoc() instanceof ManagedOnlineDoc) {
                    ManagedOnlineDoc onlineDoc =(ManagedOnlineDoc)getManagedDoc();
                    // For online documents, the project title is set to the document's name before
                    // the options are shown.
                    String projTitle = onlineDoc.getName();
                    PrefsCtrl.setProjectTitle(onlineDoc,projTitle);
                }
                // Shows the options with a null second argument and an empty list of highlighted
                // entries.
                PrefsCtrl.showHighlightedOptions(this, null, new LinkedList());
            });
        }
    }

    /**
     * The check runs each time the frame is made visible, not only the first time; hiding skips
     * it.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            showProjectPrefsIfNew();
        }

    }
    
    /**
     * Each binding maps a keystroke to a name in the root pane's input map and that name to an
     * action in its action map. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work wherever
     * focus sits inside the window.
     */
    public void registerShortcuts() {
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(undoAction.getAccelerator(), "undoAction");
        getRootPane().getActionMap().put("undoAction", undoAction);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(redoAction.getAccelerator(), "redoAction");
        getRootPane().getActionMap().put("redoAction", redoAction);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(newAction.getAccelerator(), "newAction");
        getRootPane().getActionMap().put("newAction", newAction);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(openAction.getAccelerator(), "openFileAction");
        getRootPane().getActionMap().put("openFileAction", openAction);
        // Without this guard, getAccelerator would be called on the null save actions of online
        // documents.
        if(managedDoc instanceof FuzManagedFileDoc) {
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(saveAction.getAccelerator(),
            "saveAction");
            getRootPane().getActionMap().put("saveAction", saveAction);
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(saveAsAction.getAccelerator(),
            "saveAsAction");
            getRootPane().getActionMap().put("saveAsAction", saveAsAction);
        }
        // The platform menu shortcut key plus M iconifies the frame.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_M,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "minimize_window");
        getRootPane().getActionMap().put("minimize_window", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setExtendedState(javax.swing.JFrame.ICONIFIED);
            }
        });

        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(quitAction.getAccelerator(), "quitAction");
        getRootPane().getActionMap().put("quitAction", quitAction);

        // Ctrl+Tab moves focus to the next table and Ctrl+Shift+Tab to the previous one;
        // FuzWindowController.focusNextTable does the work and receives the direction as a
        // boolean.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK), "moveFocusToNextWindow");
        getRootPane().getActionMap().put("moveFocusToNextWindow", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                FuzWindowController.focusNextTable(managedDoc, true);
            }

        });
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "moveFocusToPreviousWindow");
        getRootPane().getActionMap().put("moveFocusToPreviousWindow", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                FuzWindowController.focusNextTable(managedDoc, false);
            }

        });
    }


    /**
     * Builds the components and places them once; refreshView later decides what is visible and
     * how large each part is.
     */
    private void initLayout() {
        if (PlatformUtils.isWindows()) {
            setIconImage(clapboardIcon.getIcon().getImage());
        }

        toolbar = new com.telmelia.gui.toolbar.BoardToolbar(managedDoc, this);
        statusBar = new StatusBar(this);
        categoryPopup = new CategoryPopup(this, managedDoc);

        // Both spacers are Divider instances built with the same argument and share the window
        // background color.
        middleSpacer = new Divider(3);
        rightSpacer = new Divider(3);
        middleSpacer.setBackground(backgroundColor);
        rightSpacer.setBackground(backgroundColor);

        //panels housing tables:
        middleTablesPanel = new BoardContainer(this);
        rightTablesPanel = new BoardToolbar(this, managedDoc);

        // The order of these adds fixes the left-to-right order; attachInspector appends the
        // inspector after them.
        splitPane = new DividerPanel();
        splitPane.add(middleTablesPanel);
        splitPane.add(middleSpacer);
        splitPane.add(rightTablesPanel);
        centerPanel.add(splitPane, BorderLayout.CENTER);

        centerPanel.add(statusBar, BorderLayout.SOUTH);

        // JFrame forwards setLayout to its content pane, so the grid bag applies to the components
        // added below.
        setLayout(gridBagLayout);
        Container contentPane = getContentPane();

        ((JPanel)getContentPane()).setOpaque(false);
        // The toolbar takes the first grid slot and centerPanel the second; showBoardViews and
        // showTableLayout put cardPanel or centerPanel back into that second slot with identical
        // arguments.
        GridBagHelper.addComponent(contentPane, gridBagLayout, toolbar, 0, 0, 2, 1, 1.0, 0, 2, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(contentPane, gridBagLayout, centerPanel, 0, 1, 2, 1, 1.0, 1.0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        menuBar = new MainMenuBar(managedDoc);
        setJMenuBar(menuBar);

        // pack sizes the frame from its components before setLocationRelativeTo(null) centers it
        // on screen.
        pack();

        setLocationRelativeTo(null);
        // Closing does nothing on its own: the windowClosing handler passes the request to
        // DocumentActions.closeDocument, which decides whether the window actually goes away.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Must run after initLayout, because it attaches listeners to splitPane, middleTablesPanel's
     * board panel, toolbar and menuBar.
     */
    private void registerListeners() {

        // update the title when the document state (e.g. unsaved changes) changes
        managedDoc.addDocListener(new com.selrenix.rest.manager.DocListener() {
            @Override
            public void onDocumentStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnectedToServer) {
                updateTitle();
            }
        });

        //Keyboard focus:
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                BoardPanel nbp = middleTablesPanel.getBoardPanel();
                if( nbp == null || nbp.boardList.tablePanels.isEmpty() ) return;
                MainTable table = nbp.boardList.tablePanels.get(0).boardView;
                table.requestFocusInWindow();
                if (table.getModel().getRowCount() > 0)
                    nbp.boardList.tablePanels.get(0).boardView.selectCell(1, 0);
            }

            // Any resize is copied into viewWindowSettings at once.
            @Override
            public void componentResized(ComponentEvent e) {
            	// Records the window's current layout in viewWindowSettings.
            	viewWindowSettings.saveFrom(FuzWindow.this);
            }
        });

        // Moving a divider in the split pane or in the middle board's container also records the
        // layout.
        splitPane.addChangeListener(new ChangeListener(){
        	@Override
        	public void stateChanged(ChangeEvent e) {
        		viewWindowSettings.saveFrom(FuzWindow.this);
        	}
        });

        middleTablesPanel.getBoardPanel().container.addChangeListener(new ChangeListener(){
        	@Override
        	public void stateChanged(ChangeEvent e) {
        		viewWindowSettings.saveFrom(FuzWindow.this);
        	}
        });

        // windowOpened redraws once the frame is actually open.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                DocumentActions.closeDocument(getManagedDoc());
            }

            @Override
            public void windowOpened(WindowEvent e) {
                FuzWindow.this.refreshView();
            }
        });

        // Toolbar and menu bar are redrawn whenever notifyRefreshListeners fires.
        addRefreshListener(toolbar);
        addRefreshListener(menuBar);

        // The forecast of the project's place (the call sheet's weather) is fetched while the window
        // is open; a shown print preview is drawn again when it arrives.
        WeatherCache.register(document.getId(), managedDoc, () -> {
            if (printWindow != null && printWindow.settingsPanel.isShowing()) printWindow.settingsPanel.refresh(true);
            if (printPrefsPanel != null && printPrefsPanel.isShowing()) printPrefsPanel.refresh(true);
        });
    }


    /**
     * Listeners are never deduplicated, so registering the same one twice means it is called
     * twice.
     */
    public void addRefreshListener(BoardChangeListener listener) {
        refreshListeners.add(listener);
    }

    /**
     * repaint lets tables redraw the copied column's highlight right away.
     */
    public void setCurrentCopyValue(ColumnStripPair currentCopyValueOfColumn) {
        currentCopyValue = currentCopyValueOfColumn;
        repaint();
    }

    public ColumnStripPair getCurrentCopyValue() {
        return currentCopyValue;
    }
    
    
    
    /**
     * Iterates over a copy of the list, so a listener that registers another listener during the
     * callback cannot cause a ConcurrentModificationException; invokeLater moves delivery to the
     * event dispatch thread even when called from another thread.
     */
    public void notifyRefreshListeners() {
        SwingUtilities.invokeLater(() -> {
            ChangeEvent ev = new ChangeEvent(FuzWindow.this);
            for ( BoardChangeListener listener : new ArrayList<>(refreshListeners) ) {
                listener.stateChanged(ev);
            }
        });
    } 
    
    public FuzWindowPrefs getWindowPrefs() {
        return MainTablePrefs.getFuzWindowPrefs(managedDoc);
    }

    /** Normal boards currently shown in the middle and right panels; an expanded one contributes its unit boards. */
    public List<Board> getShownBoards() {
        FuzWindowPrefs windowPrefs = MainTablePrefs.getFuzWindowPrefs(managedDoc);
        List<Board> shownBoards = new ArrayList<>();
        if(windowPrefs.cachedMiddleBoard!=null && windowPrefs.cachedMiddleBoard instanceof NormalBoard) {
            if(windowPrefs.cachedExpandedNBs.contains(windowPrefs.cachedMiddleBoard)) {
                shownBoards.addAll(((NormalBoard)windowPrefs.cachedMiddleBoard).unitBoards);
            } else {
                shownBoards.add(windowPrefs.cachedMiddleBoard);
            }
        }
        if(windowPrefs.cachedRightBoard!=null && windowPrefs.cachedRightBoard instanceof NormalBoard) {
            if(windowPrefs.cachedExpandedNBs.contains(windowPrefs.cachedRightBoard)) {
                shownBoards.addAll(((NormalBoard)windowPrefs.cachedRightBoard).unitBoards);
            } else {
                shownBoards.add(windowPrefs.cachedRightBoard);
            }
        }
        return shownBoards;
    }
    
    

    /**
     * Picks one of four title forms: demo documents show their name (online) or a translated demo
     * label; online documents add a translated label that differs when exclusive write is held
     * here; other documents show only their name. Every form ends with the application version.
     */
    public void updateTitle() {
        long unsavedChanges = managedDoc.getUnsavedChanges();
        boolean isDemo = false;
        if (managedDoc.getDocument() instanceof FuzDemoDocument) {
            isDemo = true;
        }
        // The modified flag is true exactly when the unsaved change count is above zero.
        getRootPane().putClientProperty("Window.documentModified", unsavedChanges > 0);

        if (isDemo) {
            if (managedDoc instanceof FuzManagedOnlineDoc) {
                setTitle(managedDoc.getName() + " - Shotlist " + ((FuzDocument)managedDoc.getDocument()).getAppVersion());
            } else {
                setTitle(Translator.translate("DemoProjekt") + " - Shotlist " + ((FuzDocument)managedDoc.getDocument()).getAppVersion());
            }
        } else if (managedDoc instanceof FuzManagedOnlineDoc) {
            if (RightsCtrl.isExclusiveWriteHeldHere(managedDoc)) {
                setTitle(managedDoc.getName() + " (" + Translator.translate("OnlineProjektImOfflineModus") + ") - Shotlist " + ((FuzDocument)managedDoc.getDocument()).getAppVersion());
            } else {
                setTitle(managedDoc.getName() + " (" + Translator.translate("OnlineProjekt") + ") - Shotlist " + ((FuzDocument)managedDoc.getDocument()).getAppVersion());
            }
        } else {
            setTitle(managedDoc.getName() + " - Shotlist " + ((FuzDocument)managedDoc.getDocument()).getAppVersion());
        }

    }

    /**
     * Central redraw, called from the constructor, windowOpened and docChanged. It shows or hides
     * the inspector, lays out either the card views or the table split, then updates toolbar,
     * menus and title.
     */
    public void refreshView() {
        centerPanel.setOpaque(false);
        splitPane.setBackground(null);
        splitPane.setOpaque(false);

        //Show inspector:
        InspectorViewWindowSettings inspectorPrefs = ViewWindowSettingsUtil.getInspectorPrefs(managedDoc);
        // The inspector appears only when its preferences say visible and the user has full
        // display.
        if (inspectorPrefs.isVisible && !isSimpleView()) {
            if (inspectorPanel == null) {
                createInspector();
            }
            
            // A detached inspector frame takes its position and size from the preferences, or is
            // centered when no position is stored. This happens only when the frame is not yet
            // visible, so a position the user chose is not overwritten on every refresh.
            if (inspectorPrefs.detached) {
                detachInspector();
                if (!detachedInspectorFrame.isVisible()) {
                    if (inspectorPrefs.position == null) {
                        detachedInspectorFrame.setLocationRelativeTo(null);
                    } else {
                        detachedInspectorFrame.setLocation(inspectorPrefs.position);
                        detachedInspectorFrame.setSize(inspectorPrefs.size);
                    }
                    detachedInspectorFrame.setVisible(true);
                }
            } else {
                attachInspector();
                if ((detachedInspectorFrame != null) && detachedInspectorFrame.isVisible()) {
                    detachedInspectorFrame.setVisible(false);
                }
            }

            // The inspector gets a strip selection only when a current normal board exists.
            ExportableBoard board = FuzWindowController.getCurrentNormalBoard(managedDoc);
            if (board != null) {
                inspectorPanel.setSelection(FuzWindowController.getFocusedStrip(managedDoc), board);
            }
            inspectorPanel.refreshVisibility();
            inspectorPanel.setVisible(true);
        } else {
            if (inspectorPanel != null) {
                inspectorPanel.setVisible(false);
            }
           
            if (detachedInspectorFrame != null) {
                detachedInspectorFrame.setVisible(false);
            }
        }

        
        //Show tables:
		FuzWindowPrefs windowPrefs = MainTablePrefs.getFuzWindowPrefs(managedDoc);
        // Simple view clears both board panels and shows the card for viewMode; the team card
        // reloads its category from the team column each time.
        if (isSimpleView()) {
            showBoardViews();

            middleTablesPanel.setBoard(null);
            rightTablesPanel.setBoard(null);

            cardPanel.showView(viewMode);
            if (viewMode.isTeam()) {
                teamView.setCategory(document.content.prefs.columnPrefs.teamCol.cat);
                teamView.refresh();
            }
            if (viewMode == ViewMode.PRINT) {
                printPrefsPanel.refresh(false);
            }
        } else {
            // Table layout puts the cached boards back and hides the right panel when no right
            // board is cached.
            showTableLayout();
            middleTablesPanel.setBoard(windowPrefs.cachedMiddleBoard);
            rightTablesPanel.setBoard(windowPrefs.cachedRightBoard);

            middleTablesPanel.setVisible(true);
            rightTablesPanel.setVisible(windowPrefs.cachedRightBoard!=null);

            // The width shared by the middle and right panels excludes an attached, visible
            // inspector and its spacer. Example: split pane 1000 px, inspector 250 px, spacer 4 px
            // gives 746 px; a ratio of 0.6 sizes middle at round(447.6) = 448 and right at
            // round(298.4) = 298.
            int middleAndRightWidth_px = splitPane.getWidth();
            if (!viewWindowSettings.inspectorPrefs.detached && viewWindowSettings.inspectorPrefs.isVisible) {
                middleAndRightWidth_px -= (viewWindowSettings.inspectorWidthPx + rightSpacer.getPreferredSize().getWidth());
            }

            if (windowPrefs.cachedRightBoard!=null || windowPrefs.cachedMiddleBoard!=null) {
                // A middle board alone takes the whole width; with both boards the ratio splits
                // it; with only a right board no size is set here.
                if (windowPrefs.cachedMiddleBoard!=null && windowPrefs.cachedRightBoard == null) {
                    middleTablesPanel.setSize(middleAndRightWidth_px, middleTablesPanel.getSize().height);
                } else if (windowPrefs.cachedMiddleBoard!=null && windowPrefs.cachedRightBoard!=null) {
                    middleTablesPanel.setSize(Math.round(viewWindowSettings.middleToRightPnl_ratio * middleAndRightWidth_px), middleTablesPanel.getSize().height);
                    rightTablesPanel.setSize(Math.round((1-viewWindowSettings.middleToRightPnl_ratio) * middleAndRightWidth_px), rightTablesPanel.getSize().height);
                }
            }
            if (inspectorPrefs.isVisible && !inspectorPrefs.detached) {
                if (inspectorPanel == null) createInspector();
                // The stored inspector width is clamped to at least 3 px before it is applied.
                if (viewWindowSettings.inspectorWidthPx < 3) {
                    viewWindowSettings.inspectorWidthPx = 3;
                }
                inspectorPanel.setSize(viewWindowSettings.inspectorWidthPx, inspectorPanel.getSize().height);
            }

            //scroll Lock:
            if (windowPrefs.scrollLock) {
                // With scroll lock on, the cases are tested in order. Middle is an expanded normal
                // board and right is empty or auto: middle shows only its last scroll bar. Middle
                // normal but not expanded: all bars shown. Right is an expanded normal board and
                // middle is empty or auto: right shows only its last bar. Both normal: middle
                // hides its bars and right keeps only the last one. Any other combination leaves
                // the flags as they were.
                if (windowPrefs.cachedMiddleBoard!=null || windowPrefs.cachedRightBoard!=null) {
                    if ((windowPrefs.cachedRightBoard==null || windowPrefs.cachedRightBoard instanceof AutoBoard)
                            && windowPrefs.cachedMiddleBoard instanceof NormalBoard && windowPrefs.cachedExpandedNBs.contains(windowPrefs.cachedMiddleBoard)) {
                        middleTablesPanel.getBoardPanel().setNoScrollBars(false);
                        middleTablesPanel.getBoardPanel().setLastScrollBarOnly(true);
                        rightTablesPanel.getNamedBoardPanel().setLastScrollBarOnly(false);
                        rightTablesPanel.getNamedBoardPanel().setNoScrollBars(false);
                    } else if ((windowPrefs.cachedRightBoard==null || windowPrefs.cachedRightBoard instanceof AutoBoard)
                            && windowPrefs.cachedMiddleBoard instanceof NormalBoard && !windowPrefs.cachedExpandedNBs.contains(windowPrefs.cachedMiddleBoard)) {
                        middleTablesPanel.getBoardPanel().setNoScrollBars(false);
                        middleTablesPanel.getBoardPanel().setLastScrollBarOnly(false);
                        rightTablesPanel.getNamedBoardPanel().setLastScrollBarOnly(false);
                        rightTablesPanel.getNamedBoardPanel().setNoScrollBars(false);
                    } else if ((windowPrefs.cachedMiddleBoard==null || windowPrefs.cachedMiddleBoard instanceof AutoBoard)
                            && windowPrefs.cachedRightBoard instanceof NormalBoard && windowPrefs.cachedExpandedNBs.contains(windowPrefs.cachedRightBoard)) {
                        middleTablesPanel.getBoardPanel().setLastScrollBarOnly(false);
                        middleTablesPanel.getBoardPanel().setNoScrollBars(false);
                        rightTablesPanel.getNamedBoardPanel().setLastScrollBarOnly(true);
                        rightTablesPanel.getNamedBoardPanel().setNoScrollBars(false);
                    } else if (windowPrefs.cachedMiddleBoard instanceof NormalBoard && windowPrefs.cachedRightBoard instanceof NormalBoard) {
                        middleTablesPanel.getBoardPanel().setLastScrollBarOnly(false);
                        middleTablesPanel.getBoardPanel().setNoScrollBars(true);
                        rightTablesPanel.getNamedBoardPanel().setLastScrollBarOnly(true);
                        rightTablesPanel.getNamedBoardPanel().setNoScrollBars(false);
                    }
                }
            } else {
                // With scroll lock off, every panel gets all its scroll bars back.
                middleTablesPanel.getBoardPanel().setNoScrollBars(false);
                middleTablesPanel.getBoardPanel().setLastScrollBarOnly(false);
                rightTablesPanel.getNamedBoardPanel().setNoScrollBars(false);
                rightTablesPanel.getNamedBoardPanel().setLastScrollBarOnly(false);
            }

            //re-setComponents after all changes done:
            splitPane.revalidate();
            // The panels refresh only after revalidate, so they see the new sizes.
            middleTablesPanel.refresh();
            rightTablesPanel.refresh();

            //delete Temp Selection of Tables not showing anymore:
            int tablesWithSelection = 0;
            // A table that holds a selection but is no longer showing has that selection cleared,
            // so hidden tables do not keep a stale selection. This is checked for the sidebar
            // table, each middle table and each right table.
            if(middleTablesPanel.getBoardPanel().sidebar.boardPanel.boardView.selection.getSelectedCount()>0) {
                if(middleTablesPanel.getBoardPanel().sidebar.boardPanel.boardView.isShowing()) {
                    tablesWithSelection++;
                } else {
                    middleTablesPanel.getBoardPanel().sidebar.boardPanel.boardView.selection.clearSelection();
                }
            }
            for (com.telmelia.gui.maintable.BoardPanel nbp : middleTablesPanel.getBoardPanel().boardList.tablePanels) {
                if(nbp.boardView.selection.getSelectedCount()>0) {
                    if(nbp.boardView.isShowing()) {
                        tablesWithSelection++;
                    } else {
                        nbp.boardView.selection.clearSelection();
                    }
                }
            }
            for (com.telmelia.gui.maintable.BoardPanel nbp : rightTablesPanel.getNamedBoardPanel().boardList.tablePanels) {
                if(nbp.boardView.selection.getSelectedCount()>0) {
                    if(nbp.boardView.isShowing()) {
                        tablesWithSelection++;
                    } else {
                        nbp.boardView.selection.clearSelection();
                    }
                }
            }
        }
        
        // These steps run in both layouts; the title is refreshed last, just before repaint.
        toolbar.updateState();
        menuBar.updateMenus();

        updateTitle();
        repaint();
    }

    /**
     * The new panel also becomes a refresh listener; refreshView calls this only while
     * inspectorPanel is null.
     */
    public void createInspector() {
        inspectorPanel = new InspectorPanel(managedDoc, this);
        addRefreshListener(inspectorPanel);
    }

    /**
     * Moves the inspector into its own frame, which is created on first use. Adding the panel to
     * the frame's center also takes it out of its current AWT parent.
     */
    public void detachInspector() {
        if (detachedInspectorFrame == null) {
            detachedInspectorFrame = new InspectorWindow(this);
        }
        if (inspectorPanel.getParent() == splitPane) {
            splitPane.remove(rightSpacer);
            splitPane.remove(detachedInspectorFrame);
        }
        if (inspectorPanel.getParent() != detachedInspectorFrame) {
            detachedInspectorFrame.add(inspectorPanel, BorderLayout.CENTER);
        }
    }

    /**
     * Takes the panel out of the detached frame if it is there, and appends the right spacer and
     * the inspector to the end of the split pane only when the panel is not already a child.
     */
    public void attachInspector() {
        if ((detachedInspectorFrame != null) && (inspectorPanel.getParent() == detachedInspectorFrame)) {
            detachedInspectorFrame.remove(inspectorPanel);
        }
        if (inspectorPanel.getParent() != splitPane) {
            splitPane.add(rightSpacer);
            splitPane.add(inspectorPanel);
        }
    }

    /**
     * Switches to simple view. It removes centerPanel, disposes the floating calendar, contacts,
     * managed-document and print windows, creates any missing card panels, and adds cardPanel to
     * the content pane only when it is first built.
     */
    public void showBoardViews() {
        if (centerPanel != null && centerPanel.getParent() == getContentPane())
            getContentPane().remove(centerPanel);

        if (calendarWindow != null) {
            if (calendarWindow.isVisible()) {
                calendarWindow.setVisible(false);
            }
            calendarWindow.dispose();
            calendarWindow = null;
        }
        if (calendarPanel == null) {
            calendarPanel = new CalendarPanel(managedDoc);
        }

        if (contactsWindow != null) {
            if (contactsWindow.isVisible()) {
                contactsWindow.setVisible(false);
            }
            contactsWindow.dispose();
            contactsWindow = null;
        }
        if (contactsPanel == null) {
            contactsPanel = new ContactsPanel(managedDoc);
        }
        if (managedDocWindow != null) {
            if (managedDocWindow.isVisible()) {
                managedDocWindow.setVisible(false);
            }
            managedDocWindow.dispose();
            managedDocWindow = null;
        }
        if (teamView == null) {
            teamView = new CategoryView(managedDoc);
            teamView.setCategory(document.content.prefs.columnPrefs.teamCol.cat);
            teamView.table.setTableMode(FOTable.FOTableMode.PREFIX_NAME_CONTACTS_INFOS);
        }
        if (printWindow != null) {
            if (printWindow.isVisible()) {
                printWindow.setVisible(false);
            }
            printWindow.dispose();
            printWindow = null;
        }
        if (printPrefsPanel == null) printPrefsPanel = new PrintPrefsPanel(this);

        if (cardPanel == null) {
            cardPanel = new CardPanel();
            cardPanel.add(calendarPanel, ViewMode.CALENDAR.getName());
            cardPanel.add(contactsPanel, ViewMode.CONTACTS.getName());
            cardPanel.add(teamView, ViewMode.TEAM.getName());
            cardPanel.add(printPrefsPanel, ViewMode.PRINT.getName());
            GridBagHelper.addComponent(getContentPane(), gridBagLayout, cardPanel, 0, 1, 2, 1, 1.0, 1.0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        }
    }

    /** Inverse of {@link #showBoardViews()} **/
    public void showTableLayout() {
        // Undoes showBoardViews by dropping cardPanel and all its card panels, so the next switch
        // to simple view builds them from scratch.
        if(cardPanel != null) {
            if (cardPanel.getParent() == getContentPane())
                getContentPane().remove(cardPanel);
            cardPanel = null;
        }
        printPrefsPanel = null;
        teamView = null;
        contactsPanel = null;
        calendarPanel = null;

        
        // centerPanel is re-added only when it is not already in the content pane, so it is never
        // added twice.
        if (centerPanel.getParent() != getContentPane()) {
            GridBagHelper.addComponent(getContentPane(), gridBagLayout, centerPanel, 0, 1, 2, 1, 1.0, 1.0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        }
    }

    /**
     * The order is the middle sidebar's table panel, then the middle list, then the right list;
     * getAllTables and scrollTablesTo inherit this order.
     */
    public List<com.telmelia.gui.maintable.BoardPanel> getAllTablePanels() {
        List<com.telmelia.gui.maintable.BoardPanel> tables = new ArrayList<>();
        
        tables.add(middleTablesPanel.getBoardPanel().sidebar.boardPanel);
        tables.addAll(middleTablesPanel.getBoardPanel().boardList.tablePanels);
        tables.addAll(rightTablesPanel.getNamedBoardPanel().boardList.tablePanels);
        
        return tables;
    }
	
    /**
     * Panels without a board view are left out.
     */
    public List<MainTable> getAllTables() {
    	return getAllTablePanels().stream()
                .map(panel -> panel.boardView)
                .filter(table -> table !=null)
                .collect(Collectors.toList());
    }
    
    /**
     * getAllTables returns a new list, so removing the hidden tables changes nothing else.
     */
    public List<MainTable> getShowingTables() {
    	List<MainTable> tables = getAllTables();
    	tables.removeIf(table -> !table.isShowing());
    	return tables;
    }
    
    /**
     * Searches the right panel's tables from last to first, then the middle panel's, and returns
     * the first one that is visible and showing; the sidebar table is not considered. Returns null
     * when none qualifies.
     */
    public MainTable getLastVisibleTable() {
    	for (int i = rightTablesPanel.getNamedBoardPanel().boardList.tablePanels.size()-1; i >= 0; i--) {
    		com.telmelia.gui.maintable.BoardPanel panel = rightTablesPanel.getNamedBoardPanel().boardList.tablePanels.get(i);
    		if (panel != null && panel.isVisible() && panel.isShowing()) return panel.boardView;
    	}
    	for (int i = middleTablesPanel.getBoardPanel().boardList.tablePanels.size()-1; i >= 0; i--) {
    		com.telmelia.gui.maintable.BoardPanel panel = middleTablesPanel.getBoardPanel().boardList.tablePanels.get(i);
    		if (panel != null && panel.isVisible() && panel.isShowing()) return panel.boardView;
    	}
    	return null;
    }


    /** Lets the toolbar lay itself out again and invalidates the window. */
    public void relayout() {
        toolbar.revalidate();
        invalidate();
    }

    /**
     * When no table panel has focus, an empty WindowState is stored; its null board makes
     * restoreSelection skip it.
     */
    private void saveSelection(long documentVersion) {
        WindowState windowState = new WindowState();

        com.telmelia.gui.maintable.BoardPanel focusedTablePanel = FuzWindowController.getFocusedTablePanel(FuzWindow.this);

        if (focusedTablePanel != null) {
            // The board view object is stored so restoreSelection can compare it by identity.
            windowState.board = (focusedTablePanel.boardView.getModel().getBoard()==null)?null:focusedTablePanel.boardView.getModel().getBoard().getBoardView();
            windowState.selectedIndexes = focusedTablePanel.boardView.selection.getSelectedRows();
            windowState.listener = focusedTablePanel.boardView.getFocusCell();
        }

        windowStates.put(documentVersion, windowState);
    }
    
    /**
     * Restores rows and focus cell only when the focused table still shows the very same board
     * view object; otherwise nothing changes.
     */
    private void restoreSelection(long documentVersion) {
        WindowState sel = windowStates.get(documentVersion);
        if (sel != null && sel.board != null) {
            final com.telmelia.gui.maintable.BoardPanel focusedTablePanel = FuzWindowController.getFocusedTablePanel(FuzWindow.this);
            if (focusedTablePanel != null && focusedTablePanel.boardView.getModel().getBoard() != null && focusedTablePanel.boardView.getModel().getBoard().getBoardView() == sel.board) {
                focusedTablePanel.boardView.requestFocusInWindow();
                focusedTablePanel.boardView.selection.setSelectedIndexes(sel.selectedIndexes);
                focusedTablePanel.boardView.setFocusCell(sel.listener);
            }
        }
    }

    /**
     * Records the layout (or builds settings if none exist), snapshots the selection under the
     * event's version, and redraws. For an undo, where isUndoActionToVersion is not -1, it then
     * reapplies the selection stored for that target version, e.g. undoing to version 5 reuses the
     * entry saved when version 5's change arrived.
     */
    @Override
    public void docChanged(DocChangeEvent event) {
    	if (viewWindowSettings != null) {
            viewWindowSettings.saveFrom(this);
        } else {
            viewWindowSettings = new FuzViewWindowSettings(this);
        }
        
        //save selection
        saveSelection(event.versionInfo.version);

        
        refreshView();
        if (event.versionInfo.isUndoActionToVersion != -1) {
            //after refreshing, restore saved selection
            restoreSelection(event.versionInfo.isUndoActionToVersion);
        }
    }

    public void showWindow() {
        setVisible(true);
    }

    /**
     * dispose can be reached from closeView, dismiss and the frame itself; this flag makes the
     * weather unregistration and the frame teardown happen once.
     */
    private boolean disposed = false;

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            WeatherCache.unregister(document.getId(), managedDoc);
            super.dispose();
        }
    }

    /**
     * Any throwable raised while disposing is logged at SEVERE and not passed on, so the caller
     * closing the view carries on.
     */
    @Override
    public void closeView() {
        setVisible(false);
        try {
            dispose();
        } catch (Throwable ex) {
            Logger.getLogger(FuzWindow.class.getName()).log(Level.SEVERE,
                    "Error during FuzWindow.closeView/dispose", ex);
        }
    }

    @Override
    public ManagedDoc<FuzDocument> getManagedDoc() {
        return managedDoc;
    }

    /**
     * Saves the current layout before hiding and disposing, so the settings reflect the window's
     * last state.
     */
    public void dismiss(DocController ctrl) {
        if (viewWindowSettings != null) {
            viewWindowSettings.saveFrom(this);
        } else {
            viewWindowSettings = new FuzViewWindowSettings(this);
        }

        setVisible(false);
        dispose();
    }

    /**
     * Applies the given settings to this frame and shows it; the frame itself is returned as the
     * ShownView.
     */
    public ShownView showWithSettings(ViewWindowSettings windowSettings, boolean ensureItIsVisible) {
        windowSettings.applyTo(this);
        setVisible(true);
        return this;
    }

    /**
     * Refreshes the settings from the frame via EdtRunner before returning the shared settings
     * object.
     */
    public ViewWindowSettings getViewWindowSettings() {
        EdtRunner.runOnEdt(() -> viewWindowSettings.saveFrom(FuzWindow.this));

        return viewWindowSettings;
    }

    /**
     * Left empty; title updates come from the anonymous listener added in registerListeners.
     */
    @Override
    public void onDocumentStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnectedToServer) {
    }

    /**
     * True only when a current user exists and has full display turned off; with no user, the full
     * table layout is used.
     */
    public boolean isSimpleView() {
        User user = UserManager.getCurrentUserFor(managedDoc);
        return user != null && !user.fullDisplay;
    }

    //Scroll View  ---------------------------------------------------------------------------

    /**Scrolls all other tables (except boneyard views and auto boards) to the given point. */
    public void scrollTablesTo(Point scrollPoint, MainTable sourceTableToSkip) {
    	// A source table that shows a boneyard scrolls nothing else.
    	if (sourceTableToSkip.isShowingBoneyard()) return;
        List<MainTable> tablesToScroll = getAllTables();
        tablesToScroll.remove(sourceTableToSkip);

        // Boneyard views and tables showing an AutoBoard keep their own scroll position.
        tablesToScroll.removeIf(x -> x.isShowingBoneyard() || x.getModel().getBoard() instanceof AutoBoard);

        for (MainTable table : tablesToScroll) {
            // Informing is switched off around each scroll so a scrolled table does not pass the
            // move on to the other tables again.
            table.setInformOtherTables(false);
            table.scrollTo(scrollPoint);
            table.setInformOtherTables(true);
        }
    }
}
