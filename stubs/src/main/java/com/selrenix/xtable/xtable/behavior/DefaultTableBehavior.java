// Stand-in for the maker's library (com.selrenix.xtable.xtable.behavior): written from this project's callers.
package com.selrenix.xtable.xtable.behavior;

/** The table's standard reaction to mouse and keys (selection by click, shift and menu key, arrows, double click edits). */
public class DefaultTableBehavior {
}
