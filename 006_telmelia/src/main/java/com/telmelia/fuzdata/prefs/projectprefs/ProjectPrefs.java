/*
 * Holds project-wide settings as an annotated serializable data object that the inherited setData
 * fills: title, numbers, two logos, location, temperature unit, two contacts, a default start time
 * and ten slots of comment-type settings. The setData override runs after the inherited loading.
 * If any of the eight comment-type arrays is still null, it replaces all eight with fresh 10-slot
 * arrays and fills them through ProjectPrefsDefaults.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.actions.ProjectPrefsDefaults;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.media.DataImage;
import com.selrenix.rest.doccontroller.annotations.Serialized;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;

@Serialized
public class ProjectPrefs extends AutoSeriFuzData{

    public String title;
    public String prodNr;
    public String version;

    
    public DataImage logoSmall;
    public DataImage logoBig;
    
    /**
     * Each constant holds the same text as the name of the logo field above it.
     */
    public static String LOGO_SMALL_FN = "logoSmall";
    public static String LOGO_BIG_FN = "logoBig";

    public boolean customLocation;
    public float latitude;
    public float longitude;

    public TemperatureUnit temperatureUnit = TemperatureUnit.CELSIUS;
    
    public FuzContact production;
    public FuzContact productionOffice;

    public boolean setDefaultStartTime = false;
    public int defaultStartTimeMinutes = 0; 
    public int defaultStartTimeHours = 0;

    /**
     * All eight comment-type arrays start with 10 slots, and setData replaces them as a set, so
     * they keep equal lengths after a repair.
     */
    public String[] commentTypeNames = new String[10];
    public String[] commentTypeI18NNames = new String[10];
    public Color[] commentTypeFgColors = new Color[10];
    public Color[] commentTypeBgColors = new Color[10];
    public boolean[] commentTypeUsedInDOOD = new boolean[10];
    public String[] commentTypeAccountPrefixInDOOD = new String[10];
    public String[] commentTypeAccountNameInDOOD = new String[10];
    public String[] commentTypeAccountI18NNameInDOOD = new String[10];

    @Override
    public void setData(HashMap<String, Object> map, int ver) {
        super.setData(map, ver);
        
        // loaded data lacks some comment type arrays: rebuild all of them with defaults
        if (commentTypeNames == null || commentTypeI18NNames == null || commentTypeBgColors == null || commentTypeFgColors == null 
        || commentTypeUsedInDOOD == null || commentTypeAccountPrefixInDOOD == null || commentTypeAccountNameInDOOD == null
        || commentTypeAccountI18NNameInDOOD == null) {
            // Arrays that did load are discarded too. The first four are in place before
            // ensureCommentTypeFields receives this object, and the three account arrays are in
            // place before ensureCommentTypeAccounts does.
            commentTypeNames = new String[10];
            commentTypeI18NNames = new String[10];
            commentTypeFgColors = new Color[10];
            commentTypeBgColors = new Color[10];
            ProjectPrefsDefaults.ensureCommentTypeFields(this);

            commentTypeUsedInDOOD = new boolean[10];
            Arrays.fill(commentTypeUsedInDOOD, false);

            commentTypeAccountPrefixInDOOD = new String[10];
            commentTypeAccountNameInDOOD = new String[10];
            commentTypeAccountI18NNameInDOOD = new String[10];
            ProjectPrefsDefaults.ensureCommentTypeAccounts(this);
        }
    }

}
