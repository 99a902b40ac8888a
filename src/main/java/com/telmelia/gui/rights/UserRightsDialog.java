/*
 * Shows a RightsPanel for the document of a FuzWindow, but only when that window's managed
 * document is a FuzManagedOnlineDoc; otherwise the constructor returns before building the UI,
 * leaving onlineDoc null and userPanel unset. refreshLayout sizes the window by license edition
 * and then reloads the panel's rights.
 */
package com.telmelia.gui.rights;

import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.window.FramedWindow;

import java.awt.BorderLayout;

public class UserRightsDialog extends FramedWindow {

	public FuzManagedOnlineDoc onlineDoc = null;
	public RightsPanel userPanel;

	public UserRightsDialog(FuzWindow fuzWindow, User selectUser) {
		super(fuzWindow);
		if (!(fuzWindow.getManagedDoc() instanceof FuzManagedOnlineDoc)) {
			return;
		}
		onlineDoc = (FuzManagedOnlineDoc) (Object) fuzWindow.getManagedDoc();
		buildUi();
		registerListeners();
		if (selectUser != null) {
			userPanel.selectUser(selectUser);
		}
	}

	public void selectUser(User u) {
		userPanel.selectUser(u);
	}

	private void buildUi() {
		this.setLayout(new BorderLayout());
		userPanel = new RightsPanel(onlineDoc);
		this.add(userPanel, BorderLayout.CENTER);
	}

	private void registerListeners() {
	}

	public void refreshLayout() {

		// The Standard edition gets the compact 410x380 size, and any other edition gets 1000x600.
		if (LicenseState.getEditionOf((SerializableData) onlineDoc).isStandard()) {
			this.setSize(410, 380);
		} else {
			this.setSize(1000, 600);
		}
		userPanel.reloadRights();
	}
}
