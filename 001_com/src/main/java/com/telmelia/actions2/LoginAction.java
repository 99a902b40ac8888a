/*
 * Action that, when the client is online but not yet synced, calls the client's showMessage with
 * an owner window; in every other state it does nothing.
 */
package com.telmelia.actions2;

import com.selrenix.rest.action.ItemAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ClientManager;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class LoginAction extends ItemAction<ManagedDoc> {

	/**
	 * Stays null after the one-argument constructor unless the item supplies a window.
	 */
	Window owner;

	public LoginAction(ManagedDoc item) {
		super(item);
	}
	public LoginAction(ManagedDoc item, Window window) {
		super(item);

		this.owner = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A window from the item overrides any owner given to the constructor, and that override
		// stays in the field for later calls.
		if(item != null){
			if(item.getWindow() != null){
				owner = item.getWindow();
			}
		}
		if(ClientManager.getClient().isOnline()){
			if(!ClientManager.getClient().isSynced()){
				ClientManager.getClient().showMessage(" ", null, owner);
			}
		}
	}

	protected String getTitle() {
		return Messages.translate("Login");
	}
}
