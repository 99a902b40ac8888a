/*
 * Holds four shared, localized date formats and a per-use builder for formatting a break strip's
 * time. Callers get an instance from one of the create overloads, switch on display options with
 * the chained methods, then call format, which hands the strip and every option to
 * ClockTimeFormatter. The ManagedDoc and FuzDocument overloads only unwrap the document down to
 * its preference time zone and unit preferences. Each create call returns a fresh instance, so
 * option choices are never shared between callers.
 */
package com.telmelia.gui;

import com.telmelia.actions.ClockTimeFormatter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.Break;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.DateTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TagteilerDateFormats {

    /**
     * Builds each pattern from a localized key and pins it to DateTools.TIME_ZONE; calling it
     * again replaces all four shared instances.
     */
    public static void initFormats() {
        shortNoWeekday = new SimpleDateFormat(Localizer.localize("TagteilerFormatKurzOhneWochentag"));
        shortWithWeekday = new SimpleDateFormat(Localizer.localize("TagteilerFormatKurzMitWochentag"));
        longWithWeekday = new SimpleDateFormat(Localizer.localize("TagteilerFormatLangMitWochentag"));
        longNoWeekday = new SimpleDateFormat(Localizer.localize("TagteilerFormatLangOhneWochentag"));
        shortNoWeekday.setTimeZone(DateTools.TIME_ZONE);
        shortWithWeekday.setTimeZone(DateTools.TIME_ZONE);
        longNoWeekday.setTimeZone(DateTools.TIME_ZONE);
        longWithWeekday.setTimeZone(DateTools.TIME_ZONE);
    }

    static {
        // The static block comes before the field declarations; this works only because those
        // fields have no initializers, which would otherwise run afterwards and overwrite these
        // values.
        initFormats();
    }

    public static DateFormat shortWithWeekday;
    public static DateFormat shortNoWeekday;
    public static DateFormat longWithWeekday;
    public static DateFormat longNoWeekday;

    /**
     * Every display part starts hidden until its show method turns it on.
     */
    private boolean showYear = false;
    private boolean showMonth = false;
    private boolean showDay = false;
    private boolean showWeekday = false;
    private boolean showTime = false;
    private boolean showZone = false;
    private boolean showSeconds = false;
    /**
     * Unlike the show flags, these two start as true and can only be switched off.
     */
    private boolean compact = true;
    private boolean localeBased = true;
    private boolean forceLocale = false;

    private Break breakStrip;
    private TimeZone timeZone;
    private UnitPrefs unitPrefs;

    public static TagteilerDateFormats create(Break breakStrip, ManagedDoc<FuzDocument> doc) {
        return create(breakStrip, doc.getDoc());
    }

    public static TagteilerDateFormats create(Break breakStrip, FuzDocument document) {
        return create(breakStrip,
                document.content.prefs.timeZone,
                document.content.prefs.unitPrefs);
    }

    public static TagteilerDateFormats create(Break breakStrip, TimeZone timeZone, UnitPrefs unitPrefs) {
        TagteilerDateFormats formats = new TagteilerDateFormats();
        formats.breakStrip = breakStrip;
        formats.timeZone = timeZone;
        formats.unitPrefs = unitPrefs;
        return formats;
    }

    public TagteilerDateFormats showYear() {
        showYear = true;
        return this;
    }

    public TagteilerDateFormats showMonth() {
        showMonth = true;
        return this;
    }

    public TagteilerDateFormats showDay() {
        showDay = true;
        return this;
    }

    public TagteilerDateFormats showWeekday() {
        showWeekday = true;
        return this;
    }

    /**
     * Unlike the no-argument form, this can also turn the weekday back off.
     */
    public TagteilerDateFormats showWeekday(boolean doIt) {
        showWeekday = doIt;
        return this;
    }

    public TagteilerDateFormats showTime() {
        showTime = true;
        return this;
    }

    public TagteilerDateFormats showSeconds() {
        showSeconds = true;
        return this;
    }

    public TagteilerDateFormats showZone() {
        showZone = true;
        return this;
    }

    public TagteilerDateFormats notCompact() {
        compact = false;
        return this;
    }

    public TagteilerDateFormats notLocaleBased() {
        localeBased = false;
        return this;
    }

    public TagteilerDateFormats forceLocale() {
        forceLocale = true;
        return this;
    }

    /**
     * Formats the break strip's time with the options chosen so far.
     */
    public String format() {
        // The booleans are passed by position in an order that differs from the field order, so
        // swapping two of them still compiles but changes the output.
        return ClockTimeFormatter.format(breakStrip,
                showYear,
                showWeekday,
                showSeconds,
                showTime,
                showMonth,
                showDay,
                timeZone,
                unitPrefs,
                showZone,
                compact,
                localeBased,
                forceLocale);
    }
}
