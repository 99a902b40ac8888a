/*
 * Adds or removes a tag column on a set of scenes as one BlockAction on the managed document. Both
 * methods first check ColumnEdits.canToggleTag, then return early when no scene would change, so
 * no empty action is logged or added. The tag is changed only on the objects a
 * SerializationContext returns for scenes that need the change, while the description, scene list
 * and tag data passed to the action cover all the given scenes.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;

import java.util.Collection;

public class TagActions
{
	public static void addTagToScenes(ManagedDoc<FuzDocument> managedDoc, Collection<? extends Scene> scenes, TagColumn tag)
	{
		if (!ColumnEdits.canToggleTag(managedDoc, tag))
			return;

		// Pre-scan: if every scene already has the tag, nothing is logged or added.
		boolean change = false;
		for (Scene scene : scenes)
			if (!scene.tags.contains(tag))
			{
				change = true;
				break;
			}
		if (!change)
			return;

		SerializationContext context = new SerializationContext();
		for (Scene scene : scenes)
		{
			if (scene.tags.contains(tag))
				continue;
			Scene scene_new = (Scene) context.get(scene);
			scene_new.tags.add(tag);
		}
		// Here the description is logged after the action is built, through action.description.
		BlockAction action = new BlockAction(new ActionDescr("_TagXInXHinzufuegen", tag.getName(), SceneNames.describeScenes(managedDoc, scenes)), context);
		ColumnEdits.logAction(action.description, managedDoc, tag);
		action.setScenes(scenes);// tell the action which scenes were chnaged
		action.setData(new Data[] { tag });// tell the action which tag was changed
		managedDoc.addAction(action);
	}

	public static void removeTagFromScenes(ManagedDoc<FuzDocument> managedDoc, Collection<? extends Scene> scenes, TagColumn tag)
	{
		if (!ColumnEdits.canToggleTag(managedDoc, tag))
			return;

		// Pre-scan: if no scene has the tag, nothing is logged or added.
		boolean change = false;
		for (Scene scene : scenes)
			if (scene.tags.contains(tag))
			{
				change = true;
				break;
			}
		if (!change)
			return;

		SerializationContext context = new SerializationContext();
		for (Scene scene : scenes)
		{
			if (!scene.tags.contains(tag))
				continue;
			Scene scene_new = (Scene) context.get(scene);
			// Removal goes by the tag's id in the tag list of the context's object.
			ListUtils.removeFromList(scene_new.tags, tag.getId());
		}
		ActionDescr action_description = new ActionDescr("_TagXInXEntfernen", tag.getName(), SceneNames.describeScenes(managedDoc, scenes));
		ColumnEdits.logAction(action_description, managedDoc, tag);
		BlockAction action = new BlockAction(action_description, context);
		action.setScenes(scenes);// tell the action which scenes were chnaged
		action.setData(new Data[] { tag });// tell the action which tag was changed
		managedDoc.addAction(action);
	}

}
