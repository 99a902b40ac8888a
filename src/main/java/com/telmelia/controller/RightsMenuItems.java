/*
 * Menu actions for user rights and offline mode, each a LabelAction over a document or window held
 * in target. getMenuLabel builds its text from Translator keys, and actionPerformed delegates to
 * RightsCtrl, which opens dialogs or sets exclusive write access. The offline-mode actions read
 * the current exclusive write user from RightsCtrl on every label request and on every click, so
 * both reflect the state at that moment.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.PlatformUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class RightsMenuItems {

	public static class TakeOverRightsAction extends LabelAction<ManagedOnlineDoc<FuzDocument>>{
		private final User user;
		private final Component owner;
		public TakeOverRightsAction(ManagedOnlineDoc<FuzDocument> mdoc, User toUser, Component owner){
			super(mdoc);
			this.user = toUser;
			this.owner = owner;
		}
		
		@Override
		protected String getMenuLabel() {
			return Translator.translate("RechteUebernehmen") + "...";
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			RightsCtrl.copyRightsDialog(target, this.user, owner);
		}
	}
	
	
	public static class ManageUsersAction extends LabelAction<FuzWindow>{
		public ManageUsersAction(FuzWindow view){
			// The icon is left out when PlatformUtils reports a native menu; otherwise the user
			// icon is shown.
			super(view, PlatformUtils.isNativeMenu()? null : ResourceIcons.userIcon);
		}

		@Override
		protected String getMenuLabel() {
			return Translator.translate("BenutzerVerwalten") + "...";
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {

			// No user is preselected (null), and the last flag is false.
			RightsCtrl.openUserRightsWindow(target, null, false);
		}
	}
	
	public static class AddUserAction extends LabelAction<FuzWindow>{
		public AddUserAction(FuzWindow view){
			super(view, PlatformUtils.isNativeMenu()? null : ResourceIcons.userIcon);
		}

		@Override
		protected String getMenuLabel() {
			return Translator.translate("BenutzerHinzufuegen") + "...";
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {

			// This differs from ManageUsersAction only in passing true as the last flag.
			RightsCtrl.openUserRightsWindow(target, null, true);
		}
	}
	
	public static class StartOfflineModeAction extends LabelAction<ManagedDoc<FuzDocument>>{
		public StartOfflineModeAction(ManagedDoc<FuzDocument> obj){
			super(obj);
		}
		
		@Override
		protected String getMenuLabel() {
			// There are three cases. With no exclusive user and an admin current user, the label
			// names the current user. With no exclusive user and no admin right, the label is an
			// empty string. Otherwise the label names the user who holds exclusive access.
			User exclusiveAccessUser = RightsCtrl.getExclusiveWriteUser(target);
			if (exclusiveAccessUser == null){
				User currentUser = UserManager.getCurrentUserFor(target);
				if (currentUser.hasAdminRight(target)){
					return Translator.format("_OfflineModusBeginnenFuerX", currentUser.getDisplayName()) + "...";
				}else{
					return "";
				}
			}else{
				return Translator.format("_OfflineModusIstGestartetFuerX", exclusiveAccessUser.getDisplayName()); 
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {

			// The conditions are checked again on click rather than relying on the label.
			// Exclusive access is set for the current user, with null and true, only when nobody
			// holds it and the current user is an admin; otherwise the click does nothing.
			User exclusiveAccessUser = RightsCtrl.getExclusiveWriteUser(target);
			if (exclusiveAccessUser == null){
				User currentUser = UserManager.getCurrentUserFor(target);
				if (currentUser.hasAdminRight(target)){
					RightsCtrl.setExclusiveAccess(target, currentUser, null, true);
				}
			}
		}
	}

	public static class EndOfflineModeAction extends LabelAction<FuzWindow>{
		public EndOfflineModeAction(FuzWindow obj){
			super(obj);
		}

		@Override
		protected String getMenuLabel() {
			ManagedDoc<FuzDocument> mdoc = target.getManagedDoc();
			User exclusiveAccessUser = RightsCtrl.getExclusiveWriteUser(mdoc);
			User currentUser = UserManager.getCurrentUserFor(mdoc);
			// Because && binds tighter than ||, the first label is used when nobody holds
			// exclusive access. It is also used when the current user is that holder and
			// RightsCtrl reports the write is held here. Every other case gets the second label.
			if ((exclusiveAccessUser == null) || (currentUser == exclusiveAccessUser) && (RightsCtrl.isExclusiveWriteHeldHere(mdoc))){
				return Translator.translate("OfflineModusBeenden");
			}else{
				return Translator.translate("OfflineModusImNotfallBeenden"); 
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e1) {

			ManagedDoc<FuzDocument> mdoc = target.getManagedDoc();
			User exclusiveAccessUser = RightsCtrl.getExclusiveWriteUser(mdoc);
			// Acts only while someone holds exclusive access and the current user has the admin
			// right. It passes the holder rather than the current user, along with this window and
			// false.
			if (exclusiveAccessUser != null){
				User currentUser = UserManager.getCurrentUserFor(mdoc);
				if (currentUser.hasAdminRight(mdoc)){
					RightsCtrl.setExclusiveAccess(mdoc, exclusiveAccessUser, target, false);
				}
			}
		}
	}
}
