/*
 * Indexes painted cells by table coordinate: one coordinate can hold several film-object cells but
 * only one label, and lastCell holds a single cell, null until set.
 */
package com.telmelia.gui.maintable.cells;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.selrenix.tools.SelectionFocus;

import java.util.HashMap;
import java.util.Map;

public class CellIndex {
	public ListMultimap<SelectionFocus, FilmObjectCell> cellsByCoordinate = ArrayListMultimap.create(80, 6);
	public Map<SelectionFocus, CellLabel> cellLabelsByCoordinate = new HashMap<>();

	public FilmObjectCell lastCell = null;
}
