/*
 * Abstract base for items drawn on a strip, holding the film object, board and strip they belong
 * to, with a default colour and a prefix taken from the object.
 */
package com.telmelia.gui.arrangement;

import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.selrenix.rest.view.strips.StripBase;

import java.awt.Color;

public abstract class StripItem extends StripBase {

	public final FilmObject object;
	public final TimedBoard board;
	public final FilmObjectStrip strip;
	
	public StripItem(FilmObject object, TimedBoard board, FilmObjectStrip strip){
		this.object = object;
		this.board = board;
		this.strip = strip;
	}

	

	public Color getColor(){
		return DEFAULT_COLOR;
	}
	

	/**
	 * Reads the prefix straight from object, so object must not be null here.
	 */
	public String getPrefix(){
		return object.prefix;
	}
	

}
