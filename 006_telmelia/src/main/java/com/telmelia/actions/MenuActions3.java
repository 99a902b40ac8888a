/*
 * Menu actions that hand user management, rights transfer and starting or stopping offline mode to
 * OfflineModes, each acting on the target given to ActionBase. Labels come from Messages, with
 * "..." appended where a dialog follows. The offline actions check the user returned by UserLookup
 * for admin rights on the document before switching the mode, and they read the current offline
 * user to choose both their label and whether to act.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.resources.Resources;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.actions.ActionBase;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.tools.Platform;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class MenuActions3 {
	public static class TransferRightsAction extends ActionBase<ManagedOnlineDoc<FuzDocument>> {
		private final User user;
		private final Component component;
		public TransferRightsAction(ManagedOnlineDoc<FuzDocument> target, User user, Component component) {
			super(target);
			this.user = user;
			this.component = component;
		}

		@Override
		protected String getLabel() {
			return Messages.getString("RechteUebernehmen")+"...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			OfflineModes.transferRights(target, user, component);
		}
	}
	
	public static class ManageUsersAction extends ActionBase<DocumentWindow>{

		public ManageUsersAction(DocumentWindow target) {
			// The users icon is passed only when Platform.isEnabled() is false; otherwise the
			// action gets a null icon.
			super(target, Platform.isEnabled() ? null : Resources.usersIcon);
		}

		@Override
		protected String getLabel() {
			return Messages.getString("BenutzerVerwalten")+"...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Same call as AddUserAction except that the third argument is false.
			OfflineModes.showUserDialog(target, null, false);
		}
	}
	

	public static class AddUserAction extends ActionBase<DocumentWindow>{
		public AddUserAction(DocumentWindow target) {
			super(target,  Platform.isEnabled() ? null : Resources.usersIcon);
		}

		@Override
		protected String getLabel() {
			return Messages.getString("BenutzerHinzufuegen")+"...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			OfflineModes.showUserDialog(target, null, true);
		}
	}
	
	public static class StartOfflineAction extends ActionBase<ManagedDoc<FuzDocument>> {
		public StartOfflineAction(ManagedDoc<FuzDocument> target) {
			super(target);
		}

		@Override
		protected String getLabel() {
			// Three cases decide the label: no offline user and an admin gets the start label, no
			// offline user and a non-admin gets an empty string, and an existing offline user gets
			// the already-started label.
			User offlineUser = OfflineModes.getOfflineUser(target);
			if(offlineUser==null) {
				User user = UserLookup.getUser(target);
				if(user.hasAdminRights(target))
					return Messages.getString("_OfflineModusBeginnenFuerX", user.getDisplayedName())+"...";
				else
					return "";
			} else {
				return Messages.getString("_OfflineModusIstGestartetFuerX", offlineUser.getDisplayedName());
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Repeats the label's conditions, so triggering the action while offline mode is
			// already on, or as a non-admin, does nothing.
			if(OfflineModes.getOfflineUser(target)!=null) return;
			User user = UserLookup.getUser(target);
			if(user.hasAdminRights(target)) {
				OfflineModes.setOfflineMode(target, user, null, true);
			}
		}
	}
	
	public static class StopOfflineAction extends ActionBase<DocumentWindow> {
		public StopOfflineAction(DocumentWindow target) {
			super(target);
		}

		@Override
		protected String getLabel() {
			ManagedDoc<FuzDocument> doc = target.getDoc();
			User offlineUser = OfflineModes.getOfflineUser(doc);
			User loggedInUser = UserLookup.getUser(doc);
			// The alternate label is chosen when offline mode is on and either the logged-in user
			// is a different object (reference comparison) or OfflineModes.isOfflineAllowed is
			// false for the document.
			if(offlineUser!=null && (loggedInUser!=offlineUser || !OfflineModes.isOfflineAllowed(doc))) {
				return Messages.getString("OfflineModusImNotfallBeenden");
			} else {
				return Messages.getString("OfflineModusBeenden");
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ManagedDoc<FuzDocument> doc = target.getDoc();
			User offlineUser = OfflineModes.getOfflineUser(doc);
			if(offlineUser==null) return;
			if(UserLookup.getUser(doc).hasAdminRights(doc)) {
				// Passes the offline user rather than the logged-in admin, together with this
				// window.
				OfflineModes.setOfflineMode(doc, offlineUser, target, false);
			}
		}
	}
}
