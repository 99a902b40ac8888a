package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.resources.Resources;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.tools.Platform;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class MenuActions3 {
	public static class TransferRightsAction extends LabelAction<ManagedOnlineDoc<FuzDocument>> {
		private final User user;
		private final Component component;
		public TransferRightsAction(ManagedOnlineDoc<FuzDocument> target, User user, Component component) {
			super(target);
			this.user = user;
			this.component = component;
		}

		@Override
		protected String getLabel() {
			return Translator.getString("RechteUebernehmen")+"...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			OfflineModes.transferRights(target, user, component);
		}
	}
	
	public static class ManageUsersAction extends LabelAction<DocumentWindow>{

		public ManageUsersAction(DocumentWindow target) {
			// The users icon is set only when Platform.isEnabled() is false.
			super(target, Platform.isEnabled() ? null : Resources.usersIcon);
		}

		@Override
		protected String getLabel() {
			return Translator.getString("BenutzerVerwalten")+"...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			OfflineModes.showUserDialog(target, null, false);
		}
	}
	

	public static class AddUserAction extends LabelAction<DocumentWindow>{
		public AddUserAction(DocumentWindow target) {
			super(target,  Platform.isEnabled() ? null : Resources.usersIcon);
		}

		@Override
		protected String getLabel() {
			return Translator.getString("BenutzerHinzufuegen")+"...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			OfflineModes.showUserDialog(target, null, true);
		}
	}
	
	public static class StartOfflineAction extends LabelAction<ManagedDoc<FuzDocument>> {
		public StartOfflineAction(ManagedDoc<FuzDocument> target) {
			super(target);
		}

		@Override
		protected String getLabel() {
			// The label also shows the offline state. While offline mode runs it names the offline
			// user; otherwise only a user with admin rights gets a label, and everyone else an
			// empty string.
			User offlineUser = OfflineModes.getOfflineUser(target);
			if(offlineUser==null) {
				User user = UserLookup.getUser(target);
				if(user.hasAdminRight(target))
					return Translator.getString("_OfflineModusBeginnenFuerX", user.getDisplayName())+"...";
				else
					return "";
			} else {
				return Translator.getString("_OfflineModusIstGestartetFuerX", offlineUser.getDisplayName());
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Repeats the label's conditions: nothing happens if offline mode already runs or the
			// logged-in user lacks admin rights.
			if(OfflineModes.getOfflineUser(target)!=null) return;
			User user = UserLookup.getUser(target);
			if(user.hasAdminRight(target)) {
				OfflineModes.setOfflineMode(target, user, null, true);
			}
		}
	}
	
	public static class StopOfflineAction extends LabelAction<DocumentWindow> {
		public StopOfflineAction(DocumentWindow target) {
			super(target);
		}

		@Override
		protected String getLabel() {
			ManagedDoc<FuzDocument> doc = target.getDoc();
			User offlineUser = OfflineModes.getOfflineUser(doc);
			User loggedInUser = UserLookup.getUser(doc);
			// Users are compared by reference. The alternative label appears when offline mode is
			// held by a different user object, or offline mode is not allowed for the document.
			if(offlineUser!=null && (loggedInUser!=offlineUser || !OfflineModes.isOfflineAllowed(doc))) {
				return Translator.getString("OfflineModusImNotfallBeenden");
			} else {
				return Translator.getString("OfflineModusBeenden");
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ManagedDoc<FuzDocument> doc = target.getDoc();
			User offlineUser = OfflineModes.getOfflineUser(doc);
			if(offlineUser==null) return;
			// Offline mode is ended for the user who holds it, not the logged-in one, and only if
			// the logged-in user has admin rights.
			if(UserLookup.getUser(doc).hasAdminRights(doc)) {
				OfflineModes.setOfflineMode(doc, offlineUser, target, false);
			}
		}
	}
}
