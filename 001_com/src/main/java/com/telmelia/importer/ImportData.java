/*
 * Mutable holder pairing string-to-string mappings with a list of film objects; both start empty
 * rather than null.
 */
package com.telmelia.importer;

import com.telmelia.fuzdata.filmobjects.FilmObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportData {

	public Map<String, String> mappings = new HashMap<>();
	public List<FilmObject> filmObjects = new ArrayList<>();

}
