/*
 * Shows a horizontal row of category buttons followed by a menu button, laid out by hand because
 * the layout manager is null. The menu button is added in the constructor and kept as the last
 * child. rebuildCategoryButtons inserts or removes buttons in front of it so there is one per
 * category column of the document, then revalidates. doLayout then centres the row and hides any
 * button that would run into the menu button.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.category.CategoryButton;
import com.telmelia.gui.contextmenu.ContextMenuBuilder;
import com.telmelia.resources.Resources;
import com.selrenix.rest.gui.components.ButtonBarPanel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.PlatformUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicButtonUI;

public class CategoryColumnsPanel extends ButtonBarPanel {
	private ManagedDoc<FuzDocument> managedDoc;
	private JButton menuButton;

	private static final int GAP = 2;

	public CategoryColumnsPanel(final ManagedDoc<FuzDocument> doc) {
		super();
		managedDoc = doc;

		setOpaque(false);
		setLayout(null);

		// The popup is centred under the button: with a 200 px menu and a 20 px button, x = -100 +
		// 10 = -90, and y is the button height, so the menu opens just below it.
		menuButton = new JButton(new AbstractAction(null, Resources.MENU_ICON) {
			@Override public void actionPerformed(final ActionEvent ev) {
				JPopupMenu menu = new JPopupMenu();
				ContextMenuBuilder.addItems(menu, doc, false);
				menu.show(menuButton, (int)Math.round(menu.getPreferredSize().width/-2.0 +
						menuButton.getWidth()/2f), menuButton.getHeight());
			}
		});
		add(menuButton);
		if (PlatformUtil.isNativeLookAndFeel()) {
			menuButton.setUI(new BasicButtonUI());
		}
		menuButton.setBorder(null);
		menuButton.setBorderPainted(false);
	}

	@Override public void doLayout() {
		// Half the spare width becomes a left and right margin, which centres the row; it is
		// clamped to 0 when the panel is narrower than its preferred width.
		int insets = (getWidth()-getPreferredSize().width)/2;
		if (insets < 0) insets = 0;

		final int right = getWidth()-insets;

		menuButton.setSize(menuButton.getPreferredSize());
		menuButton.setLocation(
				getWidth()-insets-menuButton.getWidth(),
				5);

		// Buttons may reach 2 px into the menu button's area. Example: width 300, preferred width
		// 200, so insets = 50, right = 250, and a 20 px menu button gives maxX = 232.
		final int maxX = right - (menuButton.getWidth()-2);
		int x = insets;
		// the last component is the menu button, which is placed separately
		for (int i=0; i<getComponentCount()-1; i++) {
			Component comp = getComponent(i);
			comp.setSize(comp.getPreferredSize());
			comp.setLocation(x, (getHeight()-comp.getHeight())/2);

			// Hidden buttons are still positioned and x keeps advancing, so once one button
			// overflows, every later one is hidden too.
			if (x + comp.getWidth() > maxX) {
				comp.setVisible(false);
			} else {
				comp.setVisible(true);
			}

			x += comp.getWidth()+GAP;
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// Width sums every child including the menu button, plus one GAP per child. Height is the
		// tallest child; the max needs at least one child, which the menu button supplies.
		return new Dimension(
			Arrays.stream(getComponents())
				.map(c -> c.getPreferredSize().getWidth())
				.mapToInt(d -> d.intValue())
				.sum() +
					getComponentCount()*GAP,

			Arrays.stream(getComponents())
				.map(c -> c.getPreferredSize().getHeight())
				.max(Double::compare).get().intValue());
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, menuButton.getPreferredSize().height);
	}

	@Override
	public Dimension getMinimumSize() {
		return menuButton.getMinimumSize();
	}

	public void rebuildCategoryButtons() {
		List<CategoryColumn> columns = DocumentPrefsHelper.getCategoryColumns(managedDoc.getDoc());
		// Every child but the last is a category button. New buttons go in at count-1 so the menu
		// button stays last.
		while (getComponentCount()-1 < columns.size()) {
			add(new CategoryButton(managedDoc), getComponentCount()-1);
		}
		while (getComponentCount()-1 > columns.size()) {
			// Index count-2 is the last category button, so the list is trimmed from its end.
			remove(getComponentCount()-2);
		}

		for (int i=0; i<columns.size(); i++) {
			CategoryButton button = (CategoryButton)getComponent(i);
			button.setColumn(columns.get(i));
			// setColumn reuses buttons kept from earlier calls, so each one is rebound to the
			// column at its index.
			button.setButtonWidth(getButtonWidth());
		}

		// Revalidating makes doLayout run again for the changed set of buttons.
		revalidate();
	}
}
