/*
 * Shows the links of a managed document as a scrollable list with one row panel per link, plus
 * buttons to create, delete or refresh the selected link. The dialog registers as a change
 * listener on the document. On each change it re-syncs the rows if it is showing, then passes the
 * document's selection wish to a selection helper. Selection state lives in the row panels, and
 * button enablement is derived from it. Every button action delegates the actual link work to
 * LinkOperations.
 */
package com.telmelia.gui.linkdialog;

import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.LinkOperations;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.linkmanager.LinkManager;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.gui.selection.DocSelectionHelper;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.InfoLabel;
import com.selrenix.tools.swing.dialog.UnitNode;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class LinkManagerDialog extends UnitNode implements DataView,DocChangeListener
	{
	ManagedDoc<FuzDocument> managedDoc;

	private GridBagLayout layout=new GridBagLayout();
	private boolean updating=false;
	private JLabel explanationLabel=new InfoLabel();
	
	private JButton newLinkButton=new JButton();
	private JButton deleteButton=new JButton();
	private JButton refreshButton=new JButton();
	private GridBagLayout listLayout=new GridBagLayout();
	private LinkListPanel linkList=new LinkListPanel(listLayout);
	private JScrollPane scrollPane=new JScrollPane(linkList);
	private DocSelectionHelper selectionHelper;
	
	/**
	 * The order matters: layoutComponents creates selectionHelper, which docChanged uses, so it
	 * must run before addListeners registers the dialog for change events.
	 */
	public LinkManagerDialog(DocumentWindow parent)
		{
		super(parent);
		managedDoc=parent.getManagedDoc();
		
		layoutComponents();
		addListeners();
		setLabels();
		}
	private void layoutComponents()
		{
		setLayout(layout);
		
		LayoutUtil.add(this,layout,explanationLabel,0,0,1,1,1.0,0.0,GridBagConstraints.HORIZONTAL,
				new Insets(25,25,10,25),GridBagConstraints.NORTHWEST);
		
		// The scroll pane spans grid rows 1 to 3 of column 0, beside the three buttons, and takes
		// all spare width and height.
		LayoutUtil.add(this,layout,scrollPane,0,1,1,3,1.0,1.0,GridBagConstraints.BOTH,
				new Insets(5,25,25,25),GridBagConstraints.NORTHWEST);
		
		LayoutUtil.add(this,layout,newLinkButton,1,1,1,1,0.0,0.0,GridBagConstraints.HORIZONTAL,
				new Insets(5,5,5,25),GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this,layout,deleteButton,1,2,1,1,0.0,0.0,GridBagConstraints.HORIZONTAL,
				new Insets(5,5,5,25),GridBagConstraints.NORTHWEST);
		// Only this last button has weighty 1.0, so leftover height goes below it and the three
		// buttons stay packed at the top.
		LayoutUtil.add(this,layout,refreshButton,1,3,1,1,0.0,1.0,GridBagConstraints.HORIZONTAL,
				new Insets(5,5,25,25),GridBagConstraints.NORTHWEST);
		setSize(1000,450);
		
		selectionHelper=new DocSelectionHelper(managedDoc,linkList,linkList);
		}
	private void addListeners()
		{
		managedDoc.addDocChangeListener(this);
		
		newLinkButton.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				LinkOperations.createLink(managedDoc);
				}
			});
		deleteButton.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				// With no selected row this click does nothing, and updateButtons keeps the button
				// disabled in that case anyway.
				Link link=getSelectedLink();
				if(link!=null)
					LinkOperations.deleteLink(managedDoc, link);
				}
			});
		refreshButton.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				Link link=getSelectedLink();
				if(link!=null)
					LinkOperations.updateLink(LinkManagerDialog.this,managedDoc, link);
				}
			});
		}
	@Override
	public void docChanged(DocChangeEvent event)
		{
		// Rows are only re-synced while the dialog is visible, but the selection wish is forwarded
		// on every change.
		if(isShowing())
			refreshLinks();
		selectionHelper.select(event.document.selectionWish, LinkManagerDialog.class);
		}
	public Link getSelectedLink()
		{
		LinkAnchorPanel la=findSelectedAnchor();
		if(la!=null)
			return la.getLink();
		return null;
		}
	/**
	 * Returns the first selected row. Every child is cast, so linkList must hold only
	 * LinkAnchorPanel instances or this throws ClassCastException.
	 */
	public LinkAnchorPanel findSelectedAnchor()
		{
		for(Component c : linkList.getComponents())
			{
			LinkAnchorPanel la=(LinkAnchorPanel)c;
			if(la.isSelected())
				return la;
			}
		return null;
		}
	/**
	 * Makes selection exclusive by identity, so passing null or a panel not in the list deselects
	 * every row.
	 */
	public void setSelectedAnchor(LinkAnchorPanel la)
		{
		for(Component c : linkList.getComponents())
			{
			LinkAnchorPanel cla=(LinkAnchorPanel)c;
			cla.setSelected(cla==la);
			}
		repaint();
		updateButtons();
		}
	/**
	 * Matches rows by link identity (==), not equals, so a link not currently shown clears the
	 * whole selection.
	 */
	public void selectLink(Link link)
		{
		for(Component c : linkList.getComponents())
			{
			LinkAnchorPanel la=(LinkAnchorPanel)c;
			la.setSelected(la.getLink()==link);
			}
		repaint();
		updateButtons();
		}
	public void setLabels()
		{
		explanationLabel.setText(Messages.get("LinkmanagerErklaerung"));
		newLinkButton.setText(Messages.get("NeuerLink"));
		deleteButton.setText(Messages.get("Loeschen"));
		refreshButton.setText(Messages.get("LinkAktualisieren"));
		setTitle(Messages.get("LinkManager"));
		}
	/**
	 * The new-link button depends only on edit rights, while refresh needs a selected link that is
	 * not already up to date.
	 */
	public void updateButtons()
		{
		Link slink=getSelectedLink();
		newLinkButton.setEnabled(DocumentRights.canEdit(managedDoc));
		deleteButton.setEnabled(slink!=null);
		refreshButton.setEnabled(slink!=null && !LinkOperations.isUpToDate(managedDoc.getDoc(),slink));
		}
	public void refreshLinks()
		{ 
		try
			{
			updating=true;
			LinkManager linkManager=managedDoc.getDoc().content.linkManager;
			
			// rebuild the rows only when the number of links has changed
			if(linkList.getComponentCount()!=linkManager.links.size())
				{
				// Rebuilt rows are fresh panels, so any selection held by the old panels is
				// discarded.
				linkList.removeAll();
				
				// Rows go at gridy 0, 1, 2 and so on. Only the last row gets weighty 1.0, so for 3
				// links the weights are 0, 0, 1 and the rows stack at the top.
				for(int i=0;i<linkManager.links.size();i++)
					LayoutUtil.add(linkList,listLayout,new LinkAnchorPanel(this),0,linkList.getComponentCount(),1,1,1.0,i==linkManager.links.size()-1?1.0:0.0,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST);
				}
			
			// Link i is assigned to component i, which relies on the row count now matching the
			// link count.
			for(int i=0;i<linkManager.links.size();i++)
				{
				Link link=linkManager.links.get(i);
				
				LinkAnchorPanel la=(LinkAnchorPanel)(linkList.getComponent(i));
				la.setLink(link);
				}
			}
		finally
			{
			updating=false;
			}
		// The selected row may now show a different or stale link, so button states are recomputed
		// after the rows change.
		updateButtons();
		repaint();
		}
	}
