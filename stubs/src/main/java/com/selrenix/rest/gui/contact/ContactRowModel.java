// Stand-in for the maker's library (com.selrenix.rest.gui.contact): written from this project's callers.
package com.selrenix.rest.gui.contact;

public interface ContactRowModel {
}
