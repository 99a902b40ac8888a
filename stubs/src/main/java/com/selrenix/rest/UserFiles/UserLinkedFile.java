// Stand-in for the maker's library (com.selrenix.rest.UserFiles): written from this project's callers.
package com.selrenix.rest.UserFiles;

import com.selrenix.rest.data.AutoSeriFuzData;

/** A record in the user's collection pointing at a project of another collection. */
public class UserLinkedFile extends AutoSeriFuzData {

    /** The collection and the suid of the linked project. */
    public String linkParent;
    public String linkSuid;
}
