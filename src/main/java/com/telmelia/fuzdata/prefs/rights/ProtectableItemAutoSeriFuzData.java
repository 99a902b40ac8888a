/*
 * Base for items under access control: an Access level starting at PUBLIC plus sets of users
 * allowed to read and write, exposed through the AccessControlledItem methods.
 */
package com.telmelia.fuzdata.prefs.rights;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.rights.Access;
import com.telmelia.rights.AccessControlledItem;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ProtectableItemAutoSeriFuzData extends AutoSeriFuzData implements AccessControlledItem{
    
    public Access access = Access.PUBLIC;
    public Set<User> readUsers = new HashSet();
    public Set<User> writeUsers = new HashSet();    
    
    /**
     * Builds a blank instance of the runtime subclass through its no-arg constructor, so every
     * subclass needs one, then copyAccessTo transfers the access data; a reflection failure is
     * logged at SEVERE.
     */
    public ProtectableItemAutoSeriFuzData copyItem(FuzDocument fuzDoc) {
        
        ProtectableItemAutoSeriFuzData newItem = null;
        try {
            newItem = getClass().newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        copyAccessTo(newItem);
        
        return newItem;
    }
    
    @Override
    public final Set<User> getReadUsers(){
        return readUsers;
    }
    @Override
    public final Set<User> getWriteUsers(){
        return writeUsers;
    }
    @Override
    public Access getAccess() {
        return access;
    }
    @Override
    public void setAccess(Access access) {
        this.access = access;
    }
}
