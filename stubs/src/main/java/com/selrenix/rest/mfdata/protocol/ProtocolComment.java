// Stand-in for the maker's library (com.selrenix.rest.mfdata.protocol): written from this project's callers.
package com.selrenix.rest.mfdata.protocol;

import com.selrenix.rest.data.AutoSeriFuzData;

/** A work comment in a document's protocol, with the time it was written. */
public class ProtocolComment extends AutoSeriFuzData {

    public String message = "";
    public long time = System.currentTimeMillis();
}
