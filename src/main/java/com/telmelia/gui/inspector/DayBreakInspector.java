/*
 * Swing panel that shows the day break selected in an inspector and writes the user's edits back
 * to the managed document. The InspectorDataSource supplies the break as a plain DayBreak, a
 * VirtualDayStrip or a DayBreakStrip, and when several are set the first in that order wins.
 * updateFromModel fills the header, time, sunrise/sunset and shooting-day controls from that view
 * and the document prefs. Listeners from attachListeners send edits through the save methods and
 * the two target helpers into StripFormatter calls. The shared updating flag makes those listeners
 * ignore events raised while updateFromModel sets values, and docChanged reruns updateFromModel
 * only while the panel is visible.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.DayBreakActions.StartTimeAction;
import com.telmelia.controller.StripFormatter;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs.ShootingDayCountMode;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakPrefs;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.licensing.LicenseState;
import com.telmelia.resources.ResourceIcons;
import com.github.lgooddatepicker.components.DatePicker;
import com.github.lgooddatepicker.optionalusertools.DateChangeListener;
import com.github.lgooddatepicker.optionalusertools.DateVetoPolicy;
import com.github.lgooddatepicker.zinternaltools.DateChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.calendar.widgets.DatePickerFactory;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.menu.FolderMenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Calendar;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The inspector for a DayBreak.
 */
public class DayBreakInspector extends JPanel implements DataView, DocChangeListener {

    /**
     * Taken from the window once in the constructor. It is passed to every StripFormatter write,
     * to the holiday lookup and to the edition checks.
     */
    private ManagedDoc<FuzDocument> managedDoc;

    /**
     * The document behind managedDoc, read for its prefs: time zone, unit prefs, mood colors and
     * project latitude and longitude.
     */
    private FuzDocument document;

    /**
     * Source of the current selection. Every refresh and every save asks it again for the break
     * instead of keeping its own copy.
     */
    private InspectorDataSource model;

    /**
     * Uses a null layout, so its children are placed only by the doLayout override in
     * createComponents.
     */
    private JPanel headerPanel;

    private GridBagLayout fieldsLayout;
    private JPanel fieldsPanel;

    private GridBagLayout mainLayout;

    /**
     * Holds the sunrise and sunset rows, placed by hand like the header.
     */
    private JPanel datesPanel;
    private LabelField holidayLabel;
    private LabelField shootingDayLabel;
    private SingleLineField customLabelField;
    private TextButtonPanel startTimeField;
    private LabelField endTimeField;
    private LabelField sunriseLabel;
    private LabelField sunsetLabel;
    private JLabel infoLabel;
    private JCheckBox showLabelCheckBox;
    private JCheckBox fixedDateCheckBox;
    private DatePicker fixedDatePicker;
    /**
     * Inclusive bounds, in UTC-midnight milliseconds, that the date picker's veto policy checks.
     * They start as the full long range and are recomputed only when updateFromModel shows a
     * virtual day strip with a fixed date, so any other selection keeps the bounds left from
     * before.
     */
    private long minDateMillis = Long.MIN_VALUE, maxDateMillis = Long.MAX_VALUE;
    private JLabel shootingDayCountLabel;
    private JCheckBox neverCountCheckBox;
    private JCheckBox explicitNumberCheckBox;
    private JLabel countFromLabel;
    /**
     * Holds the shooting-day number (1 to 999). It is enabled only while explicit numbering is on
     * for the shown prefs.
     */
    private JSpinner shootingDayNumberSpinner;

    /**
     * Shows column counts for the selected film strips. Its model makes it read-only.
     */
    private ColumnButtonPanel columnButtons;

    /**
     * True only while updateFromModel runs. Listeners and save methods return early on it, so that
     * values set by the code are not written back to the document as edits.
     */
    private boolean updating = false;

    private FuzWindow window;


    /**
     * This pairs the break a change is written to with the flag that StripFormatter receives. The
     * flag is true exactly when the break is the first break of a virtual day strip, whose
     * vdbPrefs are read back for that case.
     */
    class DayBreakTarget {
        DayBreak dayBreak; boolean useNbValues;
        public DayBreakTarget(DayBreak db, boolean useNBValues) {
            dayBreak = db;
            useNbValues = useNBValues;
        }
    }

    /**
     * The order matters: createComponents must build every field before attachListeners registers
     * on them, and setTexts needs the built labels. No data is shown until updateFromModel runs.
     */
    public DayBreakInspector(FuzWindow fuzWindow, InspectorDataSource dataSource) {
        window = fuzWindow;
        managedDoc = window.getManagedDoc();
        document = managedDoc.getDocument();
        model = dataSource;
        createComponents();
        attachListeners();
        setTexts();
    }

    /**
     * Builds all components and lays them out, without reading any selection data. Values arrive
     * only with updateFromModel.
     */
    private void createComponents() {
        setOpaque(false);

        mainLayout = new GridBagLayout();
        setLayout(mainLayout);

        holidayLabel = new LabelField();
        shootingDayLabel = new LabelField();
        customLabelField = new SingleLineField();
        headerPanel = new JPanel(null) {

            @Override
            public void doLayout() {
                // With a width of 600, w_third is 200: the start time takes x 0 to 100 and the end
                // time x 100 to 200 in the lower row, the shooting-day label takes 0 to 200 in the
                // upper row, and the holiday and custom label fields each start at 200 with width
                // 400. Each row is 55 high, which makes the fixed total of 110.
                int w_third = Math.round(getWidth() / 3.0f);
                startTimeField.setBounds(0, 55, (int) Math.round(((double) w_third) / 2.0d), 55);
                endTimeField.setBounds(Math.round(w_third * 0.5f), 55, (int) Math.round(((double) w_third) / 2.0d), 55);
                shootingDayLabel.setBounds(0, 0, w_third, 55);
                holidayLabel.setBounds(w_third, 0, w_third*2, 55);
                customLabelField.setBounds(w_third, 55, w_third*2, 55);
            }

            @Override
            public Dimension getPreferredSize() {
                // The maximum width lets the HORIZONTAL fill of the main GridBag stretch the
                // panel. The height is pinned at 110 in all three size methods.
                return new Dimension(Integer.MAX_VALUE, 110);
            }
            @Override
            public Dimension getMinimumSize() {
                return new Dimension(0, 110);
            }

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(Integer.MAX_VALUE, 110);
            }
        };
        headerPanel.setOpaque(true);
        fieldsLayout = new GridBagLayout();
        fieldsPanel = new JPanel(fieldsLayout);
        fieldsPanel.setOpaque(false);
        sunriseLabel = new LabelField();
        sunsetLabel = new LabelField();
        datesPanel = new JPanel(null) {

            @Override
            public void doLayout() {
                // Both rows span w_third*3, which can differ from the real width by rounding. A
                // width of 100 gives w_third 33 and rows 99 wide.
                int w_third = Math.round(getWidth() / 3.0f);
                sunriseLabel.setBounds(0, 0, w_third*3, 55);
                sunsetLabel.setBounds(0, 55, w_third*3, 55);
            }

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(Integer.MAX_VALUE, 110);
            }
            @Override
            public Dimension getMinimumSize() {
                return new Dimension(0, 110);
            }

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(Integer.MAX_VALUE, 110);
            }
        };
        datesPanel.setOpaque(true);
        datesPanel.setBackground(InspectorPanel.BACKGROUND_COLOR);

        // A read-only column model: editing is off, and comments always show the columns. Counts
        // come from the model's film strips.
        columnButtons = new ColumnButtonPanel(window, new StripColumnModel() {

            @Override
            public NormalBoard getBoard() {
                return model.getBoard();
            }

            @Override
            public boolean isEditable() {
                return false;
            }

            @Override
            public int countOf(CountableColumn col) {
                // Falls back to zero when there is no model or no film strips, for example when
                // nothing is selected.
                if (model != null && model.getFilmStrips() != null)
                    return model.getFilmStrips().countFor(col);
                else
                    return 0;
            }

            @Override
            public boolean isShownInComments(CountableColumn col) {
                return true;
            }

            @Override
            public FilmObjectStrip getStrip() {
                return null;
            }
        });

        holidayLabel.getTextLabel().setFont(AppFonts.getBold18Condensed());
        shootingDayLabel.getTextLabel().setFont(AppFonts.getBold18Condensed());
        startTimeField = new TextButtonPanel();
        endTimeField = new LabelField();

        sunriseLabel.setPaintedLines(new Insets(0, 0, 1, 0));
        sunsetLabel.setPaintedLines(new Insets(0, 0, 1, 0));

        startTimeField.setLineColor(new Color(255, 255, 255, 50));
        startTimeField.setPaintedLines(new Insets(1, 0, 0, 1));
        endTimeField.setLineColor(new Color(255, 255, 255, 50));
        endTimeField.setPaintedLines(new Insets(1, 0, 0, 0));

        holidayLabel.setLineColor(new Color(255, 255, 255, 50));
        holidayLabel.setPaintedLines(new Insets(0, 1, 0, 0));

        customLabelField.setLineColor(new Color(255, 255, 255, 50));
        customLabelField.setPaintedLines(new Insets(1, 1, 1, 0));
        customLabelField.getTextField().setFont(AppFonts.getBold18Condensed());

        infoLabel = new JLabel();
        infoLabel.setForeground(Color.gray);
        infoLabel.setIconTextGap(15);
        infoLabel.setIcon(ResourceIcons.warning);

        showLabelCheckBox = new JCheckBox();
        showLabelCheckBox.putClientProperty("JComponent.sizeVariant", "small");
        fixedDateCheckBox = new com.selrenix.tools.gui.CheckBox();
        fixedDateCheckBox.putClientProperty("JComponent.sizeVariant", "small");
        fixedDatePicker = DatePickerFactory.createDatePicker();
        // Allows a day only if its UTC-midnight millis lie within minDateMillis and maxDateMillis,
        // both ends included. updateFromModel sets these bounds for virtual day strips.
        fixedDatePicker.getSettings().setVetoPolicy(new DateVetoPolicy() {
            public boolean isDateAllowed(LocalDate date) {
                // Converts with the same UTC start-of-day rule that saveFixedDate uses, so the
                // bounds and the stored fixed dates compare on the same scale.
                long dateMUTC = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
                return (dateMUTC >= minDateMillis) && (dateMUTC <= maxDateMillis);
            };
        });
        fixedDatePicker.setOpaque(false);
        shootingDayCountLabel = new com.selrenix.tools.gui.Label();
        neverCountCheckBox = new JCheckBox();
        neverCountCheckBox.putClientProperty("JComponent.sizeVariant", "small");
        explicitNumberCheckBox = new JCheckBox();
        explicitNumberCheckBox.putClientProperty("JComponent.sizeVariant", "small");
        countFromLabel = new com.selrenix.tools.gui.Label();
        // Starts at 1, allows 1 to 999, and steps by 1.
        shootingDayNumberSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
        shootingDayNumberSpinner.putClientProperty("JComponent.sizeVariant", "small");

        this.setLayout(mainLayout);
        // Main layout
        GridBagHelper.addComponent(this, mainLayout, headerPanel, 0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                GridBagConstraints.NORTHEAST);
        // The header spans two grid columns in row 0. The column buttons and the dates panel
        // follow in rows 1 and 2.
        GridBagHelper.addComponent(this, mainLayout, columnButtons, 0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, mainLayout, datesPanel, 0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, mainLayout, fieldsPanel, 0, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 20),
                GridBagConstraints.NORTHEAST);
        // An empty filler label in the last row with weighty 1.0 takes up the spare height, which
        // keeps the other rows packed at the top.
        GridBagHelper.addComponent(this, mainLayout, new JLabel(""), 0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                GridBagConstraints.NORTHEAST);


        // Layout for Header Panel
        headerPanel.add(shootingDayLabel);
        headerPanel.add(holidayLabel);
        headerPanel.add(customLabelField);
        headerPanel.add(startTimeField);
        headerPanel.add(endTimeField);
        // Layout for sunrise/sunset panel
        datesPanel.add(sunriseLabel);
        datesPanel.add(sunsetLabel);

        // Puts the fixed-date checkbox and the picker on one line with no gaps.
        JPanel fixedDatePnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        fixedDatePnl.setOpaque(false);
        fixedDatePnl.add(fixedDateCheckBox); fixedDatePnl.add(fixedDatePicker);
        // Layout for fields panel
        GridBagHelper.addComponent(fieldsPanel, fieldsLayout, showLabelCheckBox, 0, 10, 3, 2, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 25),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(fieldsPanel, fieldsLayout, neverCountCheckBox, 0, 12, 3, 1, 1.0, 0.0,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 25),
                GridBagConstraints.NORTHWEST);
        // Puts the explicit-number checkbox, the spinner and the trailing label on one line.
        JPanel shootingDayCountPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        shootingDayCountPnl.setOpaque(false);
        shootingDayCountPnl.add(explicitNumberCheckBox);
        shootingDayCountPnl.add(shootingDayNumberSpinner);
        shootingDayCountPnl.add(countFromLabel);
        GridBagHelper.addComponent(fieldsPanel, fieldsLayout, shootingDayCountPnl, 0, 14, 3, 1, 1.0, 0.0,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 25),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(fieldsPanel, fieldsLayout, fixedDatePnl, 0, 16, 3, 1, 1.0, 0.0,
                GridBagConstraints.NONE, new Insets(0, 2, 2, 25),
                GridBagConstraints.NORTHWEST);
    }

    /**
     * Wires every editable control. The shooting-day checkboxes and the save methods check
     * updating; the start-time popup and the fixed-date checkbox act on each click.
     */
    private void attachListeners() {

        // Time field
        startTimeField.getButton().addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ae) {
                // The popup is built anew on each click, so its hour labels use the document time
                // zone that is current at that moment.
                JPopupMenu pm = new JPopupMenu();
                // A first entry built with the false flag and a time of 0:00, listed before the
                // hour submenus.
                JMenuItem noneMI = new JMenuItem(new StartTimeAction(DayBreakInspector.this, false, 0, 0));
                pm.add(noneMI);
                // This calendar only labels the hour submenus: today in the document time zone,
                // cleared to midnight, then set to each hour, so formatTime gives that hour's
                // local display.
                Calendar calendar = DateUtils.toCalendar(System.currentTimeMillis(), document.content.prefs.timeZone);
                DateUtils.clearTime(calendar);
                for (int hour=0; hour<24; hour++) {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, 0);
                    JMenu hourMenu = new FolderMenu(
                            StripFormatter.formatTime(calendar.getTimeInMillis(), document.content.prefs.timeZone));
                    // Twelve entries per hour, at minutes 0, 5, up to 55. That makes 288 timed
                    // entries plus the first entry.
                    for (int minute=0; minute<60; minute+=5) {
                        calendar.set(Calendar.MINUTE, minute);
                        JMenuItem mi = new JMenuItem(new StartTimeAction(DayBreakInspector.this, true, hour, minute));
                        hourMenu.add(mi);
                    }
                    pm.add(hourMenu);
                }
                // Opens the popup right under the start-time field.
                pm.show(startTimeField, 0, startTimeField.getHeight());
            }
        });
        // Start - Shooting day prefs ------------------------------------------
        // The never count option
        neverCountCheckBox.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    if (updating)
                        return;
                    // getEditableBreak throws for a DayBreakStrip outside series mode or in
                    // TOGETHER count mode. updateFromModel hides these controls in exactly that
                    // case, so the throw cannot be reached through a visible control.
                    DayBreakTarget dbc = getEditableBreak();
                    StripFormatter.setNeverCountAsShootingDay(managedDoc, dbc.dayBreak, dbc.useNbValues, neverCountCheckBox.isSelected());
                }
            });
        // The show label option
        showLabelCheckBox.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                if (updating)
                    return;
                DayBreakTarget dbc = getEditableBreak();
                StripFormatter.setShootingDayLabelShown(managedDoc, dbc.dayBreak, dbc.useNbValues, showLabelCheckBox.isSelected());
            }
        });
        // The explicit number option
        explicitNumberCheckBox.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    if (updating)
                        return;
                    DayBreakTarget dbc = getEditableBreak();
                    StripFormatter.setShootingDayNrExplicit(managedDoc, dbc.dayBreak, dbc.useNbValues, explicitNumberCheckBox.isSelected());
                    // select the number value if the checkbox was turned on
                    if (explicitNumberCheckBox.isSelected()) {
                        shootingDayNumberSpinner.requestFocusInWindow();
                        ((javax.swing.JSpinner.NumberEditor) shootingDayNumberSpinner.getEditor()).getTextField().selectAll();
                    }
                }
            });
        // The new number option
        shootingDayNumberSpinner.getModel().addChangeListener(new ChangeListener() {
            // Fires for every model change, including the setValue calls in updateFromModel.
            // saveShootingDayNumber filters those out through the updating flag.
            @Override public void stateChanged(ChangeEvent e) {
                saveShootingDayNumber();
            }
        });
        // Focus loss saves too, so a value the spinner has already stored may be written a second
        // time.
        shootingDayNumberSpinner.addFocusListener(new FocusAdapter() {
            @Override public void focusLost(FocusEvent e) {
                saveShootingDayNumber();
            }
        });
        // The new custom label option
        customLabelField.getTextField().addActionListener(new ActionListener() {
            // Pressing Enter and leaving the field both save the label.
            @Override public void actionPerformed(ActionEvent e) {
                saveCustomLabel();
            }});
        customLabelField.getTextField().addFocusListener(new FocusAdapter() {
            @Override public void focusLost(FocusEvent e) {
                saveCustomLabel();
            }
        });
        // Fixed date checkbox
        fixedDateCheckBox.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ae) {
                // Toggles on the stored hasFixedDate of the first break rather than on the
                // checkbox state. Turning it on fixes the break's cached UTC midnight date. It
                // does nothing when no virtual day strip is selected.
                VirtualDayStrip vdb = model.getCallSheetStrips();
                if (vdb != null) {
                    if (vdb.getFirstDayBreak().hasFixedDate) {
                        StripFormatter.clearFixedDates(managedDoc, vdb);
                    } else {
                        StripFormatter.forceFixedDate(managedDoc, vdb, vdb.getFirstDayBreak().cachedDateMidnightUTC);
                    }
                }
        }});
        // Fixed date prefs
        fixedDatePicker.addDateChangeListener(new DateChangeListener() {
            // Fires on every date change, including the setDate calls in updateFromModel.
            // saveFixedDate ignores those calls through its updating and enabled checks.
            @Override public void dateChanged(DateChangeEvent event) {
                saveFixedDate();
            }
        });
        // End - Shooting day prefs --------------------------------------------

    }

    public InspectorDataSource getModel() {
        return model;
    }

    /**
     * Resets all controls, then fills them from whichever of the three selection views is set, and
     * finally applies edition, rights and color rules on top. Later steps override earlier ones,
     * so the order of the blocks sets what is finally visible and enabled.
     */
    public void updateFromModel() {

        UnitPrefs unitPrefs = document.content.prefs.unitPrefs;

        DayBreak db = model.getDayBreak();
        VirtualDayStrip vdb = model.getCallSheetStrips();
        DayBreakStrip vub = model.getTimeTableStrips();

        // Uses the mood color for day breaks on the header, whatever the kind of selection.
        headerPanel.setBackground(document.content.prefs.moodPrefs.bgDayBreak);
        columnButtons.refreshButtons();

        // Reset visibility of fields (fields are set invisible in exceptional cases)
        neverCountCheckBox.setVisible(true);
        explicitNumberCheckBox.setVisible(true);
        countFromLabel.setVisible(true);
        shootingDayNumberSpinner.setVisible(true);
        shootingDayCountLabel.setVisible(true);
        showLabelCheckBox.setVisible(true);
        // The branches below only hide or disable controls, so each refresh first makes them
        // visible and enabled again.
        fixedDateCheckBox.setEnabled(true);
        customLabelField.setEnabled(true);
        neverCountCheckBox.setEnabled(true);
        explicitNumberCheckBox.setEnabled(true);
        showLabelCheckBox.setEnabled(true);
        endTimeField.setEnabled(true);
        // Fixed date prefs
        fixedDatePicker.setVisible(true);
        // The picker is disabled before setDate. The date listener fires here, before updating is
        // true, and saveFixedDate returns early because the picker is disabled.
        fixedDatePicker.setEnabled(false);
        // Shows the film strips' UTC midnight date, or today's date when there are no film strips.
        fixedDatePicker.setDate(model.getFilmStrips() != null ?
                Instant.ofEpochMilli(model.getFilmStrips().getDateMidnightUTC()).atOffset(ZoneOffset.UTC).toLocalDate()
                : LocalDate.now());
        customLabelField.setVisible(true);
        customLabelField.setForeground(document.content.prefs.moodPrefs.fgDayBreak);

        // Uses the same priority as the branches below: the plain break, then the virtual day,
        // then the time table strip. It stays 0 when none is set, and the sunrise and sunset
        // lookups still receive it.
        long dateMUTC = 0;
        if (db != null) {
            dateMUTC = db.cachedDateMidnightUTC;
        } else if (vdb != null) {
            dateMUTC = vdb.getDateMidnightUTC();
        } else if (vub != null) {
            dateMUTC = vub.dayBreak.cachedDateMidnightUTC;
        }

        // These defaults are used only when no selection view is set. Every branch replaces them.
        Color fgColor = Color.black, bgColor = Color.white; // to be overwritten below
        boolean hideShootingDayControls = false;
        DayStrip breakStrip = null;

        startTimeField.setLabelText(Translator.translate("TagBeginntUm")+":");
        endTimeField.setLabelText(Translator.translate("TagEndetUm")+":");

        // The finally block resets updating even when a formatter or lookup throws, so the
        // listeners do not stay muted.
        try {
            // prevent the model updates from causing update requests to
            // the data model.
            updating = true;

            if (db != null) {
                fgColor = document.content.prefs.moodPrefs.fgDayBreak;
                bgColor = document.content.prefs.moodPrefs.bgDayBreak;
                breakStrip = db;
                // Shooting-day controls are hidden after the branches for breaks outside the
                // shooting period.
                hideShootingDayControls = !db.cachedisInShootingPeriod;
                holidayLabel.setText(StripFormatter.formatBreakLabel(
                        db, false, false, false, false, true,
                        false, document.content.prefs.timeZone, document.content.prefs.unitPrefs, false, true, true, false));

                String text = StripFormatter.formatBreakLabel(
                        db, false, false, true, false, false,
                        false, document.content.prefs.timeZone, document.content.prefs.unitPrefs, false, true, false, false);

                // An empty result gives a single space and hides the label, so the label never
                // holds empty text.
                shootingDayLabel.setText(text.isEmpty() ? " " : text);
                shootingDayLabel.setVisible(!text.isEmpty());

                // With no start time set, a translated placeholder replaces both times.
                if (!db.startTimeSet) {
                    startTimeField.setButtonText(Translator.translate("StartZeitNichtFestgelegtKurz"));
                    endTimeField.setText("   -   ");
                }
                else {
                    startTimeField.setButtonText(StripFormatter.formatTime(db.cachedStartTime, document.content.prefs.timeZone));
                    endTimeField.setText(StripFormatter.formatTime(db.cachedEndTime, document.content.prefs.timeZone));
                }
                startTimeField.setEnabled(true);
                // Fixed date prefs
                fixedDateCheckBox.setSelected(db.hasFixedDate);
                fixedDatePicker.setEnabled(db.hasFixedDate);
                // Fixed date prefs
                fixedDatePicker.setDate(Instant.ofEpochMilli(db.fixedDate).atOffset(ZoneOffset.UTC).toLocalDate());
                // the custom label
                customLabelField.setText(db.prefs.customLabel);
                // the shooting day prefs
                DayBreakPrefs dbprefs = db.prefs;
                // In feature mode or TOGETHER count mode, the prefs are read from the first break
                // of the break's virtual day. getEditableBreak writes to that same break with the
                // flag set, so the display and the edits stay on the same prefs.
                if (unitPrefs.seriesMode == false
                        || unitPrefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER) {
                    dbprefs = db.cachedVirtualDayBreakInNB.getFirstDayBreak().vdbPrefs;
                }
                showLabelCheckBox.setSelected(dbprefs.showShootingDayLabel);
                neverCountCheckBox.setSelected(dbprefs.neverCountAsShootingDay);
                explicitNumberCheckBox.setSelected(dbprefs.setShootingDayNrExplicitely);
                shootingDayNumberSpinner.setValue(dbprefs.setShootingDayNr);
                shootingDayNumberSpinner.setEnabled(dbprefs.setShootingDayNrExplicitely);
            }
            else if (vdb != null) {
                fgColor = document.content.prefs.moodPrefs.fgDayBreak;
                bgColor = document.content.prefs.moodPrefs.bgDayBreak;
                breakStrip = vdb;
                hideShootingDayControls = !vdb.isInShootingPeriod();
                holidayLabel.setText(StripFormatter.formatBreakLabel(
                        vdb, false, false, false, false, true,
                        false, document.content.prefs.timeZone, document.content.prefs.unitPrefs, false, true, true, false));

                String text = StripFormatter.formatBreakLabel(
                        vdb, false, false, true, false, false,
                        false, document.content.prefs.timeZone, document.content.prefs.unitPrefs, false, true, false, false);

                shootingDayLabel.setText(text.isEmpty() ? " " : text);
                shootingDayLabel.setVisible(!text.isEmpty());
                // Fixed date prefs
                fixedDateCheckBox.setSelected(vdb.getFirstDayBreak().hasFixedDate);
                // Fixed date prefs
                fixedDatePicker.setEnabled(vdb.getFirstDayBreak().hasFixedDate);
                // The date bounds are recomputed only while the date is fixed. Without a fixed
                // date the picker is disabled anyway.
                if (vdb.getFirstDayBreak().hasFixedDate) {
                    fixedDatePicker.setDate(Instant.ofEpochMilli(vdb.getFirstDayBreak().fixedDate).atOffset(ZoneOffset.UTC).toLocalDate());
                    // sets the min and max date allowed in the date picker
                    NormalBoard nb = vdb.board;
                    // The lower bound starts at the board's begin date and becomes the latest date
                    // found before this virtual day's break on any unit board.
                    long maxDate = nb.beginDateMidnightUTC;
                    for (UnitBoard ub : nb.unitBoards) {
                        // This points at the strip just before the unit's break. A break that is
                        // missing from the list gives -2, and a break in the first position gives
                        // -1; both are skipped.
                        int indexOfFixedDB = ub.strips.indexOf(vdb.dayBreaks[ub.unit]) -1;
                        if (indexOfFixedDB >= 0) {
                            long dateBeforeFixedDateDB = BoardCtrl.getDateAtOrBefore((Board) ub, indexOfFixedDB);
                            maxDate = Long.max(maxDate, dateBeforeFixedDateDB);
                        }
                    }
                    // The earliest allowed day is the day after the latest date before the break.
                    minDateMillis = DateUtils.nextDay(maxDate);
                    // A value of 0 for nextFixedDate marks that no later fixed break was found on
                    // the first unit board.
                    long nextFixedDate = 0; int normalDaysBefore = 0;
                    UnitBoard firstUnitBoard = nb.unitBoards.get(0);
                    // Scans the first unit board after this day's break and counts breaks without
                    // a fixed date until it reaches the first fixed one.
                    int startPos = firstUnitBoard.strips.indexOf(vdb.dayBreaks[0]) +1;
                    for (int i=startPos; i<firstUnitBoard.stripCount(); i++) {
                        if (firstUnitBoard.getStrip(i) instanceof DayBreak) {
                            DayBreak foundBreak = (DayBreak) firstUnitBoard.getStrip(i);
                            if (foundBreak.hasFixedDate) {
                                nextFixedDate = foundBreak.fixedDate;
                                break;
                            } else { // is not fixed
                                normalDaysBefore++;
                            }
                        }
                    }
                    // Each unfixed break in between needs its own day. With the next fixed date on
                    // day 20 and two unfixed breaks in between, the bound becomes 20 minus 1 minus
                    // 2, which is day 17.
                    if (nextFixedDate != 0) {
                        long upperBound = nextFixedDate;
                        upperBound = DateUtils.previousDay(upperBound);
                        upperBound = DateUtils.add(upperBound, Calendar.DAY_OF_MONTH, -1 * normalDaysBefore);
                        maxDateMillis = upperBound;
                    } else {
                        maxDateMillis = Long.MAX_VALUE;
                    }
                }
                fixedDatePicker.setEnabled(vdb.getFirstDayBreak().hasFixedDate);
                fixedDateCheckBox.setSelected(vdb.getFirstDayBreak().hasFixedDate);
                // Fixed date prefs
                if (unitPrefs.seriesMode) {
                    startTimeField.setButtonText(Translator.translate("StartZeitNichtFestgelegtKurz"));
                    endTimeField.setText("  -  ");
                    startTimeField.setEnabled(false);
                    customLabelField.setText(vdb.getFirstDayBreak().vdbPrefs.customLabel);
                    // With UNITWISE counting, counts belong to the unit breaks, so the
                    // shooting-day controls are hidden for the virtual day.
                    if (unitPrefs.shootingDayCountMode == ShootingDayCountMode.UNITWISE) {
                        showLabelCheckBox.setVisible(false);
                        shootingDayCountLabel.setVisible(false);
                        neverCountCheckBox.setVisible(false);
                        explicitNumberCheckBox.setVisible(false);
                        countFromLabel.setVisible(false);
                        shootingDayNumberSpinner.setVisible(false);
                    } else {
                        DayBreakPrefs dbprefs = vdb.getFirstDayBreak().vdbPrefs;
                        showLabelCheckBox.setSelected(dbprefs.showShootingDayLabel);
                        neverCountCheckBox.setSelected(dbprefs.neverCountAsShootingDay);
                        explicitNumberCheckBox.setSelected(dbprefs.setShootingDayNrExplicitely);
                        shootingDayNumberSpinner.setValue(dbprefs.setShootingDayNr);
                        shootingDayNumberSpinner.setEnabled(dbprefs.setShootingDayNrExplicitely);
                    }
                }
                else {
                    // In feature mode the first break stands for the whole virtual day, for the
                    // times and for the prefs.
                    DayBreak repDB = vdb.getFirstDayBreak();
                    if (!repDB.startTimeSet) {
                        startTimeField.setButtonText(Translator.translate("StartZeitNichtFestgelegtKurz"));
                        endTimeField.setText("  -  ");
                    }
                    else {
                        startTimeField.setButtonText(StripFormatter.formatTime(repDB.cachedStartTime, document.content.prefs.timeZone));
                        endTimeField.setText(StripFormatter.formatTime(repDB.cachedEndTime, document.content.prefs.timeZone));
                    }
                    startTimeField.setEnabled(true);
                    DayBreakPrefs dbprefs = vdb.getFirstDayBreak().vdbPrefs;
                    customLabelField.setText(dbprefs.customLabel);
                    showLabelCheckBox.setSelected(dbprefs.showShootingDayLabel);
                    neverCountCheckBox.setSelected(dbprefs.neverCountAsShootingDay);
                    explicitNumberCheckBox.setSelected(dbprefs.setShootingDayNrExplicitely);
                    shootingDayNumberSpinner.setValue(dbprefs.setShootingDayNr);
                    shootingDayNumberSpinner.setEnabled(dbprefs.setShootingDayNrExplicitely);
                }
            }
            else if (vub != null) {
                fgColor = document.content.prefs.moodPrefs.fgDayBreak;
                bgColor = document.content.prefs.moodPrefs.bgDayBreak;
                // A time table strip uses ShootingDayFormatBuilder for its labels instead of
                // formatBreakLabel.
                hideShootingDayControls = !vub.dayBreak.cachedisInShootingPeriod;

                holidayLabel.setText(com.telmelia.gui.ShootingDayFormatBuilder.create(vub, document.content.prefs.timeZone, unitPrefs)
                        .withDayNumber().format());

                String text = com.telmelia.gui.ShootingDayFormatBuilder.create(vub, document.content.prefs.timeZone, unitPrefs)
                        .withBreaks().format();

                shootingDayLabel.setText(text.isEmpty() ? " " : text);
                shootingDayLabel.setVisible(!text.isEmpty());

                DayBreak connDb = vub.dayBreak;
                if (!connDb.startTimeSet) {
                    startTimeField.setButtonText(Translator.translate("StartZeitNichtFestgelegtKurz"));
                    endTimeField.setText("  -  ");
                } else {
                    startTimeField.setButtonText(StripFormatter.formatTime(connDb.cachedStartTime, document.content.prefs.timeZone));
                    endTimeField.setText(StripFormatter.formatTime(connDb.cachedEndTime, document.content.prefs.timeZone));
                }
                startTimeField.setEnabled(true);
                // Fixed date prefs
                fixedDateCheckBox.setSelected(connDb.hasFixedDate);
                // Here the fixed date is shown but cannot be edited: the checkbox and the picker
                // are both disabled.
                fixedDateCheckBox.setEnabled(false);
                fixedDatePicker.setEnabled(false);
                // The picker's date is replaced only for a fixed break. Otherwise it keeps the
                // date set at the start of this method.
                if (connDb.hasFixedDate)
                    fixedDatePicker.setDate(Instant.ofEpochMilli(connDb.fixedDate).atOffset(ZoneOffset.UTC).toLocalDate());
                // the custom label
                customLabelField.setText(vub.dayBreak.prefs.customLabel);
                // the shooting day prefs

                if (document.content.prefs.unitPrefs.seriesMode
                        && document.content.prefs.unitPrefs.shootingDayCountMode != ShootingDayCountMode.TOGETHER) {
                    DayBreakPrefs dbprefs = vub.dayBreak.prefs;
                    showLabelCheckBox.setSelected(dbprefs.showShootingDayLabel);
                    neverCountCheckBox.setSelected(dbprefs.neverCountAsShootingDay);
                    explicitNumberCheckBox.setSelected(dbprefs.setShootingDayNrExplicitely);
                    shootingDayNumberSpinner.setValue(dbprefs.setShootingDayNr);
                    shootingDayNumberSpinner.setEnabled(dbprefs.setShootingDayNrExplicitely);
                } else {
                    // shooting day prefs should never be visible NOT in series mode
                    // or for all-in-one-count
                    neverCountCheckBox.setVisible(false);
                    explicitNumberCheckBox.setVisible(false);
                    shootingDayCountLabel.setVisible(false);
                    countFromLabel.setVisible(false);
                    shootingDayNumberSpinner.setVisible(false);
                    showLabelCheckBox.setVisible(false);
                }
            }

            // show the first holiday of this date, if any
            if (vdb != null || db != null) {
                // Holiday lookups run only for plain breaks and virtual days. The first holiday
                // returned supplies the title and the color.
                Collection<CalendarEvent> holidays = CalendarOperations.findHolidaysForDate(
                        managedDoc, dateMUTC);
                if (holidays.size() > 0) {
                    CalendarEvent holidayEvent = holidays.iterator().next();
                    holidayLabel.setLabelText(holidayEvent.getTitle());
                    holidayLabel.setForeground(holidayEvent.getColor());
                } else {
                    holidayLabel.setLabelText("");
                    holidayLabel.setForeground(fgColor);
                }
            } else {
                holidayLabel.setLabelText("");
                holidayLabel.setForeground(fgColor);
            }

            // This runs after the branches, so the shooting-period check overrides what the mode
            // rules made visible.
            if (hideShootingDayControls) {
                showLabelCheckBox.setVisible(false);
                neverCountCheckBox.setVisible(false);
                explicitNumberCheckBox.setVisible(false);
                countFromLabel.setVisible(false);
                shootingDayNumberSpinner.setVisible(false);
            }

            // The fields panel is hidden in the standard edition.
            fieldsPanel.setVisible(!LicenseState.getEditionOf((SerializableData) managedDoc).isStandard());

            // Sunrise and sunset are computed for dateMUTC at the project's coordinates and time
            // zone, then shown in the short localized time style.
            sunriseLabel.setText(LocationRegistry.getSunrise(dateMUTC,
                    document.content.prefs.projectPrefs.latitude,
                    document.content.prefs.projectPrefs.longitude, document.content.prefs.timeZone)
                    .format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));

            sunsetLabel.setText(LocationRegistry.getSunset(dateMUTC,
                    document.content.prefs.projectPrefs.latitude,
                    document.content.prefs.projectPrefs.longitude, document.content.prefs.timeZone)
                    .format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));


            // Write rights are checked on the model's board and are applied further down.
            boolean editable = RightsCtrl.isItemWritable(document, model.getBoard());

            // hide time fields
            if (LicenseState.getEditionOf((SerializableData) managedDoc).isStandard()) {
                // In the standard edition both time fields are blanked, and the start time cannot
                // be edited.
                startTimeField.setLabelText("");
                startTimeField.setButtonText("");
                endTimeField.setLabelText("");
                endTimeField.setText("");
                startTimeField.setEnabled(false);
            }

            // if board readonly or not enough rights on board
            if (!editable) {
                // Without write rights every editing control is disabled, overriding any enabling
                // done above.
                startTimeField.setEnabled(false);
                endTimeField.setEnabled(false);
                showLabelCheckBox.setEnabled(false);
                customLabelField.setEnabled(false);
                fixedDateCheckBox.setEnabled(false);
                fixedDatePicker.setEnabled(false);
                neverCountCheckBox.setEnabled(false);
                explicitNumberCheckBox.setEnabled(false);
                shootingDayNumberSpinner.setEnabled(false);
            }


            // Applied last so that the colors chosen in the branch win over the resets at the top.
            holidayLabel.setBackground(bgColor);
            customLabelField.setForeground(fgColor);
            customLabelField.setBackground(bgColor);
            shootingDayLabel.setForeground(fgColor);
            shootingDayLabel.setBackground(bgColor);
            startTimeField.setForeground(fgColor);
            endTimeField.setForeground(fgColor);
            startTimeField.setBackground(bgColor);
            endTimeField.setBackground(bgColor);


        }
        finally {
            // Always reopens the listeners, even after an exception.
            updating = false;
        }

    }

    /**
     * Writes the label to the break returned by getSelectedBreak, which is the same prefs
     * updateFromModel reads it from. It skips the write while updating, while the field is hidden,
     * or without film strips.
     */
    public void saveCustomLabel() {
        if (updating)
            return;
        if (!customLabelField.isVisible())
            return;
        if (model.getFilmStrips() == null)
            return;

        DayBreakTarget dbc = getSelectedBreak();
        StripFormatter.setCustomLabel(
                managedDoc, dbc.dayBreak, dbc.useNbValues, customLabelField.getText());
    }

    public void saveShootingDayNumber() {
        if (model.getFilmStrips() == null)
            return;
        if (updating)
            return;
        if (!shootingDayNumberSpinner.isVisible())
            return;

        DayBreakTarget dbc = getEditableBreak();
        // The cast holds because the spinner uses a SpinnerNumberModel built from int values.
        StripFormatter.setShootingDayNr(
                managedDoc, dbc.dayBreak, dbc.useNbValues, (Integer) shootingDayNumberSpinner.getValue());
    }

    /**
     * Writes a fixed date only for a selected virtual day and only while the picker is visible and
     * enabled. That is what keeps the setDate calls made during a refresh from being saved.
     */
    public void saveFixedDate() {
        if (model.getCallSheetStrips() == null)
            return;
        if (updating)
            return;
        if (fixedDatePicker.isVisible() && fixedDatePicker.isEnabled()) {
            // The picked day is stored as its UTC midnight in milliseconds, the same scale the
            // veto policy checks.
            StripFormatter.setFixedDate(
                    managedDoc, model.getCallSheetStrips(),
                    fixedDatePicker.getDate().atStartOfDay(DateUtils.UTC.toZoneId()).toInstant().toEpochMilli()
            );
        }
    }


    @Override
    public void docChanged(DocChangeEvent e) {
        // A hidden inspector skips refreshes, so it may show old values until its next update.
        if (!this.isVisible()) {
            return;
        }
        updateFromModel();
    }

    /**
     * Fills the translated labels. The start and end labels are also set again on each refresh,
     * since the standard edition blanks them.
     */
    public void setTexts() {
        startTimeField.setLabelText(Translator.translate("TagBeginntUm")+":");
        endTimeField.setLabelText(Translator.translate("TagEndetUm")+":");
        sunriseLabel.setLabelText(Translator.translate("SonnenaufgangKurz")+":");
        sunsetLabel.setLabelText(Translator.translate("SonnenuntergangKurz")+":");
        showLabelCheckBox.setText(Translator.translate("DrehtagOderDrehfreiAnzeigen"));
        customLabelField.setLabelText(Translator.translate("Beschriftung"));
        shootingDayCountLabel.setText(Translator.translate("Drehtagzaehlung")+":");
        neverCountCheckBox.setText(Translator.translate("NichtAlsDrehtagZaehlen"));
        explicitNumberCheckBox.setText(Translator.translate("ZaehlungAbHierForsetzenBeiDrehtag1"));
        countFromLabel.setText(Translator.translate("ZaehlungAbHierForsetzenBeiDrehtag2"));
        fixedDateCheckBox.setText(Translator.translate("FixierterTagteiler")+":");
    }

    public int getBoardBottomY() {
        // Gives the bottom edge of the column buttons in this panel's coordinates, since the
        // buttons are added directly to this panel.
        return (int) columnButtons.getBounds().getMaxY();
    }

    public ManagedDoc<FuzDocument> getManagedDoc() {
        return managedDoc;
    }

    // - PRIVATE HELPERS ------------------------------------------------------

    private DayBreakTarget getSelectedBreak() {
        // Picks the break the custom label belongs to: the plain break or the time table strip's
        // break with the flag off, or the virtual day's first break with the flag on. It throws
        // when the model holds no break at all.
        DayBreak db = model.getDayBreak();
        VirtualDayStrip vdb = model.getCallSheetStrips();
        DayBreakStrip vub = model.getTimeTableStrips();
        UnitPrefs unitPrefs = document.content.prefs.unitPrefs;

        if (db != null)
            return new DayBreakTarget(db, false);
        else if (vdb != null)
            return new DayBreakTarget(vdb.getFirstDayBreak(), true);
        else if (vub != null)
            return new DayBreakTarget(vub.dayBreak, false);
        else
            throw new IllegalArgumentException("Should not reach this point.");
    }

    /**
     * Picks the break whose shooting-day prefs are edited. Only series mode with separate counting
     * writes to the break's own prefs; in every other mode a plain break redirects to its virtual
     * day's first break, and a time table strip throws.
     */
    private DayBreakTarget getEditableBreak() {
        DayBreak db = model.getDayBreak();
        VirtualDayStrip vdb = model.getCallSheetStrips();
        DayBreakStrip vub = model.getTimeTableStrips();
        UnitPrefs unitPrefs = document.content.prefs.unitPrefs;

        if (db != null) {
            if (unitPrefs.seriesMode
                    && unitPrefs.shootingDayCountMode != ShootingDayCountMode.TOGETHER)
                return new DayBreakTarget(db, false);
            else
                return new DayBreakTarget(db.cachedVirtualDayBreakInNB.getFirstDayBreak(), true);
        }
        else if (vdb != null)
            return new DayBreakTarget(vdb.getFirstDayBreak(), true);
        else if (vub != null) {
            if (unitPrefs.seriesMode
                    && unitPrefs.shootingDayCountMode != ShootingDayCountMode.TOGETHER)
                return new DayBreakTarget(vub.dayBreak, false);
            else
                throw new IllegalArgumentException("Shooting Day Preferences should not be "
                        +"editable in this mode (feature film mode or ShootingDayCountMode==TOGETHER).");
        }
        else
            throw new IllegalArgumentException("Should not reach this point.");
    }


}
