/*
 * Defines a menu action, bound to U with the platform's menu shortcut modifier, that calls
 * ImageEnlarger.enlarge on its document.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.actions.DocumentAction;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class MenuActions {

	public static class EnlargeMarkedAction extends DocumentAction<ManagedDoc<FuzDocument>> {

		public EnlargeMarkedAction(ManagedDoc<FuzDocument> doc) {
			super(doc, KeyStroke.getKeyStroke(KeyEvent.VK_U,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		protected String title() {
			return Localizer.localize("MarkierteBilderVergroessern");
		}

		/**
		 * Shared by every instance and reset only when a run is accepted. Triggers at 1000, 1060
		 * and 1120 ms run, skip and run, since 1120 is 120 ms after 1000.
		 */
		public static long lastRun=0;
		@Override
		public void actionPerformed(ActionEvent e) {
			if (System.currentTimeMillis()-lastRun<100L) {
				// ignore repeated triggers within 100 ms
				return;
			}
			lastRun=System.currentTimeMillis();
			ImageEnlarger.enlarge(doc);
		}

	}

}
