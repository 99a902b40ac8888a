/*
 * Layout for legends that also accepts column, category, grid and header contents as usable in the
 * template.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public class TitleRowLayoutTemplate extends TemplateLayout {
    
    public TitleRowLayoutTemplate() {
        i18nName = "VorlageFuerLegende";
    }
    
    @Override
    public boolean isSpecialContent(Content content) {
        // The exact class comparison means subclasses of these content types are not admitted by
        // this extra check.
        return super.isSpecialContent(content) ||
                content.getClass() == CContentOfCategory.class || 
                content.getClass() == CContentOfColumn.class ||
                content.getClass() == CContentOfAllRemainingColumns.class || 
                content.getClass() == CContentOfRemainingCategoryColumns.class || 
                content.getClass() == CContentOfRemainingNotesColumns.class || 
                content.getClass() == CContentGrid.class || 
                content.getClass() == CContentHeader.class;
    }
}
