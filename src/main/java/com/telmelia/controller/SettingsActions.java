/*
 * Menu actions that open the settings dialogs. Each is a LabelAction over a window, builds a
 * translated menu label with a trailing ellipsis, and on activation hands its view to PrefsCtrl.
 * Program settings opens the program preferences dialog for any Window. Project and column
 * settings both call PrefsCtrl.showHighlightedOptions on a FuzWindow with an empty list, and
 * differ only in the panel class they pass.
 */
package com.telmelia.controller;

import com.telmelia.gui.columnprefs.ColumnsPanel;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.PlatformUtils;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

public class SettingsActions {
	
	//// PROGRAM SETTINGS / PREFERENCES	-----------------------------------------------	
	
	public static class ProgramSettingsAction extends LabelAction<Window> {
		
		public ProgramSettingsAction(Window view) {
			super(view);			
		}
		
		protected String menuLabel() {
			// The " ..." is appended after translation, so the translated text should not contain
			// it.
			return Translator.translate("Programmeinstellungen")+" ...";
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// view is cast to Window for SettingsCtrl.
			PrefsCtrl.showProgramPrefsDialog((Window)view);
			
		}
		
	}
	
	
	//// PROJECT SETTINGS			------------------------
	
	public static class ProjectSettingsAction extends LabelAction<FuzWindow> {
				
		public ProjectSettingsAction(FuzWindow view) {
			// Uses the cog icon, with R plus the platform's menu shortcut modifier as the key
			// stroke.
			super(view,
					ResourceIcons.cog,				
					KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}
		
		protected String menuLabel() {
			return Translator.translate("Projekteinstellungen")+" ...";
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			PrefsCtrl.showHighlightedOptions(view, null, new ArrayList<>(0));			
		}
		
	}
	
	
	//// COLUMN SETTINGS     ------------------------------------------------------
	public static class ColumnSettingsAction extends LabelAction<FuzWindow> {
				
		public ColumnSettingsAction(FuzWindow view) {		
			// On Mac no icon is passed, elsewhere the cog is used, and no key stroke is given.
			super(view,
					PlatformUtils.isMac() ? null : ResourceIcons.cog);
		}
		
		protected String menuLabel() {
			return Translator.translate("Spalteneinstellungen")+" ...";
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Same dialog as ProjectSettingsAction, but passes ColumnsPanel.class where that
			// passes null.
			PrefsCtrl.showHighlightedOptions(view, ColumnsPanel.class, new ArrayList<>(0));			
		}
		
	}



}
