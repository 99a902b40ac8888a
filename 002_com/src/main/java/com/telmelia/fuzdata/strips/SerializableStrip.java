/*
 * Abstract strip that is also AutoSeriFuzData and Searchable; each subclass must supply copy()
 * returning a SerializableStrip.
 */
package com.telmelia.fuzdata.strips;

import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.search.Searchable;

public abstract class SerializableStrip extends AutoSeriFuzData implements Strip, Searchable
{
    public abstract SerializableStrip copy();
    
}
