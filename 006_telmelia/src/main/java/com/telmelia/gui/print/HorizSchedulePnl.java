/*
 * Builds the print options panel for the horizontal schedule, where each annotated checkbox is
 * tied by its GuiLink value to a field of the print preferences and is placed in the panel's grid
 * bag layout. The constructor hands the dialog to the base panel and then calls init.
 * updateEnabled shows, hides, enables or disables controls based on the document's license and on
 * whether the preferences are the units-side-by-side subtype. The layout button opens the parent
 * dialog's shared layout editor, filled with the layouts taken from the current preferences.
 */
package com.telmelia.gui.print;

import com.telmelia.binding.CaptionKey;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsSideBySidePrintPrefs;
import com.telmelia.gui.print.cell.ColumnPanel;
import com.telmelia.gui.print.category2.ColumnTableListener;
import com.telmelia.gui.print.widgets.LayoutEditorButton;
import com.telmelia.gui.print.widgets.SmallButton;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.license.LicenseManager;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Panel for changing print options of HorizSchedule.
 */
@SuppressWarnings("serial")
public class HorizSchedulePnl	extends PrintPrefPnl<HorizSchedulePrintPrefs>
{

	/**
	 * Checkbox for printing day breaks before days.
	 */
	@GuiLink(bindValue="dayBreakBeforeDays")
	@LabelKey(value = "TagteilerDavor")
	public SmallCheckBox dayBreakBeforeDaysCbx = new SmallCheckBox();

	/**
	 * Checkbox for printing day breaks after days.
	 */
	@GuiLink(bindValue="dayBreakAfterDays")
	@LabelKey(value = "TagteilerDanach")
	public SmallCheckBox dayBreakAfterDaysCbx = new SmallCheckBox();

	/**
	 * Checkbox for printing conflicts.
	 */
	@GuiLink(bindValue="conflicts")
	@LabelKey(value = "SperrzeitKonflikteAngeben")
	public SmallCheckBox conflictsCbx = new SmallCheckBox();

	/**
	 * Checkbox for printing scheduled times.
	 */
	@GuiLink(bindValue="scheduledTimes")
	@LabelKey(value = "DisponierteUhrzeiten")
	public SmallCheckBox scheduledTimesCbx = new SmallCheckBox();

	/**
	 * Checkbox for printing comments.
	 */
	@GuiLink(bindValue="comments")
	@LabelKey(value = "Kommentarzeilen")
	public SmallCheckBox commentsCbx = new SmallCheckBox();

	/**
	 * Checkbox for mood colors of filmobject strips.
	 */
	@GuiLink(bindValue="moodColorsForFilmobjectStrips")
	@LabelKey(value = "Stimmungsfarben")
	public SmallCheckBox moodColorsCbx = new SmallCheckBox();

	/**
	 * Checkbox for printing legend.
	 */
	@LabelKey(value = "Legende")
	@GuiLink(bindValue="printLegend")
	public SmallCheckBox printLegendCbx = new SmallCheckBox();

	/**
	 * Checkbox for printing cast in legend.
	 */
	@LabelKey(value = "MitBesetzung")
	@GuiLink(bindValue="printCastInLegend")
	public SmallCheckBox printCastInLegendCbx = new SmallCheckBox();

	/**
	 * Checkbox for printing pagebreak after legend.
	 */
	@LabelKey(value = "SeitenumbruchNachLegende")
	@GuiLink(bindValue="pageBreakAfterLegend")
	public SmallCheckBox pageBreakAfterLegendCbx = new SmallCheckBox();

	/**
	 * Button for editing the layout of the schedule (with the visual editor).
	 */
	public SmallButton editLayoutBtn = new LayoutEditorButton();

	/**
	 * Label for the table of column settings.
	 */
	@CaptionKey(value = "SpaltenEinAusblenden")
	public SmallLabel columnTableLbl = new SmallLabel();

	/**
	 * Panel with the table of column settings.
	 */
	public ColumnPanel columnTablePnl;
	
	/**
	 * @param printDlg
	 *            Parent dialog.
	 */
	public HorizSchedulePnl(PrintDialog printDlg)
	{
		super(printDlg);
		// Runs only after the base constructor has returned, so the setup that init performs sees
		// a fully built base panel.
		init();
	}

	@Override
	protected void initLayout()
	{
		super.initLayout();
		// Created here rather than at the field declaration because its listener is given this
		// panel; updateEnabled calls refresh on it, so this method must run before updateEnabled.
		columnTablePnl = new ColumnPanel(new ColumnTableListener(this));
		
		// Row numbers leave gaps, and GridBagLayout gives empty rows no height, so for these
		// components only the order of rows matters, not their exact values.
		LayoutUtil.add(this, layout, printingRangePnl, 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, printLegendCbx, 0, 8, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(20, 0, 0, 5), GridBagConstraints.WEST);
		// The cast and page-break options share row 9 in columns 0 and 1, and the 15-pixel left
		// inset indents them under the legend checkbox they depend on.
		LayoutUtil.add(this, layout, printCastInLegendCbx, 0, 9, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(5, 15, 0, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, pageBreakAfterLegendCbx, 1, 9, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(5, 15, 0, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, dayBreakBeforeDaysCbx, 0, 11, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(20, 0, 0, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, dayBreakAfterDaysCbx, 0, 12, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, commentsCbx, 0, 14, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, conditionalPrintPnl, 0, 20, 2, 1, 0.0, 0.0, GridBagConstraints.NONE,
				new Insets(0, 0, 20, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, columnTableLbl, 0, 21, 1, 1, 0.0, 0.0, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, columnTablePnl, 0, 22, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, editLayoutBtn, 0, 23, 1, 1, 0.0, 0.0, GridBagConstraints.NONE,
				new Insets(0, 0, 20, 0), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, conflictsCbx, 0, 25, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, scheduledTimesCbx, 0, 27, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, moodColorsCbx, 0, 30, 2, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, truncateCbx, 0, 31, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, highlightElementsCbx, 0, 32, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		// This is the only component added here with a vertical weight (1.0), so it takes up the
		// extra height, and the SOUTHWEST anchor keeps it at the bottom of the panel.
		LayoutUtil.add(this, layout, pagePnl, 0, 50, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL,
				new Insets(20, 0, 5, 0), GridBagConstraints.SOUTHWEST);
	}

	@Override
	protected void addListeners()
	{
		super.addListeners();
		editLayoutBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Delegates so that subclasses can override what the button opens.
				showPrintDialog();
			}
		});
	}

	/**
	 * Opens the layout editor for the current print preferences.
	 */
	protected void showPrintDialog()
	{
		// Without unit breaks when the prefs print units side by side or the license is not
		// enabled; e.g. licensed with printUnitsSideBySide false takes the else branch and also
		// passes unitBreaksLayout.
		if(getPrefs().printUnitsSideBySide || !LicenseManager.isLicensed((DocumentData) document).isEnabled())
			printDlg.layoutEditorDlg.setup(false, getPrefs(), getPrefs().scenesLayout, getPrefs().commentsLayout, getPrefs().dayBreaksLayout);
		else
			printDlg.layoutEditorDlg.setup(false, getPrefs(), getPrefs().scenesLayout, getPrefs().commentsLayout, getPrefs().dayBreaksLayout, getPrefs().unitBreaksLayout);
		// A null argument centers the dialog on the screen instead of placing it relative to a
		// component.
		printDlg.layoutEditorDlg.setLocationRelativeTo(null);
		printDlg.layoutEditorDlg.setVisible(true);
	}

	@Override
	public void updateEnabled()
	{
		// Both controls are hidden whenever the license check reports isAvailable as true; this
		// differs from the isEnabled check used when opening the editor.
		editLayoutBtn.setVisible(!LicenseManager.isLicensed((DocumentData) document).isAvailable());
		scheduledTimesCbx.setVisible(!LicenseManager.isLicensed((DocumentData) document).isAvailable());
		// The legend sub-options can be changed only while the legend checkbox is selected, so
		// unchecking it disables both.
		pageBreakAfterLegendCbx.setEnabled(printLegendCbx.isSelected());
		printCastInLegendCbx.setEnabled(printLegendCbx.isSelected());

		// Hide legend elements if units side by side is used.
		boolean unitsSideBySide = getPrefs() instanceof HorizScheduleUnitsSideBySidePrintPrefs;
		// Here side-by-side mode is decided by the runtime type of the prefs object, not by the
		// printUnitsSideBySide flag that showPrintDialog reads.
		printLegendCbx.setVisible(!unitsSideBySide);
		printCastInLegendCbx.setVisible(!unitsSideBySide);
		pageBreakAfterLegendCbx.setVisible(!unitsSideBySide);

		// Brings the column table up to date on each update, so it reflects the current prefs.
		columnTablePnl.refresh();
		super.updateEnabled();
		// Runs after the base call, so this value is the one left on truncateCbx whatever state
		// the base call set.
		truncateCbx.setEnabled(!(getPrefs() instanceof HorizScheduleUnitsSideBySidePrintPrefs));
	}

	/**
	 * Truncating is not supported when units are printed side by side.
	 */
	@Override
	protected boolean supportsTruncate()
	{
		// Returns false for the units-side-by-side prefs subtype and true for any other prefs;
		// this is the same type test updateEnabled applies to truncateCbx.
		return !(getPrefs() instanceof HorizScheduleUnitsSideBySidePrintPrefs);
	}
	
	@Override
	protected boolean hasPageBreaks()
	{
		// Same type test: page breaks are reported only when units are not printed side by side.
		return !(getPrefs() instanceof HorizScheduleUnitsSideBySidePrintPrefs);
	}

}
