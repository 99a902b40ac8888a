/*
 * Read-only view of an ordered strip list addressed by position, with its name, rights holder and
 * parent exportable board.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.rights.AccessControlledItem;

public interface Board {
	Strip getStrip(int pos);

	int indexOfStrip(Strip strip);

	int stripCount();
	
	Board getBoardView();
	
	String getName2();
	
	AccessControlledItem getRightsHolder();
		
	ExportableBoard getParentBoard();
}
