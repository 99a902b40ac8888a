/*
 * Shows a DocumentAccessController's lock state on a Swing button as an icon, an optional text
 * label and a tooltip, and offers login, offline and logout actions in a popup menu. A listener
 * registered in init calls updateState on every controller event. updateState recomputes the
 * enabled flag, icon and label, then notifies registered StateListeners. A click either opens the
 * PrintDialog directly or builds a new popup whose items depend on the current state and the
 * PrintDialog's online and login status.
 */
package com.telmelia.gui.docaccess;

import com.telmelia.actions.DocumentRights;
import com.telmelia.startup.LoginAction;
import com.telmelia.startup.LogoutAction;
import com.telmelia.startup.OfflineAction;
import com.telmelia.gui.docaccess.DocumentAccessController.LockState;
import com.telmelia.gui.docaccess.icons.Icons;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.PrintDialog;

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
 * Ein Button mit dem aktuelle Status kann angezeigt werden, durch klicken verändern
 */
public class StatusButton extends JButton {

	/**
	 * Notified in insertion order at the end of every updateState; a listener added twice is
	 * notified twice.
	 */
	private List<StateListener> listeners = new LinkedList<StateListener>();
	private final LoginAction loginAction;
	/**
	 * When false, the label is still computed and kept for getStatusLabel but is not put on the
	 * button; it also selects the text variant of the locked icon.
	 */
	private boolean showText = false;

	private Action action;
	Window parent;

	public static interface StateListener {

		public void stateChanged();
	}

	final DocumentAccessController controller;
	/**
	 * Only the initial value; the first updateState, run from the constructor, overwrites it.
	 */
	protected String label = Messages.get("Offline");

	public StatusButton(final DocumentAccessController controller, final Window parent) {
		this.controller = controller;
		// Uses the constructor's parent; a later setParent does not change the window this login
		// action was given.
		loginAction = new LoginAction(controller.getDocument(), parent);
		this.parent = parent;
		// Must run after controller and parent are assigned, because init registers listeners and
		// calls updateState, which reads the controller.
		init();
	}

	public StatusButton addListener(StateListener listener) {
		listeners.add(listener);
		return this;
	}

	public StatusButton removeListener(StateListener listener) {
		listeners.remove(listener);
		return this;
	}

	public StatusButton setShowText(boolean showText) {
		this.showText = showText;

		updateState();

		return this;
	}
	
	/**
	 * Returning false removes the login item from the popup in the online state; the loggedOut
	 * state still shows it.
	 */
	protected boolean allowsText() {
		return true;
	}

	public StatusButton setParent(Window parent) {
		this.parent = parent;
		return this;
	}

	protected JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu() {
			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				// Keeps the popup at least as wide as the button, e.g. a 200px button and a 150px
				// preferred menu width give 200.
				return new Dimension(Integer.max(StatusButton.this.getWidth(), d.width), d.height);
			}
		};
		final DocumentAccessController.LockState state = controller.getState();

		if ((state == LockState.loggedOut) || ((state == LockState.online) && (allowsText())))
			menu.add(new JMenuItem(loginAction));

		// The offline item needs both an offline-type state and a document with no owner.
		if (((state == LockState.loggedOutOffline) || (state == LockState.offline)) && null == DocumentRights.getOwner(controller.getDocument()))
			menu.add(new JMenuItem(new OfflineAction()));

		// The user-change and logout items appear only while the PrintDialog reports online.
		if (PrintDialog.getInstance().isOnline()) {

			if (PrintDialog.getInstance().isLoggedIn() && null != action)
				menu.add(new JMenuItem(action));

			menu.add(new JMenuItem(new LogoutAction()));
		}

		return menu;
	}

	@Override
	public void setText(String s) {
		super.setText(s);
	}

	private void init() {
		setIconTextGap(12);
		setAlignmentX(LEFT_ALIGNMENT);

		action = new AbstractAction(Messages.get("UserAenderung") + "...") {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The same menu item logs out when online and otherwise opens the login dialog.
				if (PrintDialog.getInstance().isOnline()) {
					PrintDialog.getInstance().logout(parent);
				} else {
					PrintDialog.getInstance().open(null, null, parent);
				}
			}
		};

		// refresh the button whenever the controller's state changes
		controller.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateState();
			}
		});

		addActionListener(e -> {
			// Logged in but not online skips the menu and reopens the dialog.
			if (!PrintDialog.getInstance().isOnline() && PrintDialog.getInstance().isLoggedIn()) {
				PrintDialog.getInstance().open(" ", null, parent);
			} else {
				JPopupMenu menu = createPopupMenu();
				// Placed directly below the button, flush with its left edge.
				menu.show(StatusButton.this, 0, getHeight());

			}
		});

		updateState();
	}

	public String getStatusLabel() {
		return label;
	}

	private void updateState() {
		final LockState state = controller.getState();

		switch (state) {
		case online:
			setEnabled(true);

			// A locked online document is labelled by edit rights; an unlocked one shows the
			// session's user name.
			if (controller.isLocked()) {
				if (DocumentRights.canEdit(controller.getDocument()))
					label = Messages.get("ImOfflineModusDurchMich");
				else
					label = Messages.get("AllesIstGespeichert");
			} else {
        		label = PrintDialog.getInstance().getSession().getUserName();
        	}

			setIcon(onlineIcon(1));

			if (showText)
				setText(label);

			break;
		case loggedOut:
			setEnabled(true);

			setIcon(stateIcon());

			label = Messages.get("Login");
			if (showText)
				setText(label);

			break;
		case isLogginIn:
			// Disabled while logging in, so clicks cannot open the popup or dialog.
			setEnabled(false);
			setIcon(Icons.ICON_BUSY);
			label = Messages.get("LoggtSichEin");

			if (showText)
				setText(label);
			break;

		case await:
			setEnabled(true);

			if (controller.isLocked()) {
				if (controller.hasAccess()) {
					if (DocumentRights.canEdit(controller.getDocument()))
						label = Messages.get("ImOfflineModusDurchMich");
					else
						label = Messages.get("Verbinde");
				} else
					label = Messages.get("_Speichere", controller.access.getExpiry());
			} else
				label = PrintDialog.getInstance().getSession().getStatusText();

			if (showText)
				setText(label);

			// The busy icon shows while access is held; lockIcon ignores the count argument.
			setIcon(lockIcon(controller.getRequests().size() + 1, controller.hasAccess()));
			break;
		case offline:
			setEnabled(true);
			setIcon(stateIcon());

			if (PrintDialog.getInstance().isOnline() && !controller.isLocked()) {
				label = PrintDialog.getInstance().getSession().getUserName() + " (" + Messages.get("Offline") + ")";
			} else
				label = Messages.get("Offline");

			// An offline lock replaces whichever label the branch above chose.
			if (null != DocumentRights.getOfflineLock(controller.getDocument())) {
				label = Messages.get("OfflineSperre");
			}

			if (showText)
				setText(label);
			break;
		case loggedOutOffline:
			setEnabled(true);
			setIcon(stateIcon());
			label = Messages.get("Offline");

			if (showText)
				setText(label);
			break;
		}

		// Listeners run after the label is set but before the tooltip and alert icon are applied.
		for (StateListener listener : listeners) {
			listener.stateChanged();
		}

		// Sets the tooltip only when an owner exists; otherwise the previous tooltip stays.
		if (controller != null && controller.access != null && controller.access.getOwner() != null) {
			setToolTipText(controller.access.getOwner().getName());
		}

		// Temporary access replaces the owner tooltip, and while that access is active the alert
		// icon replaces the state icon.
		if (DocumentRights.isTemporary(controller.access)) {
			setToolTipText(DocumentRights.describeTemporary(controller.access).getTemporaryAccessMessageForDisplay());
			if (DocumentRights.isAccessActive(controller.access))
				setIcon(Icons.ICON_ALERT);
		}

	}

	private Icon stateIcon() {
		if (showText)
			return Icons.ICON_LOCKED_WITH_TEXT;
		return Icons.ICON_LOCKED;
	}

	/**
	 * The index argument is ignored; the same icon is always returned.
	 */
	private Icon onlineIcon(int idx) {
		return Icons.ICON_IDLE;
	}

	private Icon offlineIcon(int idx) {
		return Icons.ICON_OFFLINE;
	}

	private Icon lockIcon(int idx, boolean busy) {
		if (busy)
			return Icons.ICON_BUSY;
		return Icons.ICON_IDLE;
	}

	private Icon plainIcon(int idx) {
		return Icons.ICON_LOCKED;
	}
}
