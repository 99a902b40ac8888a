/*
 * Holds per-window board layout preferences for a user as board ids, along with transient caches
 * of the matching board objects. refreshCaches must run against the current document before the
 * caches are read. It removes ids that no longer resolve, adds newly visible boards, chooses a
 * fallback middle board, and resolves each stored id into its object.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.actions.BoardDayQueries;
import com.telmelia.actions.ColumnFilter;
import com.telmelia.edition.DocumentGuard;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FuzWindowPrefs extends AutoSeriFuzData {

	/**
	 * Every board id already seen as visible; a board is added to middleBoards only the first time
	 * it shows up here.
	 */
	public Set<String> knownAndVisibleBoards = new HashSet<>();

	/**
	 * The cached fields hold objects resolved from the id fields below them and are rebuilt by
	 * refreshCaches.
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

	public boolean scrollLock;

	public boolean showConflicts = true;

	public boolean showBlockedElementsInDayBreaks = true;

	public boolean showStartTimeInDurationCol = true;

	public boolean showEndTimeInDurationCol = false;

	public transient HashSet<NamedBoard> openBoardConfigs = new HashSet<>();

	/**
	 * The copy carries the stored ids and flags shown below; its caches start empty until
	 * refreshCaches runs on it.
	 */
	public FuzWindowPrefs copy() {
		FuzWindowPrefs toReturn = new FuzWindowPrefs();
		toReturn.middleBoards.addAll(middleBoards);
		toReturn.middleBoard = middleBoard;
		toReturn.boneyardFilter = boneyardFilter;
		toReturn.expandedNBs.addAll(expandedNBs);
		toReturn.scrollLock = scrollLock;
		toReturn.showBlockedElementsInDayBreaks = showBlockedElementsInDayBreaks;
		toReturn.showConflicts = showConflicts;
		toReturn.showStartTimeInDurationCol = showStartTimeInDurationCol;
		toReturn.showEndTimeInDurationCol = showEndTimeInDurationCol;
		return toReturn;
	}

	public void refreshCaches(FuzDocument document) {
		// Records where the old middle board sat before the caches are cleared, so a fallback can
		// stay near that spot. If it is not found, the fallback uses index 0.
		int lastIndex = cachedMiddleBoards.indexOf(cachedMiddleBoard);
		if (lastIndex == -1) {
			lastIndex = 0;
		}
		cachedMiddleBoard = null;
		cachedMiddleBoards.clear();
		cachedRightBoard = null;
		cachedExpandedNBs.clear();
		middleBoards.removeIf((String id) -> !BoardDayQueries.isValidBoardId(document, id));
		middleBoards.removeIf((String id) -> !BoardDayQueries.isValidBoardId(document, id));
		if (knownAndVisibleBoards == null) {
			knownAndVisibleBoards = new HashSet<>();
		}
		// Appends a visible board only when it is neither listed nor known. A board already known
		// stays out of middleBoards once it has been removed from the list.
		for (NamedBoard b : ColumnFilter.visibleBoards(document.content.boards, document)) {
			if (!middleBoards.contains(b.getId()) && !knownAndVisibleBoards.contains(b.getId())) {
				middleBoards.add(b.getId());
			}
			knownAndVisibleBoards.add(b.getId());
		}

		knownAndVisibleBoards.removeIf((String id) -> !BoardDayQueries.isValidBoardId(document, id));

		// cachedMiddleBoards keeps the same order and size as middleBoards, so an index in one is
		// valid in the other.
		middleBoards.stream().map((id) -> ((NamedBoard) document.getElementById(id))).forEachOrdered((nb) -> {
			cachedMiddleBoards.add(nb);
		});
		middleBoard = BoardDayQueries.isValidBoardId(document, middleBoard) ? middleBoard : null;
		// Falls back to the board at the old index, clamped to the last one. Example: the old
		// index is 3 and two boards remain, so index 1 is chosen. With no boards left the index
		// becomes -1 and middleBoard stays null.
		if (middleBoard == null) {
			if (lastIndex >= cachedMiddleBoards.size()) {
				lastIndex = cachedMiddleBoards.size() - 1;
			}
			if (lastIndex >= 0) {
				middleBoard = middleBoards.get(lastIndex);
			}
		}
		if (middleBoard != null) {
			cachedMiddleBoard = (NamedBoard) document.getElementById(middleBoard);
		}
		rightBoard = BoardDayQueries.isValidBoardId(document, rightBoard) ? rightBoard : null;
		if (rightBoard != null) {
			cachedRightBoard = (NamedBoard) document.getElementById(rightBoard);
		}
		// While the document guard is inactive, no board stays expanded.
		if (!DocumentGuard.guard(document).isActive()) {
			expandedNBs.clear();
		}
		expandedNBs.removeIf((String id) -> !BoardDayQueries.isValidBoardId(document, id));
		expandedNBs.stream().map((boardId) -> (NormalBoard) document.getElementById(boardId)).forEachOrdered((board) -> {
			cachedExpandedNBs.add(board);
		});

		openBoardConfigs.removeIf((board) -> !document.containsElementWithId(board.getId()));
		
		// The filter is kept only if its element still exists and the current user can see it;
		// otherwise both the id and the cache are cleared.
		if (boneyardFilter != null && document.containsElementWithId(boneyardFilter)) {
			cachedBoneyardFilter = (AutoBoard) document.getElementById(boneyardFilter);
			if (!cachedBoneyardFilter.itemVisibleForCurrentUser(document)) {
				boneyardFilter = null;
				cachedBoneyardFilter = null;
			}
		} else {
			boneyardFilter = null;
			cachedBoneyardFilter = null;
		}
	}

}
