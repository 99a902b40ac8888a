// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

import com.selrenix.rest.DataView;

/**
 * The view the document controller closes with its document (see DataView).
 */
public interface DocControllerView extends DataView {
}
