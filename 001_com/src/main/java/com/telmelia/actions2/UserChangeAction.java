/*
 * Action that asks the shared client to change the user for the given window, but only while
 * online and synced.
 */
package com.telmelia.actions2;

import com.selrenix.rest.action.ItemAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ClientManager;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class UserChangeAction extends ItemAction<Window> {

	public UserChangeAction(Window item) {
		super(item);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(ClientManager.getClient().isOnline()){
			if(ClientManager.getClient().isSynced()){
				ClientManager.getClient().changeUser(item);
			} else {
				// Online but unsynced: showMessage gets only the window, with null text; offline,
				// nothing happens.
				ClientManager.getClient().showMessage(null, null, item);
			}
		}
	}

	protected String getTitle() {
		return Messages.translate("UserAenderung") + "...";
	}
}
