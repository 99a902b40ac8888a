/*
 * Finds where scenes are placed in a document's normal boards and opens dialogs about them. Both
 * searches walk every NormalBoard the given document holder can read, and each of its unit boards.
 * Boards it cannot read are skipped, so their uses are never reported or counted.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.unusedimages.UnusedImagesDialog;
import com.telmelia.gui.usage.UsageDialog;
import com.telmelia.gui.usage.UsageEntry;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.ArrayList;
import java.util.List;

public class SceneUsage
{

  public static void showArrangementsDialog( FuzWindow fuzWindow )
  {
    UnusedImagesDialog dlg = new UnusedImagesDialog( fuzWindow );
    dlg.setLocationRelativeTo( null );
    dlg.setVisible( true );
  }

  /**
   * Only the Scene strips in the focused table's selection are kept; when there are none, no
   * dialog opens.
   */
  public static void showSceneDialog( FuzWindow fuzWindow )
  {
    List<Scene> scenes = new FilteredArrayList<Scene>(
        FuzWindowController.getFocusedMainTable( fuzWindow.managedDoc ).getSelectedStrips(), Scene.class );
    if( scenes.isEmpty() )
      return;

    UsageDialog dlg = new UsageDialog( fuzWindow, scenes );
    dlg.setLocationRelativeTo( null );
    dlg.setVisible( true );
  }

  public static Multimap<Scene, UsageEntry> findSceneLocations(
      SerializableData<FuzDocument> docker, List<Scene> scenes )
  {
    // Sized for one key per scene with about two entries each; these numbers are only capacity
    // hints.
    Multimap<Scene, UsageEntry> multimap = ArrayListMultimap.create( scenes
        .size(), 2 );
    for( Scene scene : scenes )
    {
      for( NormalBoard nb : Iterables.filter( docker.getDocument().content.boards, NormalBoard.class ) )
      {
        if (!nb.canReadDoc( docker ))
          continue;
        for( UnitBoard ub : nb.unitBoards )
        {
          // indexOfStrip gives a single position, so a scene yields at most one entry per unit
          // board, dated from that position.
          int pos = ub.indexOfStrip( scene );
          if( pos >= 0 )
          {
            UsageEntry loc = new UsageEntry();
            loc.scene = scene;
            loc.board = nb;
            loc.unitBoard = ub;
            loc.time = BoardCtrl.getDateForPosition( ub, pos );
            multimap.put( scene, loc );
          }
        }
      }
    }
    return multimap;
  }

  public static List<Scene> findUnusedScenes(
      SerializableData<FuzDocument> docker )
  {
    List<Scene> scenesWithoutUse = new ArrayList<>();
    for( Scene scene : docker.getDocument().content.scenesList.scenes )
    {
      boolean usedAnyWhere = false;
      // A scene counts as unused when no readable board has a unit board containing it, and the
      // label stops the search at the first board that uses it. A scene placed only on an
      // unreadable board is therefore reported as unused.
      searchingAnywhere:
      for( NormalBoard nb : Iterables.filter( docker.getDocument().content.boards, NormalBoard.class ) )
      {
        if (!nb.canReadDoc( docker ))
          continue;
        // Reassigned for each board, which gives the right result only because a true value breaks
        // out at once.
        usedAnyWhere = nb.unitBoards.stream().anyMatch( (ub)->ub.strips.contains( scene ) );
        if( usedAnyWhere )
          break searchingAnywhere;
      }
      if( !usedAnyWhere )
      {
        scenesWithoutUse.add( scene );
      }
    }
    return scenesWithoutUse;
  }

}
