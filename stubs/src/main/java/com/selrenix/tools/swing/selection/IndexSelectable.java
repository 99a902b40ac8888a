// Stand-in for the maker's library (com.selrenix.tools.swing.selection): written from this project's callers.
package com.selrenix.tools.swing.selection;

import java.util.List;

/** A list view whose rows are selected by index. */
public interface IndexSelectable {
	void setSelectedIndices(List<Integer> indices);

	void selectionChanged(List<Integer> selectedIndices);
}
