/*
 * Action that asks the shared client to create a schedule for the given window, but only while the
 * client reports itself both online and synced.
 */
package com.telmelia.actions2;

import com.selrenix.rest.action.ItemAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ClientManager;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class CreateOnlineScheduleAction extends ItemAction<Window> {


	public CreateOnlineScheduleAction(Window item) {
		super(item);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// When offline, nothing happens; when online but not synced, a message built from the
		// "Login" key is shown instead of the schedule.
		if(ClientManager.getClient().isOnline()){
			if(ClientManager.getClient().isSynced()){
				ClientManager.getClient().createSchedule(item);
			}else {
				ClientManager.getClient().showMessage(Messages.translate("Login"), null, null);
			}
		}
	}

	protected String getTitle() {
		return Messages.translate("NeuenOnlineDrehplanErstellen") + "...";
	}
}
