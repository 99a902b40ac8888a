/*
 * Decides which contents count as special in the day-break template. Logos never do. Other
 * contents are special if the base template says so or if their class is in the day-related list.
 * CContentBreakWeekday is the only entry that also accepts subclasses.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;

public class DayBreakLayoutTemplate extends TemplateLayout {
    
    public DayBreakLayoutTemplate() {
        this.i18nName = "VorlageFuerTagteiler";
    }
    
    @Override
    public boolean isSpecialContent(Content content) {
        // This is checked first, so a logo is never special here, whatever the base rule says.
        if (content.getClass() == CContentLogo.class)
            return false;
        // && binds tighter than ||, so a column content is special only when it is exactly
        // CContentOfColumn and its column is a CountableColumn.
        return super.isSpecialContent(content)
            || content.getClass() == CContentBreakDate.class
            || content instanceof CContentBreakWeekday
            || content.getClass() == CContentBreakLabel.class
            || content.getClass() == CContentShootingDayNumber.class
            || content.getClass() == CContentBlockedElementsInDayBreak.class
            || content.getClass() == CContentScenesAtDay.class
            || content.getClass() == CContentSunrise.class
            || content.getClass() == CContentSunset.class
            || content.getClass() == CContentDayShootingStart.class
            || content.getClass() == CContentDayShootingStartAndEnd.class
            || content.getClass() == CContentDayShootingEnd.class
            || content.getClass() == CContentOfColumn.class && ((CContentOfColumn)content).column instanceof CountableColumn
            || content.getClass() == CContentCategoryCountThatDay.class
            ;
    }
    
    
}
