/*
 * A toggle button that shows a film object's display name and, when asked, a marker icon, drawn by
 * FilmObjectButtonUI. Hovering selects the button and gives it focus, which is what that UI needs
 * to paint the highlight. Inside a FilmObjectDialog, the dialog's selectedButton is selected
 * first. Leaving the button clears its selection, so the highlight follows the pointer.
 */
package com.telmelia.gui.filmobjects;

import com.telmelia.actions.CategoryActions2;
import com.telmelia.fuzdata.filmobjects.FilmObject;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class CategoryRadioButton extends JToggleButton {

	private FilmObject filmObject;
	private boolean showIcon;

	public CategoryRadioButton(FilmObject filmObject, boolean showIcon) {
		this.filmObject = filmObject;
		this.showIcon = showIcon;
		setOpaque(false);
		setUI(new FilmObjectButtonUI());
		setText(CategoryActions2.getDisplayName(filmObject));
		if (showIcon)
			setIcon(new com.selrenix.tools.swing.icons.MarkerIcon());
		else
			setIcon(null);
		addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseEntered(MouseEvent e) {
				// The dialog's selectedButton is only touched when the button sits in a
				// FilmObjectDialog; in any other window this step is skipped.
				Window window = SwingUtilities.getWindowAncestor(CategoryRadioButton.this);
				if (window instanceof FilmObjectDialog) {
					((FilmObjectDialog)window).selectedButton.setSelected(true);
				}
				// Both selection and focus are set, because FilmObjectButtonUI highlights only
				// when the two hold together.
				setSelected(true);
				requestFocusInWindow();
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				setSelected(false);
			}
		});
	}

	public FilmObject getFilmObject() {
		return filmObject;
	}

	public boolean isShowIcon() {
		return showIcon;
	}

}
