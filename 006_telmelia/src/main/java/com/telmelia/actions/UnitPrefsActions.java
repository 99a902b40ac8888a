/*
 * Handles unit-related project settings: it opens a single unit manager dialog per window for a
 * board, and it changes the minutes between unit changes by submitting a deep-copied UnitPrefs as
 * a BlockAction.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.gui.units.UnitManagerDialog;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;

public class UnitPrefsActions {
	public static void showUnitManager(DocumentWindow window, NormalBoard board) {
		// The dialog is created once per window and centered on screen only when it is created;
		// later calls just switch its board before it is shown and raised.
		if(window.unitManagerDialog == null){
			window.unitManagerDialog = new UnitManagerDialog(window);
			window.unitManagerDialog.setBoard(board);
			
			window.unitManagerDialog.setLocationRelativeTo(null);

		}else{
			window.unitManagerDialog.setBoard(board);
		}
		window.unitManagerDialog.setVisible(true);
		window.unitManagerDialog.toFront();
	}
	
	/**
	 * Setzt die Minuten zwischen einzelnen Taktungen.
	 */
	public static void setMinutesBetweenUnitChange(ManagedDoc<FuzDocument> doc, int minutes) {
		if(!AdminGuard.isBlocked(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem))
			return;
		UnitPrefs prefs = doc.getDoc().content.prefs.unitPrefs;
		
		// An unchanged value returns early, so no empty action is recorded.
		if(prefs.minutesBetweenUnitChange == minutes) return;
		
		UnitPrefs prefsCopy = (UnitPrefs) Cloner.deepCopy(prefs);
		prefsCopy.minutesBetweenUnitChange = minutes;
		
		BlockAction action = BlockAction.create(prefsCopy, new ActionDescr("MinutenZwischenUnitWechselAendernInX", minutes));
		doc.addAction(action);
	}
}
