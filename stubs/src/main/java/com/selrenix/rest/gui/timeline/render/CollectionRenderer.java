// Stand-in for the maker's library (com.selrenix.rest.gui.timeline.render): written from this project's callers.
package com.selrenix.rest.gui.timeline.render;

public class CollectionRenderer {
}
