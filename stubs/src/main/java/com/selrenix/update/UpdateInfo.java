// Stand-in for the maker's library (com.selrenix.update): written from this project's callers.
package com.selrenix.update;

/** One update offered by the update server (the stand-in offers none). */
public class UpdateInfo {

    public String version;
    public String url;
    public String notes;
}
