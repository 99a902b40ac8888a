package com.telmelia.controller.transfer;

import com.telmelia.fuzdata.filmobjects.FilmObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * a context object holding auxiliary maps and lists for transfers
 */
public class TransferContext {
	
	/**
	 * Both collections start empty and are public, so callers fill them directly during a
	 * transfer.
	 */
	public Map<String, String> nameMapping = new HashMap<>();

	public List<FilmObject> filmObjects = new ArrayList<>();
	
}
