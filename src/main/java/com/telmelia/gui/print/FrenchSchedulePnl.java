/*
 * Builds the print-settings panel for the French schedule: checkboxes, four numeric spinners and a
 * column table laid out in a grid. Each spinner change becomes an undoable action on the document
 * and is never written straight into the live prefs. The steps are: a cloned prefs object is
 * edited, wrapped in a BlockAction and run through mDoc. updateControls pushes the stored prefs
 * back into the widgets and recomputes labels, and it relies on columnTablePnl, which only
 * initLayout creates.
 */
package com.telmelia.gui.print;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.telmelia.gui.print.printcolumntable.columntableadapter.FilteredCategoryTableAdapter;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for FrenchSchedulePrintPrefs; the inherited printPrefs, mDoc and ignoreChanges are shared
 * by every listener below.
 */
@SuppressWarnings("serial")
public class FrenchSchedulePnl extends PrintPrefPnl<FrenchSchedulePrintPrefs>{
	
	/**
	 * The checkboxes carry DataField names and get no listener in this class, unlike the spinners,
	 * which are wired by hand in bindControls.
	 */
	@DataField(dataField = "printUnitsSeparately")
	@LabelKey(key = "UnitsEinzelnAnzeigen")
	public SmallCheckBox printUnitsSeparatelyCbx = new SmallCheckBox();
	
	@DataField(dataField = "printBlockingTimes")
	@LabelKey(key = "SperrzeitenAlsNichtVerfuegbar")
	public SmallCheckBox blockingTimesCbx = new SmallCheckBox();
	
	@DataField(dataField = "scheduledTimes")
	@LabelKey(key = "DisponierteUhrzeiten")
	public SmallCheckBox scheduledTimesCbx = new SmallCheckBox();
	
	@DataField(dataField = "scheduledEndTimes")
	@LabelKey(key = "DisponierteEndUhrzeiten")
	public SmallCheckBox scheduledEndTimesCbx = new SmallCheckBox();
	
	@DataField(dataField = "showDayNightSymbol")
	@LabelKey(key = "TagNachtSymbolAnzeigen")
	public SmallCheckBox showDayNightSymbolCbx = new SmallCheckBox();
	
	@DataField(dataField = "repeatDateRows")
	@LabelKey(key = "DatumszeilenWiederholen")
	public SmallCheckBox repeatDateRowsCbx = new SmallCheckBox();
	
	@DataField(dataField = "showCalendarWeek")
	@LabelKey(key = "KalenderwocheAnzeigen")
	public SmallCheckBox showCalendarWeekCbx = new SmallCheckBox();
	
	@LabelKey(key = "Spaltenbreite")
	public SmallLabel normalColWidthLbl = new SmallLabel();
	/**
	 * SpinnerNumberModel arguments are value, minimum, maximum, step: starts at 50, accepts 4 to
	 * 300 in steps of 1.
	 */
	public JSpinner normalColWidthSpinner = new JSpinner(new SpinnerNumberModel(50, 4, 300, 1));
	
	@LabelKey(key = "SpaltenbreiteDrehfreieTage")
	public SmallLabel dayOffColWidthLbl = new SmallLabel();
	/**
	 * Starts at 30 with the same 4 to 300 range as the normal width.
	 */
	public JSpinner dayOffColWidthSpinner = new JSpinner(new SpinnerNumberModel(30, 4, 300, 1));
	
	@LabelKey(key = "Zeilenhoehe")
	public SmallLabel normalRowHeightLbl = new SmallLabel();
	/**
	 * Initial value 2 is also the minimum, so the spinner can only be raised from its start; the
	 * maximum is 300.
	 */
	public JSpinner normalRowHeightSpinner = new JSpinner(new SpinnerNumberModel(2, 2, 300, 1));
	
	/**
	 * No LabelKey here; its text is built in applyLabels because it includes a column name.
	 */
	public SmallLabel setRowHeightLbl = new SmallLabel();
	/**
	 * Wider range than the other spinners: 2 to 1500, starting at 100.
	 */
	public JSpinner setRowHeightSpinner = new JSpinner(new SpinnerNumberModel(100, 2, 1500, 1));
	
	@ColonLabelKey(key = "SpaltenEinAusblenden")
	public SmallLabel columnTableLbl = new SmallLabel();
	/**
	 * Left null until initLayout runs; updateControls calls rebuildButtons on it, so it must not
	 * run before layout.
	 */
	public ColumnButtonPanel columnTablePnl;

	
	public FrenchSchedulePnl(PrintPrefsPanel printDlg) {
		super(printDlg);
		buildUi();
	}
	
	@Override
	protected void initLayout(){
		super.initLayout();
		
		// scene number, episode and script day columns are left out of the table
		columnTablePnl = new ColumnButtonPanel(new FilteredCategoryTableAdapter(this){
			@Override
			public Set<Column> getHiddenColumns() {
				// A fresh set is built on every call from the document's current text columns,
				// keeping each column whose isSceneNr, isEpisode and isScriptDay flags are all
				// false.
				return ColumnActions.getTextColumns((FuzDocument) mDoc.getDocument()).stream().filter(tc -> !(tc.isSceneNr || tc.isEpisode || tc.isScriptDay)).collect(Collectors.toSet());
			}
		});
		
		// Gaps between gridy values such as 13, 21 and 50 cost no space, since GridBagLayout gives
		// empty rows zero height.
		GridBagHelper.addComponent(this, gbl, printingRangePnl, 0, 0, 2, 1, 1, 0, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, printUnitsSeparatelyCbx, 0, 13, 2, 1, 1, 0, 2, new Insets(0, 0, 15, 5), GridBagConstraints.WEST);
		
		GridBagHelper.addComponent(this, gbl, columnTableLbl, 0, 21, 2, 1, 0, 0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, columnTablePnl, 0, 22, 2, 1, 1, 0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		
		GridBagHelper.addComponent(this, gbl, blockingTimesCbx, 0, 23, 2, 1, 1, 0, 2, new Insets(15, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, highlightElementsCbx, 0, 24, 2, 1, 1, 0, 2, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, showCalendarWeekCbx, 0, 25, 2, 1, 1, 0, 2, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, repeatDateRowsCbx, 0, 26, 2, 1, 1, 0, 2, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, scheduledTimesCbx, 0, 27, 2, 1, 1, 0, 2, new Insets(15, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, scheduledEndTimesCbx, 0, 28, 2, 1, 1, 0, 2, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, showDayNightSymbolCbx, 0, 29, 2, 1, 1, 0, 2, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);

		// Each label sits in column 0 and its spinner in column 1 of the same row;
		// BASELINE_LEADING lines up the label text with the spinner text.
		GridBagHelper.addComponent(this, gbl, normalColWidthLbl, 0, 30, 1, 1, 0, 0, 0, new Insets(15, 0, 0, 10), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, gbl, normalColWidthSpinner, 1, 30, 1, 1, 1, 0, 0, new Insets(15, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, gbl, dayOffColWidthLbl, 0, 31, 1, 1, 0, 0, 0, new Insets(0, 0, 0, 10), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, gbl, dayOffColWidthSpinner, 1, 31, 1, 1, 1, 0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, gbl, normalRowHeightLbl, 0, 32, 1, 1, 0, 0, 0, new Insets(0, 0, 0, 10), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, gbl, normalRowHeightSpinner, 1, 32, 1, 1, 1, 0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, gbl, setRowHeightLbl, 0, 33, 1, 1, 0, 0, 0, new Insets(0, 0, 0, 10), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, gbl, setRowHeightSpinner, 1, 33, 1, 1, 1, 0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);
		
		// Row 50 keeps the page panel below every other row of this panel.
		GridBagHelper.addComponent(this, gbl, pagePnl, 0, 50, 2, 1, 1, 1, 2, new Insets(20, 0, 5, 0), GridBagConstraints.SOUTHWEST);
	}

	@Override
	protected void bindControls() {
		super.bindControls();
		
		// The four listeners below follow one pattern and differ only in the prefs field they
		// write.
		normalColWidthSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Dropped while the inherited ignoreChanges flag is set.
				if(ignoreChanges) return;
				// No action when the spinner already matches the stored width; e.g. stored 50 and
				// spinner 50 returns here, so no empty undo step is recorded.
				if(getPrintPrefs2().normalColumnWidth == (int)normalColWidthSpinner.getValue()) return;
				// The copy is edited, not printPrefs, so the live prefs change only through the
				// executed action.
				FrenchSchedulePrintPrefs prefs_dup = (FrenchSchedulePrintPrefs) Cloner.deepCopy(printPrefs);
				prefs_dup.normalColumnWidth = (int)normalColWidthSpinner.getValue();
				BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getName2()}), new FuzData[]{printPrefs});
				// Called on the action's description before execute, so it acts on the action
				// before it runs.
				RightsCtrl.restrictActionVisibility(ba.description, mDoc, printPrefs);
				mDoc.execute(ba);
			}
		});
		
		dayOffColWidthSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(ignoreChanges) return;
				if(getPrintPrefs2().dayOffColumnWidth == (int)dayOffColWidthSpinner.getValue()) return;
				FrenchSchedulePrintPrefs prefs_dup = (FrenchSchedulePrintPrefs) Cloner.deepCopy(printPrefs);
				prefs_dup.dayOffColumnWidth = (int)dayOffColWidthSpinner.getValue();
				BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getName2()}), new FuzData[]{printPrefs});
				RightsCtrl.restrictActionVisibility(ba.description, mDoc, printPrefs);
				mDoc.execute(ba);
			}
		});
		
		normalRowHeightSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(ignoreChanges) return;
				if(getPrintPrefs2().normalRowHeight == (int)normalRowHeightSpinner.getValue()) return;
				FrenchSchedulePrintPrefs prefs_dup = (FrenchSchedulePrintPrefs) Cloner.deepCopy(printPrefs);
				prefs_dup.normalRowHeight = (int)normalRowHeightSpinner.getValue();
				BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getName2()}), new FuzData[]{printPrefs});
				RightsCtrl.restrictActionVisibility(ba.description, mDoc, printPrefs);
				mDoc.execute(ba);
			}
		});
		
		setRowHeightSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(ignoreChanges) return;
				if(getPrintPrefs2().setRowHeight == (int)setRowHeightSpinner.getValue()) return;
				FrenchSchedulePrintPrefs prefs_dup = (FrenchSchedulePrintPrefs) Cloner.deepCopy(printPrefs);
				prefs_dup.setRowHeight = (int)setRowHeightSpinner.getValue();
				BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getName2()}), new FuzData[]{printPrefs});
				RightsCtrl.restrictActionVisibility(ba.description, mDoc, printPrefs);
				mDoc.execute(ba);
			}
		});
	}
	
	@Override
	public void updateControls() {
		// Labels and column buttons are refreshed before the inherited update, then the spinners
		// are set from the stored prefs.
		applyLabels();
		columnTablePnl.rebuildButtons();
		super.updateControls();
		
		
		// A JSpinner fires no change when set to its current value, and for a new value the
		// equality guard in the listener also blocks a duplicate action.
		normalColWidthSpinner.setValue(printPrefs.normalColumnWidth);
		dayOffColWidthSpinner.setValue(printPrefs.dayOffColumnWidth);
		normalRowHeightSpinner.setValue(printPrefs.normalRowHeight);
		setRowHeightSpinner.setValue(printPrefs.setRowHeight);
		// Read after super.updateControls, so it uses the checkbox state as it stands then: end
		// times are editable only while scheduled times are selected.
		scheduledEndTimesCbx.setEnabled(scheduledTimesCbx.isSelected()); 
	}
	
	/**
	 * Fixed answers for the base panel: no cover page, but a title paragraph is allowed.
	 */
	@Override
	protected boolean isCoverPageAllowed(){
		return false;
	}
	@Override
	protected boolean isTitleParagraphAllowed(){
		return true;
	}
	
	@Override
	public void applyLabels(){
		super.applyLabels();
		
		// Rebuilt from the document's setCol name each time labels are applied, so a renamed
		// column shows up on the next updateControls.
		setRowHeightLbl.setText(Translator.translate("_ZeilenhoeheSpalteX", new Object[]{((FuzDocument) mDoc.getDocument()).content.prefs.columnPrefs.setCol.getName2()}));
	}
}
