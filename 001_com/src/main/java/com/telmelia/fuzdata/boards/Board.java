package com.telmelia.fuzdata.boards;

import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.rights.ProtectableItem;

/**
 * A Board is an object showing an ordered list of {@link Strip}s.
 */
 public interface Board
{
	/** @return the {@link Strip} at {@code index} in this {@code Board}. */
	public Strip getStrip( int index );
	
	/**  @return the index of the specified {@link Strip} in the {@code Board}, or -1 if the {@link Strip} is not part of this {@code Board}.*/
	public int indexOf( Strip searchedStrip );
	
	/** @return the number of {@link Strip}s contained in this Board */
	public int stripCount();
	
	/** @return the board behind this view board, or {@code this}. */
	public Board getSynthBoardIfViewBoard();

	/** @return the display name of the {@link Board}. */
	public String getName();
	
	/** Returns the item whose access rights apply to this board,
	 * e.g. the {@link NormalBoard} for a {@link Boneyard}.
	 */
	public ProtectableItem getAsProtectableItem();
	
	/** Returns the board as a {@link NamedBoard} */
	public NamedBoard getNamedBoard();
}
