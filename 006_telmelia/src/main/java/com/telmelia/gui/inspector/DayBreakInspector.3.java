package com.telmelia.gui.inspector;

import com.telmelia.actions.DayBreakLabels;
import com.telmelia.actions.StartTimeActions.SetStartTimeAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.github.lgooddatepicker.components.d_2;
import com.github.lgooddatepicker.g.j;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.gui.menu.FolderMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Inspector panel for one day break: a start-time menu, date/time/fixed link toggles, a spinner, a
 * text field and a date picker, kept in step with the document.
 */
public class DayBreakInspector extends JPanel implements DataView, DocChangeListener {
    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument doc;
    private DayBreakSource source;
    private CaretAwareTextField textField;
    private PlainToggleButton menuButton;
    private JCheckBox timeCheckBox;
    private JCheckBox dayBreakCheckBox;
    private d_2 datePicker;
    private JCheckBox dateCheckBox;
    private JCheckBox fixedCheckBox;
    private JSpinner spinner;
    /**
     * While this is true, the link and fixed checkbox listeners return without writing anything to
     * the document.
     */
    private boolean updating = false;

    private void init() {

        menuButton.getButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JPopupMenu popupMenu = new JPopupMenu();
                popupMenu.add(new JMenuItem(new SetStartTimeAction(DayBreakInspector.this, false, 0, 0)));
                // The calendar starts at today's midnight in the document's time zone, so hour
                // labels follow that zone rather than the system zone.
                Calendar calendar = CalendarUtils.getCalendar(System.currentTimeMillis(), doc.content.prefs.timeZone);
                CalendarUtils.clearTime(calendar);
                // One submenu per hour, offering start times in five-minute steps
                for (int hour = 0; hour < 24; hour++) {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, 0);
                    // The label is built before the minute loop, so it always reflects minute 0 of
                    // that hour.
                    FolderMenu folderMenu = new FolderMenu(DayBreakLabels.dayLabel(calendar.getTimeInMillis(), doc.content.prefs.timeZone));

                    for (int minute = 0; minute < 60; minute += 5) {
                        calendar.set(Calendar.MINUTE, minute);
                        folderMenu.add(new JMenuItem(new SetStartTimeAction(DayBreakInspector.this, true, hour, minute)));
                    }
                    popupMenu.add(folderMenu);
                }
                // Opening at the button's height places the menu directly below the button.
                popupMenu.show(menuButton, 0, menuButton.getHeight());
            }
        });

        dateCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }
                DayBreakTarget target = getTarget();
                DayBreakLabels.setDateLinked(managedDoc, target.hour, target.minute, dateCheckBox.isSelected());
            }
        });

        timeCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }
                DayBreakTarget target = getTarget();
                DayBreakLabels.setTimeLinked(managedDoc, target.hour, target.minute, timeCheckBox.isSelected());
            }
        });

        fixedCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }
                DayBreakTarget target = getTarget();
                DayBreakLabels.setFixedTime(managedDoc, target.hour, target.minute, fixedCheckBox.isSelected());
                // Selecting the spinner's text after focusing it lets typing replace the old value
                // at once.
                if (fixedCheckBox.isSelected()) {
                    spinner.requestFocusInWindow();
                    ((JSpinner.NumberEditor) spinner.getEditor()).getTextField().selectAll();
                }
            }
        });

        spinner.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                refresh();
            }
        });

        // Refreshing on focus loss as well as on model changes keeps the panel in step even when
        // the spinner value itself did not change.
        spinner.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                refresh();
            }
        });

        // Enter and focus loss both commit, so one edit can be committed twice.
        textField.getTextField().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                commitValue();
            }
        });

        textField.getTextField().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitValue();
            }
        });

        // This listener has no updating guard; with no virtual day break it does nothing.
        dayBreakCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                VirtualDayBreak vdb = source.getVirtualDayBreak();
                if (vdb != null) {
                    if (vdb.getFirstUnitDayBreak().hasFixedDate) {
                        DayBreakLabels.setFixedDate(managedDoc, vdb);
                    } else {
                        // A floating date is re-set from the first unit's cached UTC midnight.
                        DayBreakLabels.setFloatingDate(managedDoc, vdb, vdb.getFirstUnitDayBreak().cachedDateMidnightUTC);
                    }
                }

            }
        });

        datePicker.o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(new j() {
            @Override
            public void o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(com.github.lgooddatepicker.b.b change) {
                updateDate();
            }
        });
    }

    public DayBreakSource getSource() {return source;}
}
