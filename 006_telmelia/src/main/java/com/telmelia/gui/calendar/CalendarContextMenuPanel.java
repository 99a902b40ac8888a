package com.telmelia.gui.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.CalendarActions;
import com.telmelia.gui.cb.calendar.BoardCalendarView;
import com.telmelia.gui.calendar.renderer.BlockingTimeRenderer;
import com.telmelia.gui.calendar.renderer.SuggestionOwner;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.widgets.Margins;
import com.selrenix.rest.gui.widgets.cells.render.CellRenderer;
import com.selrenix.rest.gui.widgets.header.bar.HeaderBar;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.tools.ui.Padding;
import com.selrenix.tools.ui.model.ViewModel;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Panel that shows one managed document and registers itself on that document as a change listener
 * while it is being constructed.
 */
public class CalendarContextMenuPanel extends JPanel implements DocChangeListener, DataView {

	public static final int ITEM_HEIGHT = 26;
	
	public static final Padding CONTENT_PADDING = new Padding(10, 10, 10, 10);
	public static final int MENU_WIDTH = 70;

	public static final int TITLE_GAP = 5;
	public static final int ROW_GAP = 5;
	public static final int COLUMN_GAP = 5;
	public static final int SECTION_GAP = 5;
	
	/** The document shown by this panel. */
	ManagedDoc<FuzDocument> document;
	
	private JPanel mainPanel;
	private GridBagLayout layout;
	int spacing = 5;

	private HeaderBar headerBar;

	private JButton actionButton;
	private GridBagLayout gridLayout = new GridBagLayout();
	private JPanel buttonPanel;
	private Margins margins;
	
	private BoardCalendarView boardView;
	
	private DateRangePanel dateRangePanel;
	
	/** The data model. */
	private ViewModel model;
	
	private JButton closeButton;
	private CalendarActions.NewCalendarAction newAction;
	
	public JToggleButton dayToggle = new JToggleButton();
	
	public JToggleButton weekToggle = new JToggleButton();

	private final List<CalendarCollection> collections = new ArrayList<>();
	
	private CellRenderer suggestionOwner = new SuggestionOwner();
	
	private CellRenderer blockingRenderer = new BlockingTimeRenderer();
	/**
	 * @param document - the document
	 */
	public CalendarContextMenuPanel(ManagedDoc<FuzDocument> document) {
		
        // Assigned before the setup calls below, so any of them that reads this.document gets the
        // constructor argument instead of null.
        this.document = document;
		
		createComponents();
		
		layoutComponents();
		
		// The panel registers itself on the document only after this step. Change callbacks
		// therefore cannot reach it before its components are created, laid out and have their
		// buttons set up.
		setupButtons();
		
		// listen for document changes
	    document.addListener(this);

		addListeners();
		
	}

}
