/*
 * Specializes ItemButtons for AccessibleItem results and requires a CategorySearcher as feeder, so
 * the results mix category columns with their items.
 */
package com.telmelia.gui.filmobjects.picker;

import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.selrenix.rest.gui.buttons.search.ItemButtons;
import com.selrenix.rest.gui.buttons.search.ItemModel;

public class CategoryFilmObjectButtons
  extends ItemButtons<AccessibleItem> {


  public CategoryFilmObjectButtons( CategorySearcher feeder, ItemModel<AccessibleItem> model )
  {
    super( feeder, model );
  }


}
