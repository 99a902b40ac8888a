// Stand-in for the maker's library (com.selrenix.tools.gui.animation): written from this project's callers.
package com.selrenix.tools.gui.animation;

/** Told of each step of an animation and of its end. */
public interface AnimationListener<A> {
	void onAnimationStep(A animator);

	void onAnimationStop(A animator);
}
