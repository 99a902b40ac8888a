/*
 * Shows an import conflict side by side: a question on top, the incoming value on the left, the
 * current value on the right, and an optional "for all" check box underneath. The public fields
 * let the caller read the check box state after asking. The panel can be built empty and filled
 * later with setContent, or filled straight from its constructor.
 */
package com.telmelia.gui.transfer;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ImportConflictPanel extends JPanel {

    public GridBagLayout layout = new GridBagLayout();

    public JLabel questionLabel = new JLabel();

    public JLabel leftLabel = new JLabel();

    public JLabel rightLabel = new JLabel();

    public JCheckBox forAllCheckBox = new JCheckBox();

    public ImportConflictPanel() {
        buildLayout();
        initPlaceholder();
    }

    public ImportConflictPanel(ManagedDoc<FuzDocument> fromDoc, ManagedDoc<FuzDocument> toDoc,
        String question, String leftAsHtml, String rightAsHtml, boolean forAllVisible,
        String forAllText) {
        buildLayout();
        initPlaceholder();
        setContent(fromDoc, toDoc, question, leftAsHtml, rightAsHtml, forAllVisible, forAllText);
    }

    /**
     * Each value label sits in a borderless scroll pane and is made opaque with the panel's own
     * background, so long values scroll without a visible frame.
     */
    private void buildLayout() {
        setLayout(layout);
        JScrollPane leftSP = new JScrollPane(leftLabel);
        JScrollPane rightSP = new JScrollPane(rightLabel);
        leftLabel.setOpaque(true);
        rightLabel.setOpaque(true);
        leftLabel.putClientProperty("JComponent.sizeVariant", "small");
        rightLabel.putClientProperty("JComponent.sizeVariant", "small");
        rightLabel.setBackground(getBackground());
        leftLabel.setBackground(getBackground());
        leftSP.setBorder(null);
        rightSP.setBorder(null);
        GridBagHelper.addComponent(this, layout, questionLabel, 0, 0, 2, 1, 1.0, 0.0,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, leftSP, 0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, rightSP, 1, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 35, 0), GridBagConstraints.NORTHWEST);
        // Row 4 keeps the check box below the value row; the empty rows 2 and 3 take no space.
        GridBagHelper.addComponent(this, layout, forAllCheckBox, 0, 4, 2, 1, 0.0, 0.0,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);
    }

    private void initPlaceholder() {

    }

    public final void setContent(ManagedDoc<FuzDocument> fromDoc, ManagedDoc<FuzDocument> toDoc,
        String question, String leftAsHtml, String rightAsHtml, boolean forAllVisible,
        String forAllText) {
        questionLabel.setText(question);
        leftLabel.setText("<html><div max-width=250px><b>" + Translator.translate("WirdImportiert")
            + ":</b><br/><br/>" + leftAsHtml + "</div></html>");
        rightLabel.setText("<html><div max-width=250px><b>" + Translator.translate("Aktuell")
            + ":</b><br/><br/>" + rightAsHtml + "</div></html>");
        forAllCheckBox.setVisible(forAllVisible);
        forAllCheckBox.setText(forAllText);
        doLayout();
        setSize(getPreferredSize());
    }

}
