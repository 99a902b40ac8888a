/*
 * Reads and changes the view settings held by the FuzWindow of a managed document, found each time
 * through FuzWindowController.getWindow with the document cast to SerializableData. The getters
 * return the settings objects the window holds, so changes made through them act on the window
 * directly. The two setters change a value and then refresh the window or its views.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.filmobjects.managedlg.CategoryViewWindowSettings;
import com.telmelia.gui.fuzwindow.FuzViewWindowSettings;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.inspector.InspectorViewWindowSettings;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;

public class ViewWindowSettingsUtil {

	public static void toggleUnfoldSelectedStrip(ManagedDoc<FuzDocument> mdoc) {
		
		FuzViewWindowSettings fvws = FuzWindowController.getWindow((SerializableData) mdoc).viewWindowSettings;
		// The flag is flipped on the window's own settings object, then refreshView redraws with
		// the new state.
		fvws.unfoldSelectedStrip = !fvws.unfoldSelectedStrip;
		FuzWindowController.getWindow((SerializableData) mdoc).refreshView();
	}
	
	public static void setStripSize(ManagedDoc<FuzDocument> mdoc, float stripSize) {
		FuzViewWindowSettings fvws = FuzWindowController.getWindow((SerializableData) mdoc).viewWindowSettings;
		// The size cache must be recomputed before updateViews, or views would draw with sizes
		// based on the previous strip size.
		fvws.stripSize = stripSize;
		FuzWindow fuzWindow = FuzWindowController.getWindow((SerializableData) mdoc);
		fuzWindow.stripSizeCache.computeSizes();
		mdoc.updateViews();
	}
	
	/**
	 * Every other getter in this class goes through this one, so all of them read from the same
	 * window's settings.
	 */
	public static FuzViewWindowSettings getFuzViewWindowSettings(ManagedDoc<FuzDocument> mdoc) {
		return FuzWindowController.getWindow((SerializableData) mdoc).viewWindowSettings;
	}
	
	public static CategoryViewWindowSettings getCategoryViewWindowSettings(ManagedDoc<FuzDocument> mdoc) {
		return getFuzViewWindowSettings(mdoc).catViewWindowSettings;
	}
	
	public static ViewWindowSettings getCalendarPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getFuzViewWindowSettings(mdoc).calendarPrefs;
	}
	
	public static ViewWindowSettings getAddressBookPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getFuzViewWindowSettings(mdoc).addressBookPrefs;
	}
	
	public static ViewWindowSettings getPrintDlgPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getFuzViewWindowSettings(mdoc).printDlgPrefs;
	}
	
	public static InspectorViewWindowSettings getInspectorPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getFuzViewWindowSettings(mdoc).inspectorPrefs;
	}
	
	
}
