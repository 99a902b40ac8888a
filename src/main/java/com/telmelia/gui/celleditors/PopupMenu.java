package com.telmelia.gui.celleditors;

import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.popup.BasePopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/**
 * A popup menu showing the values of an enum column (such as the mood) to choose from for some
 * scenes. The value that all of them hold is checked; choosing a value sets it on all of them.
 */
public class PopupMenu extends BasePopupMenu {

	private final ManagedDoc<FuzDocument> managedDoc;

	public PopupMenu(ManagedDoc<FuzDocument> managedDoc) {
		this.managedDoc = managedDoc;
	}

	/** fills the menu for the given scenes and column. */
	public void populate(Collection<Scene> scenes, EnumColumn column) {
		setScenes(scenes, column);
	}

	/** fills the menu with one item a value of the column; the scenes are the ones to change. */
	public void setScenes(Collection<Scene> scenes, EnumColumn column) {
		removeAll();
		final List<Scene> targets = new ArrayList<>(scenes);
		// The common value of all scenes, or -1 if they differ (or there are none).
		int common = -1;
		for (int i = 0; i < targets.size(); i++) {
			int value = targets.get(i).enumColumns.getOrDefault(column, -1);
			if (i == 0) {
				common = value;
			} else if (value != common) {
				common = -1;
				break;
			}
		}
		MoodPrefs moodPrefs = column.isMoodColumn ? managedDoc.getDocument().content.prefs.moodPrefs : null;
		for (int i = 0; i < column.values.size(); i++) {
			final int index = i;
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(column.getValue(i), i == common);
			if (moodPrefs != null && i < moodPrefs.bg.length && moodPrefs.bg[i] != null) {
				item.setIcon(new ColorIcon(moodPrefs.bg[i]));
			}
			// Scenes that already hold the value are left out by setEnumColumnValue, so the list is
			// copied for each choice.
			item.addActionListener(e -> SceneListUtils.setEnumColumnValue(managedDoc, new ArrayList<>(targets), column, index));
			add(item);
		}
	}

	/** a small square in a mood's colour. */
	private static class ColorIcon implements Icon {

		private final Color color;

		ColorIcon(Color color) {
			this.color = color;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			g.fillRect(x, y, getIconWidth(), getIconHeight());
			g.setColor(Color.gray);
			g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
		}

		@Override
		public int getIconWidth() {
			return 12;
		}

		@Override
		public int getIconHeight() {
			return 12;
		}
	}

}
