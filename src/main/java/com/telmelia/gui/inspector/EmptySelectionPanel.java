/*
 * Shows a transparent panel holding one label whose text is looked up through the translator
 * whenever the panel is cleared.
 */
package com.telmelia.gui.inspector;

import com.selrenix.rest.DataView;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.components.TextLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class EmptySelectionPanel
	extends JPanel implements DataView {

	private TextLabel label;
	private GridBagLayout layout;

	public EmptySelectionPanel() {
		initLayout();
		// initLayout must run first because clear writes to the label it creates; reset is empty
		// here.
		reset();
		clear();
	}

	private void initLayout() {
		setOpaque(false);
		layout = new GridBagLayout();
		setLayout(layout);
		label = new TextLabel();
		// The label fills its cell horizontally and is anchored to the top-left.
		GridBagHelper.addComponent(this, layout, label, 0, 5, 2, 1, 1.0, 1.0,
			GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15),
			GridBagConstraints.NORTHWEST);
	}

	public void reset() {
	}

	public void clear() {
		label.setText(Translator.translate("NichtsAusgewaehlt"));
	}

}
