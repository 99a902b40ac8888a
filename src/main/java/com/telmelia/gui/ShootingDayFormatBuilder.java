/*
 * Fluent builder for the label of a day strip. Four shared date formats come from translated
 * patterns in UTC at class load. Each builder instance stores the strip, time zone, unit prefs and
 * a set of flags. The with... and without... calls only set flags and return the same instance.
 * format() then hands strip, flags, zone and prefs to StripFormatter, so call order among the
 * setters does not matter.
 */
package com.telmelia.gui;

import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.DayStrip;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Fluent builder: create(...) binds the strip, time zone and unit prefs, the with... calls switch
 * parts on, and format() passes every flag to StripFormatter.formatBreakLabel.
 */
public class ShootingDayFormatBuilder {

    // see resource-Files for patterns
    public static DateFormat shortWithWeekdayFormat,
            shortFormat,
            longWithWeekdayFormat,
            longFormat;

    /**
     * These flags start off and a with... call switches each on; nothing in the builder switches
     * them off again, apart from setSmall.
     */
    private boolean withDayNumber = false;
    private boolean withDate = false;
    private boolean withTime = false;
    private boolean withWeekday = false;
    private boolean withFlag = false;
    private boolean withLocation = false;
    private boolean withBreaks = false;

    /**
     * These two start on and are switched off by withoutDayNumber and withoutUnit, the reverse of
     * the other flags.
     */
    private boolean showDayNumber = true;
    private boolean showUnit = true;

    private boolean withFullRange = false;


    /**
     * Stored by create, which is the only place that sets these three fields.
     */
    private DayStrip strip;
    private TimeZone timeZone;
    private UnitPrefs unitPrefs;


    static {
        // Runs initFormats once when the class is loaded, so the four public formats exist before
        // any builder is made.
        initFormats();
    }

    /**
     * Calling it again replaces all four shared formats with new ones built from the current
     * translations.
     */
    public static void initFormats() {
        shortFormat = new SimpleDateFormat(Translator.translate("TagteilerFormatKurzOhneWochentag"));
        shortWithWeekdayFormat = new SimpleDateFormat(Translator.translate("TagteilerFormatKurzMitWochentag"));
        longWithWeekdayFormat = new SimpleDateFormat(Translator.translate("TagteilerFormatLangMitWochentag"));
        longFormat = new SimpleDateFormat(Translator.translate("TagteilerFormatLangOhneWochentag"));

        // Using UTC on all four formats means a midnight-UTC timestamp such as
        // getDateMidnightUTC's prints as that same calendar day, whatever the default zone.
        shortFormat.setTimeZone(DateUtils.UTC);
        shortWithWeekdayFormat.setTimeZone(DateUtils.UTC);
        longFormat.setTimeZone(DateUtils.UTC);
        longWithWeekdayFormat.setTimeZone(DateUtils.UTC);
    }


    /**
     * Resolves the document from the managed wrapper and then takes the two-argument path.
     */
    public static ShootingDayFormatBuilder create(DayStrip br, ManagedDoc<FuzDocument> mdoc) {
        return create(br, mdoc.getDocument());
    }

    public static ShootingDayFormatBuilder create(DayStrip br, FuzDocument doc) {
        // Pulls the time zone and unit prefs from the document's project prefs, so both overloads
        // end in the three-argument create.
        return create(br, doc.content.prefs.timeZone, doc.content.prefs.unitPrefs);
    }

    /**
     * Returns a new builder with every flag at its default, ready for the with... calls.
     */
    public static ShootingDayFormatBuilder create(DayStrip br, TimeZone timeZone, UnitPrefs unitPrefs) {
        ShootingDayFormatBuilder dbf = new ShootingDayFormatBuilder();
        dbf.strip = br;
        dbf.timeZone = timeZone;
        dbf.unitPrefs = unitPrefs;
        return dbf;
    }


    /**
     * Each setter changes one flag and returns this, for example create(s,
     * doc).withDate().withWeekday().format().
     */
    public ShootingDayFormatBuilder withDayNumber() {
        withDayNumber = true;
        return this;
    }

    public ShootingDayFormatBuilder withDate() {
        withDate = true;
        return this;
    }

    public ShootingDayFormatBuilder withTime() {
        withTime = true;
        return this;
    }

    public ShootingDayFormatBuilder withWeekday() {
        withWeekday = true;
        return this;
    }

    public ShootingDayFormatBuilder setSmall(boolean small) {
        withWeekday = small;
        return this;
    }

    public ShootingDayFormatBuilder withFlag() {
        withFlag = true;
        return this;
    }

    public ShootingDayFormatBuilder withBreaks() {
        withBreaks = true;
        return this;
    }

    public ShootingDayFormatBuilder withLocation() {
        withLocation = true;
        return this;
    }

    public ShootingDayFormatBuilder withoutDayNumber() {
        showDayNumber = false;
        return this;
    }

    public ShootingDayFormatBuilder withoutUnit() {
        showUnit = false;
        return this;
    }

    /**
     * Sets its own flag only; its effect on the label is decided inside StripFormatter.
     */
    public ShootingDayFormatBuilder withFullRange() {
        this.withFullRange = true;
        return this;
    }

    /**
     * Does not change any field, so it can be called more than once and gives the same result for
     * unchanged inputs.
     */
    public String format() {
        return StripFormatter.formatBreakLabel(strip, withDayNumber, withWeekday, withBreaks, withFlag, withDate, withTime, timeZone, unitPrefs, withLocation, showDayNumber, showUnit, withFullRange);
    }

}
