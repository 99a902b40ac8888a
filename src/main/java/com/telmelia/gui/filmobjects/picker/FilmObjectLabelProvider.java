/*
 * Gives the picker the text, icon and sort value for each item: the label depends on an access
 * check against the managed document, while the icon and sort index come straight from the item.
 */
package com.telmelia.gui.filmobjects.picker;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.selrenix.rest.gui.buttons.search.ItemModel;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;

import javax.swing.Icon;

public abstract class FilmObjectLabelProvider<T extends AccessibleItem> implements ItemModel<T> {

  private ManagedDoc<FuzDocument> document;


  public FilmObjectLabelProvider( ManagedDoc<FuzDocument> mdoc )
  {
    document = mdoc;
  }


  @Override
  public String getLabel( AccessibleItem item )
  {
    // Items the document may not access show a placeholder text instead of their name.
    if ( !item.canAccess( document ) ) {
      return Translator.translate( "NichtSichtbaresElement" );
    } else {
      // The access check takes the managed wrapper, but the display name is resolved against the
      // document inside it.
      return item.getDisplayName( document.getDocument() );
    }
  }


  @Override
  public Icon getIcon( T item )
  {
    return item.getIcon();
  }


  @Override
  public int getSortIndex( AccessibleItem item )
  {
    // Items with more children get a higher sort index.
    return item.getChildCount();
  }
}
