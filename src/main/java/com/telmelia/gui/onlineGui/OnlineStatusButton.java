/*
 * Shows the controller's online state as a cloud icon, optional text and a tooltip, and acts on
 * clicks. The controller's change callback and setShowText both run updateState. updateState sets
 * the enabled state, icon and statusText from the current state and refreshes the registered
 * listeners. It then lets document status info and exclusive-write holders override the tooltip
 * and icon. A click opens the login dialog when logged out with the network available; otherwise
 * it shows a popup menu rebuilt from the state at that moment.
 */
package com.telmelia.gui.onlineGui;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.online.OnlineProjectsAction;
import com.telmelia.controller.online.LogoutAction;
import com.telmelia.controller.online.NetworkSettingsAction;
import com.telmelia.gui.onlineGui.UserOnlineController.online;
import com.telmelia.gui.onlineGui.icons.OnlineIcons;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.OnlineSessionManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Button for showing network and cloud and offline info.
 *
 */
public class OnlineStatusButton extends JButton {
	
	final UserOnlineController owner;
	
	/**
	 * Refresh listener. Access over addRefreshListener
	 */
	private List<StatusRefreshListener> listeners = new LinkedList<StatusRefreshListener>();
	
	private final OnlineProjectsAction popupAction;
	/**
	 * When false, updateState never calls setText, and the logged-out icon is red instead of light
	 * grey.
	 */
	private boolean showText = false;
	

	public OnlineStatusButton(UserOnlineController controller ,Window parent) {
		super();
		owner = controller;
		popupAction = new OnlineProjectsAction(controller.getDocument(), parent);
		this.parentWindow = parent;
		initialize();
	}

	public OnlineStatusButton addRefreshListener(StatusRefreshListener l) {
		listeners.add(l);
		return this;
	}
	
	public OnlineStatusButton removeRefreshListener(StatusRefreshListener l) {
		listeners.remove(l);
		return this;
	}
	
	/**
	 * Reapplies the state at once, so the text and the logged-out icon match the new flag.
	 */
	public OnlineStatusButton setShowText(boolean sh) {
		showText = sh;
		updateState();
		return this;
	}
	
	/**
	 * Subclass hook: returning false removes the projects entry from the popup while online.
	 */
	protected boolean isUserActionAllowed() {
		return true;
	}
	
	/**
	 * Created in initialize; the popup offers it only while logged in with the network available.
	 */
	private Action menuAction;
	Window parentWindow;
	

	
	/**
	 * The click handler and menuAction read parentWindow only when they fire, so a new window
	 * applies to dialogs opened afterwards.
	 */
	public OnlineStatusButton setParentWindow(Window p) {
		this.parentWindow = p;
		return this;
	}
	
	protected JPopupMenu createPopupMenu () {
		JPopupMenu m = new JPopupMenu() {
			public Dimension getPreferredSize() {
				// Makes the popup at least as wide as the button, so it lines up under it.
				return new Dimension(Integer.max(OnlineStatusButton.this.getWidth(), super.getPreferredSize().width), super.getPreferredSize().height);
			}
		};
		
		online status = owner.getOnlineState();
		
		//Online
		if (status == online.loggedOut || (status == online.online && isUserActionAllowed()) ) {
			m.add(new JMenuItem(new OnlineProjectsAction(null)));
		}
		
		// Network settings appear only in the two offline states, and only when no other user
		// holds exclusive access to the document.
		if ((status == online.loggedOutOffline || status == online.offline)   && RightsCtrl.getForeignExclusiveAccessUser(owner.getDocument()) == null ) {
			m.add(new JMenuItem(new NetworkSettingsAction()));
		}
		
		// Logout is offered whenever the user is logged in; the user-change entry also needs the
		// network and an initialized menuAction.
		if (OnlineSessionManager.getInstance().isLoggedIn()) {
            if (OnlineSessionManager.getInstance().isNetworkAvailable() && menuAction != null) {
                m.add(new JMenuItem(menuAction));
            }
			m.add(new JMenuItem(new LogoutAction()));
		}

		return m;
	}

	@Override
	public void setText(String text) {
		super.setText(text);
	}
	
	private void initialize() {
		this.setIconTextGap(12);
		this.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Opens the user-change dialog when logged in, otherwise the login dialog; both are
		// parented to parentWindow.
		menuAction = new AbstractAction(Translator.translate("UserAenderung")+"...") {
		
			@Override
			public void actionPerformed(ActionEvent e) {
				if (OnlineSessionManager.getInstance().isLoggedIn()) {
						OnlineSessionManager.getInstance().showUserChangeDialog(parentWindow);
				}else {
					OnlineSessionManager.getInstance().showLoginDialog(null, null, parentWindow);
				}
			}
		};
		
		owner.addListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateState();
			}
		});
		
		addActionListener(
				e -> {
					// When not logged in but the network is available, the click goes straight to
					// login. Every other case, including no network, shows the menu just below the
					// button's bottom edge.
					if (!OnlineSessionManager.getInstance().isLoggedIn() && OnlineSessionManager.getInstance().isNetworkAvailable()) {
						OnlineSessionManager.getInstance().showLoginDialog(" ", null, parentWindow);
					}
					else {
						createPopupMenu().show(this,0,getHeight());
					}
				}
		);
		
		updateState();
	}
	
	public String getStatusText() {
		return statusText;
	}
	
	/**
	 * updateState keeps this current even when showText is false, so getStatusText and the refresh
	 * listeners can read it.
	 */
	protected String statusText = Translator.translate("Offline");
	
	private void updateState() {
		final online o = owner.getOnlineState();
		switch (o) {
			case online:
				this.setEnabled(true);
				if (owner.isOnlineDocument()) {
					if (RightsCtrl.isExclusiveWriteHeldHere(owner.getDocument())) {
						statusText = Translator.translate("ImOfflineModusDurchMich");
					}else {
						statusText = Translator.translate("AllesIstGespeichert");
					}
					
				}else {
					statusText = OnlineSessionManager.getInstance().getServerInfo().getName();
				}

				this.setIcon(getOnlineIcon(1));
				if (showText) this.setText(statusText);
				
				break;
			case loggedOut:
				this.setEnabled(true);
				this.setIcon(getLoggedOutIcon());
				statusText = Translator.translate("Login");
				if (showText) this.setText(statusText);
				break;

				
			// Disabled, so clicks are ignored while the login is in progress.
			case isLogginIn:
				this.setEnabled(false);
				this.setIcon(OnlineIcons.cloudYellow);
				statusText = Translator.translate("LoggtSichEin");
				if (showText) this.setText(statusText);
				break;
			case await:
				this.setEnabled(true);
				
				if (owner.isOnlineDocument()) {
					// isSyncPending picks between the exclusive-write and connecting texts;
					// otherwise the text is formatted with the document's unsaved change count.
					if (owner.isSyncPending()) {
						if (RightsCtrl.isExclusiveWriteHeldHere(owner.getDocument())) {
							statusText = Translator.translate("ImOfflineModusDurchMich");
						} else {
							statusText = Translator.translate("Verbinde");
						}
					}else {
						statusText = Translator.format("_Speichere", new Object[] {owner.document.getUnsavedChanges()});
					}
				}else {
					statusText = OnlineSessionManager.getInstance().getServerInfo().getSyncText();
				}
				if (showText) this.setText(statusText);
				// getAwaitIcon decides only on isSyncPending: yellow when it is true, blue
				// otherwise.
				this.setIcon(getAwaitIcon(owner.getOnlineUsers().size()+1, owner.isSyncPending()));
				break;
				
			case offline:
				this.setEnabled(true);
				this.setIcon(getLoggedOutIcon());
				
				if (OnlineSessionManager.getInstance().isLoggedIn() && !owner.isOnlineDocument() ) {
					statusText = OnlineSessionManager.getInstance().getServerInfo().getName() +" ("+ Translator.translate("Offline")+")";
				}else {
					statusText = Translator.translate("Offline");
				}

				// A foreign exclusive lock replaces whichever offline text was chosen above.
				if (RightsCtrl.getForeignExclusiveAccessUserName(owner.getDocument()) != null) {
					statusText = Translator.translate("OfflineSperre");
				}
				if (showText) this.setText(statusText);
				
				break;
			case loggedOutOffline:
				this.setEnabled(true);
				this.setIcon(getLoggedOutIcon());
				statusText = Translator.translate("Offline");
				if (showText) this.setText(statusText);
				break;

			default:
				break;
		}
		
		// Runs after statusText is set, so listeners that read getStatusText see the new value.
		for (StatusRefreshListener l : listeners) {
			l.refresh();
		}
		
		// These checks come after the switch so that they override it. The status-info tooltip is
		// replaced by the exclusive writer's id, and an exclusive write held here turns the icon
		// teal in any state.
		if (owner != null && owner.document != null && owner.document.getStatusInfo() != null) {
			this.setToolTipText(owner.document.getStatusInfo().getText());
		}
		
		if (RightsCtrl.hasExclusiveWriteUser(owner.document)) {
			this.setToolTipText(RightsCtrl.getExclusiveWriteUser(owner.document).getExclusiveWriteUserId());
			if (RightsCtrl.isExclusiveWriteHeldHere(owner.document)) {
				this.setIcon(OnlineIcons.cloudTeal);
			}
		}
	}
	
	private Icon getLoggedOutIcon() {
		if (showText) {
			return OnlineIcons.cloudLightGrey;
		}else {
			return OnlineIcons.cloudRed;
		}
	}
	
	private Icon getOnlineIcon(int users) {
		return OnlineIcons.cloudBlue;
	}
	
	private Icon getSyncIcon(int users) {
		return OnlineIcons.cloudGrey;
	}
	
	private Icon getAwaitIcon(int users, boolean hasProblems) {
		if (hasProblems) {
			return OnlineIcons.cloudYellow;
		}else {
			return OnlineIcons.cloudBlue;
		}
	}
	
	private Icon getDefaultIcon(int users) {
		return OnlineIcons.cloudRed;
	}
	
	public interface StatusRefreshListener {
		void refresh();
	}
	

}
