/*
 * A single user's access row: a name label beside a combo box offering up to three access levels.
 * update fills the row from a user and two flags, and hasAccess and isEditable read the chosen
 * level back. The levels are sentinel objects compared by identity, and their visible text comes
 * from toString. The editable level is removed from the combo box for users without the general
 * edit right and put back at the front when the right is present, so repeated updates keep the
 * list consistent.
 */
package com.telmelia.gui.userselection;

import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.resources.Resources;
import com.selrenix.rest.i18n.Translations;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.GridPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

@SuppressWarnings("serial")
public class UserRightRow extends GridPanel {

	private JLabel label;
	private JComboBox comboBox;
	private User user;

	/**
	 * Matched with == in the renderer and the getters, never by text; the label is translated on
	 * each toString call, so the shown text follows the current translation.
	 */
	public static final Object EDITABLE = new Object() {
		@Override
		public String toString() {
			return Translations.translate("Editierbar");
		}
	};

	public static final Object VISIBLE = new Object() {
		@Override
		public String toString() {
			return Translations.translate("Sichtbar");
		}
	};

	public static final Object NO_ACCESS = new Object() {
		@Override
		public String toString() {
			return Translations.translate("KeinZugriff");
		}
	};

	public UserRightRow() {
		label = new JLabel();
		comboBox = new JComboBox();
		// one icon per access level, with a separate icon while the combo box is disabled
		comboBox.setRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component ret = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				if (ret instanceof JLabel) {
					JLabel renderer = (JLabel) ret;

					if (value == EDITABLE) {

						if (comboBox.isEnabled()) {
							renderer.setIcon(Resources.EDITABLE_ICON);
						} else {
							renderer.setIcon(Resources.EDITABLE_DISABLED_ICON);
						}
					}

					if (value == VISIBLE) {
						if (comboBox.isEnabled()) {
							renderer.setIcon(Resources.VISIBLE_ICON);
						} else {
							renderer.setIcon(Resources.VISIBLE_DISABLED_ICON);
						}
					}

					if (value == NO_ACCESS) {
						if (comboBox.isEnabled()) {
							renderer.setIcon(Resources.NO_ACCESS_ICON);
						} else {
							renderer.setIcon(Resources.NO_ACCESS_DISABLED_ICON);
						}
					}
				}
				return ret;
			}
		});
		// Fixes the combo box width from this prototype string instead of measuring the items.
		comboBox.setPrototypeDisplayValue("alsks ASDDAsd asddf");
		comboBox.addItem(EDITABLE);
		comboBox.addItem(VISIBLE);
		comboBox.addItem(NO_ACCESS);

		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);

		// Label in column 0 anchored west, combo box in column 1 anchored east with a 25 pixel
		// right gap; both share extra width equally.
		GridBagHelper.addComponent(this, layout, label, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, comboBox, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 25), GridBagConstraints.EAST);

	}

	public void update(User user, boolean visible, boolean editable) {
		this.user = user;
		label.setText(user.getDisplayedName());

		// Removing an absent item does nothing, so calling this again for the same user is
		// harmless.
		if (user.generalEditRight == false) {
			comboBox.removeItem(EDITABLE);
		} else {
			// EDITABLE is only ever placed at index 0, so this check stops repeated updates from
			// inserting it twice.
			if (comboBox.getItemAt(0) != EDITABLE) {
				comboBox.insertItemAt(EDITABLE, 0);
			}
		}

		// Editable wins only when the user is also visible and holds the edit right. For example,
		// visible=true and editable=true without the right gives VISIBLE, and visible=false with
		// editable=true gives NO_ACCESS.
		if (visible && editable && user.generalEditRight) {
			comboBox.setSelectedItem(EDITABLE);
		} else if (visible) {
			comboBox.setSelectedItem(VISIBLE);
		} else {
			comboBox.setSelectedItem(NO_ACCESS);
		}
	}

	/**
	 * True for both EDITABLE and VISIBLE.
	 */
	public boolean hasAccess() {
		return !(comboBox.getSelectedItem() == NO_ACCESS);
	}

	public boolean isEditable() {
		return comboBox.getSelectedItem() == EDITABLE;
	}

	public User getUser() {
		return user;
	}
}
