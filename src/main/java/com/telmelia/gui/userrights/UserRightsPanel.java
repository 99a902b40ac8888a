/*
 * Stacks one UserRightPanel per user of the document, one per grid row. updateRights reuses the
 * existing child panels, removing extras or appending new ones until their number matches the
 * users. It then sets panel u from users.get(u) and that user's membership in readers and writers.
 * getPanels returns the children in the same order.
 */
package com.telmelia.gui.userrights;

import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.FlowPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserRightsPanel extends FlowPanel
{
	private GridBagLayout layout = new GridBagLayout();
	private ManagedDoc<FuzDocument> managedDoc;
	
	public UserRightsPanel(ManagedDoc<FuzDocument> mdoc)
	{
		managedDoc = mdoc;
		initLayout();
	}
	
	private void initLayout()
	{
		setLayout(layout);
	}
	
	public void updateRights(Collection<User> readers, Collection<User> writers)
	{
		List<User> users = Lists.newArrayList(UserManager.getAllUsers(managedDoc));
		// Trailing panels are dropped first when the user count has shrunk.
		while(users.size() < getComponentCount())
			remove(getComponentCount()-1);
		
		// New panels go to grid row getComponentCount(), directly below the last one.
		while(users.size() > getComponentCount())
			GridBagHelper.addComponent(
					this, layout, new UserRightPanel(), 
					0, getComponentCount(), 
					1, 1, 
					1.0, 0.0, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(0, 0, 2, 0), 
					GridBagConstraints.WEST);
		
		for (int u = 0; u < users.size(); ++u)
		{
			User user = users.get(u);
			((UserRightPanel)getComponent(u)).setRights(user, readers.contains(user), writers.contains(user));
		}
	}
	
	public List<UserRightPanel> getPanels()
	{
		List<UserRightPanel> pnls = new ArrayList<UserRightPanel>();
		// Every child is assumed to be a UserRightPanel, since updateRights adds only those.
		for (int u = 0; u < getComponentCount(); ++u)
			pnls.add((UserRightPanel)getComponent(u));
		return pnls;
	}
}
