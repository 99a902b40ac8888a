/*
 * Mouse listener for a stripe that acts on bubbles whose event is a FilmObjectStripEvent with a
 * strip. A double click highlights that strip's id through FuzActions.highlightIds. A popup
 * trigger opens a one-item menu that runs ShowHighlightedAction for the same id. Popup triggers
 * are checked on press, release and click, because which of these events reports the trigger
 * depends on the platform.
 */
package com.telmelia.gui.calendar.stripes;

import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.controller.DocumentActions;
import com.telmelia.controller.FuzActions;
import com.telmelia.fuzdata.FuzDocument;
import com.google.common.collect.Lists;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.stripes.Stripe;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.menu.StyledPopupMenu;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class BubbleMouseHandler extends MouseAdapter {
	
	Stripe stripe;
	private ManagedDoc<FuzDocument> doc;

	public BubbleMouseHandler(ManagedDoc<FuzDocument> mdoc, Stripe stripe) {
		this.doc = mdoc;
		this.stripe = stripe;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// A double click never reaches the popup branch, so a double click that is also a popup
		// trigger only highlights.
		if (e.getClickCount()==2) {
		
			Bubble b = stripe.bubbleAt(e.getPoint(), false);
			if (b!=null && b.getEvent() instanceof FilmObjectStripEvent){
				FilmObjectStripEvent vse = (FilmObjectStripEvent)b.getEvent();
				
				if (vse.getStrip()!=null){
					FuzActions.highlightIds(doc, Lists.newArrayList(vse.getStrip().getId()));
				}
				
			}
		} else if (e.isPopupTrigger()) {
			showPopupMenu(e);
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showPopupMenu(e);
		}
	}
	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showPopupMenu(e);
		}
	}
	
	/**
	 * Nothing is shown when the point misses every bubble, hits a bubble of another event type, or
	 * hits an event without a strip. The menu opens at the click position on the component that
	 * fired the event.
	 */
	private void showPopupMenu(MouseEvent e) {

		Bubble b = stripe.bubbleAt(e.getPoint(), false);
		if (b!=null && b.getEvent() instanceof FilmObjectStripEvent){
			FilmObjectStripEvent vse = (FilmObjectStripEvent)b.getEvent();
			
			if (vse.getStrip()!=null){
				JPopupMenu pm = new StyledPopupMenu();
				JMenuItem showItemsMenuItem = new JMenuItem(new DocumentActions.ShowHighlightedAction(doc, Lists.newArrayList(vse.getStrip().getId())));
				pm.add(showItemsMenuItem);
				pm.show((Component) e.getSource(), e.getX(), e.getY());
			}
			
		}
			
		
	}
}
