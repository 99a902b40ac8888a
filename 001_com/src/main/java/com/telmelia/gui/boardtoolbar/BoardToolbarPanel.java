/*
 * Shows a toolbar strip for the board in one document window and keeps its buttons in step with
 * that board and the window preferences. Build order matters: the constructor lays out the buttons
 * and creates the BoardController, then wires the listeners and registers the panel with the
 * managed document. setBoard stores the board, passes it to the controller and calls updateState,
 * which decides per board kind which buttons are visible, selected and enabled. Button clicks hand
 * the current board to BoardActions, BoardDialogs or BoardDayQueries, and later document changes
 * call updateState again through docChanged.
 */
package com.telmelia.gui.boardtoolbar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.actions.CategoryRepository;
import com.telmelia.actions.BoardActions;
import com.telmelia.actions.BoardDialogs;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.actions.CanDecider;
import com.telmelia.features.DocFeatures;
import com.telmelia.gui.controls.BoardController;
import com.telmelia.resources.Resources;
import com.github.lgooddatepicker.g.e;
import com.selrenix.rest.doccontroller.DocListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.ManagedDocHolder;
import com.selrenix.rest.gui.SegmentButtonUI;
import com.selrenix.rest.gui.ToolbarButtonUI;
import com.selrenix.rest.gui.ToolbarFonts;
import com.selrenix.rest.gui.components.date.DateChooser;
import com.selrenix.rest.gui.components.date.PickerSetup;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.text.Texts;
import com.selrenix.serialization.data.DocumentLike;
import com.selrenix.tools.TimeZoneUtil;
import com.selrenix.tools.ColorHex;
import com.selrenix.tools.windows.WindowTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class BoardToolbarPanel extends JPanel implements ManagedDocHolder, DocListener
{
	/**
	 * Both fields are set once in the constructor; the button listeners use the cached document,
	 * while updateState reads the document from managedDoc each time.
	 */
	private ManagedDoc<FuzDocument> managedDoc;
	private FuzDocument document;
	
	/**
	 * Starts as null and changes only through setBoard; the listeners and updateState all read
	 * this field.
	 */
	private NamedBoard board;
	
	// layout
	public final JToggleButton stackedButton;
	public final JToggleButton singleButton;
	public final JButton unitsButton;
	public final JButton startDateButton = new JButton();
	public final JToggleButton filterButton = new JToggleButton();
	public final JToggleButton scrollLockButton = new JToggleButton();
	
	public BoardController controller;
	
	private GridBagLayout layout;
	
	//=============================================================================================
	// init
	
	public BoardToolbarPanel(ManagedDoc<FuzDocument> managedDoc)
	{
		this.managedDoc = managedDoc;
		this.document = managedDoc.getDoc();
		
		this.stackedButton = new JToggleButton();
		this.singleButton = new JToggleButton();
		this.unitsButton = new JButton();
		
		// buildLayout must run before addListeners, because it creates the controller and
		// configures the buttons that the listeners are attached to.
		buildLayout();
		addListeners();
	}
	
	private void buildLayout()
	{
		this.setOpaque(false);
		
		layout = new GridBagLayout();
		this.setLayout(layout);
		
		// The first and last segment positions make the stacked and single buttons draw as one
		// two-part control.
		stackedButton.putClientProperty("JButton.segmentPosition", "first");
		singleButton.putClientProperty("JButton.segmentPosition", "last");
		stackedButton.setIcon(Resources.stackedIcon);
		singleButton.setIcon(Resources.singleIcon);
		stackedButton.setUI(new SegmentButtonUI());
		singleButton.setUI(new SegmentButtonUI());
		
		scrollLockButton.setIcon(Resources.scrollLockIcon);
		scrollLockButton.setUI(new ToolbarButtonUI());
		
		unitsButton.setUI(new ToolbarButtonUI());
		unitsButton.setFont(ToolbarFonts.buttonFont());
		
		// The group makes stacked and single mutually exclusive, so at most one of them is
		// selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(stackedButton);
		group.add(singleButton);
		
		filterButton.setUI(new ToolbarButtonUI());
		filterButton.setIcon(Resources.filterIcon);
		filterButton.setFocusable(false);
		
		startDateButton.setUI(new ToolbarButtonUI());
		startDateButton.setFocusable(false);
		
		controller = new BoardController(managedDoc);
		
		ColorHex.addToGrid(this, startDateButton, 1, 1, 1.0, 1.0, 0, new Insets(0, 0, 0, 0), 13);
		ColorHex.addToGrid(this, filterButton, 1, 1, 1.0, 1.0, 0, new Insets(0, 0, 0, 0), 13);
		ColorHex.addToGrid(this, unitsButton, 1, 1, 0.0, 1.0, 0, new Insets(0, 0, 0, 0), 17);
		ColorHex.addToGrid(this, controller, 1, 1, 0.0, 1.0, 0, new Insets(0, 8, 0, 8), 13);
		ColorHex.addToGrid(this, stackedButton, 1, 1, 0.0, 1.0, 2, new Insets(0, 10, 0, 0), 17);
		ColorHex.addToGrid(this, singleButton, 1, 1, 0.0, 1.0, 2, new Insets(0, 0, 0, 0), 17);
		ColorHex.addToGrid(this, scrollLockButton, 1, 1, 0.0, 1.0, 0, new Insets(0, 5, 0, 5), 17);
		
		
		// Only static texts and tooltips are set here; visibility stays at the Swing defaults
		// until updateState runs.
		updateTexts();
	}
	
	private void addListeners()
	{
		// From here on, document changes reach docChanged for as long as the registration lasts.
		managedDoc.register(this);
		
		stackedButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				NormalBoard normalBoard = BoardDayQueries.normalBoardFor(document, board);
				// The stacked and single buttons make the same call and differ only in the
				// boolean, false here and true for single, with the current scroll-lock preference
				// passed along.
				BoardActions.openBoard(managedDoc, normalBoard, false, CategoryRepository.windowPrefs(managedDoc).scrollLock);
			}
		});
		
		singleButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				NormalBoard normalBoard = BoardDayQueries.normalBoardFor(document, board);
				BoardActions.openBoard(managedDoc, normalBoard, true, CategoryRepository.windowPrefs(managedDoc).scrollLock);
			}
		});
		
		unitsButton.addActionListener(new ActionListener()
		{
			@Override public void actionPerformed(ActionEvent e)
			{
				NormalBoard normalBoard = BoardDayQueries.normalBoardFor(document, board);
				BoardDialogs.showUnits(BoardActions.unitsFor((DocumentLike) managedDoc), normalBoard);
			}
		});
		
		startDateButton.addActionListener(new ActionListener()
		{
			@Override public void actionPerformed(ActionEvent e)
			{
				// init
				final com.github.lgooddatepicker.components.c calendarPanel = new com.github.lgooddatepicker.components.c();
				PickerSetup.apply(calendarPanel);
				final com.github.lgooddatepicker.components.g dateField = new DateChooser(calendarPanel);
				// The callback returns true for any date when the board is not a NormalBoard; for
				// a NormalBoard the board itself decides through isNewStartDateAllowed.
				calendarPanel.o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(new e()
				{
					public boolean o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(LocalDate date)
					{
						if(board instanceof NormalBoard)
						{
							NormalBoard normalBoard = (NormalBoard) board;
							return normalBoard.isNewStartDateAllowed(date);
						}
						else return true;
					}
				});
				
				// The popup is owned by the window that holds this toolbar, so it belongs to that
				// window rather than standing alone.
				final JWindow popup = new JWindow(SwingUtilities.getWindowAncestor(BoardToolbarPanel.this));
				

				popup.setFocusableWindowState(true);
				popup.setLayout(new BorderLayout(0, 0));
				popup.add(dateField, BorderLayout.CENTER);
				WindowTools.prepare(popup, true);
				
				
				
				// The cast relies on updateState, which makes the start-date button visible only
				// for a NormalBoard. The stored value is a UTC midnight in epoch milliseconds.
				Instant instant = Instant.ofEpochMilli(((NormalBoard) board).beginDateMidnightUTC);
				ZoneOffset offset = ZoneOffset.MAX;
				// Reading the instant at UTC offset gives the stored calendar day whatever the
				// local zone is. For example, 86400000 gives 1970-01-02.
				dateField.Ò000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000new(instant.atOffset(ZoneOffset.UTC).toLocalDate());
				

				// apply the picked date as the board's start date
				dateField.o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(new com.github.lgooddatepicker.g.g()
				{
					// After a pick, the chosen day is converted back to UTC-midnight milliseconds,
					// written as the board's new start date, and the popup is closed, so one pick
					// ends the popup.
					public void o000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000super(com.github.lgooddatepicker.b.u event)
					{
						long beginDateMidnightUTC = TimeZoneUtil.toMillis(dateField.õ000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000int());
						BoardDayQueries.setStartDate(managedDoc, (NormalBoard)board, beginDateMidnightUTC);

						popup.dispose();
					}
				});
				

				// prepare popup frame
				dateField.setFocusable(true);
				popup.setFocusable(true);
				
				// Clicking anywhere outside the popup takes its focus away and disposes it, which
				// is the only other way the popup closes.
				popup.addWindowFocusListener(new WindowAdapter()
				{
					@Override public void windowLostFocus(WindowEvent e)
					{
						popup.dispose();
					}
				});

				// pack has to come before positioning, because the centering below needs the
				// popup's final width.
				popup.pack();

				// set popup frame position
				Point p = startDateButton.getLocationOnScreen();
				// Centers the popup under the button. For example, a button 120 wide and a popup
				// 200 wide shift x by (120 - 200) / 2 = -40, and y moves down by the button's
				// height.
				p.translate((startDateButton.getWidth() - popup.getWidth()) / 2, startDateButton.getHeight());
				popup.setLocation(p.x, p.y);
				
				popup.setVisible(true);
				popup.toFront();
				
				dateField.requestFocusInWindow();
				// The popup is made visible and brought to the front before focus is requested, so
				// the date field can actually take focus.
				popup.requestFocus();
			}
		});
		
		filterButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				BoardDayQueries.applyFilter(managedDoc, board);
			}
		});
		
		scrollLockButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				BoardActions.toggleScrollLock(managedDoc);
			}
		});
	}
	
	/**
	 * Height is fixed at 24 pixels, and the width comes from the layout.
	 */
	@Override public Dimension getPreferredSize()
	{
		return new Dimension(super.getPreferredSize().width, 24);
	}
	@Override public Dimension getMinimumSize()
	{
		// The minimum width is the preferred width, so the layout cannot squeeze the toolbar below
		// its content width.
		return new Dimension(super.getPreferredSize().width, 24);
	}
	@Override public Dimension getMaximumSize()
	{
		return new Dimension(super.getMaximumSize().width, 24);
	}

	
	//=============================================================================================
	// public API

	public NamedBoard getBoard()
	{
		return board;
	}
	
	public void setBoard(NamedBoard board)
	{
		// The identity check means setting the same board again, or calling setBoard(null) on a
		// new panel, leaves the controller and the button state untouched.
		if(this.board == board) return;
		
		this.board = board;
		controller.setBoard(board);
		updateState();
	}
	
	public void updateState()
	{
		UnitPrefs unitPrefs = ((FuzDocument) managedDoc.getDoc()).content.prefs.unitPrefs;
		
		unitsButton.putClientProperty("JButton.buttonType", "recessed");
		startDateButton.putClientProperty("JButton.buttonType", "roundRect");
		
		// These visibility settings are provisional; each board branch below overrides them.
		boolean hasMultipleUnits = (board instanceof NormalBoard) && (((NormalBoard) board).unitBoards.size() > 1);
		stackedButton.setVisible(hasMultipleUnits);
		singleButton.setVisible(hasMultipleUnits);
		
		
		// With no board, every button is hidden.
		if(board == null)
		{
			stackedButton.setVisible(false);
			singleButton.setVisible(false);
			unitsButton.setVisible(false);
			filterButton.setVisible(false);
			startDateButton.setVisible(false);
			scrollLockButton.setVisible(false);
		}
		else if(board instanceof AutoBoard)
		{
			stackedButton.setVisible(false);
			singleButton.setVisible(false);
			unitsButton.setVisible(false);
			scrollLockButton.setVisible(false);
			filterButton.setVisible(true);
			// The filter button shows as selected only when this AutoBoard appears in the window's
			// open board configs.
			if(!CategoryRepository.windowPrefs(managedDoc).openBoardConfigs.contains((AutoBoard) board)) filterButton.setSelected(false);
			else filterButton.setSelected(true);
			// The filter button was just made visible, but it is hidden again whenever the
			// document feature check reports auto boards.
			if(DocFeatures.of((DocumentLike) managedDoc).hasAutoBoards()) filterButton.setVisible(false);
			startDateButton.setVisible(false);
		}
		else if(board instanceof NormalBoard)
		{
			FuzWindowPrefs windowPrefs = CategoryRepository.windowPrefs(managedDoc);
			
			NormalBoard normalBoard = (NormalBoard) board;

			// An expanded board maps to the single button and any other board to stacked, so
			// exactly one of the pair is selected.
			boolean isExpanded = windowPrefs.cachedExpandedNBs.contains(normalBoard);
			stackedButton.setSelected(!isExpanded);
			singleButton.setSelected(isExpanded);
			
			
			long date = normalBoard.beginDateMidnightUTC;
			DateFormat usDateInstance = DateFormat.getDateInstance(DateFormat.SHORT);
			// Formatting in UTC matches the stored UTC midnight, so the button shows the stored
			// day and not a neighbouring one in zones west of UTC.
			usDateInstance.setTimeZone(TimeZoneUtil.UTC);
			// The translated text is used as a MessageFormat pattern, with the short date as its
			// argument.
			startDateButton.setText(MessageFormat.format(Texts.get("_StartdatumX"), usDateInstance.format(date)));
			startDateButton.setVisible(true);
			startDateButton.setEnabled(CanDecider.canEdit(managedDoc, normalBoard));
			
			filterButton.setVisible(false);
			
			
			stackedButton.setVisible(normalBoard.unitBoards.size() > 1);
			singleButton.setVisible(normalBoard.unitBoards.size() > 1);
			scrollLockButton.setVisible(normalBoard.unitBoards.size() > 1);
			
			// With one unit board or fewer, scroll lock can still appear in two cases. It appears
			// when this board is the middle board and is expanded, or when the right board is a
			// NormalBoard. It also appears when this board is the right board, is expanded, and
			// the middle board is an AutoBoard or not expanded.
			if(!scrollLockButton.isVisible())
			{
				if(windowPrefs.cachedMiddleBoard == normalBoard)
				{
					if(isExpanded || windowPrefs.cachedRightBoard != null && windowPrefs.cachedRightBoard instanceof NormalBoard) scrollLockButton.setVisible(true);
				}
				else
				{
					if(windowPrefs.cachedRightBoard == normalBoard)
					{
						if(isExpanded)
						{
							if((windowPrefs.cachedMiddleBoard instanceof AutoBoard) || !windowPrefs.cachedExpandedNBs.contains(windowPrefs.cachedMiddleBoard))  scrollLockButton.setVisible(true);
						}
					}
				}
			}
			
			
			scrollLockButton.setSelected(windowPrefs.scrollLock);
			// Enabled state is updated only for a visible button, so a hidden button keeps its old
			// enabled flag.
			if(scrollLockButton.isVisible()) scrollLockButton.setEnabled(BoardActions.isScrollLockEnabled(windowPrefs));
			
			unitsButton.setVisible(true);
		}
		
		controller.refresh();
		
		
		// These feature checks run after the per-board branches, so they override any visibility
		// those branches set.
		if(!DocFeatures.of((DocumentLike) managedDoc).hasUnits())
		{
			unitsButton.setVisible(false);
			stackedButton.setVisible(false);
			singleButton.setVisible(false);
		}
		
		if(DocFeatures.of((DocumentLike) managedDoc).hasAutoBoards()) scrollLockButton.setVisible(false);
		
		
		startDateButton.setIcon(null);
		filterButton.setText(Texts.get("FilterUndSortierung"));

		filterButton.setIcon(null);
		

		// Visibility changes alter the grid's content, so the layout is revalidated.
		revalidate();
	}
	
	public void updateTexts()
	{
		// The segment buttons show only their icons, and their meaning comes through the tooltips
		// set below.
		stackedButton.setText(null);
		singleButton.setText(null);
		unitsButton.setText(Texts.get("UnitsVerwalten"));
		
		stackedButton.setToolTipText(Texts.get("UnitsUntereinanderAnzeigen"));
		singleButton.setToolTipText(Texts.get("UnitsEinzelnAnzeigen"));
		scrollLockButton.setToolTipText(Texts.get("ScrollLockModus"));
	}

	
	//=============================================================================================
	// callbacks
	
	@Override
	public void docChanged(DocChangeEvent event)
	{
		// A panel that is not on screen skips updates, so its buttons can be stale until
		// updateState or setBoard runs again.
		if(isShowing()) updateState();
	}
}
