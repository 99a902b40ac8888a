/*
 * Holds the scenes of a normal board that are not placed on any of its unit boards. refresh
 * rebuilds the transient cachedScenesList from the document, and the strip accessors and iterator
 * read it. For editions other than standard, refresh also runs the window prefs' boneyard
 * AutoBoard through filterAndSort. The name and the rights come from the owning normalBoard.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.licensing.LicenseState;
import com.telmelia.rights.AccessControlledItem;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Boneyard extends AutoSeriFuzData implements Board, Iterable<Scene> {

	public NormalBoard normalBoard;

	public transient ArrayList<Scene> cachedScenesList = new ArrayList<>();

	public Boneyard(){}
	public Boneyard(NormalBoard normalBoard) {
		this.normalBoard = normalBoard;
	}

	/**
	 * Shares normalBoard with the original; NormalBoard.copy re-points it to the new board.
	 */
	public Boneyard copy() {
		Boneyard board = new Boneyard();
		board.normalBoard = normalBoard;
		return board;
	}

	@Override
	public Strip getStrip(int pos) {
		// Out-of-range positions give null rather than throwing, unlike NormalBoard.getStrip.
		if (pos >= 0 && pos < cachedScenesList.size()) {
			return cachedScenesList.get(pos);
		} else {
			return null;
		}
	}

	@Override
	public int stripCount() {
		return cachedScenesList.size();
	}

	@Override
	public int indexOfStrip(Strip strip) {
		return cachedScenesList.indexOf(strip);
	}

	public void refresh(FuzDocument doc) {
		cachedScenesList.clear();

		List<Scene> scenes = new ArrayList<>();
		for (Scene s : doc.content.scenesList.scenes) {
			// skip scenes already placed on one of the unit boards
			findUB: {
				for (UnitBoard ub : normalBoard.unitBoards) {
					if (ub.strips.contains(s))
						break findUB;
				}
				scenes.add(s);
			}
		}
		// Filtering and sorting run only when the edition isn't standard and a boneyard filter is
		// cached; otherwise scenes keep document order.
		if (!LicenseState.getEditionOf(doc).isStandard()) {
			AutoBoard boneyardFilter = MainTablePrefs.getFuzWindowPrefs(doc).cachedBoneyardFilter;
			if (boneyardFilter != null)
				scenes = boneyardFilter.filterAndSort(scenes, doc);
		}

		cachedScenesList.addAll(scenes);
	}

	public Boneyard self() {
		return this;
	}

	@Override
	public Iterator<Scene> iterator() {
		return cachedScenesList.iterator();
	}

	@Override
	public String getName2() {
		return normalBoard.getDisplayName();
	}

	@Override
	public AccessControlledItem getRightsHolder() {
		return normalBoard;
	}

	@Override
	public ExportableBoard getParentBoard() {
		return normalBoard;
	}

	@Override
	public Board getBoardView() {
		return self();
	}

}
