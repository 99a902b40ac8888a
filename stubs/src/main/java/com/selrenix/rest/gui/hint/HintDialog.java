// Stand-in for the maker's library (com.selrenix.rest.gui.hint): written from this project's callers.
package com.selrenix.rest.gui.hint;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A hint with a "don't show again" box; the callback is told when the user closes it with the box ticked. */
public class HintDialog extends JDialog {

    public HintDialog(Window owner, String title, String message, HintCallback callback) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        JEditorPane text = new JEditorPane(message != null && message.startsWith("<html") ? "text/html" : "text/plain", message);
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
        JCheckBox dontShow = new JCheckBox("Don't show again");
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (dontShow.isSelected() && callback != null) callback.onOk();
            dispose();
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(dontShow);
        south.add(ok);
        add(south, BorderLayout.SOUTH);
        setSize(480, 240);
        setLocationRelativeTo(owner);
    }
}
