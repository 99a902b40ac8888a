/*
 * Holds project-wide settings as public fields: title, product number, version, two logo images,
 * an optional custom latitude/longitude, a temperature unit defaulting to Celsius, two contacts
 * and an optional default start time.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.media.DataImage;
import com.selrenix.rest.doccontroller.annotations.DocControlled;

@DocControlled
public class ProjectPrefs extends AutoSeriFuzData{
    public static String LOGO_BIG_FN = "logoBig";
    public static String LOGO_SMALL_FN = "logoSmall";
    public String title;
    public String prodNr;
    public String version;
    public DataImage logoSmall;
    public DataImage logoBig;
    public boolean customLocation;    
    public float latitude;    
    public float longitude;   
    public TemperatureUnit temperatureUnit = TemperatureUnit.CELSIUS;
    
    public FuzContact production;
    public FuzContact productionOffice;
    /**
     * The default start time is stored as separate hour and minute ints, both starting at 0.
     */
    public boolean setDefaultStartTime = false;
    public int defaultStartTimeMinutes = 0;
    public int defaultStartTimeHours = 0;
    
    
}
