/*
 * Decides whether a managed document may be edited by combining its lock and pending-action state
 * with the lock manager's connection and session state. The constructor builds two lock rules, one
 * for offline and one for an exclusive lock, and a document listener that applies them on each
 * change. It also registers connection and session listeners. Each listener ends by firing every
 * registered ActionListener with a null event, so views re-read getLockState, isLockExpired and
 * getUserColors. Rule messages go through notifyListeners, which lets only one dialog open at a
 * time.
 */
package com.telmelia.gui.docaccess;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.DocumentUsers;
import com.telmelia.gui.docaccess.colors.UserColors;
import com.selrenix.gui.dialog.info.MessageDialog;
import com.selrenix.rest.SClient.Adapter.Connection;
import com.selrenix.rest.SClient.Adapter.ConnectionListener;
import com.selrenix.rest.SClient.state.DocLockState;
import com.selrenix.rest.SClient.state.StateListener;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.LockRule;
import com.selrenix.rest.text.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.DocStateListener;
import com.selrenix.rest.manager.PrintDialog;
import com.selrenix.tools.threads.Tasks;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class DocumentAccessController {
	
	final ManagedDoc<FuzDocument> managedDoc;
	private long lastCheckTime = 0;

	public enum LockState {
		loggedOut, loggedOutOffline, isLogginIn, online, await, offline,
	}

	public DocumentAccessController(ManagedDoc<FuzDocument> managedDoc) {
		this.managedDoc = managedDoc;
		// Only ManagedOnlineDoc instances count as online. The casts to ManagedOnlineDoc in
		// getLockState, isLocalOffline and isLockExpired depend on this, since they run only after
		// isOnline() returns true.
		if (managedDoc instanceof ManagedOnlineDoc) {
			isOnline = true;
		}

		// lockrule for managed doc: see if offline
		offlineRule = new LockRule() {
			@Override
            public boolean matches() {
                if (getLockState() == LockState.offline) {
					return true;
				}
				return false;
			}

			@Override
            public void apply() {
				notifyListeners(message());
			}

			// While offline, only actions not flagged as offline-blocked pass.
			@Override
            public boolean allows(BlockAction action) {
				if (!action.isOfflineBlocked()) {
					return true;
				}
				return false;
			}

			@Override
            public String message() {
				return Messages.getMessage( "DoccumentOfflineMessage");
			}
		};

		// lockrule for managed doc: see if it is locked exclusively
		lockRule = new LockRule() {
			@Override
			public boolean matches() {
				if (DocumentRights.getLock(managedDoc) != null) {
					return true;
				}
				return false;
			}

			@Override
			public void apply() {
				notifyListeners(message());
			}

			// Under an exclusive lock only actions with canPassDocControllerLockForOfflineBlock
			// set pass, and a null action is refused.
			@Override
			public boolean allows(BlockAction action) {
				return action != null && action.canPassDocControllerLockForOfflineBlock;
			}

			@Override
			public String message() {
				String text = Messages.getMessage(
						"BitteKontaktiereAdminMeldung");
				// With no known lock owner the generic contact-admin text is used. Otherwise the
				// owner's displayed name and temporary access message fill the formatted text.
				User u = DocumentRights.getLockOwner(managedDoc);
				if (u != null) {
					text = Messages.formatMessage(
							"_AndererBenutzerHatExklusivenZugriffMeldung",
							new Object[]{u.getDisplayedName(),
							u.getTemporaryAccessMessageForDisplay()});
				}
				return text;
			}
		};

		/* Documentlistener */
		DocStateListener o = new DocStateListener() {
			
			@Override
			public void docChanged(ManagedDoc d, long r, boolean forced) {
				// Stores the forced flag that isLocalOffline reads later, so the lock state
				// reflects the latest change.
				DocumentAccessController.this.forced = forced;
				lastCheckTime = d.getLastCheckTime();
				// Only online documents get rules applied. A held lock takes precedence, and the
				// offline rule is tried only when no lock exists.
				if (isOnline()) {
					
					// check for lock
					if(DocumentRights.getLock(d) != null) {
						d.applyLockRule(lockRule);
					}
					// check for offline
					else if (getLockState() == LockState.offline 
							&& d.applyLockRule(offlineRule) != offlineRule) {
					}
				}

				// Listeners are notified after every change, whether or not a rule was applied.
				notifyListenersAll();

			}
		};

		if (managedDoc != null) {
			managedDoc.addChangeListener(o);
			// Runs the listener once as a scheduled task, so the initial state is evaluated
			// without waiting for a first change.
			Tasks.schedule(() -> o.docChanged(managedDoc,
					managedDoc.getLockRenewTime(),
					managedDoc.getRetryTime()));
		}
		
		PrintDialog.getLockManager().getConnection().addLockListener(new ConnectionListener() {
			
			@Override
			public void lockReleased(Connection cnn) {
				
			}
			
			@Override
			public void lockAcquired(Connection cnn, ConnectionListener.Status status) {
				notifyListenersAll();
			}
		});
		
		PrintDialog.getLockManager().getSessionState().getDocLockState().addStateListener(new StateListener() {
			
			@Override
			public void stateChanged(DocLockState docLockState, Boolean value) {
				notifyListenersAll();
			}
		});
	}

	private void notifyListenersAll() {
		// Iterating a CopyOnWriteArrayList lets listeners add or remove themselves during
		// notification without a ConcurrentModificationException.
		for(ActionListener l : listeners)
			l.actionPerformed(null);
	}

	protected List<ActionListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(ActionListener l) {
		listeners.add(l);
	}

	public void removeListener(ActionListener l) {
		listeners.remove(l);
	}

	public ManagedDoc<FuzDocument> getManagedDoc() {
		return managedDoc;
	}

	private AtomicBoolean notifying = new AtomicBoolean(false);

	final LockRule offlineRule;
	final LockRule lockRule;

	protected void notifyListeners(String t) {
		// only one message at a time
		if (!notifying.compareAndSet(false, true))
			return;
		
		MessageDialog.show(managedDoc.getParentWindow(), t, "", 0
		);
		
		notifying.set(false);
		
	}

	boolean isOnline = false;
	public boolean isOnline() {
		return isOnline;
	}

	public LockState getLockState() {
	    // For documents that are not online, the state comes from the lock manager alone.
	    // Disconnected with a session gives offline, and disconnected without one gives
	    // loggedOutOffline. A connected manager maps to online, isLogginIn or loggedOut.
	    if (!isOnline()) {
			if (!PrintDialog.getLockManager().isConnected()) {
				if (PrintDialog.getLockManager().hasSession())
					return LockState.offline;
				else
					return LockState.loggedOutOffline;
			} else {
				if(PrintDialog.getLockManager().isLoggedIn())
					return LockState.online;
				else if(PrintDialog.getLockManager().isLoggingIn())
					return LockState.isLogginIn;
				else
					return LockState.loggedOut;
			}

		} 

		// Local offline is checked first. With a session, any pending action turns online into
		// await; for example, three pending actions give await.
		if (isLocalOffline()) {
		    return LockState.offline;
		}

		if (PrintDialog.getLockManager().hasSession()) {
			if (((ManagedOnlineDoc) managedDoc).getDocState().getPendingCount() == 0) {
				return LockState.online;
			} else {
				return LockState.await;
			}

		} else {
			if (!PrintDialog.getLockManager().isConnected()) {
				return LockState.loggedOutOffline;
			} else {
				if(PrintDialog.getLockManager().isLoggingIn())
					return LockState.isLogginIn;
				else
					return LockState.loggedOut;
			}
		}
    }
    
    private boolean isLocalOffline() {
    	
    	if(!isOnline())
    		return false;

		// A lock held by another user who is also the document owner does not make the document
		// offline, but any other lock does.
		if (DocumentRights.isLockedByOther(managedDoc) &&
				DocumentRights.getLockOwner(managedDoc) == DocumentUsers.getOwner(managedDoc))
			return false;

		if(DocumentRights.getLock(managedDoc) != null)
			return true;
		
		
    	// If the last docChanged call was not forced, the document counts as offline.
    	if(!forced)
    		return true;
    	
    	// The pending limit depends on the user count: zero or one user may have up to
    	// maxOnlineUsers (10) pending, several users up to blockRetryCount (5). For example, six
    	// pending actions mean offline with three users but not with one.
    	if(DocumentUsers.getUsers(managedDoc).size() <= 1) {
			if (((ManagedOnlineDoc) managedDoc).getDocState().getPendingCount() > maxOnlineUsers)
				return true;
		}
    	else if(((ManagedOnlineDoc) managedDoc).getDocState().getPendingCount() > blockRetryCount)
    		return true;
    	
    	return false;
	}

	public boolean isLockExpired() {
		if (!isOnline())
			return false;

		if (!PrintDialog.getLockManager().isConnected()) {
			return true;
		}

		// A lockedUntil of -1 or 0 skips this check. Otherwise the lock expires once lockGraceMs
		// (one minute) has passed beyond lockedUntil while actions are still pending.
		if (lockedUntil > 0 &&
				lockedUntil + lockGraceMs < System.currentTimeMillis()
				&& ((ManagedOnlineDoc) managedDoc).getDocState().getPendingCount() >
				0)
			return true;

		return false;
	}

	/**
	 * Millisecond durations: 600000 (10 minutes) to renew, which also sets the activity window in
	 * getActiveUserMap; 3600000 (one hour) maximum lock age; 60000 (one minute) grace.
	 */
	long lockRenewIntervalMs = 1000 * 60 * 10,
			maxLockAgeMs = 1000 * 60 * 60,
			lockGraceMs = 60 * 1000;

	int maxOnlineUsers = 10;
	
	/**
	 * -1 means no lock end time is set.
	 */
	long lockedUntil = -1;
	boolean forced = false;

	/**
	 * 120000 ms, i.e. two minutes.
	 */
	long offlineWaitMs = 1000 * 60 * 2;
	int blockRetryCount = 5;

	public LinkedHashMap<User, Color> getUserColors() {
			LinkedHashMap<User, Color> userColors;
			userColors = new LinkedHashMap<>();

			Collection<User> users = DocumentUsers.getUsers(managedDoc);

			HashMap<String, User> activeUserMap = getActiveUserMap();

			// If user is not in activeMap, set default color.
			for (User user: users) {
				// containsValue scans the active map for each user. Recently active users keep
				// their own color and all others get the inactive color, in the order of the
				// document's user collection.
				if(activeUserMap.containsValue(user))
					userColors.put(user, user.getColor(managedDoc));
				else
					userColors.put(user, UserColors.inactiveColor);
			}

			return userColors;
	}

	public HashMap<String, User> getActiveUserMap() {
		HashMap<String, User> erg = new HashMap<>();
		if (isOnline()) {
			// create small map of active users
			long since = System.currentTimeMillis() - lockRenewIntervalMs;
			// The cast through the raw type treats the action queue as holding BlockAction
			// elements.
			LinkedBlockingDeque<BlockAction> actions = (LinkedBlockingDeque<BlockAction>) (LinkedBlockingDeque) managedDoc.getActions().getQueue();
			for (BlockAction a : actions) {
				if (a.userTime > since && a.userId != null) {
					// Only the first recent action per user id triggers a user lookup.
					if(!erg.containsKey(a.userId))
						erg.put(a.userId, DocumentUsers.getUserById((FuzDocument)managedDoc.getDoc(), a.userId));
				}
			}
		}
		// For documents that are not online the map stays empty, so getUserColors marks every user
		// inactive.
		return erg;
	}
}
