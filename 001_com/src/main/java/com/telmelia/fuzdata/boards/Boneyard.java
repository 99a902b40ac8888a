package com.telmelia.fuzdata.boards;

import com.telmelia.actions.CategoryRepository;
import com.telmelia.edition.DocumentGuard;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Boneyard displays all scenes that are not part of any UnitBoard of its
 * {@link NormalBoard}, optionally filtered and sorted by the document's boneyard filter.
 */
public class Boneyard extends AutoSeriFuzData implements Board, Iterable<Scene>
{	
	/**
	 * Its unit boards decide which scenes are excluded, and it supplies the name and access
	 * rights.
	 */
	public NormalBoard normalBoard;
	public transient ArrayList<Scene> cachedScenesList = new ArrayList<>();
	
	public Boneyard()
	{}
	
	public Boneyard( NormalBoard normalBoard )
	{
		this.normalBoard = normalBoard;
	}
	
	public Boneyard copy()
	{
		// The copy starts with an empty cache until it is refreshed.
		Boneyard copy = new Boneyard();
		// the normal board is shared, not copied
		copy.normalBoard = this.normalBoard;
		return copy;
	}
	
	@Override
	public Strip getStrip( int index )
	{
		// Out-of-range indices yield null instead of throwing.
		if ( index < 0 || index >= this.cachedScenesList.size() ) return null;
		return this.cachedScenesList.get( index );
	}
	
	@Override
	public int stripCount()
	{
		return this.cachedScenesList.size();
	}
	
	@Override
	public int indexOf( Strip searchedStrip )
	{
		return this.cachedScenesList.indexOf( searchedStrip );
	}
	
	/** Rebuilds the cached list of the scenes that are in no UnitBoard of the normal board.
	 * @param doc the current document. */
	public void refreshCachedScenesList( FuzDocument doc )
	{
		this.cachedScenesList.clear();
		
		List<Scene> tempScenesList = new ArrayList<>();
		
		// runs through all scenes
		for ( Scene scene : doc.content.scenesList.scenes )
		{
			// adds the scene to the list if it is not part of a UnitBoard of the normal board.
			check: {
				// A scene found in any unit board breaks out of the labeled block, so it is never
				// added.
				for ( UnitBoard unitBoard : this.normalBoard.unitBoards )
				{
					if ( unitBoard.strips.contains( scene ) ) break check;
				}
				// adds to list
				tempScenesList.add( scene );
			}
		}
		
		// The boneyard filter is applied only when the document guard is enabled and a filter
		// board is cached; otherwise document order is kept.
		if ( DocumentGuard.forDocument( doc ).isEnabled() )
		{
			CategoryRepository sceneOrder = CategoryRepository.forDocument( doc );
			AutoBoard filteredAndSortedBoard = sceneOrder.cachedBoneyardFilter;
			if ( filteredAndSortedBoard != null ) tempScenesList = filteredAndSortedBoard.sortAndFilterScenes( tempScenesList, doc );
		}
		
		// The cache is filled only once the final list is built.
		this.cachedScenesList.addAll( tempScenesList );
	}
	
	@Override
	public Boneyard getSynthBoardIfViewBoard()
	{
		return this;
	}
	
	@Override
	public Iterator<Scene> iterator()
	{
		return this.cachedScenesList.iterator();
	}
	
	@Override
	public String getName() {
		return this.normalBoard.getName();
	}
	@Override
	public ProtectableItem getAsProtectableItem() {
		return this.normalBoard;
	}
	@Override
	public NamedBoard getNamedBoard() {
		return this.normalBoard;
	}
}
