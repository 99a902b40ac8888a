/*
 * Prints one breakdown per film object, each limited to the scenes that contain that object, and
 * starts a new page before every printed object except the first. Candidate objects come from a
 * whole category column or from explicitly chosen items. Objects whose category column cannot be
 * found or is hidden from the current user are dropped. The inherited addTablesForScenesToDoc
 * renders each object's scenes.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.IndividualBreakdownPrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.print.magic.MagicDocument;
import com.lowagie.text.DocumentException;
import com.selrenix.serialization.data.DocumentData;

import java.util.ArrayList;
import java.util.List;

public class IndividualBreakdownPrinter extends BreakdownPrinter {
  
  @Override
  public MagicDocument fillDocument(MagicDocument target, FuzDocument doc, BreakdownPrintPrefs prefsHolder, PrintDestination printDest) throws DocumentException {
    
    // Without a board there are no scenes, so the document is returned unchanged.
    if (BoardUtils.getBoard(doc) == null) return target;
    
    IndividualBreakdownPrintPrefs prefs = (IndividualBreakdownPrintPrefs) prefsHolder;
    
    List<FilmObject> fos = new ArrayList<>();
    // If the whole category was requested but its column is hidden from the current user, the
    // explicitly chosen items are used instead.
    if (prefs.forEntireCategory && prefs.optCategoryColumn.itemVisibleForCurrentUser(doc)) {
      fos.addAll(prefs.optCategoryColumn.cat.getFilmObjectsOnly_fromCache());
    } else {
      fos.addAll(CategoryActions2.toFilmObjects(prefs.optItems));
    }
    fos.removeIf(fo -> {
      CategoryColumn cc = CategoryActions2.findCategoryColumn((CategoryItem) fo, (DocumentData) doc);
      return cc == null || ! cc.itemVisibleForCurrentUser(doc);
    });
     
    int fosOnPage = 0;
    for (FilmObject fo : fos) {
      // The scene list is fetched again for each object because the loop below removes entries
      // from it. Iterating backwards keeps the remaining indexes valid during removal.
      List <Scene> localScenes = getScenesList(doc, prefs);
      for (int i = localScenes.size() -1; i >= 0; i--) {
        Scene sc = localScenes.get(i);
        if (! sc.filmobjects.contains(fo)) {
          localScenes.remove(i);
        }
      }
      // Objects that appear in no scene are skipped, and they do not trigger a page break.
      if (localScenes.isEmpty()) continue;
      
      // fosOnPage counts only objects actually printed, so skipped objects never leave a blank
      // page.
      if (fosOnPage > 0) {
        target.newPage();
      }
      addTablesForScenesToDoc(target, prefs, localScenes, doc, fo);
      fosOnPage++;
    }
    
    return target;
  }
  
}
