// Stand-in for the maker's library (com.selrenix.tools.swing.mouse): written from this project's callers.
package com.selrenix.tools.swing.mouse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A MouseListener that reports the platform's popup trigger (right click, or Ctrl-click on a Mac;
 * on press or release depending on the system) to one method. Callers override one of showPopup,
 * popupRequested, popupTriggered or onMouseEvent; each hands on to the next by default.
 */
public abstract class PopupMouseAdapter extends MouseAdapter {

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			showPopup(e);
	}

	public void showPopup(MouseEvent e) {
		popupRequested(e);
	}

	public void popupRequested(MouseEvent e) {
		popupTriggered(e);
	}

	public void popupTriggered(MouseEvent e) {
		onMouseEvent(e);
	}

	public void onMouseEvent(MouseEvent e) {
	}
}
