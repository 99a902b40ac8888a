package com.telmelia.gui.filmobjects;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.selrenix.tools.gui.icons.CheckMarkIcon;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * A toggle button that holds a reference to a {@link FilmObject}. 
 * It is painted by {@link SelectExistingFOUI} and shows a check icon if {@link #selected} is set to <code>true</code>.
 * 
 */
public class FilmObjectToggleButton extends JToggleButton
{
	/** The film object this button represents. */
	private FilmObject filmObject;

    /** Is <code>true</code> if the {@link #filmObject} has been selected in the previous selection. */
    private boolean selected;
	
	/**
	 * Creates the button and adapts its UI with {@link SelectExistingFOUI}.
	 * Adds a mouse listener that selects the button on hover and selects the table toggle of the {@link CategoryPopup}.
	 * @param filmObject the film object to display and select.
	 * @param isSelected indicates whether this film object is present in the previous selection.
	 */
	public FilmObjectToggleButton(FilmObject filmObject, boolean isSelected)
	{
        this.filmObject = filmObject;
        // Separate from the button model's selected state: this flag records the earlier
        // selection, while the model follows mouse hover.
        this.selected = isSelected;
		
		setOpaque(false);		
		setUI(new SelectExistingFOUI());
		setText(FilmObjectActions.getDisplayName(filmObject));
		
        // The check icon marks preselected objects; SelectExistingFOUI paints it in the left
        // column.
        if(isSelected)
        {
        	setIcon(new CheckMarkIcon());
        }
        else
        {
        	setIcon(null);
        }
		
		// Hover drives selection: entering switches on the popup's table toggle, selects this
		// button and takes focus, which together make SelectExistingFOUI paint the highlight.
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				Window windowAncestor = SwingUtilities.getWindowAncestor(FilmObjectToggleButton.this);
				
				if(windowAncestor instanceof CategoryPopup)
				{
					CategoryPopup foPickerWindow = (CategoryPopup)windowAncestor;
					foPickerWindow.tableToggle.setSelected(true);
				}
				
				FilmObjectToggleButton.this.setSelected(true);
				FilmObjectToggleButton.this.requestFocusInWindow();
			}
			
			@Override
			public void mouseExited(MouseEvent e)
			{
				// Leaving only deselects the button; focus stays where it is.
				FilmObjectToggleButton.this.setSelected(false);
			}
		});
	}
	
	/**
	 * Returns the {@link FilmObject} that this button represents.
	 * @return {@link #filmObject}.
	 */
	public FilmObject getFilmObject()
	{
		return filmObject;
	}

    /**
     * Returns {@link #selected}.
     * @return the selected flag.
     */
    public boolean isPreselected()
    {
        return selected;
    }
}
