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
import com.selrenix.rest.actions.ActionBase;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocumentListener;
import com.selrenix.rest.doccontroller.DocumentLoadException;
import com.selrenix.rest.gui.ManagedDocView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocListener;
import com.selrenix.tools.ui.ColorPalette;
import com.selrenix.tools.ui.images.Icon;
import com.selrenix.tools.ui.layout.OffsetContainer;
import com.selrenix.tools.ui.layout.Spacer;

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

public class DocumentWindow extends JFrame implements DataView,
        ManagedDocView<ManagedDoc<FuzDocument>>, DocChangeListener, DocumentListener,
        ManagedDocListener {
    public static final Icon CLAPBOARD_ICON = new Icon(Resources.class, "clapboard_win.png");
    public static final Color BACKGROUND_COLOR = ColorPalette.get(200);
    public static final int PANEL_GAP = 3;
    public static final int BORDER_WIDTH = 5;
    public final ManagedDoc<FuzDocument> managedDoc;
    public final FuzDocument fuzDoc;
    GridBagLayout gridBagLayout = new GridBagLayout();
    public JPanel contentPanel = new JPanel(new BorderLayout());
    public StripBoardPanel stripBoardPanel;
    public InspectorContainer inspectorContainer;
    public BoardPanel2 boardPanel2;
    public BoardPanel boardPanel;
    public Spacer leftSpacer;
    public Spacer rightSpacer;
    public OffsetContainer offsetContainer;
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
     * A new window starts in calendar mode.
     */
    public ViewMode viewMode = ViewMode.CALENDAR;
    public CardLayout cardLayout = new CardLayout();
    public ScheduleView scheduleView;
    public CalendarContextMenuPanel calendarContextMenuPanel;
    public ContactListPanel contactListPanel;
    public CategoryPanel categoryPanel2;
    public PrintOptionsPanel printOptionsPanel;
    /**
     * Board items are looked up by their Long id; putting a second item with the same id replaces
     * the first.
     */
    private final HashMap<Long, BoardItem> itemsById = new HashMap<>();
    private final ArrayList<BoardListener> listeners = new ArrayList<>();
    private BoardModel boardModel = null;
    public ActionBase newAction;
    public ActionBase openAction;
    public ActionBase saveAction;
    public ActionBase printAction;
    public ActionBase closeAction;
    public ActionBase undoAction;
    public ActionBase redoAction;
    public ActionBase deleteAction;
    public TimeMachineAction timeMachineAction;
    public boolean loaded = false;
    public DocumentAccessController accessController;
    public FuzViewWindowSettings windowSettings = FuzViewWindowSettings.createDefault();
    /**
     * Field initializers run before the constructor body, so SuggestionOwner receives this window
     * while managedDoc, fuzDoc, accessController and every panel are still null.
     */
    public SuggestionOwner suggestionOwner = new SuggestionOwner(this);
    private boolean refreshing = false;

    public DocumentWindow(ManagedDoc<FuzDocument> doc)
            throws HeadlessException, DocumentLoadException {
        super();
        // Only logs a warning; construction still continues when called off the event dispatch
        // thread.
        if (!SwingUtilities.isEventDispatchThread())
            Logger.getLogger(DocumentWindow.class.getName()).log(Level.WARNING, "Should be executed on the AWT-Thread!");
        // macOS window appearance
        getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
        // These client properties only change the window on macOS; other platforms do not act on
        // them.
        getRootPane().putClientProperty("apple.awt.transparentTitleBar", Boolean.TRUE);
        this.managedDoc = doc;
        // The document is read once, and the final field keeps that instance for the whole life of
        // the window.
        this.fuzDoc = doc.getDoc();
        // Registers this window as the document's view before the panels, toolbars and menus
        // exist, so anything reached from here sees those fields as null.
        doc.setView(this);
        // Built before setupListeners and createPanels, so the steps that follow already have the
        // access controller.
        this.accessController = new DocumentAccessController(doc);
        setupListeners();
        createPanels();
        createToolBars();
        createMenus();
        layoutComponents();
        loadSettings();
        // Set after loadSettings, so these sizes apply whatever the settings loaded: 1100 by 700
        // preferred, and at least 700 by 500.
        setPreferredSize(new Dimension(1100, 700));
        setMinimumSize(new Dimension(700, 500));
    }

}
