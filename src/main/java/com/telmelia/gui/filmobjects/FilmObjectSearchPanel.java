package com.telmelia.gui.filmobjects;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.gui.filmobjects.table.FOTableModel;
import com.google.common.base.Strings;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel used in a {@link CategoryPopup}. The panel contains a {@link JLabel} as title and
 * a {@link JPanel} where {@link FilmObjectToggleButton}s for film objects matching the filter
 * will be added. It is only visible if there are matching film objects.
 *
 */
public class FilmObjectSearchPanel extends JPanel
{
	/** The doc containing the current {@link CategoryItem}s. */
	private ManagedDoc<FuzDocument> doc;
	
	/** The layout used. */
	private GridBagLayout layout = new GridBagLayout();
	
	/** The responsible table picker window. */
	private CategoryPopup pickerWindow;
	
	/** The title label. */
	private JLabel title = new JLabel();
	
	/** Contains the list of {@link FilmObjectToggleButton}s. */
	private JPanel buttonPanel;
	
	/**
	 * Empty means no search: rebuild then adds no buttons and hides the panel.
	 */
	private String filter = "";
	
	/** Indicates the maximum number of found film objects to display. */
	private int maxOffers = 10;
	
	/** Notified when one of the generated {@link FilmObjectToggleButton}s is pressed. */
	private ActionListener listener;
	
	/**
	 * Stays null until a button is pressed; rebuild does not clear it.
	 */
	private FilmObject selectedFilmObject = null;

	
	/**
	 * Creates the panel and rebuilds it. 
	 * @param pickerWindow the current {@link CategoryPopup}.
	 */
	public FilmObjectSearchPanel(CategoryPopup pickerWindow)
	{
		this.pickerWindow = pickerWindow;
		// The doc comes from the picker window, so both watch the same document.
		this.doc = pickerWindow.doc;
		
		layoutComponents();
		addListeners();
		
		updateTitle();
	}
	
	/**
	 * Initialize the layout and the child components like the title and the {@link #buttonPanel}.
	 */
	private void layoutComponents()
	{
		setLayout(layout);
		setBackground(CategoryPopup.background);
		
		buttonPanel = new JPanel(new GridLayout(0,1, 0, 0));
		buttonPanel.setOpaque(false);
		
		title.setForeground(ColorUtils.gray(120));
		
		GridBagHelper.addComponent(this, layout, title, 0, 0, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, buttonPanel, 0, 1, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), GridBagConstraints.NORTHWEST);
	}
	
	/**
	 * Create a {@link DocChangeListener} to rebuild the panel on doc changes.
	 * Also create a {@link FocusListener} to unselect all entries in the {@link #buttonPanel}
	 * when focus is lost.
	 */
	private void addListeners()
	{
		// Every doc change rebuilds the buttons, even while the panel is hidden.
		doc.addDocChangeListener(new DocChangeListener()
		{
			@Override
			public void docChanged(DocChangeEvent event)
			{
				rebuild();
			}
		});
		
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// deselect all entries if the panel loses focus
				for (int i = 0; i < buttonPanel.getComponentCount(); i++)
				{
					// The cast holds because rebuild adds only FilmObjectToggleButtons to
					// buttonPanel.
					AbstractButton foButton = (AbstractButton) buttonPanel.getComponent(i);
					
					foButton.setSelected(false);
				}
				
				repaint();
			}
		});
	}
	
	
	/**
	 * Sets the listener that is notified when a film object button is pressed.
	 * @param newListener the listener to set.
	 */
	public void setListener(ActionListener newListener)
	{
		this.listener = newListener;
	}
	
	
	/**
	 * Sets the input string used to find {@link FilmObject}s and rebuilds the panel.
	 * The input string is used as given.
	 * @param inputString  the string to search for.
	 */
	public void setFilter(String inputString)
	{
		filter = Strings.nullToEmpty(inputString).toLowerCase().trim();
		
		filter = inputString;
		
		rebuild();
	}
	
	/**
	 * Decides the maximum number of film objects to display. Is ten by default.
	 * @param maxOffers
	 */
	public void setMaxOffers(int maxOffers)
	{
		// Takes effect at the next rebuild; zero or a negative value shows no buttons.
		this.maxOffers = maxOffers;
	}
	
	/**
	 * Update the title with language dependent text.
	 */
	public void updateTitle()
	{
		title.setText(Translator.translate("OderExistierendeElementeAuswaehlen"));
	}
	
	/**
	 * Rebuild this component by adding a {@link FilmObjectToggleButton} for each film object that matches the filter. 
	 * The button will be marked as selected if the table model of the {@link #pickerWindow} has a selection for the {@link FilmObject}.
	 */
	public void rebuild()
	{
		// Old buttons are dropped first, so each rebuild shows only the current filter's matches.
		buttonPanel.removeAll();
		
		if(!Strings.isNullOrEmpty(filter))
		{
			// get list of found objects with search results
			final Map<FilmObject, SearchResult> searchResultMap = new HashMap<FilmObject, SearchResult>();

			for(FilmObject fo : pickerWindow.getCategory().getAllFilmObjects())
			{
				SearchResult sr = fo.search(filter, doc.getDocument());
				
				// Only matches at least as good as CONTAINS are offered.
				if(sr.isAtLeast(SearchResult.CONTAINS))
				{
					searchResultMap.put(fo, sr);
				}
			}
			
			List<FilmObject> sortedFOs = new ArrayList<FilmObject>();
			sortedFOs.addAll(searchResultMap.keySet());
			
			// Sorts descending by SearchResult value, best match first; equal values have no defined
			// order, since the keys come from a HashMap.
			Collections.sort(sortedFOs, new Comparator<FilmObject>()
			{
				@Override
				public int compare(FilmObject o1, FilmObject o2)
				{
					return new Integer(searchResultMap.get(o2).value).compareTo(searchResultMap.get(o1).value);
				}
			});
			
			// The ButtonGroup keeps at most one button selected, so hovering a new one deselects
			// the previous one.
			ButtonGroup bg = new ButtonGroup();
			
			// The cap applies after sorting: 25 matches with maxOffers 10 show the first 10 in
			// sort order.
			for(int i=0; i<sortedFOs.size() && i<maxOffers; i++)
			{
				final FilmObject fo = sortedFOs.get(i);
								
				// Every film object of the category is cast to CategoryItem; the button shows a
				// check when the table model has any selection for it.
				FilmObjectToggleButton button = new FilmObjectToggleButton(fo, pickerWindow.table.getFoSelHandler().getItemSelection((CategoryItem) fo) != FOTableModel.ItemSelection.NONE);
				button.addActionListener(e -> { 
					// The chosen object is stored before the listener runs, so the listener can
					// read it through getSelectedFilmObject.
					selectedFilmObject = fo;
					listener.actionPerformed(e); 
				});
				bg.add(button);
				
				button.setOpaque(false);
				buttonPanel.add(button);
			}
		}
		
		revalidate();
		// The panel hides itself when nothing matched, which includes an empty filter.
		setVisible(buttonPanel.getComponentCount()>0);
	}
	
	
	/**
	 * Returns the {@link #selectedFilmObject} or null. The {@link FilmObject}
	 * will be set when one of the buttons is pressed.
	 * @return the previously set {@link FilmObject}.
	 */
	public FilmObject getSelectedFilmObject()
	{
		return selectedFilmObject;
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		g.setColor(ColorUtils.gray(100));
		
		Graphics2D g2 = (Graphics2D)g;
		g2.setStroke(new BasicStroke(1));
		
		// One-pixel separator along the bottom edge; height-1 keeps the line inside the bounds.
		g2.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
	}
	

}
