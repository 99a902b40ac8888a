/*
 * Menu action with no target that ends the online session through the session manager singleton,
 * passing false and no callback.
 */
package com.telmelia.controller.online;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class LogoutAction extends LabelAction {

	
	@Override
	public void actionPerformed(ActionEvent e) {
		OnlineSessionManager.getInstance().logout(false, null);
	}
	
	
	@Override
	protected String getLabel() {
		return Translator.translate("Logout");
	}

}
