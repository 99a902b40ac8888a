/*
 * A placeholder strip whose height, date, shooting-day number and shooting-day flag are cached
 * values, stored and read through plain accessors. Three boolean flags, all false by default, mark
 * its spacer role.
 */
package com.telmelia.fuzdata.strips;

public class VirtualVoidStrip  implements Strip {

    public boolean isFixedDayBreakSpacer = false;
    public boolean isShootingStartSpacer = false;
    public boolean isDayBreakSpacer = false;

    public int cachedHeight;

    /**
     * Holds the midnight UTC date, since setCachedDateMidnight writes the same field that
     * getCachedDateMidnightUTC returns.
     */
    public long cachedDate;
    public int cachedShootingDayNr;
    public boolean cachedIsShootingDay;

    public long getCachedDateMidnightUTC() {
        return cachedDate;
    }

    public void setCachedDateMidnight(long dateMidnight) {
        cachedDate = dateMidnight;
    }

    public int getCachedShootingDayNr() {
        return cachedShootingDayNr;
    }

    public void setCachedShootingDayNr(int nr) {
        cachedShootingDayNr = nr;
    }

    public boolean getCachedIsShootingDay() {
        return cachedIsShootingDay;
    }

    public void setCachedIsShootingDay(boolean b) {
        cachedIsShootingDay = b;
    }
}
