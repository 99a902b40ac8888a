/*
 * Layout for unit breaks, accepting the shared contents except the logo, plus day, time, break,
 * sunrise, sunset and scene contents and countable columns.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;

public class UnitBreakLayoutTemplate extends TemplateLayout
{
    {
        i18nName = "VorlageFuerUnitteiler";
    }
    @Override
    public boolean acceptsContent(Content c)
    {
        //UnitBreak: kein Logo
        if(c.getClass() == CContentLogo.class)
        {
            // The exact-class test runs before the base check, which would otherwise accept the
            // logo.
            return false;
        }
        
        // Added types match by exact class, except CContentBreakWeekday, where subclasses count
        // too; a column content passes only when its column is a CountableColumn.
        return super.acceptsContent(c)
                || c.getClass() == CContentCategoryCountThatDay.class
                || c.getClass() == CContentShootingDayNumber.class
                || c.getClass() == CContentShootingTime.class
                || c.getClass() == CContentShootingEndTime.class
                || c.getClass() == CContentBreakDate.class
                || c instanceof CContentBreakWeekday
                || c.getClass() == CContentBreakLabel.class
                || c.getClass() == CContentUnitName.class
                || c.getClass() == CContentDayShootingStart.class
                || c.getClass() == CContentDayShootingStartAndEnd.class
                || c.getClass() == CContentDayShootingEnd.class
                || c.getClass() == CContentScenesAtDay.class
                || c.getClass() == CContentSunrise.class
                || c.getClass() == CContentSunset.class
                || (c.getClass() == CContentOfColumn.class          && ((CContentOfColumn)c).column instanceof CountableColumn)
                ;
    }
}
