/*
 * Gives a combo box a renderer that shows a UserProfile by its name alone in the closed box, and
 * by a bold name above a gray description in the drop-down list. Values that are not UserProfile
 * keep the default rendering.
 */
package com.telmelia.gui.manageusers.newuser;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class ProfileComboBox extends JComboBox {
	public ProfileComboBox() {
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component rendered = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (rendered instanceof JLabel && value instanceof UserProfile) {
					UserProfile profile = (UserProfile) value;
					JLabel label = (JLabel)rendered;
					// Swing passes index -1 when it paints the selected value inside the closed
					// box, so only the name is shown there.
					if (index == -1) {
						label.setText(profile.getName());
					} else {
						label.setText("<html>" +
							"<p><b>" + profile.getName() + "</b></p><br/>" +
							"<p><font color=#DDDDDD>" + profile.getDescription() + "</font></p>" +
							"</html>");
					}
				}
				return rendered;
			}
		});

	}
}
