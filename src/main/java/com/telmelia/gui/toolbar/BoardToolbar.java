/*
 * Builds the board window's top toolbar and keeps its buttons in step with the document and the
 * focused table. The constructor registers for document changes, lays the button groups out in one
 * GridBagLayout row and runs updateState once. After that, updateState reruns on document and
 * board changes while the toolbar is showing, and again each time it is shown. The right-hand
 * buttons and the search field share the row end by toggling visibility: the search toggle swaps
 * the buttons for the field, and the field's action and focus-lost listeners swap them back once
 * the field is idle. A thin gray line is painted along the bottom edge.
 */
package com.telmelia.gui.toolbar;

import com.telmelia.controller.BoardMenuActions;
import com.telmelia.controller.CalendarActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.PrintDialogActions;
import com.telmelia.controller.RightsMenuItems;
import com.telmelia.controller.SettingsActions;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.filmobjects.managedlg.CategoryButtonPanel;
import com.telmelia.gui.fuzwindow.BoardChangeListener;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.onlineGui.OnlineStatusButton;
import com.telmelia.gui.onlineGui.OnlineUsersButton;
import com.telmelia.gui.search.SearchField;
import com.telmelia.licensing.LicenseState;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.toolbar.ToolbarButton;
import com.selrenix.rest.gui.toolbar.ToolbarPanel;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;

public class BoardToolbar extends ToolbarPanel implements BoardChangeListener, DataView, DocChangeListener {
    public static final Color SHADOW_COLOR = ColorUtils.grayWithAlpha(0, 40);
    /**
     * Height in pixels of the bottom line that paintComponent fills.
     */
    public static final float LINE_STROKE = 1f;
    public static final int PREFERRED_HEIGHT = 70;
    public ToolbarButton onlineStatusButton, onlineUsersButton, newPictureButton, newDayButton, newCommentButton, newUnitButton;
    public JPopupMenu popupMenu;
    public CategoryButtonPanel categoryButtonPanel;
    public SearchField searchField;
    public ToolbarButton printButton, contactsButton, calendarButton, projectSettingsButton;
    public ToolbarButton categoryButton;
    public ToolbarButton searchToggleButton;
    private FuzWindow fuzWindow;
    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument document;
    private boolean updating = false;
    private final int searchWidth = 281;

    public BoardToolbar(ManagedDoc<FuzDocument> argDocCont, FuzWindow owner) {
        super();
        managedDoc = argDocCont;
        document = managedDoc.getDocument();
        fuzWindow = owner;

        // The listener is added before any component exists. This is harmless because docChanged
        // only acts while isShowing is true, and a toolbar still being constructed is never
        // showing.
        managedDoc.addDocChangeListener(this);
        buildComponents();
        addListeners();
        // The first sync sets the enabled state before the toolbar is first displayed;
        // componentShown repeats it when the toolbar appears.
        updateState();
    }

    private final void buildComponents() {

        GridBagLayout gbl = new GridBagLayout();

        setLayout(gbl);

        // The strings "first", "middle" and "last" join these three buttons into one segment. The
        // unit button uses the boolean constructor and is placed separately with its own gap.
        newPictureButton = new ToolbarButton(new BoardMenuActions.NewPictureAction(managedDoc), "first");
        newDayButton = new ToolbarButton(new BoardMenuActions.NewDayAction(managedDoc), "middle");
        newCommentButton = new ToolbarButton(new BoardMenuActions.NewCommentLineAction(managedDoc), "last");
        newUnitButton = new ToolbarButton(new BoardMenuActions.NewUnitBoardAction(managedDoc), true);

        categoryButton = new ToolbarButton(new MenuActions.CategoryAction(fuzWindow), "first");
        categoryButtonPanel = new CategoryButtonPanel(managedDoc);
        categoryButtonPanel.setOpaque(false);

        // Preferred and minimum size both report searchWidth, so GridBagLayout keeps the field 281
        // pixels wide even when the row is short of space.
        searchField = new SearchField(fuzWindow, 2) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(searchWidth, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };

        // the search field collapses back to the buttons once it is left idle
        searchField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // The field stays open while it still has focus or a search is active. The button
                // fields used here are assigned further down in buildComponents, before any event
                // can reach this listener.
                if (!searchField.hasFocus() && !searchField.isSearchActive()) {
                    searchField.setVisible(false);
                    calendarButton.setVisible(true);
                    contactsButton.setVisible(true);
                    printButton.setVisible(true);
                    projectSettingsButton.setVisible(true);
                    searchToggleButton.setVisible(true);
                }
            }
        });
        searchField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent fe) {
                // Same collapse test as the action listener, run when focus leaves the field, so
                // clicking elsewhere with no active search restores the four buttons and the
                // toggle.
                if (!searchField.hasFocus() && !searchField.isSearchActive()) {
                    searchField.setVisible(false);
                    calendarButton.setVisible(true);
                    contactsButton.setVisible(true);
                    printButton.setVisible(true);
                    projectSettingsButton.setVisible(true);
                    searchToggleButton.setVisible(true);
                }
            }
        });

        printButton = new ToolbarButton(new PrintDialogActions.PrintAndExportAction(fuzWindow), "first");
        contactsButton = new ToolbarButton(new MenuActions.ContactsAction(fuzWindow), "middle");
        calendarButton = new ToolbarButton(new CalendarActions.ShowCalendarAction(fuzWindow), "middle");
        projectSettingsButton = new ToolbarButton(new SettingsActions.ProjectSettingsAction(fuzWindow), "middle");

        // One OnlineStatusButton backs the status button in both branches. Its status text is
        // copied to the toolbar label now and again on every online-controller event.
        final OnlineStatusButton onlinebutt = new OnlineStatusButton(fuzWindow.onlineController, fuzWindow);
        // For an online document the status and users buttons form a two-part segment. Otherwise
        // each is marked "only", and neither is added to the layout further down.
        if (managedDoc instanceof ManagedOnlineDoc) {
            onlineStatusButton = new ToolbarButton(onlinebutt, "first");
            onlineStatusButton.setButtonWidth(80);
            onlineUsersButton = new ToolbarButton(new OnlineUsersButton(fuzWindow.onlineController, fuzWindow, new RightsMenuItems.ManageUsersAction(fuzWindow)), "last");
        } else {
            onlineStatusButton = new ToolbarButton(onlinebutt, "only");
            onlineUsersButton = new ToolbarButton(new OnlineUsersButton(fuzWindow.onlineController, fuzWindow, new RightsMenuItems.ManageUsersAction(fuzWindow)), "only");
        }

        fuzWindow.onlineController.addListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onlineStatusButton.setLabel(onlinebutt.getStatusText());
            }
        });
        onlineStatusButton.setLabel(onlinebutt.getStatusText());

        // The label is a single non-breaking space, so the button shows the search icon without
        // visible text.
        searchToggleButton = new ToolbarButton(new AbstractAction("\u00a0", ResourceIcons.search3) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // In simple view the toggle does nothing, so the buttons stay and the field stays
                // hidden.
                if (fuzWindow.isSimpleView()) return;
                calendarButton.setVisible(false);
                contactsButton.setVisible(false);
                printButton.setVisible(false);
                projectSettingsButton.setVisible(false);
                searchToggleButton.setVisible(false);
                searchField.setVisible(true);
                // The field is cleared and focused each time it opens, so an earlier query is not
                // shown again.
                searchField.setText("");
                searchField.requestFocus();
                searchField.selectAll();
            }
        }, "last");

        // Shared top and bottom insets, plus the 20-pixel gap after the online pair; dist / 4
        // gives the 5-pixel gap before the unit button.
        int top = 5;
        int bot = 5;
        int dist = 20;

        // Column numbers leave gaps (0-1, 10-13, 15, 20-25). GridBagLayout gives empty columns no
        // width, so the gaps only fix the left-to-right order.
        if (managedDoc instanceof ManagedOnlineDoc) {
            GridBagHelper.addComponent(this, gbl, onlineStatusButton, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 5, bot, 0), GridBagConstraints.NORTHWEST);
            GridBagHelper.addComponent(this, gbl, onlineUsersButton, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 0, bot, dist), GridBagConstraints.NORTHWEST);
        }

        GridBagHelper.addComponent(this, gbl, newPictureButton, 10, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 5, bot, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, newDayButton, 11, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 0, bot, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, newCommentButton, 12, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 0, bot, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, newUnitButton, 13, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, dist / 4, bot, 0), GridBagConstraints.NORTHWEST);

        // This is the only cell with horizontal weight 1.0 and BOTH fill. It therefore takes all
        // spare width and pushes the print-to-search group to the right edge.
        GridBagHelper.addComponent(this, gbl, categoryButtonPanel, 15, 0, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(top, 20, bot, 20), GridBagConstraints.NORTH);

        GridBagHelper.addComponent(this, gbl, printButton, 20, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 0, bot, 0), GridBagConstraints.NORTHEAST);
        GridBagHelper.addComponent(this, gbl, contactsButton, 21, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 0, bot, 0), GridBagConstraints.NORTHEAST);
        GridBagHelper.addComponent(this, gbl, calendarButton, 22, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 0, bot, 0), GridBagConstraints.NORTHEAST);
        GridBagHelper.addComponent(this, gbl, projectSettingsButton, 23, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(top, 0, bot, 0), GridBagConstraints.NORTHEAST);
        GridBagHelper.addComponent(this, gbl, searchToggleButton, 24, 0, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(top, 0, bot, 5), GridBagConstraints.NORTHEAST);
        // The field sits just right of the toggle; its bottom inset is 12 + 5 = 17 pixels instead
        // of 5.
        GridBagHelper.addComponent(this, gbl, searchField, 25, 0, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(top, 0, 12 + bot, 5), GridBagConstraints.NORTHEAST);
        // Hidden at start, so the four buttons and the toggle show until the toggle is pressed.
        searchField.setVisible(false);
    }


    /**
     * Re-reads translated labels for six buttons and invalidates the toolbar so the layout picks
     * up their new widths. The projectSettingsButton label is set in updateState instead.
     */
    public void refreshLabels() {

        newPictureButton.setLabel(Translator.translate("NeuesBildKurz"));
        newCommentButton.setLabel(Translator.translate("NeueKommentarzeileKurz"));
        newDayButton.setLabel(Translator.translate("NeuerTagKurz"));
        newUnitButton.setLabel(Translator.translate("NeuerUnitteilerKurz"));
        printButton.setLabel(Translator.translate("DruckUndExport"));
        onlineUsersButton.setLabel(Translator.translate("Benutzer"));

        invalidate();
    }

    private void addListeners() {
        // Document and board changes are ignored while the toolbar is hidden, so showing it again
        // runs the sync those events skipped.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                updateState();
            }
        });
    }


    @Override
    public void stateChanged(ChangeEvent ev) {
        if (isShowing()) {
            updateState();
        }
    }


    public void updateState() {
        try {
            updating = true;
        } finally {
            updating = false;
        }

        // Category buttons are refreshed first; then enabling is recomputed from whichever main
        // table of this document has focus.
        categoryButtonPanel.refreshColumnButtons();

        MainTable focussedMT = FuzWindowController.getFocusedMainTable(managedDoc);
        // With no focused table, all four creation buttons are disabled. Otherwise each button
        // follows its own TableActions check on that table.
        if (focussedMT == null) {
            newPictureButton.setEnabled(false);
            newDayButton.setEnabled(false);
            newCommentButton.setEnabled(false);
            newUnitButton.setEnabled(false);
        } else {
            newPictureButton.setEnabled(TableActions.canAccessBoard(focussedMT));
            newDayButton.setEnabled(TableActions.canEditBoardStrips(focussedMT));
            newCommentButton.setEnabled(TableActions.canModifyBoard(focussedMT));
            newUnitButton.setEnabled(TableActions.canRemoveFromBoard(focussedMT));
        }

        // In simple view or for a file-backed document, the status button is drawn as a lone
        // segment; otherwise it is the first of a pair. Either way this overrides the position
        // given at construction.
        boolean officeView = fuzWindow.isSimpleView();

        if (officeView || managedDoc instanceof ManagedFileDoc) {
            onlineStatusButton.getButton().putClientProperty("JButton.segmentPosition", "only");
        } else {
            onlineStatusButton.getButton().putClientProperty("JButton.segmentPosition", "first");
        }

        // The cast needs the managed document to also be SerializableData, or it throws
        // ClassCastException. Without the units edition the unit button is hidden; this method
        // only ever hides it.
        if (!LicenseState.getEditionOf((SerializableData) managedDoc).isUnits())
            newUnitButton.setVisible(false);

        // The settings label is set on every update rather than in refreshLabels.
        projectSettingsButton.setLabel(Translator.translate("ProjekteinstellungenKurz"));
        invalidate();
    }


    @Override
    public void docChanged(DocChangeEvent event) {
        if (isShowing()) {
            updateState();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        // After the panel background is painted, a gray(175) strip LINE_STROKE high is filled
        // along the bottom. For a height of 70 it covers y 69 to 70, the last pixel row.
        super.paintComponent(g);
        g.setColor(ColorUtils.gray(175));
        float lineStroke = LINE_STROKE;
        Rectangle2D.Float rect = new Rectangle2D.Float(0, getHeight() - lineStroke, getWidth(), lineStroke);
        Graphics2D g2 = ((Graphics2D) g);
        g2.fill(rect);
    }
}
