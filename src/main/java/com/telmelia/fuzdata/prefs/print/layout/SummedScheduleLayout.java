/*
 * Decides which contents count as special in the summed schedule template, which uses the scene
 * template's translation key. Logos never do. Beyond the base rule, only the exact category class
 * and the remaining-columns classes listed match.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public class SummedScheduleLayout extends TemplateLayout {
    
    public SummedScheduleLayout(){
        this.i18nName = "VorlageFuerSzenen";
    }
    
    @Override
    public boolean isSpecialContent(Content content) {
        if (content.getClass() == CContentLogo.class)
            return false;
        return super.isSpecialContent(content)
            || content.getClass() == CContentOfCategory.class
            || content.getClass() == CContentOfAllRemainingColumns.class
            || content.getClass() == CContentOfRemainingCategoryColumns.class
            || content.getClass() == CContentOfRemainingNotesColumns.class
            ;
    }
    
    
}
