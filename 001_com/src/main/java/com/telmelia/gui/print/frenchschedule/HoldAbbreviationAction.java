/*
 * Sets the hold-day listener's target: the single character the user picked is stored in the
 * copied prefs' holdString field.
 */
package com.telmelia.gui.print.frenchschedule;

import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;

import javax.swing.JComboBox;

class HoldAbbreviationAction extends FrenchSchedulePrintDialog.AbbreviationAction {

	HoldAbbreviationAction(FrenchSchedulePrintDialog dialog, JComboBox box) {
		dialog.super(box);
	}

	@Override
	void setValue(FrenchSchedulePrintPrefs prefs, String value) {
		prefs.holdString = value;
	}
}
