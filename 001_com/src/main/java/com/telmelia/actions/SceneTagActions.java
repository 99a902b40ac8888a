/*
 * Adds or removes one tag column on a group of scenes as a single block action run on the
 * document. Both methods first check with TagColumnActions whether the tag is editable, then
 * return early when no scene would change. Otherwise they collect per-scene edits in one ChangeSet
 * and describe the action with the tag name and a scene summary. The action is passed to
 * TagColumnActions.prepareAction and then executed through the managed document.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.data.Data;

import java.util.Collection;

public class SceneTagActions
{
    static public void addTagToScenes(final ManagedDoc<FuzDocument> doc, final Collection<? extends Scene> scenes, TagColumn tag)
    {
        // When the tag is not editable, nothing is built or executed.
        if(!TagColumnActions.isTagEditable(doc, tag))return;
        // Stays true only if no scene lacks the tag; an empty collection also leaves it true, so
        // no action is created.
        boolean allHaveTag = true;
        for(final Scene scene : scenes)
        {
            if(!scene.tags.contains(tag))
            {
                allHaveTag = false;
                break;
            }
        }
        // nothing to do when every scene already carries the tag
        if(allHaveTag)return;
        
        final ChangeSet changeSet = new ChangeSet();
        for(final Scene scene : scenes) 
        {
            // Scenes that already carry the tag are skipped, so no scene gets the tag added twice.
            if(!scene.tags.contains(tag))
            {
                // Edits go to the copy returned by the change set, not to the live scene.
                final Scene edit = (Scene) changeSet.editable(scene);
                edit.tags.add(tag);
            }
        }
        final BlockAction action = new BlockAction(
                new ActionDescr("_TagXInXHinzufuegen", new Object[]{tag.getName(), SceneDescriptions.describe(doc, scenes)}), 
                changeSet);
        TagColumnActions.prepareAction(action.description, doc, tag);
        // All passed scenes count as affected, including those the change set left untouched.
        action.setAffectedObjects(scenes);
        action.setChangedData(new Data[]{tag});
        doc.executeAction(action);
    }

    static public void removeTagFromScenes(final ManagedDoc<FuzDocument> doc, final Collection<? extends Scene> scenes, final TagColumn tag)
    {
        if(!TagColumnActions.isTagEditable(doc, tag))return;
        // Stays true only if no scene carries the tag; an empty collection also leaves it true.
        boolean haveNoTags = true;
        for(final Scene scene : scenes)
        {
            if(scene.tags.contains(tag))
            {
                haveNoTags = false;
                break;
            }
        }
        // nothing to do when no scene carries the tag
        if(haveNoTags)return;
        
        final ChangeSet changeSet = new ChangeSet();
        for(final Scene scene : scenes) 
        {
            if(scene.tags.contains(tag))
            {
                final Scene edit = (Scene) changeSet.editable(scene);
                // Removal matches on the tag's id rather than on object identity.
                com.selrenix.serialization.DataUtils.removeById(edit.tags, tag.getId());
            }
        }
        
        
        final ActionDescr descr = new ActionDescr("_TagXInXEntfernen", new Object[]{tag.getName(), SceneDescriptions.describe(doc, scenes)});
        
        TagColumnActions.prepareAction(descr, doc, tag);
        
        final BlockAction action = new BlockAction(descr, changeSet);
        action.setAffectedObjects(scenes);
        action.setChangedData(new Data[]{tag});
        doc.executeAction(action);
    }
}
