/*
 * A layout template for comments that decides which content it accepts. Logos are always rejected.
 * Column content follows the column's own useInComments setting. Everything else is accepted when
 * the base template accepts it or when it is one of the listed grid, time, date, title, category
 * or remaining-column contents.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;

public class CommentLayoutTemplate extends TemplateLayout {

	public CommentLayoutTemplate() {

		this.i18nName = "VorlageFuerKommentare";
	}

	@Override
	public boolean acceptsContent(Content content) {

		if (content.getClass() == CContentLogo.class) {
			return false;
		}

		if (content instanceof CContentOfColumn) {
			CContentOfColumn cCol = (CContentOfColumn) content;
			// This is an exact class match: a CategoryColumn subclass skips this branch and is
			// tested as a CountableColumn next. Column content matching neither type falls through
			// to the general check.
			if (cCol.column.getClass() == CategoryColumn.class) {
				CategoryColumn cCatCol = (CategoryColumn) cCol.column;
				return cCatCol.useInComments;
			} else if (cCol.column instanceof CountableColumn) {
				CountableColumn cCountCol = (CountableColumn) cCol.column;
				return cCountCol.prefs.useInComments;
			}
		}

		return super.acceptsContent(content)

				|| content instanceof CContentGrid || content instanceof CContentShootingTime
				|| content instanceof CContentShootingEndTime || content instanceof CContentCommentTitle
				|| content instanceof CContentOfCategory || content instanceof CContentOfAllRemainingColumns

				|| content.getClass() == CContentShootingDayNumber.class
				|| content.getClass() == CContentShootingTime.class
				|| content.getClass() == CContentShootingEndTime.class
				|| content.getClass() == CContentShootingDate.class
				|| content instanceof CContentOfRemainingCategoryColumns;

	}

}
