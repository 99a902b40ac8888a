// Stand-in for the maker's library (com.selrenix.rest.gui.messages): written from this project's callers.
package com.selrenix.rest.gui.messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A message with a "don't show again" box; the listener is told when the box was ticked. */
public class DontShowAgainMessage extends JDialog {

    public DontShowAgainMessage(Window owner, String title, String message, DontShowAgainListener listener) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        add(new JLabel(message != null && message.contains("\n") ? "<html>" + message.replace("\n", "<br>") + "</html>" : message), BorderLayout.CENTER);
        JCheckBox dontShow = new JCheckBox("Don't show again");
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (dontShow.isSelected() && listener != null) listener.dontShowAgain();
            dispose();
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(dontShow);
        south.add(ok);
        add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }
}
