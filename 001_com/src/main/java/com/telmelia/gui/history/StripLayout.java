package com.telmelia.gui.history;

import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.ui.layout.LayoutList;

import java.util.HashSet;
import java.util.Set;

/**
 * Layout list holding the size constants and view state used when drawing strips.
 */
public class StripLayout extends LayoutList {

   //The height of each row
   public static final int ROW_HEIGHT = 70;

   //The width of the label
   public static final int LABEL_WIDTH = 100;

   //The width of the actual strip
   public static final int STRIP_WIDTH = 200;

   //The maximum width that this layout object can be
   public static final int MAX_WIDTH = 400;

   //The amount of separation between strips
   public static final int MIN_GAP = 20;

   //How much space to dedicate to margins
   public static final int MARGIN = 50;
   //Whether labels are shown
   public boolean showLabels = false;
   /**
    * Mutable view state follows; the size constants above are fixed for every instance.
    */
   public boolean enabled = true;
   /**
    * Whether the strip and names are out of date
    */
   public boolean dirty = false;
   /**
    * A HashSet, so a name added twice is held once and iteration order is not fixed.
    */
   public Set<String> names = new HashSet<>();

   //When the map was last updated
   public long lastUpdate = 0;

   //The selected action
   public BlockAction selected = null;

   /**
    * Starts with labels hidden, enabled, not dirty, no names, lastUpdate zero and nothing
    * selected.
    */
   public StripLayout(){

   }

}
