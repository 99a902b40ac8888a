// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.feeder): written from this project's callers.
package com.selrenix.rest.gui.buttons.feeder;

public class ItemFeeder<T> {
}
