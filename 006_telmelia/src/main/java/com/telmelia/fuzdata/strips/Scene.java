/*
 * Extends the film object strip with tag columns, selected enum column values and text column
 * values. It reads scene number, episode, synopsis and script day by scanning the text columns for
 * the one carrying the matching flag. Search combines the film object result with the
 * episode/scene label, the synopsis and the visible text columns. The mood value comes from the
 * document's configured mood column, with its default index when the scene has no entry.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ObjectWithNotes;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.SceneUtils;
import com.telmelia.license.EditionState;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.DocumentData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * A scene with its countables and film objects, plus its tags, enum column values and text column values.
 */
public class Scene extends FilmObjectStrip implements ObjectWithNotes {

	public Map<EnumColumn, Integer> enumColumns = new HashMap<>(); // enum column -> selected value index
	public HashSet<TagColumn> tags = new HashSet<>();
	public HashMap<MainTableTextColumn,String> textCols = new HashMap<>();

	public static final int SCENE_HEIGHT = 21;

	@Override
	public Scene copy() {
		// The copy gets its own collections, so adding or removing entries on it leaves this scene
		// unchanged, but keys and values are shared.
		Scene c = new Scene();
		c.initWithValuesFromFilmObjectStrip(this);
		c.tags.addAll(this.tags);
        c.textCols.putAll(this.textCols);
		c.enumColumns.putAll(this.enumColumns);
		return c;
	}

    @Override
    public void setData(HashMap<String, Object> data, int version) {
        super.setData(data, version);
    }

    @Override
    public HashMap<String, Object> getData(int version) {
        return super.getData(version);
    }


    @Override
    public HashMap<MainTableTextColumn, String> getNotes(){
		return this.textCols;
	}

	@Override
	public SearchResult search(String text, Document doc) {
		SearchResult best = super.search(text, doc);
		// The episode is forced into the searched label, so it is included even when the document
		// is not episodic.
		SearchResult searchResult = SearchResult.match(getEpisodeAndScene((FuzDocument)doc, true), text);
		if (searchResult == SearchResult.END) {
			return searchResult;
		}
		if (searchResult.isBetterThan(best)) {
			best = searchResult;
		}

		searchResult = SearchResult.match(getSynopsis(), text);
		if (searchResult == SearchResult.END) {
			return searchResult;
		}
		if (searchResult.isBetterThan(best)) {
			best = searchResult;
		}

		// Only the columns returned by DocumentRights.visibleColumns are searched. The two checks
		// above return early on END, while this loop returns on a normalized STOP.
		for (MainTableTextColumn col : DocumentRights.visibleColumns(this.textCols.keySet(), (FuzDocument)doc)) {
			searchResult = SearchResult.match(this.textCols.get(col), text).normalize();
			if (searchResult == SearchResult.STOP){
				return searchResult;
			}
			if (searchResult.isBetterThan(best)) {
				best = searchResult;
			}
		}

		return best;
	}

    public String getDisplayedNameForSearch2(Document doc) {
		return doc instanceof FuzDocument ? SceneUtils.formatForSearch(this, true, true, false, true, false,
                (FuzDocument)doc) : "";
    }

	public String getEpisodeAndScene(DocumentData<FuzDocument> doc, boolean forceEpisode) {
		return getEpisodeAndScene(forceEpisode || EditionState.forDocument(doc).isEpisodic());
	}

	/**
	 * For example, episode "2" and scene "14" give "2/14". An empty episode, or a call that is not
	 * episodic, gives just "14" with no slash.
	 */
	private String getEpisodeAndScene(boolean isEpisodic) {
		StringBuilder sb = new StringBuilder();
		if (isEpisodic) {
			sb.append(getEpisode());
			if (sb.length() > 0) {
				sb.append("/");
			}
		}
		sb.append(this.getSceneNr());
		return sb.toString();
	}

	public String getSceneNr() {
		// Returns the value of the first flagged column found. HashMap order is unspecified, so if
		// several columns carry the flag, which one wins is not fixed. When no column is flagged
		// the result is an empty string, as in the episode, synopsis and script day lookups.
		for (MainTableTextColumn column : this.textCols.keySet()) {
			if (column.isSceneNr) {
				return this.textCols.get(column);
			}
		}
		return "";
	}

	public SceneUtils.EpisodeSceneKey getEpisodeAndSceneObject() {
		return new SceneUtils.EpisodeSceneKey(getEpisode(), getSceneNr());
	}

	public String getEpisode() {
		for (MainTableTextColumn column : this.textCols.keySet()) {
			if (column.isEpisode) {
				return this.textCols.get(column);
			}
		}
		return "";
	}

	@Override
	public boolean isCancelled() {
		return this.tags.stream().anyMatch(col -> col.isCancelledColumn);
	}

	public String getSynopsis() {
		for (MainTableTextColumn column : this.textCols.keySet()) {
			if (column.isSynopsis) {
				return this.textCols.get(column);
			}
		}
		return "";
	}

	public String getTextCol(MainTableTextColumn textColumn) {
		if (this.textCols.containsKey(textColumn)) {
			return this.textCols.get(textColumn);
		}
		return "";
	}

	public String getScriptDay() {
		for (MainTableTextColumn column : this.textCols.keySet()) {
			if (column.isScriptDay) {
				return this.textCols.get(column);
			}
		}
		return "";
	}

	/**
	 * For example, the map {mood column: 3} gives 3, while a map holding only another column gives
	 * the mood column's defaultIndex.
	 */
	public int getMoodIndex(FuzDocument doc) {
		// fast paths for empty and single-entry maps
		switch (this.enumColumns.size()) {
			case 0:
				return doc.content.prefs.columnPrefs.moodColumn.defaultIndex;
			case 1:
				if (this.enumColumns.containsKey(doc.content.prefs.columnPrefs.moodColumn)) {
					return this.enumColumns.get(doc.content.prefs.columnPrefs.moodColumn);
				} else {
					return doc.content.prefs.columnPrefs.moodColumn.defaultIndex;
				}
			default:
				return this.enumColumns.getOrDefault(doc.content.prefs.columnPrefs.moodColumn, doc.content.prefs.columnPrefs.moodColumn.defaultIndex);
		}
	}

	public String getMoodValue(FuzDocument doc) {
		return doc.content.prefs.columnPrefs.moodColumn.getValue(getMoodIndex(doc));
	}

	/**
	 * Unlike getMoodIndex, this scans the keys for an isMoodColumn flag instead of using the
	 * document's mood column. It returns 0 rather than a default index when no such column is
	 * found.
	 */
	public int getMoodIndex_expensive() {
		for (EnumColumn column : this.enumColumns.keySet()) {
			if (column.isMoodColumn) {
				return this.enumColumns.get(column);
			}
		}
		return 0;
	}
}
