/*
 * Turns mouse input on the timeline into actions on film objects: a double click on a block owned
 * by a FilmObjectEvent with a film object selects that object by id, and a popup trigger on such a
 * block opens a context menu for resolving its conflicts. Press, release and click all check for
 * the trigger, since which of these events carries it varies by platform.
 */
package com.telmelia.gui.blockingview;

import com.telmelia.actions.CalculationActions;
import com.telmelia.actions.SelectionActions;
import com.telmelia.calendar.FilmObjectEvent;
import com.telmelia.fuzdata.FuzDocument;
import com.google.common.collect.Lists;
import com.selrenix.rest.gui.calendar.timeline.TimelineBlock;
import com.selrenix.rest.gui.calendar.timeline.TimelineStyles;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.swing.menus.ContextMenu;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class BoardMouseAdapter extends MouseAdapter {

	private ManagedDoc<FuzDocument> doc;
	
	TimelineStyles styles;
	
	public BoardMouseAdapter(ManagedDoc<FuzDocument> doc, TimelineStyles styles) {
		this.doc = doc;
		this.styles = styles;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			TimelineBlock block = styles.findBlock(e.getPoint(), false);
			if (block != null && block.getOwner() instanceof FilmObjectEvent) {
				FilmObjectEvent event = (FilmObjectEvent)block.getOwner();
				if (event.getFilmObject() != null) {
					// Selection is by a one-element id list; clicks off a block or on a block with
					// another kind of owner do nothing.
					SelectionActions.selectById(doc, Lists.newArrayList(event.getFilmObject().getId()));
				}
			}
		}
		else if (e.isPopupTrigger()) {
			maybeShowPopup(e);
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			maybeShowPopup(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			maybeShowPopup(e);
	}
	
	private void maybeShowPopup(MouseEvent e) {
		TimelineBlock block = styles.findBlock(e.getPoint(), false);
		if (block != null && block.getOwner() instanceof FilmObjectEvent) {
			FilmObjectEvent event = (FilmObjectEvent)block.getOwner();
			if (event.getFilmObject() != null) {
				JPopupMenu menu = new ContextMenu();
				menu.add(new JMenuItem(new CalculationActions.ResolveConflictAction(doc, Lists.newArrayList(event.getFilmObject().getId()))));
				// The event source is cast to Component, so the adapter must be registered on one;
				// a new menu is built on each trigger.
				menu.show((Component)e.getSource(), e.getX(), e.getY());
			}
		}
	}
	
}
