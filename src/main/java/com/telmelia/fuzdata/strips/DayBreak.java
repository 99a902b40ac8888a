/*
 * A day-divider strip in the strip list. It keeps persistent settings (fixed date, start time,
 * shooting start and end markers, and two DayBreakPrefs) and a group of transient cached values:
 * date, shooting-day numbers, sums per column and times. This class only reads those caches.
 * Search looks only at the custom label, and the strip serves as its own first day break.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;

import java.util.HashMap;

public class DayBreak extends SerializableStrip implements DayStrip {

    public static final int DAYBREAK_HEIGHT_OF_FIXED_DATE_SPACER = 23;
    public static final int DAYBREAK_HEIGHT = 23;

    public DayBreakPrefs prefs = new DayBreakPrefs();
    public DayBreakPrefs vdbPrefs = new DayBreakPrefs();
    public boolean showInNormalBoard = false;
    public boolean isShootingStart = false;
    public boolean isShootingEnd = false;
    public boolean hasFixedDate = false;
    public long fixedDate;
    public boolean startTimeSet = false;
    public int startTimeHours = 0;
    public int startTimeMinutes = 0;

    /**
     * These transient caches are not copied by copyDayBreak and hold Java defaults (0, false,
     * null, or the empty maps below) until assigned from outside this class.
     */
    public transient long cachedDateMidnightUTC;
    public transient int cachedShootingDayNr;
    public transient boolean cachedIsShootingDay;
    public transient int cachedShootingDayInUB;
    public transient boolean cachedIsShootingDayInUB;
    public transient boolean cachedisInShootingPeriod;
    public transient HashMap<CountableColumn, Integer> cachedCountablesSum = new HashMap<>();
    public transient HashMap<CategoryColumn, Integer> cachedFilmObjectCount = new HashMap<>();
    public transient boolean cachedEntireDay;
    public transient long cachedStartTime;
    public transient long cachedEndTime;
    public transient VirtualDayStrip cachedVirtualDayBreakInNB;
    public transient boolean cachedStartsTooEarlyBecauseOfRestTimes = false;

    /**
     * Copies only the persistent fields; both prefs objects go through DayBreakPrefs.copy, so the
     * copy can change its labels and counting rules without touching this strip.
     */
    public DayBreak copyDayBreak() {
        DayBreak dayBreak = new DayBreak();

        dayBreak.hasFixedDate = hasFixedDate;
        dayBreak.fixedDate = fixedDate;
        dayBreak.showInNormalBoard = showInNormalBoard;
        dayBreak.startTimeSet = startTimeSet;
        dayBreak.startTimeHours = startTimeHours;
        dayBreak.startTimeMinutes = startTimeMinutes;
        dayBreak.prefs = prefs.copy();
        dayBreak.vdbPrefs = vdbPrefs.copy();
        dayBreak.isShootingStart = isShootingStart;
        dayBreak.isShootingEnd = isShootingEnd;

        return dayBreak;
    }

    @Override
    public int countFor(CountableColumn countableColumn) {
        if (cachedCountablesSum.containsKey(countableColumn)) {
            return cachedCountablesSum.get(countableColumn);
        }
        return 0;
    }

    @Override
    public String toString() {
        return Translator.translate("Tagteiler");
    }

    @Override
    public SearchResult search(String searchString, Document doc) {
        SearchResult bestResult = SearchResult.NO_MATCH;

        // A null or empty custom label leaves NO_MATCH; an exact label match returns at once.
        if (prefs.customLabel != null && !prefs.customLabel.isEmpty()) {
            SearchResult newResult = SearchResult.match(prefs.customLabel, searchString);
            if (newResult == SearchResult.EQUALS) {
                return newResult;
            }
            if (newResult.isBetterThan(bestResult)) {
                bestResult = newResult;
            }
        }

        return bestResult;
    }

    public String getLabel(Document doc) {
        return "TODO: Tagteiler";
    }

    @Override
    public long getDateMidnightUTC() {
        return cachedDateMidnightUTC;
    }

    @Override
    public DayBreak getFirstDayBreak() {
        return this;
    }

    @Override
    public SerializableStrip copy() {
        return copyDayBreak();
    }
}
