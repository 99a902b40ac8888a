package com.telmelia.gui.scenes;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;

public class SceneSummary
{
	public UnitBoard unitBoard;
	public NormalBoard board;
	public Scene scene;
	public long timestamp;
	
	@Override
	public String toString()
	{
		// A board with a single unit board is shown without a unit label.
		if (board.unitBoards.size()==1) return board.getName()+":"+DateUtils.format(timestamp, 3);
		
		// Units are stored from zero but shown from one, so unit 0 appears as 1.
		return board.getName()+" ("+Translator.get("_UX", new Object[] { unitBoard.unit+1 })+") : "+DateUtils.format(timestamp, 3);
	}
}
