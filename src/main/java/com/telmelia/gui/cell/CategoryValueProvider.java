/*
 * Builds the value of a category column cell on a film object strip as a CategoryCellData. It uses
 * the boneyard's column preferences when the table shows the boneyard, and the main column
 * preferences otherwise.
 */
package com.telmelia.gui.cell;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.gui.maintable.StripCell;

public class CategoryValueProvider {

    public static CategoryValueProvider instance = new CategoryValueProvider();

    public Object getValue(StripCell context) {
        // For comments: Only return a value if the category column is used in comments.
        if(context.comment != null && context.categoryColumn.useInComments == false) {
            return null;
        }
        else {
            return new CategoryCellData(
                    context.filmObjectStrip,
                    context.categoryColumn,
                    context.document,
                    context.table.isShowingBoneyard() ? MainTablePrefs.getBoneyardColumnPrefs(context.document) : MainTablePrefs.getMainColumnPrefs(context.document));
        }
    }
}
