/*
 * Menu action tied to a window that opens the application manager's time machine for that window.
 * Only the window target and the translated label, which ends in an ellipsis, take part in
 * performing and showing the action.
 */
package com.telmelia.controller.document;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.AppManager;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.settings.Translator;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.DateFormat;

public class TimeMachineAction extends LabelAction<Window> {

	
	private static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

	
	public TimeMachineAction(Window window) {
		super(window);
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		AppManager.openTimeMachine(target);
	}

	
	long lastModified = -1;
	
	PersistData persistData = null;

	
	@Override
	protected String getLabel() {
        return Translator.translate("TimeMachine") + "...";
    }
	
}
