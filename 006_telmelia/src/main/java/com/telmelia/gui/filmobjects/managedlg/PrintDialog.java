/*
 * Creates a SuggestionOwner for a film object detail panel, handing it a work-times model that
 * reads the panel's selection afresh on every call. Times are always enabled and come from the
 * selected film object's cached category column. When the selection is not a film object, the
 * times list and its parent are null, because the fallback list is null too.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesListParent;
import com.telmelia.gui.print.callsheet.worktime.SuggestionOwner;
import com.telmelia.gui.print.callsheet.worktime.WorkTimesModel;
import com.selrenix.rest.manager.ManagedDoc;

public class PrintDialog extends SuggestionOwner {

	public FilmObjectDetailPanel detailPanel;

	public PrintDialog(final FilmObjectDetailPanel panel) {

		super(panel,panel.getManagedDoc(),new WorkTimesModel() {

			@Override
			public boolean isTimesEnabled() {
				return true;
			}

			public FilmObject getFilmObject() {
				// Any selection that is not a FilmObject, including null, yields null here, and
				// the two getters below build on that.
				if (panel.getSelected() instanceof FilmObject) {
					return (FilmObject)panel.getSelected();
				}
				return null;
			}

			@Override
			public TimesListParent getTimesListParent() {
				FilmObject filmObject = getFilmObject();
				return filmObject == null ? null : filmObject.cachedCategoryColumn;
			}

			@Override
			public TimesList getFallbackTimesList() {
				return null;
			}


			@Override
			public ManagedDoc<FuzDocument> getManagedDoc() {
				return panel.getManagedDoc();
			}

			@Override
			public TimesList getTimesList() {
				FilmObject filmObject = getFilmObject();
				// The column's time entries are read through the cached column directly rather
				// than through getTimesListParent.
				return filmObject == null ? getFallbackTimesList() : filmObject.cachedCategoryColumn.timeEntries;
			}

		});
		// Set after the super call because Java allows no field assignment before it; the model
		// captures the panel parameter directly.
		this.detailPanel = panel;	
	}


	/**
	 * Only delegates to SuggestionOwner's initialisation.
	 */
	@Override
	protected void initialize() {

		super.initialize();
	}

}
