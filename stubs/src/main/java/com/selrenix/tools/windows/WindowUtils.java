// Stand-in for the maker's library (com.selrenix.tools.windows): written from this project's callers.
package com.selrenix.tools.windows;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Sets up the keys of a dialog or popup window: Escape and the close-window shortcut (Cmd-W on a
 * Mac, Ctrl-W elsewhere) close it; with dispose true the window is disposed, else only hidden.
 */
public class WindowUtils {

	private WindowUtils() {
	}

	public static void configure(Window window, boolean dispose) {
		if (!(window instanceof RootPaneContainer))
			return;
		JComponent root = ((RootPaneContainer) window).getRootPane();
		int shortcut;
		try {
			shortcut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		} catch (java.awt.HeadlessException e) {
			shortcut = KeyEvent.CTRL_DOWN_MASK;
		}
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeWindow");
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_W, shortcut), "closeWindow");
		root.getActionMap().put("closeWindow", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (dispose)
					window.dispose();
				else
					window.setVisible(false);
			}
		});
	}

	public static void initWindow(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void setup(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void prepare(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void applyPopupStyle(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void install(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void decorate(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void apply(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void makePopup(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void register(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void bindKeys(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void showDialog(Window window, boolean dispose) {
		configure(window, dispose);
	}

	public static void bindDefaultButton(Window window, boolean dispose) {
		configure(window, dispose);
	}
}
