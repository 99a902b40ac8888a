/*
 * Shows a button whose icon combines one user icon for each user the access controller reports
 * online. The icons use each user's own colour in the await and online lock states and the default
 * colour otherwise. Every action event from the controller re-reads the lock state to reset the
 * icon, the enabled flag, the optional text and the tooltip, and then notifies the registered
 * status listeners. A click runs either the supplied action or one that opens the rights dialog. A
 * popup trigger builds a fresh menu that lists the online users.
 */
package com.telmelia.gui.docaccess;

import static com.telmelia.gui.docaccess.labels.DocumentLabels.defaultColor;
import static com.telmelia.gui.docaccess.labels.DocumentLabels.iconCache;

import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.CalculationActions;
import com.telmelia.startup.LoginAction;
import com.telmelia.actions.DocumentRights;
import com.telmelia.gui.docaccess.DocumentAccessController.LockState;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.docaccess.labels.DocumentLabels;
import com.google.common.base.Joiner;
import com.selrenix.rest.gui.listeners.ButtonMouseListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.PrintDialog;
import com.selrenix.tools.swing.icons.CompositeIcon;
import com.selrenix.tools.swing.icons.Icon2;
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

public class OnlineUserButton extends JButton {

	final DocumentAccessController accessController;
	/**
	 * Called in registration order at the end of each refreshState; adding a listener twice makes
	 * it fire twice.
	 */
	private List<OnlineStatus.Listener> stateListeners = new LinkedList<OnlineStatus.Listener>();
	private final LoginAction loginAction;
	/**
	 * When this is null at init, the button falls back to an action that opens the rights dialog
	 * with no user selected.
	 */
	private Action action;
	private boolean showText = false;

	static {
		// Seeds the shared cache with the default-colour icon, which the icon code fetches by the
		// default RGB without creating it.
		DocumentLabels.iconCache.put(DocumentLabels.defaultColor.getRGB(), new Icon2(DocumentLabels.class, "user_b.png",
			DocumentLabels.defaultColor));
	}

	public interface OnlineStateListener {
		void stateChanged();
	}

	public OnlineUserButton(final DocumentAccessController accessController, final Window window) {
		this.accessController = accessController;
		loginAction = new LoginAction(accessController.getContext(), window);
		init();
	}

	public OnlineUserButton(final DocumentAccessController accessController, final Window window, Action action) {
		this.accessController = accessController;
		loginAction = new LoginAction(accessController.getContext(), window);
		// This must be assigned before init, because init reads it to choose the click action.
		this.action = action;
		init();
	}

	public OnlineUserButton addStateListener(OnlineStatus.Listener listener) {
		stateListeners.add(listener);
		return this;
	}

	public OnlineUserButton removeStateListener(OnlineStatus.Listener listener) {
		stateListeners.remove(listener);
		return this;
	}

	public OnlineUserButton setShowText(boolean b) {
		this.showText = b;
		if (!b)
			setText(null);
		refreshState();
		return this;
	}

	protected void updateToolTip() {
		LinkedHashMap<User, Color> onlineUsers = accessController.getOnlineUsers();
		// only other users with an assigned colour are listed
		for (User user : new LinkedList<User>(onlineUsers.keySet())) {
			// An entry is removed when it is the session's own user (ids compared ignoring case)
			// or when its colour is the defaultColor instance itself, compared by reference rather
			// than by RGB.
			if (!PrintDialog.getSession().getUserId().equalsIgnoreCase(user.userId)
				&& onlineUsers.get(user) != DocumentLabels.defaultColor)
				continue;
			onlineUsers.remove(user);
		}
		// The message gets the remaining count and the users joined by toString, so users A and B
		// give 2 and "A, B".
		String tooltip = Messages.getString("_OnlineUserTooltip",
				new Object[] { onlineUsers.size(), Joiner.on(", ").join(onlineUsers.keySet()) });
		// Temporary access held by the lock owner replaces the whole user list.
		if (accessController.lockOwner != null && DocumentRights.isTemporaryAccess(accessController.lockOwner)) {
			tooltip = DocumentRights.getTemporaryAccess(accessController.lockOwner)
				.getTemporaryAccessMessageForDisplay();
		}
		setToolTipText(tooltip);
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// The user set may have changed while the button was hidden.
		if (aFlag)
			updateToolTip();
	}

	protected JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();

		final LinkedHashMap<User, Color> map = accessController.getOnlineUsers();
		// Outside these three states, every menu item gets the default-colour icon.
		boolean useOwnIcon =
			accessController.getLockState() == LockState.await
			|| (accessController.getLockState() == LockState.isLogginIn)
			|| (accessController.getLockState() == LockState.online);
		for (final Map.Entry<User, Color> entry : map.entrySet()) {
			// A missing colour is built once and cached, and createIcon shares the same entry.
			if (!DocumentLabels.iconCache.containsKey(entry.getValue().getRGB())) {
				iconCache.put(entry.getValue().getRGB(), new Icon2(DocumentLabels.class, "user_b.png",
					entry.getValue()));
			}

			final Icon icon = useOwnIcon ? iconCache.get(entry.getValue().getRGB()) : iconCache
				.get(defaultColor.getRGB());

			// Each item captures its entry, so choosing it opens the rights dialog for that user.
			final JMenuItem item = new JMenuItem(new AbstractAction(entry.getKey().getDisplayedName()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					DocumentRights.openRights((DocumentWindow) accessController.getContext().getWindow(),
						entry.getKey(), false);
				}
			});
			item.setIcon(icon);
			menu.add(item);
		}
		// The show action always ends the menu, even when no users are online.
		menu.add(new JSeparator());
		menu.add(new JMenuItem(new CalculationActions.ShowAction((DocumentWindow) accessController.getContext().getWindow())));

		return menu;
	}

	@Override
	public synchronized void addMouseListener(MouseListener l) {
		// listeners of this type are never attached to this button
		if (l instanceof ButtonMouseListener)
			return;
		super.addMouseListener(l);
	}

	private void init() {
		// Every controller event runs a full refresh, which includes notifying the state
		// listeners.
		accessController.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshState();
			}
		});

		if (action != null) {
			setAction(action);
		} else {
			setAction(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					DocumentRights.openRights((DocumentWindow) accessController.getContext().getWindow(), null,
						false);
				}
			});
		}
		addMouseListener(new PopupMouseAdapter() {
			public void popupTriggered(MouseEvent e) {
				e.consume();
				createPopupMenu().show(OnlineUserButton.this, e.getX(), e.getY());
			}
		});
		// Sets the first icon and text; refreshState already updates the tooltip, so the next call
		// repeats that work.
		refreshState();
		updateToolTip();
	}

	private void refreshState() {
		updateToolTip();
		final LockState state = accessController.getLockState();
		// Only isLogginIn disables the button; await and online ask createIcon for coloured icons,
		// and the other states ask for default ones.
		switch (state) {
		case await:
			setEnabled(true);
			setIcon(createIcon(accessController.getOnlineUsers(), true));
			if (showText)
				setText(PrintDialog.getSession().getLabels().getAwaitText());
			break;
		case online:
			setEnabled(true);
			if (accessController.isCurrentUserLocked()) {
				setIcon(createIcon(accessController.getOnlineUsers(), true));
			} else {
				setIcon(createIcon(accessController.getOnlineUsers(), true));
			}
			if (showText)
				setText(PrintDialog.getSession().getLabels().getOnlineText());
			break;
		case loggedOut:
			setEnabled(true);
			setIcon(createIcon(accessController.getOnlineUsers(), false));
			if (showText)
				setText(Messages.getString("Login"));
			break;
		case loggedOutOffline:
			setEnabled(true);
			setIcon(createIcon(accessController.getOnlineUsers(), false));
			if (showText)
				setText(Messages.getString("Offline"));
			break;
		case offline:
			setEnabled(true);
			setIcon(createIcon(accessController.getOnlineUsers(), false));
			if (showText)
				setText(Messages.getString("Offline"));
			break;
		case isLogginIn:
			setEnabled(false);
			setIcon(createIcon(accessController.getOnlineUsers(), false));
			if (showText)
				setText(Messages.getString("LoggtSichEin"));
			break;
		}
		// Listeners run after the button is updated, so they see its new icon and text.
		for (OnlineStatus.Listener l : stateListeners) {
			l.stateChanged();
		}
	}

	private Icon getDefaultIcon() {
		return DocumentLabels.emptyIcon;
	}

	/**
	 * With at most MAX_ICONS users there is one icon per user, coloured when grayRest is true.
	 * With more users, only the non-default-coloured users are added, and only when grayRest is
	 * true; default icons then pad the list. For example, with MAX_ICONS at 3 and five users of
	 * whom two are coloured, grayRest true gives two coloured icons and two default icons, while
	 * false gives four default icons.
	 */
	public static Icon createIcon(LinkedHashMap<User, Color> map, boolean grayRest) {
		List<Icon> icons = new ArrayList<Icon>(map.size());
		for (Map.Entry<User, Color> entry : map.entrySet()) {
			if (!iconCache.containsKey(entry.getValue().getRGB())) {
				iconCache.put(entry.getValue().getRGB(), new Icon2(DocumentLabels.class, "user_b.png",
					entry.getValue()));
			}
			if (map.size() > CompositeIcon.MAX_ICONS) {
				if (grayRest && entry.getValue().getRGB() != defaultColor.getRGB()) {
					icons.add(iconCache.get(entry.getValue().getRGB()));
				}
			} else {
				if (grayRest) {
					icons.add(iconCache.get(entry.getValue().getRGB()));
				} else {
					icons.add(iconCache.get(defaultColor.getRGB()));
				}
			}
		}
		if (map.size() > CompositeIcon.MAX_ICONS) {
			// Padding stops at MAX_ICONS plus one; a list that is already longer stays as it is.
			while (icons.size() <= CompositeIcon.MAX_ICONS) {
				icons.add(iconCache.get(defaultColor.getRGB()));
			}
		}
		// An empty map gives the shared empty icon instead of an empty composite.
		if (!icons.isEmpty()) {
			return new CompositeIcon(icons);
		} else {
			return DocumentLabels.emptyIcon;
		}
	}
}
