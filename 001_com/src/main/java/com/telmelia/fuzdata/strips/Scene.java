/*
 * Models a scene strip whose data lives in text, enum and tag columns keyed by column objects.
 * Named values such as scene number, episode, synopsis and script day are found by scanning the
 * text columns for the flagged column. Search extends the inherited film-object search with the
 * episode/scene label, the synopsis and the text columns that the document's column filter lets
 * through, and it stops early on a decisive match. Cancellation comes from the tags and mood from
 * the enum columns.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.actions.ColumnFilter;
import com.telmelia.actions.SceneActions;
import com.telmelia.edition.DocumentGuard;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ObjectWithNotes;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.selrenix.rest.search.SearchMatch;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.DocumentLike;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class Scene extends FilmObjectStrip implements ObjectWithNotes
{
	public static final int SCENE_HEIGHT = 21;

	public Map<EnumColumn, Integer> enumColumns = new HashMap<>();

	public HashSet<TagColumn> tags = new HashSet<>();

	public HashMap<MainTableTextColumn, String> textCols = new HashMap<>();

	@Override
	public Scene copy()
	{
		final Scene copy = new Scene();
		// The collections are copied shallowly: the maps and sets are new, but the column keys and
		// values are the same objects.
		copy.initWithValuesFromFilmObjectStrip(this);
		copy.tags.addAll(tags);
		copy.textCols.putAll(textCols);
		copy.enumColumns.putAll(enumColumns);
		return copy;
	}

	@Override
	public void setData(HashMap<String, Object> data, int version)
	{
		super.setData(data, version);
	}

	@Override
	public HashMap<String, Object> getData(int version)
	{
		return super.getData(version);
	}

	@Override
	public HashMap<MainTableTextColumn, String> getNotes()
	{
		// Returns the live map, so changes made through it alter this scene's text columns.
		return this.textCols;
	}

	@Override
	public SearchMatch search(String queryString, Document document)
	{
		SearchMatch bestMatch = super.search(queryString, document);

		//search scene number

		SearchMatch match = SearchMatch.matchOf(getEpisodeAndScene((FuzDocument) document, true), queryString);
		if(match == SearchMatch.EXACT_MATCH)
		{
			return match;
		}
		if(match.isBetterThan(bestMatch))
		{
			bestMatch = match;
		}

		//search synopis
		match = SearchMatch.matchOf(getSynopsis(), queryString);
		if(match == SearchMatch.EXACT_MATCH)
		{
			return match;
		}
		if(match.isBetterThan(bestMatch))
		{
			bestMatch = match;
		}

		for(MainTableTextColumn textColumn : ColumnFilter.filter(this.textCols.keySet(), (FuzDocument) document))
		{
			// Text column matches are normalized and only STOP_MATCH ends the loop, unlike the two
			// exact-match checks above.
			match = SearchMatch.matchOf(this.textCols.get(textColumn), queryString).normalize();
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

	public String getDisplayedNameForSearch2(Document document)
	{
		return document instanceof FuzDocument ? SceneActions.describe(this, true, true, false, true, false, (FuzDocument) document) : "";
	}

	public String getEpisodeAndScene(DocumentLike<FuzDocument> document, boolean sceneNrVisible)
	{
		return getEpisodeAndScene(sceneNrVisible || DocumentGuard.guard(document).isAllowed());
	}

	private String getEpisodeAndScene(boolean episodeVisible)
	{
		StringBuilder builder = new StringBuilder();

		// Example: episode "2" and scene "15" give "2/15", while an empty or hidden episode gives
		// just "15".
		if(episodeVisible)
		{
			builder.append(getEpisode());
			if(builder.length() > 0)
			{
				builder.append("/");
			}
		}

		builder.append(getSceneNr());

		return builder.toString();
	}

	public String getSceneNr()
	{
		// If several columns are flagged, HashMap order decides which one wins; the result is
		// empty when none is flagged.
		for(MainTableTextColumn column : this.textCols.keySet())
		{
			if(column.isSceneNr)
			{
				return textCols.get(column);
			}
		}
		return "";
	}

	public SceneActions.EpisodeAndScene getEpisodeAndSceneObject()
	{
		return new SceneActions.EpisodeAndScene(getEpisode(), getSceneNr());
	}

	public String getEpisode()
	{
		for(MainTableTextColumn column : this.textCols.keySet())
		{
			if(column.isEpisode)
			{
				return textCols.get(column);
			}
		}
		return "";
	}

	@Override
	public boolean isCancelled()
	{
		// A scene counts as cancelled when any of its tags belongs to a column flagged as the
		// cancelled column.
		return this.tags.stream().anyMatch(e -> e.isCancelledColumn);
	}

	public String getSynopsis()
	{
		for(MainTableTextColumn column : this.textCols.keySet())
		{
			if(column.isSynopsis)
			{
				return textCols.get(column);
			}
		}
		return "";
	}

	public String getTextCol(MainTableTextColumn column)
	{
		return this.textCols.containsKey(column) ? textCols.get(column) : "";
	}

	public String getScriptDay()
	{
		for(MainTableTextColumn column : this.textCols.keySet())
		{
			if(column.isScriptDay)
			{
				return textCols.get(column);
			}
		}
		return "";
	}

	public int getMoodIndex(FuzDocument document)
	{
		// With no enum entries, the mood column's default index is returned without a lookup.
		// Otherwise the stored index for the document's mood column is used, falling back to that
		// default when the column is absent.
		switch(enumColumns.size())
		{
			case 0:
				return document.content.prefs.columnPrefs.moodColumn.defaultIndex;
			case 1:
				return this.enumColumns.containsKey(document.content.prefs.columnPrefs.moodColumn) ? this.enumColumns.get(document.content.prefs.columnPrefs.moodColumn) : document.content.prefs.columnPrefs.moodColumn.defaultIndex;
			default:
				return this.enumColumns.getOrDefault(document.content.prefs.columnPrefs.moodColumn, document.content.prefs.columnPrefs.moodColumn.defaultIndex);
		}
	}

	public String getMoodValue(FuzDocument document)
	{
		return document.content.prefs.columnPrefs.moodColumn.getValue(getMoodIndex(document));
	}

	/**
	 * Returns the index of the enum column that is marked as mood column instead of using document.prefs.moodColumn.
	 */
	public int getMoodIndex_expensive()
	{
		// Unlike getMoodIndex, finding no mood-flagged column yields 0 rather than the column's
		// default index.
		for(EnumColumn enumColumn : this.enumColumns.keySet())
		{
			if(enumColumn.isMoodColumn)
			{
				return this.enumColumns.get(enumColumn);
			}
		}
		return 0;
	}
}
