// Stand-in for the maker's library (com.selrenix.rest.gui.gantt.objects): written from this project's callers.
package com.selrenix.rest.gui.gantt.objects;

public class ObjectDimension {
}
