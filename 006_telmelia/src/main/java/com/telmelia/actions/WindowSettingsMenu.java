/*
 * Three Swing actions for the settings dialogs: program-wide on any Window, and project and column
 * settings on a DocumentWindow. Each title is a Messages lookup followed by " ...", and each
 * actionPerformed casts its stored context back to its window type and passes it to
 * SettingsDialogs.show.
 */
package com.telmelia.actions;

import com.telmelia.gui.columns2.ColumnPrefsPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.resources.Resources;
import com.selrenix.rest.h.ActionBase;
import com.selrenix.rest.f.Messages;
import com.selrenix.tools.ToolUtils;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

public class WindowSettingsMenu
{
	static public class ProgramSettingsAction extends ActionBase<Window> {
		public ProgramSettingsAction(Window window) {
			super(window);
		}

		@Override
		protected String getTitle() {
			return Messages.get("Programmeinstellungen") + " ...";
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			Window activeWindow = (Window)context;
			SettingsDialogs.show(activeWindow);
		}
	}

	static public class ProjectSettingsAction extends ActionBase<DocumentWindow> {
		public ProjectSettingsAction(DocumentWindow context) {
			// Shortcut is R with the platform's menu modifier key, taken from the default Toolkit.
			super(context, Resources.settingsIcon, KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		@Override
		protected String getTitle() {
			return Messages.get("Projekteinstellungen") + " ...";
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			DocumentWindow doc = (DocumentWindow)context;
			// Passes null where the column action passes ColumnPrefsPanel.class; both pass an
			// empty list.
			SettingsDialogs.show(doc, null, new ArrayList<>(0));
		}
	}

	static public class ColumnSettingsAction extends ActionBase<DocumentWindow> {
		public ColumnSettingsAction(DocumentWindow context) {
			// The settings icon is used only when ToolUtils.canEditColumns() is false; otherwise
			// the action has no icon.
			super(context, ToolUtils.canEditColumns() ? null : Resources.settingsIcon);
		}

		@Override
		protected String getTitle() {
			return Messages.get("Spalteneinstellungen") + " ...";
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			DocumentWindow doc = (DocumentWindow)context;
			SettingsDialogs.show(doc, ColumnPrefsPanel.class, new ArrayList<>(0));
		}
	}
}
