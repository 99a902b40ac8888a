// Stand-in for the maker's library (com.selrenix.rest.gui.controls.custom): written from this project's callers.
package com.selrenix.rest.gui.controls.custom;

/** Marks components of the library's own controls (enabled and disabled as one). */
public interface CustomControl {
}
