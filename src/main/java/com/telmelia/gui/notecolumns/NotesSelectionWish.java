/*
 * Selection wish type that the notes dialog applies to its table after document changes.
 */
package com.telmelia.gui.notecolumns;

import com.selrenix.rest.gui.SelectionWish;

public class NotesSelectionWish extends SelectionWish
{
	public NotesSelectionWish() {}

	public NotesSelectionWish( String idToSelect )
	{
		super( idToSelect );
	}
}
