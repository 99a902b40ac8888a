// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * Base of the program's document checks: checksEnabled switches them on and off (for all).
 */
public class DocControllerBase {

    /** False skips the checks of documents. */
    public static boolean checksEnabled = true;

    protected DocControllerBase() {
    }
}
