/*
 * Presents the document's scenes as a board built from a stored filter-and-sort profile, not from
 * placed strips. setDocument rebuilds the transient cachedScenesList by filtering
 * doc.content.scenesList.scenes with profile.filter and sorting the result with profile.sorter.
 * getStrip, getScene, stripCount, indexOfStrip and iterator all read that list, so they reflect
 * the last setDocument call. Boneyard reuses filterAndSort on its own scene list.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.controller.FilterSortController;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Sorter;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.rights.AccessControlledItem;
import com.telmelia.sorting.StripComparator;
import com.google.common.base.Strings;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AutoBoard extends ProtectableItemAutoSeriFuzData implements ExportableBoard, Iterable<Scene> {

    public String name;
    public String i18nName = null;
    public BoardProfile profile;
    /**
     * Not serialized and empty until the first setDocument call, which clears and refills it.
     */
    public transient List<Scene> cachedScenesList = new ArrayList<>();

    public AutoBoard() {
        profile = new BoardProfile();

    }

    /**
     * Falls back to the translation of i18nName only when name is null or empty.
     */
    @Override
    public String getName2() {
        if (Strings.isNullOrEmpty(name) && !Strings.isNullOrEmpty(i18nName))
        return Translator.translate(i18nName);
        else return name;
    }

    /**
     * Storing null when the new name equals the translated i18nName keeps the board following the
     * translation; e.g. if i18nName translates to "Draft" and the user enters "Draft", name
     * becomes null and getName2 keeps returning the current translation.
     */
    @Override
    public void setName(String name) {
        if (!Strings.isNullOrEmpty(i18nName) && Translator.translate(i18nName).equals(name) )
        this.name = null;
        else this.name = name;
    }

    /**
     * The profile is deep-copied, but the scene cache starts empty, so the copy needs its own
     * setDocument before its strips can be read.
     */
    public AutoBoard copy() {
        AutoBoard board = new AutoBoard();
        board.name = name;
        board.i18nName = i18nName;
        board.profile = profile.copy();
        return board;
    }

    @Override
    public Collection<? extends FuzData> getData() {
        // Gathers the profile together with every filter and sorter it owns; the HashSet drops
        // duplicates.
        HashSet<FuzData> datas = new HashSet<>();
        datas.add(profile);
        datas.addAll(profile.filter);
        datas.addAll(profile.sorter);
        return datas;
    }

    public Scene getScene(int pos) {
        return cachedScenesList.get(pos);
    }

    @Override
    public int stripCount() {
        return cachedScenesList.size();
    }

    @Override
    public int indexOfStrip(Strip strip) {
        return cachedScenesList.indexOf(strip);
    }

    @Override
    public void setDocument(FuzDocument doc) {
        cachedScenesList.clear();
        cachedScenesList.addAll(filterAndSort(doc.content.scenesList.scenes, doc));
    }

    public List<Scene> filterAndSort(Collection<Scene> scenes, SerializableData<FuzDocument> doc) {
        List<Scene> outList = new ArrayList<>();
        // With no filters every scene passes; otherwise connector decides how the rules combine
        // inside matchesAllRules.
        if (profile.filter.isEmpty()) {
            outList.addAll(scenes);
        } else {
            for (Scene s : scenes) {
                if (FilterSortController.matchesAllRules(s, profile.filter, profile.connector)) {
                    outList.add(s);
                }
            }
        }
        // Each sorter re-sorts the whole list, and Collections.sort is stable, so the last
        // applicable sorter sets the main order and earlier ones only break its ties; e.g. sorters
        // [set, day] order by day, with sets ordered within each day. Sorters whose column can't
        // read doc are skipped.
        for (Sorter sorter : profile.sorter) {
            if (sorter.column.canReadDoc(doc)) Collections.sort(outList, new StripComparator(sorter.column, sorter.ascending));
        }
        return outList;
    }

    public AutoBoard self() {
        return this;
    }

    @Override
    public Iterator<Scene> iterator() {
        return cachedScenesList.iterator();
    }

    @Override
    public String toString() {
        return getName2();
    }

    /** The key the window prefs keep boards under (middleBoards, knownAndVisibleBoards): the id. */
    @Override
    public String getLabel() {
        return getIdentifier();
    }

    @Override
    public Color getColor() {
        return NormalBoard.BG_COLOR;
    }

    @Override
    public String getTitle() {
        return Translator.format("_DasArrangementX", getName2());
    }

    @Override
    public AccessControlledItem getRightsHolder() {
        return this;
    }

    @Override
    public ExportableBoard getParentBoard() {
        return this;
    }

    /**
     * Returns a fresh copy on each call, not this board.
     */
    @Override
    public ExportableBoard getParent() {
        return copy();
    }

    @Override
    public Board getBoardView() {
        return self();
    }

    @Override
    public Strip getStrip(int i) {
        return getScene(i);
    }

}
