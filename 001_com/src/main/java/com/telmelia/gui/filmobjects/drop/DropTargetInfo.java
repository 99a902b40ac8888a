/*
 * Records where a drop lands: row index, target folder and position, -1 meaning unset.
 */
package com.telmelia.gui.filmobjects.drop;

import com.telmelia.fuzdata.filmobjects.Folder;

public class DropTargetInfo {
	
	public int index = -1;
	public Folder folder;
	public int position = -1;

}
