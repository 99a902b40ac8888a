/*
 * Starts editing a text-column cell. It uses the multi-line editor when the view settings unfold
 * the selected strip, and the single-line editor otherwise.
 */
package com.telmelia.gui.celleditors;

import com.telmelia.controller.ViewWindowSettingsUtil;

public class TextColumnHandler {

	public static final TextColumnHandler INSTANCE = new TextColumnHandler();

	/**
	 * Both editors are static, so every table and document shares these two component instances.
	 */
	public static TextCellEditor plainEditor = new TextCellEditor();
	public static MultiLineCellEditor multiLineEditor = new MultiLineCellEditor();

	public void handle(ClickContext ctx) {
		if (ViewWindowSettingsUtil.getFuzViewWindowSettings(ctx.managedDoc).unfoldSelectedStrip)
			ctx.table.setCellEditor(multiLineEditor);
		else
			ctx.table.setCellEditor(plainEditor);

		ctx.table.editCellAt(ctx.clickedRow, ctx.clickedCol, ctx.mouse);
	}

}
