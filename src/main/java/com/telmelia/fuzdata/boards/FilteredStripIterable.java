/*
 * Iterates a board's strips and yields only those of a given strip type. Two optional filters
 * narrow this further: one keeps only the cached shooting range of a NormalBoard or UnitBoard, the
 * other drops strips that belong to unit boards outside a chosen subset. The constructors validate
 * these options in init. iterator() hands out a fresh FilteredStripIterator, which starts at the
 * board's cached first shooting index when the shooting filter is on. hasNext scans forward from
 * the cursor to the last allowed index without moving it, while next scans forward and steps past
 * the strip it returns. The board, its strip count and its cached indexes are read as they stand
 * at each call.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.Strip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilteredStripIterable<T extends Strip> implements Iterable<T> {

	private Board board;
	private Class<T> stripType;
	private boolean onlyShootingArea = false;
	
	private Collection<UnitBoard> onlyUnitBoards =null;
	
	public FilteredStripIterable(Board board, Class<T> clazz) {
		init(board, clazz,false, null);
	}
	public FilteredStripIterable(Board board, Class<T> clazz, boolean onlyShootingArea) {
		init(board, clazz,onlyShootingArea, null);
	}
	public FilteredStripIterable(Board board, Class<T> clazz, boolean onlyShootingArea, Collection<UnitBoard> unitBoards) {
		init(board, clazz,onlyShootingArea, unitBoards);
	}
	
	/**
	 * Only NormalBoard and UnitBoard carry the cached shooting indexes that iterator and hasNext
	 * read, so onlyShootingArea is refused for other boards. A unit-board subset needs a
	 * NormalBoard whose unitBoards contain every given board. The subset is copied into a new
	 * list, so later changes to the caller's collection leave the filter unchanged.
	 */
	private void init(Board board, Class<T> clazz,boolean onlyShootingArea, Collection<UnitBoard> onlyUseUnitBoards) {
		this.board = board;
		this.stripType = clazz;		
		
		
		if(onlyShootingArea) {
			if(this.board instanceof NormalBoard || this.board instanceof UnitBoard) {
				
			} else
				throw new IllegalArgumentException ("If onlyShootingArea is set TRUE, the board must be or NormalBoard or UnitBoard");
		}
		
		this.onlyShootingArea = onlyShootingArea;
		this.onlyUnitBoards  = onlyUseUnitBoards;

		if(onlyUseUnitBoards != null) {
			if(!(board instanceof NormalBoard))
				throw new IllegalArgumentException ("when 'onlyIterateUnitBoards' is set, the board must a normalBoard");
			if(!((NormalBoard)board).unitBoards.containsAll(onlyUseUnitBoards))
				throw new IllegalArgumentException ("when 'onlyIterateUnitBoards' is set, the unitBoards must all be children of the NormalBoard");
			this.onlyUnitBoards = new ArrayList<>(onlyUseUnitBoards);
		}
	}
	
	// With a unit-board subset, film strips and unit breaks of the other units are skipped; days and markers stay.
	private boolean accepts(Strip strip) {
		// The test uses the strip's runtime class, so subclasses of stripType are accepted too.
		if (!stripType.isAssignableFrom(strip.getClass())) return false;
		if (onlyUnitBoards == null) return true;
		// For a DayBreakStrip, unit membership is tested on the dayBreak it wraps, not on the
		// wrapper itself.
		Strip unitStrip = strip instanceof DayBreakStrip ? ((DayBreakStrip) strip).dayBreak : strip;
		// A strip is rejected as soon as any unit board outside the subset contains it; a strip
		// found in no unit board passes.
		for (UnitBoard ub : ((NormalBoard) board).unitBoards)
			if (!onlyUnitBoards.contains(ub) && ub.strips.contains(unitStrip)) return false;
		return true;
	}
	

	//since the iterator never detects concurrent modifications, 
	//the Iterable could change ... we have to programm safe by checking 
	//the iterable again on every next
	@Override
	public Iterator<T> iterator() {
		// Each call returns an independent cursor that starts at 0, or at the cached first
		// shooting index when onlyShootingArea is set.
		FilteredStripIterable<T>.FilteredStripIterator it = new FilteredStripIterator();
		if(onlyShootingArea ) {
			if(board instanceof UnitBoard) {
				UnitBoard ub = (UnitBoard)board;
				
				it.index=ub.cachedFirstShootingIndex;
				
			} else if(board instanceof NormalBoard) {
				NormalBoard nb = (NormalBoard)board;
				
				it.index=nb.cachedFirstShootingIndex;
			}
		}
		
		return it;
	}




	class FilteredStripIterator implements Iterator<T> {

		
		int index =0;
		
		@Override
		public boolean hasNext() {
				
			// The upper bound is recomputed on every call, from either the current strip count or
			// the cached last shooting index.
			int lastItem=board.stripCount()-1;
			if (onlyShootingArea) {
				if(board instanceof UnitBoard) {
					UnitBoard ub = (UnitBoard) board;
					lastItem =ub.cachedLastShootingIndex;
				} else if(board instanceof NormalBoard) {
					NormalBoard nb = (NormalBoard) board;
					lastItem =nb.cachedLastShootingIndex;
				}
			}
			
			
			// The scan leaves index unchanged, so repeated hasNext calls give the same answer
			// until next moves the cursor.
			for(int i=index; i<=lastItem; i++)
				if (accepts(board.getStrip(i)))
					return true;
			
			return false;
		}

		/**
		 * Returns the first accepted strip at or after index and leaves index one past it.
		 * Example: with strips 0..4 and only strip 2 accepted, index 0 returns strip 2 and index
		 * becomes 3. Reaching stripCount with no match throws NoSuchElementException. The
		 * unchecked cast relies on the type test in accepts.
		 */
		public T nextStrip() {
			while(index<board.stripCount()) {
				if (accepts(board.getStrip(index))) {
					index++;
					return (T) board.getStrip(index-1);
				}
				index++;
			}
			throw new NoSuchElementException();
		}
		

		@Override
		public void remove() {
			// Removal is always refused, and it signals ConcurrentModificationException rather
			// than UnsupportedOperationException.
			throw new ConcurrentModificationException("Removing elements not allowed while iterating!");
		}

		@Override
		public T next() {
			return nextStrip();
		}


	}
	
}
