/*
 * Builds the print screen of one document window: a list of saved print preferences, a settings
 * panel for the selected preferences, a board chooser, output buttons and a preview that is
 * rendered to a temporary PDF. Whenever the selection, the document or the board changes, three
 * steps run: updateLayoutEditor shows the matching settings panel, updatePrintButtons renders a
 * new preview from a copy of the document, and updateDefaultButton sets the output buttons and
 * refills the board list. The renders run one at a time on a background thread, and a shared
 * counter drops any render that a newer request has overtaken. The updatingBoards flag stops the
 * board combo from writing back to the document while the code itself is filling it.
 */
package com.telmelia.gui.print;

import com.telmelia.Theme;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.print.BigSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.CrewListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ExtrasTablePrintPrefs;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.fuzdata.prefs.print.FrenchCallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizSchedule2PrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleOneLinePrintPref;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsOneSidePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsSideBySidePrintPrefs;
import com.telmelia.fuzdata.prefs.print.IndividualBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.LegendPrintPrefs;
import com.telmelia.fuzdata.prefs.print.MakeupBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrestopListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.prefs.print.ProjectCalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.RectangularBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScheduleChangesPrintPrefs;
import com.telmelia.fuzdata.prefs.print.SetListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ShootingPeriodsPrintPrefs;
import com.telmelia.fuzdata.prefs.print.SummedPropsSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.SummedSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.telmelia.fuzdata.prefs.print.WardrobeBreakdownPrintPrefs;
import com.telmelia.gui.fuzwindow.BoardListener;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.print.callsheet.CallSheetPnl;
import com.telmelia.gui.print.filmobjectinfo.CrewListInfoPnl;
import com.telmelia.gui.print.filmobjectinfo.FilmObjectInfoPnl;
import com.telmelia.gui.print.frenchschedule.FrenchSchedulePnl;
import com.telmelia.gui.print.layouteditor.LayoutEditorDialog;
import com.telmelia.gui.print.layout.parts.ContentPart;
import com.telmelia.gui.print.prestoplist.PrestopListPnl;
import com.telmelia.gui.print.projectcalendar.ProjectCalendarPrintPnl;
import com.telmelia.gui.print.scenesoverview.ScenesOverviewPnl;
import com.telmelia.gui.print.schedulechanges.ScheduleChangesPnl;
import com.telmelia.gui.print.selector.PrefsNode;
import com.telmelia.gui.print.selector.PrefsSelector;
import com.telmelia.gui.print.setlist.SetListPnl;
import com.telmelia.gui.print.shootingperiods.ShootingPeriodPnl;
import com.telmelia.gui.print.summedschedule.SummedSchedulePnl;
import com.telmelia.gui.print.vacantelements.VacantElementsPnl;
import com.telmelia.license.Licenses;
import com.telmelia.logic.BoardStates;
import com.telmelia.logic.Boards;
import com.telmelia.logic.DocAccess;
import com.telmelia.logic.PrintActions;
import com.telmelia.logic.PrintPrefsDialogs;
import com.telmelia.logic.importing.ImportCategory;
import com.telmelia.logic.importing.ProjectImporter;
import com.telmelia.print.PrintDestination;
import com.telmelia.print.PrintTools;
import com.telmelia.print.Printer;
import com.telmelia.resources.Resources;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.DataView;
import com.selrenix.rest.ResourceFiles;
import com.selrenix.rest.actions.TitledAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.icons.Icons;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.DataCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DataOwner;
import com.selrenix.swing.components.lines.SeparatorLine;
import com.selrenix.tools.LayoutTools;
import com.selrenix.tools.SystemUtils;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.gui.ColorPalette;
import com.selrenix.tools.gui.buttons.MenuButton;
import com.selrenix.tools.gui.buttons.ToolButton;
import com.selrenix.tools.gui.colors.ColorTokens;
import com.selrenix.tools.gui.plaf.FlatPanelUI;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.junit.Assert;

/**
 * Listens to document changes and board changes of the owning window, so the preview and the
 * preference list follow edits made elsewhere.
 */
public class PrintDialog extends JPanel implements DocChangeListener, DataView, BoardListener {

    /**
     * Background colour for print panels, taken from palette slot 108 and shared as a constant.
     */
    public final static Color PANEL_BACKGROUND = ColorPalette.getColor(108);
    /**
     * Maps each concrete preferences class to the settings panel class that edits it. Lookups use
     * the exact runtime class, so a subclass of a mapped class is not found unless it has its own
     * entry. Several classes share one panel class; for example, six schedule variants all use
     * HorizSchedulePnl.
     */
    public final static Map<Class<? extends PrintPrefs>, Class<? extends PrintPrefPnl>> PREFS_PANEL_CLASSES = new HashMap<>();

    static {
        // Every preferences class that can be selected must appear here, because
        // updateLayoutEditor fails its assertion when a selected class has no entry.
        PREFS_PANEL_CLASSES.put(RectangularBreakdownPrintPrefs.class, BreakdownPnl.class);
        PREFS_PANEL_CLASSES.put(IndividualBreakdownPrintPrefs.class, IndividualBreakdownPnl.class);
        PREFS_PANEL_CLASSES.put(BreakdownPrintPrefs.class, BreakdownPnl.class);
        PREFS_PANEL_CLASSES.put(CallSheetPrintPrefs.class, CallSheetPnl.class);
        PREFS_PANEL_CLASSES.put(FrenchCallSheetPrintPrefs.class, CallSheetPnl.class);
        PREFS_PANEL_CLASSES.put(HorizScheduleUnitsOneSidePrintPrefs.class, HorizSchedulePnl.class);
        PREFS_PANEL_CLASSES.put(HorizScheduleUnitsSideBySidePrintPrefs.class, HorizSchedulePnl.class);
        PREFS_PANEL_CLASSES.put(BigSchedulePrintPrefs.class, HorizSchedulePnl.class);
        PREFS_PANEL_CLASSES.put(CalendarPrintPrefs.class, CalendarPrintPnl.class);
        PREFS_PANEL_CLASSES.put(CrewListPrintPrefs.class, CrewListInfoPnl.class);
        PREFS_PANEL_CLASSES.put(ExtrasTablePrintPrefs.class, ExtrasTablePnl.class);
        PREFS_PANEL_CLASSES.put(FilmObjectInfoPrintPrefs.class, FilmObjectInfoPnl.class);
        PREFS_PANEL_CLASSES.put(GridSchedulePrintPrefs.class, GridSchedulePnl.class);
        PREFS_PANEL_CLASSES.put(FrenchSchedulePrintPrefs.class, FrenchSchedulePnl.class);
        PREFS_PANEL_CLASSES.put(HorizSchedulePrintPrefs.class, HorizSchedulePnl.class);
        PREFS_PANEL_CLASSES.put(HorizScheduleOneLinePrintPref.class, HorizSchedulePnl.class);
        PREFS_PANEL_CLASSES.put(HorizSchedule2PrintPrefs.class, HorizSchedulePnl.class);
        PREFS_PANEL_CLASSES.put(LegendPrintPrefs.class, LegendPnl.class);
        PREFS_PANEL_CLASSES.put(WardrobeBreakdownPrintPrefs.class, IndividualBreakdownPnl.class);
        PREFS_PANEL_CLASSES.put(MakeupBreakdownPrintPrefs.class, IndividualBreakdownPnl.class);
        PREFS_PANEL_CLASSES.put(PrestopListPrintPrefs.class, PrestopListPnl.class);
        PREFS_PANEL_CLASSES.put(ProjectCalendarPrintPrefs.class, ProjectCalendarPrintPnl.class);
        PREFS_PANEL_CLASSES.put(ScheduleChangesPrintPrefs.class, ScheduleChangesPnl.class);
        PREFS_PANEL_CLASSES.put(SetListPrintPrefs.class, SetListPnl.class);
        PREFS_PANEL_CLASSES.put(ShootingPeriodsPrintPrefs.class, ShootingPeriodPnl.class);
        PREFS_PANEL_CLASSES.put(ScenesPerElementPrintPrefs.class, ScenesPerElementPnl.class);
        PREFS_PANEL_CLASSES.put(VacantElementsPrintPrefs.class, VacantElementsPnl.class);
        PREFS_PANEL_CLASSES.put(ScenesOverviewPrintPrefs.class, ScenesOverviewPnl.class);
        PREFS_PANEL_CLASSES.put(SummedSchedulePrintPrefs.class, SummedSchedulePnl.class);
        PREFS_PANEL_CLASSES.put(SummedPropsSchedulePrintPrefs.class, SummedSchedulePnl.class);

        // Registers the bundled TrueType fonts with the JVM graphics environment once, when the
        // class loads, so that rendering code can find them by name.
        try {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            File file = ResourceFiles.getResourceFile(Resources.class,"NotoSerif-Regular.ttf");
            File file2 = ResourceFiles.getResourceFile(Resources.class,"ArialUnicode.ttf");
            File file3 = ResourceFiles.getResourceFile(Resources.class,"DejaVuSansMono.ttf");
            ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, file));
            ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, file2));
            ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, file3));
        } catch (IOException | FontFormatException ex) {
            // A missing or broken font file is only logged; the class still loads and rendering
            // falls back to whatever fonts the system has.
            Logger.getLogger(PrintDialog.class.getName()).log(Level.SEVERE, "could not register font files at jvm", ex);
        }
    }

    /**
     * The owning window supplies the managed document and the board selector, and it receives this
     * panel as a board listener.
     */
    private DocumentWindow documentWindow;
    private ManagedDoc<FuzDocument> managedDoc;
    /**
     * The document is cached once in the constructor, so every method here works on that same
     * instance.
     */
    private FuzDocument document;

    private GridBagLayout gridLayout;
    private JPanel optionsPanel = new JPanel(new GridBagLayout());
    private JPanel settingsPanel = new JPanel(new GridBagLayout());
    private JButton zoomOutButton = new JButton();
    private JButton zoomInButton = new JButton();
    private JButton zoomFitButton = new JButton();
    private JLabel arrangementLabel = new JLabel();
    /**
     * Holds the accessible boards; it is refilled on every updateDefaultButton call while
     * updatingBoards is set.
     */
    private JComboBox  boardCombo;
    private GridBagLayout cardsGridLayout;
    private JScrollPane prefsScrollPane;
    private CardLayout cardLayout;
    private JPanel prefsCardPanel;
    private PreviewPanel previewPanel;
    /**
     * The four output buttons share one action class and differ only in destination;
     * updateDefaultButton enables or hides them to match the selected preferences.
     */
    private JButton printerButton = new ToolButton(new PrintActions.PrintAction(this,PrintDestination.PRINTER));
    private JButton pdfButton = new ToolButton(new PrintActions.PrintAction(this,PrintDestination.PDF_FILE));
    private JButton docxButton = new ToolButton(new PrintActions.PrintAction(this,PrintDestination.DOCX_FILE));
    private JButton excelButton = new ToolButton(new PrintActions.PrintAction(this,PrintDestination.EXCEL_FILE));
    private JButton newPrefsButton = new ToolButton();
    private JButton editPrefsButton = new ToolButton();
    private MenuButton menuButton = new MenuButton();
    /**
     * Public so the action and dialog helpers that receive this panel can reach the preference
     * list and its status label.
     */
    public PrefsSelector prefsSelector;

    /**
     * At most one settings panel is kept per panel class, and the same instance is reused for
     * every preferences object of that class.
     */
    private Set<PrintPrefPnl> prefPanels = new HashSet<>();

    /**
     * A single worker thread, so preview renders never overlap and run in the order they were
     * requested.
     */
    private Executor renderExecutor = Executors.newSingleThreadExecutor();
    /**
     * Incremented once per render request. A task compares its own number with the current value
     * and stops when a newer request exists.
     */
    private final AtomicLong renderCounter = new AtomicLong(0);

    public LayoutEditorDialog layoutEditor;

    private JMenuItem duplicateItem;
    private JMenuItem importItem;
    private JMenuItem resetItem;

    /**
     * Items chosen for the selection-based print range. docChanged prunes them so that no deleted
     * item stays in the list.
     */
    private List<CategoryItem> selectedItems = new ArrayList<>();
    /**
     * True while the code itself is changing the board combo, so the combo listener does not push
     * those programmatic changes back as a board selection.
     */
    private boolean updatingBoards = false;

    /**
     * The order matters: buildLayout creates the combo, the selector and the menu items that
     * initComponents then attaches listeners to.
     */
    public PrintDialog(DocumentWindow documentWindow) {
        super();
        this.managedDoc = documentWindow.managedDoc;
        this.document = managedDoc.getDoc();
        this.documentWindow = documentWindow;
        buildLayout();
        initComponents();
    }

    /**
     * Builds and places every component. The top row holds the preference buttons and the zoom,
     * board and output controls, a separator comes next, and the bottom row holds the preference
     * list, its side panel, the preview and the settings column.
     */
    private void buildLayout() {

        // The layout editor receives this panel so it can reach the current preferences and
        // document.
        layoutEditor = new LayoutEditorDialog(this);

        gridLayout = new GridBagLayout();
        setLayout(gridLayout);

        cardLayout = new PrefsCardLayout();
        prefsCardPanel = new JPanel(cardLayout);

        printerButton.setFocusable(false);
        docxButton.setFocusable(false);
        excelButton.setFocusable(false);
        pdfButton.setFocusable(false);

        // Client properties that the macOS Aqua look and feel reads to draw the buttons as one
        // segmented group; the position key sets which end of the group is rounded.
        printerButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        docxButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        excelButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        pdfButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        printerButton.putClientProperty("JButton.segmentPosition", "first");
        pdfButton.putClientProperty("JButton.segmentPosition", "middle");
        docxButton.putClientProperty("JButton.segmentPosition", "last");
        excelButton.putClientProperty("JButton.segmentPosition", "last");
        printerButton.setForeground(UIManager.getColor("List.selectionBackground"));

        prefsSelector = new PrefsSelector(this);

        newPrefsButton.setIcon(Icons.ADD_ICON);
        newPrefsButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        newPrefsButton.putClientProperty("JButton.segmentPosition", "first");
        editPrefsButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        editPrefsButton.putClientProperty("JButton.segmentPosition", "middle");

        newPrefsButton.setFocusable(false);
        editPrefsButton.setFocusable(false);

        editPrefsButton.setIcon(Resources.editIcon);

        menuButton.setIcon(Resources.menuIcon);
        menuButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        menuButton.putClientProperty("JButton.segmentPosition", "last");
        menuButton.setFocusable(false);

        zoomOutButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        zoomOutButton.setFocusable(false);
        zoomOutButton.setIcon(Resources.zoomOutIcon);
        zoomOutButton.putClientProperty("JButton.segmentPosition", "first");
        zoomInButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        zoomInButton.setIcon(Resources.zoomInIcon);
        zoomInButton.setFocusable(false);
        zoomInButton.putClientProperty("JButton.segmentPosition", "last");
        zoomFitButton.setIcon(Resources.zoomFitIcon);
        zoomFitButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        zoomFitButton.putClientProperty("JButton.segmentPosition", "only");
        zoomFitButton.setFocusable(false);

        boardCombo = new JComboBox<>();
        // A fixed prototype string stops the combo from resizing itself to the longest board name.
        boardCombo.setPrototypeDisplayValue("asldfkj asdlfjowi safdlkj owei");

        duplicateItem = new JMenuItem(new PrintActions.DuplicateAction(this));

        // The import entry copies print preferences from another project; its action takes no
        // extra item list, so an empty one is passed.
        importItem = new JMenuItem(new TitledAction() {
            @Override
            protected String getTitle() {
                return Messages.get("AusAnderemProjektImportieren") + "...";
            }
            @Override
            public void actionPerformed(ActionEvent ae) {
                ProjectImporter.importFromOtherProject(documentWindow,managedDoc, ImportCategory.PRINTPREFS, Lists.newArrayList());
            }
        });
        resetItem = new JMenuItem(new PrintActions.ResetAction(this));

        menuButton.getMenu().add(duplicateItem);
        menuButton.getMenu().add(resetItem);
        menuButton.getMenu().add(importItem);

        optionsPanel.setUI(new FlatPanelUI());
        settingsPanel.setUI(new FlatPanelUI());

        // The preview's info label sits in the settings row and not in the preview itself, so it
        // is styled here.
        previewPanel = new PreviewPanel();
        previewPanel.getInfoLabel().putClientProperty("JComponent.sizeVariant", "small");
        previewPanel.getInfoLabel().setForeground(ColorTokens.get(800).toColor());

        // insets top, left, bottom, right

        LayoutTools.addComponent(optionsPanel, newPrefsButton, 0, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        LayoutTools.addComponent(optionsPanel, editPrefsButton, 1, 0, 1, 1, 0.0, 1.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        LayoutTools.addComponent(optionsPanel, menuButton, 2, 0, 1, 1, 0.0, 1.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

        LayoutTools.addComponent(settingsPanel, zoomOutButton, 0, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        LayoutTools.addComponent(settingsPanel, zoomInButton, 1, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        LayoutTools.addComponent(settingsPanel, zoomFitButton, 2, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
        // The info label gets the only horizontal weight in this row besides the combo, so it
        // takes up the free space and pushes the output buttons to the right.
        LayoutTools.addComponent(settingsPanel, previewPanel.getInfoLabel(), 3, 0, 1, 1, 1.0, 0.0, 2, new Insets(0, 20, 0, 0), GridBagConstraints.WEST);
        LayoutTools.addComponent(settingsPanel, arrangementLabel, 4, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
        LayoutTools.addComponent(settingsPanel, boardCombo, 5, 0, 1, 1, 1.0, 0.0, 0, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
        LayoutTools.addComponent(settingsPanel, printerButton, 6, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
        LayoutTools.addComponent(settingsPanel, pdfButton, 7, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
        LayoutTools.addComponent(settingsPanel, docxButton, 8, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
        LayoutTools.addComponent(settingsPanel, excelButton, 9, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
        LayoutTools.addComponent(settingsPanel, excelButton, 9, 0, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);

        // Grid row 0 holds the two toolbars and row 1 the separator; row 2 stays empty and all
        // content goes into row 3.
        LayoutTools.addComponentWithLayout(this, gridLayout, optionsPanel, 0, 0, 2, 1, 0.0, 0.0, 0, new Insets(0, 5, 3, 5), GridBagConstraints.NORTHWEST);
        LayoutTools.addComponentWithLayout(this, gridLayout, settingsPanel, 2, 0, 2, 1, 1.0, 0.0, 2, new Insets(0, 10, 3, 5), GridBagConstraints.NORTHEAST);
        LayoutTools.addComponentWithLayout(this, gridLayout, new SeparatorLine(SeparatorLine.Kind.PLAIN), 0, 1, 4, 1, 0.0, 0.0, 2, new Insets(0, 0, 0, 0), GridBagConstraints.NORTH);

        LayoutTools.addComponentWithLayout(this, gridLayout, prefsSelector, 0, 3, 1, 1, 0.0, 1.0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutTools.addComponentWithLayout(this, gridLayout, prefsSelector.getSidePanel(), 1, 3, 1, 1, 0.0, 1.0, 3, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // Only the preview has horizontal weight in the content row, so widening the window grows
        // the preview while the settings column keeps its width.
        LayoutTools.addComponentWithLayout(this, gridLayout, previewPanel, 2, 3, 1, 1, 1.0, 1.0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        prefsCardPanel.setBorder(BorderFactory.createMatteBorder(20, 20, 20, 20, ColorPalette.getColor(199)));

        // The settings column scrolls only vertically. Its width comes from the current card's
        // size, and its height comes from the scroll pane itself, so the column is always as wide
        // as the settings panel that is shown.
        prefsScrollPane = new JScrollPane(prefsCardPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER){
            @Override
            public Dimension getMinimumSize() {
                final Dimension panelSize = prefsCardPanel.getMinimumSize();
                return new Dimension(panelSize.width, super.getMinimumSize().height);
            }

            @Override
            public Dimension getPreferredSize() {
                final Dimension panelSize = prefsCardPanel.getPreferredSize();
                return new Dimension(panelSize.width, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMaximumSize() {
                final Dimension panelSize = prefsCardPanel.getMaximumSize();
                return new Dimension(panelSize.width, super.getMaximumSize().height);
            }
        };
        prefsScrollPane.setBorder(null);
        LayoutTools.addComponentWithLayout(this, gridLayout, prefsScrollPane, 3, 3, 1, 1, 0.0, 1.0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        prefsCardPanel.setOpaque(true);
        prefsCardPanel.setBackground(Theme.current.getColor("InspectorBackground"));
        // The matte border is drawn in the panel's own background colour, so it acts as padding
        // and not as a visible frame.
        prefsCardPanel.setBorder(BorderFactory.createMatteBorder(20, 10, 20, 20, prefsCardPanel.getBackground()));

        // On macOS the whole panel is painted white and the toolbars are see-through; on other
        // systems the panel stays transparent and shows the parent's background.
        if (SystemUtils.isMac()) {
            optionsPanel.setOpaque(false);
            settingsPanel.setOpaque(false);
            this.setOpaque(true);
            this.setBackground(Color.white);
        } else {
            this.setOpaque(false);
        }
        this.setSize(900,600);

        // Fills the label text and runs the first refresh without restarting the preview, so the
        // panel shows its initial state before it is displayed.
        setTitleLabel();
        updateTitle(false);
    }

    /**
     * Attaches every listener. It must run after buildLayout because it uses the components that
     * method creates.
     */
    private void initComponents() {

        managedDoc.addDocChangeListener(this);
        documentWindow.addBoardListener(this);

        // The menu items are rebuilt each time the menu opens, because the selected preferences,
        // the edit rights and the licence can all change between openings.
        menuButton.getMenu().addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
                PrintPrefs prefs = getSelectedPrefs();
                duplicateItem.setVisible(prefs != null);
                duplicateItem.setEnabled(DocAccess.isEditable(managedDoc));
                importItem.setEnabled(DocAccess.isEditable(managedDoc));
                resetItem.setVisible(prefs != null);
                if (prefs != null) {
                    // The reset label names the selected preferences, and reset is enabled only
                    // when the current user may edit that preferences item.
                    resetItem.setText(Messages.format("_AusdruckXZuruecksetzen", new Object[]{prefs.getName()}));
                    resetItem.setEnabled(prefs.itemEditableForCurrentUser(document));
                }
                // On a limited licence the import entry is hidden, not merely disabled.
                importItem.setVisible(!Licenses.forData((DataOwner) managedDoc).isLimited());
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent pme) {
            }
        });

        prefsSelector.getPrefsList().addSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events from a drag selection are skipped, so the panel switch and
                // the render run only once the selection is final.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // The selector updates its own state first, so the calls that follow read the
                // newly selected preferences.
                prefsSelector.selectionChanged();
                updateLayoutEditor();
                updatePrintButtons(false);
                updateDefaultButton();
            }
        });

        newPrefsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                PrintPrefsDialogs.createPrefs(PrintDialog.this);
            }
        });

        editPrefsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                PrintPrefsDialogs.editPrefs(PrintDialog.this,prefsSelector.getSelectedPrefs());
            }
        });

        zoomOutButton.addActionListener(e -> previewPanel.zoomOut());
        zoomInButton.addActionListener(e -> previewPanel.zoomIn());
        zoomFitButton.addActionListener(e -> previewPanel.zoomToFit());
        // Programmatic refills set updatingBoards and are ignored here; a user choice of a real
        // board is passed on to the document as the selected board.
        boardCombo.addActionListener(e -> {
            if(updatingBoards) {
                return;
            }
            Object selection = boardCombo.getSelectedItem();
            if(selection instanceof NamedBoard) {
                NamedBoard board = (NamedBoard) selection;
                Boards.selectBoard(managedDoc, board);
            }
        });
    }

    /**
     * A board change only affects output that depends on the selected strips, so the preview is
     * rendered again, with a restart, only in those two cases.
     */
    @Override
    public void boardChanged(ChangeEvent e) {
        if (getSelectedPrefs() != null && (getSelectedPrefs().printingRange == PrintRange.SELECTION || getSelectedPrefs().filterOnlyIfInSelectedStrips)){
            updatePrintButtons(true);
        }
    }

    /**
     * Returns null when nothing is selected, and every caller in this class checks for that.
     */
    public PrintPrefs getSelectedPrefs() {
        return prefsSelector.getSelectedPrefs();
    }

    /**
     * Items deleted from the document are dropped from the print selection on every change. The
     * heavier refresh of fields, panel, preview and tree runs only while the panel is on screen.
     */
    @Override
    public void docChanged(DocChangeEvent docChangedEvent) {
        selectedItems.removeIf(item -> !document.contains(item));
        if (isShowing()) {
            updateTitle(true);
            // The tree refresh receives the change's selection wish so that, for example, a newly
            // created preferences entry becomes selected.
            prefsSelector.prefsTree.refresh(docChangedEvent.change.selectionWish, PrefsNode.class);
        }
    }

    public void setTitleLabel() {
        arrangementLabel.setText(Messages.get("Arrangement") + ":");
    }

    /**
     * The full refresh: fields, settings panel, preview and buttons. The restart flag is handed to
     * the preview render.
     */
    public void updateTitle(boolean restart) {
        prefsSelector.setupFields();
        updateLayoutEditor();
        updatePrintButtons(restart);
        updateDefaultButton();
    }

    /**
     * Enables each output button by what the selected preferences support. With nothing selected,
     * all four are disabled and the Excel button is hidden.
     */
    public void updateDefaultButton() {
        PrintPrefs prefs = getSelectedPrefs();

        printerButton.setEnabled(prefs != null && prefs.supportsPrintToPrinter());
        pdfButton.setEnabled(prefs != null && prefs.supportsPrintToPdf());
        docxButton.setEnabled(prefs != null && prefs.supportsHtmlExport());
        excelButton.setVisible(prefs != null && prefs.supportsExcelExport());
        // When Excel is hidden, the DOCX button becomes the last segment so that the button group
        // still ends with a rounded edge.
        if(excelButton.isVisible()) {
            docxButton.putClientProperty("JButton.segmentPosition", "middle");
        } else {
            docxButton.putClientProperty("JButton.segmentPosition", "last");
        }
        // A default button can only be set when the panel sits inside a JDialog. Preferences whose
        // preferred destination is EXPORT make the DOCX button the default, and all others make
        // the printer button the default.
        Window parent = SwingUtilities.getWindowAncestor(this);
        if (parent instanceof JDialog) {
            ((JDialog) parent).getRootPane().setDefaultButton(prefs != null && prefs.preferredDestination == PrintDestination.EXPORT ? docxButton : printerButton);
        }
        editPrefsButton.setEnabled(prefs != null);
        boolean editable = DocAccess.isEditable(managedDoc);
        // Read-only documents hide the new and edit buttons entirely.
        newPrefsButton.setVisible(editable);
        editPrefsButton.setVisible(editable);
        arrangementLabel.setVisible(documentWindow.hasBoardSelector());
        boardCombo.setVisible(documentWindow.hasBoardSelector());

        // The combo is emptied and refilled, which fires its action listener; the flag makes those
        // events no-ops, and finally clears it even if loading the boards throws.
        updatingBoards = true;
        try {
            if(documentWindow.hasBoardSelector()) {
                boardCombo.removeAllItems();
                Iterable<NamedBoard> boards = DocAccess.accessibleBoards(document.content.boards, managedDoc);
                // The cached middle board is selected only when it is known; otherwise the combo
                // keeps whatever selection the refill left.
                NamedBoard currentBoard = BoardStates.of(managedDoc).cachedMiddleBoard;
                boards.forEach(boardCombo::addItem);
                if(currentBoard != null) {
                    boardCombo.setSelectedItem(currentBoard);
                }
            }
        } finally {
            updatingBoards = false;
        }
    }

    /**
     * Shows the settings panel for the selected preferences, creating it on first use. Nothing is
     * shown when no preferences are selected, but the selector is still told about the null.
     */
    public void updateLayoutEditor() {
        PrintPrefs prefs = getSelectedPrefs();
        // The flag is raised while the panel is switched, so any board-combo event fired during
        // setPrefs or the card change is ignored.
        updatingBoards = true;
        try {
            prefsSelector.setPrefs(prefs);
            if(prefs != null) {
                PrintPrefPnl prefPanel = null;

                Class<? extends PrintPrefPnl> prefPanelClass = PREFS_PANEL_CLASSES.getOrDefault(prefs.getClass(), null);
                // Fails with an AssertionError when a preferences class has no entry in
                // PREFS_PANEL_CLASSES.
                Assert.assertNotNull("No PrintPrefPnl found for class: " + prefs.getClass(), prefPanelClass);

                // Reuses the existing panel of the exact same class. For example, switching from
                // HorizSchedulePrintPrefs to BigSchedulePrintPrefs keeps the same HorizSchedulePnl
                // and only rebinds it.
                for (PrintPrefPnl pp : prefPanels) {
                    if (pp.getClass() == prefPanelClass) {
                        prefPanel = pp;
                        break;
                    }
                }
                if (prefPanel == null) {
                    try {
                        // Panels are created by reflection and must have a public constructor that
                        // takes a PrintDialog. The card is registered under the class name, so the
                        // show call below can find it by that name.
                        prefPanel = prefPanelClass.getConstructor(PrintDialog.class).newInstance(this);
                        prefPanels.add(prefPanel);
                        prefsCardPanel.add(prefPanel, prefPanel.getClass().getName());
                    } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                        // When creation fails, the error is logged and the previous card stays on
                        // screen.
                        Logger.getLogger(PrintDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }

                if (prefPanel != null) {
                    prefPanel.setPrefs(prefs);
                    cardLayout.show(prefsCardPanel, prefPanel.getClass().getName());
                }
            }
        } finally {
            updatingBoards = false;
        }
    }

    /**
     * Starts a new preview render for the selected preferences. The status label is reset even
     * when nothing is selected, and in that case no render starts.
     */
    public void updatePrintButtons(boolean showPreview) {

        prefsSelector.getStatusLabel().reset();
        PrintPrefs prefs = getSelectedPrefs();
        if (prefs == null) {
            return;
        }

        // The preview shows a busy state at once; the render task clears it once the new file is
        // displayed.
        previewPanel.setBusy(true);

        final FuzDocument newDocument = document;

        // the preview is rendered from a copy of the document
        SwingUtilities.invokeLater(() -> {

            FuzDocument docCopy = (FuzDocument) DataCopier.copy(newDocument);
            // The copy gets a fresh id so it is not mistaken for the original document. The
            // preferences are then found in the copy by their id, which only works if the selected
            // preferences belong to the document.
            docCopy.setId(Data.createId());
            PrintPrefs copyPrefs = (PrintPrefs) docCopy.getElementById(prefs.getId());

            List<CategoryItem> selectedItems = getSelectedItems();
            // The current item selection and the selected strips are written into the copied
            // preferences, so selection-based ranges print what is selected right now.
            copyPrefs.injectSelectionPrintItems(docCopy,selectedItems);

            copyPrefs.injectSelectionStrips(Boards.getSelectionStrips(managedDoc));

            List<Window> windows = Lists.newArrayList(Frame.getWindows());
            Iterable<LayoutEditorDialog> layoutEditorDialogIterable = Iterables.filter(windows,LayoutEditorDialog.class);
            // Content parts marked in any open layout editor are passed to the copy by id, so the
            // preview can show them marked. Windows that are hidden, or have nothing marked, add
            // nothing.
            for (LayoutEditorDialog leDialog:layoutEditorDialogIterable){
                if (leDialog.isShowing()){
                    List<ContentPart> markedParts = new FilteredArrayList<>(leDialog.getEditor().getMarkedItems(), ContentPart.class);
                    if (!markedParts.isEmpty()) {
                        Set<String> markedContent = markedParts.stream().map(part -> part.content.getId()).collect(Collectors.toSet());
                        copyPrefs.injectMarkedContent(markedContent);
                    }
                }
            }

            Printer printer = PrintTools.getPrinterForPrefs(copyPrefs);
            // Each request takes the next counter value at this point, so a later request always
            // carries a higher number than any task already queued.
            PreviewRenderTask task = new PreviewRenderTask(docCopy,copyPrefs,printer,PrintDestination.PREVIEW,renderCounter.incrementAndGet(), showPreview);
            renderExecutor.execute(task);
        });

    }


    /**
     * One preview render. It works only on the copied document and preferences, writes a PDF to a
     * temporary file, and hands the file to the preview on the event thread.
     */
    class PreviewRenderTask implements Runnable {

        public FuzDocument document;
        public PrintPrefs prefs;
        public Printer printer;
        public PrintDestination destination;
        // the counter so we don't render much over our heads
        public long counter;
        public boolean showPreview;

        /**
         * All four inputs are required; a null one fails an assertion before the task is queued.
         */
        public PreviewRenderTask(FuzDocument document, PrintPrefs copyPrefs, Printer printer, PrintDestination previewDestination, long counter, boolean showPreview) {
            Assert.assertNotNull(document);
            Assert.assertNotNull(copyPrefs);
            Assert.assertNotNull(printer);
            Assert.assertNotNull(previewDestination);
            this.document = document;
            this.prefs = copyPrefs;
            this.printer = printer;
            this.counter = counter;
            this.destination = previewDestination;
            this.showPreview = showPreview;
        }

        @Override
        public void run() {

            try {
                // The caches are rebuilt on the copy before rendering, because the copy was
                // created without them being refreshed.
                document.refreshCaches();


                // This first check skips the costly print step when a newer request has come in
                // while the caches were rebuilt.
                if (counter < renderCounter.get()){
                    // Bail out. A previewtask has happened in the meantime
                    return;
                }

                // The file name carries the request number, and the file is removed when the JVM
                // exits.
                File file = File.createTempFile("render" + counter, ".pdf");
                file.deleteOnExit();
                FileOutputStream output = new FileOutputStream(file, false);

                try {
                    // The stream is closed in finally, so the file handle is released even when
                    // printing throws.
                    printer.print(output,document, prefs,destination);
                } finally {
                    output.close();
                }
                // This second check drops a result that finished after a newer request was made,
                // so an older preview never replaces a newer one.
                if (counter < renderCounter.get()){
                    // Bail out. A previewtask has happened in the meantime
                    return;
                }



                // The preview is a Swing component, so showing the file and clearing the busy
                // state must happen on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        previewPanel.showFile(file, showPreview);
                        previewPanel.setBusy(false);
                    }
                });

            } catch (DocumentException e) {
                e.printStackTrace();
                SwingUtilities.invokeLater(() -> previewPanel.showError());
            } catch (IOException e) {
                e.printStackTrace();
                SwingUtilities.invokeLater(() -> previewPanel.showError());
            } catch (Exception e) {
                e.printStackTrace();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        previewPanel.showError();
                    }
                });
            }
        }
    }


    public ManagedDoc<FuzDocument> getManagedDoc() {
        return managedDoc;
    }

    /**
     * True when at least one item is selected for printing.
     */
    public boolean hasSelectedItems() {
        return !selectedItems.isEmpty();
    }

    /**
     * Returns a copy, so callers can change the returned list without affecting this panel's
     * selection.
     */
    public List<CategoryItem> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    /**
     * Replaces the contents of the list without replacing the list itself; the caller's list is
     * copied in, not kept.
     */
    public void setSelectedItems(List<CategoryItem> selectedItems) {
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
    }

    /**
     * Clears both the print-item selection and the document's own selection.
     */
    public void clearSelectedItems() {
        selectedItems.clear();
        managedDoc.clearSelection();
    }
}
