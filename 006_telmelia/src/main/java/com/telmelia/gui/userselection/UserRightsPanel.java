/*
 * A vertical stack of UserRightRow panels, one for each user that UserLookup returns for the
 * document. update resizes the stack to match the user count, reusing existing rows, and then
 * refreshes each row from the visible and editable collections. getRows hands the rows back in
 * display order so callers can read each user's chosen access. Every child component is expected
 * to be a UserRightRow added by update.
 */
package com.telmelia.gui.userselection;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.UserLookup;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.GridPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("serial")
public class UserRightsPanel extends GridPanel {

	private ManagedDoc<FuzDocument> doc;
	private GridBagLayout layout;

	public UserRightsPanel(ManagedDoc<FuzDocument> doc) {
		this.layout = new GridBagLayout();
		this.doc = doc;
		initLayout();
	}

	private void initLayout() {
		this.setLayout(layout);
	}

	public void update(Collection<User> visible, Collection<User> editable) {
		List<User> users = Lists.newArrayList(UserLookup.getUsers(doc));

		// Surplus rows are removed from the end, so each remaining row's index still matches its
		// grid row.
		while (users.size() < this.getComponentCount()) {
			this.remove(this.getComponentCount() - 1);
		}

		while (users.size() > this.getComponentCount()) {
			// The new row's gridy is the current count. For example, with 3 rows and 5 users, rows
			// are added at gridy 3 and 4.
			GridBagHelper.addComponent(this, layout, new UserRightRow(), 0, this.getComponentCount(), 1, 1, 1.0, 0.0,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), GridBagConstraints.WEST);
		}

		// Row i shows user i, and membership is decided by the collections' contains.
		for (int i = 0; i < users.size(); i++) {
			User user = users.get(i);
			UserRightRow row = (UserRightRow) this.getComponent(i);
			row.update(user, visible.contains(user), editable.contains(user));
		}
	}

	/**
	 * Builds a new list on each call by casting the children in order.
	 */
	public List<UserRightRow> getRows() {
		List<UserRightRow> ret = new ArrayList<UserRightRow>();
		for (int i = 0; i < this.getComponentCount(); i++) {
			ret.add((UserRightRow) this.getComponent(i));
		}
		return ret;
	}

}
