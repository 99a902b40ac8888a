/*
 * Represents a titled comment strip with print, call-sheet, color and type settings; its text form
 * and its search name are both the title.
 */
package com.telmelia.fuzdata.strips;

import com.selrenix.rest.search.SearchResult;
import com.selrenix.serialization.data.Document;

import java.awt.Color;

public class Comment extends FilmObjectStrip
{
	public static final int COMMENT_HEIGHT = 21;

	public String title;
	public boolean printable = true;
	public boolean addToCallSheetTimeTable = false;
	public Color color;
	public int commentType = 0;

	@Override
	public Comment copy()
	{
		final Comment copy = new Comment();
		copy.mergeFrom(this);
		copy.title = title;
		copy.printable = printable;
		copy.addToCallSheetTimeTable = addToCallSheetTimeTable;
		copy.color = color;
		copy.commentType = commentType;
		return copy;
	}

	@Override
	public String toString()
	{
		return title;
	}

	@Override
	public SearchResult search(String query, Document document)
	{
		SearchResult bestMatch = super.search(query, document);
		// The title match replaces the inherited result only when it is strictly better, and it
		// never ends the search early.
		SearchResult match = SearchResult.match(title, query);
		if(match.isBetterThan(bestMatch))
		{
			bestMatch = match;
		}

		return bestMatch;
	}

	public String getDisplayedNameForSearch2(Document document)
	{
		return title;
	}
}
