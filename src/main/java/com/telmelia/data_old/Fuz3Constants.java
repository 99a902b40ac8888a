/*
 * Shared constants for the data layer: column counts, column ids, category indexes, a GMT storage
 * date format and the platform file separator. There are 8 base columns plus 14 category columns,
 * giving COLS_COUNT 22, and 5 custom columns bring ALL_COLS_COUNT to 27.
 */
package com.telmelia.data_old;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Fuz3Constants
{
    
    /**
     * Static and not final; the static block below sets it to GMT, so formatted strings show GMT
     * wall time.
     */
    public static DateFormat speicherformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final int BASE_COLS_COUNT = 8;   
    public static final int CAT_COUNT = 14;
    public static final int CUSTOM_COLS_COUNT = 5;
    public static final int COLS_COUNT = BASE_COLS_COUNT + CAT_COUNT;
    public static final int ALL_COLS_COUNT = COLS_COUNT + CUSTOM_COLS_COUNT;
    public static final int MOODS_COUNT = 16;
    
    
    public static final int ROLES_CAT = 0;
    public static final int EXTRAS_CAT = 1;
    public static final int VFX_CAT = 3;
    public static final int ANIMALS_CAT = 5;
    public static final int PROPS_CAT = 10;
    public static final int TEAM_CAT = 12;
    public static final int UNIT_FX = 13;

    public static final int ID_COL          = 0;
    public static final int MOOD_COL        = 1;
    public static final int SCRIPTDAY_COL   = 2;
    public static final int PRESTOP_COL     = 3;
    public static final int PAGES_COL       = 4;
    public static final int DURATION_COL    = 5;
    public static final int SET_COL         = 6;
    public static final int SYNOPSIS_COL    = 7;
    /**
     * Category columns follow the base columns at 8 plus the category index, so ROLES_CAT 0 gives
     * 8, TEAM_CAT 12 gives 20 and UNIT_FX 13 gives 21.
     */
    public static final int ROLES_COL       = 8;
    public static final int EXTRAS_COL      = 9;
    public static final int SFX_COL         = 10;
    public static final int MAKEUP_COL      = 16;
    public static final int WARDROBE_COL    = 17;
    public static final int VEHICLES_COL    = 12;
    public static final int TEAM_COL        = 20;
    public static final int UNIT_COL        = 21;
    
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    
    
    /**
     * Runs once at class initialization, before any code can use speicherformat.
     */
    static 
	{
        speicherformat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
}
