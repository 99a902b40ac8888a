/*
 * Lets the user map a column of one document onto a compatible column of a second document during
 * an import, and creates film objects in the second document's category. pickMatchingColumn
 * narrows doc2's columns to compatible candidates. It then shows them in a selection dialog with
 * SKIP_COLUMN first and loops until a choice is made or the user cancels. mergeFilmObject does not
 * depend on it and picks a factory call by link mode.
 */
package com.telmelia.importer;

import com.telmelia.actions.ColumnFilter;
import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.importdiff.options.ObjectLinkMode;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.base.gui.dialogs.Dialogs;
import com.selrenix.rest.locale.Localizer;
import com.selrenix.serialization.ChangeSet;

import java.awt.Window;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

public class ColumnImporter {

	/**
	 * Sentinel returned when the user picks no counterpart; its toString gives the localized
	 * label, since the dialog lists the objects themselves.
	 */
	public static final Object SKIP_COLUMN = new Object() {
		@Override
		public String toString() {
			return Localizer.localize("SpalteNichtImportieren");
		}
	};

	public static Object pickMatchingColumn(Window parentWindow, FuzDocument doc1, FuzDocument doc2, MainTableColumn colDoc1, Collection<MainTableColumn> mappedColumns) {
		// Candidates are doc2's columns that pass ColumnFilter and are instances of colDoc1's
		// runtime class.
		List<Object> columns = Lists.newArrayList(Iterables.filter(ColumnFilter.filterColumns(doc2.content.prefs.columnPrefs.columns, doc2), colDoc1.getClass()));

		// Columns already mapped, plus doc2's episode and ID columns, cannot be chosen again.
		columns.removeAll(mappedColumns);
		columns.remove(doc2.content.prefs.columnPrefs.episodeColumn);
		columns.remove(doc2.content.prefs.columnPrefs.idColumn);

		// Iterates backwards so that removing index i never shifts elements still to be checked.
		// Countable columns must share colDoc1's column type, and enum columns must match both
		// value count and default index: three values with default 0 only matches three values
		// with default 0.
		for (int i = columns.size() - 1; i >= 0; i--) {
			Object o = columns.get(i);

			if(o instanceof CountableColumn) {
				if(((CountableColumn) o).prefs.columnType != ((CountableColumn) colDoc1).prefs.columnType) {
					columns.remove(i);
				}
			} else if(o instanceof EnumColumn) {
				if(((EnumColumn) o).values.size() != ((EnumColumn) colDoc1).values.size() ||
						((EnumColumn) o).defaultIndex != ((EnumColumn) colDoc1).defaultIndex) {
					columns.remove(i);
				}
			}
		}

		// Index 0 also makes it the preselected default in the dialog.
		columns.add(0, SKIP_COLUMN);

		String title = Localizer.localizeFormatted("BitteEntsprechungFuerSpalteXWaehlen", new Object[]{colDoc1.getName()});

		// keep asking until a column is chosen or the import is cancelled
		Object selArticle = null;
		while(selArticle == null) {
			selArticle = Dialogs.showInputDialog(parentWindow, title, "", JOptionPane.WARNING_MESSAGE, null, columns.toArray(), columns.get(0));
			if(selArticle != null) {
				break;
			} else {
				String[] options = new String[]{Localizer.localize("ImportAbbrechen"), Localizer.localize("Weiter")};
				int importieren = Dialogs.showOptionDialog(parentWindow, Localizer.localizeFormatted("ImportAbbrechenFrage", new Object[0]), "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);
				if(importieren == 0) {
					return null;
				}
			}
		}

		// Either a remaining candidate column or SKIP_COLUMN.
		return selArticle;
	}

	/**
	 * Creates a new film object in doc2cc's category with article's prefix, and also its name in
	 * REPLACE_WHEN_ID_AND_NAME mode; for any other link mode it returns null.
	 */
	public static FilmObject mergeFilmObject(ChangeSet changes, FuzDocument doc1, FuzDocument doc2, FilmObject article, ObjectLinkMode linkMode, CategoryColumn doc1cc, CategoryColumn doc2cc) {
		FilmObject ret = null;
		switch(linkMode) {
			case REPLACE_WHEN_ID_AND_NAME:
				ret = FilmObjectCategoryCounter.createWithNamePrefix(doc2cc.cat, article.name, article.prefix);
				break;

			case REPLACE_WHEN_ID:
				ret = FilmObjectCategoryCounter.createWithPrefix(doc2cc.cat, article.prefix);

				break;
		}
		return ret;
	}

}
