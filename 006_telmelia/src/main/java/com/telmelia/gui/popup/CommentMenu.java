/*
 * Opens a value menu for the context menu's countable, seeded from the first eligible strip. The
 * chosen value is passed with the menu's strips to StripHelpers.applyCommentValue.
 */
package com.telmelia.gui.popup;

import com.telmelia.actions.StripHelpers;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;

import java.awt.Point;

public class CommentMenu {
    public static final CommentMenu INSTANCE = new CommentMenu();
    
    public void showMenu(StripContextMenu scm) {
        ColumnValueMenu valueMenu = new ColumnValueMenu();
        int starValue = 0;
        // The first non-Comment strip supplies the start value, or the first strip of any kind
        // when the preference counts comments. A missing countable, or no eligible strip, gives 0.
        for (FilmObjectStrip strip : scm.strips) {
    
            // skip comments unless the preference includes them
            if (!(strip instanceof Comment) || scm.countable.prefs.useInComments) {
                starValue = strip.countables.getOrDefault(scm.countable, 0);
                break;
            }
        }
        
        valueMenu.setValue(scm.countable.prefs, starValue);
        valueMenu.setCallback(new Callback() {
            @Override
            public void accept(int after) {
                StripHelpers.applyCommentValue(scm.owner, scm.strips, scm.countable, after, scm.source);
            }
        });
        
        Point location = scm.popupLocation;
        // Without a given location, the menu opens just under the cell: a cell at (40, 100) in a
        // row 20 high gives (40, 120).
        if (location == null) {
            location = scm.grid.getCellPoint(scm.row, scm.column);
            location.translate(0, scm.rowHeights.get(scm.row));
        }
        valueMenu.show(scm.invoker, location.x, location.y);
    }
}
