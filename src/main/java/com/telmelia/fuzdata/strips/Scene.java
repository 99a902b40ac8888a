/*
 * A scene strip that adds text per main-table column, tag columns and enum values per enum column
 * to the film-object data. Episode, scene number, synopsis and script day come from scanning the
 * text columns for the one carrying the matching flag. Titles join the episode and the scene
 * number. Search tries linked film objects, the title, the synopsis and each readable text column
 * in turn, and returns early on an exact match.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.SceneListUtils.SceneNumber;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Localizable;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.SerializableData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class Scene extends FilmObjectStrip implements Localizable {

    public static final int SCENE_HEIGHT = 21;

    public Map<EnumColumn, Integer> enumColumns = new HashMap<>();
    public HashSet<TagColumn> tags = new HashSet<>();
    public HashMap<MainTableTextColumn, String> textCols = new HashMap<>();

    /**
     * mergeFrom copies the film-object data, then tags, texts and enum values go into the new
     * scene's own containers; the column keys and strings are shared.
     */
    public Scene copyScene() {
        Scene s = new Scene();
        s.mergeFrom(this);
        s.tags.addAll(tags);
        s.textCols.putAll(textCols);
        s.enumColumns.putAll(enumColumns);
        return s;
    }

    @Override
    public void setData(HashMap<String, Object> data, int version) {
        super.setData(data, version);
    }

    @Override
    public HashMap<String, Object> getData(int version) {
        HashMap<String, Object> data = super.getData(version);
        return data;
    }

    @Override
    public HashMap<MainTableTextColumn, String> getLabelMap() {
        return textCols;
    }

    @Override
    public SearchResult search(String searchString, Document doc) {
        SearchResult bestResult = super.search(searchString, doc);

        // The title is matched with the episode always shown, whatever the edition.
        SearchResult newResult = SearchResult.match(getTitleFor((FuzDocument) doc, true), searchString);
        if (newResult == SearchResult.EQUALS) {
            return newResult;
        }
        if (newResult.isBetterThan(bestResult)) {
            bestResult = newResult;
        }

        newResult = SearchResult.match(getSynopsis(), searchString);
        if (newResult == SearchResult.EQUALS) {
            return newResult;
        }
        if (newResult.isBetterThan(bestResult)) {
            bestResult = newResult;
        }

        // Only columns the document's rights allow reading are searched; their hits count as
        // linked items, and LINKED_ITEM_EQUALS ends the search.
        for (MainTableTextColumn col : RightsCtrl.filterReadableItems(textCols.keySet(), (FuzDocument) doc)) {
            String note = textCols.get(col);
            newResult = SearchResult.match(note, searchString).asLinkedItem();
            if (newResult == SearchResult.LINKED_ITEM_EQUALS) {
                return newResult;
            }
            if (newResult.isBetterThan(bestResult)) {
                bestResult = newResult;
            }
        }

        return bestResult;
    }

    public String getDisplayTitle(Document doc) {
        // Any other Document type gets an empty title.
        if (doc instanceof FuzDocument) {
            FuzDocument fuzDocument = (FuzDocument) doc;
            return SceneListUtils.describeScene(this, true, true, false, true, true, fuzDocument);
        }
        return "";
    }

    public String getTitleFor(SerializableData<FuzDocument> fuzDoc, boolean alwaysShowEpisode) {
        // The episode is shown when the caller asks for it or when the document's edition reports
        // isUnits; otherwise only the scene number appears.
        return buildTitle(alwaysShowEpisode || LicenseState.getEditionOf(fuzDoc).isUnits());
    }

    /**
     * Example: episode "3" and scene "12A" give "3/12A"; an empty episode gives just "12A",
     * because the slash is only added after something was appended.
     */
    private String buildTitle(boolean showEpisode) {
        StringBuilder sb = new StringBuilder();
        if (showEpisode) {
            sb.append(getEpisode());
            if (sb.length() > 0) {
                sb.append("/");
            }
        }
        sb.append(getSceneNr());
        return sb.toString();
    }

    public String getSceneNr() {
        // Returns the text of the first column flagged isSceneNr; HashMap order is unspecified, so
        // with several flagged columns any one of them may be chosen. Gives an empty string when
        // none is flagged.
        for (MainTableTextColumn col : textCols.keySet()) {
            if (col.isSceneNr) {
                return textCols.get(col);
            }
        }
        return "";
    }

    public SceneNumber getEpisodeAndSceneNr() {
        return new SceneNumber(getEpisode(), getSceneNr());
    }

    public String getEpisode() {
        for (MainTableTextColumn col : textCols.keySet()) {
            if (col.isEpisode) return textCols.get(col);
        }
        return "";
    }

    @Override
    public boolean isCancelled() {
        // A scene counts as cancelled when any of its tag columns is flagged as the cancelled
        // column.
        return tags.stream().anyMatch(tc -> tc.isCancelledColumn);
    }

    public String getSynopsis() {
        for (MainTableTextColumn col : textCols.keySet()) {
            if (col.isSynopsis) return textCols.get(col);
        }
        return "";
    }

    /**
     * Works for any column, not only the synopsis one; a column with no text gives an empty
     * string.
     */
    public String getText(MainTableTextColumn synopsisColumn) {
        if (textCols.containsKey(synopsisColumn)) {
            return textCols.get(synopsisColumn);
        }
        return "";
    }

    public String getScriptDay() {
        for (MainTableTextColumn col : textCols.keySet()) {
            if (col.isScriptDay) return textCols.get(col);
        }
        return "";
    }

    public int getMoodIndex(FuzDocument doc) {
        // Every branch returns the stored value for the document's mood column, or that column's
        // defaultIndex when none is stored; the empty case skips the map lookup.
        switch (enumColumns.size()) {
            case 0:
                return doc.content.prefs.columnPrefs.moodColumn.defaultIndex;
            case 1:
                if (enumColumns.containsKey(doc.content.prefs.columnPrefs.moodColumn)) {
                    return enumColumns.get(doc.content.prefs.columnPrefs.moodColumn);
                } else {
                    return doc.content.prefs.columnPrefs.moodColumn.defaultIndex;
                }
            default:
                return enumColumns.getOrDefault(doc.content.prefs.columnPrefs.moodColumn, doc.content.prefs.columnPrefs.moodColumn.defaultIndex);
        }
    }

    public String getMoodName(FuzDocument doc) {
        return doc.content.prefs.columnPrefs.moodColumn.getValue(getMoodIndex(doc));
    }

    public int getStoredMoodIndex() {
        // Unlike getMoodIndex, this ignores the document and takes the first enum column flagged
        // isMoodColumn, returning 0 rather than a default index when none is stored.
        for (EnumColumn ec : enumColumns.keySet()) {
            if (ec.isMoodColumn) return enumColumns.get(ec);
        }
        return 0;
    }

    @Override
    public String toString() {
        // Always includes the episode, e.g. "3/12A".
        return buildTitle(true);
    }

    @Override
    public SerializableStrip copy() {
        return copyScene();
    }
}
