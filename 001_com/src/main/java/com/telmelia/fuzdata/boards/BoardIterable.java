package com.telmelia.fuzdata.boards;

import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.Strip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the strips of a board that are of a given type,
 * optionally only within the shooting area.
 *
 * @param <T> the type of Strip that should be returned.
 */
public class BoardIterable<T extends Strip> implements Iterable<T>
{
	private Board board;
	private Class<T> clazz;
	private boolean onlyShootingArea = false;
	private Collection<UnitBoard> onlyUseUnitBoards = null;
	
	public BoardIterable( Board board, Class<T> clazz )
	{
		this.init( board, clazz, false, null );
	}
	
	public BoardIterable( Board board, Class<T> clazz, boolean onlyShootingArea )
	{
		this.init( board, clazz, onlyShootingArea, null );
	}
	
	public BoardIterable(
			Board board,
			Class<T> clazz,
			boolean onlyShootingArea,
			Collection<UnitBoard> onlyUseUnitBoards )
	{
		this.init( board, clazz, onlyShootingArea, onlyUseUnitBoards );
	}
	
	private void init(
			Board board,
			Class<T> clazz,
			boolean onlyShootingArea,
			Collection<UnitBoard> onlyUseUnitBoards )
	{
		this.board = board;
		this.clazz = clazz;
		// if onlyShootingArea is set, also check if the board is either a NormalBoard or UnitBoard (only these have a shooting area definable)
		if ( onlyShootingArea && !( this.board instanceof NormalBoard ) && !( this.board instanceof UnitBoard ) )
		{
			// Only NormalBoard and UnitBoard keep cached shooting-area bounds.
			throw new IllegalArgumentException( "If onlyShootingArea is set TRUE, the board must be or NormalBoard or UnitBoard" );
		}
		
		this.onlyShootingArea = onlyShootingArea;
		this.onlyUseUnitBoards = onlyUseUnitBoards;
		
		if ( onlyUseUnitBoards != null )
		{
			if ( !( board instanceof NormalBoard ) )
				throw new IllegalArgumentException( "when 'onlyIterateUnitBoards' is set, the board must a normalBoard" );
			
			// Every unit board passed in must be a child of the given normal board.
			if ( !( (NormalBoard) board ).unitBoards.containsAll( onlyUseUnitBoards ) )
				throw new IllegalArgumentException( "when 'onlyIterateUnitBoards' is set, the unitBoards must all be children of the NormalBoard" );
			this.onlyUseUnitBoards = new ArrayList<UnitBoard>( onlyUseUnitBoards );
		}
	}
	
	// With a unit-board subset, film strips and unit breaks of the other units are skipped; days and markers stay.
	private boolean accepts( Strip strip )
	{
		if ( !clazz.isAssignableFrom( strip.getClass() ) )
			return false;
		if ( onlyUseUnitBoards == null )
			return true;
		Strip unitStrip = strip instanceof DayBreakStrip ? ( (DayBreakStrip) strip ).dayBreak : strip;
		for ( UnitBoard ub : ( (NormalBoard) board ).unitBoards )
			if ( !onlyUseUnitBoards.contains( ub ) && ub.strips.contains( unitStrip ) )
				return false;
		return true;
	}
	

	@Override
	public Iterator<T> iterator()
	{
		BoardIterator it = new BoardIterator();
		if ( this.onlyShootingArea )
		{
			// In shooting-area mode iteration starts at the cached first shooting index instead of
			// 0.
			if ( this.board instanceof UnitBoard ) 
				it.nextItemToReturn = ( (UnitBoard) this.board ).cachedFirstShootingIndex;
			else if ( this.board instanceof NormalBoard )
				it.nextItemToReturn = ( (NormalBoard) this.board ).cachedFirstShootingIndex;
		}
		return it;
	}
	
	/**
	 * Iterator over the strips of the board that are assignable to the requested type.
	 */
	class BoardIterator implements Iterator<T>
	{
		/** when invoked, the index in the list of the next returned element */
		int nextItemToReturn = 0;
	
		@Override
		public boolean hasNext()
		{
			// find the last index in which we still have to search. default is the whole list.
			int lastIndex = BoardIterable.this.board.stripCount() - 1;
			// but for when the shootingAreaIterator is used, the last index is defined by the board type.
			if ( onlyShootingArea )
			{
				// The shooting area ends at the cached last shooting index, inclusive.
				if ( BoardIterable.this.board instanceof UnitBoard )
					lastIndex = ( (UnitBoard) BoardIterable.this.board ).cachedLastShootingIndex;
				else if ( BoardIterable.this.board instanceof NormalBoard )
					lastIndex = ( (NormalBoard) BoardIterable.this.board ).cachedLastShootingIndex;
			}
		    // loop through the remaining list indices looking for a strip of type T
			for ( int i = this.nextItemToReturn; i <= lastIndex; i++ )
			{
				// The scan reads ahead without moving the cursor, so calling hasNext repeatedly
				// does not skip strips.
				if ( accepts( BoardIterable.this.board.getStrip( i ) ) )
						return true;
			}
			return false;
		}
	
		@Override
		public T next()
		{			
			// Strips whose class does not match T are skipped by advancing the cursor; this loop
			// is bounded by stripCount.
			for ( ; nextItemToReturn < BoardIterable.this.board.stripCount(); nextItemToReturn++ )
			{
				if ( accepts( BoardIterable.this.board.getStrip( nextItemToReturn ) ) )
				{
					// The post-increment leaves the cursor just past the returned strip. The cast
					// holds because clazz accepted the strip's class.
					return (T) BoardIterable.this.board.getStrip( nextItemToReturn++ );
				}
			}
			throw new NoSuchElementException();
		}
	
		@Override
		public void remove()
		{
			// Strips can never be removed through this iterator.
			throw new ConcurrentModificationException( "Removing elements not allowed while iterating!" );
		}
	}
}
