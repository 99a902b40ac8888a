/*
 * Menu action whose behaviour and label depend on the online session. When logged in, it saves a
 * file-based document online, or shows the project list for any other target. When logged out, it
 * starts a login. Nothing happens while the server is unavailable.
 */
package com.telmelia.controller.online;

import com.telmelia.Telmelia;
import com.telmelia.gui.onlineGui.icons.OnlineIcons;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.PlatformUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class OnlineProjectsAction extends LabelAction<ManagedDoc> {
	
	
	Window parentWindow;
	
	
	public OnlineProjectsAction(ManagedDoc doc) {
		// Outside macOS the item carries a grey cloud icon; on a Mac it gets none.
		super(doc, 
				PlatformUtils.isMac() ? null : OnlineIcons.cloudGrey);
	}
	
	
	public OnlineProjectsAction(ManagedDoc doc, Window argParent) {
		super(doc, 
				PlatformUtils.isMac() ? null : OnlineIcons.cloudGrey);
		
		parentWindow = argParent;
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The document's window, when present, overrides any parent given to the constructor.
		if(target != null && target.getWindow() != null) {
			parentWindow = target.getWindow();
		}
		
		if(OnlineSessionManager.getInstance().isServerAvailable()) {
			if(OnlineSessionManager.getInstance().isLoggedIn()) {
				// Only file-backed documents are offered for upload; online documents and a null
				// target go to the project list instead.
				if(target != null && target instanceof ManagedFileDoc) {
					Telmelia.fileManager.saveOnline(parentWindow);
				}
				else {
					OnlineSessionManager.getInstance().showMyProjects(parentWindow);
				}
			}
			else {
				OnlineSessionManager.getInstance().login(" ", null, parentWindow);
			}	
		}
	}

	
	@Override
	protected String getLabel() {
		// The label reflects the session state at the moment getLabel is called.
		if(OnlineSessionManager.getInstance().isLoggedIn()) {
			return Translator.translate("MeineOnlineProjekte") + "...";
		}
		else {
			return Translator.translate("Login");
		}
	}

}
