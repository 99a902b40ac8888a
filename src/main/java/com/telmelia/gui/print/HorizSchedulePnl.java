/*
 * Edits the print preferences of a horizontal schedule: legend, day breaks, comments, conflicts,
 * scheduled times, mood colours, visible columns and the layout editor. initLayout places the
 * controls on a GridBagLayout with sparse row numbers, so GridSchedulePnl can insert rows between
 * them or remove some. bindControls connects the layout button to showPrintDialog. updateControls
 * sets which controls are visible and enabled from the license edition and from whether the prefs
 * are the units-side-by-side kind, before and after the superclass refresh.
 */
package com.telmelia.gui.print;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsSideBySidePrintPrefs;
import com.telmelia.gui.print.controls.LayoutEditorButton;
import com.telmelia.gui.print.controls.SmallButton;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.telmelia.gui.print.printcolumntable.columntableadapter.FilteredCategoryTableAdapter;
import com.telmelia.licensing.LicenseState;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit print preferences for horizontal Print
 *
 */
public class HorizSchedulePnl extends PrintPrefPnl<HorizSchedulePrintPrefs> {
	@DataField(dataField = "dayBreakBeforeDays")
	@LabelKey(key = "TagteilerDavor")
	public SmallCheckBox dayBreakBeforeDaysCbx = new SmallCheckBox();

	@DataField(dataField = "dayBreakAfterDays")
	@LabelKey(key = "TagteilerDanach")
	public SmallCheckBox dayBreakAfterDaysCbx = new SmallCheckBox();

	@DataField(dataField = "conflicts")
	@LabelKey(key = "SperrzeitKonflikteAngeben")
	public SmallCheckBox conflictsCbx = new SmallCheckBox();

	@DataField(dataField = "scheduledTimes")
	@LabelKey(key = "DisponierteUhrzeiten")
	public SmallCheckBox scheduledTimesCbx = new SmallCheckBox();

	@DataField(dataField = "comments")
	@LabelKey(key = "Kommentarzeilen")
	public SmallCheckBox commentsCbx = new SmallCheckBox();

	@DataField(dataField = "moodColorsForFilmobjectStrips")
	@LabelKey(key = "Stimmungsfarben")
	public SmallCheckBox moodColorsCbx = new SmallCheckBox();

	@LabelKey(key = "Legende")
	@DataField(dataField = "printLegend")
	public SmallCheckBox printLegendCbx = new SmallCheckBox();

	@LabelKey(key = "MitBesetzung")
	@DataField(dataField = "printCastInLegend")
	public SmallCheckBox printCastInLegendCbx = new SmallCheckBox();

	@LabelKey(key = "SeitenumbruchNachLegende")
	@DataField(dataField = "pageBreakAfterLegend")
	public SmallCheckBox pageBreakAfterLegendCbx = new SmallCheckBox();

	public SmallButton editLayoutBtn = new LayoutEditorButton();

	@ColonLabelKey(key = "SpaltenEinAusblenden")
	public SmallLabel columnTableLbl = new SmallLabel();
	public ColumnButtonPanel columnTablePnl;

	/**
	 * Calls buildUi immediately, so subclass code reached from it runs before any subclass
	 * constructor body.
	 */
	public HorizSchedulePnl(PrintPrefsPanel printDlg) {
		super(printDlg);
		buildUi();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		// The column panel is created here because its adapter needs this panel.
		columnTablePnl = new ColumnButtonPanel(new FilteredCategoryTableAdapter(this));

		// The range panel spans both columns at row 0; the rows that follow skip numbers (8, 9,
		// 11, 12, 14, 20 and on), which leaves gaps free.
		GridBagHelper.addComponent(this, gbl, printingRangePnl, 0, 0, 2, 1, 1.0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, printLegendCbx, 0, 8, 2, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), GridBagConstraints.WEST);
		// The two legend sub-options share row 9 and are indented 15 pixels under printLegendCbx.
		GridBagHelper.addComponent(this, gbl, printCastInLegendCbx, 0, 9, 1, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, pageBreakAfterLegendCbx, 1, 9, 1, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 5), GridBagConstraints.WEST);

		GridBagHelper.addComponent(this, gbl, dayBreakBeforeDaysCbx, 0, 11, 2, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, dayBreakAfterDaysCbx, 0, 12, 2, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, commentsCbx, 0, 14, 2, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, conditionalPrintPnl, 0, 20, 2, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 20, 5), GridBagConstraints.WEST);

		GridBagHelper.addComponent(this, gbl, columnTableLbl, 0, 21, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);
		// BOTH fill with weightx 1.0 lets the column table stretch across the panel's width.
		GridBagHelper.addComponent(this, gbl, columnTablePnl, 0, 22, 2, 1, 1.0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, gbl, editLayoutBtn, 0, 23, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, conflictsCbx, 0, 25, 2, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, scheduledTimesCbx, 0, 27, 2, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, moodColorsCbx, 0, 30, 2, 1, 1.0, 0, GridBagConstraints.NONE, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, truncateCbx, 0, 31, 2, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, highlightElementsCbx, 0, 32, 2, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);

		// pagePnl alone gets weighty 1.0 and a SOUTHWEST anchor, so spare vertical space goes to
		// its row and it sits at the bottom.
		GridBagHelper.addComponent(this, gbl, pagePnl, 0, 50, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 5, 0),
				GridBagConstraints.SOUTHWEST);
	}

	@Override
	protected void bindControls() {
		super.bindControls();
		editLayoutBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showPrintDialog();
			}
		});
	}

	/**
	 * Opens the layout editor with the scene, comment and day-break layouts; the unit-break layout
	 * is added only in the units edition and when units are not printed side by side. For example,
	 * units edition with printUnitsSideBySide false passes four layouts, and with it true passes
	 * three.
	 */
	protected void showPrintDialog() {
		if (!getPrintPrefs2().printUnitsSideBySide && LicenseState.getEditionOf((SerializableData) mDoc).isUnits()) {
			printDlg.layoutEditor.setLayouts(false, getPrintPrefs2(),
					getPrintPrefs2().scenesLayout, getPrintPrefs2().commentsLayout,
					getPrintPrefs2().dayBreaksLayout, getPrintPrefs2().unitBreaksLayout);
		} else {
			printDlg.layoutEditor.setLayouts(false, getPrintPrefs2(),
					getPrintPrefs2().scenesLayout, getPrintPrefs2().commentsLayout,
					getPrintPrefs2().dayBreaksLayout);
		}
		printDlg.layoutEditor.setLocationRelativeTo(null);
		printDlg.layoutEditor.setVisible(true);
	}

	@Override
	public void updateControls() {
		// The layout button and scheduled times are hidden in the standard edition.
		editLayoutBtn.setVisible(!LicenseState.getEditionOf((SerializableData) mDoc).isStandard());
		scheduledTimesCbx.setVisible(!LicenseState.getEditionOf((SerializableData) mDoc).isStandard());

		// Legend sub-options can be changed only while the legend itself is checked.
		pageBreakAfterLegendCbx.setEnabled(printLegendCbx.isSelected());
		printCastInLegendCbx.setEnabled(printLegendCbx.isSelected());
		// Prefs of the side-by-side kind hide all three legend controls and disable truncation.
		boolean unitsSideBySidePrint = getPrintPrefs2() instanceof HorizScheduleUnitsSideBySidePrintPrefs;
		printLegendCbx.setVisible(!unitsSideBySidePrint);
		printCastInLegendCbx.setVisible(!unitsSideBySidePrint);
		pageBreakAfterLegendCbx.setVisible(!unitsSideBySidePrint);
		columnTablePnl.rebuildButtons();
		super.updateControls();
		// Runs after super.updateControls, so it overrides any enabled state the superclass call
		// may have set for truncateCbx.
		truncateCbx.setEnabled(!unitsSideBySidePrint);
	}

	@Override
	protected boolean isCoverPageAllowed() {
		return !(getPrintPrefs2() instanceof HorizScheduleUnitsSideBySidePrintPrefs);
	}

	@Override
	protected boolean isTitleParagraphAllowed() {
		return !(getPrintPrefs2() instanceof HorizScheduleUnitsSideBySidePrintPrefs);
	}
}
