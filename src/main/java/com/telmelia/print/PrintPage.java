/*
 * Holds the film objects for one printed page together with its grid settings. The constructor
 * copies the given list, so later changes to the caller's list do not affect the page, and
 * templateCell stays null until it is assigned.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;

import java.util.ArrayList;
import java.util.List;

public class PrintPage
{
    public List<FilmObject> filmObjects;
    public int gridColumns;
    public boolean fillEntirePage;

    public TemplateCell templateCell;

    public PrintPage(List<FilmObject> filmObjectsOnThisPage, boolean fillEntirePageWithGrid, int totalNumberOfGridColumns)
    {
        this.filmObjects = new ArrayList<>(filmObjectsOnThisPage);
        this.fillEntirePage = fillEntirePageWithGrid;
        this.gridColumns = totalNumberOfGridColumns;
    }
}
