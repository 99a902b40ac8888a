// Stand-in for the maker's library (com.selrenix.rest.gui.DnD): written from this project's callers.
package com.selrenix.rest.gui.DnD;

public class VCardDropListener {
}
