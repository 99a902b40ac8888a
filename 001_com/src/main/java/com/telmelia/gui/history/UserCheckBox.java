/*
 * Checkbox for one user, labelled with the user's displayed name and drawn in that user's colour
 * for the strip's document. Toggling it adds or removes the user's id in the strip's selectedIds,
 * then refreshes the action list.
 */
package com.telmelia.gui.history;

import com.telmelia.fuzdata.prefs.users.User;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;

@SuppressWarnings("serial")
public class UserCheckBox extends JCheckBox {

	private StripLayout strip;
	private User user;
	
	public UserCheckBox(StripLayout strip, User user) {
		super(user.getDisplayedName());
		this.user = user;
		this.strip = strip;
		BlockActionList bal = (BlockActionList) strip.getActions();
		Map<User,Color> colorMap = new LinkedHashMap<User,Color>();
		colorMap.put(user,user.getColor(bal.getDocument()));
		
		setForeground(user.getColor(bal.getDocument()));
		
		addActionListener(e -> {
			// The state has already flipped here, so unchecking adds the id and checking removes
			// it.
			if(!isSelected()) {
				strip.selectedIds.add(user.userId);
			}else {
				strip.selectedIds.remove(user.userId);
			}
			((BlockActionList) strip.getActions()).refresh();
		});
		
	}
}
