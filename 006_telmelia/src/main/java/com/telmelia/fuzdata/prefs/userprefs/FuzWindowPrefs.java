/*
 * Keeps one user's board layout as persisted id strings next to transient fields that hold the
 * resolved board objects; the ids cover the middle board list, the selected middle and right
 * boards, the boneyard filter and the expanded boards. refreshCaches must run against the current
 * document before the cached fields are used. It drops ids whose boards no longer exist, appends
 * boards that have newly become visible, and rebuilds each cache from the surviving ids. copy
 * duplicates only the persisted fields, so a copy has empty caches until refreshCaches runs on it.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.license.EditionState;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FuzWindowPrefs extends AutoSeriFuzData{

    /**
     * Ids of boards already seen as visible. refreshCaches adds a visible board to middleBoards
     * only if its id is absent from this set, so a board the user removed from the middle list is
     * not added back.
     */
    public Set<String> knownAndVisibleBoards = new HashSet<>();
    
    /**
     * Holds the boards in the same order as middleBoards once refreshCaches has run.
     */
    public transient ArrayList<NamedBoard> cachedMiddleBoards = new ArrayList<>();

    public ArrayList<String> middleBoards = new ArrayList<>();

    public transient NamedBoard cachedMiddleBoard;
    public String middleBoard;

    public transient NamedBoard cachedRightBoard;
    public String rightBoard;

    public transient AutoBoard cachedBoneyardFilter;
    public String boneyardFilter;
    
    public transient HashSet<NormalBoard> cachedExpandedNBs = new HashSet<>();

    public HashSet<String> expandedNBs = new HashSet<>();

    public boolean scrollLock = false;
    public boolean showConflicts = true;
    public boolean showBlockedElementsInDayBreaks = true;
    public boolean showStartTimeInDurationCol = true;
    public boolean showEndTimeInDurationCol = false;

    public transient HashSet<NamedBoard> openBoardConfigs = new HashSet<>();
    
    public FuzWindowPrefs copy(){
        FuzWindowPrefs ret = new FuzWindowPrefs();
        ret.middleBoards.addAll(middleBoards);
        if(knownAndVisibleBoards != null)
            ret.knownAndVisibleBoards.addAll(knownAndVisibleBoards);
        ret.middleBoard = middleBoard;
        ret.rightBoard = rightBoard;
        ret.boneyardFilter = boneyardFilter;
        ret.expandedNBs.addAll(expandedNBs);
        ret.scrollLock = scrollLock;
        ret.showBlockedElementsInDayBreaks = showBlockedElementsInDayBreaks;
        ret.showConflicts = showConflicts;
        ret.showStartTimeInDurationCol = showStartTimeInDurationCol;
        ret.showEndTimeInDurationCol = showEndTimeInDurationCol;
        return ret;
    }

    public void refreshCaches(FuzDocument document) {
        // The selected board's position is taken before the caches are cleared, so a vanished
        // selection can fall back by index. For example, with cached [A, B, C], C selected and
        // then deleted, index 2 is clamped to 1 below and B becomes selected. A selection not
        // found in the cache starts from index 0.
        int indexOfMiB = cachedMiddleBoards.indexOf(cachedMiddleBoard);
        if (indexOfMiB == -1)
            indexOfMiB = 0;

        cachedMiddleBoard = null;
        cachedMiddleBoards.clear();
        cachedRightBoard = null;
        cachedExpandedNBs.clear();

        middleBoards.removeIf(id -> !BoardUtils.boardExists(document, id));

        middleBoards.removeIf(id -> !BoardUtils.boardExists(document, id));

        if(knownAndVisibleBoards == null)
            knownAndVisibleBoards = new HashSet<>();

        //if new visible boards show up, show them
        for (NamedBoard b : DocumentRights.getVisibleBoards(document.content.boards, document)) {
            // Newly visible boards are appended at the end of the middle list.
            if(!(middleBoards.contains(b.getId())) && !knownAndVisibleBoards.contains(b.getId())){
                middleBoards.add(b.getId());
            }
            knownAndVisibleBoards.add(b.getId());
        }

        // Pruned after the loop so ids of deleted boards do not accumulate.
        knownAndVisibleBoards.removeIf(id -> !BoardUtils.boardExists(document, id));

        middleBoards.stream()
                .map(id -> (NamedBoard)document.getElementById(id))
                .forEachOrdered(cachedMiddleBoards::add);

        middleBoard = BoardUtils.boardExists(document, middleBoard) ? middleBoard : null;
        if(middleBoard == null){
            // An index past the shortened list is clamped to its last entry. An empty list leaves
            // -1, so middleBoard stays null.
            if(indexOfMiB >= cachedMiddleBoards.size()){
                indexOfMiB = cachedMiddleBoards.size() - 1;
            }
            if(indexOfMiB >= 0)
                middleBoard = middleBoards.get(indexOfMiB);
        }
        if(middleBoard != null)
            cachedMiddleBoard = (NamedBoard) document.getElementById(middleBoard);

        // right board
        rightBoard = BoardUtils.boardExists(document, rightBoard) ? rightBoard : null;
        if(rightBoard != null)
            cachedRightBoard = (NamedBoard) document.getElementById(rightBoard);

        // expanded normal boards
        if(!EditionState.forDocument(document).shouldResetExpanded())
            expandedNBs.clear();

        // Whatever expansion ids remain after the edition-state check above are pruned to existing
        // boards and then resolved into cachedExpandedNBs.
        expandedNBs.removeIf(id -> !BoardUtils.boardExists(document, id));
        
        expandedNBs.stream()
                .map(id -> (NormalBoard)document.getElementById(id))
                .forEachOrdered(cachedExpandedNBs::add);

        // Open board configurations are transient, and they are dropped here only when their board
        // has left the document.
        openBoardConfigs.removeIf(board -> !(document.containsElementWithId(board.getId())));
        
        if(boneyardFilter == null || !(document.containsElementWithId(boneyardFilter))){
            boneyardFilter = null;
            cachedBoneyardFilter = null;
        }else{
            cachedBoneyardFilter = (AutoBoard) document.getElementById(boneyardFilter);
            // The filter survives only if its element exists and the AutoBoard is visible to the
            // current user. Otherwise the id and the cache are both cleared.
            if(!cachedBoneyardFilter.itemVisibleForCurrentUser(document)){
                boneyardFilter = null;
                cachedBoneyardFilter = null;
            }
        }
    }
    
}
