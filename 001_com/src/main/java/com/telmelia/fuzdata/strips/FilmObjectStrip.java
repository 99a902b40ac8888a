/*
 * Base for strips that carry film objects, per-column countable values and per-object counts. It
 * provides a merge helper, a countable lookup that defaults to zero, and a search over the film
 * objects visible to the current user.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.selrenix.rest.search.SearchMatch;
import com.selrenix.serialization.data.Document;

import java.util.HashMap;
import java.util.HashSet;

public abstract class FilmObjectStrip extends SerializableStrip implements Strip
{
	public HashMap<CountableColumn, Integer> countables = new HashMap<>();

	public HashMap<FilmObject, Integer> filmObjectCount = new HashMap<>();

	public HashSet<FilmObject> filmobjects = new HashSet<>();

	public void initWithValuesFromFilmObjectStrip(FilmObjectStrip filmObjectStrip)
	{
		// Entries are merged into the existing collections, so on a fresh strip this yields a
		// shallow copy, and duplicate keys take the source's values.
		this.countables.putAll(filmObjectStrip.countables);
		this.filmobjects.addAll(filmObjectStrip.filmobjects);
		this.filmObjectCount.putAll(filmObjectStrip.filmObjectCount);
	}

	public int getCountableValue(CountableColumn column)
	{
		return this.countables.containsKey(column) ? this.countables.get(column) : 0;
	}

	@Override
	public SearchMatch search(String queryString, Document document)
	{
		SearchMatch bestMatch = SearchMatch.NO_MATCH;

		for(FilmObject filmObject : this.filmobjects)
		{
			// Hidden objects are skipped, and the casts require each film object to be a
			// CategoryItem and the document to be a FuzDocument.
			if(!FilmObjectCategoryCounter.counterFor((CategoryItem) filmObject, (FuzDocument) document).itemVisibleForCurrentUser((FuzDocument) document))
			{
				continue;
			}

			SearchMatch match = filmObject.search(queryString, document).normalize();
			// A normalized STOP_MATCH ends the search at once; otherwise the first strictly better
			// match wins, in HashSet iteration order.
			if(match == SearchMatch.STOP_MATCH)
			{
				return match;
			}
			if(match.isBetterThan(bestMatch))
			{
				bestMatch = match;
			}
		}

		return bestMatch;
	}

	public boolean isCancelled()
	{
		return false;
	}


}
