/*
 * Menu action scoped to a window rather than a document; when triggered it asks AppManager to open
 * the time machine for that window. Its constructor passes no keystroke to the base class.
 */
package com.telmelia.actions2;

import com.selrenix.rest.actions.ActionBase;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.AppManager;
import com.selrenix.rest.manager.PersistData;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.DateFormat;

public class TimeMachineAction extends ActionBase<Window> {

	private static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	long lastOpened = -1;
	PersistData persistData = null;

	public TimeMachineAction(Window window) {
		super(window);
	}

	@Override public void actionPerformed(ActionEvent e) {
		// target is typed as Window through the ActionBase<Window> type argument.
		AppManager.openTimeMachine(target);
	}

	protected String getName() {

		return Messages.getString("TimeMachine") + "...";
	}

}
