/*
 * Adds, edits, lists and removes the users of a shared document, keeping the local document model
 * and the server in step. Every change to the model is gathered in a UnitNode, where getItem
 * returns an editable copy of existing data, then wrapped in a BlockAction and handed to the
 * managed document. Adding a user from the panel takes a chain of asynchronous server calls: look
 * up the typed id, fetch its specs, register it with the server, then add it locally through
 * addUser. Removing a user first applies a checked action locally, then confirms it with the
 * server, then finishes with updateRemoval. The Swing dialogs open only in showAddUserDialog,
 * addUserFromDialog and removeUser.
 */
package com.telmelia.actions;

import com.telmelia.account.AccountInfo;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.settings.users.UsersPanel;
import com.telmelia.gui.userrender.dialog.AddUserDialog;
import com.telmelia.gui.store.upgrade.UpgradeDialog;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.rights.Access;
import com.telmelia.rights.ProtectableItem;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.gui.swing.dialogs.Dialogs;
import com.selrenix.rest.SClient.Adapter.ServerAdapter;
import com.selrenix.rest.SClient.Adapter.UserLimits;
import com.selrenix.rest.SClient.User.UserSpecs;
import com.selrenix.rest.SClient.callbacks.BooleanCallback;
import com.selrenix.rest.SClient.callbacks.ResultCallback;
import com.selrenix.rest.SClient.callbacks.ServerException;
import com.selrenix.rest.SClient.callbacks.StringCallback;
import com.selrenix.rest.SClient.logging.Logs;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ActionNotAllowedException;
import com.selrenix.rest.manager.DocManager;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.texts.Messages;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.UnitNode;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.ByteEncoder;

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

public class UserLookup {

	/**
	 * Named after ServerAdapter rather than this class, and used only for the ServerException
	 * caught in addUserFromDialog; the other warnings and errors go to a logger named after this
	 * class.
	 */
	static final Logger LOGGER = Logs.getLogger(ServerAdapter.class);

	/**
	 * Highest user count per edition, checked in showAddUserDialog: for example a small-edition
	 * document that already has 4 users gets the upgrade prompt instead of the add dialog.
	 */
	static final int SMALL_EDITION_LIMIT = 4;

	static final int MEDIUM_EDITION_LIMIT = 8;

	static final int LARGE_EDITION_LIMIT = 20;

	/**
	 * When DocRights finds an own user, the list holds only that user; otherwise it holds every
	 * user whose isInactive flag is false.
	 */
	public static List<User> getUsersForDoc(ManagedDoc<FuzDocument> doc) {
		LinkedList<User> toReturn = new LinkedList<User>();
		User onlineUser = DocRights.getOwnUser(doc);
		if (onlineUser != null) {
			toReturn.add(onlineUser);
			return toReturn;
		}

		for (User user : getActiveUsers((FuzDocument) doc.getDoc())) {
			if (!user.isInactive) {
				toReturn.add(user);
			}
		}

		return toReturn;
	}

	public static List<User> getUsers(ManagedDoc<FuzDocument> doc) {
		return getActiveUsers((FuzDocument) doc.getDoc());
	}

	/**
	 * Copies the whole users list into a new ArrayList, inactive users included, so callers can
	 * change the result without touching the prefs.
	 */
	public static List<User> getActiveUsers(FuzDocument doc) {
		return new ArrayList<User>(doc.content.prefs.users);
	}

	/**
	 * Returns <code>true</code> for an online document with more than one user
	 * when the current user is no admin.
	 */
	public static boolean hasMultipleUsers(ManagedDoc<FuzDocument> doc) {
		// The managed document itself is cast to DocumentData, so an online document that is not
		// of that type raises ClassCastException here.
		return doc instanceof ManagedOnlineDoc && getActiveUsers((FuzDocument) doc.getDoc()).size() > 1 && !AccountInfo.isOnlineEdition((DocumentData) doc).isAdmin();
	}

	public static Collection<UserPrefs> getUserPrefs(FuzDocument doc) {
		// A set, so two users sharing an equal UserPrefs object yield it once; the offline prefs
		// are added only when present.
		Set<UserPrefs> toReturn = new HashSet<>();

		for (User user : doc.content.prefs.users) {
			toReturn.add(user.userPrefs);
		}

		if (doc.content.prefs.offlineFileUserPrefs != null) {
			toReturn.add(doc.content.prefs.offlineFileUserPrefs);
		}

		return toReturn;
	}

	public static User findUserById(FuzDocument doc, String userId) {
		for (User user : getActiveUsers(doc)) {
			// Case-insensitive, so "Anna" finds "anna"; a null userId matches nothing and the
			// method returns null.
			if (user.userId.equalsIgnoreCase(userId)) {
				return user;
			}
		}

		return null;
	}

	public static User getOwnUser(ManagedDoc<FuzDocument> doc) {
		return getOnlineUser((FuzDocument) doc.getDoc());
	}

	public static User getOnlineUser(FuzDocument doc) {
		// With offline prefs, or with no users at all, the stored userWhenOnlineDoc is returned as
		// is, which may be null.
		if (doc.content.prefs.offlineFileUserPrefs != null || doc.content.prefs.users.isEmpty()) {
			return doc.userWhenOnlineDoc;
		}

		String userId = DocManager.getInstance().getUserId();
		if (doc.userWhenOnlineDoc == null) {
			for (User user : doc.content.prefs.users) {
				// Unlike findUserById, this match is case-sensitive.
				if (user.userId.equals(userId)) {
					return user;
				}
			}
			// Reached only when no stored user is set and the users list lacks the signed-in id,
			// so getOwnUser and addUser can fail here.
			throw new IllegalStateException("Document seems to be onlinedocument but could not find any user with user id: " + userId);
		}

		return doc.userWhenOnlineDoc;
	}

	public static User getUserOfOnlineDoc(ManagedOnlineDoc<FuzDocument> doc) {
		return findUserById((FuzDocument) doc.getDoc(), doc.getUserId());
	}

	public static boolean isCurrentUser(ManagedDoc<FuzDocument> doc, User user) {
		String currentUserId = null;

		// Only online documents carry a current user id, so for any other document the result is
		// false.
		if (doc instanceof ManagedOnlineDoc) {
			currentUserId = ((ManagedOnlineDoc) doc).getUserId();
		}

		return currentUserId != null && currentUserId.equalsIgnoreCase(user.userId) ? true : false;
	}

	public static void updateUser(ManagedDoc<FuzDocument> doc, User user, UserSpecs userSpecs) {
		if (doc == null || user == null || userSpecs == null) {
			return;
		}

		// Returns early when all four settings already match. Because displayedName is tested for
		// null, a user without a displayed name never takes this shortcut and always gets an
		// action.
		if ((user.shareUserAccess == userSpecs.shareUserAccess) && (user.twoFactorAuth == userSpecs.twoFactorAuth)
				&& (user.displayedName != null && user.displayedName.equals(userSpecs.getDisplayedName())) && (user.displayedName != null && user.username.equals(userSpecs.getUsername()))) {
			return;
		}

		UnitNode unit = new UnitNode();
		// Changes go to the unit's copy of the user, not the live object, so they take effect only
		// when the action is applied.
		User userCopy = (User) unit.getItem(user);

		userCopy.shareUserAccess = userSpecs.shareUserAccess;
		userCopy.twoFactorAuth = userSpecs.twoFactorAuth;
		userCopy.displayedName = userSpecs.getDisplayedName();
		userCopy.username = userSpecs.getUsername();

		BlockAction action = new BlockAction(new ActionDescr("change UserSettings"), unit);
		// The action is hidden, and getResult(true) is what gets added to the document.
		action.hiddenAction = true;
		doc.addAction(action.getResult(true));
	}

	public static void addUser(ManagedDoc<FuzDocument> doc, String userId, String username, String displayedName, boolean shareUserAccess, boolean twoFactorAuth) {
		// Quietly does nothing when DocRights refuses, judged against the admin protectable item
		// of the rights prefs.
		if (!DocRights.canAddUser(doc, ((FuzDocument) doc.getDoc()).content.prefs.rightPrefs.adminProtectableItem)) {
			return;
		}
		
		for (User user : ((FuzDocument) doc.getDoc()).content.prefs.users) {
			// Exact-case comparison; a user with the same id is logged and skipped, so calling
			// twice adds the user once.
			if (user.userId.equals(userId)) {
				Logger.getLogger(UserLookup.class.getName()).log(Level.WARNING,
						"User mit userID ' " + userId + "' und username '" + username + "' schon im FuzDocument vorhanden, Erstellung als FuzData wird \u00fcbersprungen!");
				return;
			}
		}

		UnitNode unitNode = new UnitNode();

		// create user to add
		User user = new User();
		user.userId = userId;
		user.username = username;
		user.displayedName = displayedName;
		user.fullDisplay = true;
		user.generalEditRight = true;
		user.shareUserAccess = shareUserAccess;
		user.twoFactorAuth = twoFactorAuth;

		// An admin of the online edition creates admin users with the sensitive contacts right;
		// otherwise the new user is not admin and copies that right from the own user, which
		// getOnlineUser may refuse with IllegalStateException.
		if (AccountInfo.isOnlineEdition((DocumentData) doc).isAdmin()) {
			user.adminRight = true;
			user.isInactive = false;
			user.sensitiveContactsRight = true;
		} else {
			user.adminRight = false;
			user.isInactive = false;
			// take the sensitive contacts right from the current user
			user.sensitiveContactsRight = getOwnUser(doc).sensitiveContactsRight;
		}

		// register new user
		unitNode.addData(user);

		// add user to userlist
		((Prefs) unitNode.getItem(((FuzDocument) doc.getDoc()).content.prefs)).users.add(user);

		// create userprefs of user to add
		UserPrefs userPrefsToAdd = PrefsFactory.getPrefs(doc).copy();
		// The data contained in the copied prefs is registered in the unit before the prefs object
		// itself, and the prefs are linked to the user afterwards.
		unitNode.addAllData(userPrefsToAdd.returnAllContainedFuzDatas());
		unitNode.addData(userPrefsToAdd);
		user.userPrefs = userPrefsToAdd;

		// share custom-access items the current user can see or edit with the new user
		for (Data data : ((FuzDocument) doc.getDoc()).getAllObjects().values()) {
			if (data instanceof ProtectableItem) {
				ProtectableItem item = (ProtectableItem) data;
				// Only items with CUSTOM access have explicit user lists; the new user gets write
				// access only where the current user can edit, and read access only where the
				// current user can see.
				if (item.getAccess() == Access.CUSTOM) {
					if (item.itemEditableForCurrentUser(doc)) {
						((ProtectableItem) unitNode.getItem(data)).getWriteUsers().add(user);
					}
					if (item.itemVisibleForCurrentUser(doc)) {
						((ProtectableItem) unitNode.getItem(data)).getReadUsers().add(user);
					}
				}
			}
		}

		// create BlockAction
		final String userIdCopy = user.getId();
		// The user id and the description are final so the callback below can reuse them.
		final ActionDescr descr = new ActionDescr("_NeuenNutzerXAnlegen", new Object[] { user.username });

		doc.addOnlineAction(new BlockAction(descr, unitNode), new BooleanCallback() {
			@Override
			public void callbackPrivate(Boolean result, Exception exception) {
				// A false or null result, or any exception, undoes the change by reverting a new
				// BlockAction built from the same description and unit; only success sends the
				// notification for the new user's id.
				if (Boolean.TRUE.equals(result) && exception == null) {
					NotificationSender.send(doc, Lists.newArrayList(userIdCopy));
				} else {
					doc.revertAction(new BlockAction(descr, unitNode));
				}
			}
		});
	}

	public static void showAddUserDialog(final UsersPanel panel) {
		if (!DocRights.isAllowed(panel.getDocument())) {
			return;
		}

		FuzDocument doc = (FuzDocument) panel.getDocument().getDoc();
		final int userCnt = doc.content.prefs.users.size();
		// Small edition allows 4 users, medium 8, any other 20.
		final int userMax = doc.getEdition().isSmall() ? SMALL_EDITION_LIMIT : doc.getEdition().isMedium() ? MEDIUM_EDITION_LIMIT : LARGE_EDITION_LIMIT;

		if (userCnt >= userMax) {
			String[] options = { Messages.get("UpgradeErwerben"), Messages.get("Abbrechen") };

			int ret = JOptionPane.showOptionDialog(panel,

					Messages.getFormatted("_MaximaleNutzerZahlVonXFuerEditionXErreichtMeldung", new Object[] { userMax, doc.getEdition().toString() }),

					"", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);
			// Zero is the first option, the upgrade button; cancel, the default, or closing the
			// dialog just returns.
			if (ret == 0) {
				// The upgrade dialog opens on a later event-dispatch turn, after the option dialog
				// has closed; the cast assumes the panel's document is a FuzManagedOnlineDoc.
				SwingUtilities.invokeLater(() -> {
					FuzManagedOnlineDoc mdoc = (FuzManagedOnlineDoc) panel.getDocument();
					UpgradeDialog showEdition = new UpgradeDialog(panel);
					showEdition.setDoc(mdoc);
					showEdition.show();
				});
			}
			return;
		}

		final AddUserDialog dialog = new AddUserDialog(panel);

		dialog.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
				// The dialog is hidden before the lookup starts, and the typed id is lowercased
				// and trimmed, so " Anna@x " is looked up as "anna@x".
				addUserFromDialog(panel, dialog.userIdField.getText().toLowerCase().trim());
			}
		});

		dialog.setVisible(true);
	}

	private static void addUserFromDialog(final UsersPanel panel, final String userId) {
		if (!DocRights.isAllowed(panel.getDocument())) {
			return;
		}

		panel.showProgress(MessageFormat.format(Messages.get("_BenutzerXHinzufuegen") + "...", userId));

		// The id goes to the server in ByteEncoder form, built from its bytes in the platform
		// default charset.
		final String userIdC = ByteEncoder.encode((userId).getBytes());
		final ManagedOnlineDoc onlineDoc = (ManagedOnlineDoc) panel.getDocument();

		DocManager.getInstance().addUserCall(new StringCallback() {

			@Override
			public void callbackPrivate(final String userIdText, Exception exception) {
				// A null id text or any exception means the lookup failed; error code 6002 gets
				// its own message, every other failure offers an e-mail invitation to the typed
				// id.
				if (userIdText == null || exception != null) {
					if (exception instanceof ServerException && ((ServerException) exception).code == 6002) {
						panel.showMessage(Messages.get("KeineInternetVerbindungMeldung"), 4000);
					} else {
						String[] options = { Messages.get("PerEmailEinladen"), Messages.get("Abbrechen") };

						int ret = Dialogs.showOptionDialog(panel, Messages.getFormatted("_BenutzerXNichtGefundenMeldung", new Object[] { userId }), Messages.get("BenutzerNichtGefunden"),
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
						if (ret == 0) {
							panel.showProgress(Messages.get("EmailWirdGesendet") + "...");

							DocManager.getInstance().getMailService().sendInvitation(new BooleanCallback() {

								@Override
								public void callbackPrivate(Boolean ret, Exception exception) {
									// Unboxes the result, so it relies on the mail service passing
									// a non-null Boolean.
									if (ret && exception == null) {
										panel.showMessage(Messages.get("EmailEinladungWurdeVersandt"), 4000);
									} else {
										Logger.getLogger(UserLookup.class.getName()).log(Level.SEVERE, "could not send email", exception);
										panel.showMessage(Messages.get("EmailEinladungWurdeNichtVersandt"), 6000);
									}
								}
							}, userId, DocManager.getInstance().getUserInfo().isEmailEnabled(), panel.getDocument().getDocTitle());

						} else {
							// Declining the invitation only clears the progress indicator.
							panel.hideProgress();
						}
					}
				} else {
					// A found id leads to a specs request; the returned id text, not the typed
					// text, becomes the user id from here on.
					DocManager.getInstance().getUserSpecs(new ResultCallback<UserSpecs, ServerException>() {
						@Override
						public void callback(final UserSpecs specs, final ServerException err) {
							if (specs == null || err != null) {
								panel.showMessage(MessageFormat.format(Messages.get("_BenutzerXKonnteNichtHinzugefuegtWerdenMeldung"), userId), 4000);
								return;
							}
							
							// The duplicate check and the server add run on the event-dispatch
							// thread, where the document model is read.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									// check if user already exists
									if (UserLookup.findUserById((FuzDocument) onlineDoc.getDoc(), userIdText) != null) {
										panel.showMessage(MessageFormat.format(Messages.get("_BenutzerBereitsImDokumentVorhanden"), userId), 4000);
									} else {
										try {
											// Starts from the general server limit and replaces it
											// with the small limit for small-edition documents;
											// either call may throw ServerException, handled
											// below.
											int limit = UserLimits.getLimit();

											if (((FuzDocument) onlineDoc.getDoc()).getEdition().isSmall()) {
												limit = UserLimits.getSmallLimit();
											}

											DocManager.getInstance().addUser(new BooleanCallback() {
												@Override
												public void callbackPrivate(Boolean ret, Exception exception) {
													if (ret && exception == null) {
														// Only after the server accepts is the user added
														// locally, with the server's id as user id and the
														// typed text as username.
														UserLookup.addUser(onlineDoc, userIdText, userId, specs.getDisplayedName(), specs.isShareUserAccess(), specs.isTwoFactorAuth());
														panel.hideProgress();

														// The notification e-mail is sent only when the
														// specs ask for it, and its outcome is ignored.
														if (specs.receiveEmailMessages) {
															DocManager.getInstance().getMailService().sendEmail(new BooleanCallback() {
																@Override
																public void callbackPrivate(Boolean result, Exception exception) {
																}
															}, userId, DocManager.getInstance().getUserInfo().isEmailEnabled(), panel.getDocument().getDocTitle());
														}
													} else {
														Logger.getLogger(UserLookup.class.getName()).log(Level.SEVERE, "could not add user", exception);
														panel.showMessage(MessageFormat.format(Messages.get("_BenutzerXKonnteNichtHinzugefuegtWerdenMeldung"), userId), 4000);
													}
												}
											}, onlineDoc, userIdText, limit);
										} catch (ServerException e) {
											LOGGER.log(Level.WARNING, "Fehler", e);
											panel.showMessage(MessageFormat.format(Messages.get("_BenutzerXKonnteNichtHinzugefuegtWerdenMeldung"), userId), 4000);
										}
									}
								}
							});
						}
					}, userIdText);
				}
			}

		}, userIdC);

	}

	public static void removeUser(final FuzManagedOnlineDoc doc, final User user, final UsersPanel panel) {
		if (!DocRights.isAllowed(doc)) {
			return;
		}

		// Removing the signed-in user is refused silently here, and again by exception just below
		// when the own user is the same object.
		if (isCurrentUser((ManagedDoc) doc, user)) {
			return;
		}

		if (getOwnUser((ManagedDoc) doc) == user) {
			throw new IllegalArgumentException("Cannot remove current User from Doc!");
		}

		// A document with fewer than 2 users keeps its last user.
		if (getActiveUsers((FuzDocument) doc.getDoc()).size() < 2) {
			throw new IllegalArgumentException("Cannot remove last user of Document!");
		}

		String[] options = { Messages.get("BenutzerLoeschen"), Messages.get("Abbrechen") };

		// The confirmation defaults to cancel; only the first option, delete, goes on.
		int userPressed = Dialogs.showOptionDialog(panel, MessageFormat.format(Messages.get("_BenutzerXWirklichLoeschenFrage"), user.username), Messages.get("BenutzerLoeschen"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
		if (userPressed != 0) {
			return;
		}

		// show progress message
		if (panel != null) {
			panel.showProgress(Messages.get("BenutzerLoeschen"));
		}

		// Create Action
		BlockAction action = createRemoveAction(doc, user);
		// add Action
		try {
			// The action is checked and applied locally before the server is asked; a refusal
			// hides the progress and shows the exception's message.
			doc.addCheckedAction(action);
		} catch (ActionNotAllowedException notAllowed) {
			if (panel != null) {
				panel.hideProgress();
			}
			Dialogs.showError(panel, notAllowed.getMessage(), Messages.get("AktionNichtErlaubt"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// remove user, if server response with true and was successful
		doc.removeUserCall(new BooleanCallback() {

			@Override
			public void callbackPrivate(Boolean removeRet, Exception removeExc) {
				// check if user was removed
				if (!Boolean.TRUE.equals(removeRet) || removeExc != null) {
					if (panel != null) {
						if (removeExc instanceof ServerException && ((ServerException) removeExc).code == 6002) {
							panel.showMessage(Messages.get("KeineInternetVerbindungMeldung"), 4000);
						} else {
							panel.showMessage(Messages.get("BenutzerKonnteNichtGeloeschtWerden"), 4000);
						}
					}
					return;
				}

				// A confirmed removal is followed by a second server call through updateRemoval.
				UserLookup.updateRemoval(doc, user.userId, panel);
			}

		}, action);
	}

	public static BlockAction createRemoveAction(ManagedOnlineDoc<FuzDocument> doc, User user) {
		UnitNode unit = new UnitNode();
		Set<Data> publicItemsOfUser = new HashSet<>();
		// The user's prefs contents, the prefs and the user are all deleted in the same unit, so
		// one action removes them together.
		unit.removeAllData(user.userPrefs.returnAllContainedFuzDatas());
		unit.removeData(user.userPrefs);
		unit.removeData(user);

		for (ProtectableItem item : Iterables.filter(doc.getDoc().getAllObjects().values(), ProtectableItem.class)) {
			// Items only this user could reach are either handled by the item itself when the user
			// owns them, or stripped of the user and given another reader as writer so they stay
			// editable.
			if (item instanceof Data && DocRights.isUserOnly(item, user)) {
				if (DocRights.isOwnedBy(item, user)) {
					item.removeFromDocWhenPrivateUserDeleted(unit, doc);
				} else {
					ProtectableItem itemToEdit = ((ProtectableItem) unit.getItem((Data) item));
					ListUtils.removeUser(itemToEdit.getReadUsers(), user);
					ListUtils.removeUser(itemToEdit.getWriteUsers(), user);

					User itemUser = DocRights.findOtherReader(doc, item, Lists.newArrayList(user));
					if (itemUser != null) {
						ListUtils.addUser(itemToEdit.getWriteUsers(), itemUser);
					} else {
						// Finding no other reader only logs a warning; the item is then left with
						// no writer.
						Logger.getLogger(UserLookup.class.getName()).log(Level.WARNING, "No other reader found! Private? Seems like an error!");
					}
				}
			} else if (item instanceof Data && item.getAccess() != Access.PUBLIC) {
				// if user is reader, remove reader
				if (item.getReadUsers().contains(user)) {
					ProtectableItem itemToEdit = ((ProtectableItem) unit.getItem((Data) item));
					ListUtils.removeUser(itemToEdit.getReadUsers(), user);
				}
				// if user is writer, remove writer
				if (item.getWriteUsers().contains(user)) {
					ProtectableItem itemToEdit = ((ProtectableItem) unit.getItem((Data) item));
					ListUtils.removeUser(itemToEdit.getWriteUsers(), user);
				}
			}

		}
		// remove user from user list and create action
		ListUtils.removeUser(((Prefs) unit.getItem(((FuzDocument) doc.getDoc()).content.prefs)).users, user);
		// The description carries a count of 1 and the user's displayed name.
		BlockAction action = new BlockAction(new ActionDescr("_XNutzerXLoeschen", new Object[] { 1, user.getDisplayedName() }), unit);

		return action;
	}

	/**
	 * Reports to the server the document id, the removed id and the signed-in id; messages are
	 * shown only when a panel is given, and a null panel is accepted.
	 */
	public static void updateRemoval(final FuzManagedOnlineDoc doc, String userId, final UsersPanel panel) {
		// show progress message
		if (panel != null) {
			panel.showProgress(Messages.get("BenutzerLoeschen") + "...");
		}

		// remove user
		DocManager.getInstance().removeUserCall(
				new BooleanCallback() {
					@Override
					public void callbackPrivate(Boolean result, Exception e) {
						if (panel != null) {
							// Success only hides the progress; error code 6002 and other failures
							// show different messages.
							if (Boolean.TRUE.equals(result) && e == null) {
								panel.hideProgress();
							} else if (e instanceof ServerException && ((ServerException) e).code == 6002) {
								panel.showMessage(Messages.get("KeineInternetVerbindungMeldung"), 4000);
							} else {
								panel.showMessage(Messages.get("BenutzerKonnteNichtGeloeschtWerden"), 4000);
							}
						}
					}
				}, doc.getId(), userId, DocManager.getInstance().getUserId());
	}
}
