/*
 * Feeds a search widget with a grouped result list. First come the category columns whose own text
 * matches, as labels. Then, for each column, the column itself is followed by its matching film
 * objects and, optionally, its folders. A match must rate at least CONTAINS, items in the skip
 * collection are left out, and matches are sorted by SearchResult ordering within each column.
 * getColumns is called once for each of the two passes, and the grouping assumes it returns the
 * same columns both times.
 */
package com.telmelia.gui.filmobjects.picker;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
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

public abstract class CategorySearcher implements ItemFeeder<AccessibleItem> {

  private boolean    includeFolders = true;
  private FuzDocument document;


  public CategorySearcher( FuzDocument fuzDoc )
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
  public List<? extends AccessibleItem> search( String searchString,
                                                Collection<? extends AccessibleItem> itemsToSkip )
  {
    List<AccessibleItem> list = new ArrayList<AccessibleItem>();

    // First add a label for the categories
    for ( CategoryColumn cc : getColumns() ) {

      // Matches the column's own text, separately from whether any of its items match.
      SearchResult sr = cc.search( searchString, document );

      if ( sr.isAtLeast( SearchResult.CONTAINS ) ) {
        // A column can be added twice: here as a label, and again below as the header of its
        // matching items.
        list.add( cc );
      }
    }

    // Now add all the elements
    for ( CategoryColumn cc : getColumns() ) {

      // A new list and map for each column keep the sorting within that column's group.
      List<CategoryItem> items = new ArrayList<CategoryItem>();

      // Search results for the items, used for sorting
      final Map<CategoryItem, SearchResult> searchResults = new HashMap<CategoryItem, SearchResult>();

      for ( FilmObject fo : cc.cat.getFilmObjects() ) {

        if ( itemsToSkip.contains( fo ) )
          continue;

        SearchResult sr = fo.search( searchString, document );

        // Search succeeded?
        if ( sr.isAtLeast( SearchResult.CONTAINS ) ) {
          items.add( fo );
          searchResults.put( fo, sr );
        }
      }

      if ( includeFolders ) {
        for ( Folder fo : cc.cat.getFolders() ) {

          // itemsToSkip must not be null; folders are checked against it in the same way as film
          // objects.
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

      if ( !items.isEmpty() ) {
        // The stable sort keeps scan order for equal results, with film objects scanned before
        // folders.
        Collections.sort( items, new Comparator<CategoryItem>() {

          @Override
          public int compare( CategoryItem o1, CategoryItem o2 )
          {
            return searchResults.get( o1 ).compareTo( searchResults.get( o2 ) );
          }
        } );

        // The column is added as a header only when it has at least one match. For a column whose
        // own text matches and which has two matching items, the list holds the column, any other
        // labels, then the column, item, item.
        list.add( cc );
        list.addAll( items );
      }
    }

    // When no column and no item matches, an empty list is returned.
    return list;
  }
}
