/*
 * Specializes ItemButtons for CategoryItem results and requires a CategoryItemSearcher as feeder,
 * which supplies one flat list without column entries.
 */
package com.telmelia.gui.filmobjects.picker;

import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.selrenix.rest.gui.buttons.search.ItemButtons;
import com.selrenix.rest.gui.buttons.search.ItemModel;

public class CategoryItemButtons  extends ItemButtons<CategoryItem> {


  public CategoryItemButtons( CategoryItemSearcher feeder, ItemModel<CategoryItem> model )
  {
    super( feeder, model );
  }


}
