/*
 * Adds or removes one tag on a group of scenes as a single BlockAction on the ManagedDoc. Both
 * methods first check that the tag column is writable and return when no scene would change. They
 * then copy only the scenes that need the change through one ObjectCopier and edit the copies' tag
 * lists. Finally they execute the action with a description naming the tag and the selection, and
 * its visibility is restricted by the tag column's rights.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.Collection;

/**
 * Static util classes
 */
public class TagActions {

    public static void addTagToScenes(ManagedDoc<FuzDocument> mdoc, Collection<? extends Scene> scenes, TagColumn tc) {
        if (!RightsCtrl.isItemWritableIn(mdoc, tc))
            return;
        // If nothing must be changed return
        boolean everySTripContainsTag = true;
        // The loop stops at the first scene that lacks the tag; with an empty collection the flag
        // stays true and nothing happens.
        for (Scene scene : scenes) {
            if (!scene.tags.contains(tc)) {
                everySTripContainsTag = false;
                break;
            }
        }
        if (everySTripContainsTag)
            return;

        // Create the copier whose duplicates are stored for undo/redo
        ObjectCopier dm = new ObjectCopier();
        // Change the duplicates of the affected scenes
        for (Scene strip : scenes) {
            if (!strip.tags.contains(tc)) {
                // The copy made by dm is changed, not the scene taken from the collection.
                Scene strip_dup = (Scene) dm.copy(strip);
                strip_dup.tags.add(tc);
            }
        }
        BlockAction ba = new BlockAction(new ActionDescr("_TagXInXHinzufuegen", new Object[]{tc.getName(), TableActions.describeStripSelection(mdoc, scenes)}), dm);
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, tc);
        // The whole scene collection is registered as affected, including scenes that already
        // carried the tag.
        ba.setAffectedObjects(scenes);
        ba.setRelatedData(new Data[]{tc});
        mdoc.execute(ba);
    }
    
    public static void removeTagFromScenes(ManagedDoc<FuzDocument> mdoc, Collection<? extends Scene> scenes, TagColumn tc) {
        if (!RightsCtrl.isItemWritableIn(mdoc, tc))
            return;
        // If nothing must be changed return
        boolean noOneContains = true;
        for (Scene scene : scenes) {
            if (scene.tags.contains(tc)) {
                noOneContains = false;
                break;
            }
        }
        if (noOneContains)
            return;
        // Create the copier whose duplicates are stored for undo/redo
        ObjectCopier dm = new ObjectCopier();
        // Change the duplicates of the affected scenes
        for (Scene scene : scenes) {
            if (scene.tags.contains(tc)) {
                Scene scene_dup = (Scene) dm.copy(scene);
                // Removal matches the tag by its id, while the check above uses contains on the
                // tag object.
                CollectionUtils2.removeById(scene_dup.tags, tc.getId());
            }
        }
        ActionDescr ad = new ActionDescr("_TagXInXEntfernen", new Object[]{tc.getName(), TableActions.describeStripSelection(mdoc, scenes)});
        RightsCtrl.restrictActionVisibility(ad, mdoc, tc);
        BlockAction ba = new BlockAction(ad, dm);
        ba.setAffectedObjects(scenes);
        ba.setRelatedData(new Data[]{tc});
        mdoc.execute(ba);
    }
}
