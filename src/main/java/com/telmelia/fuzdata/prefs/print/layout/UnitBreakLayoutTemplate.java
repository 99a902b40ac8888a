/*
 * Widens the parent template's special contents with a fixed list of day, break, unit, time and
 * sun content classes and with column contents of countable columns, while always refusing the
 * logo.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;

public class UnitBreakLayoutTemplate extends TemplateLayout {

	{
		i18nName = "VorlageFuerUnitteiler";
	}
	
	@Override
	public boolean isSpecialContent(Content c) {
		// The logo is checked first, so it is refused even if the parent template would accept it.
		if (c.getClass() == CContentLogo.class)
			return false;
		// && binds tighter than ||, so the countable test guards only the CContentOfColumn case;
		// the other checks match exact classes, except CContentBreakWeekday, which also accepts
		// subclasses.
		return super.isSpecialContent(c)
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
				|| c.getClass() == CContentOfColumn.class
					&& (((CContentOfColumn)c).column instanceof CountableColumn);
	}
}
