/*
 * Shows the document's visible users as a stacked icon, tinted for users seen online and grey
 * otherwise, with a tooltip naming the other online users. The controller's callback and
 * setShowText run updateState, which refreshes the tooltip, icon, enabled state and optional text,
 * then the registered listeners. A normal click runs either the given action or one that opens the
 * rights window. A popup trigger opens a menu of users plus the changelog. Tinted icons are shared
 * through OnlineIcons.imageCache, keyed by RGB and seeded with grey when the class loads.
 */
package com.telmelia.gui.onlineGui;

import com.telmelia.controller.DocumentActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.online.OnlineProjectsAction;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.onlineGui.UserOnlineController.online;
import com.telmelia.gui.onlineGui.icons.OnlineIcons;
import com.google.common.base.Joiner;
import com.selrenix.rest.gui.menu.MenuMouseListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.tools.gui.icons.StackedIcon;
import com.selrenix.tools.gui.icons.TintedIcon;
import com.selrenix.tools.swing.mouse.PopupMouseAdapter;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class OnlineUsersButton extends JButton {
	
	final UserOnlineController owner;
	
	/**
	 * Refresh listener. Access over addRefreshListener
	 */
	private List<UsersRefreshListener> listeners = new LinkedList<UsersRefreshListener>();
	
	private final OnlineProjectsAction userDialogAction;
	/**
	 * Optional; when null, init installs an action that opens the rights window with no user
	 * selected.
	 */
	private Action clickAction;
	private boolean showText = false;
	
	public OnlineUsersButton(UserOnlineController controller, Window parent) {
		super();
		owner = controller;
		userDialogAction = new OnlineProjectsAction(controller.getDocument(), parent);
		init();
	}
	
	public OnlineUsersButton(UserOnlineController controller, Window parent, Action onClick) {
		super();
		owner = controller;
		userDialogAction = new OnlineProjectsAction(controller.getDocument(), parent);
		this.clickAction = onClick;
		init();
	}

	public OnlineUsersButton addRefreshListener(UsersRefreshListener l) {
		listeners.add(l);
		return this;
	}
	
	public OnlineUsersButton removeRefreshListener(UsersRefreshListener l) {
		listeners.remove(l);
		return this;
	}
	
	public OnlineUsersButton setShowText(boolean sh) {
		showText = sh;
		updateState();
		return this;
	}

	
	protected void updateTooltip () {
		// getUserColors builds a new map on each call, so removing entries here leaves the
		// controller untouched.
		LinkedHashMap<User, Color> users = owner.getUserColors();
		
		// Only other users that are online remain
		for (User u : new LinkedList<>(users.keySet())) {
			if (OnlineSessionManager.getInstance().getUserId().equalsIgnoreCase(u.userId) || users.get(u) == OnlineIcons.greyColor) {
				users.remove(u);
			}
		}
		
		// The format receives the count and the names; for example, two remaining users A and B
		// give {2, "A, B"}, with each name taken from the User's toString.
		String tt = Translator.format("_OnlineUserTooltip", new Object[] {users.size(), Joiner.on(", ").join(users.keySet())});
		
		
		// An exclusive writer replaces the whole list with that user's id.
		if (owner.document != null && RightsCtrl.hasExclusiveWriteUser(owner.document)) {
			tt = RightsCtrl.getExclusiveWriteUser(owner.document).getExclusiveWriteUserId();
		}
		
		this.setToolTipText(tt);
	}
	
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// Only on becoming visible, so the tooltip is current when the button shows.
		if (aFlag) {
			updateTooltip();
		}
	}
	
	protected JPopupMenu createUsersMenu () {
		JPopupMenu m = new JPopupMenu();
		
		final LinkedHashMap<User, Color> users = owner.getUserColors();
		 
		
		final online test = owner.getOnlineState();
		// Logging in and waiting count as online here, so menu icons keep their tints in those
		// states.
		final boolean isOnline = (test== online.await || test == online.isLogginIn || test== online.online); 
		
		ArrayList<Icon> icons = new ArrayList<Icon>(users.size());
		
		for (final Map.Entry<User, Color> u : users.entrySet()) {
			if (!OnlineIcons.imageCache.containsKey(u.getValue().getRGB())) {
				OnlineIcons.imageCache.put(u.getValue().getRGB(), new TintedIcon(u.getValue(), OnlineIcons.userIcon));
			}
			
			// Outside those states every entry gets the grey icon seeded by the static block.
			final Icon ic = isOnline ? OnlineIcons.imageCache.get(u.getValue().getRGB()) : OnlineIcons.imageCache.get(OnlineIcons.greyColor.getRGB());
			
			JMenuItem mi = new JMenuItem(new AbstractAction(u.getKey().getDisplayName()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Each entry opens the rights window preselected to its user; the cast
					// requires the document's window to be a FuzWindow.
					RightsCtrl.openUserRightsWindow((FuzWindow) owner.getDocument().getWindow(), u.getKey(), false);
				}
			});
			mi.setIcon(ic);
			
			m.add(mi);
			
		}
		
		m.add(new JSeparator());
		m.add(new JMenuItem(new DocumentActions.ChangelogAction((FuzWindow) owner.getDocument().getWindow())));
		
		return m;
	}
	
	static {
		// Seeds the grey icon once, so grey lookups find an entry before any user has been drawn.
		OnlineIcons.imageCache.put(OnlineIcons.greyColor.getRGB(), new TintedIcon(OnlineIcons.greyColor, OnlineIcons.userIcon));
	}
	
	/**
	 * Ignores mouse listeners of type MenuMouseListener.
	 */
	public synchronized void addMouseListener(MouseListener l) {
		if (l instanceof MenuMouseListener) {
			return;
		}
		
		super.addMouseListener(l);
	}
	
	private void init() {
		owner.addListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateState();
			}
		});
	
		if (clickAction != null) {
			this.setAction(clickAction);
		}else {
			setAction(new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						RightsCtrl.openUserRightsWindow((FuzWindow) owner.getDocument().getWindow(), null, false);
					}
				});
		}
		
		addMouseListener(new PopupMouseAdapter() {
			
			@Override
			public void popupTriggered(MouseEvent e) {
				// Consumes the trigger and opens the users menu where the mouse was pressed.
				e.consume();
				createUsersMenu().show(OnlineUsersButton.this, e.getX(), e.getY());
			}
			
		});
		
		updateState();
		updateTooltip();
	}
	
	private void updateState() {
		updateTooltip();
		
		final online o = owner.getOnlineState();
		
		// Icons are tinted only in online and await; the other states draw every user grey, and
		// only isLogginIn disables the button.
		switch (o) {
			case online:
				this.setEnabled(true);
				if (owner.isOnlineDocument()) {
					this.setIcon(createUsersIcon(owner.getUserColors(), true));
				}else {
					this.setIcon(createUsersIcon(owner.getUserColors(), true));
				}
				if (showText) this.setText(OnlineSessionManager.getInstance().getServerInfo().getName());
				break;
			case loggedOut:
				this.setEnabled(true);
				this.setIcon(createUsersIcon(owner.getUserColors(), false));
				if (showText) this.setText(Translator.translate("Login"));
				break;

				
			case isLogginIn:
				this.setEnabled(false);
				this.setIcon(createUsersIcon(owner.getUserColors(), false));
				if (showText) this.setText(Translator.translate("LoggtSichEin"));
				break;
			case await:
				this.setEnabled(true);
				this.setIcon(createUsersIcon(owner.getUserColors(), true));
				if (showText) this.setText(OnlineSessionManager.getInstance().getServerInfo().getSyncText());
				break;
				
			case offline:
				this.setEnabled(true);
				this.setIcon(createUsersIcon(owner.getUserColors(), false));
				if (showText) this.setText(Translator.translate("Offline"));
				break;
			case loggedOutOffline:
				this.setEnabled(true);
				this.setIcon(createUsersIcon(owner.getUserColors(), false));
				if (showText) this.setText(Translator.translate("Offline"));
				break;

			default:
				break;
		}
		
		for (UsersRefreshListener l : listeners) {
			l.refresh();
		}
	}

	
	private Icon getEmptyIcon () {
		return OnlineIcons.userIcon;
	}
	
	/**
	 * Builds the stacked icon, filling the shared cache for each colour first. With up to
	 * StackedIcon.maxIcons users, each user gets one icon, tinted when isOnline and grey
	 * otherwise. With more users, only the tinted icons of online users are kept, then grey ones
	 * are added until the list holds maxIcons + 1 entries. For example, with maxIcons = N, N + 3
	 * users and 2 online, the result is 2 tinted icons and N - 1 grey ones.
	 */
	public static Icon createUsersIcon (LinkedHashMap<User, Color> users, boolean isOnline) {
		
		ArrayList<Icon> icons = new ArrayList<Icon>(users.size());
		
		for (Map.Entry<User, Color> u : users.entrySet()) {
			if (!OnlineIcons.imageCache.containsKey(u.getValue().getRGB())) {
				OnlineIcons.imageCache.put(u.getValue().getRGB(), new TintedIcon(u.getValue(), OnlineIcons.userIcon));
			}
			
			// Too many users: only the online ones get an icon
			if (users.size() > StackedIcon.maxIcons ) {
				// Compares RGB values, so a user colour equal to grey also counts as offline.
				if (isOnline && u.getValue().getRGB() != OnlineIcons.greyColor.getRGB() ) {
					icons.add(OnlineIcons.imageCache.get(u.getValue().getRGB()));
				}
			}else {
				if (isOnline) {
					icons.add(OnlineIcons.imageCache.get(u.getValue().getRGB()));
				}else {
					icons.add(OnlineIcons.imageCache.get(OnlineIcons.greyColor.getRGB()));
				}
			}
		}
		
		if (users.size() > StackedIcon.maxIcons ) {
			// Padding stops once the list exceeds maxIcons; if more users than that are online,
			// nothing is added.
			while (icons.size() <= StackedIcon.maxIcons ) {
				icons.add(OnlineIcons.imageCache.get(OnlineIcons.greyColor.getRGB()));
			}
		}
		
		// Only an empty user map yields no icons, and then the plain user icon is returned.
		if (!icons.isEmpty()) {
			return new StackedIcon(icons);
		}else {
			return OnlineIcons.userIcon;
		}
	}
	
	public interface UsersRefreshListener {
		void refresh();
	}
	
	
}
