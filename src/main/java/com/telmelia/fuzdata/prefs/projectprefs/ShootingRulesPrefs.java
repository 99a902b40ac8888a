/*
 * Holds a deprecated list of ShootingRule objects and a rest time in whole hours between days,
 * defaulting to 0.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.fuzdata.ShootingRule;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;
import java.util.List;

public class ShootingRulesPrefs extends AutoSeriFuzData{

    @Deprecated
    public List<ShootingRule> rules = new ArrayList();
    public int restTimeBetweenDaysInHours = 0;
    
}
