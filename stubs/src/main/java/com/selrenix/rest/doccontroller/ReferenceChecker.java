// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

import com.selrenix.serialization.IntegrityException;
import com.selrenix.serialization.data.Document;

/**
 * Checks the references of a document: every data object it holds is the one registered under
 * its id (no stale copies, no two objects with one id).
 */
public class ReferenceChecker {

    private ReferenceChecker() {
    }

    public static void check(Document doc) throws IntegrityException {
        doc.refreshCaches();
        doc.checkReferences();
    }
}
