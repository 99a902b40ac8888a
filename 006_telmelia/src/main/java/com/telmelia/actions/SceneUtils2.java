/*
 * Helpers that open scene dialogs and relate scenes to the NormalBoards the current user can see.
 * For each scene, groupByBoard and findScenesWithoutBoard walk every visible NormalBoard and its
 * unit boards. Boards failing itemVisibleForCurrentUser are skipped, so results depend on the
 * current user.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.scenes.UnusedImagesDialog;
import com.telmelia.gui.scenes2.SceneListDialog;
import com.telmelia.gui.scenes2.SceneLocation;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.ArrayList;
import java.util.List;

public class SceneUtils2 {
	public static void showUnusedImages(DocumentWindow fuzWindow) {
		UnusedImagesDialog usedImageDialog = new UnusedImagesDialog(fuzWindow);
		usedImageDialog.setLocationRelativeTo(null);
		usedImageDialog.setVisible(true);
	}
	
	public static void showSceneList(DocumentWindow docWindow) {
		List<Scene> filteredScenesList = new FilteredArrayList<Scene>(DocumentItems.scenesOf(docWindow.document).sceneFilter(), Scene.class);
		// No dialog opens when the filter leaves no scenes.
		if(filteredScenesList.isEmpty()) return;
		
		SceneListDialog dlg = new SceneListDialog(docWindow, filteredScenesList);
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
	}
	
	public static Multimap<Scene, SceneLocation> groupByBoard(DocumentData<FuzDocument> d, List<Scene> scenes) {
		// The sizes are only initial capacities: scenes.size() expected keys, with room for two
		// locations per scene.
		Multimap<Scene, SceneLocation> scene2Location = ArrayListMultimap.create(scenes.size(), 2);
		for(Scene scene: scenes) {
			for(NormalBoard b: Iterables.filter(d.getDoc().content.boards, NormalBoard.class)) {
				if(!b.itemVisibleForCurrentUser(d)) continue;
				for(UnitBoard u: b.unitBoards) {
					// A scene found in several unit boards gets one location each; a scene found
					// nowhere gets no key at all.
					int pos = u.indexOf(scene);
					if(pos>=0) {
						SceneLocation loc = new SceneLocation();
						loc.scene = scene;
						loc.board = b;
						loc.unitBoard = u;
						// The list index pos is converted by SceneIndexes.indexFor before it is
						// stored.
						loc.position = SceneIndexes.indexFor(u, pos);
						scene2Location.put(scene, loc);
					}
				}
			}
		}
		return scene2Location;
	}
	
	public static List<Scene> findScenesWithoutBoard(DocumentData<FuzDocument> d) {
		List<Scene> scenesThatHaveNoBoard = new ArrayList<Scene>();
		for(Scene scene : d.getDoc().content.scenesList.scenes) {
			boolean foundBoard = false;
			
			search: for(NormalBoard b: Iterables.filter(d.getDoc().content.boards, NormalBoard.class)) {
				if(!b.itemVisibleForCurrentUser(d)) continue;
				// foundBoard is reassigned for every board, so it must stay true once set.
				foundBoard = b.unitBoards.stream().anyMatch (u -> u.strips.contains(scene));
				if(foundBoard) {
					// Without this break, a later board without the scene would reset foundBoard
					// to false.
					break search;
				}
			}
			
			if(!foundBoard) {
				scenesThatHaveNoBoard.add(scene);
			}
		}
		return scenesThatHaveNoBoard;
	}
}
