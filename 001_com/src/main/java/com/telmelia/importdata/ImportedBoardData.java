/*
 * Bundles a list of boards and a list of film objects, both starting empty, with the four counters
 * inherited from ImportCounts.
 */
package com.telmelia.importdata;

import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.importcounts.ImportCounts;

import java.util.ArrayList;
import java.util.List;

public class ImportedBoardData extends ImportCounts {
    public List<NamedBoard> boards = new ArrayList<>();
    public List<FilmObject> filmObjects = new ArrayList<>();
}
