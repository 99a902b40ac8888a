/*
 * Layout for the legend, accepting the shared contents plus column, category, grid and header
 * contents.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public class TitleRowLayoutTemplate
        extends TemplateLayout
{

    {
        i18nName = "VorlageFuerLegende";
    }

    @Override
    public boolean acceptsContent(Content c)
    {
        // Compared with getClass(), so these added types match only exactly, never through
        // subclasses.
        return super.acceptsContent(c)
                || c.getClass() == CContentOfCategory.class
                || c.getClass() == CContentOfColumn.class
                || c.getClass() == CContentOfAllRemainingColumns.class
                || c.getClass() == CContentOfRemainingCategoryColumns.class
                || c.getClass() == CContentOfRemainingNotesColumns.class
                || c.getClass() == CContentGrid.class
                || c.getClass() == CContentHeader.class;
    }
}
