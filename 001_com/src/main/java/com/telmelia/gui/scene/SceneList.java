/*
 * Serves as a two-column grid model over scenes grouped from a managed document. The scene list is
 * rebuilt only by refresh, which drops cancelled scenes when hideCancelled is set, so a change to
 * that flag shows only after the next refresh. Column 0 holds a selected or default text marker
 * and column 1 an action built for the row's scene.
 */
package com.telmelia.gui.scene;

import com.telmelia.actions.SceneActions;
import com.telmelia.actions.SceneGrouper;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.resources.Resources;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.IndexedCursor;
import com.selrenix.ui.grid.GridModel;

import java.util.ArrayList;
import java.util.List;

public class SceneList extends GridModel{

    private ManagedDoc<FuzDocument> doc;
    private List<Scene> scenes = new ArrayList<>();
    private boolean hideCancelled = false;

    private SceneCanvas canvas;

    public SceneList(SceneCanvas canvas, ManagedDoc<FuzDocument> doc ){
       super(canvas);
       this.canvas = canvas;
       this.doc = doc;

    }

    /**
     * Clears before regrouping so rows from an earlier refresh are not kept twice.
     */
    void refresh(){
       scenes.clear();
       scenes.addAll(SceneGrouper.group(doc));

       if(hideCancelled){
          scenes.removeIf(Scene::isCancelled);
       }
    }

    @Override
    public int getRowHeight(int row) {
        return 20;
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    @Override
    public int getColumnCount() {
        return 2;

    }

    public List<Integer> getSplitPoints() {
       return null;
    }

    //Column 0 has a fixed width; any other column takes the remaining width.
    public int getCellWidth(int column) {
        // Only column 0 returns without recursing, so the other column's width is found from it:
        // with a 300 pixel scroll pane, column 1 gets 300 - 40 = 260.
        switch(column) {
            case 0:
                return 40;
            default:
                int width = scrollPane.getWidth();
                for(int k = 0; k < getColumnCount(); k++){
                    if(k != column)
                       width -= getCellWidth(k);
                }
                return width;
        }
    }

    public void setHideCancelled(boolean hideCancelled) {
       this.hideCancelled = hideCancelled;
    }

    public boolean isHideCancelled() {
       return hideCancelled;
    }

    public ManagedDoc getDoc() {
        return doc;
    }

    /**
     * The marker check uses reference identity, so only the exact scene object held by the canvas
     * as selected gets the selected text.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if(columnIndex == 1)
            return SceneActions.createAction(scenes.get(rowIndex), true,true,false,true,false, (FuzDocument) doc.getDoc());
        else if(canvas.selectedScene == scenes.get(rowIndex))
            return Resources.SELECTED_TEXT;
        else
            return Resources.DEFAULT_TEXT;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        //Read only
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }


    @Override
    public boolean isRowEnabled(int rowIndex) {
       return true;
    }

    @Override
    public boolean isCellSelected(int row, int column) {
        return false;
    }

    public boolean isDragging() {
       return false;
    }

    public IndexedCursor getCursor(int position, int column) {
       return null;
    }

    /**
     * The index counts rows of the list as of the last refresh, after any cancelled scenes were
     * removed.
     */
    public Scene getScene(int sceneNumber){
       return scenes.get(sceneNumber);
    }
}
