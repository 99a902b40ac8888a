/*
 * Derives the online state of one document from the session manager, the document's sync queue,
 * its connection and its exclusive-write rights, and pushes changes to UI listeners. Document
 * state changes, login status changes and connection changes all end in notifyListeners, which
 * calls each listener with a null event. The listeners then pull getOnlineState, getUserColors and
 * related values. On document state changes it also installs one of two document locks: one for
 * offline blocking, one for foreign exclusive access. The state is computed on each call and never
 * stored.
 */
package com.telmelia.gui.onlineGui;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.onlineGui.icons.OnlineIcons;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.SClient.Adapter.RestUserAdapter;
import com.selrenix.rest.SClient.Adapter.RestUserAdapterListener;
import com.selrenix.rest.SClient.connection.ConnectionStateListener;
import com.selrenix.rest.SClient.connection.ServerConnection;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocController;
import com.selrenix.rest.doccontroller.DocControllerListener;
import com.selrenix.rest.doccontroller.DocControllerLock;
import com.selrenix.rest.manager.DocListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.tools.swing.EdtRunner;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handles general online status informations. This is the base controller for online functions. 
 *
 */
public class UserOnlineController {
	/**
	 * Values are computed by getOnlineState; await means logged in with actions still queued for
	 * sync.
	 */
	public enum online {
		loggedOut,
		loggedOutOffline,
		isLogginIn,
		online,
		await,
		offline,
	}
	
	final ManagedDoc<FuzDocument> document;
	private long lastRevision = 0;
	/**
	 * Set once in the constructor; the online-document branches rely on it before casting document
	 * to ManagedOnlineDoc.
	 */
	boolean isOnlineDoc = false; 
	long lastCheckTime = -1;
	/**
	 * Ten minutes: getOnlineUsers counts users whose actions are newer than this.
	 */
	long userActivityWindowMillis = 10*60*1000;
	long idleTimeoutMillis = 60*60*1000;
	/**
	 * One minute; isSyncPending reports pending only once this much time has passed since
	 * lastCheckTime.
	 */
	long retryIntervalMillis = 60*1000;
	/**
	 * The pending-action limit for a document with at most one visible user; more users use
	 * multiUserActionLimit. For example, with three users six pending actions block, while with
	 * one user they do not.
	 */
	int offlineActionLimit = 10;
	long staleTimeoutMillis = 120*1000;
	int multiUserActionLimit = 5;
	
	/** UI callback for updates */
	protected List<ActionListener> listeners = new LinkedList<>(); 
	/**
	 * Lets only one lock dialog open at a time; calls made while it is set are dropped.
	 */
	private AtomicBoolean messageGuard = new AtomicBoolean(false);
	
	public UserOnlineController (ManagedDoc<FuzDocument> doc) {
		document = doc;
		if (doc instanceof ManagedOnlineDoc) {
			isOnlineDoc = true;
		}
		
		// Engaged while the state is offline; only actions that report allowsOffline pass.
		offlineLock = new DocControllerLock() {
			public boolean isLocked() {
				if (getOnlineState() == online.offline) {
					return true;
				}else {
					return false;
				}
			}
			
			@Override
			public void showLockedMessage() {
				showMessage(getMessage());
			}
			
			@Override
			public boolean canPass(BlockAction action) {
				if (action.allowsOffline()) {
					return true;
				}else
					return false;
			}
			
			@Override
			public String getMessage() {
				return Translator.translate("DoccumentOfflineMessage");
			}
		};
		
		// Engaged while another user holds exclusive access; only non-null actions with the
		// offline-block pass flag get through.
		exclusiveLock = new DocControllerLock() {
			public boolean isLocked() {
				if (RightsCtrl.getForeignExclusiveAccessUserName(document) != null) {
					return true;
				}else {
					return false;
				}
			}
			
			@Override
			public void showLockedMessage() {
				showMessage(getMessage());
			}
			
			@Override
			public boolean canPass(BlockAction action) {
				return action != null && action.canPassDocControllerLockForOfflineBlock;
			}
			
			@Override
			public String getMessage() {
				String t = Translator.translate("BitteKontaktiereAdminMeldung");
				
				// Without a known exclusive writer, the generic message stays.
				User u = RightsCtrl.getExclusiveWriteUser(document);
				if (u != null) {
					t = Translator.format("_AndererBenutzerHatExklusivenZugriffMeldung", new Object[] {u.getDisplayName(), u.getExclusiveWriteUserId()});
				}
				return t;
			}
		};
		
		// Tracks the connection state and installs the matching document lock
		DocListener list = new DocListener() {
			@Override
			public void documentStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
				// The connection flag and revision are recorded before any state check, since
				// isOfflineBlocked reads isConnected.
				UserOnlineController.this.isConnected = isConnected;
				lastRevision = doc.getRevision(); 
				
				if (isOnlineDocument()) {
					// A foreign exclusive lock takes precedence over the offline lock; when
					// neither applies, the current lock is left in place.
					if (RightsCtrl.getForeignExclusiveAccessUserName(doc) != null) {
						doc.setLock(exclusiveLock);
					}else if (getOnlineState()== online.offline) {
						DocControllerLock oldlock = doc.setLock(offlineLock);
						if (oldlock != offlineLock) {
						}
					}

				}
			
				notifyListeners();
			}
			
		};
		
		if (document != null) {			
			document.addDocListener(list);
			
			// Deferred to the event thread, so listeners added after the constructor returns, such
			// as the buttons' listeners, receive the first state.
			EdtRunner.runLater(()->list.documentStateChanged(document, document.getUnsavedChanges(), document.isConnected()));
		}
	
	// Only login status changes trigger a refresh; user changes are ignored.
	RestUserAdapterListener userListener = new RestUserAdapterListener() {
		@Override
		public void userChanged(RestUserAdapter r) {
			
		}
		@Override
		public void logStatusChanged(RestUserAdapter r, LogStatus status) {
			notifyListeners();
		}
	};
	OnlineSessionManager.getInstance().getUserAdapter().addListener(userListener);
	
	ConnectionStateListener connectionListener = new ConnectionStateListener() {
		@Override
		public void connectionStateChanged(ServerConnection s, Boolean online) {
			notifyListeners();
		}
	};
	OnlineSessionManager.getInstance().getClient().getConnection().addStateListener(connectionListener);
	
	// The session outlives the document: its listeners are removed when the document closes.
	if (document != null) {
		document.addControllerListener(new DocControllerListener() {
			@Override
			public void docClosed(DocController ctrl) {
				OnlineSessionManager.getInstance().getUserAdapter().removeListener(userListener);
				OnlineSessionManager.getInstance().getClient().getConnection().removeStateListener(connectionListener);
			}
		});
	}
	}
	
	/**
	 * Runs on whichever thread reported the change, with a null event.
	 */
	private void notifyListeners() {
		for (ActionListener l : listeners) {
			l.actionPerformed(null);
		}
	}
	
	public void addListener(ActionListener l) {
		listeners.add(l);
	}
	
	public void removeListener(ActionListener l) {
		listeners.remove(l);
	}
	
	public ManagedDoc<FuzDocument> getDocument() {
		return document;
	}
	
	/**
	 * Shows a lock dialog
	 */
	protected void showMessage (String mess) {
		if (messageGuard.compareAndSet(false, true)) {
			Dialogs.showMessage(document.getWindow(), mess, "", 0);
			messageGuard.set(false);
		}
	}
	
	/**
	 * True for managed online documents
	 */
	public boolean isOnlineDocument() {
		return isOnlineDoc;
	}
	
	final DocControllerLock offlineLock;
	
	final DocControllerLock exclusiveLock;
	
	/**
	 * The checks run in priority order. Plain documents: no network gives offline or
	 * loggedOutOffline depending on login, then online, logging in, logged out. Online documents:
	 * offline blocking first, then login with an empty or non-empty queue (online or await), then
	 * no network, logging in, logged out. For example, logged in, connected, one user and three
	 * queued actions: not blocked since 3 ≤ 10, so await.
	 */
	public online getOnlineState() {
		if (!isOnlineDocument()) {
			if (!OnlineSessionManager.getInstance().isNetworkAvailable()) {
				if (OnlineSessionManager.getInstance().isLoggedIn()) {
					return online.offline;
				}else {
					return online.loggedOutOffline;
				}
			}
			if ( OnlineSessionManager.getInstance().isOnline()) {
				return online.online;
			}
			
			if ( OnlineSessionManager.getInstance().isLoggingIn()) {
				return online.isLogginIn;
			}
			return online.loggedOut;

	
		}else {
			if (isOfflineBlocked()) {
				return online.offline;
			}
			if (OnlineSessionManager.getInstance().isLoggedIn()) {
				if (((ManagedOnlineDoc) document).getSyncQueue().getPendingCount() == 0) {
					return online.online;
				}else {
					return online.await;
				}
			}
			if (!OnlineSessionManager.getInstance().isNetworkAvailable()) {
				return online.loggedOutOffline;
			}
			if ( OnlineSessionManager.getInstance().isLoggingIn()) {
				return online.isLogginIn;
			}
			return online.loggedOut;
		}
	}
	
	boolean isConnected = false;
	
	/**
	 * True, if the offline mode is currently active for this document.
	 */
	private boolean isOfflineBlocked() {
		if (!isOnlineDocument()) {
			return false;
		}
		
		 // Holding the exclusive write here as the current user overrides every check below, even
		 // a lost connection.
		 if (RightsCtrl.isExclusiveWriteHeldHere(document) && RightsCtrl.getExclusiveWriteUser(document) == UserManager.getCurrentUserFor(document)) {
			return false;
		}
		
		if (RightsCtrl.getForeignExclusiveAccessUserName(document) != null) {
			return true;
		}

		if (!isConnected) {
			return true;
		}

		// Only exceeding a limit blocks: exactly ten queued actions with one user still pass.
		if (UserManager.getVisibleUsers(document).size() <= 1 ) {
			if (((ManagedOnlineDoc) document).getSyncQueue().getPendingCount() > offlineActionLimit) {
				return true;
			}else
				return false;

		}else {
			if (((ManagedOnlineDoc) document).getSyncQueue().getPendingCount() > multiUserActionLimit) {
				return true;
			}else
				return false;
		}
	}
	
	/**
	 * Returns true, if the offline time was exeeded
	 */
	public boolean isSyncPending() {
		if (!isOnlineDocument()) {
			return false;
		}
		
		if (!OnlineSessionManager.getInstance().isNetworkAvailable()) {
			return true;
		}
		
		// Needs lastCheckTime above zero, more than retryIntervalMillis elapsed since it, and a
		// non-empty queue.
		if (lastCheckTime >0 && lastCheckTime + retryIntervalMillis < System.currentTimeMillis() && ((ManagedOnlineDoc) document).getSyncQueue().getPendingCount() > 0) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * @return Returns user colors of all user, with the online users colors tinted.
	 */
	public LinkedHashMap<User, Color> getUserColors() {
		// Keeps the visible-user order. Online users get their document colour; the others get the
		// shared greyColor instance that updateTooltip compares by reference.
		LinkedHashMap<User, Color> ret = new LinkedHashMap<User, Color>();
		
		// Alle nutzer.
		Collection<User> alluser = UserManager.getVisibleUsers(document);
		
		HashMap<String, User> onlineuser = getOnlineUsers();
		
		for (User u : alluser) {
			if (onlineuser.containsValue(u)) {
				ret.put(u, u.getColor(document));
			}else {
				ret.put(u, OnlineIcons.greyColor);
			}
		}
		return ret;
	}
	
	/**
	 * @return A hash map of <userId,User> of all recently active users in this document
	 */
	public HashMap<String, User> getOnlineUsers() {
		HashMap<String, User> users = new HashMap<>();
		
		if (!isOnlineDocument()) {
			return users;
		}
		
		// Actions stamped later than now minus ten minutes count; the first action seen for each
		// userId decides the stored User.
		long current = System.currentTimeMillis() - userActivityWindowMillis;
		for (BlockAction act : document.getActionLog().getActions()) {
			
			if (act.userTime > current && act.userId != null && !users.containsKey(act.userId)) {
				users.put(act.userId, UserManager.findUserById((FuzDocument) document.getDocument(), act.userId));
			}
		}
		
		return users;
	}

}
