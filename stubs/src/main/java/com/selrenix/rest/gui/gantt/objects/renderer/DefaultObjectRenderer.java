// Stand-in for the maker's library (com.selrenix.rest.gui.gantt.objects.renderer): written from this project's callers.
package com.selrenix.rest.gui.gantt.objects.renderer;

public class DefaultObjectRenderer {
}
