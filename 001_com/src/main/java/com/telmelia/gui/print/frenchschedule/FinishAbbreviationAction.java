/*
 * Sets the finish-day listener's target: the single character the user picked is stored in the
 * copied prefs' finishString field.
 */
package com.telmelia.gui.print.frenchschedule;

import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;

import javax.swing.JComboBox;

class FinishAbbreviationAction extends FrenchSchedulePrintDialog.AbbreviationAction {

	FinishAbbreviationAction(FrenchSchedulePrintDialog dialog, JComboBox box) {
		dialog.super(box);
	}

	@Override
	void setValue(FrenchSchedulePrintPrefs prefs, String value) {
		prefs.finishString = value;
	}
}
