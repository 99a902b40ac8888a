/*
 * One line per user, with a name label and a combo offering Editable, Visible and No access.
 * setRights fills both from a user and that user's read and write flags. hasReadAccess and
 * hasWriteAccess read the choice back from the selected sentinel. The panel can be reused for
 * another user, so setRights also restores or removes the Editable option.
 */
package com.telmelia.gui.userrights;

import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.FlowPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class UserRightPanel extends FlowPanel
{
	private User user;
	private JLabel nameLabel = new JLabel();
	private JComboBox rightCombo = new JComboBox();
	
	/**
	 * Sentinel options compared by reference; their toString provides the translated text shown in
	 * the combo.
	 */
	public static final Object EDITABLE = new Object() { public String toString() { return Translator.translate("Editierbar"); } };
	public static final Object VISIBLE = new Object() { public String toString() { return Translator.translate("Sichtbar"); } };
	public static final Object NO_ACCESS = new Object() { public String toString() { return Translator.translate("KeinZugriff"); } };
	
	public UserRightPanel()
	{
		super();
		// Adds an icon to each option: coloured while the combo is enabled, gray when it is
		// disabled.
		rightCombo.setRenderer(new DefaultListCellRenderer()
		{
			@Override
		    public Component getListCellRendererComponent(
		        JList list, Object value, int index, boolean isSelected,
		        boolean cellHasFocus) 
		    {
		        Component c = super.getListCellRendererComponent(list, value, index, isSelected,
		                cellHasFocus);
		      
		        if( c instanceof JLabel ) 
		        {
		            JLabel jLabel = (JLabel) c;
		            if(value == UserRightPanel.EDITABLE)
		            {
		            	if (rightCombo.isEnabled())
		            		jLabel.setIcon(ResourceIcons.pen);
		            	else
		            		jLabel.setIcon(ResourceIcons.penGray);
		            }
		            if(value == UserRightPanel.VISIBLE)
		            {
		            	if (rightCombo.isEnabled())
		            		jLabel.setIcon(ResourceIcons.eye);
		            	else
		            		jLabel.setIcon(ResourceIcons.eyeGray);
		            }
		            if(value == UserRightPanel.NO_ACCESS)
		            {
		            	if (rightCombo.isEnabled())
		            		jLabel.setIcon(ResourceIcons.forbiddenRed);
		            	else
		            		jLabel.setIcon(ResourceIcons.forbidden);
		            }
		        }
		        return c;
		    }
		});
		// The prototype string only fixes the combo's width, so the width does not depend on the
		// translated item texts.
		rightCombo.setPrototypeDisplayValue("alsks ASDDAsd asddf");
		// Editable starts at index 0, the position setRights checks and restores.
		rightCombo.addItem(EDITABLE);
		rightCombo.addItem(VISIBLE);
		rightCombo.addItem(NO_ACCESS);
		
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		
		// The name sits at grid cell (0,0) on the left with a 5-pixel gap, and the combo sits at
		// (1,0) on the right with a 25-pixel right inset.
		GridBagHelper.addComponent(
				this, gbl, nameLabel, 
				0, 0, 
				1, 1, 
				1.0, 0.0, 
				GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 5), 
				GridBagConstraints.WEST);
		GridBagHelper.addComponent(
				this, gbl, rightCombo, 
				1, 0, 
				1, 1, 
				1.0, 0.0, 
				GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 25), 
				GridBagConstraints.EAST);
	}
	
	public void setRights(User inUser, boolean canRead, boolean canWrite)
	{
		user = inUser;
		// inUser must be non-null, since its display name is read at once.
		nameLabel.setText(user.getDisplayName());
		
		// Users without generalEditRight lose the Editable option. When the panel is later reused
		// for a user who has that right, it is put back at index 0, and the index check prevents
		// adding it twice.
		if (!user.generalEditRight)
			rightCombo.removeItem(EDITABLE);
		else if (rightCombo.getItemAt(0) != EDITABLE)
			rightCombo.insertItemAt(EDITABLE, 0);
		
		// Example: read and write without generalEditRight selects Visible; write without read
		// selects No access.
		if (canRead && canWrite && user.generalEditRight)
			rightCombo.setSelectedItem(EDITABLE);
		else if (canRead)
			rightCombo.setSelectedItem(VISIBLE);
		else
			rightCombo.setSelectedItem(NO_ACCESS);
	}
	
	public boolean hasReadAccess()
	{
		// Editable counts as read access as well, since only No access denies it.
		return rightCombo.getSelectedItem() != NO_ACCESS;
	}
	public boolean hasWriteAccess()
	{
		return rightCombo.getSelectedItem() == EDITABLE;
	}
	public User getUser()
	{
		return user;
	}
	
}
