/*
 * Opens the units dialog for a board and changes the minutes between unit changes in the project's
 * unit preferences. showNormalBoard creates the window's units dialog on first use and reuses it
 * afterwards. setUnitChangeMinutes checks write rights, skips a value equal to the current one,
 * and executes the change through the managed document as a block action on a deep copy of the
 * unit prefs.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.units.UnitsDialog;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;

public class BoardWindowCtrl {
    public static void showNormalBoard(FuzWindow fuzWindow, NormalBoard normalBoard) {
        if (fuzWindow.unitsDialog == null) {
            fuzWindow.unitsDialog = new UnitsDialog(fuzWindow);
            fuzWindow.unitsDialog.setBoard(normalBoard);
            // Centring on screen happens only when the dialog is first created, so later calls
            // keep whatever position it has since been moved to.
            fuzWindow.unitsDialog.setLocationRelativeTo(null);
        } else {
            fuzWindow.unitsDialog.setBoard(normalBoard);
        }
        fuzWindow.unitsDialog.setVisible(true);
        fuzWindow.unitsDialog.toFront();
    }
    public static void setUnitChangeMinutes(ManagedDoc<FuzDocument> mdoc, int minutes) {
        if (!RightsCtrl.checkItemWritable(mdoc, mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem)) return;
        UnitPrefs unitPrefs = mdoc.getDocument().content.prefs.unitPrefs;
        if (unitPrefs.minutesBetweenUnitChange == minutes) return;
        // The document's own prefs object is left unmodified here; the action carries the edited
        // copy.
        unitPrefs = Cloner.deepCopy(unitPrefs);
        unitPrefs.minutesBetweenUnitChange = minutes;
        mdoc.execute(BlockAction.create(unitPrefs, new ActionDescr("MinutenZwischenUnitWechselAendernInX", minutes)));
    }
}
