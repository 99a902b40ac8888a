/*
 * Colour settings: sixteen foreground and background slots plus pairs for day breaks, comments,
 * unit breaks and shooting period markers.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.selrenix.rest.data.AutoSeriFuzData;

import java.awt.Color;

public class MoodPrefs extends AutoSeriFuzData {
    
    /**
     * Both arrays have 16 entries, each null until assigned.
     */
    public Color[] fg = new Color[16];
    public Color[] bg = new Color[16];
    public Color fgDayBreak;
    public Color bgDayBreak;
    public Color fgComment;
    public Color bgComment;
    public Color fgUnitBreak;
    public Color bgUnitBreak;
    public Color fgShootingPeriodMarker;
    public Color bgShootingPeriodMarker;
    
}
