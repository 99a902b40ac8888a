package com.telmelia.fuzdata.boards;

import com.telmelia.actions.FilterMatcher;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Sorter;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.sorting.ColumnComparator;
import com.telmelia.rights.ProtectableItem;
import com.google.common.base.Strings;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.serialization.data.DocumentLike;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * An AutoBoard is a board which shows scenes filtered and sorted as defined by 
 * its profile. It doesn't have child-boards: units.
 */
public class AutoBoard extends ProtectableItemAutoSeriFuzData implements NamedBoard, Iterable<Scene>
{
	/** The name of the Board. */
	public String name;
	/** The key of the translated name of the board. May be null */
	public String i18nName = null;
	/** The profile defining the filters and sorters applied to compute the 
	 * content of the board. */
	public BoardProfile profile;
	
	/** The cache list holding the scenes to show after filtering and sorting. */
	public transient List<Scene> cachedScenesList = new ArrayList<Scene>();
	
	/** Creates a board with an empty profile. */
	public AutoBoard()
	{
		// A new board has an empty profile, so it shows every scene of the document in document
		// order.
		this.profile = new BoardProfile();
	}
	@Override
	public String getName()
	{
		// An explicit name wins. The translated i18n key is used only when the name is null or
		// empty and the key is set; if both are empty, the raw name (possibly null) is returned.
		return !Strings.isNullOrEmpty( this.name ) || Strings.isNullOrEmpty( this.i18nName ) ? this.name : Localizer.translate( this.i18nName );
	}
	@Override
	public void setName( String name )
	{
		// prevent storing the name if it's the same as the i18n of this board
		this.name =
				!Strings.isNullOrEmpty( this.i18nName )  && Localizer.translate( this.i18nName ).equals( name )
						? null
						: name;
	}
	@Override
	public AutoBoard copy()
	{
		AutoBoard copy = new AutoBoard();
		copy.name = this.name;
		copy.i18nName = this.i18nName;
		// The profile is deep-copied, but the scene cache is not: the copy shows nothing until
		// refreshCaches runs.
		copy.profile = this.profile.copy();
		
		return copy;
	}
	@Override
	public Collection<? extends FuzData> returnAllContainedFuzDatas()
	{
		// The profile itself is returned together with each of its filters and sorters, so all of
		// them are handled as part of this board.
		HashSet<FuzData> datas = new HashSet<>();
		datas.add( this.profile );
		datas.addAll( this.profile.filter );
		datas.addAll( this.profile.sorter );
		return datas;
	}
	@Override
	public Scene getStrip( int index )
	{
		// Out-of-range indices throw here, whereas Boneyard returns null.
		return this.cachedScenesList.get( index );
	}
	@Override
	public int stripCount()
	{
		return this.cachedScenesList.size();
	}
	@Override
	public int indexOf( Strip strip )
	{
		return this.cachedScenesList.indexOf( strip );
	}
	@Override
	public void refreshCaches( FuzDocument doc )
	{
		// The cache is emptied first so scenes from an earlier refresh do not linger.
		this.cachedScenesList.clear();
		this.cachedScenesList.addAll( this.sortAndFilterScenes( doc.content.scenesList.scenes, doc ) );
	}
	
	public List<Scene> sortAndFilterScenes(
			Collection<Scene> scenes,
			DocumentLike<FuzDocument> docLike )
	{
		List<Scene> sortedAndFilteredScenes = new ArrayList<>();
		
		// With no filters every scene passes, whatever the connector is.
		if ( this.profile.filter.isEmpty() ) sortedAndFilteredScenes.addAll( scenes );
		else
		{
			for ( Scene scene : scenes )
			{
				if ( FilterMatcher.matches( scene, this.profile.filter, this.profile.connector ) ) sortedAndFilteredScenes.add( scene );
			}
		}
		
		// Each sorter re-sorts the whole list. Collections.sort is stable, so the last visible
		// sorter becomes the primary order and earlier ones only break its ties. Sorters on
		// columns the current user cannot see are skipped.
		for ( Sorter sorter : this.profile.sorter )
		{
			if ( sorter.column.itemVisibleForCurrentUser( docLike ) )
			{
				Collections.sort( sortedAndFilteredScenes, new ColumnComparator( sorter.column, sorter.ascending ) );
			}
		}
		
		return sortedAndFilteredScenes;
	}
	
	@Override
	public AutoBoard getSynthBoardIfViewBoard()
	{
		return this;
	}
	@Override
	public Iterator<Scene> iterator()
	{
		return this.cachedScenesList.iterator();
	}
	@Override
	public String toString()
	{
		return this.getName();
	}
	@Override
	public Color getBoardColor()
	{
		return NormalBoard.BG_COLOR;
	}
	@Override
	public String getDisplayTypeAndName()
	{
		return MessageFormat.format( Localizer.translate( "_DasArrangementX" ), this.getName() );
	}
	@Override
	public ProtectableItem getAsProtectableItem()
	{
		return this;
	}
	@Override
	public NamedBoard getNamedBoard()
	{
		return this;
	}
}
