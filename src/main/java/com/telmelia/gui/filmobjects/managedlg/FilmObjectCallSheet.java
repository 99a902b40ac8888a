/*
 * Opens the call-sheet times dialog for the film object shown in a FilmObjectPanel. The anonymous
 * TimesModel asks the panel for its current item on every call, so the dialog follows whichever
 * item the panel shows at that moment. When that item is not a FilmObject, getTimes and getPrefs
 * return null. The model reports that it is overwriting, with no separate overwriting list.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.print.callsheet.CallSheetTimesMarker;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.gui.print.callsheet.times.TimesListDialog;
import com.telmelia.gui.print.callsheet.times.TimesModel;
import com.selrenix.rest.manager.ManagedDoc;

public class FilmObjectCallSheet extends TimesListDialog {

	public FilmObjectPanel inspector ;
	
	public FilmObjectCallSheet(FilmObjectPanel foInspector) {
		super(foInspector, foInspector.getDocument(), new TimesModel() {
			public FilmObject getFilmObject() {
				if (foInspector.getItem() instanceof FilmObject) {
					return (FilmObject) foInspector.getItem() ;
				} else {
					return null ;
				}
			}
			@Override
			public ManagedDoc<FuzDocument> getDoc() {
				return foInspector.getDocument() ;
			}
			
			@Override
			public TimesList getTimes() {
				FilmObject asset = getFilmObject() ;
				if (asset == null) {
					return null ;
				}
				// getPrefs returns this same cachedCategoryColumn, so the times and the prefs both
				// come from one object.
				return asset.cachedCategoryColumn.timeEntries ;
			}

			@Override
			public boolean isOverwriting() {
				return true ;
			}

			@Override
			public TimesList getOverwritingTimes() {
				return null ;
			}

			@Override
			public CallSheetTimesMarker getPrefs() {
				FilmObject fo =getFilmObject() ;
				if (fo == null) {
					return null ;
				}
				return fo.cachedCategoryColumn ;
			}
		}) ;
		
		this.inspector = foInspector ;
	}

	
	@Override
	protected void addListeners() {
		super.addListeners();
		
		
	}
	
	
	
}
