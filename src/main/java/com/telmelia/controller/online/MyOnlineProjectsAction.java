/*
 * Menu action for a window that shows the user's online projects when logged in, or prompts a
 * login first; while the server is unavailable it does nothing.
 */
package com.telmelia.controller.online;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class MyOnlineProjectsAction extends LabelAction<Window> {
	
	
	public MyOnlineProjectsAction(Window window) {
		super(window);
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(OnlineSessionManager.getInstance().isServerAvailable()) {
			if(OnlineSessionManager.getInstance().isLoggedIn()) {
				OnlineSessionManager.getInstance().showMyProjects(target);
			}
			else {
				// No callback is passed, so this call itself does not go on to show the projects
				// after logging in.
				OnlineSessionManager.getInstance().login(Translator.translate("Login"), null, target);
			}
		}
	}
	

	@Override
	protected String getLabel() {
        return Translator.translate("MeineOnlineProjekte") + "...";
    }
	
	
}
