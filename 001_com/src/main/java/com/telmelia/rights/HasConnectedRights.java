/*
 * Lets an object report the protectables whose rights are tied to it.
 */
package com.telmelia.rights;

import com.telmelia.fuzdata.FuzDocument;

import java.util.Collection;

public interface HasConnectedRights {
    
    Collection<Protectable> getConnectedProtectables(FuzDocument doc);
    
}
