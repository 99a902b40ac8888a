/*
 * Manages who belongs to a shared document: it reads the user list from the document's prefs,
 * resolves the current user and the owner, and changes that list through ObjectCopier-based
 * BlockActions run on the managed document. Adding starts in showAddUserDialog, which checks admin
 * rights and the edition's user limit. It then goes through addUserByEmail, which chains the
 * online session's findUserId, fetchUserSpecs and addUserToDoc callbacks. addUser finally records
 * the user locally. Removing runs the other way: removeUser checks and confirms,
 * createRemoveUserAction builds the change, the action is sent, and only then does removeUserById
 * remove the user on the server.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.rights.RightsPanel;
import com.telmelia.gui.manageusers.newuser.AddUserDialog;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.rights.Access;
import com.telmelia.rights.AccessControlledItem;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.SClient.Adapter.RestAdapter;
import com.selrenix.rest.SClient.User.UserSpecs;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.RestException;
import com.selrenix.rest.SClient.logging.LogFactory;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.Base64Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * Stateless holder of static helpers; every method takes the managed document or the document it
 * works on, so no state is shared between calls apart from the OnlineSessionManager singleton.
 */
public class UserManager {
	
		/**
		 * Obtained under RestAdapter's logger name; only the RestException branch of
		 * addUserByEmail logs through it, while the other methods log through a logger named after
		 * UserManager.
		 */
		static final Logger logger = LogFactory.getLogger(RestAdapter.class);
		/**
		 * User caps applied in showAddUserDialog: standard edition 4, pro 8, any other edition 20.
		 * For example, a pro document that already has 8 users gets the upgrade prompt instead of
		 * the add dialog.
		 */
		static final int SMALL_EDITION_MAX_USERS = 4;
		static final int MEDIUM_EDITION_MAX_USERS = 8;
		static final int LARGE_EDITION_MAX_USERS = 20;

		/**
		 * Returns a new mutable list. When RightsCtrl names a single visible user, only that user
		 * is returned and its isInactive flag is not checked. Otherwise the result is every user
		 * whose isInactive flag is false, in prefs order.
		 */
		public static List<User> getVisibleUsers(ManagedDoc<FuzDocument> mdoc) {
			
			// visible Users are all except those marked inactive:
			LinkedList<User> ret = new LinkedList<User>();

			//Check if User has access rights at UserLevel that prevents ReadAll:
			User only = RightsCtrl.getOnlyVisibleUser(mdoc);
			if (only != null) {
				ret.add(only);
				return ret;
			} else {
				for ( User user : getUsers( (FuzDocument) mdoc.getDocument() ) ) {
					if (!user.isInactive) {
						ret.add(user);
					}
				}
				return ret;
			}
			
			
		}

		public static List<User> getAllUsers(ManagedDoc<FuzDocument> mdoc) {
			return getUsers((FuzDocument) mdoc.getDocument());
		}
		
		/**
		 * Returns a copy of the prefs user list, so callers may add to or remove from the result
		 * without changing the document.
		 */
		public static List<User> getUsers(FuzDocument doc) {
			return new ArrayList<User>(doc.content.prefs.users);
		}
		
		
		/**
		 * All three conditions must hold. An online document with a single user is not shared even
		 * on a non-standard edition, and a standard edition is never shared whatever its user
		 * count.
		 */
		public static boolean isSharedOnlineDoc(ManagedDoc<FuzDocument> mdoc) {
			return 
					mdoc instanceof ManagedOnlineDoc && 
					getUsers((FuzDocument) mdoc.getDocument()).size() > 1 &&
					!LicenseState.getEditionOf((SerializableData) mdoc).isStandard();
		}

		/**
		 * A Set is used, so prefs objects that are equal are returned once. The offline file's
		 * prefs are included only when present, so an online document yields just the per-user
		 * prefs.
		 */
		public static Collection<UserPrefs> getAllUserPrefs(FuzDocument doc) {
			Set<UserPrefs> prefs = new HashSet<UserPrefs>();

			for (User user : doc.content.prefs.users) {
				prefs.add(user.userPrefs);
			}
			
			if (doc.content.prefs.offlineFileUserPrefs != null) {
				prefs.add(doc.content.prefs.offlineFileUserPrefs);
			}
			
			return prefs;
		}

		/**
		 * Matches ids ignoring case and returns the first match in list order, or null when no
		 * user has that id.
		 */
		public static User findUserById(FuzDocument doc, String userId) {
			for (User user : getUsers(doc)) {
				if (user.userId.equalsIgnoreCase(userId)) {
					return user;
				}
			}
			return null;
		}

		public static User getCurrentUserFor(ManagedDoc<FuzDocument> mdoc) {
			return getCurrentUser((FuzDocument) mdoc.getDocument()); 
			
		}
		
		/**
		 * A document with no offline prefs and at least one user is treated as a server document.
		 * A cached userWhenOnlineDoc wins in that case. Without it, the session's user id is
		 * matched case-sensitively (unlike findUserById), and no match throws
		 * IllegalStateException. For offline documents the cached field is returned as is and may
		 * be null.
		 */
		public static User getCurrentUser(FuzDocument doc) {
			if (doc.content.prefs.offlineFileUserPrefs == null && !doc.content.prefs.users.isEmpty()) {  //is Server Document
				String currentUserId = OnlineSessionManager.getInstance().getUserId();
				if (doc.userWhenOnlineDoc == null ) {
					for(User user : doc.content.prefs.users) {
						if (user.userId.equals(currentUserId)) {
							return user;
						}
					}
					throw new IllegalStateException("Document seems to be onlinedocument but could not find any user with user id: " + currentUserId);
				} else {
					return doc.userWhenOnlineDoc;
				}
			}
			return doc.userWhenOnlineDoc;		
			
		}

		
		public static User getOwner(ManagedOnlineDoc<FuzDocument> mdoc) {
			return findUserById((FuzDocument) mdoc.getDocument(), mdoc.getOwnerId());
		}

		/**
		 * Only online documents carry an owner id, so this is always false for local ones. For
		 * online ones the owner id is compared with the user's id ignoring case.
		 */
		public static boolean isOwner(ManagedDoc<FuzDocument> mdoc, User user) {
			String ownerID = null;
			if (mdoc instanceof ManagedOnlineDoc) {
				ManagedOnlineDoc onlineMDoc = (ManagedOnlineDoc) (Object) mdoc;
				ownerID = onlineMDoc.getOwnerId();
			} else {
				//local/offline docs have no single owner
			}
			
			if (ownerID != null && ownerID.equalsIgnoreCase(user.userId)) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Does nothing for a null or empty name, or when the name is unchanged. Otherwise the user
		 * is copied into an ObjectCopier, the copy is renamed, and the copier is wrapped in a
		 * BlockAction marked hidden, prepared and executed on the document.
		 */
		public static void changeDisplayedName(ManagedDoc<FuzDocument> mdoc, User user, String newDisplayedName) {

			if ( Strings.isNullOrEmpty(newDisplayedName) ) {
				return;
			}

			if ( user.displayedName == null || !user.displayedName.equals(newDisplayedName)) {

				Assert.assertNotNull( user );
				Assert.assertNotNull( mdoc );
				ObjectCopier copier = new ObjectCopier();

				final User userCopy = (User) copier.copy(user);
				userCopy.displayedName = newDisplayedName;
				BlockAction action = new BlockAction(new ActionDescr("change UserDisplayedName"), copier);
				action.hiddenAction = true;
				mdoc.execute(action.prepare(true));
			} else {
				return;
			}
			
		}

		/**
		 * Requires write access to the admin-protectable item and silently returns without it. An
		 * id that already exists (case-sensitive match) is logged as a warning and skipped. The
		 * new user, the updated prefs, a copy of the current user's UserPrefs and the widened
		 * access lists are all collected in one copier. Together they are sent as a single
		 * BlockAction.
		 */
		public static void addUser(final ManagedDoc<FuzDocument> mdoc, String userID, String username, String displayedName) {

			if (!RightsCtrl.isItemWritableIn(mdoc, ((FuzDocument) mdoc.getDocument()).content.prefs.rightPrefs.adminProtectableItem)) {
				return;
			}

			for (User user : ((FuzDocument) mdoc.getDocument()).content.prefs.users) {
				if (user.userId.equals(userID)) {
					Logger.getLogger(UserManager.class.getName()).log(java.util.logging.Level.WARNING, "User mit userID ' " + userID + "' und username '" + username + "' schon im FuzDocument vorhanden, Erstellung als FuzData wird übersprungen!");
					return;
				}
			}

			// Every change below is registered here rather than applied to the live objects, so
			// the whole addition lands as one action.
			final ObjectCopier copier = new ObjectCopier();

			final User newUser = new User();
			newUser.userId = userID;
			newUser.username = username;
			newUser.displayedName = displayedName;
			newUser.fullDisplay = true;
			newUser.generalEditRight = true;
			
			// Standard editions make every user an admin with the sensitive-contacts right. Other
			// editions create a non-admin whose sensitive-contacts right mirrors the current
			// user's, so getCurrentUserFor must resolve here.
			if (LicenseState.getEditionOf((SerializableData) mdoc).isStandard()) { 
				newUser.adminRight = true;
				newUser.isInactive = false;
				newUser.sensitiveContactsRight = true;
			} else { 
				//other editions: the sensitive contacts right is taken from the currently logged in user
				newUser.adminRight = false;
				newUser.isInactive = false;
				newUser.sensitiveContactsRight = getCurrentUserFor(mdoc).sensitiveContactsRight;
			}

			copier.add(newUser);

			// The prefs are modified through the copier's copy, so the document's own user list
			// stays unchanged until the action runs.
			Prefs prefsCopy = (Prefs) copier.copy(((FuzDocument) mdoc.getDocument()).content.prefs);

			prefsCopy.users.add(newUser);


			{  //Gives the new user a copy of the current user's prefs
				UserPrefs currUserPrefs = MainTablePrefs.getUserPrefs(mdoc);

				UserPrefs newUserPrefs = currUserPrefs.copy();

				// The FuzData of the copied prefs is registered along with the prefs object
				// itself, so the new user's prefs arrive complete in the same action.
				copier.addAll( newUserPrefs.getFuzDataSet() );
				copier.add( newUserPrefs );

				newUser.userPrefs = newUserPrefs;
			}
					
			for(final Data dat : (Collection<Data>) (Collection) ((FuzDocument) mdoc.getDocument()).getDataMap().values()) {
				if (dat instanceof AccessControlledItem) {
					final AccessControlledItem protItem = (AccessControlledItem) dat;
					
					// Only CUSTOM items are changed. The new user gains read and/or write access
					// exactly where the current user has it, checked separately, so an item the
					// current user can read but not write gets only a read entry.
					if (protItem.getAccess() == Access.CUSTOM) { // If it is CUSTOM then it holds possibly a reference that needs to be copied:

						if ( protItem.canReadDoc((SerializableData) mdoc) ) {  //the current user may read, so the new user may read too:
							AccessControlledItem protItemCopy = (AccessControlledItem)copier.copy(dat);
							protItemCopy.getReadUsers().add( newUser );
						}

						if ( protItem.canWriteDoc(mdoc) ) { //the current user may edit, so the new user may edit too:

							AccessControlledItem protItemCopy = (AccessControlledItem)copier.copy(dat);
							protItemCopy.getWriteUsers().add( newUser );
							
						}
					}
				} 
			}

			// The id is read before the asynchronous call so the callback can highlight the new
			// user.
			final String newUserId = newUser.getId();
			final ActionDescr descr = new ActionDescr( "_NeuenNutzerXAnlegen", new Object[]{newUser.username} );

			mdoc.executeOnline(new BlockAction(descr, copier), new ResultCallback<Boolean, Exception>() {
				@Override
				public void onResult(Boolean obj, Exception exc) {
					// A false result that comes with an exception falls back to executing the same
					// changes locally. Any other outcome highlights the new user's id.
					if (!obj && exc != null) {
						mdoc.executeLocally(new BlockAction(descr, copier));
					} else {
						FuzActions.highlightIds(mdoc, Lists.newArrayList(newUserId));
					}
				}
			});		

		}

		/**
		 * Does nothing without admin edit rights. The edition cap is checked before the dialog
		 * opens, so a standard document with 4 users shows the upgrade prompt and never reaches
		 * AddUserDialog.
		 */
		public static void showAddUserDialog(final RightsPanel manageUsersDlg) {
			if ( !RightsCtrl.isAdminEditAllowed(manageUsersDlg.getManagedDoc()) ) {
				return;
			}

			FuzDocument fuzDoc = ((FuzDocument)manageUsersDlg.getManagedDoc().getDocument());
			int currentUserCount = fuzDoc.content.prefs.users.size();
			int maxUserCount = 
					fuzDoc.getEdition().isStandard() ? SMALL_EDITION_MAX_USERS :
					fuzDoc.getEdition().isPro() ? MEDIUM_EDITION_MAX_USERS :
						LARGE_EDITION_MAX_USERS;

			if (currentUserCount >= maxUserCount) {
				String[] answers = new String[] { Translator.translate("UpgradeErwerben"), Translator.translate("Abbrechen")};
				int answer = JOptionPane.showOptionDialog(
						manageUsersDlg, 
						Translator.format(
								"_MaximaleNutzerZahlVonXFuerEditionXErreichtMeldung", 
								new Object[]{maxUserCount, fuzDoc.getEdition().toString()}
						),
						"", 
						JOptionPane.OK_CANCEL_OPTION, 
						JOptionPane.INFORMATION_MESSAGE, 
						null, 
						answers, 
						answers[1]
				);

				// Index 0 is the first custom button, the upgrade one. Cancel and closing the
				// prompt both just return, since the default button is the cancel one.
				if (answer==JOptionPane.YES_OPTION) { 
					FuzManagedOnlineDoc onlineMDoc = (FuzManagedOnlineDoc) (Object) manageUsersDlg.getManagedDoc();
					PrefsCtrl.showOnlineDocDialog(onlineMDoc, manageUsersDlg);	
				}

				return;
			}

			final AddUserDialog dlg = new AddUserDialog(manageUsersDlg);
			// The add button hides the dialog and passes the trimmed email on, so leading or
			// trailing spaces never reach the user lookup.
			dlg.addButton.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					dlg.setVisible(false);

					addUserByEmail(manageUsersDlg, dlg.emailField.getText().trim());
					
				}				
			});
			dlg.setVisible(true);
			
		}
		
		/**
		 * Rechecks admin rights, because this runs from a dialog button after the first check. The
		 * email is Base64-encoded from its default-charset bytes for the lookup, while the plain
		 * email is used in messages and as the new username.
		 */
		private static void addUserByEmail(final RightsPanel manageUsersDlg, final String email) {
			if ( !RightsCtrl.isAdminEditAllowed(manageUsersDlg.getManagedDoc()) ) {
				return;
			}

			manageUsersDlg.showStatus(MessageFormat.format(Translator.translate("_BenutzerXHinzufuegen") + "...", email));
			
			String email64 = Base64Util.encodeToString(email.getBytes());
			final ManagedOnlineDoc<FuzDocument> finalMDoc = (ManagedOnlineDoc<FuzDocument>) (Object) manageUsersDlg.getManagedDoc();

			OnlineSessionManager.getInstance().findUserId(new ResultCallback<String, Exception>() {
				
				@Override
				public void onResult(final String userID, Exception ex) {

					// A found id leads to fetching the user's specs, whose displayed name becomes
					// the new user's displayed name.
					if ( userID != null && ex == null ) {

						OnlineSessionManager.getInstance().fetchUserSpecs(new ResultCallback<UserSpecs, RestException>() {

							@Override
							public void onResult(final UserSpecs uspecs, final RestException ex) {
								if ( uspecs != null && ex==null ) {
									// The duplicate check and the server call run on the Swing
									// event thread, where the panel and document are read.
									SwingUtilities.invokeLater(new Runnable() {
										
										@Override
										public void run() {
											// A user already in the document, matched ignoring
											// case, gets a status message and no server call.
											if (findUserById((FuzDocument) finalMDoc.getDocument(), userID)!=null) {
												manageUsersDlg.showTimedStatus(
														Translator.format("_BenutzerBereitsImDokumentVorhanden", email), 
														4000
												);
											} else {
												try {
													// The server is asked first. addUser changes the
													// local document only after the server confirms with
													// true and no exception.
													OnlineSessionManager.getInstance().addUserToDoc(new ResultCallback<Boolean, Exception>() {

														@Override
														public void onResult(Boolean dummy, Exception ex) {
															if ( dummy && ex==null ) {

																addUser(finalMDoc, userID, email, uspecs.getDisplayedName());

																manageUsersDlg.hideStatus();

																// The notification mail goes out only when the added
																// user accepts email messages, and its result is
																// ignored.
																if (uspecs.receiveEmailMessages) {
																	OnlineSessionManager.getInstance().getMailer().sendAddedNotification(new ResultCallback<Boolean, Exception>() {
																		@Override
																		public void onResult(Boolean result, Exception exception) {
																		}
																	}, email, OnlineSessionManager.getInstance().getSession().getUser(), manageUsersDlg.getManagedDoc().getName());
																}
																
															} else {
																Logger.getLogger(UserManager.class.getName()).log(Level.SEVERE, "could not add user", ex);
																manageUsersDlg.showTimedStatus(
																		Translator.format("_BenutzerXKonnteNichtHinzugefuegtWerdenMeldung", email), 
																		4000
																);
															}
														}
													}, finalMDoc, userID);
												} catch (RestException ex2) {
													logger.log(Level.WARNING, "Fehler", ex2);
													manageUsersDlg.showTimedStatus(
															Translator.format("_BenutzerXKonnteNichtHinzugefuegtWerdenMeldung", email), 
															4000
													);
												}
											}
										}
									});
								} else {
									// Missing specs or an error while fetching them ends with the
									// failure status and adds nothing.
									manageUsersDlg.showTimedStatus(
											Translator.format("_BenutzerXKonnteNichtHinzugefuegtWerdenMeldung", email), 
											4000
									);
								}
							}
						}, userID);
						

					} else {
						
						// 6002: no connection to the server
						if (ex instanceof RestException && ((RestException)ex).errorCode == 6002) {
							manageUsersDlg.showTimedStatus(Translator.translate("KeineInternetVerbindungMeldung"), 4000);
						} else {
						
							// Any lookup failure other than the connection error offers an email
							// invitation instead. Answer 0 is the invite button, the default.
							String[] answers = new String[] {Translator.translate("PerEmailEinladen"), Translator.translate("Abbrechen")};
							int answer = Dialogs.showOption(
								manageUsersDlg, 
								Translator.format("_BenutzerXNichtGefundenMeldung", new Object[] {email}),
								Translator.translate("BenutzerNichtGefunden"), 
								2, 
								2, 
								null, 
								answers, 
								answers[0]
							);
							
							if (answer==0) { //Einladen
								
								manageUsersDlg.showStatus(Translator.translate("EmailWirdGesendet") + "...");
								
								OnlineSessionManager.getInstance().getMailer().sendInvitation(new ResultCallback<Boolean, Exception>() {

									@Override
									public void onResult(Boolean obj, Exception exc) {
										if ( obj && exc==null ) {
											manageUsersDlg.showTimedStatus(
													Translator.translate("EmailEinladungWurdeVersandt"), 
													4000
											);
											
										} else {
											Logger.getLogger(UserManager.class.getName()).log(Level.SEVERE, "could not send email", exc);
											manageUsersDlg.showTimedStatus(
													Translator.translate("EmailEinladungWurdeNichtVersandt"), 
													6000
											);
										}
									}
								}, email, OnlineSessionManager.getInstance().getSession().getUser(), manageUsersDlg.getManagedDoc().getName());
								
							} else {
								// Cancelling the invitation just clears the status set at the
								// start.
								manageUsersDlg.hideStatus();
							}
						}
					}
				}
			}, email64);
			
		}

		/**
		 * The guards run in order: missing admin rights and removing the owner return silently.
		 * Removing the current user or the last remaining user throws IllegalArgumentException.
		 * Only then does the user see a confirmation, and the action is checked locally before it
		 * is sent. The server membership is removed only after the action was accepted.
		 */
		public static void removeUser(final FuzManagedOnlineDoc mdoc, final User user, final RightsPanel optManageUsersDlg) {

			if ( !RightsCtrl.isAdminEditAllowed(mdoc) ) {
				return;
			}

			if ( isOwner((ManagedDoc) mdoc, user) ) {
				//make sure that owner can not be removed:
				return;
			}

			// Compares by identity, so it relies on getCurrentUserFor returning the same object
			// held in the prefs list.
			if ( getCurrentUserFor(mdoc) == user ) {
				throw new IllegalArgumentException("Cannot remove current User from Doc!");
			}

			// For example, a document with 1 user throws here even though the current-user check
			// above already passed.
			if ( getUsers((FuzDocument)mdoc.getDocument()).size() < 2 ) {
				throw new IllegalArgumentException("Cannot remove last user of Document!");
			}
			
			
			String[] answers = new String[] { Translator.translate("BenutzerLoeschen"), Translator.translate("Abbrechen")};
			int answer = Dialogs.showOption(
					optManageUsersDlg, 
					Translator.format("_BenutzerXWirklichLoeschenFrage", user.username), 
					Translator.translate("BenutzerLoeschen"), 
					2, 
					3, 
					null, 
					answers, 
					answers[1]
			);

			// Anything other than the first button, including closing the dialog, aborts. The
			// default button is cancel.
			if (answer!=0) {
				return;
			}

			if ( optManageUsersDlg != null ) {
				optManageUsersDlg.showStatus(Translator.translate("BenutzerLoeschen"));
			}
			
			BlockAction action = createRemoveUserAction(mdoc, user);
			
			
			try {
				// A ManagerException means the document refuses the change. Its message is shown
				// and nothing is sent.
				mdoc.checkAction(action);
			} catch (ManagerException ex) { //removing the user is not allowed
				if ( optManageUsersDlg != null ) {
					optManageUsersDlg.hideStatus();
				}
				Dialogs.showMessage(
						optManageUsersDlg, 
						ex.getMessage(), 
						Translator.translate("AktionNichtErlaubt"), 
						0
				);
				return;
			}
			
			mdoc.sendAction(new ResultCallback<Boolean, Exception>() {

				@Override
				public void onResult(Boolean obj, Exception exc) {
					if (Boolean.TRUE.equals(obj) && exc==null) {
						// The membership is removed on the server only once the document action
						// was accepted with TRUE and no exception.
						removeUserById(mdoc, user.userId, optManageUsersDlg);
					} else {

						if ( optManageUsersDlg != null ) {
							if (exc instanceof RestException && ((RestException)exc).errorCode == 6002) {
								optManageUsersDlg.showTimedStatus(Translator.translate("KeineInternetVerbindungMeldung"), 4000);
							} else {
								optManageUsersDlg.showTimedStatus(Translator.translate("BenutzerKonnteNichtGeloeschtWerden"), 4000);
							}
						}
					}
				}
			}, action );
			
		}


		/**
		 * Builds, but does not execute, one BlockAction that removes the user, the user's prefs
		 * and their FuzData, and every reference to the user in access-controlled items. The
		 * description counts 1 removed user and names them.
		 */
		public static BlockAction createRemoveUserAction(ManagedOnlineDoc<FuzDocument> mdoc, User user) {
			ObjectCopier copier = new ObjectCopier();

			final Set<UserPrefs> userPrefsToRemove = new HashSet<UserPrefs>();

			copier.deleteAll( user.userPrefs.getFuzDataSet() );
			copier.remove( user.userPrefs );  //Don't save user prefs anymore!
			copier.remove( user );


			// Items are filtered by type. The extra Data check is needed because the copier only
			// copies Data.
			for(AccessControlledItem item : Iterables.filter(((FuzDocument) mdoc.getDocument()).getDataMap().values(), AccessControlledItem.class)) {
				
				// Items the user alone can write are handled by ownership: items the user alone
				// can also read are passed to saveOnline with this copier. Shared items lose the
				// user from both lists, and a replacement owner from RightsCtrl, excluding the
				// removed user, is added as a reader.
				if (item instanceof Data && RightsCtrl.isSoleWriter(item, user) ) { //Item belongs to user:
											
					if ( RightsCtrl.isSoleReader(item, user) ) { //Item is private to the user
						
						item.saveOnline( copier, mdoc );
						
					} else {  //Item is not private but user is author - find new author!
						
						AccessControlledItem itemCopy = (AccessControlledItem) copier.copy( (Data)item );

						//Remove user as any kind of group member:
						CollectionUtils2.removeItem(itemCopy.getWriteUsers(), user);
						CollectionUtils2.removeItem(itemCopy.getReadUsers(), user);
						
						//Choose new owner:
						User newReader = RightsCtrl.findReplacementOwner(mdoc, item, Lists.newArrayList(user));
				
						// Without a replacement the item keeps no reader from this user, and only
						// a warning is logged.
						if (newReader!=null) {
							CollectionUtils2.addItem(itemCopy.getReadUsers(), newReader);
						} else {
							Logger.getLogger(UserManager.class.getName()).log(Level.WARNING, "No other reader found! Private? Seems like an error!");
						}
					}
				} else {

					//Delete all references in the custom lists of User:
					if ((item instanceof Data) && item.getAccess() != Access.PUBLIC ) {

						if ( item.getWriteUsers().contains( user ) ) { //Is writer, remove form list:
							AccessControlledItem itemCopy = (AccessControlledItem) copier.copy((Data)item);
							CollectionUtils2.removeItem(itemCopy.getWriteUsers(), user);
						}

						if ( item.getReadUsers().contains(user) ) { //Is reader, remove form list:

							AccessControlledItem itemCopy = (AccessControlledItem) copier.copy((Data)item);
							CollectionUtils2.removeItem(itemCopy.getReadUsers(), user);
						}				
					}
				}


			}


			{

				// The user leaves the prefs list through the copier's copy, in the same action as
				// the other changes.
				Prefs prefsCopy = (Prefs) copier.copy(((FuzDocument) mdoc.getDocument()).content.prefs);
				CollectionUtils2.removeItem(prefsCopy.users, user);

			}

			return new BlockAction(new ActionDescr("_XNutzerXLoeschen", new Object[]{Integer.valueOf(1), user.getDisplayName()}), copier);

		}

		/**
		 * Asks the server to drop the user id from the document, passing the document id and the
		 * session's own user id. The result only changes the optional panel's status: success
		 * hides it, the connection error code gets its own message, and other failures get a
		 * generic one.
		 */
		public static void removeUserById(final FuzManagedOnlineDoc mdoc, String userID, final RightsPanel optManageUsersDlg) {

			if ( optManageUsersDlg != null ) {
				optManageUsersDlg.showStatus(Translator.translate("BenutzerLoeschen") + "...");
			}

			
			OnlineSessionManager.getInstance().removeUserFromDoc(new ResultCallback<Boolean, Exception>() {
				@Override
				public void onResult(Boolean obj, Exception exc) {
					
					if ( optManageUsersDlg != null ) {
						if (Boolean.TRUE.equals(obj) && exc==null) {
							optManageUsersDlg.hideStatus();
						} else {
							
							if (exc instanceof RestException && ((RestException)exc).errorCode == 6002) {
								optManageUsersDlg.showTimedStatus(Translator.translate("KeineInternetVerbindungMeldung"), 4000);
							} else {
								optManageUsersDlg.showTimedStatus(Translator.translate("BenutzerKonnteNichtGeloeschtWerden"), 4000);
							}
						}
					}
				}
			}, mdoc.getDocId(), userID, OnlineSessionManager.getInstance().getUserId() );			
			
		}

	}
