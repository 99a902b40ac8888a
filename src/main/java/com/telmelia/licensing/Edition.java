/*
 * Editions the program can run under, each carrying a translation key for display, a numeric
 * edition value and flags for the Standard, Pro and Units feature sets plus whether it counts as a
 * valid license. Callers map a stored edition value or a license code back to a constant with the
 * static lookups, then ask isAllowedFor whether a given column or print setting may be used.
 * Standard-flagged editions lose some columns and print layouts, and every edition without the
 * Units flag loses episode and units features.
 */
package com.telmelia.licensing;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.ExtrasTablePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsOneSidePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsSideBySidePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScheduleChangesPrintPrefs;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.selrenix.rest.settings.Translator;

import org.junit.Assert;

public enum Edition {

    /**
     * Constructor order is: display key, edition value, isStandard, isPro, isUnits,
     * isValidLicense. Only the four non-demo constants are valid licenses. NONE_SELECTED shows the
     * same name as DEMO_PRO and shares value 0 with DEMO_STANDARD.
     */
    NONE_SELECTED("DemoEditionPro", 0, false, true, false, false),
    DEMO_STANDARD("DemoEditionStandard", 0, true, false, false, false),
    DEMO_PRO("DemoEditionPro", 1, false, true, false, false),
    DEMO_UNITS("DemoEditionUnits", 2, false, false, true, false),
    STANDARD("StandardEdition", 3, true, false, false, true),
    PRO("ProEdition", 5, false, true, false, true),
    UNITS("SerienEdition", 7, false, false, true, true);

    private final String i18nName;
    private final int editionValue;
    /**
     * Set once per constant in the constructor and never changed afterwards.
     */
    private final boolean isValidLicense, isStandard, isPro, isUnits;

    Edition(String i18nName, int argEditionvalue, boolean isStandard, boolean isPro, boolean isUnits, boolean isValidLicense) {
        this.i18nName = i18nName;
        this.editionValue = argEditionvalue;
        this.isStandard = isStandard;
        this.isPro = isPro;
        this.isUnits = isUnits;
        this.isValidLicense = isValidLicense;
    }

    @Override
    public String toString() {
        // Returns the translated display name, so the text follows the active language rather than
        // the constant's name.
        return Translator.translate(i18nName);
    }

    public int getEditionValue() {
        return editionValue;
    }

    public boolean isValidLicense() {
        return isValidLicense;
    }

    public boolean isStandard() {
        return isStandard;
    }

    public boolean isPro() {
        return isPro;
    }

    public boolean isUnits() {
        return isUnits;
    }

    /**
     * Scans in declaration order and returns the first match, so 0 yields NONE_SELECTED, never
     * DEMO_STANDARD. A value with no constant, such as 4 or 6, also yields NONE_SELECTED.
     */
    public static Edition fromEditionValue(int ed) {
        for (Edition e : Edition.values()) {
            if (e.editionValue == ed) {
                return e;
            }
        }
        return NONE_SELECTED;
    }

    /**
     * Only three codes map to a paid edition; any other code yields NONE_SELECTED.
     */
    public static Edition fromLicenseCode(int s) {
        if (s == 11001) {
            return STANDARD;
        } else if (s == 11002) {
            return PRO;
        } else if (s == 11003) {
            return UNITS;
        }
        return NONE_SELECTED;
    }

    /**
     * Returns false only for the feature combinations listed below and true for everything else.
     * As a result, Pro-flagged editions are limited only by the Units check.
     */
    public boolean isAllowedFor(FuzDocument fuzDoc, LicenseMarker object) {
        // A null marker fails here with an AssertionError before any edition check runs.
        Assert.assertNotNull(object);

        // Applies to DEMO_STANDARD and STANDARD.
        if (isStandard()) {
            if (object instanceof CountableColumn) {
                CountableColumn countableColumn = (CountableColumn) object;
                // Compares by identity with this document's own duration column, so an equal but
                // separate column object would not be blocked.
                if (countableColumn == fuzDoc.content.prefs.columnPrefs.durationCtbl) {
                    return false;
                }
            }
            if (object instanceof PrintPrefs) {
                PrintPrefs pp = (PrintPrefs) object;
                if (pp instanceof ExtrasTablePrintPrefs
                        || pp instanceof ScheduleChangesPrintPrefs || pp instanceof VacantElementsPrintPrefs) {
                    return false;
                }
            }
        }

        // Applies to every edition except DEMO_UNITS and UNITS.
        if (!isUnits()) {
            if (object instanceof MainTableTextColumn) {
                MainTableTextColumn textColumn = (MainTableTextColumn) object;
                if (textColumn.isEpisode) {
                    return false;
                }
            }

            if (object instanceof HorizScheduleUnitsSideBySidePrintPrefs) {
                return false;
            }
            if (object instanceof HorizScheduleUnitsOneSidePrintPrefs) {
                return false;
            }
        }
        return true;
    }

}
