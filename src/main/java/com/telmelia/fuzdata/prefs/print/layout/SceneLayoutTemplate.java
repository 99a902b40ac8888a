/*
 * Decides which contents count as special in the scene template. Logos never do. Other contents
 * are special if the base template says so or if their exact class is one of the scene types
 * listed, so subclasses of those types do not match.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public class SceneLayoutTemplate extends TemplateLayout {
    
    public SceneLayoutTemplate(){
        this.i18nName = "VorlageFuerSzenen";
    }
    
    @Override
    public boolean isSpecialContent(Content content) {
        // This is checked first, so a logo is never special here, whatever the base rule says.
        if (content.getClass() == CContentLogo.class)
            return false;
        return super.isSpecialContent(content)
            || content.getClass() == CContentOfCategory.class
            || content.getClass() == CContentGrid.class
            || content.getClass() == CContentOfColumn.class
            || content.getClass() == CContentShootingDayNumber.class
            || content.getClass() == CContentShootingTime.class
            || content.getClass() == CContentShootingEndTime.class
            || content.getClass() == CContentShootingDate.class
            || content.getClass() == CContentOfAllRemainingColumns.class
            || content.getClass() == CContentOfRemainingCategoryColumns.class
            || content.getClass() == CContentOfRemainingNotesColumns.class
            ;
    }
    
    
}
