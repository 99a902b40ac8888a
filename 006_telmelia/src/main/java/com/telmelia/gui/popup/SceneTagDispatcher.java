package com.telmelia.gui.popup;

import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.actions.TagActions;

import java.util.ArrayList;

/**
 * This class decides on the execution mode of a
 * {@link com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn TagColumn}
 * column click on a {@link Scene}.
 */
public class SceneTagDispatcher {

	/**
	 * Shared stateless instance; each dispatch reads only the menu it is given.
	 */
	public static final SceneTagDispatcher INSTANCE = new SceneTagDispatcher();

	public void dispatch(final StripContextMenu menu) {

		boolean hasTagForAll = false;

		final ArrayList<Scene> scenes = new ArrayList<Scene>();

		for (final Strip strip : menu.strips) {
			if (strip instanceof Scene) {
				scenes.add((Scene) strip);
				if (((Scene) strip).tags.contains(menu.tag) ) {
					// Set when any collected scene already carries the tag. Non-scene strips are
					// skipped and left out of the list.
					hasTagForAll = true;
				}
			}
		}

		// One call covers every collected scene; an empty selection passes an empty list.
		if ( hasTagForAll ) {
			TagActions.removeTagFromScenes(menu.unit, scenes, menu.tag);
		}
		else {
			TagActions.addTagToScenes(menu.unit, scenes, menu.tag);
		}
	}
}
