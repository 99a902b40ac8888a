/*
 * Base for strips that are serialized through AutoSeriFuzData and searchable; each subclass must
 * supply its own copy.
 */
package com.telmelia.fuzdata.strips;

import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.search.Searchable;

public abstract class SerializableStrip extends AutoSeriFuzData implements Strip, Searchable
{
	public abstract SerializableStrip copy();
}
