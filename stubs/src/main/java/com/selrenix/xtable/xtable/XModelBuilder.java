// Stand-in for the maker's library (com.selrenix.xtable.xtable): written from this project's callers.
package com.selrenix.xtable.xtable;

import com.selrenix.rest.gui.SelectionWish;

import java.awt.Point;

/** Rebuilds a table's view from its model. */
public class XModelBuilder {

    /** Wish to rebuild a table's view while keeping its scroll position (and selection). */
    public static class RefreshWish extends SelectionWish {
        public final Point scrollBefore;
        public final Point scrollAfter;
        public final boolean resetSelection;
        public final boolean keepScrollPosition;
        public final XTable table;

        public RefreshWish(Point scrollBefore, Point scrollAfter, boolean resetSelection, boolean keepScrollPosition, XTable table) {
            this.scrollBefore = scrollBefore;
            this.scrollAfter = scrollAfter;
            this.resetSelection = resetSelection;
            this.keepScrollPosition = keepScrollPosition;
            this.table = table;
        }
    }
}
