/*
 * Holds no fields; copy returns a new empty instance.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.selrenix.rest.data.AutoSeriFuzData;

public class SafeUserPrefs extends AutoSeriFuzData{
    
    
    public SafeUserPrefs copy(){
        SafeUserPrefs sup = new SafeUserPrefs();
        return sup;
    }
    
}
