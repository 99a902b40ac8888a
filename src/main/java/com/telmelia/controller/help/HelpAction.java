/*
 * Menu action that shows help for the managed document it was built with, by passing that document
 * to HelpLinks.showHelp.
 */
package com.telmelia.controller.help;

import com.telmelia.gui.help.HelpLinks;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class HelpAction extends LabelAction<ManagedDoc> {
	
	
	public HelpAction(ManagedDoc doc) {
		super(doc);
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
        HelpLinks.showHelp(target);
	}
	

	@Override
	protected String getLabel() {
        return Translator.translate("Hilfe");
	}

}
