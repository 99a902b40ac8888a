// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.DocWindow;

/**
 * The window of a document that the document controller closes with it (see DataView).
 */
public interface DocControllerView extends DataView, DocWindow {
}
