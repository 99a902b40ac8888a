/*
 * Bundles a scene with its board, unit board and timestamp, and labels it by board name and
 * formatted time.
 */
package com.telmelia.gui.scenes;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.tools.TimeZoneUtil;

public class SceneSummary
{
	public UnitBoard unitBoard;
	public NormalBoard board;
	public Scene scene;
	public long timestamp;
	
	@Override
	public String toString()
	{
		if (board.unitBoards.size()==1) return board.getName()+":"+TimeZoneUtil.format(timestamp, 3);
		
		// Multi-unit boards also show the unit, plus one, so unit 0 prints as 1.
		return board.getName()+" ("+Messages.get("_UX", new Object[] { unitBoard.unit+1 })+") : "+TimeZoneUtil.format(timestamp, 3);
	}
}
