/*
 * A checkbox for one user, labelled with the user's display name and drawn in the user's colour.
 * Unchecking it adds the user's id to the table's hidden users and checking it removes the id.
 * Each toggle rebuilds the model, so that user's actions disappear from or return to the list.
 */
package com.telmelia.gui.changelog;

import com.telmelia.fuzdata.prefs.users.User;

import java.awt.Color;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

public class UserCheckBox extends JCheckBox {

	@SuppressWarnings("unused")
	private ChangeLogTable table;
	@SuppressWarnings("unused")
	private User user;
	
	public UserCheckBox(ChangeLogTable table, User user) {
		super(user.getDisplayName());
		this.user = user;
		this.table = table;

		BlockActionTableModel model = (BlockActionTableModel) table.getTableModel();
		LinkedHashMap<User, Color> map = new LinkedHashMap<>();
		map.put(user, user.getColor(model.getDoc()));
		setForeground(user.getColor(model.getDoc()));
		addActionListener(e -> {
		    // By the time the listener runs, isSelected already returns the new state, so an
		    // unchecked box means the user's actions are to be hidden.
		    if (!isSelected()) {
		        table.hiddenUsers.add(user.userId);
		    } else {
		        table.hiddenUsers.remove(user.userId);
		    }
			((BlockActionTableModel)table.getTableModel()).refresh();
		});
	}
}
