/*
 * Shows one translated placeholder line in a transparent panel; the label must exist before
 * refreshTexts sets its text, and refreshTexts can be called again later to reapply the
 * translation.
 */
package com.telmelia.gui.inspector;

import com.selrenix.rest.DocView;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.Label;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class EmptySelectionPanel extends JPanel implements DocView {
	private Label emptyLabel;

	private GridBagLayout layout;

	public EmptySelectionPanel() {
		buildLayout();
		initEvents();
		// Runs last because it writes to the label that buildLayout creates.
		refreshTexts();
	}

	private void buildLayout() {
		setOpaque(false);
		layout = new GridBagLayout();
		setLayout(layout);
		emptyLabel = new Label();
		GridBagHelper.addComponent(this, layout, emptyLabel, 0, 5, 2, 1, 1., 1., GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
	}

	private void initEvents() {
	}

	public void refreshTexts() {
		emptyLabel.setText(Translator.translate("NichtsAusgewaehlt"));
	}
}
