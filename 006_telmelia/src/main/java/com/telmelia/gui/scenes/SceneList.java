/*
 * Adapts a document's scenes into a two-column grid model. refreshScenes reloads the cached scene
 * list from the managed document through SceneLookup, and drops cancelled scenes when that flag is
 * set. The grid then reads counts, widths and cells from that cache. Column 0 shows a text marker
 * that depends on whether the row's scene is the panel's selected one, and column 1 shows a built
 * scene cell. setHideCancelled only takes effect at the next refreshScenes call.
 */
package com.telmelia.gui.scenes;

import com.telmelia.actions.SceneLookup;
import com.telmelia.actions.SceneUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.resources.Resources;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CellInfo;
import com.selrenix.ui.grid.GridModel;

import java.util.ArrayList;
import java.util.List;

public class SceneList extends GridModel {
  private ImageGridPanel gridPanel;

  /**
   * Cached rows, which stay empty until refreshScenes runs; row indexes given to getCell and
   * getScene refer to this list as of the last refresh.
   */
  private List<Scene> scenes = new ArrayList<>();

  private boolean hideCancelled = false;

  private ManagedDoc<FuzDocument> managedDoc;

  public SceneList(ImageGridPanel gridPanel, ManagedDoc<FuzDocument> managedDoc) {
    super(gridPanel);
    
    this.gridPanel = gridPanel;
    this.managedDoc = managedDoc;
  }

  void refreshScenes() {
    // Cleared first so that each refresh replaces the rows instead of appending to them.
    scenes.clear();
    scenes.addAll(SceneLookup.scenesFor(managedDoc));
    
    if (hideCancelled) {
      scenes.removeIf(scene -> scene.isCancelled());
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

  public List<Integer> getSectionBreaks() {
    return null;
  }

  public int getColumnWidth(int column) {
    switch (column) {
    case 0:
      return 40;
    default:
      // the other columns take whatever width the fixed ones leave over
      int width = component.getWidth();
      // For example, a component 300 wide gives column 1 300 minus column 0's 40, so 260. Skipping
      // the requested column keeps the method from calling itself for that column.
      for (int i = 0; i < getColumnCount(); i++) {
        if (i != column) {
          width -= getColumnWidth(i);
        }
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

  public ManagedDoc getManagedDoc() {
    return managedDoc;
  }

  public Object getCell(int index, int column) {
    if (column == 1) {
      return SceneUtils.buildSceneCell(scenes.get(index), true, true, false,
          true, false, managedDoc.getDoc());
    } else if (gridPanel.selectedScene == scenes.get(index)) {
      return Resources.SELECTED_TEXT;
    }
    return Resources.DEFAULT_TEXT;
  }

  @Override
  public void bindCell(Object value, int index, int column) {
  }

  public boolean isCellVisible(int index, int column) {
    return true;
  }

  @Override
  public boolean isTitleVisible(int index) {
    return true;
  }

  @Override
  public boolean isCellEditable(int index, int column) {
    return false;
  }

  public boolean isDragEnabled() {
    return false;
  }

  public CellInfo getCellInfo(int index, int column) {
    return null;
  }

  public Scene getScene(int index) {
    return scenes.get(index);
  }

}
