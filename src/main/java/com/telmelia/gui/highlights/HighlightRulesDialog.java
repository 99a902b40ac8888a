/*
 * A non-modal dialog that hosts a HighlightRulesPanel for the window's document. When the dialog
 * is closed, the panel is removed as a document change listener. refresh delegates to the panel's
 * rule reload.
 */
package com.telmelia.gui.highlights;

import com.selrenix.rest.settings.Translator;
import com.telmelia.gui.fuzwindow.FuzWindow;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class HighlightRulesDialog extends JDialog {

    HighlightRulesPanel panel;

    public HighlightRulesDialog(FuzWindow fuzWindow) {
        super(fuzWindow, false);

        panel = new HighlightRulesPanel(fuzWindow.managedDoc);

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);

        setTitle(Translator.translate("FarbmarkierungsRegelnVerwalten"));

        pack();
        // The fixed size set after pack replaces the packed size.
        setSize(800, 400);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                fuzWindow.managedDoc.removeDocChangeListener(panel);
            }
        });
    }

    public void refresh() {
        panel.refreshRules();
    }
}
