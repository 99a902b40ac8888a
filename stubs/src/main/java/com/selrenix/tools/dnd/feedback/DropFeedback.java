// Stand-in for the maker's library (com.selrenix.tools.dnd.feedback): written from this project's callers.
package com.selrenix.tools.dnd.feedback;

/** The state of a drag over a drop target: value runs from 0 (just entered) to 1 (about to drop there). */
public class DropFeedback {
	public double value;
}
