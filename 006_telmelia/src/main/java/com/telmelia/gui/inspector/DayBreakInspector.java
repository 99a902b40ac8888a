/*
 * Swing panel that shows and edits the settings of one day break, virtual day break or virtual
 * unit break of the open document. The constructor builds the components, attaches their listeners
 * and sets translated texts. refresh reads the current break from the factory and fills every
 * control with the updating flag raised, and docChanged reruns it while the panel is visible. User
 * edits go through listeners into refreshStart, refreshEnd, refreshDayBreak or direct
 * DayBreakLabels calls, which choose the day break to change through resolveTarget or
 * resolveEditTarget. minEpochMillis and maxEpochMillis bound the pickable dates, and refresh
 * narrows them from the neighbouring fixed day breaks.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.github.lgooddatepicker.components.d_2;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.AppFonts;
import com.telmelia.resources.Resources;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import javax.swing.SpinnerNumberModel;
import com.telmelia.actions.DayBreakLabels;
import com.telmelia.actions.StartTimeActions.SetStartTimeAction;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.github.lgooddatepicker.g.j;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.gui.menu.FolderMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Calendar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakPrefs;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.gui.UnitBreakTexts;
import com.telmelia.rights.DocRights;
import com.telmelia.util.BoardDates;
import com.telmelia.util.DocumentChecks;
import com.telmelia.util.EventLookup;
import com.telmelia.util.StripTexts;
import com.selrenix.rest.SunCalculator;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.DataNode;
import com.selrenix.tools.DateTools;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Collection;
import com.selrenix.rest.doccontroller.DocChangeEvent;

/**
 * Implements DocChangeListener so that document edits, including those written from this panel,
 * come back through docChanged and repaint the controls via refresh.
 */
public class DayBreakInspector extends JPanel implements DataView, DocChangeListener {
    private DocumentWindow window;
    private DayBreakSource dayBreakSource;

    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument doc;
    private GridBagLayout layout;
    private JPanel topPanel;
    private JPanel bottomPanel;
    private JPanel centerPanel;

    private FieldRow rowOne;
    private CaretAwareTextField caretField;
    private PlainToggleButton toggleButton;

    private FieldRow rowTwo;
    private FieldRow rowThree;
    private FieldRow rowFour;
    private FieldRow rowFive;
    private JLabel label;

    private JCheckBox checkBox;
    private JCheckBox secondCheckBox;

    private d_2 datePicker;

    // Bounds start fully open until narrowed.
    private long minValue = Long.MIN_VALUE;
    private long maxValue = Long.MAX_VALUE;

    private JLabel secondLabel;
    private JCheckBox thirdCheckBox;
    private JCheckBox fourthCheckBox;
    private JLabel thirdLabel;
    private JSpinner spinner;
    private InspectorSection section;
    private GridBagLayout innerLayout;
    private boolean initialized = false;

    public DayBreakInspector(DocumentWindow window, DayBreakSource dayBreakSource) {
        this.window = window;
        // doc is read once here from the managed doc, and resolveTarget and resolveEditTarget read
        // the unit preferences through this field.
        this.managedDoc = this.window.getManagedDoc();
        this.doc = managedDoc.getDoc();

        this.dayBreakSource = dayBreakSource;

        // Runs in fixed order: components, then their listeners, then texts.
        initComponents();
        init();
        setLabelTexts();
    }


	/**
	 * Each row of the top and range panels is 55 pixels high, so TOP_SIZE gives two rows of 110
	 * pixels.
	 */
	private static final int ROW_HEIGHT = 55;
	private static final int TOP_SIZE = ROW_HEIGHT * 2;
	private GridBagLayout bottomLayout;
	private JPanel rangePanel;

	private FieldRow topLeftRow;
	private FieldRow topCenterRow;
	private PlainToggleButton leftToggle;
	private FieldRow secondRow;
	private FieldRow rangeStartRow;
	private FieldRow rangeEndRow;
	private JLabel hintLabel;
	private JCheckBox compactBox;
	private JCheckBox autoBox;

	/**
	 * Read by the date predicate built in initComponents. While they hold Long.MIN_VALUE and
	 * Long.MAX_VALUE every date passes; refresh narrows them only for a virtual day break with a
	 * fixed date.
	 */
	private long minEpochMillis = Long.MIN_VALUE;
	private long maxEpochMillis = Long.MAX_VALUE;
	private JLabel captionLabel;
	private GridBagLayout mainLayout;
	private JCheckBox ruleBox;
	private JCheckBox hideBox;
	private JSpinner countSpinner;

	/**
	 * Only creates, styles and places the components; no listener is attached here, which is left
	 * to init.
	 */
	private void initComponents() {

		setOpaque(false);
		mainLayout = new GridBagLayout();
		setLayout(mainLayout);

		topCenterRow = new FieldRow();
		topLeftRow = new FieldRow();

		caretField = new CaretAwareTextField();

		topPanel = new JPanel(null) {
			@Override
			public void doLayout() {
				// The panel width is split into thirds. For a width of 300 the third is 100:
				// topLeftRow gets (0,0,100,55), topCenterRow (100,0,200,55), leftToggle
				// (0,55,50,55), secondRow (50,55,50,55) and caretField (100,55,200,55). Rounding
				// can make the rows a pixel wider or narrower than the panel: width 302 gives a
				// third of 101 and a total of 303.
				int width = Math.round(getWidth() / 3f);
				leftToggle.setBounds(0, ROW_HEIGHT, (int) Math.round(width / 2d), ROW_HEIGHT);
				secondRow.setBounds(Math.round(width * 0.5f), ROW_HEIGHT, (int) Math.round(width / 2d), ROW_HEIGHT);
				topLeftRow.setBounds(0, 0, width, ROW_HEIGHT);
				topCenterRow.setBounds(width, 0, width * 2, ROW_HEIGHT);
				caretField.setBounds(width, ROW_HEIGHT, width * 2, ROW_HEIGHT);
			}

			@Override
			public Dimension getPreferredSize() {
				// The height is pinned to TOP_SIZE through the preferred, minimum and maximum
				// sizes, and the width comes from the HORIZONTAL fill in the grid.
				return new Dimension(Integer.MAX_VALUE, TOP_SIZE);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(0, TOP_SIZE);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(Integer.MAX_VALUE, TOP_SIZE);
			}
		};

		topPanel.setOpaque(true);

		bottomLayout = new GridBagLayout();
		bottomPanel = new JPanel(bottomLayout);
		bottomPanel.setOpaque(false);

		rangeStartRow = new FieldRow();
		rangeEndRow = new FieldRow();

		rangePanel = new JPanel(null) {
			@Override
			public void doLayout() {
				// Both rows span round(width / 3) * 3, so the third is only used for rounding;
				// width 302 gives rows 303 pixels wide, one above the other.
				int width = Math.round(getWidth() / 3f);
				rangeStartRow.setBounds(0, 0, width * 3, ROW_HEIGHT);
				rangeEndRow.setBounds(0, ROW_HEIGHT, width * 3, ROW_HEIGHT);
			}

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(Integer.MAX_VALUE, TOP_SIZE);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(0, TOP_SIZE);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(Integer.MAX_VALUE, TOP_SIZE);
			}
		};

		rangePanel.setOpaque(true);
		rangePanel.setBackground(InspectorColors.backgroundColor);

		// Read-only sum panel for the board of the day break source: isInteractive is false, every
		// column is shown, no strip is given, and each sum is 0 whenever the source or its board
		// is null.
		columnInspector = new CountableSumPanel(window, new CountableSumSource() {
			@Override
			public NormalBoard getBoard() {
				return dayBreakSource.getBoard();
			}

			@Override
			public boolean isInteractive() {
				return false;
			}

			@Override
			public int getCountableSum(CountableColumn column) {
				if (dayBreakSource != null && dayBreakSource.getBoard() != null) {
					return dayBreakSource.getBoard().getCountableSum(column);
				}
				return 0;
			}

			@Override
			public boolean showsColumn(CountableColumn column) {
				return true;
			}

			@Override
			public FilmObjectStrip getStrip() {
				return null;
			}
		});

		topCenterRow.getLabel().setFont(AppFonts.bodyFont());
		topLeftRow.getLabel().setFont(AppFonts.bodyFont());

		leftToggle = new PlainToggleButton();
		secondRow = new FieldRow();

		rangeStartRow.setPadding(new Insets(0, 0, 1, 0));
		rangeEndRow.setPadding(new Insets(0, 0, 1, 0));

		// The separator colour is white at an alpha of 50 out of 255, so the lines show the
		// background through them.
		leftToggle.setLineColor(new Color(255, 255, 255, 50));
		leftToggle.setPadding(new Insets(1, 0, 0, 1));
		secondRow.setLineColor(new Color(255, 255, 255, 50));
		secondRow.setPadding(new Insets(1, 0, 0, 0));
		topCenterRow.setLineColor(new Color(255, 255, 255, 50));
		topCenterRow.setPadding(new Insets(0, 1, 0, 0));
		caretField.setLineColor(new Color(255, 255, 255, 50));
		caretField.setPadding(new Insets(1, 1, 1, 0));

		caretField.getLabel().setFont(AppFonts.bodyFont());

		hintLabel = new JLabel();
		hintLabel.setForeground(Color.gray);
		hintLabel.setIconTextGap(15);
		hintLabel.setIcon(Resources.HINT_ICON);

		compactBox = new JCheckBox();
		// Look and feels that honour the JComponent.sizeVariant client property draw these
		// controls in their small size; others ignore it.
		compactBox.putClientProperty("JComponent.sizeVariant", "small");

		autoBox = new com.selrenix.tools.widgets.CheckBoxPlus();
		autoBox.putClientProperty("JComponent.sizeVariant", "small");

		datePicker = com.selrenix.rest.gui.widgets.date.DatePickerFactory.createSettings();
		// only dates between the minimum and maximum epoch millis can be picked
		datePicker.ÕO00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000interface()
				.o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(new com.github.lgooddatepicker.g.d_2() {
			public boolean o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(LocalDate date) {
				// The picked LocalDate becomes its UTC midnight in epoch millis and is compared
				// inclusively to both bounds. A date whose UTC midnight is 86,400,000 ms passes
				// only if minEpochMillis <= 86,400,000 <= maxEpochMillis, so with both bounds at
				// their extremes every date passes.
				long epoch = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
				return epoch >= minEpochMillis && epoch <= maxEpochMillis;
			}
		});

		datePicker.setOpaque(false);
		captionLabel = new com.selrenix.tools.widgets.StyledLabel();

		ruleBox = new JCheckBox();
		ruleBox.putClientProperty("JComponent.sizeVariant", "small");

		hideBox = new JCheckBox();
		hideBox.putClientProperty("JComponent.sizeVariant", "small");

		noteLabel = new com.selrenix.tools.widgets.StyledLabel();
		// Starts at 1 and moves in steps of 1 between 1 and 999.
		countSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
		countSpinner.putClientProperty("JComponent.sizeVariant", "small");

		setLayout(mainLayout);
		// Rows in the main grid: topPanel at 0 spanning two columns, the sum panel at 1,
		// rangePanel at 2, bottomPanel at 4, and an empty label at 5.
		com.selrenix.tools.GridBagHelper.addToGrid(this, mainLayout, topPanel, 0, 0, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST);
		com.selrenix.tools.GridBagHelper.addToGrid(this, mainLayout, columnInspector, 0, 1, 1, 1, 1d, 0d,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		com.selrenix.tools.GridBagHelper.addToGrid(this, mainLayout, rangePanel, 0, 2, 1, 1, 1d, 0d, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		com.selrenix.tools.GridBagHelper.addToGrid(this, mainLayout, bottomPanel, 0, 4, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 20), GridBagConstraints.NORTHEAST);
		// Only this empty label has a vertical weight of 1, so it takes all spare height and keeps
		// the rows above packed against the top.
		com.selrenix.tools.GridBagHelper.addToGrid(this, mainLayout, new JLabel(""), 0, 5, 2, 1, 1d, 1d,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST);

		topPanel.add(topLeftRow);
		topPanel.add(topCenterRow);
		topPanel.add(caretField);
		topPanel.add(leftToggle);
		topPanel.add(secondRow);

		rangePanel.add(rangeStartRow);
		rangePanel.add(rangeEndRow);

		// FlowLayout with zero gaps places autoBox directly left of the date picker.
		JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		datePanel.setOpaque(false);
		datePanel.add(autoBox);
		datePanel.add(datePicker);

		// The grid rows 10, 12, 14 and 16 leave gaps, but GridBagLayout gives empty rows no
		// height, so the four rows sit directly under each other.
		com.selrenix.tools.GridBagHelper.addToGrid(bottomPanel, bottomLayout, compactBox, 0, 10, 3, 2, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 25), GridBagConstraints.NORTHWEST);
		com.selrenix.tools.GridBagHelper.addToGrid(bottomPanel, bottomLayout, ruleBox, 0, 12, 3, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 25), GridBagConstraints.NORTHWEST);

		// Holds hideBox, countSpinner and noteLabel left to right in one row without gaps.
		JPanel hideHolder = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		hideHolder.setOpaque(false);
		hideHolder.add(hideBox);
		hideHolder.add(countSpinner);
		hideHolder.add(noteLabel);

		com.selrenix.tools.GridBagHelper.addToGrid(bottomPanel, bottomLayout, hideHolder, 0, 14, 3, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 25), GridBagConstraints.NORTHWEST);
		com.selrenix.tools.GridBagHelper.addToGrid(bottomPanel, bottomLayout, datePanel, 0, 16, 3, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(0, 2, 2, 25), GridBagConstraints.NORTHWEST);
	}

    /**
    * Inspector panel for one day break: a start-time menu, shooting-day toggles, a spinner, a
    * text field and a date picker, kept in step with the document.
    */
    private DayBreakSource source;
    private CaretAwareTextField textField;
    private PlainToggleButton menuButton;
    private JCheckBox timeCheckBox;
    private JCheckBox dayBreakCheckBox;
    private JCheckBox dateCheckBox;
    private JCheckBox fixedCheckBox;
    /**
     * While this is true, the shooting-day checkbox listeners return without writing anything to
     * the document.
     */
    private boolean updating = false;

    private void init() {

        // The popup is built anew on each click, so it uses the document time zone in force at
        // that moment. It holds one entry without a time plus 24 hour submenus of 12 entries each,
        // 289 actions in all.
        menuButton.getButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JPopupMenu popupMenu = new JPopupMenu();
                // This entry passes false with hour and minute 0, while each timed entry below
                // passes true with its own hour and minute.
                popupMenu.add(new JMenuItem(new SetStartTimeAction(DayBreakInspector.this, false, 0, 0)));
                // The calendar is set to today in the document time zone and cleared to midnight,
                // so each submenu label comes from a full hour of today.
                Calendar calendar = CalendarUtils.getCalendar(System.currentTimeMillis(), doc.content.prefs.timeZone);
                CalendarUtils.clearTime(calendar);
                // One submenu per hour, offering start times in five-minute steps
                for (int hour = 0; hour < 24; hour++) {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, 0);
                    FolderMenu folderMenu = new FolderMenu(DayBreakLabels.dayLabel(calendar.getTimeInMillis(), doc.content.prefs.timeZone));

                    // Minutes 0, 5, ..., 55 give 12 entries per hour; the action gets hour and
                    // minute directly, not the calendar.
                    for (int minute = 0; minute < 60; minute += 5) {
                        calendar.set(Calendar.MINUTE, minute);
                        folderMenu.add(new JMenuItem(new SetStartTimeAction(DayBreakInspector.this, true, hour, minute)));
                    }
                    popupMenu.add(folderMenu);
                }
                // Shown at the lower left corner of the button, so the menu opens below it.
                popupMenu.show(menuButton, 0, menuButton.getHeight());
            }
        });

        // The updating guard keeps refresh from writing values back while it fills the controls.
        // resolveEditTarget throws IllegalArgumentException for a virtual unit break unless series
        // mode counts shooting days separately, so this handler would throw in that case.
        dateCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }
                DayBreakTarget target = resolveEditTarget();
                DayBreakLabels.setNeverCountAsShootingDay(managedDoc, target.dayBreak, target.fromVirtual, dateCheckBox.isSelected());
            }
        });

        timeCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }
                DayBreakTarget target = resolveEditTarget();
                DayBreakLabels.setShowShootingDayLabel(managedDoc, target.dayBreak, target.fromVirtual, timeCheckBox.isSelected());
            }
        });

        // After the flag is written, selecting the box moves focus into the spinner and selects
        // its text, so a typed number replaces the old one.
        fixedCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }
                DayBreakTarget target = resolveEditTarget();
                DayBreakLabels.setShootingDayNrExplicitly(managedDoc, target.dayBreak, target.fromVirtual, fixedCheckBox.isSelected());
                if (fixedCheckBox.isSelected()) {
                    // The cast assumes the spinner uses a JSpinner.NumberEditor, which JSpinner
                    // creates by default for a SpinnerNumberModel; a different editor would throw
                    // ClassCastException here.
                    spinner.requestFocusInWindow();
                    ((JSpinner.NumberEditor) spinner.getEditor()).getTextField().selectAll();
                }
            }
        });

        // setValue on the model fires this listener too, so refresh writing the spinner reaches
        // refreshEnd, which returns while updating is set.
        spinner.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                refreshEnd();
            }
        });

        // The number is written both on model changes and on focus loss, so one edit may be
        // written twice with the same value.
        spinner.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                refreshEnd();
            }
        });

        // Both Enter and focus loss call refreshStart, so pressing Enter and then leaving the
        // field writes the label twice.
        textField.getTextField().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshStart();
            }
        });

        textField.getTextField().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                refreshStart();
            }
        });

        // Acts only on a virtual day break and has no updating guard. Which call runs depends on
        // the current hasFixedDate of its first unit day break; the other branch passes that
        // break's cached UTC midnight date. For a plain day break or a virtual unit break nothing
        // happens.
        dayBreakCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                VirtualDayBreak vdb = source.getVirtualDayBreak();
                if (vdb != null) {
                    if (vdb.getFirstUnitDayBreak().hasFixedDate) {
                        DayBreakLabels.setFixedDate(managedDoc, vdb);
                    } else {
                        DayBreakLabels.setFloatingDate(managedDoc, vdb, vdb.getFirstUnitDayBreak().cachedDateMidnightUTC);
                    }
                }

            }
        });

        // Each event this listener receives calls refreshDayBreak, which returns while updating is
        // set and writes only while the picker is visible and enabled.
        datePicker.o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(new j() {
            @Override
            public void o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(com.github.lgooddatepicker.b.b change) {
                refreshDayBreak();
            }
        });
    }

    public DayBreakSource getSource() {return source;}

    // Inspector panel showing the selected day break, virtual day break or virtual unit break.
    private FuzDocument document;
    private DayBreakFactory dayBreakFactory;

    private JPanel dayBreakPanel;
    private JPanel labelPanel;

    private TextSource headerSource;
    private TextSource infoSource;

    private CaretAwareTextField customLabel;
    private TimeSource startTimeSource;

    private TextSource endTimeSource;
    private TextSource sunriseSource;
    private TextSource sunsetSource;

    private JCheckBox showLabelBox;
    private JCheckBox fixedDateBox;
    private long earliestDate = Long.MIN_VALUE;
    private long latestDate = Long.MAX_VALUE;

    private JLabel noteLabel;
    private JCheckBox neverCountBox;
    private JCheckBox explicitShootingDayNrBox;
    private JPanel shootingDayNrPanel;
    private JSpinner shootingDayNrSpinner;

    /**
     * The factory may return a day break, a virtual day break and a virtual unit break; the
     * branches test them in that order, so a day break wins over the others.
     */
    public void refresh() {
        UnitPrefs unitPrefs = document.content.prefs.unitPrefs;

        DayBreak db = dayBreakFactory.newDayBreak();
        VirtualDayBreak vdb = dayBreakFactory.newVirtualDayBreak();
        VirtualUnitBreak vub = dayBreakFactory.newVirtualUnitBreak();

        dayBreakPanel.setBackground(document.content.prefs.moodPrefs.bgDayBreak);
        columnInspector.rebuild();

        // Visibility and enabled states go back to their defaults first, because an earlier
        // refresh may have hidden the shooting day controls or disabled the fixed date box, and
        // only the matching branch below changes them again.
        neverCountBox.setVisible(true);
        explicitShootingDayNrBox.setVisible(true);
        shootingDayNrPanel.setVisible(true);
        shootingDayNrSpinner.setVisible(true);
        noteLabel.setVisible(true);
        showLabelBox.setVisible(true);
        fixedDateBox.setEnabled(true);
        datePicker.setVisible(true);
        // The date passed here is the factory's current date, taken from its cached UTC midnight
        // and read as a UTC LocalDate, or today's local date when the factory has no current date.
        datePicker.Ó000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000Object(dayBreakFactory.getCurrentDate() != null ? Instant.ofEpochMilli(dayBreakFactory.getCurrentDate().getCachedDateMidnightUTC()).atOffset(ZoneOffset.UTC).toLocalDate() : LocalDate.now());

        customLabel.setVisible(true);
        customLabel.setForeground(document.content.prefs.moodPrefs.fgDayBreak);

        // Stays 0 when none of the three breaks exists; the event lookup and the sunrise and
        // sunset times below then work from epoch millis 0.
        long currentUtcDate = 0;
        if (db != null) {
            currentUtcDate = db.cachedDateMidnightUTC;
        } else if (vdb != null) {
            currentUtcDate = vdb.getCachedDateMidnightUTC();
        } else if (vub != null) {
            currentUtcDate = vub.connectedDayBreak.cachedDateMidnightUTC;
        }


        // Black on white stays in place only when no branch matches.
        Color fg = Color.black;
        Color bg = Color.white;
        boolean fadeCardColors = false;

        startTimeSource.setCaptionText(Translator.get("TagBeginntUm") + ":");
        endTimeSource.setCaptionText(Translator.get("TagEndetUm") + ":");

        // Raised for the whole fill so that events fired by setValue and similar calls do not
        // write the shown values back into the document; the finally block lowers it even if a
        // call throws.
        updating = true;
        try {
            if (db != null) {
                fg = document.content.prefs.moodPrefs.fgDayBreak;
                bg = document.content.prefs.moodPrefs.bgDayBreak;
                // Marks a day break outside the shooting period; the shooting day controls are
                // hidden for it further down.
                fadeCardColors = !db.cachedisInShootingPeriod;

                // The two getLabelText calls differ only in their boolean flags: this header call
                // sets the fifth and eleventh, and the info call below sets the third instead.
                headerSource.setValueText(StripTexts.getLabelText(db,
                        false,
                        false,
                        false,
                        false,
                        true,
                        false,
                        document.content.prefs.timeZone,
                        document.content.prefs.unitPrefs,
                        false,
                        true,
                        true,
                        false));
                String label = StripTexts.getLabelText(db,
                        false,
                        false,
                        true,
                        false,
                        false,
                        false,
                        document.content.prefs.timeZone,
                        document.content.prefs.unitPrefs,
                        false,
                        true,
                        false,
                        false);

                // An empty info label is shown as a single space and the source is hidden; a
                // non-empty one is shown as it is.
                infoSource.setValueText(label.isEmpty() ? " " : label);
                infoSource.setVisible(!label.isEmpty());

                // Without a set start time the start shows the short 'not set' text and the end
                // shows a dash padded with spaces.
                if (!db.startTimeSet) {
                    startTimeSource.setValueText(Translator.get("StartZeitNichtFestgelegtKurz"));
                    endTimeSource.setValueText("   -   ");
                } else {
                    startTimeSource.setValueText(StripTexts.getTimeText(db.cachedStartTime, document.content.prefs.timeZone));
                    endTimeSource.setValueText(StripTexts.getTimeText(db.cachedEndTime, document.content.prefs.timeZone));
                }

                startTimeSource.setEnabled(true);
                // fixedDate goes to the picker even when hasFixedDate is false; the picker is then
                // disabled, so refreshDayBreak does not write it back.
                fixedDateBox.setSelected(db.hasFixedDate);
                datePicker.setEnabled(db.hasFixedDate);
                datePicker.Ó000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000Object(Instant.ofEpochMilli(db.fixedDate).atOffset(ZoneOffset.UTC).toLocalDate());

                customLabel.setContent(db.prefs.customLabel);

                // Uses the day break's own prefs only in series mode with a count mode other than
                // TOGETHER; otherwise the prefs of the first unit day break of its virtual day
                // break apply. resolveEditTarget picks its write target under the same condition.
                DayBreakPrefs prefs = db.prefs;
                if (!unitPrefs.seriesMode || unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER) {
                    prefs = db.cachedVirtualDayBreakInNB.getFirstUnitDayBreak().vdbPrefs;
                }

                showLabelBox.setSelected(prefs.showShootingDayLabel);
                neverCountBox.setSelected(prefs.neverCountAsShootingDay);
                explicitShootingDayNrBox.setSelected(prefs.setShootingDayNrExplicitely);
                shootingDayNrSpinner.setValue(prefs.setShootingDayNr);
                shootingDayNrSpinner.setEnabled(prefs.setShootingDayNrExplicitely);
            } else if (vdb != null) {
                fg = document.content.prefs.moodPrefs.fgDayBreak;
                bg = document.content.prefs.moodPrefs.bgDayBreak;
                // Nothing in this branch resets startTimeSource to enabled before the series
                // check, which sets it one way or the other.
                fadeCardColors = !vdb.isInShootingPeriod();

                headerSource.setValueText(StripTexts.getLabelText(vdb,
                        false,
                        false,
                        false,
                        false,
                        true,
                        false,
                        document.content.prefs.timeZone,
                        document.content.prefs.unitPrefs,
                        false,
                        true,
                        true,
                        false));
                String label = StripTexts.getLabelText(vdb,
                        false,
                        false,
                        true,
                        false,
                        false,
                        false,
                        document.content.prefs.timeZone,
                        document.content.prefs.unitPrefs,
                        false,
                        true,
                        false,
                        false);

                infoSource.setValueText(label.isEmpty() ? " " : label);
                infoSource.setVisible(!label.isEmpty());


                fixedDateBox.setSelected(vdb.getFirstUnitDayBreak().hasFixedDate);
                datePicker.setEnabled(vdb.getFirstUnitDayBreak().hasFixedDate);

                // minEpochMillis and maxEpochMillis are only recomputed when the first unit day break
                // has a fixed date. Otherwise they keep the values from an earlier refresh, since
                // they are fields.
                if (vdb.getFirstUnitDayBreak().hasFixedDate) {
                    datePicker.Ó000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000Object(Instant.ofEpochMilli(vdb.getFirstUnitDayBreak().fixedDate).atOffset(ZoneOffset.UTC).toLocalDate());
                    NormalBoard nb = vdb.cachedNormalBoard;
                    // The lower bound starts at the board's begin date and is raised for each unit
                    // board by BoardDates.getDateAfter of the strip just before this virtual day
                    // break's connected day break.
                    long earliestUtcDate = nb.beginDateMidnightUTC;
                    for (UnitBoard ub : nb.unitBoards) {
                        // connectedDayBreaks is indexed by the unit number. If the connected break
                        // sits at index 4, idx becomes 3 and getDateAfter(ub, 3) is used; at index
                        // 0 or when indexOf returns -1, idx drops below 0 and the unit is skipped.
                        int idx = ub.strips.indexOf(vdb.connectedDayBreaks[ub.unit]);
                        idx--;

                        if (idx >= 0) {
                            earliestUtcDate = Long.max(earliestUtcDate, BoardDates.getDateAfter(ub, idx));
                        }
                    }

                    // The UTC midnight found above goes through DateTools.toDate before it becomes
                    // the lower bound of the predicate.
                    minEpochMillis = DateTools.toDate(earliestUtcDate);

                    // The latest allowed date lies before the next fixed date by the unfixed day breaks in between
                    int daysUntil = 0;
                    long knownFixedLimit = 0;
                    // Only the first unit board is scanned for the upper bound, starting from the
                    // strip after its connected day break.
                    UnitBoard ub = nb.unitBoards.get(0);
                    int idx = ub.strips.indexOf(vdb.connectedDayBreaks[0]) + 1;
                    // Strips that are not day breaks are stepped over. For the strips scene,
                    // unfixed break, scene, unfixed break, fixed break, daysUntil ends at 2 and
                    // knownFixedLimit takes the fixed break's date.
                    while (idx < ub.stripCount()) {
                        if (ub.getStrip(idx) instanceof DayBreak) {
                            DayBreak temp = (DayBreak) ub.getStrip(idx);
                            if (temp.hasFixedDate) {
                                knownFixedLimit = temp.fixedDate;
                                break;
                            } else {
                                daysUntil++;
                            }
                        }

                        idx++;
                    }

                    // A knownFixedLimit of 0 means no later fixed break was found in the scan, and
                    // the upper bound is opened completely.
                    if (knownFixedLimit != 0) {
                        // The fixed date is moved to local midnight and passed to
                        // DateTools.minusDays with the negated count, -2 in the example above.
                        maxEpochMillis = DateTools.minusDays(DateTools.toLocalMidnight(knownFixedLimit), 5, -1 * daysUntil);
                    } else {
                        maxEpochMillis = Long.MAX_VALUE;
                    }
                }

                datePicker.setEnabled(vdb.getFirstUnitDayBreak().hasFixedDate);
                fixedDateBox.setSelected(vdb.getFirstUnitDayBreak().hasFixedDate);

                // In series mode a virtual day break has no own start time: the time field shows
                // the 'not set' text and is disabled, and the label comes from the vdbPrefs of the
                // first unit day break.
                if (unitPrefs.seriesMode) {
                    startTimeSource.setValueText(Translator.get("StartZeitNichtFestgelegtKurz"));
                    endTimeSource.setValueText("  -  ");
                    startTimeSource.setEnabled(false);
                    customLabel.setContent(vdb.getFirstUnitDayBreak().vdbPrefs.customLabel);

                    // With unit-wise counting the shooting day controls are hidden for a virtual
                    // day break; with any other count mode they show the vdbPrefs of the first
                    // unit day break.
                    if (unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.UNITWISE) {
                        showLabelBox.setVisible(false);
                        noteLabel.setVisible(false);
                        neverCountBox.setVisible(false);
                        explicitShootingDayNrBox.setVisible(false);
                        shootingDayNrPanel.setVisible(false);
                        shootingDayNrSpinner.setVisible(false);
                    } else {
                        DayBreakPrefs prefs = vdb.getFirstUnitDayBreak().vdbPrefs;
                        showLabelBox.setSelected(prefs.showShootingDayLabel);
                        neverCountBox.setSelected(prefs.neverCountAsShootingDay);
                        explicitShootingDayNrBox.setSelected(prefs.setShootingDayNrExplicitely);
                        shootingDayNrSpinner.setValue(prefs.setShootingDayNr);
                        shootingDayNrSpinner.setEnabled(prefs.setShootingDayNrExplicitely);
                    }
                } else {
                    // Outside series mode the times, label and shooting day settings all come from
                    // the first unit day break and its vdbPrefs.
                    DayBreak db1 = vdb.getFirstUnitDayBreak();
                    if (!db1.startTimeSet) {
                        startTimeSource.setValueText(Translator.get("StartZeitNichtFestgelegtKurz"));
                        endTimeSource.setValueText("  -  ");
                    } else {
                        startTimeSource.setValueText(StripTexts.getTimeText(db1.cachedStartTime, document.content.prefs.timeZone));
                        endTimeSource.setValueText(StripTexts.getTimeText(db1.cachedEndTime, document.content.prefs.timeZone));
                    }

                    startTimeSource.setEnabled(true);

                    DayBreakPrefs prefs = vdb.getFirstUnitDayBreak().vdbPrefs;

                    customLabel.setContent(prefs.customLabel);

                    showLabelBox.setSelected(prefs.showShootingDayLabel);
                    neverCountBox.setSelected(prefs.neverCountAsShootingDay);
                    explicitShootingDayNrBox.setSelected(prefs.setShootingDayNrExplicitely);
                    shootingDayNrSpinner.setValue(prefs.setShootingDayNr);
                    shootingDayNrSpinner.setEnabled(prefs.setShootingDayNrExplicitely);
                }
            } else if (vub != null) {
                fg = document.content.prefs.moodPrefs.fgDayBreak;
                bg = document.content.prefs.moodPrefs.bgDayBreak;
                fadeCardColors = !vub.connectedDayBreak.cachedisInShootingPeriod;

                // UnitBreakTexts.create runs twice, once for the title and once for the label,
                // with the same arguments.
                headerSource.setValueText(UnitBreakTexts.create(vub, document.content.prefs.timeZone, unitPrefs).getTitle().getText());
                String label = UnitBreakTexts.create(vub, document.content.prefs.timeZone, unitPrefs).getLabel().getText();

                infoSource.setValueText(label.isEmpty() ? " " : label);
                infoSource.setVisible(!label.isEmpty());

                // A virtual unit break shows the times of its connected day break.
                DayBreak tmp = vub.connectedDayBreak;
                if (!tmp.startTimeSet) {
                    startTimeSource.setValueText(Translator.get("StartZeitNichtFestgelegtKurz"));
                    endTimeSource.setValueText("  -  ");
                } else {
                    startTimeSource.setValueText(StripTexts.getTimeText(tmp.cachedStartTime, document.content.prefs.timeZone));
                    endTimeSource.setValueText(StripTexts.getTimeText(tmp.cachedEndTime, document.content.prefs.timeZone));
                }

                startTimeSource.setEnabled(true);
                fixedDateBox.setSelected(tmp.hasFixedDate);
                // The fixed date box and the picker are disabled for a virtual unit break, so its
                // date can be seen here but not changed; the picker gets a date only when the
                // connected break is fixed.
                fixedDateBox.setEnabled(false);
                datePicker.setEnabled(false);
                if (tmp.hasFixedDate) {
                    datePicker.Ó000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000Object(Instant.ofEpochMilli(tmp.fixedDate).atOffset(ZoneOffset.UTC).toLocalDate());
                }
                customLabel.setContent(vub.connectedDayBreak.prefs.customLabel);

                // Shooting day controls are shown only in series mode with a count mode other than
                // TOGETHER. That is the only case in which resolveEditTarget accepts a virtual
                // unit break without throwing.
                if (document.content.prefs.unitPrefs.seriesMode && document.content.prefs.unitPrefs.shootingDayCountMode != UnitPrefs.ShootingDayCountMode.TOGETHER) {
                    DayBreakPrefs prefs = vub.connectedDayBreak.prefs;
                    showLabelBox.setSelected(prefs.showShootingDayLabel);
                    neverCountBox.setSelected(prefs.neverCountAsShootingDay);
                    explicitShootingDayNrBox.setSelected(prefs.setShootingDayNrExplicitely);
                    shootingDayNrSpinner.setValue(prefs.setShootingDayNr);
                    shootingDayNrSpinner.setEnabled(prefs.setShootingDayNrExplicitely);
                } else {
                    neverCountBox.setVisible(false);
                    explicitShootingDayNrBox.setVisible(false);
                    noteLabel.setVisible(false);
                    shootingDayNrPanel.setVisible(false);
                    shootingDayNrSpinner.setVisible(false);
                    showLabelBox.setVisible(false);

                }
            }

            // Events are looked up only for a day break or a virtual day break, on currentUtcDate.
            // The first event in the collection gives the header caption and its background
            // becomes the header's text colour.
            if (vdb != null || db != null) {
                Collection<?> events = EventLookup.getEvents(managedDoc, currentUtcDate);

                if (!events.isEmpty()) {
                    Event e = (Event) events.iterator().next();
                    headerSource.setCaptionText(e.getTitle());
                    headerSource.setForeground(e.getBackground());
                } else {
                    headerSource.setCaptionText("");
                    headerSource.setForeground(fg);
                }
            } else {
                headerSource.setCaptionText("");
                headerSource.setForeground(fg);
            }

            customLabel.setEnabled(true);
            // Runs after the branches, so it overrides any shooting day controls a branch made
            // visible.
            if (fadeCardColors) {
                // Outside the shooting period the shooting day controls are hidden
                showLabelBox.setVisible(false);
                neverCountBox.setVisible(false);
                explicitShootingDayNrBox.setVisible(false);
                shootingDayNrPanel.setVisible(false);
                shootingDayNrSpinner.setVisible(false);
            }

            // Restricted rights hide the whole label panel; the managed document is cast to
            // DataNode to read those rights.
            labelPanel.setVisible(!DocRights.of((DataNode) managedDoc).isRestricted());

            // Sunrise and sunset use the project latitude, longitude and time zone for
            // currentUtcDate and are formatted in the short localized time style.
            sunriseSource.setValueText(SunCalculator.sunrise(currentUtcDate, document.content.prefs.projectPrefs.latitude, document.content.prefs.projectPrefs.longitude, document.content.prefs.timeZone).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));
            sunsetSource.setValueText(SunCalculator.sunset(currentUtcDate, document.content.prefs.projectPrefs.latitude, document.content.prefs.projectPrefs.longitude, document.content.prefs.timeZone).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));

            boolean valid = DocumentChecks.isValid(document, dayBreakFactory.getCurrent());

            // Restricted rights blank both time captions and values and disable the start time,
            // after the branches have filled them.
            if (DocRights.of((DataNode) managedDoc).isRestricted()) {
                startTimeSource.setCaptionText("");
                startTimeSource.setValueText("");
                endTimeSource.setCaptionText("");
                endTimeSource.setValueText("");
                startTimeSource.setEnabled(false);
            }

            // An invalid document disables every editing control; this comes after the branches,
            // so it wins over any enabling they did.
            if (!valid) {
                startTimeSource.setEnabled(false);
                endTimeSource.setEnabled(false);
                showLabelBox.setEnabled(false);
                customLabel.setEnabled(false);
                fixedDateBox.setEnabled(false);
                datePicker.setEnabled(false);
                neverCountBox.setEnabled(false);
                explicitShootingDayNrBox.setEnabled(false);
                shootingDayNrSpinner.setEnabled(false);
            }

            // Colours are applied last, after every branch and override, so all value sources
            // share the chosen foreground and background.
            headerSource.setBackground(bg);
            customLabel.setForeground(fg);
            customLabel.setBackground(bg);

            infoSource.setForeground(fg);
            infoSource.setBackground(bg);
            startTimeSource.setForeground(fg);
            endTimeSource.setForeground(fg);
            startTimeSource.setBackground(bg);
            endTimeSource.setBackground(bg);
        } finally {
            // Lowering the flag in finally keeps the listeners from staying muted after an
            // exception thrown during the fill.
            updating = false;
        }
    }

    // Pushes the values of the inspected controls into the managed document.

	/**
	 * Writes the text field into the custom label of the resolved day break only when not
	 * updating, the field is visible and a label exists; otherwise nothing is written.
	 */
	public void refreshStart() {
		// Uses resolveTarget, not resolveEditTarget, so for a day break or a virtual unit break
		// the label goes onto that break itself, and for a virtual day break onto its first unit
		// day break.
		if(updating) return;
		if(!caretField.isVisible()) return;
		if(source.getLabel() == null) return;
		DayBreakTarget t = resolveTarget();
		DayBreakLabels.setCustomLabel(managedDoc, t.dayBreak, t.fromVirtual, caretField.getText());
	}
	/**
	 * The shooting day number goes to the same break that resolveEditTarget chooses for the
	 * shooting day checkboxes.
	 */
	public void refreshEnd() {
		if(source.getLabel() == null) return;
		if(updating) return;
		if(!spinner.isVisible()) return;
		DayBreakTarget t = resolveEditTarget();
		// The cast to int unboxes the model value as an Integer, which a SpinnerNumberModel built
		// from int values returns; a different Number type would throw ClassCastException.
		DayBreakLabels.setShootingDayNr(managedDoc, t.dayBreak, t.fromVirtual, (int)spinner.getValue());
	}
	public void refreshDayBreak() {
		if(source.getSource() == null) return;
		if(updating) return;
		// The write is gated on the picker being visible and enabled, so the states set in refresh
		// decide whether a date change reaches the document at all.
		if(datePicker.isVisible() && datePicker.isEnabled()) {
			// The picked LocalDate is turned into millis at start of day in
			// CalendarUtils.defaultZone, while the date predicate and refresh read dates at UTC
			// midnight; the two agree only when that zone has a zero offset.
			DayBreakLabels.updateDate(managedDoc, source.getSource(), datePicker.Ò000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000new().atStartOfDay(CalendarUtils.defaultZone.toZoneId()).toInstant().toEpochMilli());
		}
	}

	@Override
	public void docChanged(DocChangeEvent event) {
    	// A hidden inspector skips the refresh entirely.
    	if(!isVisible()) return;
		refresh();
	}


	private ColumnInspectorPanel columnInspector;

	private CaretAwareTextField captionField;

	private PlainToggleButton dayStartToggle;
	private FieldRow dayEndRow;
	private FieldRow sunriseRow;
	private FieldRow sunsetRow;

	private JCheckBox fixedDayCheckBox;
	private JCheckBox shootingDayCheckBox;
	private JLabel shootingDayCountLabel;
	private JCheckBox notCountCheckBox;
	private JCheckBox countFromDay1CheckBox;
	private JLabel countFromDay2Label;

	/**
	 * Called once from the constructor after init; each text is looked up through Translator at
	 * that moment.
	 */
	public void setLabelTexts() {
		dayStartToggle.setLabelText(Translator.getText("TagBeginntUm") + ":");
		dayEndRow.setLabelText(Translator.getText("TagEndetUm") + ":");
		sunriseRow.setLabelText(Translator.getText("SonnenaufgangKurz") + ":");
		sunsetRow.setLabelText(Translator.getText("SonnenuntergangKurz") + ":");
		shootingDayCheckBox.setText(Translator.getText("DrehtagOderDrehfreiAnzeigen"));
		captionField.setLabelText(Translator.getText("Beschriftung"));
		shootingDayCountLabel.setText(Translator.getText("Drehtagzaehlung") + ":");
		notCountCheckBox.setText(Translator.getText("NichtAlsDrehtagZaehlen"));
		countFromDay1CheckBox.setText(Translator
				.getText("ZaehlungAbHierForsetzenBeiDrehtag1"));
		countFromDay2Label.setText(Translator
				.getText("ZaehlungAbHierForsetzenBeiDrehtag2"));
		fixedDayCheckBox.setText(Translator.getText("FixierterTagteiler") + ":");
	}

	/**
	 * Returns the bottom edge of the sum panel in this panel's coordinates; before the first
	 * layout its bounds are empty and the result is 0.
	 */
	public int getBottomY() {
		return (int) columnInspector.getBounds().getMaxY();
	}

	public ManagedDoc<FuzDocument> getManagedDoc() {
		return managedDoc;
	}

	/*
	 * Resolves the day break that holds the settings of the current source:
	 * a day break itself, the first unit day break of a virtual day break, or
	 * the day break connected to a virtual unit break.
	 */
	private DayBreakTarget resolveTarget() {
		// The source is tested in the order day break, virtual day break, virtual unit break, and
		// only a virtual day break yields fromVirtual true.
		DayBreak db = dayBreakSource.getDayBreak();
		VirtualDayBreak vdb = dayBreakSource.getVirtualDayBreak();
		VirtualUnitBreak vub = dayBreakSource.getVirtualUnitBreak();

		UnitPrefs unitPrefs = doc.content.prefs.unitPrefs;

		if (db != null) {
			return new DayBreakTarget(db, false);
		} else if (vdb != null) {
			return new DayBreakTarget(vdb.getFirstUnitDayBreak(), true);
		} else if (vub != null) {
			return new DayBreakTarget(vub.connectedDayBreak, false);
		} else
			throw new IllegalArgumentException(
					"Should not reach this point.");
	}

	/*
	 * Like resolveTarget(), but for the shooting day preferences: in series
	 * mode with separate day counting the night break itself is used,
	 * otherwise the first unit day break of its virtual day break.
	 */
	private DayBreakTarget resolveEditTarget() {
		DayBreak db = dayBreakSource.getDayBreak();
		VirtualDayBreak vdb = dayBreakSource.getVirtualDayBreak();
		VirtualUnitBreak vub = dayBreakSource.getVirtualUnitBreak();

		UnitPrefs unitPrefs = doc.content.prefs.unitPrefs;

		// A day break in series mode with separate counting returns itself with fromVirtual false;
		// in every other mode its virtual day break's first unit day break is returned with
		// fromVirtual true.
		if (db != null) {
			if (unitPrefs.seriesMode
					&& unitPrefs.shootingDayCountMode != UnitPrefs.ShootingDayCountMode.TOGETHER)
				return new DayBreakTarget(db, false);
			else
				return new DayBreakTarget(
						db.cachedVirtualDayBreakInNB.getFirstUnitDayBreak(),
						true);
		} else if (vdb != null) {
			return new DayBreakTarget(vdb.getFirstUnitDayBreak(), true);
		} else if (vub != null) {
			if (unitPrefs.seriesMode
					&& unitPrefs.shootingDayCountMode != UnitPrefs.ShootingDayCountMode.TOGETHER)
				return new DayBreakTarget(vub.connectedDayBreak, false);
			else
				throw new IllegalArgumentException(
						"Shooting Day Preferences should not be editable in this mode (feature film mode or ShootingDayCountMode==TOGETHER).");
		} else
			throw new IllegalArgumentException(
					"Should not reach this point.");
	}

	/**
	 * Pairs the day break to write with the flag telling DayBreakLabels whether it stands for a
	 * virtual day break.
	 */
	class DayBreakTarget {
		DayBreak dayBreak; // the dayBreak that we need to modify
		boolean fromVirtual; // true if the day break came from a virtual day break

		public DayBreakTarget(DayBreak db, boolean fromVirtual) {
			this.dayBreak = db;
			this.fromVirtual = fromVirtual;
		}
	}
}
