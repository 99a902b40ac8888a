/*
 * Menu action that opens the sample file through DocumentActions; unlike most of the document
 * actions, it registers no keyboard shortcut and passes only the document to the superclass.
 */
package com.telmelia.controller.document;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class OpenSampleAction extends LabelAction {	
	
	
	public OpenSampleAction(ManagedDoc mdoc) {
		super(mdoc);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentActions.openSampleFile();
	}

	@Override
	protected String getLabel() {
        return Translator.translate("BeispieldrehplanOeffnen");
    }

}
