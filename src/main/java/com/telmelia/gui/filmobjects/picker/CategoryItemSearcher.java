/*
 * Feeds a search widget with film objects and, optionally, folders from each category column that
 * a subclass supplies through getColumns. Each candidate that is not in the skip collection is
 * matched against the search string using the held document. Those rated at least CONTAINS are
 * gathered into one list across all columns and sorted by their SearchResult ordering. Folder
 * inclusion is on by default and can be switched between searches.
 */
package com.telmelia.gui.filmobjects.picker;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.gui.buttons.search.ItemFeeder;
import com.selrenix.rest.search.SearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CategoryItemSearcher implements ItemFeeder<CategoryItem> {

  /**
   * Read on every search, so a change takes effect on the next search call.
   */
  private boolean    includeFolders = true;
  private FuzDocument document;


  public CategoryItemSearcher( FuzDocument fuzDoc )
  {
    document = fuzDoc;
  }


  public abstract List<CategoryColumn> getColumns();


  public FuzDocument getDocument()
  {
    return document;
  }


  public void setIncludeFolders( boolean findFolders )
  {
    includeFolders = findFolders;
  }


  public boolean getIncludeFolders()
  {
    return includeFolders;
  }


  @Override
  public List<? extends CategoryItem> search( String searchString, Collection<? extends CategoryItem> itemsToSkip )
  {
    List<CategoryItem> list = new ArrayList<CategoryItem>();
    List<CategoryItem> items = new ArrayList<CategoryItem>();

    // Search results for the items, used for sorting
    final Map<CategoryItem, SearchResult> searchResults = new HashMap<CategoryItem, SearchResult>();

    for ( CategoryColumn cc : getColumns() ) {

      for ( FilmObject fo : cc.cat.getAllFilmObjects() ) {

        // itemsToSkip must not be null. Its contains check runs once per candidate.
        if ( itemsToSkip.contains( fo ) )
          continue;

        SearchResult sr = fo.search( searchString, document );

        // Search succeeded?
        if ( sr.isAtLeast( SearchResult.CONTAINS ) ) {
          items.add( fo );
          // An item reached through two columns is added twice, while the map keeps only its last
          // result, so both copies sort by that result.
          searchResults.put( fo, sr );
        }
      }

      if ( includeFolders ) {
        for ( Folder fo : cc.cat.getFolders() ) {

          if ( itemsToSkip.contains( fo ) )
            continue;

          SearchResult sr = fo.search( searchString, document );

          // Search succeeded?
          if ( sr.isAtLeast( SearchResult.CONTAINS ) ) {
            items.add( fo );
            searchResults.put( fo, sr );
          }
        }
      }
    }

    if ( !items.isEmpty() ) {
      // Every item in the list has a map entry, because both are filled together, so the lookup in
      // the comparator cannot miss.
      Collections.sort( items, new Comparator<CategoryItem>() {

        @Override
        public int compare( CategoryItem o1, CategoryItem o2 )
        {
          // Collections.sort is stable, so items with equal results keep their column and scan
          // order.
          return searchResults.get( o1 ).compareTo( searchResults.get( o2 ) );
        }
      } );

      list.addAll( items );
    }

    // When nothing matches, the result is an empty list rather than null.
    return list;
  }
}
