/*
 * Abstract base for table columns with an optional translation key, a plain name and a built-in
 * flag, plus inherited access fields. Display text comes from getName2, which toString and
 * getTitle both use, and isToggled simply reports builtIn.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.fuzdata.Toggleable;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.google.common.base.Strings;
import com.selrenix.rest.settings.Translator;


public abstract class Column extends ProtectableItemAutoSeriFuzData implements Toggleable{
    public String i18nName = null;
    public String name = "";
    public boolean builtIn = false;
    
    public Column(){}
    /**
     * Copies only name, builtIn and i18nName; the inherited access level and user sets keep their
     * defaults.
     */
    public Column(Column otherCol){
        name = otherCol.name;
        builtIn = otherCol.builtIn;
        i18nName = otherCol.i18nName;
    }

    @Override
    public String getName2(){
        // A non-empty name wins; the key is translated only when name is null or empty and
        // i18nName is set, e.g. name "" with key k shows the translation of k.
        if (Strings.isNullOrEmpty(name) && !Strings.isNullOrEmpty(i18nName)) return Translator.translate(i18nName);
        return name;
    }

    public boolean isDerived(){
        return false;
    }

    /** Whether the column counts its items; countable and category columns say so. */
    public boolean isCountable(){
        return false;
    }

    /** The icon shown in the column's cells; only category columns have one. */
    public javax.swing.Icon getIcon(){
        return null;
    }
    
    @Override
    public final boolean isToggled(){
        return builtIn;
    }
    
    @Override
    public String toString(){
        return getName2();
    }
    
            @Override
    public String getTitle(){
        return Translator.format("_DieSpalteX", getName2());
    }
    
}
