/*
 * Swing form that edits one ShootingRule's working-time limits through five
 * checkbox-plus-combo-box rows in a two-column grid. setRule must be called before
 * refreshSelections, which copies the rule's minute values into the boxes with the updating flag
 * raised so the boxes' listeners ignore those programmatic changes. When the user picks a
 * different value, that box's listener deep-copies the rule, writes the new minutes into the copy
 * and hands the copy to the managed document as a block action; the listeners never write to the
 * held rule. Combo entries are TimeOfDayItem or DurationItem wrappers that compare equal by
 * minutes alone.
 */
package com.telmelia.gui.rules;

import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.CountableFormat;
import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ShootingRule;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;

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

/**
 * Editiere eine Regel!
 */
@Deprecated
public class RuleEditorPanel extends JPanel {
    /**
     * Managed document that receives each edited rule copy as an executed action.
     */
    private ManagedDoc<FuzDocument> document;
    
    private GridBagLayout layout = new GridBagLayout();
    /**
     * Rule currently shown; it stays null until setRule is called, and every box listener does
     * nothing while it is null.
     */
    private ShootingRule rule;
    
    @LabelKey(key = "Name")
    private JLabel nameLabel = new JLabel();
    @DataField(dataField = "name")
    private JTextField nameField = new JTextField(15);
    
    @DataField(dataField = "workingStartLimitSet")
    private JCheckBox workingStartCheck = new JCheckBox();
    private JComboBox workingStartBox = new JComboBox();  // zu früh am Set
    @DataField(dataField = "workingEndLimitSet")
    private JCheckBox workingEndCheck = new JCheckBox();
    private JComboBox workingEndBox = new JComboBox();  // zu spät am Set
    @DataField(dataField = "maxMinutesWorkingSet")
    private JCheckBox maxWorkingCheck = new JCheckBox();
    private JComboBox maxWorkingBox = new JComboBox();  // zu lange am Set
    @DataField(dataField = "maxMinutesShootingSet")
    private JCheckBox maxShootingCheck = new JCheckBox();
    private JComboBox maxShootingBox = new JComboBox();  // zu lange am Set
    @DataField(dataField = "minMinutesBetweenDaysSet")
    private JCheckBox minBetweenDaysCheck = new JCheckBox();
    private JComboBox minBetweenDaysBox = new JComboBox();
    
    /**
     * Raised only while refreshSelections sets the boxes; each box listener returns at once while
     * it is true, because setSelectedItem fires the same action events as a user choice.
     */
    private boolean updating = false;

    public RuleEditorPanel(ManagedDoc<FuzDocument> managedDoc) {
        this.document = managedDoc;
        layoutComponents();
        addListeners();
    }
    
    protected void layoutComponents() {
        // Start limits run from 0 to 12*60 in 30-minute steps, giving 25 entries from midnight to
        // noon; a rule value off this grid cannot be selected later by refreshSelections.
        for(int mins = 0; mins <= 12*60; mins += 30)
            workingStartBox.addItem(new RuleEditorPanel.TimeOfDayItem(mins));
        // End limits run from 720 to 1410 minutes, 24 entries from noon up to 23:30.
        for(int mins = 12*60; mins <= 23*60+30; mins += 30)
            workingEndBox.addItem(new RuleEditorPanel.TimeOfDayItem(mins));
        // Both maximums share one range, 60 to 960 minutes in 30-minute steps, 31 entries each.
        for(int mins = 60; mins <= 16*60; mins += 30) {
            maxWorkingBox.addItem(new RuleEditorPanel.DurationItem(mins));
            maxShootingBox.addItem(new RuleEditorPanel.DurationItem(mins));
        }
        // Rest between days ranges from 360 to 960 minutes, 21 entries.
        for(int mins = 6*60; mins <= 16*60; mins += 30)
            minBetweenDaysBox.addItem(new RuleEditorPanel.DurationItem(mins));

        // Row 0 holds the name; rows 1 to 5 each put a checkbox in column 0 and its box in column
        // 1, with 5 pixels below every row and 5 pixels right of the left column.
        GridBagHelper.addComponent(this, layout, nameLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, nameField, 1, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
        
        GridBagHelper.addComponent(this, layout, workingStartCheck, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, workingStartBox, 1, 1, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, workingEndCheck, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, workingEndBox, 1, 2, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, maxWorkingCheck, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, maxWorkingBox, 1, 3, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, maxShootingCheck, 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, maxShootingBox, 1, 4, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, minBetweenDaysCheck, 0, 5, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, minBetweenDaysBox, 1, 5, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
    }
    
    /**
     * Shared by all five checkboxes; as an instance field initializer it is assigned before the
     * constructor body calls addListeners, so it is never null when registered.
     */
    ActionListener checkListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e){
                    updateEnabledStates();
		}
	};
    
    protected void addListeners() {
        workingStartCheck.addActionListener(checkListener);
        workingEndCheck.addActionListener(checkListener);
        maxWorkingCheck.addActionListener(checkListener);
        maxShootingCheck.addActionListener(checkListener);
        minBetweenDaysCheck.addActionListener(checkListener);
        // Each of the five box listeners follows the same pattern: skip during refresh, skip when
        // nothing is selected or the selection equals the rule's current value by minutes,
        // otherwise deep-copy the rule, set one field on the copy and execute it as a block action
        // with no extra data. Example: rule start is 480, the user picks 510, so a copy holding
        // 510 is sent.
        workingStartBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){
                if (updating) return;
                if (rule != null && workingStartBox.getSelectedItem() != null
                        && !workingStartBox.getSelectedItem().equals(new TimeOfDayItem(rule.workingStartLimitMinutes))) {
                        ShootingRule rule_dup = (ShootingRule) Cloner.deepCopy(rule);
                        rule_dup.workingStartLimitMinutes = ((RuleEditorPanel.TimeOfDayItem)(workingStartBox.getSelectedItem())).minutes;
                    document.execute(BlockAction.create(rule_dup, new ActionDescr("RegelAendern"), new FuzData[0]));
                }
			}
		});
        workingEndBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){
                if (updating) return;
                if (rule != null && workingEndBox.getSelectedItem() != null
                        && !workingEndBox.getSelectedItem().equals(new TimeOfDayItem(rule.workingEndLimitMinutes))) {
                        ShootingRule rule_dup = (ShootingRule) Cloner.deepCopy(rule);
                        rule_dup.workingEndLimitMinutes = ((RuleEditorPanel.TimeOfDayItem)(workingEndBox.getSelectedItem())).minutes;
                    document.execute(BlockAction.create(rule_dup, new ActionDescr("RegelAendern"), new FuzData[0]));
                }
			}
		});
        maxWorkingBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){
                if (updating) return;
                if (rule != null && maxWorkingBox.getSelectedItem() != null
                        && !maxWorkingBox.getSelectedItem().equals(new DurationItem(rule.maxMinutesWorking))) {
                        ShootingRule rule_dup = (ShootingRule) Cloner.deepCopy(rule);
                        rule_dup.maxMinutesWorking = ((RuleEditorPanel.DurationItem)(maxWorkingBox.getSelectedItem())).minutes;
                    document.execute(BlockAction.create(rule_dup, new ActionDescr("RegelAendern"), new FuzData[0]));
                }
			}
		});
        maxShootingBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){
                if (updating) return;
                if (rule != null && maxShootingBox.getSelectedItem() != null
                        && !maxShootingBox.getSelectedItem().equals(new DurationItem(rule.maxMinutesShooting))) {

                        ShootingRule rule_dup = (ShootingRule) Cloner.deepCopy(rule);
                        rule_dup.maxMinutesShooting = ((RuleEditorPanel.DurationItem)(maxShootingBox.getSelectedItem())).minutes;
                    document.execute(BlockAction.create(rule_dup, new ActionDescr("RegelAendern"), new FuzData[0]));

                }
			}
		});
        minBetweenDaysBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){
                if (updating) return;
                if (rule != null && minBetweenDaysBox.getSelectedItem() != null
                        && !minBetweenDaysBox.getSelectedItem().equals(new DurationItem(rule.minMinutesBetweenDays))) {
                        ShootingRule rule_dup = (ShootingRule) Cloner.deepCopy(rule);
                        rule_dup.minMinutesBetweenDays = ((RuleEditorPanel.DurationItem)(minBetweenDaysBox.getSelectedItem())).minutes;
                    document.execute(BlockAction.create(rule_dup, new ActionDescr("RegelAendern"), new FuzData[0]));

                }
			}
		});
    }

    
    /**
     * Each box is enabled only while its own checkbox is ticked.
     */
    private void updateEnabledStates() {
        workingStartBox.setEnabled(workingStartCheck.isSelected());
        workingEndBox.setEnabled(workingEndCheck.isSelected());
        maxWorkingBox.setEnabled(maxWorkingCheck.isSelected());
        maxShootingBox.setEnabled(maxShootingCheck.isSelected());
        minBetweenDaysBox.setEnabled(minBetweenDaysCheck.isSelected());
    }
    
    public void setRule(ShootingRule rule) {
        this.rule = rule;
    }
    
    /**
     * Requires a rule from setRule, since its fields are read without a null check. On a
     * non-editable box JComboBox.setSelectedItem selects only an entry equal to the given item, so
     * a fresh wrapper with the same minutes matches; a value not in the list leaves the previous
     * selection in place. The finally block lowers the flag even if a setter throws, so the
     * listeners do not stay muted.
     */
    public void refreshSelections() {
        try {
            updating = true;
            workingStartBox.setSelectedItem(new RuleEditorPanel.TimeOfDayItem(rule.workingStartLimitMinutes));
            workingEndBox.setSelectedItem(new RuleEditorPanel.TimeOfDayItem(rule.workingEndLimitMinutes));
            maxWorkingBox.setSelectedItem(new RuleEditorPanel.DurationItem(rule.maxMinutesWorking));
            maxShootingBox.setSelectedItem(new RuleEditorPanel.DurationItem(rule.maxMinutesShooting));
            minBetweenDaysBox.setSelectedItem(new RuleEditorPanel.DurationItem(rule.minMinutesBetweenDays));
        } finally {
            updating = false;
        }
        // Runs after the flag is lowered so the enabled states follow the current checkbox ticks.
        updateEnabledStates();
    }

    /**
     * Combo entry for a length of time, shown as hours and minutes via CountableFormat and
     * compared by minutes only.
     */
    class DurationItem {
        int minutes;
        public DurationItem(int minutes) {
            this.minutes = minutes;
        }

        @Override
        public String toString() {
            return CountableFormat.formatCountable(minutes, CountableType.HOURS_AND_MINUTES);
        }

        @Override
        public int hashCode() {
            // Consistent with equals because it depends on minutes alone, e.g. 90 gives 41*5+90 =
            // 295.
            int hash = 5;
            hash = 41 * hash + this.minutes;
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // The exact class check keeps a DurationItem from ever equalling a TimeOfDayItem with
            // the same minutes.
            if (getClass() != obj.getClass()) {
                return false;
            }
            final DurationItem other = (DurationItem) obj;
            if (this.minutes != other.minutes) {
                return false;
            }
            return true;
        }
    }

    /**
     * One calendar and one short time format, shared by every TimeOfDayItem for rendering; the
     * format follows the default locale.
     */
    static Calendar calendar = DateUtils.toCalendar(System.currentTimeMillis());
    static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    /**
     * Combo entry for a clock time given as minutes after midnight.
     */
    class TimeOfDayItem {
        int minutes;
        public TimeOfDayItem(int minutes) {
            this.minutes = minutes;
        }

        @Override
        public String toString() {
            // The shared calendar is reset to the start of its day before each use, so adding the
            // minutes yields that time of day; e.g. 510 minutes renders as 8:30 in the locale's
            // short time style.
            DateUtils.clearTime(calendar);
            calendar.add(Calendar.MINUTE, minutes);
            return timeFormat.format(calendar.getTime());
        }

        @Override
        public int hashCode() {
            // Depends on minutes alone, e.g. 720 gives 67*7+720 = 1189.
            int hash = 7;
            hash = 67 * hash + this.minutes;
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final TimeOfDayItem other = (TimeOfDayItem) obj;
            if (this.minutes != other.minutes) {
                return false;
            }
            return true;
        }
        
        
    }
}
