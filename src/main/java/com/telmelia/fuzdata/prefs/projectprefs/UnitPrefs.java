/*
 * Settings for multi-unit shooting: a series-mode flag, how shooting days are counted, and minutes
 * between unit changes.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.serialization.data.SerializableData;

public class UnitPrefs extends AutoSeriFuzData{

    public boolean seriesMode;
    
    public static enum ShootingDayCountMode{TOGETHER, UNITWISE, TOGETHER_AND_UNITWISE}
    
    public ShootingDayCountMode shootingDayCountMode = ShootingDayCountMode.TOGETHER;
    public int minutesBetweenUnitChange = 0;
    
    /**
     * True only with a valid license, series mode on, and UNITWISE or TOGETHER_AND_UNITWISE;
     * TOGETHER alone returns false.
     */
    public boolean isDayCountApplicable(SerializableData<FuzDocument> docker){
        return LicenseState.getEditionOf(docker).isValidLicense() 
                && seriesMode 
                && (shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE || shootingDayCountMode == ShootingDayCountMode.UNITWISE);
    }
    
    /**
     * Outside series mode this is always true; inside it, only UNITWISE returns false.
     */
    public boolean countsTogether(){
        return !seriesMode
                || (shootingDayCountMode== ShootingDayCountMode.TOGETHER || shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE);
    }
}
