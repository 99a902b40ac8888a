/*
 * Non-modal dialog that hosts a HighlightRulesPanel for a document window's document, and removes
 * that panel from the document's change listeners once the dialog is closed.
 */
package com.telmelia.gui.highlights;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.text.Translations;

public class HighlightRulesDialog extends JDialog {

	HighlightRulesPanel panel;

	public HighlightRulesDialog(final DocumentWindow window) {
		super(window, false);
		panel = new HighlightRulesPanel(window.document);
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
		setTitle(Translations
				.translate("FarbmarkierungsRegelnVerwalten"));
		pack();
		// This runs after pack, so the fixed 800 by 400 size replaces the packed preferred size.
		setSize(800, 400);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				// Detaches the panel so the closed dialog's panel no longer receives document
				// change events.
				window.document.removeDocChangeListener(panel);
			}
		});
	}

	public void reload() {
		panel.refreshRules();
	}

}
