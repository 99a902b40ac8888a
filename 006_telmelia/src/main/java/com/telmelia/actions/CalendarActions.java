/*
 * Swing actions for calendar commands, each built around a target handed to ActionBase: a
 * DocumentWindow for opening the calendar, or the managed FuzDocument for the rest. When fired,
 * the open, new and color actions forward their target and stored arguments to static CalendarBase
 * methods, while the edit action's handler is empty. The document-based constructors assign their
 * fields before calling initialize().
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.resources.Resources;
import com.selrenix.rest.f.Messages;
import com.selrenix.rest.h.ActionBase;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.ItemWithColor;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.tools.d.r.SuggestionOwner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CalendarActions {	
	/**
	 * Opens the calendar of a document window and is bound to the platform's menu-shortcut
	 * modifier plus K, for example Ctrl+K on Windows or Cmd+K on macOS.
	 */
	public static class OpenCalendarAction extends ActionBase<DocumentWindow>{
		public OpenCalendarAction(DocumentWindow window) {
			super(	window, 
					Resources.CALENDAR_ICON, 
					KeyStroke.getKeyStroke(KeyEvent.VK_K, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}
		
		@Override protected String getTitle() {	return Messages.get("Kalender"); }

		@Override public void actionPerformed(ActionEvent e) {
			CalendarBase.open((DocumentWindow) target);
		}
	}
	
	
	public static class NewCalendarAction extends ActionBase<ManagedDoc<FuzDocument>>{
		private Window window;
		/**
		 * The window is kept only so it can be passed on to CalendarBase.create when the action
		 * fires.
		 */
		public NewCalendarAction(ManagedDoc<FuzDocument> doc, Window window) {
			super(doc);
			this.window = window;
			initialize();
		}
		
		@Override protected String getTitle() { return Messages.get("NeuerKalender") + "..."; }

		@Override
		public void actionPerformed(ActionEvent e) {
			CalendarBase.create(target, window);
		}
	}
	
	public static class EditCalendarAction extends ActionBase<ManagedDoc<FuzDocument>>{
		private MfCalendar calendar;
		private Window window;
		
		public EditCalendarAction(ManagedDoc<FuzDocument> doc, Window window, MfCalendar calendar) {
			super(doc);
			this.calendar = calendar;
			this.window = window;
			initialize();
		}
		
		@Override protected String getTitle() { return Messages.get("Bearbeiten") + "..."; }

		@Override
		public void actionPerformed(ActionEvent e) {
			
		}
	}
	
	public static class SetColorAction extends ActionBase<ManagedDoc<FuzDocument>>{
		private ItemWithColor item;
		private Color color;
		private Component component;
		
		public SetColorAction(ManagedDoc<FuzDocument> doc, ItemWithColor item, Color color, Component component) {
			// The chosen color is also wrapped in a SuggestionOwner and handed to the base class
			// along with the document.
			super(doc, new SuggestionOwner(color));
			this.item = item;
			this.color = color;
			this.component = component;
			initialize();
		}
		
		@Override protected String getTitle() { return ""; }

		@Override
		public void actionPerformed(ActionEvent e) {
			// Applies the fixed color given at construction to the stored item, and passes the
			// component on as well.
			CalendarBase.setColor(target, item, color, component);
		}
	}
}
