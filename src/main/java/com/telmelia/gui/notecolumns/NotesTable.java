/*
 * Table of the notes dialog. Its model reads the row height and column widths defined here.
 */
package com.telmelia.gui.notecolumns;

public class NotesTable extends com.selrenix.xtable.xtable.XTable
{
	public static final int ROW_HEIGHT = 25;
	public static final int[] COLUMN_WIDTHS = { 250, 20 };
	private NotesDialog dialog;

	public NotesTable( NotesDialog dlg )
	{
		super();
		dialog = dlg;
	}
}
