// Stand-in for the maker's library (com.selrenix.tools.dnd.feedback): written from this project's callers.
package com.selrenix.tools.dnd.feedback;

/** Told while a drag hovers over a drop target and when it leaves or ends. */
public interface DropFeedbackListener<D> {
	void onDropUpdate(D drop);

	void onDropReset(D drop);
}
