/*
 * Fills a selectable list with scenes from one document, sorted by SceneActions.sceneOrder. It
 * lists either every scene or, when a board is set, only the scenes on that board's unit boards.
 * setBoard only records the board; the list changes on the next reload.
 */
package com.telmelia.gui.importdiff.options;

import com.telmelia.actions.SceneActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.importdiff.SelectableListModel;
import com.google.common.collect.Iterables;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneListModel extends SelectableListModel<Scene>
{
    ManagedDoc<FuzDocument> doc;
    private NormalBoard board;
    
    public SceneListModel(ManagedDoc<FuzDocument> doc)
    {
        this.doc = doc;
    }

    @Override
    public void reload()
    {
        // Clearing first makes repeated reloads replace the contents instead of adding to them.
        clear();
        List<Scene> scenes;
        // with a board set, only the scenes on its unit boards are listed
        if(board != null)
        {
            // The Iterables.filter call skips any strip that is not a Scene.
            scenes = new ArrayList<Scene>();
            for(UnitBoard ub:board.unitBoards)
                for(Scene s:Iterables.filter(ub.strips, Scene.class))
                    scenes.add(s);
        }
        else
            scenes = new ArrayList<Scene>(
                doc.getDoc().content.scenesList.scenes);
        Collections.sort(scenes,SceneActions::sceneOrder);
        for(Scene s:scenes)
            addElement(s); 
    }
    
    /**
     * Passing null makes the next reload list every scene in the document again.
     */
    public void setBoard(NormalBoard board)
    {
        this.board = board;
    }  
}
