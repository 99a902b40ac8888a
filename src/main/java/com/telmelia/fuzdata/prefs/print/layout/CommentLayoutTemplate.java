/*
 * Decides which contents count as special in the comment template. Logos never do. A category or
 * countable column is settled by its own useInComments setting. Any other content is special if
 * the base template says so or if it matches one of the listed types.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;

public class CommentLayoutTemplate extends TemplateLayout {
    
    public CommentLayoutTemplate(){
        this.i18nName = "VorlageFuerKommentare";
    }
    
    @Override
    public boolean isSpecialContent(Content content) {
        if (content.getClass() == CContentLogo.class)
            return false;
        // A category or countable column returns inside this block, so the base check and the list
        // below are never reached for it. Other column types fall through.
        if (content instanceof CContentOfColumn) {
            CContentOfColumn ccolumn = (CContentOfColumn)content;
            // This is an exact class match, so subclasses of CategoryColumn skip this branch.
            if (ccolumn.column.getClass() == CategoryColumn.class) {
                CategoryColumn categoryColumn = (CategoryColumn)ccolumn.column;
                return categoryColumn.useInComments;
            } else if (ccolumn.column instanceof CountableColumn) {
                CountableColumn countcol = (CountableColumn)ccolumn.column;
                return countcol.prefs.useInComments;
            }
        }
        // The instanceof terms also accept subclasses, while the getClass() terms need the exact
        // class.
        return super.isSpecialContent(content)
            || content instanceof CContentGrid
            || content instanceof CContentShootingTime
            || content instanceof CContentShootingEndTime
            || content instanceof CContentCommentTitle
            || content instanceof CContentOfCategory
            || content instanceof CContentOfAllRemainingColumns
            || content.getClass() == CContentShootingDayNumber.class
            || content.getClass() == CContentShootingTime.class
            || content.getClass() == CContentShootingEndTime.class
            || content.getClass() == CContentShootingDate.class
            || content instanceof CContentOfRemainingCategoryColumns
                ;
    }
}
