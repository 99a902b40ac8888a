/*
 * Builds the one-row toolbar shown above a board and keeps its buttons in step with the current
 * board, the document, the window preferences, user rights and the license edition. The
 * constructor creates the buttons, lays them out, sets their labels and registers the listeners,
 * including this panel as a document change listener. `setBoard` stores the board and calls
 * `refreshButtons`, which chooses visibility, selection and enabled state by board type. Each
 * button hands its action to a controller together with the current board. Document changes re-run
 * `refreshButtons` only while the toolbar is on screen, and the height is fixed at 24 pixels.
 */
package com.telmelia.gui.boardbar2;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.BoardWindowCtrl;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.status.RightsButton;
import com.telmelia.licensing.LicenseState;
import com.telmelia.resources.ResourceIcons;
import com.github.lgooddatepicker.components.DatePickerSettings;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.gui.SafariBookmarkButtonUI;
import com.selrenix.rest.gui.SafariSegmentedBookmarkButtonUI;
import com.selrenix.rest.gui.calendar.picker.DatePickerStyler;
import com.selrenix.rest.gui.calendar.picker.StyledCalendarPanel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.windows.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class BoardToolbar extends JPanel implements DataView, DocChangeListener {
    private ManagedDoc<FuzDocument> managedDoc;
    /**
     * Taken once from `managedDoc` in the constructor and used by the toggle and manage-units
     * actions to resolve the current normal board.
     */
    private FuzDocument doc;
    /**
     * Null until `setBoard` is first called; every button action and `refreshButtons` read it at
     * the moment they run.
     */
    private ExportableBoard board;

    public final JToggleButton stackedUnitsButton;
    public final JToggleButton singleUnitsButton;

    public final JButton manageUnitsButton;
    public final JButton dateButton = new JButton();
    public final JToggleButton filterButton = new JToggleButton();
    public final JToggleButton scrollLockButton = new JToggleButton();

    public RightsButton boardSelector;

    private GridBagLayout layout;

    public BoardToolbar(ManagedDoc<FuzDocument> mdoc) {
        managedDoc = mdoc;
        doc = mdoc.getDocument();

        stackedUnitsButton = new JToggleButton();
        singleUnitsButton = new JToggleButton();

        manageUnitsButton = new JButton();

        initComponents();
        addListeners();
    }

    private void initComponents() {
        setOpaque(false);

        layout = new GridBagLayout();
        setLayout(layout);

        // These client properties draw the two toggles as the first and last segment of one
        // control, and the `ButtonGroup` below lets only one of them be selected at a time.
        stackedUnitsButton.putClientProperty("JButton.segmentPosition", "first");
        singleUnitsButton.putClientProperty("JButton.segmentPosition", "last");

        stackedUnitsButton.setIcon(ResourceIcons.unitsVertically);
        singleUnitsButton.setIcon(ResourceIcons.unitsSideBySide);

        stackedUnitsButton.setUI(new SafariSegmentedBookmarkButtonUI());
        singleUnitsButton.setUI(new SafariSegmentedBookmarkButtonUI());

        scrollLockButton.setIcon(ResourceIcons.unitsSideBySideScrollLock);
        scrollLockButton.setUI(new SafariBookmarkButtonUI());

        manageUnitsButton.setUI(new SafariBookmarkButtonUI());
        manageUnitsButton.setFont(GuiFonts.getButtonFont());

        // Grouping the two items
        ButtonGroup bg = new ButtonGroup();
        bg.add(stackedUnitsButton);
        bg.add(singleUnitsButton);

        // Various other properties
        filterButton.setUI(new SafariBookmarkButtonUI());
        filterButton.setIcon(ResourceIcons.filter);
        filterButton.setFocusable(false);

        dateButton.setUI(new SafariBookmarkButtonUI());
        dateButton.setFocusable(false);

        // Main Board selector
        boardSelector = new RightsButton(managedDoc);

        // Constructing the thing
        GridBagHelper.addComponent(
                this,
                dateButton,
                1, 1,
                1.0, 1.0,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                GridBagConstraints.EAST);

        GridBagHelper.addComponent(
                this,
                filterButton,
                1, 1,
                1.0, 1.0,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                GridBagConstraints.EAST);

        GridBagHelper.addComponent(
                this,
                manageUnitsButton,
                1, 1,
                0.0, 1.0,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                GridBagConstraints.WEST);

        // The 8-pixel insets on both sides keep the board selector apart from its neighbours; the
        // stacked toggle's 10-pixel left inset does the same for the segmented pair.
        GridBagHelper.addComponent(
                this,
                boardSelector,
                1, 1,
                0.0, 1.0,
                GridBagConstraints.NONE,
                new Insets(0, 8, 0, 8),
                GridBagConstraints.EAST);

        GridBagHelper.addComponent(
                this,
                stackedUnitsButton,
                1, 1,
                0.0, 1.0,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 0),
                GridBagConstraints.WEST);

        GridBagHelper.addComponent(
                this,
                singleUnitsButton,
                1, 1,
                0.0, 1.0,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                GridBagConstraints.WEST);

        GridBagHelper.addComponent(
                this,
                scrollLockButton,
                1, 1,
                0.0, 1.0,
                GridBagConstraints.NONE,
                new Insets(0, 5, 0, 5),
                GridBagConstraints.WEST);

        // Only the texts and tooltips are set here; visibility and selection come later from
        // `refreshButtons`.
        refreshLabels();
    }

    private void addListeners() {
        // Registering here is what lets `docChanged` refresh the buttons after any document edit.
        managedDoc.addDocChangeListener(this);

        stackedUnitsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Both toggles resolve the `NormalBoard` from the document and the current board,
                // then ask the controller to show its units stacked (false) or one at a time
                // (true), passing the current scroll-lock preference along.
                NormalBoard nb = BoardCtrl.resolveNormalBoard(doc, board);
                FuzWindowController.setBoardExpanded(managedDoc, nb, false, MainTablePrefs.getFuzWindowPrefs(managedDoc).scrollLock);
            }
        });
        singleUnitsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                NormalBoard nb = BoardCtrl.resolveNormalBoard(doc, board);
                FuzWindowController.setBoardExpanded(managedDoc, nb, true, MainTablePrefs.getFuzWindowPrefs(managedDoc).scrollLock);
            }
        });
        manageUnitsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                NormalBoard nb = BoardCtrl.resolveNormalBoard(doc, board);
                // The cast requires the managed document to also be a `SerializableData`;
                // otherwise it throws `ClassCastException`.
                FuzWindow fuzWindow = FuzWindowController.getWindow((SerializableData) managedDoc);
                BoardWindowCtrl.showNormalBoard(fuzWindow, nb);
            }
        });

        dateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                DatePickerSettings dps = new DatePickerSettings();
                DatePickerStyler.apply(dps);

                com.github.lgooddatepicker.components.CalendarPanel calendarPanel = new StyledCalendarPanel(dps);
                // For a `NormalBoard`, only dates that `canMoveToDate` accepts can be picked in
                // the calendar; any other board type allows every date.
                dps.setVetoPolicy(new com.github.lgooddatepicker.optionalusertools.DateVetoPolicy() {
                    @Override
                    public boolean isDateAllowed(LocalDate date) {
                        if (board instanceof NormalBoard) {
                            return ((NormalBoard) board).canMoveToDate(date);
                        } else return true;
                    }
                });

                // Owning the popup by the toolbar's window and making it focusable lets it take
                // focus, and losing that focus later closes it.
                JWindow monthWindow = new JWindow(SwingUtilities.getWindowAncestor(BoardToolbar.this));
                monthWindow.setFocusableWindowState(true);
                monthWindow.setLayout(new BorderLayout(0, 0));
                monthWindow.add(calendarPanel, BorderLayout.CENTER);
                WindowUtils.applyPopupStyle(monthWindow, true);

                // `refreshButtons` shows the date button only for a `NormalBoard`, so the board is
                // treated as one here.
                NormalBoard nb = (NormalBoard) board;

                // The stored start is epoch milliseconds at midnight UTC, so it is read at the UTC
                // offset to get the same calendar day in any local zone; for example, 0 becomes
                // 1970-01-01.
                Instant instant = Instant.ofEpochMilli(nb.beginDateMidnightUTC);
                ZoneOffset offset = ZoneOffset.MAX;
                // The preset date is applied before the calendar listener is added, so this
                // initial selection does not trigger a start-date change.
                calendarPanel.setSelectedDate(instant.atOffset(ZoneOffset.UTC).toLocalDate());

                calendarPanel.addCalendarListener(new com.github.lgooddatepicker.optionalusertools.CalendarListener() {
                    @Override
                    public void yearMonthChanged(com.github.lgooddatepicker.zinternaltools.YearMonthChangeEvent event) {}
                    @Override
                    public void selectedDateChanged(com.github.lgooddatepicker.zinternaltools.CalendarSelectionEvent event) {
                        // The picked `LocalDate` is turned back into a long by `DateUtils` and
                        // handed to the controller, and then the popup closes, so one pick makes
                        // exactly one change.
                        long newDate = DateUtils.fromLocalDate(calendarPanel.getSelectedDate());
                        BoardCtrl.changeStartDate(managedDoc, (NormalBoard) board, newDate);
                        monthWindow.dispose();
                    }
                });

                monthWindow.setFocusable(true);
                calendarPanel.setFocusable(true);
                // Clicking anywhere outside the popup moves focus away and disposes of it, so no
                // confirm or cancel button is needed.
                monthWindow.addWindowFocusListener(new WindowAdapter() {
                    @Override
                    public void windowLostFocus(WindowEvent e) {
                        monthWindow.dispose();
                    }
                });

                // `pack` must run before positioning because the centring below uses the window's
                // packed width.
                monthWindow.pack();

                // Move off the button
                Point p = dateButton.getLocationOnScreen();
                // Centres the popup under the button: with a 100-pixel button and a 240-pixel
                // window, x moves by (100 − 240) / 2 = −70, and y moves down by the button height.
                p.translate((dateButton.getWidth() - monthWindow.getWidth()) / 2, dateButton.getHeight());
                monthWindow.setLocation(p.x, p.y);

                monthWindow.setVisible(true);
                monthWindow.toFront();
                // Focus is requested only after the window is visible, because a hidden window
                // cannot take focus, and without focus the lost-focus dismissal never fires.
                calendarPanel.requestFocusInWindow();
                monthWindow.requestFocus();
            }
        });

        filterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BoardCtrl.toggleOpenBoard(managedDoc, board);
            }
        });

        scrollLockButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                FuzWindowController.toggleScrollLock(managedDoc);
            }
        });
    }

    @Override
    public Dimension getPreferredSize() {
        // The width comes from the layout, while the height is pinned to 24 for preferred, minimum
        // and maximum sizes alike.
        return new Dimension(super.getPreferredSize().width, 24);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(super.getPreferredSize().width, 24);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, 24);
    }

    public ExportableBoard getBoard() {
        return board;
    }


    public void setBoard(ExportableBoard board) {
        // Setting the same board instance again returns without refreshing; to refresh for the
        // same board, call `refreshButtons` directly.
        if (this.board == board) return;

        // Saving the board
        this.board = board;
        boardSelector.setRights(board);

        refreshButtons();
    }

    /**
     * Visibility is decided in layers: a first guess for the unit toggles, then the board-type
     * branch, then the license checks, which run last and so override what the branches set.
     */
    public void refreshButtons() {
        UnitPrefs up = managedDoc.getDocument().content.prefs.unitPrefs;

        manageUnitsButton.putClientProperty("JButton.buttonType", "recessed");
        dateButton.putClientProperty("JButton.buttonType", "roundRect");

        // The unit toggles appear only for a `NormalBoard` with more than one unit board; each
        // branch below sets them again.
        boolean showUnitBtns = board instanceof NormalBoard && ((NormalBoard) board).unitBoards.size() > 1;
        stackedUnitsButton.setVisible(showUnitBtns);
        singleUnitsButton.setVisible(showUnitBtns);

        // No board
        if (board == null) {
            stackedUnitsButton.setVisible(false);
            singleUnitsButton.setVisible(false);

            manageUnitsButton.setVisible(false);
            filterButton.setVisible(false);
            dateButton.setVisible(false);
            scrollLockButton.setVisible(false);
        }

        // auto boards
        else if (board instanceof AutoBoard) {
            stackedUnitsButton.setVisible(false);
            singleUnitsButton.setVisible(false);

            manageUnitsButton.setVisible(false);

            scrollLockButton.setVisible(false);
            filterButton.setVisible(true);

            // The filter toggle shows as selected exactly when this auto board is among the
            // window's open board configurations.
            if (!MainTablePrefs.getFuzWindowPrefs(managedDoc).openBoardConfigs.contains((AutoBoard) board)) filterButton.setSelected(false);
            else filterButton.setSelected(true);

            // The standard edition hides the filter button even for auto boards.
            if (LicenseState.getEditionOf((SerializableData) managedDoc).isStandard()) filterButton.setVisible(false);

            dateButton.setVisible(false);
        }

        // normalboards
        else if (board instanceof NormalBoard) {
            FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(managedDoc);

            NormalBoard nb = (NormalBoard) board;
            // An expanded board selects the single-unit toggle, and any other board selects the
            // stacked one, so the pair mirrors the cached window state.
            boolean isExpanded = fwp.cachedExpandedNBs.contains(nb);
            stackedUnitsButton.setSelected(!isExpanded);
            singleUnitsButton.setSelected(isExpanded);

            long firstStartDate = nb.beginDateMidnightUTC;

            // The label shows the board's start date in short format, and the button is enabled
            // only when rights allow writing to this board.
            dateButton.setText(Translator.format("_StartdatumX", ShootingDayFormatBuilder.shortFormat.format(firstStartDate)));
            dateButton.setVisible(true);
            dateButton.setEnabled(RightsCtrl.isItemWritableIn(managedDoc, nb));

            filterButton.setVisible(false);
            stackedUnitsButton.setVisible((nb).unitBoards.size() > 1);
            singleUnitsButton.setVisible((nb).unitBoards.size() > 1);
            scrollLockButton.setVisible((nb).unitBoards.size() > 1);

            // A board with one unit board can still show scroll lock: as the middle board when it
            // is expanded or the right board is a `NormalBoard`, or as the right board when it is
            // expanded and the middle board is an auto board or not expanded.
            if (!scrollLockButton.isVisible()) {
                if (fwp.cachedMiddleBoard == board) {
                    if (isExpanded || (fwp.cachedRightBoard != null && fwp.cachedRightBoard instanceof NormalBoard)) scrollLockButton.setVisible(true);
                }

                else if (fwp.cachedRightBoard == board) {
                    if (isExpanded && (fwp.cachedMiddleBoard instanceof AutoBoard || !fwp.cachedExpandedNBs.contains(fwp.cachedMiddleBoard))) scrollLockButton.setVisible(true);
                }
            }

            // The selection always follows the stored preference, but the enabled state is updated
            // only while the button is visible.
            scrollLockButton.setSelected(fwp.scrollLock);
            if (scrollLockButton.isVisible()) {
                scrollLockButton.setEnabled(FuzWindowController.hasExpandedOrNormalBoards(fwp));
            }

            manageUnitsButton.setVisible(true);
        }

        boardSelector.refreshIcon();

        // Editions without units hide all unit controls whatever the board type.
        if (!LicenseState.getEditionOf((SerializableData) managedDoc).isUnits()) {
            manageUnitsButton.setVisible(false);
            stackedUnitsButton.setVisible(false);
            singleUnitsButton.setVisible(false);
        }

        if (LicenseState.getEditionOf((SerializableData) managedDoc).isStandard()) scrollLockButton.setVisible(false);

        // Icons are cleared and the filter text is set again on every refresh.
        dateButton.setIcon(null);
        filterButton.setText(Translator.translate("FilterUndSortierung"));
        filterButton.setIcon(null);

        this.revalidate();
    }

    /**
     * The two unit toggles carry only icons, so their text is cleared and their meaning is given
     * by the tooltips.
     */
    public void refreshLabels() {
        stackedUnitsButton.setText(null);
        singleUnitsButton.setText(null);
        manageUnitsButton.setText(Translator.translate("UnitsVerwalten"));

        stackedUnitsButton.setToolTipText(Translator.translate("UnitsUntereinanderAnzeigen"));
        singleUnitsButton.setToolTipText(Translator.translate("UnitsEinzelnAnzeigen"));
        scrollLockButton.setToolTipText(Translator.translate("ScrollLockModus"));
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        // A toolbar that is not showing skips the refresh and stays stale until `refreshButtons`
        // is called or `setBoard` gets a different board.
        if (isShowing()) refreshButtons();
    }
}
