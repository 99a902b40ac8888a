/*
 * Prints a separate breakdown for each chosen film object. The objects are taken either from a
 * whole readable category or from the flattened selected items, and those whose category column is
 * missing or unreadable are dropped. For each object, the inherited `collectScenes` is rerun and
 * trimmed to the scenes containing that object. Those scenes are then laid out with the object,
 * which adds its heading cell. Every object after the first one that has scenes starts on a new
 * page.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.IndividualBreakdownPrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.print.magic.MagicWriter;
import com.lowagie.text.DocumentException;

import java.util.ArrayList;
import java.util.List;

/**
 * Bildauszüge je Filmobjekt, jeweils auf einer neuen Seite
 */

public class IndividualBreakdownPrinter extends BreakdownPrinter{
    @Override
    public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, BreakdownPrintPrefs argPrefs, PrintDestination argDest) throws DocumentException {

        Board board = BoardCtrl.getBoard(fuzDoc);
        // Without a board there is nothing to print, so the writer comes back untouched.
        if(board==null)
            return doc;

        IndividualBreakdownPrintPrefs prefs = (IndividualBreakdownPrintPrefs)argPrefs;

        List<FilmObject> filmobjects = new ArrayList<>();
        // A whole category is used only if its column is readable; otherwise the selected items
        // are flattened instead.
        if(prefs.forEntireCategory && prefs.optCategoryColumn.canReadDoc(fuzDoc)) {
            filmobjects.addAll(prefs.optCategoryColumn.cat.getFilmObjects());
        }
        else {
            filmobjects.addAll(FilmObjectActions.flattenToFilmObjects(prefs.optItems));
        }

        filmobjects.removeIf(fo -> {
            CategoryColumn cc = FilmObjectActions.getCategoryColumn(fo,fuzDoc);
            return cc == null || !cc.canReadDoc(fuzDoc);
        });


        boolean needNewPage=false;
        for(FilmObject fo : filmobjects) {
            // The list is collected anew for each object because it is trimmed in place below.
            List<Scene> scenes = collectScenes(fuzDoc, prefs);
            // The loop runs backwards so that removing by index does not shift the entries still
            // to be checked.
            for (int i = (scenes.size() - 1); i >= 0; i--) {
                if(!scenes.get(i).filmobjects.contains(fo)) {
                    scenes.remove(i);
                }
            }

            // Objects without scenes produce no output and do not set `needNewPage`.
            if(scenes.isEmpty())
                continue;

            // A new page is started only before the second and later printed objects, so the
            // output does not begin with an empty page.
            if(needNewPage)
                doc.newPage();

            layoutScenes(doc, prefs, scenes, fuzDoc, fo);

            needNewPage=true;
        }

        return doc;
    }

}
