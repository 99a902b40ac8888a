package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.AppFonts;
import com.telmelia.resources.Resources;
import com.selrenix.rest.DataView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.time.LocalDate;
import java.time.ZoneOffset;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DayBreakInspector extends JPanel implements DataView, com.selrenix.rest.doccontroller.DocChangeListener {

	private static final int ROW_HEIGHT = 55;
	/**
	 * The top panel and the range panel each stack two rows.
	 */
	private static final int TOP_SIZE = ROW_HEIGHT * 2;

	private DayBreakSource dayBreakSource;

	private JPanel topPanel;
	private GridBagLayout bottomLayout;
	private JPanel bottomPanel;
	private JPanel rangePanel;

	private FieldRow topLeftRow;
	private FieldRow topCenterRow;
	private CaretAwareTextField caretField;
	private PlainToggleButton leftToggle;
	private FieldRow secondRow;
	private FieldRow rangeStartRow;
	private FieldRow rangeEndRow;
	private JLabel hintLabel;
	private JCheckBox compactBox;
	private JCheckBox autoBox;
	private com.github.lgooddatepicker.components.d_2 datePicker;

	/**
	 * Long.MIN_VALUE and Long.MAX_VALUE leave the date range unbounded, so every day can be picked
	 * until these are narrowed.
	 */
	private long minEpochMillis = Long.MIN_VALUE;
	private long maxEpochMillis = Long.MAX_VALUE;
	private JLabel captionLabel;

	/**
	 * Components used by the overridden doLayout methods are created later in this method; they
	 * must exist before the first layout pass.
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
				// The width is split into thirds: at 300 px, the left cell is 100 and the center
				// cell is 200; the second row halves the left third into two 50 px cells.
				int width = Math.round(getWidth() / 3f);
				leftToggle.setBounds(0, ROW_HEIGHT, (int) Math.round(width / 2d), ROW_HEIGHT);
				secondRow.setBounds(Math.round(width * 0.5f), ROW_HEIGHT, (int) Math.round(width / 2d), ROW_HEIGHT);
				topLeftRow.setBounds(0, 0, width, ROW_HEIGHT);
				topCenterRow.setBounds(width, 0, width * 2, ROW_HEIGHT);
				caretField.setBounds(width, ROW_HEIGHT, width * 2, ROW_HEIGHT);
			}

			@Override
			public Dimension getPreferredSize() {
				// Minimum, preferred and maximum heights all equal TOP_SIZE, so this panel stays
				// exactly two rows tall however the inspector is resized.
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
				int width = Math.round(getWidth() / 3f);
				// width * 3 can differ from the panel width by one pixel from rounding: 200 gives
				// 67 * 3 = 201.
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

		columnPanel = new CountableSumPanel(columnContext, new CountableSumSource() {
			@Override
			public NormalBoard getBoard() {
				return getBoard();
			}

			@Override
			public boolean isInteractive() {
				return false;
			}

			@Override
			public int getCountableSum(CountableColumn column) {
				// Without a source or board, every column sum reads 0.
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

		// The same translucent white (alpha 50 of 255) is used on every top cell so their lines
		// match.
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
		// The "small" sizeVariant client property asks the look and feel for a smaller checkbox;
		// look and feels that do not support it ignore it.
		compactBox.putClientProperty("JComponent.sizeVariant", "small");

		autoBox = new com.selrenix.tools.widgets.CheckBoxPlus();
		autoBox.putClientProperty("JComponent.sizeVariant", "small");

		datePicker = com.selrenix.rest.gui.widgets.date.DatePickerFactory.createSettings();
		// only dates between the minimum and maximum epoch millis can be picked
		datePicker.ÕO00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000interface()
				.o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(new com.github.lgooddatepicker.g.d_2() {
			public boolean o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(LocalDate date) {
				// Each day's start in UTC becomes epoch millis, compared inclusively at both ends;
				// the day after the epoch gives 86,400,000.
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
		// The count starts at 1 and is limited to 1 through 999 in steps of 1.
		countSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
		countSpinner.putClientProperty("JComponent.sizeVariant", "small");

		setLayout(mainLayout);
		// Grid rows 0, 1, 2, 4 and 5 are used; the empty row 3 takes no space.
		com.selrenix.tools.GridBagHelper.addToGrid(this, mainLayout, topPanel, 0, 0, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST);
		com.selrenix.tools.GridBagHelper.addToGrid(this, mainLayout, columnPanel, 0, 1, 1, 1, 1d, 0d,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		com.selrenix.tools.GridBagHelper.addToGrid(this, mainLayout, rangePanel, 0, 2, 1, 1, 1d, 0d, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		com.selrenix.tools.GridBagHelper.addToGrid(this, mainLayout, bottomPanel, 0, 4, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 20), GridBagConstraints.NORTHEAST);
		// This empty label takes all the extra vertical space (weighty 1), so the rows above stay
		// packed at the top.
		com.selrenix.tools.GridBagHelper.addToGrid(this, mainLayout, new JLabel(""), 0, 5, 2, 1, 1d, 1d,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST);

		topPanel.add(topLeftRow);
		topPanel.add(topCenterRow);
		topPanel.add(caretField);
		topPanel.add(leftToggle);
		topPanel.add(secondRow);

		rangePanel.add(rangeStartRow);
		rangePanel.add(rangeEndRow);

		// Zero gaps keep the checkbox directly beside the date picker.
		JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		datePanel.setOpaque(false);
		datePanel.add(autoBox);
		datePanel.add(datePicker);

		// The gaps in gridy (10, 12, 14, 16) leave no space, because GridBagLayout collapses empty
		// rows.
		com.selrenix.tools.GridBagHelper.addToGrid(bottomPanel, bottomLayout, compactBox, 0, 10, 3, 2, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 25), GridBagConstraints.NORTHWEST);
		com.selrenix.tools.GridBagHelper.addToGrid(bottomPanel, bottomLayout, ruleBox, 0, 12, 3, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 25), GridBagConstraints.NORTHWEST);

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

}
