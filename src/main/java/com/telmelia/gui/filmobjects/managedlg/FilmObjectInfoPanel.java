/*
 * Builds a header strip with three columns. An icon on the left and an action button on the right
 * each span two rows. Between them, a bold white title sits above a small white email link. The
 * fields are public so the owner can fill in text, icon and action, and the email link starts
 * hidden.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.gui.AppFonts;
import com.selrenix.GUITools.Label.LinkLabel;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilmObjectInfoPanel extends JPanel {
	
	public JLabel iconLabel=new JLabel() ;
	public JLabel titleLabel=new JLabel() ;
	public LinkLabel emailLink=new LinkLabel("", "", LinkLabel.linktype.email);;
	public JButton actionButton=new JButton() ;
	
	public FilmObjectInfoPanel() { 
		GridBagLayout gbl=new GridBagLayout() ;
		setLayout(gbl) ;
		
		GridBagHelper.addComponent(this, gbl, iconLabel, 0 ,0 ,1 ,2 ,0 , 1, GridBagConstraints.NONE, new Insets(7,15,7,0), GridBagConstraints.CENTER);
		// Only the middle column has horizontal weight 1, so it takes all extra width while the
		// icon and the button keep their preferred sizes.
		GridBagHelper.addComponent(this,gbl,titleLabel,1,0,1,1,1,1,GridBagConstraints.HORIZONTAL,new Insets(15,15,2,15), GridBagConstraints.SOUTHWEST) ;
		GridBagHelper.addComponent(this,gbl,emailLink,1,1,1,1,1,1,GridBagConstraints.HORIZONTAL,new Insets(2,15,15,15), GridBagConstraints.NORTHWEST) ;
		GridBagHelper.addComponent(this,gbl,actionButton,2,0,1,2,0,1,GridBagConstraints.NONE,new Insets(7,15,7,15), GridBagConstraints.EAST) ;

		titleLabel.setFont(AppFonts.getBold18Condensed());
		titleLabel.setForeground(Color.white);
		
		emailLink.setForeground(Color.white);
		emailLink.setVisible(false) ;
		// Client property that the macOS Aqua look and feel reads to draw the link in its smaller
		// size.
		emailLink.putClientProperty("JComponent.sizeVariant", "small");
	}
	
	
}
