/*
 * Keeps closed folders as persisted id strings plus a transient set of resolved Folder objects.
 * refreshCache drops ids the document no longer has and rebuilds that set, and copy duplicates
 * only the ids.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.HashSet;
import java.util.Set;

public class FoManageDlgPrefs extends AutoSeriFuzData{

    public HashSet<String> closedFolders = new HashSet();
    public transient Set<Folder> cachedClosedFolders = new HashSet();
    
    public FoManageDlgPrefs copy(){
        FoManageDlgPrefs fp = new FoManageDlgPrefs();
        fp.closedFolders.addAll(closedFolders);
        return fp;
    }
    
    public void refreshCache(FuzDocument fuzDoc){
        cachedClosedFolders.clear();
        // Pruning first makes the hasItem check below always pass; the cast throws if an id names
        // something other than a Folder.
        closedFolders.removeIf((id)-> !fuzDoc.hasItem(id));
        for (String id : closedFolders) {
            if(fuzDoc.hasItem(id))cachedClosedFolders.add((Folder)fuzDoc.getItem(id));
        }
    }
    
}
