/*
 * An XTable that also carries the change log's display state, the option flags and the set of
 * hidden user ids, which the dialog's option items flip and its refresh reads, plus shared size
 * constants.
 */
package com.telmelia.gui.changelog;

import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.xtable.xtable.XTable;

import java.util.HashSet;
import java.util.Set;

public class ChangeLogTable extends XTable {

   public static final int ROW_HEIGHT = 20;
   public static final int COLUMN_WIDTH_SMALL = 70;
   public static final int COLUMN_WIDTH_MEDIUM = 100;
   public static final int COLUMN_WIDTH_LARGE = 400;
   public static final int COLUMN_WIDTH_WIDE = 200;
   public static final int COLUMN_WIDTH_NARROW = 50;

   public boolean showUndoRedo = false;
   public boolean showVersionNumbers = true;
   public boolean showHiddenActions = false;
   public Set<String> hiddenUsers = new HashSet<>();
   public long lastVersion = 0;
   public BlockAction lastAction = null;

}
