// Stand-in for the maker's library (com.selrenix.rest.gui.browser): written from this project's callers.
package com.selrenix.rest.gui.browser;

/** The browser of online documents. */
public class DocBrowser {

    /** What the browser is opened for: opening a document, making a new one, uploading one. */
    public enum Mode { OPEN, NEW, UPLOAD }
}
