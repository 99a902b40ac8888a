package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakPrefs;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.gui.UnitBreakTexts;
import com.telmelia.rights.DocRights;
import com.telmelia.util.BoardDates;
import com.telmelia.util.DocumentChecks;
import com.telmelia.util.EventLookup;
import com.telmelia.util.StripTexts;
import com.github.lgooddatepicker.components.d_2;
import com.selrenix.rest.DocView;
import com.selrenix.rest.SunCalculator;
import com.selrenix.rest.doccontroller.DocControllerListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.text.Localizer;
import com.selrenix.serialization.data.DataNode;
import com.selrenix.tools.DateTools;

import java.awt.Color;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Inspector panel showing the selected day break, virtual day break or virtual unit break.
public class DayBreakInspector extends JPanel implements DocView, DocControllerListener {
    private ManagedDoc<FuzDocument> managedDoc;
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
    private d_2 datePicker;
    private long earliestDate = Long.MIN_VALUE;
    private long latestDate = Long.MAX_VALUE;

    private JLabel noteLabel;
    private JCheckBox neverCountBox;

    /**
     * Shows exactly one selection, checked in the order day break, virtual day break, virtual unit
     * break, so the first non-null one wins. Every control is made visible and enabled again
     * first, because the branches below only hide or disable controls; without that reset,
     * controls hidden for one selection would stay hidden for the next.
     */
    public void refresh() {
        UnitPrefs unitPrefs = document.content.prefs.unitPrefs;

        DayBreak db = dayBreakFactory.newDayBreak();
        VirtualDayBreak vdb = dayBreakFactory.newVirtualDayBreak();
        VirtualUnitBreak vub = dayBreakFactory.newVirtualUnitBreak();

        dayBreakPanel.setBackground(document.content.prefs.moodPrefs.bgDayBreak);
        detailsView.reset();

        neverCountBox.setVisible(true);
        explicitShootingDayNrBox.setVisible(true);
        shootingDayNrPanel.setVisible(true);
        shootingDayNrSpinner.setVisible(true);
        noteLabel.setVisible(true);
        showLabelBox.setVisible(true);
        fixedDateBox.setEnabled(true);
        datePicker.setVisible(true);
        // The UTC offset turns the stored UTC-midnight millis into the same calendar day whatever
        // the local zone is. Today is used when there is no current date.
        datePicker.Ó000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000Object(dayBreakFactory.getCurrentDate() != null ? Instant.ofEpochMilli(dayBreakFactory.getCurrentDate().getCachedDateMidnightUTC()).atOffset(ZoneOffset.UTC).toLocalDate() : LocalDate.now());

        customLabel.setVisible(true);
        customLabel.setForeground(document.content.prefs.moodPrefs.fgDayBreak);

        // Stays 0 when nothing is selected, and the sunrise and sunset below are then computed for
        // epoch millisecond 0.
        long currentUtcDate = 0;
        if (db != null) {
            currentUtcDate = db.cachedDateMidnightUTC;
        } else if (vdb != null) {
            currentUtcDate = vdb.getCachedDateMidnightUTC();
        } else if (vub != null) {
            currentUtcDate = vub.connectedDayBreak.cachedDateMidnightUTC;
        }


        Color fg = Color.black;
        Color bg = Color.white;
        boolean fadeCardColors = false;

        startTimeSource.setCaptionText(Localizer.get("TagBeginntUm") + ":");
        endTimeSource.setCaptionText(Localizer.get("TagEndetUm") + ":");

        // The flag stays set while the controls are filled from the model. The finally block
        // clears it even if a step throws.
        updating = true;
        try {
            if (db != null) {
                fg = document.content.prefs.moodPrefs.fgDayBreak;
                bg = document.content.prefs.moodPrefs.bgDayBreak;
                // Fading is based on whether the day break lies inside the shooting period, and it
                // later hides the shooting-day controls.
                fadeCardColors = !db.cachedisInShootingPeriod;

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

                // An empty label is replaced by a single space and the info field is hidden.
                infoSource.setValueText(label.isEmpty() ? " " : label);
                infoSource.setVisible(!label.isEmpty());

                // With no start time set, a short localized text is shown and the end time gets a
                // dash placeholder.
                if (!db.startTimeSet) {
                    startTimeSource.setValueText(Localizer.get("StartZeitNichtFestgelegtKurz"));
                    endTimeSource.setValueText("   -   ");
                } else {
                    startTimeSource.setValueText(StripTexts.getTimeText(db.cachedStartTime, document.content.prefs.timeZone));
                    endTimeSource.setValueText(StripTexts.getTimeText(db.cachedEndTime, document.content.prefs.timeZone));
                }

                startTimeSource.setEnabled(true);
                fixedDateBox.setSelected(db.hasFixedDate);
                datePicker.setEnabled(db.hasFixedDate);
                datePicker.Ó000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000Object(Instant.ofEpochMilli(db.fixedDate).atOffset(ZoneOffset.UTC).toLocalDate());

                customLabel.setContent(db.prefs.customLabel);

                DayBreakPrefs prefs = db.prefs;
                // Outside series mode, or when shooting days are counted together, the
                // shooting-day settings come from the first unit day break of the virtual day
                // break, so all units share one setting. The custom label above still comes from
                // this day break's own prefs.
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

                // earliestDate and latestDate are only recomputed when the first unit day break
                // has a fixed date. Otherwise they keep the values from an earlier refresh, since
                // they are fields.
                if (vdb.getFirstUnitDayBreak().hasFixedDate) {
                    datePicker.Ó000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000Object(Instant.ofEpochMilli(vdb.getFirstUnitDayBreak().fixedDate).atOffset(ZoneOffset.UTC).toLocalDate());
                    // The earliest allowed date is the latest of the board's begin date and, in
                    // each unit board, the date after the strip that precedes this unit's
                    // connected day break. A day break at index 0, or one not found (index -1),
                    // gives a negative index and adds no limit.
                    NormalBoard nb = vdb.cachedNormalBoard;
                    long earliestUtcDate = nb.beginDateMidnightUTC;
                    for (UnitBoard ub : nb.unitBoards) {
                        int idx = ub.strips.indexOf(vdb.connectedDayBreaks[ub.unit]);
                        idx--;

                        if (idx >= 0) {
                            earliestUtcDate = Long.max(earliestUtcDate, BoardDates.getDateAfter(ub, idx));
                        }
                    }

                    earliestDate = DateTools.toDate(earliestUtcDate);

                    // The latest allowed date lies before the next fixed date by the unfixed day breaks in between
                    int daysUntil = 0;
                    // A value of 0 means no later fixed date was found, so a fixed date stored as
                    // epoch millisecond 0 would also count as none. Only the first unit board is
                    // scanned. Strips that are not day breaks are skipped, and daysUntil counts
                    // the unfixed day breaks passed before the next fixed one.
                    long knownFixedLimit = 0;
                    UnitBoard ub = nb.unitBoards.get(0);
                    int idx = ub.strips.indexOf(vdb.connectedDayBreaks[0]) + 1;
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

                    if (knownFixedLimit != 0) {
                        latestDate = DateTools.minusDays(DateTools.toLocalMidnight(knownFixedLimit), 5, -1 * daysUntil);
                    } else {
                        latestDate = Long.MAX_VALUE;
                    }
                }

                datePicker.setEnabled(vdb.getFirstUnitDayBreak().hasFixedDate);
                fixedDateBox.setSelected(vdb.getFirstUnitDayBreak().hasFixedDate);

                // In series mode the start time of a virtual day break is shown as not set and
                // cannot be edited. UNITWISE counting hides the shooting-day controls, because
                // those are set per unit break.
                if (unitPrefs.seriesMode) {
                    startTimeSource.setValueText(Localizer.get("StartZeitNichtFestgelegtKurz"));
                    endTimeSource.setValueText("  -  ");
                    startTimeSource.setEnabled(false);
                    customLabel.setContent(vdb.getFirstUnitDayBreak().vdbPrefs.customLabel);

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
                    DayBreak db1 = vdb.getFirstUnitDayBreak();
                    if (!db1.startTimeSet) {
                        startTimeSource.setValueText(Localizer.get("StartZeitNichtFestgelegtKurz"));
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

                headerSource.setValueText(UnitBreakTexts.create(vub, document.content.prefs.timeZone, unitPrefs).getTitle().getText());
                String label = UnitBreakTexts.create(vub, document.content.prefs.timeZone, unitPrefs).getLabel().getText();

                infoSource.setValueText(label.isEmpty() ? " " : label);
                infoSource.setVisible(!label.isEmpty());

                DayBreak tmp = vub.connectedDayBreak;
                if (!tmp.startTimeSet) {
                    startTimeSource.setValueText(Localizer.get("StartZeitNichtFestgelegtKurz"));
                    endTimeSource.setValueText("  -  ");
                } else {
                    startTimeSource.setValueText(StripTexts.getTimeText(tmp.cachedStartTime, document.content.prefs.timeZone));
                    endTimeSource.setValueText(StripTexts.getTimeText(tmp.cachedEndTime, document.content.prefs.timeZone));
                }

                startTimeSource.setEnabled(true);
                fixedDateBox.setSelected(tmp.hasFixedDate);
                // The fixed date is shown but cannot be changed from a unit break.
                fixedDateBox.setEnabled(false);
                datePicker.setEnabled(false);
                if (tmp.hasFixedDate) {
                    datePicker.Ó000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000Object(Instant.ofEpochMilli(tmp.fixedDate).atOffset(ZoneOffset.UTC).toLocalDate());
                }
                customLabel.setContent(vub.connectedDayBreak.prefs.customLabel);

                // A unit break edits its own shooting-day settings only in series mode with
                // separate counting. In every other case those controls are hidden.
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

            // Only day breaks and virtual day breaks look up calendar events. The first event in
            // the collection supplies the header caption and colour. Unit breaks always get an
            // empty caption.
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
            // This runs after the branch-specific visibility, so outside the shooting period the
            // shooting-day controls are hidden in every case.
            if (fadeCardColors) {
                // Outside the shooting period the shooting day controls are hidden
                showLabelBox.setVisible(false);
                neverCountBox.setVisible(false);
                explicitShootingDayNrBox.setVisible(false);
                shootingDayNrPanel.setVisible(false);
                shootingDayNrSpinner.setVisible(false);
            }

            // The custom label panel is hidden for documents with restricted rights.
            labelPanel.setVisible(!DocRights.of((DataNode) managedDoc).isRestricted());

            sunriseSource.setValueText(SunCalculator.sunrise(currentUtcDate, document.content.prefs.projectPrefs.latitude, document.content.prefs.projectPrefs.longitude, document.content.prefs.timeZone).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));
            sunsetSource.setValueText(SunCalculator.sunset(currentUtcDate, document.content.prefs.projectPrefs.latitude, document.content.prefs.projectPrefs.longitude, document.content.prefs.timeZone).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));

            boolean valid = DocumentChecks.isValid(document, dayBreakFactory.getCurrent());

            // This runs after the time texts were filled, so restricted rights blank them
            // whichever branch ran.
            if (DocRights.of((DataNode) managedDoc).isRestricted()) {
                startTimeSource.setCaptionText("");
                startTimeSource.setValueText("");
                endTimeSource.setCaptionText("");
                endTimeSource.setValueText("");
                startTimeSource.setEnabled(false);
            }

            // This runs after the branches and the enabling at 359, so an invalid document leaves
            // every editable control disabled regardless of what was enabled earlier.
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

            // Colours are applied last, once a branch has chosen fg and bg. With no selection the
            // defaults of black on white remain.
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
            updating = false;
        }
    }
}
