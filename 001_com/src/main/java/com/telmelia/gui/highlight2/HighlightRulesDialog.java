/*
 * Non-modal dialog that hosts a HighlightPanel for the owner window's rules. It refreshes the
 * panel each time it is shown and detaches the panel from those rules once the window is closed.
 */
package com.telmelia.gui.highlight2;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.i18n.Messages;

public class HighlightRulesDialog extends JDialog
{
    HighlightPanel panel;

    public HighlightRulesDialog(FuzWindow owner)
    {
        super(owner, false);
        panel = new HighlightPanel(owner.rules);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        setTitle(Messages.translate("FarbmarkierungsRegelnVerwalten"));
        pack();
        // setSize after pack replaces the packed size with a fixed 800 by 400.
        setSize(800, 400);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                // windowClosed fires only when the dialog is disposed, not when it is merely
                // hidden, so the panel stays registered while the dialog is hidden.
                owner.rules.removePanel(panel);
            }
        });
    }

    public void showDialog()
    {
        // Refreshing before showing makes a reopened dialog reflect the current rules.
        panel.refresh();
        setVisible(true);
    }
}
