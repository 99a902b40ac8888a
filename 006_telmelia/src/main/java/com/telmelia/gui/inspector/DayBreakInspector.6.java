package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DayBreakInspector extends JPanel implements DataView, DocChangeListener {

	private ManagedDoc<FuzDocument> managedDoc;
	private FuzDocument doc;

	private DayBreakSource dayBreakSource;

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

	public void setLabelTexts() {
		dayStartToggle.setLabelText(Messages.getText("TagBeginntUm") + ":");
		dayEndRow.setLabelText(Messages.getText("TagEndetUm") + ":");
		sunriseRow.setLabelText(Messages.getText("SonnenaufgangKurz") + ":");
		sunsetRow.setLabelText(Messages.getText("SonnenuntergangKurz") + ":");
		shootingDayCheckBox.setText(Messages.getText("DrehtagOderDrehfreiAnzeigen"));
		captionField.setLabelText(Messages.getText("Beschriftung"));
		shootingDayCountLabel.setText(Messages.getText("Drehtagzaehlung") + ":");
		notCountCheckBox.setText(Messages.getText("NichtAlsDrehtagZaehlen"));
		countFromDay1CheckBox.setText(Messages
				.getText("ZaehlungAbHierForsetzenBeiDrehtag1"));
		countFromDay2Label.setText(Messages
				.getText("ZaehlungAbHierForsetzenBeiDrehtag2"));
		fixedDayCheckBox.setText(Messages.getText("FixierterTagteiler") + ":");
	}

	public int getBottomY() {
		// getMaxY returns a double, and the cast drops any fraction, so 120.7 becomes 120.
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
		DayBreak db = dayBreakSource.getDayBreak();
		VirtualDayBreak vdb = dayBreakSource.getVirtualDayBreak();
		VirtualUnitBreak vub = dayBreakSource.getVirtualUnitBreak();

		UnitPrefs unitPrefs = doc.content.prefs.unitPrefs;

		// Checked in this order, a plain day break wins over both virtual kinds. A source holding
		// none of the three throws IllegalArgumentException.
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

		if (db != null) {
			// Separate counting in series mode keeps shooting day settings on each night break, so
			// the break itself is edited. In every other mode the settings are shared through the
			// virtual day break, so its first unit day break is edited and marked as virtual.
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
			// A virtual unit break is editable only under that same condition. Otherwise an
			// IllegalArgumentException is thrown, so callers must not offer the edit in feature
			// film mode or with TOGETHER counting.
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
	 * fromVirtual is also true when a plain day break was redirected to the first unit day break
	 * of its cached virtual day break.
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
