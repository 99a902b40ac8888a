/*
 * Builds one horizontal row of a notes list: a fixed-width caption label, a word-wrapping text
 * area that takes the spare width, and a rights button for the document. The three parts sit in
 * one grid row aligned on their text baselines. The owner fills in the label text, column and
 * rights after construction.
 */
package com.telmelia.gui.notes;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.status.RightsButton;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class NoteRow extends JPanel {

    public NoteColumnLabel label;

    public final NoteTextArea textArea;

    public RightsButton noteField;


    public NoteRow(ManagedDoc<FuzDocument> mdoc) {
        setOpaque(false);
        // All three size queries report an 80-pixel width, so captions line up across stacked rows
        // while the height still follows the text.
        label = new NoteColumnLabel() {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(80, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };

        textArea = new NoteTextArea(0, 20);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Borrows a text field's border so the area matches the single-line fields around it.
        textArea.setBorder(new JTextField().getBorder());

        noteField = new RightsButton(mdoc);

        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        GridBagHelper.addComponent(this, gbl, label, 0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2),
                        GridBagConstraints.BASELINE_LEADING);
        // Only the text area has a horizontal weight, so it alone grows when the row widens.
        GridBagHelper.addComponent(this, gbl, textArea, 1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 0),
                        GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(this, gbl, noteField, 2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NONE, new Insets(0, 3, 0, 0),
                        GridBagConstraints.BASELINE_LEADING);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textArea.setEnabled(enabled);
    }

}
