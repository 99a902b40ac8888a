/*
 * A settings panel that shows and edits a document's location, time zone, temperature unit and
 * daily start time. The constructor builds the widgets, hooks up listeners and sets localized
 * texts, in that order. Edits are never written straight into the shown preferences: each handler
 * builds a changed copy and hands it to the managed document as a BlockAction. The document then
 * fires a change event, and `refresh` copies the stored values back into the widgets. While
 * `refresh` runs, the `updating` flag is set so that the widget listeners ignore those
 * programmatic changes instead of sending them back as new edits.
 */
package com.telmelia.gui.columns2;

import com.telmelia.actions.DayBreakLabels;
import com.telmelia.actions.DocumentActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.TemperatureUnit;
import com.telmelia.gui.access.DocRightsLabel;
import com.telmelia.license.EditionState;
import com.selrenix.rest.DataView;
import com.selrenix.rest.LocationPreset;
import com.selrenix.rest.LocationPresets;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.messages.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.SerializationUtil;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CalendarUtil;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.InfoLabel;
import com.selrenix.tools.swing.menu.FolderMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Observes the managed document as a DocChangeListener and is also Refreshable, so it can be told
 * to resynchronize directly.
 */
@SuppressWarnings("serial")
public class LocationPanel extends JPanel implements DataView, DocChangeListener, Refreshable {

    /**
     * Used both to display coordinates with four decimals and to parse what the user types;
     * `setLabels` sets its separators from the default locale.
     */
    private DecimalFormat coordinateFormat = new DecimalFormat("0.0000");
    /**
     * `doc` takes the change listener and performs actions, while `document` is read for the
     * current preference values.
     */
    private ManagedDoc<FuzDocument> doc;
    private FuzDocument document;
    private GridBagLayout layout = new GridBagLayout();
    private JLabel locationLabel;
    private JLabel noteLabel;
    private JComboBox presetCombo;
    private JLabel longitudeLabel;
    private JLabel latitudeLabel;
    private JTextField longitudeField;
    private JTextField latitudeField;
    private JLabel timeZoneLabel;
    private JComboBox timeZoneCombo;
    private JLabel temperatureLabel;
    private JComboBox temperatureCombo;
    // suppresses listener reactions while the fields are filled programmatically
    private boolean updating = false;
    private DocRightsLabel rightsLabel;
    private JLabel startTimeLabel;
    private JButton startTimeButton;

    /**
     * `layoutComponents` must run before `addListeners` and `setLabels`, because both use widgets
     * it creates. The `customPreset` field is already set here, since field initializers run
     * before the constructor body even though that field is declared further down.
     */
    public LocationPanel(ManagedDoc<FuzDocument> doc) {
        this.doc = doc;
        this.document = doc.getDoc();
        layoutComponents();
        addListeners();
        setLabels();
    }

    /**
     * Creates every widget, fills the combos, installs the verifiers and renderer, and places
     * everything in a grid.
     */
    private void layoutComponents() {
        setLayout(layout);

        rightsLabel = new DocRightsLabel(doc);
        rightsLabel.setProtectableItem(doc.getDoc().content.prefs.rightPrefs.adminProtectableItem);
        locationLabel = new JLabel();
        noteLabel = new InfoLabel();
        presetCombo = new JComboBox();
        // A prototype display value fixes the combo's width from that text, so it does not resize
        // to its longest entry.
        presetCombo.setPrototypeDisplayValue("asldkfj asfwqoeiu sadfjksler asfd");
        temperatureLabel = new JLabel();
        temperatureCombo = new JComboBox();
        longitudeLabel = new JLabel();
        latitudeLabel = new JLabel();
        // Using the preferred size as the minimum keeps GridBagLayout from shrinking the field to
        // a sliver when space is short.
        longitudeField = new JTextField(6) {
            @Override
            public Dimension getMinimumSize() {
                return super.getPreferredSize();
            }
        };
        longitudeField.setHorizontalAlignment(SwingConstants.RIGHT);
        latitudeField = new JTextField(6) {
            @Override
            public Dimension getMinimumSize() {
                return super.getPreferredSize();
            }
        };
        timeZoneLabel = new JLabel();
        timeZoneCombo = new JComboBox();
        timeZoneCombo.setPrototypeDisplayValue("asldkfj asfwqoeiu sadfjksler asfd");
        latitudeField.setHorizontalAlignment(SwingConstants.RIGHT);

        // Every time zone ID known to the JVM becomes one combo entry.
        List<TimeZone> timeZones = new ArrayList<TimeZone>();
        String[] ids = TimeZone.getAvailableIDs();

        for (int x = 0; x < ids.length; ++x) {
            timeZones.add(TimeZone.getTimeZone(ids[x]));
        }

        // Zones are ordered by raw UTC offset, west to east, and zones with the same offset are
        // ordered by display name, so the list reads as a timeline.
        Collections.sort(timeZones, new Comparator<TimeZone>() {
            @Override
            public int compare(TimeZone o1, TimeZone o2) {
                int offset = Integer.valueOf(o1.getRawOffset()).compareTo(o2.getRawOffset());
                if (offset == 0) {
                    return o1.getDisplayName().compareTo(o2.getDisplayName());
                }
                return offset;
            }
        });

        for (TimeZone zone : timeZones) {
            timeZoneCombo.addItem(zone);
        }

        // Blocking focus transfer on invalid text keeps the user in the field until it holds a
        // number strictly between -180 and 180.
        longitudeField.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                String text = ((JTextField) input).getText();
                float latitude;
                try {
                    // DecimalFormat.parse reads a leading number and ignores the rest, so "12.5x"
                    // passes as 12.5; only text with no leading number throws.
                    latitude = coordinateFormat.parse(text).floatValue();
                } catch (ParseException p) {
                    return false;
                }
                return latitude > -180 && latitude < 180;
            }
        });

        latitudeField.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                String text = ((JTextField) input).getText();
                float latitude;
                try {
                    latitude = coordinateFormat.parse(text).floatValue();
                } catch (ParseException p) {
                    return false;
                }
                // The bounds are exclusive: 90 or -90 is rejected, while 89.9999 is accepted.
                return latitude > -90 && latitude < 90;
            }
        });

        // The custom entry comes first and is chosen by `refresh` when no preset lies near the
        // stored coordinates; the presets follow in list order.
        presetCombo.addItem(customPreset);
        for (LocationPreset l : (ArrayList<LocationPreset>) (ArrayList) LocationPresets.presets) {
            presetCombo.addItem(l);
        }
        for (TemperatureUnit u : TemperatureUnit.values()) {
            temperatureCombo.addItem(u);
        }

        // Shows each zone as its offset plus its ID instead of the zone's default toString.
        timeZoneCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {

                if (value instanceof TimeZone) {
                    TimeZone zone = (TimeZone) value;
                    // Worked example: a raw offset of -12600000 ms gives -12600 s, minutes
                    // abs(-210 % 60) = 30 and hours -3 (integer division truncates), so the label
                    // is "-3:30 " plus the ID. Width 2 includes the sign, so +5:30 shows as
                    // "+5:30".
                    int gmtOffset = zone.getRawOffset() / 1000;
                    int minutes = Math.abs(gmtOffset / 60 % 60);
                    int hours = gmtOffset / 3600;
                    value = String.format("%+02d:%02d", hours, minutes) + " " + zone.getID();
                }

                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });

        startTimeLabel = new JLabel();
        startTimeButton = new JButton();

        // The location label and preset combo share the top row; the note sits under the label,
        // and the latitude and longitude rows are indented beneath the combo.
        LayoutUtil.addComponent(this, layout, locationLabel, 0, 1, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,
                new Insets(25, 25, 0, 25), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.addComponent(this, layout, noteLabel, 0, 2, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0,
                25, 0, 0), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.addComponent(this, layout, presetCombo, 1, 1, 2, 2, 1, 0, GridBagConstraints.NONE, new Insets(25, 0,
                0, 0), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.addComponent(this, layout, latitudeLabel, 1, 4, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(5,
                10, 0, 5), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.addComponent(this, layout, latitudeField, 2, 4, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(5,
                5, 0, 0), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.addComponent(this, layout, longitudeLabel, 1, 5, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(5,
                10, 0, 5), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.addComponent(this, layout, longitudeField, 2, 5, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(5,
                5, 0, 0), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.addComponent(this, layout, timeZoneLabel, 0, 7, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(25,
                25, 0, 0), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.addComponent(this, layout, timeZoneCombo, 1, 7, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(25,
                5, 0, 0), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.addComponent(this, layout, temperatureLabel, 0, 9, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(25,
                25, 0, 0), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.addComponent(this, layout, temperatureCombo, 1, 9, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(25,
                5, 0, 0), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.addComponent(this, layout, startTimeLabel, 0, 11, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(25,
                25, 0, 0), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.addComponent(this, layout, startTimeButton, 1, 11, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(
                25, 5, 0, 25), GridBagConstraints.BASELINE_LEADING);

        // An empty label with fill BOTH takes up the spare space between the settings rows and the
        // rights label, which keeps the rows at the top.
        LayoutUtil.addComponent(this, layout, new JLabel(), 0, 20, 3, 1, 1, 1, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);

        // The rights label sits in the last row and spans the full width.
        LayoutUtil.addComponent(this, layout, rightsLabel, 0, 30, 10, 1, 1, 0, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);

    }

    /**
     * Every edit handler returns early while `updating` is set, so selections made by `refresh` do
     * not come back as new actions.
     */
    private void addListeners() {
        doc.addListener(this);

        ActionListener updater = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                updateCoordinates();
            }
        };

        // Choosing the custom entry only moves focus to the latitude field so the user can type.
        // Choosing a preset fills both fields and then commits them.
        presetCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }

                if (presetCombo.getSelectedItem() == customPreset) {
                    latitudeField.selectAll();
                    latitudeField.requestFocusInWindow();
                } else {

                    // Writing the field text with `updating` set keeps `updateCoordinates` from
                    // committing only half of the pair; it commits once, after both fields are
                    // filled.
                    LocationPreset preset = (LocationPreset) presetCombo.getSelectedItem();
                    try {
                        updating = true;
                        latitudeField.setText(coordinateFormat.format(preset.getLatitude()));
                        longitudeField.setText(coordinateFormat.format(preset.getLongitude()));
                    } finally {
                        updating = false;
                    }
                    updateCoordinates();
                }
            }
        });

        // Enter in either field and leaving either field both try to commit the pair.
        // `updateCoordinates` does nothing when the values match the stored ones, so a repeated
        // trigger costs nothing.
        latitudeField.addActionListener(updater);
        longitudeField.addActionListener(updater);

        longitudeField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent arg0) {
                updateCoordinates();
            }
        });
        latitudeField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent arg0) {
                updateCoordinates();
            }
        });

        // Commits a newly chosen time zone. It skips a null selection and a zone whose ID already
        // matches the stored one, ignoring case.
        timeZoneCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }

                if (timeZoneCombo.getSelectedItem() == null) {
                    return;
                }

                if (document.content.prefs.timeZone != null && document.content.prefs.timeZone.getID().equalsIgnoreCase(
                        ((TimeZone) timeZoneCombo.getSelectedItem()).getID())) {
                    return;
                }

                // The preferences are edited on a copy taken through a SerializationContext, and
                // the action is built from that context. The document's live prefs are not changed
                // here.
                SerializationContext context = new SerializationContext();
                Prefs prefs = (Prefs) context.copyPrefs(document.content.prefs);

                prefs.timeZone = (TimeZone) timeZoneCombo.getSelectedItem();
                doc.perform(new BlockAction(new ActionDescr("ProjekteinstellungenVeraendern"), context));
            }
        });

        // Commits a new temperature unit. The identity check works because the entries are the
        // enum constants themselves.
        temperatureCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }

                if (temperatureCombo.getSelectedItem() == null) {
                    return;
                }

                if (document.content.prefs.projectPrefs.temperatureUnit == temperatureCombo.getSelectedItem()) {
                    return;
                }

                // The ProjectPrefs are copied with SerializationUtil instead of a context, and
                // `BlockAction.of` is given the changed copy and an empty FuzData array.
                ProjectPrefs pr = (ProjectPrefs) SerializationUtil.copy(document.content.prefs.projectPrefs);
                pr.temperatureUnit = (TemperatureUnit) temperatureCombo.getSelectedItem();
                doc.perform(BlockAction.of(pr, new ActionDescr("ProjekteinstellungenVeraendern"), new FuzData[0]));
            }
        });

        // A new popup is built on each click: one entry for no fixed start time, then 24 hour
        // submenus with 12 five-minute entries each, 288 times in all.
        startTimeButton.addActionListener(e -> {
            if (updating) {
                return;
            }

            JPopupMenu popup = new JPopupMenu();
            // Choosing "no specific time" still passes the stored default hours and minutes, so
            // only the flag changes.
            JMenuItem noSpecificTime = new JMenuItem(new AbstractAction(
                    Messages.getString("StartZeitNichtFestgelegtKurz")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    DocumentActions.setStartTime(doc, false,
                            doc.getDoc().content.prefs.projectPrefs.defaultStartTimeHours,
                            doc.getDoc().content.prefs.projectPrefs.defaultStartTimeMinutes);
                }
            });
            popup.add(noSpecificTime);

            // The calendar is today's date with its time cleared, used only to produce formatted
            // time labels in the calendar's zone.
            Calendar tempCalendar = new GregorianCalendar();
            CalendarUtil.clearTime(tempCalendar);
            for (int hour = 0; hour < 24; ++hour) {
                // `hour2` and `minute2` are per-iteration copies, because the anonymous actions
                // can only capture effectively final locals.
                int hour2 = hour;
                tempCalendar.set(Calendar.HOUR_OF_DAY, hour);
                tempCalendar.set(Calendar.MINUTE, 0);
                FolderMenu folderForHour = new FolderMenu(DayBreakLabels.formatTime(tempCalendar.getTimeInMillis(),
                        tempCalendar.getTimeZone()));

                for (int minute = 0; minute < 60; minute += 5) {
                    int minute2 = minute;
                    tempCalendar.set(Calendar.MINUTE, minute);
                    String text = DayBreakLabels.formatTime(tempCalendar.getTimeInMillis(), tempCalendar.getTimeZone());
                    JMenuItem itemForMinute = new JMenuItem(new AbstractAction(text) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            DocumentActions.setStartTime(doc, true, hour2, minute2);
                        }
                    });
                    folderForHour.add(itemForMinute);
                }
                popup.add(folderForHour);
            }
            // The popup opens directly below the button.
            popup.show(startTimeButton, 0, startTimeButton.getHeight());
        });
    }

    /**
     * Commits both coordinates in one action, and only if at least one differs from the stored
     * value by more than 1e-7 degrees.
     */
    private void updateCoordinates() {
        if (updating) {
            return;
        }

        boolean useBlockAction = false;
        ProjectPrefs prefs = document.content.prefs.projectPrefs;
        float latitude;
        float longitude;
        try {
            latitude = coordinateFormat.parse(latitudeField.getText()).floatValue();
            longitude = coordinateFormat.parse(longitudeField.getText()).floatValue();

            // For example, stored 48.1374 and typed 48.1374 differ by less than 1e-7, so nothing
            // is sent. Typing 48.1375 differs by 1e-4, so the pair is committed.
            if (Math.abs(prefs.latitude - latitude) > 0.0000001) {
                useBlockAction = true;
            }
            if (Math.abs(prefs.longitude - longitude) > 0.0000001) {
                useBlockAction = true;
            }
            if (!useBlockAction) {
                return;
            }

            // As with the time zone, the copy comes from a context and the action is built from
            // that context.
            SerializationContext context = new SerializationContext();
            ProjectPrefs projectPrefs = (ProjectPrefs) context.copyPrefs(document.content.prefs.projectPrefs);

            projectPrefs.latitude = latitude;
            projectPrefs.longitude = longitude;
            doc.perform(new BlockAction(new ActionDescr("DrehortFuerProjektVeraendern"), context));

        } catch (ParseException p) {
            return;
        }
    }

    /**
     * Only a visible panel refreshes. While it is hidden, changes are not shown until `refresh` is
     * called again.
     */
    @Override
    public void docChanged(DocChangeEvent event) {
        if (isShowing()) {
            refresh();
        }
    }

    /**
     * Public so it can be called again after a language change. It also reloads the decimal
     * symbols, so a locale with a comma separator shows and parses "48,1374".
     */
    public void setLabels() {
        locationLabel.setText(Messages.getString("Drehort") + ":");
        noteLabel.setText(Messages.getString("OrtErklaerung"));
        temperatureLabel.setText(Messages.getString("EinheitFuerTemperatur") + ":");
        latitudeLabel.setText(Messages.getString("Breitengrad") + ":");
        longitudeLabel.setText(Messages.getString("Laengengrad") + ":");
        timeZoneLabel.setText(Messages.getString("Zeitzone") + ":");

        DecimalFormatSymbols lang = DecimalFormatSymbols.getInstance();
        coordinateFormat.setDecimalFormatSymbols(lang);
        startTimeLabel.setText(Messages.getString("UhrzeitInJedemNeuenTag") + ":");
    }

    /**
     * A placeholder entry with no preset data. Its toString gives the localized label shown in the
     * combo.
     */
    private LocationPreset customPreset = new LocationPreset() {
        @Override
        public String toString() {
            return Messages.getString("Benutzerdefiniert");
        }
    };

    /**
     * Copies the stored preferences into every widget and applies the edit rights, all with
     * `updating` set. The finally block clears the flag even if a step throws.
     */
    @Override
    public void refresh() {
        ProjectPrefs prefs = document.content.prefs.projectPrefs;

        try {
            updating = true;

            // The first preset within 0.01 degrees of both stored coordinates is selected. With no
            // match, the custom entry is shown.
            LocationPreset current = customPreset;
            for (LocationPreset l : (ArrayList<LocationPreset>) (ArrayList) LocationPresets.presets) {
                if (Math.abs(l.getLatitude() - prefs.latitude) < 0.01
                        && Math.abs(l.getLongitude() - prefs.longitude) < 0.01) {
                    current = l;
                    break;
                }
            }
            presetCombo.setSelectedItem(current);

            latitudeField.setText(coordinateFormat.format(prefs.latitude));
            longitudeField.setText(coordinateFormat.format(prefs.longitude));

            // With no stored zone, the JVM default zone is preselected. Because `updating` is set,
            // this does not write the default into the document.
            if (document.content.prefs.timeZone != null) {
                timeZoneCombo.setSelectedItem(document.content.prefs.timeZone);
            } else {
                timeZoneCombo.setSelectedItem(TimeZone.getDefault());
            }

            temperatureCombo.setSelectedItem(document.content.prefs.projectPrefs.temperatureUnit);
            // In the demo edition, the start time row is hidden.
            startTimeLabel.setVisible(!EditionState.forDocument((DocumentData) doc).isDemo());
            startTimeButton.setVisible(!EditionState.forDocument((DocumentData) doc).isDemo());
            // The button shows either the stored default start time, formatted through a calendar
            // set to today, or the "not fixed" text.
            if (document.content.prefs.projectPrefs.setDefaultStartTime) {
                Calendar tempCalendar = new GregorianCalendar();
                CalendarUtil.clearTime(tempCalendar);

                tempCalendar.set(Calendar.HOUR_OF_DAY, document.content.prefs.projectPrefs.defaultStartTimeHours);
                tempCalendar.set(Calendar.MINUTE, document.content.prefs.projectPrefs.defaultStartTimeMinutes);
                startTimeButton.setText(DayBreakLabels.formatTime(tempCalendar.getTimeInMillis(),
                        tempCalendar.getTimeZone()));
            } else {
                startTimeButton.setText(Messages.getString("StartZeitNichtFestgelegtKurz"));
            }
            // When the current user may not edit the admin-protected item, every input is turned
            // off together. The fields become read-only, and the combos and button are disabled.
            boolean editable = doc.getDoc().content.prefs.rightPrefs.adminProtectableItem.itemEditableForCurrentUser(doc);
            presetCombo.setEnabled(editable);
            latitudeField.setEditable(editable);
            longitudeField.setEditable(editable);
            timeZoneCombo.setEnabled(editable);
            temperatureCombo.setEnabled(editable);
            startTimeButton.setEnabled(editable);
            rightsLabel.update();
        } finally {
            updating = false;
        }
    }
}
