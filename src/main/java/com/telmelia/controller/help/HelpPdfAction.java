/*
 * Menu action with no target or shortcut; choosing it calls HelpLinks.refresh, and its label comes
 * from the translator.
 */
package com.telmelia.controller.help;

import com.telmelia.gui.help.HelpLinks;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class HelpPdfAction extends LabelAction {
	 

	
	public HelpPdfAction() {
		super();
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
        HelpLinks.refresh();
	}
	

	@Override
	protected String getLabel() {
        return Translator.translate("HilfePDF");
	}

}
