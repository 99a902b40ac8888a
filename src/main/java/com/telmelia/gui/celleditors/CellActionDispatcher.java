/*
 * Routes a click on a main-table cell to the handler for that column's kind. Day and start-marker
 * rows open the inspector. Only film-object rows go further, and only when the clicked column is
 * writable in the document. Category clicks go straight to their handler. The other column kinds
 * first need edit rights on the editable board when any selected strip is a comment. They then go
 * to text editing, the enum popup, tag toggling or the countable popup.
 */
package com.telmelia.gui.celleditors;

import com.telmelia.controller.InspectorWindowController;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.selrenix.tools.CollectionUtils2;

public class CellActionDispatcher {

	/**
	 * Shared instance; the dispatcher has no fields, so one object serves every click.
	 */
	public static final CellActionDispatcher INSTANCE = new CellActionDispatcher();

	public void dispatch(ClickContext ctx) {
		if (ctx.rowStrip instanceof DayStrip || ctx.rowStrip instanceof StartMarkerStrip) {
			InspectorWindowController.showInspectorAndFocusColumn(ctx.managedDoc);
		}

		if (!(ctx.rowStrip instanceof FilmObjectStrip))
			return;

		if (!RightsCtrl.isItemWritable(ctx.document, ctx.column))
			return;

		if (ctx.column instanceof CategoryColumn) {

			// Comment rows reach the category handler only when the clicked category column is
			// marked for use in comments; other film-object rows always do.
			if (!(ctx.rowStrip instanceof Comment) || ctx.categoryColumn.useInComments)
				CategoryClickHandler.INSTANCE.handleCategoryClick(ctx);

		} else {

			// strips containing comments also need edit rights on the board
			if (CollectionUtils2.containsInstanceOf(ctx.strips, new Class[] { Comment.class })) {
				if (!RightsCtrl.isItemWritable(ctx.document, ctx.model.getEditableBoard()))
					return;
			}

			if (ctx.column instanceof MainTableTextColumn) {
				TextColumnHandler.INSTANCE.handle(ctx);

			} else if (ctx.column instanceof EnumColumn) {
				PopupHandler.INSTANCE.showPopup(ctx);

			} else if (ctx.column instanceof TagColumn) {
				TagHandler.INSTANCE.toggleTag(ctx);

			} else if (ctx.column instanceof CountableColumn) {
				if (!(ctx.rowStrip instanceof Comment) || ctx.countableColumn.prefs.useInComments)
					CountablePopupLauncher.INSTANCE.open(ctx);
			} else if (ctx.column instanceof CountableColumn &&
					(!(ctx.rowStrip instanceof Comment) || ctx.countableColumn.prefs.useInComments)) {
				CountablePopupLauncher.INSTANCE.open(ctx);
			}
		}
	}

}
