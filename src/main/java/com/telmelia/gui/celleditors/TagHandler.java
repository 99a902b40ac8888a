/*
 * Toggles the clicked tag column over the scenes among the selected strips. If any of those scenes
 * already has the tag, it is removed from all of them; otherwise it is added to all of them.
 */
package com.telmelia.gui.celleditors;

import com.telmelia.controller.TagActions;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;

import java.util.ArrayList;

public class TagHandler {

	public static final TagHandler INSTANCE = new TagHandler();

	public void toggleTag(ClickContext ctx) {
		boolean removeTag = false;

		ArrayList<Scene> scenes = new ArrayList<>();
		for (Strip s : ctx.strips) {
			// Strips that are not scenes are neither collected nor checked for the tag.
			if (!(s instanceof Scene)) continue;
			scenes.add((Scene) s);

			if (((Scene) s).tags.contains(ctx.tagColumn))
				removeTag = true;
		}

		if (removeTag)
			TagActions.removeTagFromScenes(ctx.managedDoc, scenes, ctx.tagColumn);
		else
			TagActions.addTagToScenes(ctx.managedDoc, scenes, ctx.tagColumn);
	}

}
