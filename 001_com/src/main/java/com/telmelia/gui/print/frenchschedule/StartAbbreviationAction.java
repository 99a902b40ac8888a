/*
 * Sets the start-day listener's target: the single character the user picked is stored in the
 * copied prefs' startString field.
 */
package com.telmelia.gui.print.frenchschedule;

import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;

import javax.swing.JComboBox;

class StartAbbreviationAction extends FrenchSchedulePrintDialog.AbbreviationAction {

	StartAbbreviationAction(FrenchSchedulePrintDialog dialog, JComboBox box) {
		dialog.super(box);
	}

	@Override
	void setValue(FrenchSchedulePrintPrefs prefs, String value) {
		prefs.startString = value;
	}
}
