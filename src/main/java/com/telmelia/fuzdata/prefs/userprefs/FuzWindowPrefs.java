/*
 * Window board layout settings: persisted board ids paired with transient caches of the resolved
 * boards. refreshCache must run against a document before any cached field is read; it prunes ids
 * BoardCtrl reports unusable, appends newly seen readable boards, resolves ids and picks a
 * fallback middle board. copy carries only persisted fields, leaving caches and openBoardConfigs
 * empty.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FuzWindowPrefs extends AutoSeriFuzData{

    /**
     * Labels already seen; a board joins middleBoards only when first seen, so a label later
     * removed from middleBoards is not re-added while it stays known.
     */
    public Set<String> knownAndVisibleBoards = new HashSet();
    public transient ArrayList<ExportableBoard> cachedMiddleBoards = new ArrayList();
    public ArrayList<String> middleBoards = new ArrayList();
    public transient ExportableBoard cachedMiddleBoard;
    public String middleBoard;
    public transient ExportableBoard cachedRightBoard;
    public String rightBoard;
    public transient AutoBoard cachedBoneyardFilter;
    public String boneyardFilter;
    public transient HashSet<NormalBoard> cachedExpandedNBs = new HashSet();
    public HashSet<String> expandedNBs = new HashSet();
    public boolean scrollLock;
    public boolean showConflicts = true;
    public boolean showBlockedElementsInDayBreaks = true;
    public boolean showStartTimeInDurationCol = true;
    public boolean showEndTimeInDurationCol = false;
    
    
    public transient HashSet<ExportableBoard> openBoardConfigs = new HashSet();
    
    public FuzWindowPrefs copy(){
        FuzWindowPrefs fwp = new FuzWindowPrefs();
        fwp.middleBoards.addAll(middleBoards);
        // This set may be null here, as refreshCache also checks, so it is copied only when
        // present.
        if (knownAndVisibleBoards != null){
            fwp.knownAndVisibleBoards.addAll(knownAndVisibleBoards);
        }
        fwp.middleBoard = middleBoard;
        fwp.rightBoard = rightBoard;
        fwp.boneyardFilter = boneyardFilter;
        fwp.expandedNBs.addAll(expandedNBs);
        fwp.scrollLock = scrollLock;
        fwp.showBlockedElementsInDayBreaks = showBlockedElementsInDayBreaks;
        fwp.showConflicts = showConflicts;
        fwp.showStartTimeInDurationCol = showStartTimeInDurationCol;
        fwp.showEndTimeInDurationCol = showEndTimeInDurationCol;
        
        return fwp;
    }
    
    public void refreshCache(FuzDocument doc){
        // The old position of the selected middle board is kept before clearing, so a lost
        // selection can fall back to that index; -1 (not found) becomes 0.
        int oldMiddleBoardIndex = cachedMiddleBoards.indexOf(cachedMiddleBoard);
        if (oldMiddleBoardIndex == -1){
            oldMiddleBoardIndex = 0;
        }
        cachedMiddleBoard = null;
        cachedMiddleBoards.clear();
        cachedRightBoard = null;
        cachedExpandedNBs.clear();
                
        middleBoards.removeIf((id)->!BoardCtrl.isBoardUsable(doc, id));
        middleBoards.removeIf((id)-> !BoardCtrl.isBoardUsable(doc, id));
        if (knownAndVisibleBoards == null){
            knownAndVisibleBoards = new HashSet();
        }
        // Each readable label neither listed nor known is appended to middleBoards, then every
        // readable label is marked known.
        for (ExportableBoard nb : RightsCtrl.filterReadableItems(doc.content.boards, doc)) {
            if(!middleBoards.contains(nb.getLabel()) && !knownAndVisibleBoards.contains(nb.getLabel())){
                middleBoards.add(nb.getLabel());
            }
            knownAndVisibleBoards.add(nb.getLabel());
        }
        // Forgetting unusable labels lets a board with the same label count as new again later.
        knownAndVisibleBoards.removeIf((id)-> !BoardCtrl.isBoardUsable(doc, id));
        // Resolving in list order keeps cachedMiddleBoards aligned index for index with
        // middleBoards.
        middleBoards.stream()
                .map((id)->(ExportableBoard)doc.getItem(id))
                .forEachOrdered(cachedMiddleBoards::add);
        // A lost selection takes the board at the old index clamped to the last entry: old index 3
        // with two boards picks index 1; an empty list gives -1 and leaves it null.
        middleBoard = BoardCtrl.isBoardUsable(doc, middleBoard)? middleBoard : null;
        if (middleBoard== null){
            if (oldMiddleBoardIndex >= cachedMiddleBoards.size()){
                oldMiddleBoardIndex = cachedMiddleBoards.size()-1;
            }
            if (oldMiddleBoardIndex >=0){
                middleBoard = middleBoards.get(oldMiddleBoardIndex);
            }
        }
        if (middleBoard != null){
            cachedMiddleBoard = (ExportableBoard)doc.getItem(middleBoard);
        }
        
        // The right board has no fallback: it stays if usable, otherwise it becomes null.
        rightBoard = BoardCtrl.isBoardUsable(doc, rightBoard)? rightBoard : null;
        if (rightBoard != null){
            cachedRightBoard = (ExportableBoard)doc.getItem(rightBoard);
        }
        // Without a valid license all expanded boards are collapsed.
        if (!LicenseState.getEditionOf(doc).isValidLicense()) {
            expandedNBs.clear();
        }
        expandedNBs.removeIf((id)-> !BoardCtrl.isBoardUsable(doc, id));
        expandedNBs.stream()
                .map((id)->(NormalBoard)doc.getItem(id))
                .forEachOrdered(cachedExpandedNBs::add);
        
        // Open configurations whose label the document no longer holds are dropped.
        openBoardConfigs.removeIf((namedBoard) -> {
            return !doc.hasItem(namedBoard.getLabel());
        });
        
        // The boneyard filter is kept only if it exists and this document's user may read it;
        // otherwise both the id and the cache are cleared.
        if (boneyardFilter != null && doc.hasItem(boneyardFilter)){
            cachedBoneyardFilter = (AutoBoard) doc.getItem(boneyardFilter);
            if (!cachedBoneyardFilter.canReadDoc(doc)){
                boneyardFilter = null;
                cachedBoneyardFilter = null;
            }
        }else{
            boneyardFilter = null;
            cachedBoneyardFilter = null;
        }
        
    }
}
