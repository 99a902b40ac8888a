/*
 * Menu action that starts a login when the server is reachable and nobody is logged in; in every
 * other state it does nothing.
 */
package com.telmelia.controller.online;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class LoginAction extends LabelAction<ManagedDoc> {
	
	/**
	 * Dialog parent: set by the second constructor, and replaced by the document's window whenever
	 * one exists at invocation time.
	 */
	Window parentWindow;
	
	
	public LoginAction(ManagedDoc doc) {
		super(doc);
	}
	
	
	public LoginAction(ManagedDoc doc, Window argParent) {
		super(doc);
		
		parentWindow = argParent;
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The null check on target lets the one-argument constructor be used without a document,
		// keeping any given parent.
		if(target != null && target.getWindow() != null) {
			parentWindow = target.getWindow();
		}
		
		if(OnlineSessionManager.getInstance().isServerAvailable()) {
			if(!OnlineSessionManager.getInstance().isLoggedIn()) {
				OnlineSessionManager.getInstance().login(" ", null, parentWindow);
			}	
		}
	}

	
	@Override
	protected String getLabel() {
		return Translator.translate("Login");
	}
}
