/*
 * Swing form that edits one ShootingRule: a name field plus five rows, each a checkbox and a combo
 * box holding time-of-day or duration values in minutes. The constructor fills the combos with
 * fixed 30-minute steps, places every control in the grid, and then attaches listeners. Callers
 * hand over a rule with setShootingRule and then call refresh, which selects the combo entries
 * that match the rule's values. When the user picks a different entry, a listener builds an edited
 * deep copy of the rule and submits it to the managed document, leaving the held rule untouched.
 */
package com.telmelia.gui.shooting;

import com.telmelia.actions.CountableFormat;
import com.telmelia.binding.BoundProperty;
import com.telmelia.binding.FilterOption;
import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ShootingRule;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.ColorHex;
import com.selrenix.tools.TimeZoneUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@Deprecated
public class ShootingRulePanel extends JPanel {
	/**
	 * Target of every edit: listeners pass changed copies of the rule to its execute method
	 * instead of writing to the rule themselves.
	 */
	private final ManagedDoc<FuzDocument> doc;
	private final GridBagLayout layout = new GridBagLayout();
	/**
	 * Null until setShootingRule is called. The listeners skip their work while it is null, but
	 * refresh dereferences it and would throw a NullPointerException.
	 */
	private ShootingRule shootingRule;
	@FilterOption(text="Name")
	public JLabel nameLabel = new JLabel();
	@BoundProperty(property="name")
	public JTextField nameField = new JTextField(15);
	@BoundProperty(property="workingStartLimitSet")
	public JCheckBox workingStartLimitCheckBox = new JCheckBox();
	/**
	 * Declared as a raw JComboBox but filled only with TimeItem entries, which the listener casts
	 * back to read their minutes.
	 */
	public JComboBox workingStartLimitCombo = new JComboBox<TimeItem>();
	@BoundProperty(property="workingEndLimitSet")
	public JCheckBox workingEndLimitCheckBox = new JCheckBox();
	public JComboBox workingEndLimitCombo = new JComboBox<TimeItem>();
	@BoundProperty(property="maxMinutesWorkingSet")
	public JCheckBox maxMinutesWorkingCheckBox = new JCheckBox();
	public JComboBox maxMinutesWorkingCombo = new JComboBox<DurationItem>();
	@BoundProperty(property="maxMinutesShootingSet")
	public JCheckBox maxMinutesShootingCheckBox = new JCheckBox();
	public JComboBox maxMinutesShootingCombo = new JComboBox<DurationItem>();
	@BoundProperty(property="minMinutesBetweenDaysSet")
	public JCheckBox minMinutesBetweenDaysCheckBox = new JCheckBox();
	public JComboBox minMinutesBetweenDaysCombo = new JComboBox<DurationItem>();

	// suppresses the combo listeners while refresh() sets the selections
	private boolean updating = false;

	public ShootingRulePanel(ManagedDoc<FuzDocument> doc) {
		this.doc = doc;
		fillComboBoxes();
		addListeners();
	}

	/**
	 * Ranges in minutes: start limit 0 to 720 (25 entries), end limit 720 to 1410 (24), both
	 * maximum durations 60 to 960 (31), and the gap between days 360 to 960 (21). Suppose a rule
	 * value is not on the 30-minute grid, such as 45. Swing's non-editable combo then keeps its
	 * previous selection when refresh selects that value.
	 */
	protected void fillComboBoxes() {
		for (int i = 0; i <= 720; i += 30)
			workingStartLimitCombo.addItem(new TimeItem(i));
		for (int i = 720; i <= 1410; i += 30)
			workingEndLimitCombo.addItem(new TimeItem(i));
		for (int i = 60; i <= 960; i += 30) {
			maxMinutesWorkingCombo.addItem(new DurationItem(i));
			maxMinutesShootingCombo.addItem(new DurationItem(i));
		}
		for (int i = 360; i <= 960; i += 30)
			minMinutesBetweenDaysCombo.addItem(new DurationItem(i));

		ColorHex.addComponent(this, layout, nameLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, nameField, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, workingStartLimitCheckBox, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, workingStartLimitCombo, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, workingEndLimitCheckBox, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, workingEndLimitCombo, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, maxMinutesWorkingCheckBox, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, maxMinutesWorkingCombo, 1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, maxMinutesShootingCheckBox, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, maxMinutesShootingCombo, 1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, minMinutesBetweenDaysCheckBox, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
		ColorHex.addComponent(this, layout, minMinutesBetweenDaysCombo, 1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
	}

	/**
	 * Shared by all five checkboxes. Any click recomputes the enabled state of every combo, not
	 * only the one next to the clicked box.
	 */
	ActionListener enableListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ev) {
			updateEnabledStates();
		}
	};

	protected void addListeners() {
		workingStartLimitCheckBox.addActionListener(enableListener);
		workingEndLimitCheckBox.addActionListener(enableListener);
		maxMinutesWorkingCheckBox.addActionListener(enableListener);
		maxMinutesShootingCheckBox.addActionListener(enableListener);
		minMinutesBetweenDaysCheckBox.addActionListener(enableListener);

		// refresh sets selections in code, which also fires action events, so the updating flag
		// stops those from being treated as user edits. Otherwise an entry equal to the rule's
		// current value is ignored. For example, with the rule at 480, picking 510 executes a copy
		// holding 510 as a "RegelAendern" block action with no related data. shootingRule keeps
		// the old value until setShootingRule is called again.
		workingStartLimitCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (updating) return;
				if (shootingRule != null && workingStartLimitCombo.getSelectedItem() != null && !workingStartLimitCombo.getSelectedItem().equals(new TimeItem(shootingRule.workingStartLimitMinutes))) {
					ShootingRule rule = (ShootingRule) ObjectCopier.deepCopy(shootingRule);
					rule.workingStartLimitMinutes = ((TimeItem) workingStartLimitCombo.getSelectedItem()).minutes;
					doc.execute(BlockAction.create(rule, new ActionDescr("RegelAendern"), new FuzData[0]));
				}
			}
		});
		// Same guard-copy-execute sequence as the start limit, applied to the end limit.
		workingEndLimitCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (updating) return;
				if (shootingRule != null && workingEndLimitCombo.getSelectedItem() != null && !workingEndLimitCombo.getSelectedItem().equals(new TimeItem(shootingRule.workingEndLimitMinutes))) {
					ShootingRule rule = (ShootingRule) ObjectCopier.deepCopy(shootingRule);
					rule.workingEndLimitMinutes = ((TimeItem) workingEndLimitCombo.getSelectedItem()).minutes;
					doc.execute(BlockAction.create(rule, new ActionDescr("RegelAendern"), new FuzData[0]));
				}
			}
		});
		// Same sequence for the maximum working duration, comparing DurationItem values.
		maxMinutesWorkingCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (updating) return;
				if (shootingRule != null && maxMinutesWorkingCombo.getSelectedItem() != null && !maxMinutesWorkingCombo.getSelectedItem().equals(new DurationItem(shootingRule.maxMinutesWorking))) {
					ShootingRule rule = (ShootingRule) ObjectCopier.deepCopy(shootingRule);
					rule.maxMinutesWorking = ((DurationItem) maxMinutesWorkingCombo.getSelectedItem()).minutes;
					doc.execute(BlockAction.create(rule, new ActionDescr("RegelAendern"), new FuzData[0]));
				}
			}
		});
		// Same sequence for the maximum shooting duration.
		maxMinutesShootingCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (updating) return;
				if (shootingRule != null && maxMinutesShootingCombo.getSelectedItem() != null && !maxMinutesShootingCombo.getSelectedItem().equals(new DurationItem(shootingRule.maxMinutesShooting))) {
					ShootingRule rule = (ShootingRule) ObjectCopier.deepCopy(shootingRule);
					rule.maxMinutesShooting = ((DurationItem) maxMinutesShootingCombo.getSelectedItem()).minutes;
					doc.execute(BlockAction.create(rule, new ActionDescr("RegelAendern"), new FuzData[0]));
				}
			}
		});
		// Same sequence for the minimum minutes between days.
		minMinutesBetweenDaysCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (updating) return;
				if (shootingRule != null && minMinutesBetweenDaysCombo.getSelectedItem() != null && !minMinutesBetweenDaysCombo.getSelectedItem().equals(new DurationItem(shootingRule.minMinutesBetweenDays))) {
					ShootingRule rule = (ShootingRule) ObjectCopier.deepCopy(shootingRule);
					rule.minMinutesBetweenDays = ((DurationItem) minMinutesBetweenDaysCombo.getSelectedItem()).minutes;
					doc.execute(BlockAction.create(rule, new ActionDescr("RegelAendern"), new FuzData[0]));
				}
			}
		});
	}

	/**
	 * Enabled state depends only on whether each checkbox is ticked. refresh never sets the
	 * checkboxes, so this reflects whatever state they already hold.
	 */
	private void updateEnabledStates() {
		workingStartLimitCombo.setEnabled(workingStartLimitCheckBox.isSelected());
		workingEndLimitCombo.setEnabled(workingEndLimitCheckBox.isSelected());
		maxMinutesWorkingCombo.setEnabled(maxMinutesWorkingCheckBox.isSelected());
		maxMinutesShootingCombo.setEnabled(maxMinutesShootingCheckBox.isSelected());
		minMinutesBetweenDaysCombo.setEnabled(minMinutesBetweenDaysCheckBox.isSelected());
	}

	/**
	 * Only stores the reference, so the combos still show the previous rule until refresh runs.
	 */
	public void setShootingRule(ShootingRule shootingRule) {
		this.shootingRule = shootingRule;
	}

	/**
	 * The finally block clears the flag even when the rule is null and a selection throws, so
	 * later user edits are not silently dropped. Enabled states are recomputed after the
	 * selections are set.
	 */
	public void refresh() {
		try {
			updating = true;
			workingStartLimitCombo.setSelectedItem(new TimeItem(shootingRule.workingStartLimitMinutes));
			workingEndLimitCombo.setSelectedItem(new TimeItem(shootingRule.workingEndLimitMinutes));
			maxMinutesWorkingCombo.setSelectedItem(new DurationItem(shootingRule.maxMinutesWorking));
			maxMinutesShootingCombo.setSelectedItem(new DurationItem(shootingRule.maxMinutesShooting));
			minMinutesBetweenDaysCombo.setSelectedItem(new DurationItem(shootingRule.minMinutesBetweenDays));
		} finally {
			updating = false;
		}
		updateEnabledStates();
	}

	/**
	 * Combo entry for a length of time. Equality depends only on minutes, so a freshly built item
	 * matches the entry already in the list. This is what lets refresh select entries and lets the
	 * listeners compare against the rule.
	 */
	class DurationItem {
		int minutes;

		public DurationItem(int minutes) {
			this.minutes = minutes;
		}

		@Override
		public String toString() {
			// The display text comes from CountableFormat with the hours-and-minutes type; the
			// number of minutes stays the stored value.
			return CountableFormat.format(minutes, CountableType.HOURS_AND_MINUTES);
		}

		@Override
		public int hashCode() {
			// Depends only on minutes, so it stays consistent with equals. For example, 90 minutes
			// hashes to 295.
			return 41 * 5 + minutes;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			// The exact-class check keeps a DurationItem from ever equalling a TimeItem that holds
			// the same minutes.
			if (getClass() != obj.getClass())
				return false;
			final DurationItem other = (DurationItem) obj;
			return minutes == other.minutes;
		}
	}

	/**
	 * A single calendar shared by every TimeItem and changed on each toString call. Its starting
	 * instant does not matter, because toString resets its time before using it.
	 */
	static Calendar calendar = TimeZoneUtil.createCalendar(System.currentTimeMillis());
	static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	/**
	 * Combo entry for a time of day, stored as minutes after the calendar's reset point. Its
	 * equality rules match DurationItem's.
	 */
	class TimeItem {
		int minutes;

		public TimeItem(int minutes) {
			this.minutes = minutes;
		}

		@Override
		public String toString() {
			// The reset step has to come before the add, or each label would build on the previous
			// item's offset.
			TimeZoneUtil.resetTime(calendar);
			calendar.add(Calendar.MINUTE, minutes);
			return timeFormat.format(calendar.getTime());
		}

		@Override
		public int hashCode() {
			// Consistent with equals, as in DurationItem. For example, 720 minutes hashes to 1189.
			return 67 * 7 + minutes;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final TimeItem other = (TimeItem) obj;
			return minutes == other.minutes;
		}
	}
}
