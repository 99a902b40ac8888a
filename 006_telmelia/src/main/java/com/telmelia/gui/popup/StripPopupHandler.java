/*
 * Routes a click on a strip table cell to a handler chosen by the column type. Break and
 * shooting-period-marker strips trigger an inspector message, and only FilmObjectStrip strips in
 * an allowed column go further. Category cells skip the comment-column access check that text,
 * enum, tag and countable cells must pass.
 */
package com.telmelia.gui.popup;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Break;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.actions.ColumnAccess;
import com.telmelia.actions.InspectorVisibility;
import com.selrenix.tools.CollectionUtils2;

/**
 * Deploys appropriate logic on cell clicked.
 */
public class StripPopupHandler {

	public static final StripPopupHandler INSTANCE = new StripPopupHandler();

	public void handle(final StripContextMenu menu) {

		// There is no return here, so these strips still face the FilmObjectStrip test below.
		if ( (menu.strip instanceof Break) || (menu.strip instanceof VirtualShootingPeriodMarker) ) {
			InspectorVisibility.showMessage(menu.unit);
		}

		if ( !(menu.strip instanceof FilmObjectStrip) ) {
			return;
		}

		if ( !ColumnAccess.isAllowed(menu.owner, menu.column) ) {
			return;
		}

		if ( menu.column instanceof CategoryColumn ) {
			// Comment strips take this path only if useInComments is set.
			if ( !(menu.strip instanceof Comment) || menu.prefs.useInComments ) {
				CategoryCellHandler.INSTANCE.handle(menu);
			}
		}
		else {
			// When the strips count as Comment instances, the owner also needs access to the
			// table's comment column.
			if ( CollectionUtils2.isInstance(menu.strips, new Class[] { Comment.class }) && !ColumnAccess.isAllowed(menu.owner, menu.table.getCommentColumn()) ) {
				return;
			}
			if ( menu.column instanceof MainTableTextColumn ) {
				TextCellHandler.INSTANCE.handle(menu);
			}
			else if ( menu.column instanceof EnumColumn ) {
				PointPopupLauncher.INSTANCE.handle(menu);
			}
			else if ( menu.column instanceof TagColumn ) {
				SceneTagDispatcher.INSTANCE.dispatch(menu);
			}
			else if ( menu.column instanceof CountableColumn && !(menu.strip instanceof Comment) ) {
				// Countable cells are handled here for non-comment strips; comment strips use the branch below.
				CountableCellHandler.INSTANCE.handle(menu);
			}
			else if ( menu.column instanceof CountableColumn && (!(menu.strip instanceof Comment) || menu.document.prefs.useInComments) ) {
				// Only Comment strips get here, and only when the document preferences enable use
				// in comments.
				CountableCellHandler.INSTANCE.handle(menu);
			}
		}
	}
}
