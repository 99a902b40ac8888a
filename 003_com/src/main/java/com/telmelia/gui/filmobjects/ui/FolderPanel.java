/*
 * Reacts to drops by resolving the folder under the payload and, when that folder changes,
 * replacing the host's pending timer with a one-shot 700 ms timer that hands the folder to the
 * host's folder listener, if the host's filter accepts the payload.
 */
package com.telmelia.gui.filmobjects.ui;

import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.util.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class FolderPanel implements com.selrenix.ui.dnd.event.DropListener
{
	private DropHost host;
	private Folder folder = null; // current folder which has been dragged into,
	
	public FolderPanel(DropHost host)
	{
		this.host = host;
	}
		
	@Override
	public void dragEnter(com.selrenix.ui.dnd.event.DropEvent event)
	{
		

	} // enter


	@Override
	public void drop(com.selrenix.ui.dnd.event.DropEvent event)
	{
		host.dropTarget = ((ComponentHost) host.getComponentHost()).
				resolveTarget(host, event.payload);

		Folder newFolder = host.dropTarget.folder;
		
		// Identity comparison, so a repeat drop on the same folder leaves the running timer alone.
		if (this.folder != newFolder)
		{
			// Stopping first keeps a timer for the previous folder from firing after the target
			// has moved.
			if (host.timer != null)
			{
				host.timer.stop();
			}
			
			// we have a new folder
			if ((newFolder != null) && (host.getFilter().accepts(host, host.
					dropTarget.source, event.payload)))
			{
			
				host.timer = new FolderTimer(newFolder);
				host.timer.start();
			}
			
		} // have folder

		// Stored even when null, so leaving every folder and coming back to one re-arms the timer.
		folder = newFolder;

		host.getPanelLayout().setRows(1);
		host.repaint();
	} // drop
	
	
	
	
	// notifies the folder listener once the drag has rested on a folder for 700 ms
	class FolderTimer extends Timer
	{
		private Folder folder;

		public FolderTimer(Folder f)
		{
			super(700, new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					Dispatcher.dispatch(host.getFolderListener(), f);
				}
			});
			setRepeats(false);
			folder = f;
		}

		public Folder getFolder()
		{
			return folder;
		}
	}




}
