/*
 * Builds the print and export screen: a sidebar table of print templates, a card area holding an
 * editor panel chosen by the selected template's class, and a PDF preview that is rendered in the
 * background. Selecting a sidebar row and a document change lead to the same sequence: swap in the
 * editor card, render the preview, then refresh the toolbar buttons. Rendering deep-copies the
 * document on the event thread and passes a RenderTask to a single-thread executor. That task
 * writes a temporary PDF and loads it into the preview back on the event thread. A shared version
 * counter lets each task drop itself once a newer render has been requested, and a list of
 * category items feeds selection-based printing.
 */
package com.telmelia.gui.print;

import com.telmelia.ResourceConfig;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.PrintDialogActions;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.transfer.TransferDialogs;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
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
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.fuzwindow.BoardChangeListener;
import com.telmelia.gui.print.callsheet.CallSheetPnl;
import com.telmelia.gui.print.layouteditor.LayoutEditorDlg;
import com.telmelia.gui.print.layouteditor.table.LayoutCell;
import com.telmelia.gui.print.printprefs.PrefsSelection;
import com.telmelia.gui.print.printprefs.PrintPrefsTable;
import com.telmelia.gui.print.filmobjectinfo.CrewListInfoPnl;
import com.telmelia.gui.print.filmobjectinfo.FilmObjectInfoPnl;
import com.telmelia.gui.print.prestoplist.PrestopListPnl;
import com.telmelia.gui.print.projectcalendar.ProjectCalendarPrintPnl;
import com.telmelia.gui.print.scenesoverview.ScenesOverviewPnl;
import com.telmelia.gui.print.schedulechanges.ScheduleChangesPnl;
import com.telmelia.gui.print.setlist.SetListPnl;
import com.telmelia.gui.print.shootingperiods.ShootingPeriodPnl;
import com.telmelia.gui.print.summedschedule.SummedSchedulePnl;
import com.telmelia.gui.print.vacantelements.VacantElementsPnl;
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.PrintDestination;
import com.telmelia.print.PrintUtils;
import com.telmelia.print.BasePrinter;
import com.telmelia.resources.ResourceIcons;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.DocumentException;
import com.selrenix.GUITools.UIs.Aqua.AquaUnifiedToolbarSeperator;
import com.selrenix.rest.DataView;
import com.selrenix.rest.ResourceFileFinder;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.icons.CommonIcons;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.buttons.ActionButton;
import com.selrenix.tools.gui.buttons.MenuButton;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.panels.ToolbarPanelUI;
import com.selrenix.tools.PlatformUtils;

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
import java.lang.reflect.Constructor;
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
 * Registers itself with the managed document for change events and with the window as a refresh
 * listener in bindListeners. Those callbacks, docChanged and stateChanged, lead back into refresh
 * or renderPreview.
 */
public class PrintPrefsPanel extends JPanel implements BoardChangeListener, DataView, DocChangeListener {

    public static final Color panelColor = ColorUtils.gray(108);
    /**
     * Looked up with the template's exact runtime class, so a subclass that has no entry of its
     * own finds nothing and fails the assertion in updatePrefsPanel. Several template types map to
     * one panel class, for example every horizontal schedule variant maps to HorizSchedulePnl.
     * Templates that share a panel class also share the one cached panel instance.
     */
    public static final Map<Class<? extends PrintPrefs>, Class<? extends PrintPrefPnl>> PREF_PANEL_CLASSES = new HashMap<>();

    static {
        PREF_PANEL_CLASSES.put(RectangularBreakdownPrintPrefs.class, BreakdownPnl.class);
        PREF_PANEL_CLASSES.put(IndividualBreakdownPrintPrefs.class, IndividualBreakdownPnl.class);
        PREF_PANEL_CLASSES.put(BreakdownPrintPrefs.class, BreakdownPnl.class);
        PREF_PANEL_CLASSES.put(CallSheetPrintPrefs.class, CallSheetPnl.class);
        PREF_PANEL_CLASSES.put(FrenchCallSheetPrintPrefs.class, CallSheetPnl.class);
        PREF_PANEL_CLASSES.put(HorizScheduleUnitsOneSidePrintPrefs.class, HorizSchedulePnl.class);
        PREF_PANEL_CLASSES.put(HorizScheduleUnitsSideBySidePrintPrefs.class, HorizSchedulePnl.class);
        PREF_PANEL_CLASSES.put(BigSchedulePrintPrefs.class, HorizSchedulePnl.class);
        PREF_PANEL_CLASSES.put(CalendarPrintPrefs.class, CalendarPrintPnl.class);
        PREF_PANEL_CLASSES.put(CrewListPrintPrefs.class, CrewListInfoPnl.class);
        PREF_PANEL_CLASSES.put(ExtrasTablePrintPrefs.class, ExtrasTablePnl.class);
        PREF_PANEL_CLASSES.put(FilmObjectInfoPrintPrefs.class, FilmObjectInfoPnl.class);
        PREF_PANEL_CLASSES.put(GridSchedulePrintPrefs.class, GridSchedulePnl.class);
        PREF_PANEL_CLASSES.put(FrenchSchedulePrintPrefs.class, FrenchSchedulePnl.class);
        PREF_PANEL_CLASSES.put(HorizSchedulePrintPrefs.class, HorizSchedulePnl.class);
        PREF_PANEL_CLASSES.put(HorizScheduleOneLinePrintPref.class, HorizSchedulePnl.class);
        PREF_PANEL_CLASSES.put(HorizSchedule2PrintPrefs.class, HorizSchedulePnl.class);
        PREF_PANEL_CLASSES.put(LegendPrintPrefs.class, LegendPnl.class);
        PREF_PANEL_CLASSES.put(WardrobeBreakdownPrintPrefs.class, IndividualBreakdownPnl.class);
        PREF_PANEL_CLASSES.put(MakeupBreakdownPrintPrefs.class, IndividualBreakdownPnl.class);
        PREF_PANEL_CLASSES.put(PrestopListPrintPrefs.class, PrestopListPnl.class);
        PREF_PANEL_CLASSES.put(ProjectCalendarPrintPrefs.class, ProjectCalendarPrintPnl.class);
        PREF_PANEL_CLASSES.put(ScheduleChangesPrintPrefs.class, ScheduleChangesPnl.class);
        PREF_PANEL_CLASSES.put(SetListPrintPrefs.class, SetListPnl.class);
        PREF_PANEL_CLASSES.put(ShootingPeriodsPrintPrefs.class, ShootingPeriodPnl.class);
        PREF_PANEL_CLASSES.put(ScenesPerElementPrintPrefs.class, ScenesPerElementPnl.class);
        PREF_PANEL_CLASSES.put(VacantElementsPrintPrefs.class, VacantElementsPnl.class);
        PREF_PANEL_CLASSES.put(ScenesOverviewPrintPrefs.class, ScenesOverviewPnl.class);
        PREF_PANEL_CLASSES.put(SummedSchedulePrintPrefs.class, SummedSchedulePnl.class);
        PREF_PANEL_CLASSES.put(SummedPropsSchedulePrintPrefs.class, SummedSchedulePnl.class);

        // Runs once, when the class is loaded, and registers three bundled TrueType fonts with the
        // JVM so AWT can resolve them by name.
        try {
            GraphicsEnvironment graphicsEnviro = GraphicsEnvironment.getLocalGraphicsEnvironment();

            // Each font file is resolved relative to the ResourceIcons class.
            File serifFontFile = ResourceFileFinder.getFile(ResourceIcons.class, "NotoSerif-Regular.ttf");
            File sansSerifFontFile = ResourceFileFinder.getFile(ResourceIcons.class, "ArialUnicode.ttf");
            File monoFontFile = ResourceFileFinder.getFile(ResourceIcons.class, "DejaVuSansMono.ttf");

            graphicsEnviro.registerFont(Font.createFont(Font.TRUETYPE_FONT, serifFontFile));
            graphicsEnviro.registerFont(Font.createFont(Font.TRUETYPE_FONT, sansSerifFontFile));
            graphicsEnviro.registerFont(Font.createFont(Font.TRUETYPE_FONT, monoFontFile));
        } catch (IOException | FontFormatException ex) {
            Logger.getLogger(PrintPrefsPanel.class.getName()).log(Level.SEVERE, "could not register font files at jvm", ex);
        }
    }

    private FuzWindow fuzWindow;
    private ManagedDoc<FuzDocument> managedDoc;
    /**
     * Read once from managedDoc in the constructor and used directly by the later methods, not
     * fetched again.
     */
    private FuzDocument doc;

    private GridBagLayout layout;

    private JPanel topToolbar = new JPanel(new GridBagLayout());
    private JPanel bottomToolbar = new JPanel(new GridBagLayout());

    private JButton zoomOutButton = new JButton();
    private JButton zoomInButton = new JButton();
    private JButton zoomResetButton = new JButton();
    private JLabel arrangementLabel = new JLabel();
    /**
     * Filled only in simple view. User picks move the window's middle board, while fills done by
     * code are ignored through updatingCombo.
     */
    private JComboBox boardComboBox;
    private GridBagLayout toolbarLayout;
    private JScrollPane scrollPane;

    /**
     * Cards are added under the fully qualified class name of their panel, and that same key is
     * passed to show.
     */
    private CardLayout cardLayout;
    private JPanel panelContainer;
    private PdfPreviewPanel preview;

    //buttons
    private JButton printButton = new ActionButton(new PrintDialogActions.PrintToDestinationAction(this, PrintDestination.PRINTER));
    /**
     * Each export button wraps an action bound to this panel and to one fixed destination.
     * updateButtons enables or disables them for the selected template, except the Excel button,
     * which it shows or hides.
     */
    private JButton pdfButton = new ActionButton(new PrintDialogActions.PrintToDestinationAction(this, PrintDestination.PDF_FILE));
    private JButton docxButton = new ActionButton(new PrintDialogActions.PrintToDestinationAction(this, PrintDestination.DOCX_FILE));
    private JButton excelButton = new ActionButton(new PrintDialogActions.PrintToDestinationAction(this, PrintDestination.EXCEL_FILE));

    /**
     * Starts the add-template flow. It is shown only with edit rights, like actionButton.
     */
    private JButton settingsButton = new ActionButton();
    /**
     * Deletes the selected template. It is disabled while nothing is selected, so the delete call
     * always receives a template.
     */
    private JButton actionButton = new ActionButton();
    private MenuButton menuButton = new MenuButton();
    public PrintPrefsTable sidebar;

    /**
     * Editor panels are created lazily and then reused. There is at most one per panel class,
     * since the lookup compares classes exactly, and each one is also a card in panelContainer.
     */
    private Set<PrintPrefPnl> prefPanels = new HashSet<>();

    /**
     * A single worker thread runs renders one at a time, in the order they were submitted.
     */
    private Executor renderExecutor = Executors.newSingleThreadExecutor();
    /**
     * Incremented once for each render request. A task whose number is below the current value
     * knows a newer request exists and stops.
     */
    private final AtomicLong renderVersion = new AtomicLong(0);
    public LayoutEditorDlg layoutEditor;

    private JMenuItem newPrefsMenuItem;
    private JMenuItem importMenuItem;
    private JMenuItem resetMenuItem;

    /**
     * Items that selection-based printing hands to the template copy. docChanged drops any item
     * the document no longer contains.
     */
    private List<CategoryItem> selectionPrintItems = new ArrayList<>();
    /**
     * True while code repopulates or reselects the board combo, or sets up an editor panel. The
     * combo's action listener then returns early instead of moving the middle board.
     */
    private boolean updatingCombo = false;

    /**
     * Expects fuzWindow.managedDoc to be set already. initLayout must run before bindListeners
     * because the listeners attach to components that initLayout creates. Its closing refresh
     * therefore runs before the sidebar selection listener exists.
     */
    public PrintPrefsPanel(FuzWindow fuzWindow) {
        this.managedDoc = fuzWindow.managedDoc;
        this.doc = managedDoc.getDocument();
        this.fuzWindow = fuzWindow;

        initLayout();
        bindListeners();
    }

    /**
     * Creates every child component, arranges them in a GridBagLayout and ends with a first
     * refresh. The sidebar is created before that refresh because refresh reloads it and reads its
     * selection.
     */
    private void initLayout() {
        layoutEditor = new LayoutEditorDlg(this);
        layout = new GridBagLayout();
        setLayout(layout);

        cardLayout = new PrefsCardLayout();
        panelContainer = new JPanel(cardLayout);

        // PRINT BUTTONS
        printButton.setFocusable(false);
        docxButton.setFocusable(false);
        excelButton.setFocusable(false);
        pdfButton.setFocusable(false);
        // The buttonType and segmentPosition client properties are read by the macOS Aqua look and
        // feel to draw joined segmented buttons.
        printButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        docxButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        excelButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        pdfButton.putClientProperty("JButton.buttonType", "segmentedTextured");

        // Print is first, PDF is in the middle and DOCX is last. updateButtons turns DOCX into a
        // middle segment whenever the Excel button is visible, so the group then ends at Excel.
        printButton.putClientProperty("JButton.segmentPosition", "first");
        pdfButton.putClientProperty("JButton.segmentPosition", "middle");
        docxButton.putClientProperty("JButton.segmentPosition", "last");
        excelButton.putClientProperty("JButton.segmentPosition", "last");
        printButton.setForeground(UIManager.getColor("List.selectionBackground"));

        sidebar = new PrintPrefsTable(this);

        //settings button left first segmented
        settingsButton.setIcon(CommonIcons.addIcon);
        settingsButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        settingsButton.putClientProperty("JButton.segmentPosition", "first");

        actionButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        actionButton.putClientProperty("JButton.segmentPosition", "middle");
        settingsButton.setFocusable(false);
        actionButton.setFocusable(false);
        actionButton.setIcon(ResourceIcons.delete);

        menuButton.setIcon(ResourceIcons.menuIcon);

        menuButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        menuButton.putClientProperty("JButton.segmentPosition", "last");
        menuButton.setFocusable(false);

        zoomOutButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        zoomOutButton.setFocusable(false);
        zoomOutButton.setIcon(ResourceIcons.zoomOut);
        zoomOutButton.putClientProperty("JButton.segmentPosition", "first");

        zoomInButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        zoomInButton.setIcon(ResourceIcons.zoomIn);
        zoomInButton.setFocusable(false);
        zoomInButton.putClientProperty("JButton.segmentPosition", "last");

        zoomResetButton.setIcon(ResourceIcons.zoomFitPage);
        zoomResetButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        zoomResetButton.putClientProperty("JButton.segmentPosition", "only");
        zoomResetButton.setFocusable(false);

        boardComboBox = new JComboBox();
        // The prototype value fixes the combo's width from the length of this string instead of
        // from the board names it later holds.
        boardComboBox.setPrototypeDisplayValue("asldfkj asdlfjowi safdlkj owei");

        newPrefsMenuItem = new JMenuItem(new PrintDialogActions.DuplicateTemplateAction(this));
        // An anonymous LabelAction whose label is a translated key plus an ellipsis. It opens the
        // import dialog for print templates, starting from an empty item list.
        importMenuItem = new JMenuItem(new LabelAction() {
            protected String getLabel() {
                return Translator.translate("AusAnderemProjektImportieren") + "...";
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                TransferDialogs.showImport(fuzWindow, managedDoc, TransferType.PRINTPREFS, Lists.newArrayList());
            }
        });
        resetMenuItem = new JMenuItem(new PrintDialogActions.ResetTemplateAction(this));

        // Menu order is duplicate, reset, import. Visibility and enabled state are set each time
        // the popup opens.
        menuButton.getPopupMenu().add(newPrefsMenuItem);
        menuButton.getPopupMenu().add(resetMenuItem);
        menuButton.getPopupMenu().add(importMenuItem);


        topToolbar.setUI(new ToolbarPanelUI());
        bottomToolbar.setUI(new ToolbarPanelUI());
        preview = new PdfPreviewPanel();

        preview.getPageLabel().putClientProperty("JComponent.sizeVariant", "small");
        preview.getPageLabel().setForeground(ColorPalette.of(800).toColor());

        // The top toolbar holds add, delete and menu side by side in columns 0 to 2 of a single
        // row.
        GridBagHelper.addComponent(topToolbar, settingsButton, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(topToolbar, actionButton, 1, 0, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(topToolbar, menuButton, 2, 0, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

        // Bottom toolbar, left to right: the zoom controls, the preview's page label, the
        // arrangement label with the board combo, then the four export buttons.
        GridBagHelper.addComponent(bottomToolbar, zoomOutButton, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(bottomToolbar, zoomInButton, 1, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(bottomToolbar, zoomResetButton, 2, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(bottomToolbar, preview.getPageLabel(), 3, 0, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(bottomToolbar, arrangementLabel, 4, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(bottomToolbar, boardComboBox, 5, 0, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);


        //buttons
        GridBagHelper.addComponent(bottomToolbar, printButton, 6, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
        GridBagHelper.addComponent(bottomToolbar, pdfButton, 7, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
        GridBagHelper.addComponent(bottomToolbar, docxButton, 8, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
        GridBagHelper.addComponent(bottomToolbar, excelButton, 9, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
        GridBagHelper.addComponent(bottomToolbar, excelButton, 9, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);

        // toolbar, top row
        GridBagHelper.addComponent(this, layout, topToolbar, 0, 0, 2, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 5, 3, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, bottomToolbar, 2, 0, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 3, 5), GridBagConstraints.NORTHEAST);
        GridBagHelper.addComponent(this, layout, new AquaUnifiedToolbarSeperator(AquaUnifiedToolbarSeperator.orientation.horizontal), 0, 1, 4, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTH);

        // middle, contains sidebar, content container and preview

        GridBagHelper.addComponent(this, layout, sidebar, 0, 3, 1, 1, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // The sidebar's vertical scrollbar is placed as its own grid cell in column 1, next to the
        // sidebar.
        GridBagHelper.addComponent(this, layout, sidebar.getVerticalScrollBar(), 1, 3, 1, 1, 0, 1, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, preview, 2, 3, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        panelContainer.setBorder(BorderFactory.createMatteBorder(20, 20, 20, 20, ColorUtils.gray(199)));
        // Only the height comes from the scroll pane; the width copies panelContainer's minimum,
        // preferred and maximum widths. With horizontal scrolling turned off, the pane is as wide
        // as the current editor card and scrolls only vertically. For example, a card with
        // preferred width 420 gives the pane a preferred width of 420.
        scrollPane = new JScrollPane(panelContainer, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
            @Override
            public Dimension getMinimumSize() {
                return new Dimension(panelContainer.getMinimumSize().width, super.getMinimumSize().height);
            }

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(panelContainer.getPreferredSize().width, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(panelContainer.getMaximumSize().width, super.getMaximumSize().height);
            }

        };
        scrollPane.setBorder(null);
        GridBagHelper.addComponent(this, layout, scrollPane, 3, 3, 1, 1, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        panelContainer.setOpaque(true);
        panelContainer.setBackground(ResourceConfig.colorPalette.getColor("InspectorBackground"));
        // A matte border in the container's own background colour works as padding of 20 at the
        // top, 10 on the left, 20 at the bottom and 20 on the right. It replaces the border set
        // earlier.
        panelContainer.setBorder(BorderFactory.createMatteBorder(20, 10, 20, 20, panelContainer.getBackground()));

        // On Mac the toolbars are transparent over an opaque white panel. Elsewhere the panel
        // itself is not opaque.
        if (PlatformUtils.isMac()) {
            topToolbar.setOpaque(false);
            bottomToolbar.setOpaque(false);
            setOpaque(true);
            setBackground(Color.white);
        } else {
            setOpaque(false);
        }

        setSize(900, 600);
        applyLabels();
        // The first render does not keep zoom or scroll position, because no earlier view exists.
        refresh(false);
    }

    private void bindListeners() {
        managedDoc.addDocChangeListener(this);
        fuzWindow.addRefreshListener(this);


        // Recomputed just before each showing so that rights, edition and selection are current.
        // With no selection, duplicate and reset are hidden, and reset's text and enabled state
        // are left as they were.
        menuButton.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                PrintPrefs selPrefs = getSelectedPrefs();
                newPrefsMenuItem.setVisible(selPrefs != null);
                newPrefsMenuItem.setEnabled(RightsCtrl.canEditDocument(managedDoc));
                importMenuItem.setEnabled(RightsCtrl.canEditDocument(managedDoc));
                resetMenuItem.setVisible(selPrefs != null);
                if (selPrefs != null) {
                    // The reset label is formatted with the selected template's name.
                    resetMenuItem.setText(Translator.format("_AusdruckXZuruecksetzen", new Object[]{selPrefs.getName2()}));
                    // Reset writes the template, so it is enabled only where the user may edit it.
                    resetMenuItem.setEnabled(selPrefs.canEditDoc(doc));
                }
                // Import is hidden in the standard edition.
                importMenuItem.setVisible(!LicenseState.getEditionOf(managedDoc).isStandard());
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        // Adjusting events are skipped, so a click or drag produces one render rather than one per
        // intermediate step. The sidebar handles its own selection change first, and then the same
        // card, preview and buttons sequence as refresh runs, without reloading the sidebar.
        sidebar.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) return;

                sidebar.onSelectionChanged();
                updatePrefsPanel();
                renderPreview(false);
                updateButtons();
            }
        });

        settingsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PrintPrefsActions.addNewPrintPrefs(PrintPrefsPanel.this);
            }
        });

        actionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The sidebar's selection is never null here, because updateButtons disables this
                // button when nothing is selected.
                PrintPrefsActions.deletePrintPrefs(PrintPrefsPanel.this, sidebar.getSelectedPrefs());
            }
        });

        // Zoom is handled entirely by the preview. The reset button fits the page to the width.
        zoomOutButton.addActionListener(ev -> preview.zoomOut());
        zoomInButton.addActionListener(ev -> preview.zoomIn());
        zoomResetButton.addActionListener(ev -> preview.fitToWidth());

        // When code is filling the combo, updatingCombo makes this return. Otherwise only an
        // ExportableBoard selection is forwarded, to become the window's middle board.
        boardComboBox.addActionListener(ev -> {
            if (updatingCombo) return;
            Object selectedItem = boardComboBox.getSelectedItem();
            if (selectedItem instanceof ExportableBoard) {
                ExportableBoard selNB = (ExportableBoard) selectedItem;
                FuzWindowController.setMiddleBoard(managedDoc, selNB);
            }
        });


    }

    /**
     * Re-renders only when the selected template depends on the current strip selection: either
     * its range is SELECTION or it filters to selected strips. Zoom and scroll are kept.
     */
    @Override
    public void stateChanged(ChangeEvent ev) {
        if (getSelectedPrefs() != null && (getSelectedPrefs().printingRange == PrintRange.SELECTION || getSelectedPrefs().filterOnlyIfInSelectedStrips))
            renderPreview(true);
    }

    /**
     * Null when no sidebar row is selected. The other methods check for that before using the
     * result.
     */
    public PrintPrefs getSelectedPrefs() {
        return sidebar.getSelectedPrefs();
    }

    /**
     * Stale selection items are pruned on every change, even while the panel is hidden. The
     * rebuild and render happen only while it is showing. The selection wish is applied after
     * refresh so that it targets the reloaded sidebar rows.
     */
    @Override
    public void docChanged(DocChangeEvent event) {
        final boolean keepZoomAndScrollPosition = true;
        selectionPrintItems.removeIf(item -> !doc.contains(item));
        if (isShowing()) {

            refresh(keepZoomAndScrollPosition);

            sidebar.dataRowMapper.applySelectionWish(event.change.selectionWish, PrefsSelection.class);
        }
    }

    public void applyLabels() {
        // Rebuilds the translated arrangement label.
        arrangementLabel.setText(Translator.translate("Arrangement") + ":");
    }

    /**
     * The sidebar is reloaded first so that the selection read by the later steps reflects the
     * current document. Then the card, preview and buttons are updated, as in the selection
     * listener.
     */
    public void refresh(boolean keepZoomAndScrollPosition) {
        sidebar.reload();
        updatePrefsPanel();
        renderPreview(keepZoomAndScrollPosition);
        updateButtons();
    }

    /**
     * Derives every toolbar state from the selected template, edit rights and the window's view
     * mode, so it can be called again after any of these changes.
     */
    public void updateButtons() {
        PrintPrefs prefs = getSelectedPrefs();
        printButton.setEnabled(prefs != null && prefs.supportsPrintToPrinter());
        pdfButton.setEnabled(prefs != null && prefs.supportsPrintToPdf());
        // The DOCX button stands for HTML export support.
        docxButton.setEnabled(prefs != null && prefs.supportsHtmlExport());
        // Excel is hidden rather than disabled, and DOCX's segment position follows it.
        excelButton.setVisible(prefs != null && prefs.supportsExcelExport());
        if (excelButton.isVisible()) {
            docxButton.putClientProperty("JButton.segmentPosition", "middle");
        } else {
            docxButton.putClientProperty("JButton.segmentPosition", "last");
        }

        Window ancestor = SwingUtilities.getWindowAncestor(this);
        if (ancestor instanceof JDialog) {
            ((JDialog) ancestor).getRootPane().setDefaultButton(prefs != null && prefs.preferredDestination == PrintDestination.EXPORT ? docxButton : printButton);
        }

        actionButton.setEnabled(prefs != null);

        boolean generalEditRight = RightsCtrl.canEditDocument(managedDoc);

        settingsButton.setVisible(generalEditRight);
        actionButton.setVisible(generalEditRight);

        // The arrangement label and board combo appear only in simple view.
        arrangementLabel.setVisible(fuzWindow.isSimpleView());
        boardComboBox.setVisible(fuzWindow.isSimpleView());
        // The combo is emptied and refilled on every call. updatingCombo stays set through the
        // finally block, so none of this reaches setMiddleBoard, even if filling throws.
        try {
            updatingCombo = true;
            if (fuzWindow.isSimpleView()) {
                boardComboBox.removeAllItems();
                // Takes the document's boards as filtered by RightsCtrl for this managed document.
                Iterable<ExportableBoard> readableBoards = RightsCtrl.filterWritableItemsOf(doc.content.boards, managedDoc);
                ExportableBoard selectedBoard = MainTablePrefs.getFuzWindowPrefs(managedDoc).cachedMiddleBoard;

                readableBoards.forEach(boardComboBox::addItem);

                // A null cached board leaves the default model's selection on the first board
                // added.
                if (selectedBoard != null) {
                    boardComboBox.setSelectedItem(selectedBoard);
                }
            }
        } finally {
            updatingCombo = false;
        }

    }

    /**
     * Shows the editor card for the selected template, creating its panel the first time that
     * panel class is needed. With no selection, only the sidebar is told and the previous card
     * stays visible. For example, WardrobeBreakdownPrintPrefs and MakeupBreakdownPrintPrefs both
     * resolve to IndividualBreakdownPnl, so switching between them reuses one instance and only
     * calls setPrintPrefs.
     */
    public void updatePrefsPanel() {
        PrintPrefs prefs = getSelectedPrefs();
        try {
            // Guards the board combo while the sidebar and panel set-up run.
            updatingCombo = true;
            sidebar.showPrefs(prefs);

            if (prefs != null) {
                PrintPrefPnl matchingPanel = null;
                Class<? extends PrintPrefPnl> neededClass = PREF_PANEL_CLASSES.getOrDefault(prefs.getClass(), null);
                // JUnit's assertNotNull throws an AssertionError when no panel class is mapped to
                // this template class.
                Assert.assertNotNull("No PrintPrefPnl found for class: " + prefs.getClass(), neededClass);

                // A linear search with exact class equality, so a panel subclass does not count as
                // a match.
                for (PrintPrefPnl currPanel : prefPanels) {
                    if (currPanel.getClass() == neededClass) {
                        matchingPanel = currPanel;
                        break;
                    }
                }

                //panel is missing. Create new one!
                if (matchingPanel == null) {

                    try {
                        // Every panel class must have a public constructor that takes this panel.
                        // If reflection fails, the error is logged, matchingPanel stays null and
                        // the card is not switched.
                        Constructor constructor = neededClass.getConstructor(PrintPrefsPanel.class);
                        matchingPanel = (PrintPrefPnl) constructor.newInstance(PrintPrefsPanel.this);

                        prefPanels.add(matchingPanel);

                        // The card key is the panel's class name, which is also the key passed to
                        // show below.
                        panelContainer.add(matchingPanel, matchingPanel.getClass().getName());
                    } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                        Logger.getLogger(PrintPrefsPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                if (matchingPanel != null) {
                    matchingPanel.setPrintPrefs(prefs);
                    cardLayout.show(panelContainer, matchingPanel.getClass().getName());
                }
            }
        } finally {
            updatingCombo = false;
        }

    }

    /**
     * Does nothing when no template is selected, leaving the busy state unchanged. Otherwise it
     * marks the preview busy and defers the document copy to a later event-thread turn. The
     * version number is taken inside that deferred step, so later requests get higher numbers in
     * the order the steps run.
     */
    public void renderPreview(boolean keepZoomAndScrollPosition) {
        // Ends any cell edit still open in the sidebar before the template is read.
        sidebar.stopEditing();
        PrintPrefs prefs = getSelectedPrefs();
        if (prefs == null) return;
        preview.setBusy(true);

        FuzDocument finaldoc = doc;
        SwingUtilities.invokeLater(() -> {

            // render from a copy so the shown document stays untouched
            FuzDocument copyDoc = (FuzDocument) Cloner.deepCopy(finaldoc);
            // The copy is prepared with a fresh context before it is searched or rendered.
            copyDoc.prepare(Data.newContext());

            // Finds the template inside the copy by id, so selection and marking changes affect
            // only the copy.
            PrintPrefs prefs_copy = (PrintPrefs) copyDoc.findById(prefs.getId());
            prefs_copy.setSelectionItems(copyDoc, getSelectionPrintItems());
            // Records the strips selected in the currently focused main table.
            prefs_copy.captureSelectedStrips(FuzWindowController.getFocusedMainTable(managedDoc));
            // Checks every open application window for layout editor dialogs that are showing. If
            // a dialog has cells selected, their content ids are marked on the copy. When several
            // such dialogs qualify, the last one processed sets the ids.
            for (LayoutEditorDlg dlg : Iterables.filter(Lists.newArrayList(Frame.getWindows()), LayoutEditorDlg.class)) {
                if (dlg.isShowing()) {
                    List<LayoutCell> selBubbles = new FilteredArrayList(dlg.getTable().getSelection(), LayoutCell.class);

                    if (!selBubbles.isEmpty()) {
                        Set<String> selectedIDs = selBubbles.stream().map(bub -> bub.content.getId()).collect(Collectors.toSet());
                        prefs_copy.setMarkedContentIds(selectedIDs);
                    }
                }
            }

            // The printer is chosen from the copied template.
            BasePrinter printer = PrintUtils.getPrinter(prefs_copy);
            RenderTask runnable = new RenderTask(copyDoc, prefs_copy, printer, PrintDestination.PREVIEW, renderVersion.incrementAndGet(), keepZoomAndScrollPosition);

            renderExecutor.execute(runnable);
        });

    }

    /**
     * One render job for the worker thread. It owns its copied document and template, so it shares
     * only renderVersion and preview with the event thread.
     */
    class RenderTask implements Runnable {

        public FuzDocument doc;
        public PrintPrefs printPrefs;
        public BasePrinter printer;
        public PrintDestination destination;
        public long version;
        public boolean keepZoomAndScrollPosition;

        /**
         * Every argument except the version must be non-null.
         */
        public RenderTask(FuzDocument doc, PrintPrefs printPrefs, BasePrinter printer, PrintDestination dest, long version, boolean keepZoomAndScrollPosition) {
            Assert.assertNotNull(doc);
            Assert.assertNotNull(printPrefs);
            Assert.assertNotNull(printer);
            Assert.assertNotNull(dest);
            this.doc = doc;
            this.printPrefs = printPrefs;
            this.printer = printer;
            this.version = version;
            this.destination = dest;
            this.keepZoomAndScrollPosition = keepZoomAndScrollPosition;
        }

        @Override
        public void run() {
            try {
                // Runs on the copy before anything else. The version check that follows skips the
                // print for a request that is already outdated.
                doc.applyPrefsAfterLoad();
                // a newer render request makes this one obsolete
                if (version < renderVersion.get()) return;
                // The temporary file name includes the version and the file is deleted when the
                // JVM exits. The stream opens with append set to false.
                File tempFile = File.createTempFile("render" + version, ".pdf");
                tempFile.deleteOnExit();
                try (FileOutputStream fos = new FileOutputStream(tempFile, false)) {
                    printer.print(fos, doc, printPrefs, destination);
                }

                // Checked again after printing so that stale output never reaches the preview. A
                // dropped task leaves the busy state for the newer task to clear.
                if (version < renderVersion.get()) return;

                // The preview is changed only on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        preview.openFile(tempFile, keepZoomAndScrollPosition);
                        preview.setBusy(false);
                    }
                });
            } catch (DocumentException ex) {
                Logger.getLogger(PrintPrefsPanel.class.getName()).log(Level.SEVERE, null, ex);
                SwingUtilities.invokeLater(() -> preview.showMessage());
            } catch (IOException ex) {
                Logger.getLogger(PrintPrefsPanel.class.getName()).log(Level.SEVERE, null, ex);
                SwingUtilities.invokeLater(() -> preview.showMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        preview.showMessage();
                    }
                });
            }

        }

    }

    public ManagedDoc<FuzDocument> getManagedDoc() {
        return managedDoc;
    }


    /**
     * True when at least one selection item is held.
     */
    public boolean hasSelectionPrintItems() {
        return !selectionPrintItems.isEmpty();
    }

    public List<CategoryItem> getSelectionPrintItems() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<>(selectionPrintItems);
    }

    /**
     * Copies the given items into the existing list. Later changes to the caller's list have no
     * effect here.
     */
    public void setSelectionPrintItems(List<CategoryItem> selectionPrintItems) {
        this.selectionPrintItems.clear();
        this.selectionPrintItems.addAll(selectionPrintItems);
    }

    public void clearSelectionPrintItems() {
        this.selectionPrintItems.clear();
        // Fires a document change after clearing, which reaches docChanged and re-renders while
        // the panel is showing.
        managedDoc.fireChanged();
    }
}
