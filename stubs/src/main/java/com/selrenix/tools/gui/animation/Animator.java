// Stand-in for the maker's library (com.selrenix.tools.gui.animation): written from this project's callers.
package com.selrenix.tools.gui.animation;

/** An animation; progress runs from 0 to 1 while it plays. */
public class Animator {
	public double progress;
}
