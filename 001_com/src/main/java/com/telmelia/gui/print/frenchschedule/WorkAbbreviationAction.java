/*
 * Sets the work-day listener's target: the single character the user picked is stored in the
 * copied prefs' workString field.
 */
package com.telmelia.gui.print.frenchschedule;

import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;

import javax.swing.JComboBox;

class WorkAbbreviationAction extends FrenchSchedulePrintDialog.AbbreviationAction {

	WorkAbbreviationAction(FrenchSchedulePrintDialog dialog, JComboBox box) {
		dialog.super(box);
	}

	@Override
	void setValue(FrenchSchedulePrintPrefs prefs, String value) {
		prefs.workString = value;
	}
}
