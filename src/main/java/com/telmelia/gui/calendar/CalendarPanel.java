/*
 * Shows a document's calendars in a Swing panel: a toolbar with a calendars menu, a create-event
 * button, a navigator, a today button and a legend, with a calendar table above a board table.
 * loadCalendars turns the document's calendar prefs into the calendarCollections list, and the
 * table model reads that list as its stripes. refresh and docChanged reload the list before the
 * tables rebuild their stripes and row heights. The two tables share a time model and copy each
 * other's scroll position and scale through listeners. Edits from menus, keys and in-table editing
 * go out through CalendarOperations, EventActions and other controller calls, and document changes
 * come back through docChanged.
 */
package com.telmelia.gui.calendar;

import com.telmelia.calendarevents.CalendarEventEditor;
import com.telmelia.calendarevents.ContactSearcher;
import com.telmelia.calendarevents.DayBreakEvent;
import com.telmelia.calendarevents.FilmObjectCalendar;
import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.CalendarActions;
import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.EventActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.calendar.BlockingCalendarStripe;
import com.telmelia.fuzdata.calendar.ContactBlockingCalendar;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.CalendarPrefs;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.gui.calendar.board.BoardCalTable;
import com.telmelia.gui.calendar.bubble.OutlineBubbleRenderer;
import com.telmelia.gui.calendar.bubble.SelectedBubbleRenderer;
import com.telmelia.gui.calendar.bubble.TextlessBubbleRenderer;
import com.telmelia.gui.calendar.holidays.HolidayMenus;
import com.telmelia.gui.calendar.stripes.BaseStripe;
import com.telmelia.gui.calendar.stripes.BoardStripe;
import com.telmelia.gui.calendar.stripes.ConflictStripe;
import com.telmelia.gui.calendar.stripes.EventStripe;
import com.telmelia.gui.status.AccessRightsDialog;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.AccessControlledItem;
import com.selrenix.GUITools.UIs.Aqua.AquaUnifiedToolbarSeperator;
import com.selrenix.rest.DataView;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.CalTableModel;
import com.selrenix.rest.gui.calendar.CalendarIdSelection;
import com.selrenix.rest.gui.calendar.CalendarMoveListener;
import com.selrenix.rest.gui.calendar.EventEditListener;
import com.selrenix.rest.gui.calendar.inspector.EventInspector;
import com.selrenix.rest.gui.calendar.inspector.EventInspectorWindow;
import com.selrenix.rest.gui.calendar.legend.panel.LegendPanel;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.view.CalendarStripe;
import com.selrenix.rest.gui.calendar.view.render.BubbleRenderer;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.icons.CommonIcons;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.ColoredItem;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendarCollection;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.Padding;
import com.selrenix.tools.gui.buttons.ActionButton;
import com.selrenix.tools.gui.buttons.MenuButton;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.menu.StyledPopupMenu;
import com.selrenix.tools.gui.panels.ToolbarPanelUI;
import com.selrenix.xtable.xtable.EResizeType;
import com.selrenix.xtable.xtable.resize.ResizeEvent;
import com.selrenix.xtable.xtable.resize.ResizeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CalendarPanel extends JPanel implements DataView, DocChangeListener {
	/**
	 * Fixed pixel height that getStripeHeight returns for every holiday stripe, whatever the
	 * user's calendar size preference is.
	 */
	public static final int HOLIDAY_ROW_HEIGHT = 26;
	public static final Padding DEFAULT_PADDING = new Padding(10, 10, 10, 10);
	/**
	 * Passed to the time header as its legend width in initComponents.
	 */
	public static final int HEADER_WIDTH = 70;
	
	/**
	 * The medium, large and extra-large gaps below all alias this 5-pixel value, so changing it
	 * widens every toolbar inset that uses any of them.
	 */
	public static final int TOOLBAR_GAP_SMALL = 5;
	public static final int TOOLBAR_GAP_MEDIUM = TOOLBAR_GAP_SMALL;
	public static final int TOOLBAR_GAP_LARGE = TOOLBAR_GAP_SMALL;
	public static final int TOOLBAR_GAP_XLARGE = TOOLBAR_GAP_SMALL;

	//
	// Members
	//
	ManagedDoc<FuzDocument> doc;
	
	// UI
	private JPanel toolbarPanel;
	private GridBagLayout toolbarLayout;
	
	int rowGap = 5;
	private LegendPanel legend;
	private JButton todayButton;
	private GridBagLayout mainLayout = new GridBagLayout();
	private JPanel mainPanel;
	private CalTable calTable;
	private BoardCalTable boardTable;
	private CalendarNavigationPanel navigator;
	private MenuButton calendarsMenuButton;
	private JButton createEventButton;
	private CalendarActions.NewCalendarAction createCalendarAction;
	/**
	 * Public toggles that refresh keeps in step with the user prefs; clicking either one writes
	 * the new state back through CalendarOperations (see addListeners).
	 */
	public JToggleButton blockingCalendarToggle = new JToggleButton();
	public JToggleButton activeBoardToggle = new JToggleButton();
	
	/**
	 * Backing list of stripes for the table model: getCollectionCount and getCollection read it
	 * directly, and loadCalendars clears and refills it, so stripes must be rebuilt after every
	 * load.
	 */
	private final List<CalendarCollection> calendarCollections = new ArrayList<>();

	/**
	 * getBubbleRenderer picks these by calendar type: blocking-time bubbles are drawn without
	 * text, and board bubbles use the selected style.
	 */
	private BubbleRenderer blockingRenderer = new TextlessBubbleRenderer();
	private BubbleRenderer boardRenderer = new SelectedBubbleRenderer();

	//
	// Methods
	//
	public CalendarPanel(ManagedDoc<FuzDocument> mdoc) {
		doc = mdoc;
		
		// Components must exist before the key bindings and listeners refer to them, and the panel
		// registers for document changes only once everything is built; refresh then loads the
		// calendars and syncs the toggles with the prefs.
		initComponents();
		installKeyBindings();
		addListeners();
		mdoc.addDocChangeListener(this);
		refresh();
	}
	
	/** The calendar table the panel shows. */
	public CalTable getCalendarView() {
		return calTable;
	}

	private void initComponents() {
		// rebuildCalendarMenu replaces this with a new action each time it runs while the user has
		// edit rights.
		createCalendarAction = new CalendarActions.NewCalendarAction(doc, SwingUtilities.getWindowAncestor(this));
		createEventButton = new ActionButton(CommonIcons.ADD);
		createEventButton.setFocusable(false);
		
		// Table subclass that supplies the document and chooses the renderer, stripe type, hover
		// behaviour and background overlay from the kind of calendar in each stripe.
		calTable = new CalTable() {
			@Override
			public Document getDocument() {
				return doc.getDocument();
			}
			
			@Override
			public BubbleRenderer getBubbleRenderer(Bubble bubble) {
				// A null bubble fails both checks and gets the default renderer.
				if(bubble != null && (bubble.getCalendar() instanceof BlockingTimesCalendar)) {
					return blockingRenderer;
				} else if(bubble != null && bubble.getCalendar() instanceof Board) {
					return boardRenderer;
				}
				return super.getBubbleRenderer(bubble);
			}
			
			@Override
			protected CalendarStripe createStripe(CalTable calTable, CalendarCollection calendarCollection) {
				// Checks run in order: a blocking stripe gets a BoardStripe, a collection whose
				// first calendar is a board gets an EventStripe, and a holiday collection gets a
				// plain BaseStripe. Everything else, including an empty collection, gets a
				// ConflictStripe.
				if(calendarCollection instanceof BlockingCalendarStripe) {
					BlockingCalendarStripe blockCalColl = (BlockingCalendarStripe) calendarCollection;
					return new BoardStripe(doc, calTable, blockCalColl);	
				} else if(!calendarCollection.getCalendars().isEmpty() && calendarCollection.getCalendars().get(0) instanceof Board) {
					return new EventStripe(doc, calTable, calendarCollection);
				} else if(!calendarCollection.getCalendars().isEmpty() && calendarCollection.getCalendars().get(0) instanceof HolidayCalendar) {
					return new BaseStripe(calTable, calendarCollection);
				} else {
					return new ConflictStripe(doc, calTable, calendarCollection);
				}
			}
			
			// no hover effect for day-break and strip events
			@Override
			public boolean hasHoverEffect(Bubble bubble) {
				if(bubble.getEvent() != null) {
					CalendarEvent event = bubble.getEvent();
					if(event instanceof DayBreakEvent || event instanceof FilmObjectStripEvent) {
						return false;
					}
				}
				return super.hasHoverEffect(bubble);
			}
			
			@Override
			public void paintOverlay(Graphics2D g2) {
				super.paintOverlay(g2);
				// Runs after the default overlay and paints over it: alternating gray bands behind
				// the blocking rows and a faint tint over each holiday stripe.
				for(int s = 0; s < getCalTableModel().getCollectionCount(); s++) {
					CalendarCollection coll = getCalTableModel().getCollection(s);
					if(coll != null && coll instanceof BlockingCalendarStripe) {
						BoardStripe stripe = (BoardStripe) calTable.getStripe(s);
						ContactBlockingCalendar blockCal = (ContactBlockingCalendar) getCalTableModel().getCollection(s).getCalendars().get(0);
						
						int eventDistance = stripe.getEventDistance();
						int eventThickness = stripe.getEventThickness(); 
						
						// Bands start half an event gap above the first row, so the gap is split
						// around the row. Each band is one row tall (thickness plus distance) and
						// the step is two rows. With 5 contact rows the loop runs for i = 0, 2 and
						// 4 and paints 3 bands, over rows 0, 2 and 4.
						int y = stripe.getY() + stripe.getRowY(0);
						y -= (int) Math.round((eventDistance / 2.0));
						
						g2.setColor(ColorUtils.gray(235));
						
						for(int i = 0; i < blockCal.contactEvents.size(); i += 2) {
							g2.fillRect(stripe.getX(), y, stripe.getWidth(), eventThickness + eventDistance);
							y += (eventThickness + eventDistance) * 2;
						}
					}
					
					if(coll != null && !coll.getCalendars().isEmpty() && coll.getCalendars().get(0) instanceof HolidayCalendar) {
						CalendarStripe stripe = calTable.getStripe(s);
						
						// An alpha of 25 out of 255 keeps the holiday tint light enough for the
						// bubbles to show through.
						g2.setColor(new Color(255, 204, 0, 25));
						g2.fillRect(stripe.getX(), stripe.getY(), stripe.getWidth(), stripe.getHeight());
					}
				}
			}
		};
		
		// The model reads its stripes from calendarCollections, so updateStripes and reload see
		// whatever loadCalendars built last.
		calTable.install(doc, new CalTableModel(calTable) {
			@Override
			public boolean isCellEditableAt(int viewRow, int viewCol) {
				// Only the header column can be edited, and only while the header row is shown.
				// There a FuzCalendar needs write rights, blocking, holiday and board calendars
				// are never editable, and any other non-null calendar is.
				if(calTable.hasHeaderRow() && viewCol <= 0) {
					CalendarBase cal = getCalendarAtRow(viewRow);
					if(cal != null && cal instanceof FuzCalendar) {
						return ((FuzCalendar) cal).canWriteDoc((SerializableData) doc);
					} else if(cal != null && !(cal instanceof ContactBlockingCalendar) 
							&& !(cal instanceof HolidayCalendar)
							&& !(cal instanceof Board)) {
						return true;
					}
					return false;
				}
				return false;
			}
			
			@Override
			public boolean isCalendarVisible(CalendarBase cal) {
				// A calendar counts as visible unless it is listed in the user's cached set of
				// hidden calendars.
				return !MainTablePrefs.getUserCalendarPrefs(doc).cachedHiddenCalendars.contains(cal);
			}
			
			@Override
			public int getCollectionCount() {
				return calendarCollections.size();
			}

			@Override
			public CalendarCollection getCollection(int i) {
				return calendarCollections.get(i);
			}
			
			public int getStripeHeight(int calNumber) {
				CalendarCollection coll = getCollection(calNumber);
				
				// A blocking stripe is as tall as the y of the row after its last contact row, so
				// it grows with the number of contact events. Holiday stripes have a fixed height,
				// other MfCalendarCollection stripes follow the user's calendar size, and any
				// other collection type gets 140 pixels.
				if(coll instanceof BlockingCalendarStripe) {
					BlockingCalendarStripe blockCalColl = (BlockingCalendarStripe) coll;
					ContactBlockingCalendar blockCal = (ContactBlockingCalendar) blockCalColl.getCalendars().get(0);
					
					BoardStripe stripe = (BoardStripe) calTable.getStripe(calNumber);
					return stripe.getRowY(blockCal.contactEvents.size());
				} else if(coll instanceof MfCalendarCollection 
						&& ((MfCalendarCollection) coll).calendars.get(0) instanceof HolidayCalendar) {
					return HOLIDAY_ROW_HEIGHT;
				} else if(coll instanceof MfCalendarCollection) {
					UserCalendarPrefs ucp = MainTablePrefs.getUserCalendarPrefs(doc);
					return ucp.calendarSize;
				} else {
					return 140;
				}
			}
			
			public void setCellValue(Object aValue, int rowIndex, int columnIndex) {
				// Renames only through column 0, and only when the value is a String and the
				// calendar is an MfCalendar. A FuzCalendar without write rights returns silently
				// and keeps its name.
				if(!calTable.hasHeaderRow()) return;
				
				if(columnIndex == 0 && aValue != null) {
					CalendarBase cal = getCalendarAtRow(rowIndex);
					if(cal != null && cal instanceof MfCalendar && aValue instanceof String) {
						if(cal instanceof FuzCalendar && !((FuzCalendar) cal).canWriteDoc((SerializableData) doc)) {
							return;
						}
						CalendarOperations.renameCalendar(doc, (MfCalendar) cal, (String) aValue, CalendarPanel.this);
					}
				}
			}
			
			/**
			 * don't show menu-button for the first and the last row and for holiday stripes
			 */
			@Override
			public boolean hasMenuButton(int modelRow) {
				// The stripe lookup uses modelRow - 1, so the leading row is skipped before
				// mapping to a stripe. A negative stripe index skips the holiday check and falls
				// through to the default.
				if(modelRow == getModelRowCount() - 1) {
					return false;
				} else if(modelRow == 0) {
					return false;
				} else {
					int stripeIndex = calTable.getCalTableModel().getStripeIndex(modelRow-1);
					if(stripeIndex >= 0 && CollectionUtils2.containsInstanceOf(calTable.getCalTableModel().getCollection(stripeIndex).getCalendars(), new Class[]{HolidayCalendar.class})) {
						return false;
					} else {
						return super.hasMenuButton(modelRow);
					}
				}
			}
			
		}, new CalendarEventEditor(doc) {
			@Override
			public boolean canEditCalendar(CalendarBase cal) {
				return isEditable(cal);
			}
			
			@Override
			public boolean canEditEvent(CalendarEvent e) {
				return isEditable(e.getCalendar());
			}
			
			private boolean isEditable(CalendarBase cal) {
				// For a collection, the first calendar not in the user's hidden set decides for
				// the whole collection. If all of them are hidden, calToCheck stays null and
				// nothing is editable.
				CalendarBase calToCheck = null;
				if(cal instanceof CalendarCollection){
					CalendarCollection calcoll = (CalendarCollection) cal;
					UserCalendarPrefs ucp = MainTablePrefs.getUserCalendarPrefs(doc);
					for(CalendarBase currCal : calcoll.getCalendars()){
						if(!ucp.cachedHiddenCalendars.contains(currCal)){
							calToCheck = currCal;
							break;
						}
					}
				} else {
					calToCheck = cal;
				}
				if(calToCheck == null) return false;
				
				// Order matters: the AccessControlledItem test comes before the
				// BlockingTimesCalendar test, so a blocking calendar that is also
				// access-controlled is judged by its item rights, not by its contact. A blocking
				// calendar whose contact is not a FuzContact is read-only, and so is any type not
				// listed.
				if(calToCheck instanceof Board){
					return false;
				} else if(calToCheck instanceof HolidayCalendar){
					return false;
				} else if( calToCheck instanceof AccessControlledItem ){
					return RightsCtrl.isItemWritableIn(doc, (AccessControlledItem) calToCheck);
				} else if( calToCheck instanceof BlockingTimesCalendar ){
					BlockingTimesCalendar blockCal = (BlockingTimesCalendar) calToCheck;
					if( blockCal.contact instanceof FuzContact ){
						return ((FuzContact) blockCal.contact).canWriteDoc(doc);
					}
					return false;
				} else if(calToCheck instanceof FilmObjectCalendar){
					return false;
				}
				return false;
			}
		}, new ContactSearcher(doc), new CalendarDropPolicy(doc));
		
		legend = new LegendPanel(calTable);
		legend.setOpaque(false);
		
		todayButton = new JButton();
		todayButton.setForeground(UIManager.getDefaults().getColor("List.selectionBackground"));
		
		calTable.setCellRenderer(new CalendarCellRenderer(calTable,doc));
		calTable.setBubbleRenderer(DayBreakEvent.class, new OutlineBubbleRenderer());
		
		calTable.setLegendType(CalTable.LegendType.SEPARATE);
		calTable.setShowHeaderRow(true);
		calTable.getTimeHeader().setCompact(false);

		calTable.getTimeHeader().setLegendWidth(HEADER_WIDTH);
		calTable.setMinColumnWidth(200);
		
		navigator = new CalendarNavigationPanel(doc, calTable);
		
		// The board table shares the calendar table's time model, so both cover the same time
		// span; scroll position and scale are mirrored separately in addListeners.
		boardTable = new BoardCalTable();
		boardTable.bindDocument(doc);
		boardTable.setTimeModel(calTable.getTimeModel());
		
		calendarsMenuButton = new MenuButton();
		calendarsMenuButton.setArrowShown(false);
		calendarsMenuButton.setFocusable(false);
	
		createEventButton.putClientProperty("JButton.buttonType", "textured");
		calendarsMenuButton.putClientProperty("JButton.buttonType", "textured");
		// Filled once here so the button has content, and again each time its popup is about to
		// open.
		rebuildCalendarMenu();
		
		// Create Layouts
		toolbarLayout = new GridBagLayout();
		toolbarPanel = new JPanel(toolbarLayout);
		toolbarPanel.setUI(new ToolbarPanelUI().unified(true));
		
		mainPanel = new JPanel(mainLayout);
		
		
		// In the main grid the calendar table takes all spare space, the board table in row 1 has
		// vertical weight 0 and keeps its preferred height, and the scroll bar in column 1 spans
		// both rows.
		GridBagHelper.addComponent(mainPanel, calTable, 0, 0, 1, 1, 1, 1, 
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(mainPanel, boardTable, 0, 1, 1, 1, 1, 0, 
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(mainPanel, calTable.getScrollBar(), 1, 0, 1, 2, 0, 1, 
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		
		// Toolbar row 0 starts at column 1. Only the navigator has horizontal weight, so it takes
		// the extra width and stays centred between the buttons and the legend.
		GridBagHelper.addComponent(toolbarPanel, toolbarLayout, calendarsMenuButton, 1, 0, 1, 1, 0, 1, 
				GridBagConstraints.NONE, new Insets(0, 15, 4, TOOLBAR_GAP_SMALL), GridBagConstraints.WEST);
		GridBagHelper.addComponent(toolbarPanel, toolbarLayout, createEventButton, 2, 0, 1, 1, 0, 1, 
				GridBagConstraints.NONE, new Insets(0, 0, 4, 10), GridBagConstraints.WEST);
		GridBagHelper.addComponent(toolbarPanel, toolbarLayout, navigator, 3, 0, 1, 1, 1, 1, 
				GridBagConstraints.NONE, new Insets(0, TOOLBAR_GAP_LARGE, 4, TOOLBAR_GAP_XLARGE), GridBagConstraints.CENTER);
		GridBagHelper.addComponent(toolbarPanel, toolbarLayout, todayButton, 4, 0, 1, 1, 0, 1, 
				GridBagConstraints.NONE, new Insets(0, TOOLBAR_GAP_LARGE, 4, TOOLBAR_GAP_XLARGE), GridBagConstraints.EAST);
		GridBagHelper.addComponent(toolbarPanel, toolbarLayout, legend, 5, 0, 1, 1, 0, 1, 
				GridBagConstraints.NONE, new Insets(0, TOOLBAR_GAP_LARGE, 4, 15), GridBagConstraints.EAST);
		
		// The separator sits in row 1 and spans all six toolbar columns along the bottom edge.
		GridBagHelper.addComponent(toolbarPanel, toolbarLayout, new AquaUnifiedToolbarSeperator(AquaUnifiedToolbarSeperator.orientation.horizontal), 
				0, 1, 6, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.SOUTH);
		
		
		// set up main layout
		setLayout(new BorderLayout(0, 0));
		add(toolbarPanel, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);

		// calendarCollections is still empty at this point, so these calls build the initial empty
		// layout; refresh in the constructor repeats them after the calendars are loaded.
		calTable.updateStripes();
		calTable.updateRowHeights();
		boardTable.updateStripes();
		boardTable.updateRowHeights();
		
		updateTexts();
	}
	
	private void installKeyBindings() {
		// key: DELETE
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete_action");
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_action");
		getActionMap().put("delete_action", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// While a cell's text is being edited, the key is left to the editor and the
				// selected events are not deleted.
				if(calTable.isEditingText()) return;

				calTable.getEventEditor().deleteEvents(calTable.getSelectedEvents());
			}
		});
		
		// key: ENTER
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "start_edit_action");
		getActionMap().put("start_edit_action", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SelectionFocus cell = calTable.getFocus();
				if(cell == null) return;
				// Enter starts editing only in the header column and only where the model allows
				// it, which means renaming a calendar that can be written.
				if(cell.column == 0 && calTable.getCalTableModel().isCellEditableAt(cell.row, cell.column)) {
					calTable.startEditing(cell.row, cell.column);
				}
			}
		});
	}
	
	private void addListeners() {
		todayButton.addActionListener(e -> calTable.scrollToToday());


		// The toggles only write the preference; refresh reads their selected state back from the
		// prefs.
		blockingCalendarToggle.addActionListener(e -> CalendarOperations.setBlockingCalendarVisible(doc, blockingCalendarToggle.isSelected()));
		activeBoardToggle.addActionListener(e -> CalendarOperations.setActiveBoardVisible(doc, activeBoardToggle.isSelected()));

		// Rebuilding just before the popup opens keeps labels and enabled states in line with the
		// current prefs and rights.
		calendarsMenuButton.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				rebuildCalendarMenu();
			}
			
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		
		createEventButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The target is the first calendar in model order that is an MfCalendar the event
				// editor may edit. If there is none, the button does nothing.
				MfCalendar calToWrite = null;
				for(int i=0; i<calTable.getCalTableModel().getCalendarCount(); ++i) {
					CalendarBase cal = calTable.getCalTableModel().getCalendar(i);
					if(cal instanceof MfCalendar && calTable.getEventEditor().canEditCalendar(cal)) {
						calToWrite = (MfCalendar) cal;
						break;
					}
				}
				if(calToWrite == null) return;
				
				// create event
				final MfEvent newEvent = new MfEvent();
				// The default time is tomorrow from 10:00 to 12:00 in the document's time zone.
				// Clearing the time gives today's midnight; one day is added, the hour is set to
				// 10, and two hours are then added for the end. A click at any time on day D gives
				// D+1 from 10:00 to 12:00.
				Calendar cal = DateUtils.toCalendar(System.currentTimeMillis(), ((FuzDocument) doc.getDocument()).content.prefs.timeZone);
				DateUtils.clearTime(cal);
				
				cal.add(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.HOUR_OF_DAY, 10);
				
				newEvent.start = cal.getTimeInMillis();
				cal.add(Calendar.HOUR, 2);
				newEvent.end = cal.getTimeInMillis();
				newEvent.entireDay = false;
				newEvent.calendar = calToWrite;
				
				final EventInspectorWindow createEventDlg = 
					new EventInspectorWindow(createEventButton, doc,
							new ContactSearcher(doc), EventInspector.Mode.CREATE_EVENT);
				// The listener edits only the draft newEvent, which is not part of the document.
				// Nothing is stored until createEvent hands the dialog's values to
				// EventActions.createEvent. Deleting does nothing here, and every calendar and
				// event counts as editable inside this dialog.
				createEventDlg.setEditListener(new EventEditListener() {
					public void changeTitle(CalendarEvent e, String newTitle) {
						newEvent.title = newTitle;
					}

					public void changeDescription(CalendarEvent e, String descr) {
						newEvent.descr = descr;
					}

					public void moveEvent(CalendarEvent e, long newStart, long newEnd, boolean entireDay,
							CalendarBase srcCalendar, CalendarBase destCalendar, boolean copy) {
						// Moves to a destination that is not an MfCalendar are ignored, so the
						// draft always keeps an MfCalendar.
						if(destCalendar instanceof MfCalendar) {
							newEvent.start = newStart;
							newEvent.end = newEnd;
							newEvent.entireDay = entireDay;
							newEvent.calendar = (MfCalendar) destCalendar;
							
							createEventDlg.refreshView();
						}
					}

					public void createEvent(String title, long start, long end, boolean entireDay,
							CalendarBase cal, boolean opaque, Set<Contact> attendees) {
						if( cal instanceof MfCalendar ){
							EventActions.createEvent(doc, title, start, end, entireDay, opaque, attendees, (MfCalendar) cal, null, false);
						}
					}
					
					public void changeAttendees(CalendarEvent e, Set<? extends Contact> newAtendees) {
						newEvent.attendees.clear();
						newEvent.attendees.addAll(newAtendees);
						createEventDlg.refreshView();
					}
					
					public void changeOpaque(CalendarEvent e, boolean opaque) {
						newEvent.opaque = opaque;
					}
					
					@Override
					public void deleteEvents(Collection<? extends CalendarEvent> l) {
					}
					
					@Override
					public boolean canEditCalendar(CalendarBase cal) {
						return true;
					}
					
					@Override
					public boolean canEditEvent(CalendarEvent e) {
						return true;
					}
				});
				// When the dialog closes, it is removed from the document's change listeners.
				createEventDlg.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent e) {
						doc.removeDocChangeListener(createEventDlg);
					}
				});
				
				List<FuzCalendar> possibleCalsToMoveTo = getVisibleFuzCalendars();
				createEventDlg.showEvent(newEvent, possibleCalsToMoveTo);
				// Placed next to the create button with an offset of -10. refreshView runs before
				// the dialog is shown so it displays the draft's values.
				createEventDlg.placeNear(createEventButton.getBounds(), createEventButton.getParent(), -10, null);
				createEventDlg.refreshView();
				createEventDlg.setVisible(true);
			}
		});
		
		calTable.addMouseListener(new CalendarMouseListener(this, calTable));
		boardTable.addMouseListener(new CalendarMouseListener(this, boardTable));
		
		// Dragging only repaints. When a row resize ends, the new height is stored as the user's
		// calendar size.
		calTable.addResizeListener(new ResizeListener() {
			public void resizing(ResizeEvent event) {
				calTable.repaint();
			}

			public void resized(ResizeEvent event) {
				if(event.type != EResizeType.ROWS) return;
				calTable.repaint();
				
				// The header row shifts view rows by one, so it is subtracted before mapping to a
				// stripe. A stripe index out of range falls back to the last collection.
				int row = event.index - (calTable.hasHeaderRow() ? 1 : 0);
				int stripeIndex = calTable.getCalTableModel().getStripeIndex(row);
				if(stripeIndex >= calTable.getCalTableModel().getCollectionCount() || stripeIndex < 0) {
					stripeIndex = calTable.getCalTableModel().getCollectionCount() - 1;
				}
				
				CalendarCollection calColl = calTable.getCalTableModel().getCollection(stripeIndex);
	
				
				// we add the number of entries * 20
				int newSize = event.size + calColl.getCalendars().size() * 20;
				
				// change calendar-size only for MfCalendarCollection stripes
				if(calColl instanceof MfCalendarCollection) {
					// For example, resizing a stripe that holds 3 calendars to 200 pixels stores
					// 200 + 3 * 20 = 260.
					CalendarOperations.setCalendarSize(doc, newSize);
				}
			}
		});
		
		calTable.addCalendarMoveListener(new CalendarMoveListener() {
			// Only FuzCalendars can be moved. The move is given as the nearest FuzCalendar above
			// the insertion point, skipping other calendar types, or null if there is none.
			// Dropping at index 3, with a holiday calendar at index 2 and a FuzCalendar at index
			// 1, anchors on index 1.
			public void calendarMoved(int indexOfCal, int indexToInsert) {
				CalendarBase calToMove = calTable.getCalTableModel().getCalendar(indexOfCal);
				if(!(calToMove instanceof FuzCalendar)) return;

				FuzCalendar calendarAboveInsertPos = null;
				
				// An insertion index past the end is clamped to the calendar count, so the
				// backward search starts at the last calendar.
				if( indexToInsert > calTable.getCalTableModel().getCalendarCount() ){
					indexToInsert = calTable.getCalTableModel().getCalendarCount();
				}
				
				for( int i = indexToInsert-1; i >= 0; i-- ){
					CalendarBase cal = calTable.getCalTableModel().getCalendar(i);
					if( cal instanceof FuzCalendar ){
						calendarAboveInsertPos = (FuzCalendar) cal;
						break;
					}
				}
				
				CalendarOperations.moveCalendar(doc, (FuzCalendar) calToMove, calendarAboveInsertPos);
				calTable.repaint();
			}
		});
		
		calTable.addScrollListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Each table copies the other's scroll position, which keeps the calendar and
				// board tables aligned in time.
				boardTable.setScrollPosition(calTable.getScrollPosition());
			}
		});
		
		boardTable.addScrollListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				calTable.setScrollPosition(boardTable.getScrollPosition());
			}
		});
		calTable.addScaleListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// A scale change on the calendar table also recomputes the board's row heights;
				// the reverse direction only forwards the scale.
				boardTable.setScale(calTable.getScale(), calTable.getScrollPosition());
				boardTable.updateRowHeights();
			}
		});
		
		boardTable.addScaleListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				calTable.setScale(boardTable.getScale(), boardTable.getScrollPosition());
			}
		});
	}
	
	// ----------------------------------------------------------------------
	// External API
	// ----------------------------------------------------------------------
	public CalTable getCalTable() {
		// Returns the same table as getCalendarView.
		return calTable;
	}
	
	public CalendarNavigationPanel getNavigator() {
		return navigator;
	}
	
	// ----------------------------------------------------------------------
	// Refresh
	// ----------------------------------------------------------------------
	public void refresh() {
		// Reloads the stripes from the document prefs, then applies the document's time zone and
		// geographic position to both tables before rebuilding stripes and row heights.
		this.loadCalendars((FuzDocument) doc.getDocument());
		TimeZone tz = ((FuzDocument) doc.getDocument()).content.prefs.timeZone;
		calTable.setTimeZone(tz);
		calTable.getTimeHeader().setGeoPosition(((FuzDocument) doc.getDocument()).content.prefs.projectPrefs.latitude, 
				((FuzDocument) doc.getDocument()).content.prefs.projectPrefs.longitude);
		boardTable.setTimeZone(tz);
		boardTable.getTimeHeader().setGeoPosition(((FuzDocument) doc.getDocument()).content.prefs.projectPrefs.latitude, 
				((FuzDocument) doc.getDocument()).content.prefs.projectPrefs.longitude);
		
		calTable.updateStripes();
		calTable.updateRowHeights();
		
		// The board table is shown only when the user wants the active board and a normal board
		// exists; its stripes are rebuilt only while it is visible.
		boardTable.setVisible(MainTablePrefs.getUserCalendarPrefs(doc).activeBoardVisible && BoardCtrl.getNormalBoard(doc)!=null);
		if(boardTable.isVisible()) {
			boardTable.updateStripes();
			boardTable.updateRowHeights();
		}
		
		UserCalendarPrefs userCalPrefs = MainTablePrefs.getUserCalendarPrefs(doc);

		activeBoardToggle.setSelected( userCalPrefs.activeBoardVisible );
		activeBoardToggle.setEnabled( BoardCtrl.getNormalBoard( doc ) != null );

		blockingCalendarToggle.setSelected(userCalPrefs.blockingCalendarVisible);
		// The create-event button is hidden when the user has no edit rights on the document.
		createEventButton.setVisible(RightsCtrl.canEditDocument(doc));

		navigator.updateSlider();
	}
	
	public static Rectangle getIconBounds(CalTable calTable, SelectionFocus cell) {
		// Gives the settings icon's rectangle relative to the cell: 3 pixels from the right edge
		// and vertically centred in a 20-pixel band. For a 200-pixel-wide cell and a 16-pixel
		// icon, x is 200 - 16 - 3 = 181.
		Rectangle cellRect = calTable.getCellBounds(cell.row, cell.column);
		return new Rectangle(cellRect.width - ResourceIcons.settings49.getIconWidth() - 3, GridBagHelper.centerOffset(20, ResourceIcons.settings49.getIconHeight()), 
				ResourceIcons.settings49.getIconWidth(), ResourceIcons.settings49.getIconHeight());
	}
	
	public void showContextMenu(CalTable table, final CalendarBase cal, final SelectionFocus cell, Point p) {
			// Builds a new popup for a calendar cell in the header column; other cells, a null
			// cell or a null calendar show nothing. Sections are added in this order:
			// blocking-calendar items, delete, board choice, rename, access rights, colour and
			// holiday weekdays. Each section depends on the calendar type and the user's rights.
			boolean generalEditRight = RightsCtrl.canEditDocument(doc);
			boolean adminRight = RightsCtrl.isAdminEditAllowed(doc);
		
			/*
			 * Context menu for "calendar"
			 */
			if(cell == null || cell.column != 0 || cal == null) return;
			JPopupMenu pm = new StyledPopupMenu();
			
			// menu-items for blocking-calendar
			if(cal instanceof ContactBlockingCalendar) {
				ContactBlockingCalendar bautc = (ContactBlockingCalendar) cal;
				
				JMenuItem titleItem = new JMenuItem(Translator.translate("SperrzeitenAnzeigenVonAllenAus"));
				titleItem.setEnabled(false);
				pm.add(titleItem);
				
				ColumnPrefs cp = ((FuzDocument) doc.getDocument()).content.prefs.columnPrefs;
				List<AccessibleItem> itemsToOffer = new ArrayList<AccessibleItem>();
				
				// Each readable category column is offered with at most its first 5 folders, so a
				// category with 8 folders shows the column entry plus 5 folder entries.
				final long maxSubentriesToAdd = 5;
				if(cp.rolesCol.canReadDoc(doc)) {
					itemsToOffer.add(cp.rolesCol);
					cp.rolesCol.cat.getFolders().stream().limit(maxSubentriesToAdd).forEach(itemsToOffer::add);
				}
				if(cp.teamCol.canReadDoc(doc)) {
					itemsToOffer.add(cp.teamCol);
					cp.teamCol.cat.getFolders().stream().limit(maxSubentriesToAdd).forEach(itemsToOffer::add);
				}
				if(cp.setCol.canReadDoc(doc)) {
					itemsToOffer.add(cp.setCol);
					cp.setCol.cat.getFolders().stream().limit(maxSubentriesToAdd).forEach(itemsToOffer::add);
				}
				
				UserCalendarPrefs ucp = MainTablePrefs.getUserCalendarPrefs(doc);
				// A copy of the stored item ids. Each offered item removes its own id, so
				// afterwards the list holds only stored items that were not offered.
				List<String> alreadyFoundItems = new ArrayList<String>(ucp.itemsInBlockingCal);
				
				for(final AccessibleItem item : itemsToOffer) {
					JCheckBoxMenuItem mit = new JCheckBoxMenuItem(new AbstractAction() {
						public void actionPerformed(ActionEvent e) {
							UserCalendarPrefs ucp = MainTablePrefs.getUserCalendarPrefs(doc);
							// The selection is rebuilt from the prefs when the item is clicked,
							// not when the menu was built. Ids are resolved to document data, and
							// ids that no longer resolve to an AccessibleItem are dropped. The
							// clicked item is then toggled and the whole list is written back.
							List<AccessibleItem> selectedItems = ucp.itemsInBlockingCal
									.stream()
									.map(id -> ((FuzDocument) doc.getDocument()).getData(id))
									.filter(item -> item instanceof AccessibleItem)
									.map(data -> (AccessibleItem) data)
									.collect(Collectors.toList());
							
							if(selectedItems.contains(item)) {
								selectedItems.remove(item);
							} else {
								selectedItems.add(item);
							}
							CalendarOperations.setBlockingItems(doc, ucp, selectedItems, CalendarPanel.this);
						}
					});
					if(item instanceof CategoryColumn) {
						CategoryColumn catcol = (CategoryColumn) item;
						mit.setText(Translator.format("_AlleElementeDerKategorieX", new Object[]{catcol.getTitle()}));
					} else if(item instanceof Folder) {
						Folder folder = (Folder) item;
						// Folder entries get a leading prefix that sets them apart under their
						// category entry.
						mit.setText(" \u2514 "+ Translator.format("_AlleElementeAusOrdnerX", new Object[]{folder.getName()}));
					}
					mit.setSelected(alreadyFoundItems.contains(item.getIdentifier()));
					alreadyFoundItems.remove(item.getIdentifier());
					pm.add(mit);
				}
				
				// add all selected items that aren't part of the offered entries
				for(String s : alreadyFoundItems) {
					// Stored ids that no longer resolve to an AccessibleItem get no entry. Each
					// remaining entry starts checked, and clicking it removes that item from the
					// stored selection.
					Data d = ((FuzDocument) doc.getDocument()).getData(s);
					if(d instanceof AccessibleItem) { 
						AccessibleItem item = (AccessibleItem) d;
						JCheckBoxMenuItem mit = new JCheckBoxMenuItem(new AbstractAction() {
							@Override
							public void actionPerformed(ActionEvent e) {
								UserCalendarPrefs ucp = MainTablePrefs.getUserCalendarPrefs(doc);
								List<AccessibleItem> selectedItems = ucp.itemsInBlockingCal
										.stream()
										.map(id -> ((FuzDocument) doc.getDocument()).getData(id))
										.filter(item -> item instanceof AccessibleItem)
										.map(data -> (AccessibleItem) data)
										.collect(Collectors.toList());
								
								selectedItems.remove(item);
								CalendarOperations.setBlockingItems(doc, ucp, selectedItems, CalendarPanel.this);
							}
						});
						mit.setText(item.getDisplayName(doc.getDocument()));
						mit.setSelected(true);
						pm.add(mit);
					}
				}
				
				pm.add(new JSeparator());
					JMenuItem editBlockCalItem = new JMenuItem(new AbstractAction(Translator.translate("ElementeAuswaehlen") + "...") {
						public void actionPerformed(ActionEvent e) {
							UserCalendarPrefs calPrefs = MainTablePrefs.getUserCalendarPrefs(doc);
							// The picker opens with the cached selection. An empty result writes
							// nothing and leaves the stored selection as it was.
							final List<AccessibleItem> items = BlockedDatesPickerDialog.showWithSelection(
									SwingUtilities.getWindowAncestor(calTable), doc, calPrefs.cachedItemsInBlockingCal);
							
							if(!items.isEmpty()){
								CalendarOperations.setBlockingItems(doc, calPrefs, items, calTable);
							}
						}
					});
					pm.add(editBlockCalItem);
			}
			
			
			// menu-items for normal calendar
			boolean canEditCalendar = generalEditRight;
			// Edit rights start from the document-wide right and are withdrawn for a FuzCalendar
			// the user cannot write; delete, rename and colour all use this value.
			if(cal instanceof FuzCalendar && !RightsCtrl.isItemWritableIn(doc, (FuzCalendar) cal)) {
				canEditCalendar = false;
			}
			
			// delete calendar
			if(!(cal instanceof ContactBlockingCalendar) && !(cal instanceof Board)) {
				JMenuItem deleteItem = new JMenuItem(new AbstractAction(Translator.translate("KalenderLoeschen")) {
					public void actionPerformed(ActionEvent e) {
						CalendarOperations.deleteCalendar(calTable, doc, cal, cal instanceof MfCalendar);
					}
				});
				boolean canDeleteCalendar = canEditCalendar;
				deleteItem.setEnabled(canDeleteCalendar);
				pm.add(deleteItem);
			}
			
			// set board as active-board
			if(cal instanceof NormalBoard) {
				// Lists every readable normal board, sorted by name ignoring case, and checks the
				// one the menu was opened on; choosing a board makes it the middle board.
				List<NormalBoard> boards = ((FuzDocument) doc.getDocument()).content.boards.stream()
								.filter(board -> board.canReadDoc(doc))
								.filter(board -> board instanceof NormalBoard)
								.map(board -> (NormalBoard) board)
								.sorted((b1, b2) -> b1.getName2().compareToIgnoreCase(b2.getName2()))
								.collect(Collectors.toList());
				
				for(NormalBoard nb : boards) {
					JCheckBoxMenuItem mi = new JCheckBoxMenuItem(new AbstractAction() {
						public void actionPerformed(ActionEvent e) {
							FuzWindowController.setMiddleBoard(doc, nb);
						}
					});
					mi.setSelected(nb == cal);
					mi.setText(nb.getName2());
					pm.add(mi);
				}
			}
			
			// rename
			if(canEditCalendar && cal instanceof MfCalendar) {
				pm.add(new JMenuItem(new AbstractAction(Translator.translate("Umbenennen")) {
					public void actionPerformed(ActionEvent e) {
						// Starts an in-place edit of column 0; the typed name reaches setCellValue
						// in the table model, which does the rename.
						calTable.editCell(cell.row, 0, null);
					}
				}));
			}
			
			// access rights
			if(cal instanceof FuzCalendar && UserManager.isSharedOnlineDoc(doc)) {
				// Access rights are offered only for FuzCalendars in a shared online document,
				// with the calendar's current access icon on the item.
				Icon icon = ((FuzCalendar) cal).getAccess().getIcon();
				pm.add(new JMenuItem(new AbstractAction(Translator.translate("Zugriffsrechte"), icon) {
					public void actionPerformed(ActionEvent e) {
						Rectangle cellRect = calTable.getCellBounds(cell.row, cell.column);
						AccessRightsDialog dlg = new AccessRightsDialog(calTable, doc, cellRect, calTable, (FuzCalendar) cal);
						dlg.setVisible(true);
					}
				}));
			}
			
			// color
			if(cal instanceof ColoredItem && !(cal instanceof ContactBlockingCalendar) && !(cal instanceof Board)) {
				pm.add(new JSeparator());
				
				JMenu changeColorMenu = new JMenu(Translator.translate("Farbe"));
				
				// One colour action per palette colour; the whole submenu is disabled without edit
				// rights.
				for(Color col : ColorPalette.COLORS) {
					changeColorMenu.add(new CalendarActions.CalendarColorAction(doc, (ColoredItem) cal, col, calTable));
				}
				changeColorMenu.setEnabled(canEditCalendar);
				pm.add(changeColorMenu);
			}
			
			// holiday-calendars
			if(cal instanceof HolidayCalendar) {
				pm.add(new JSeparator());
				
				final HolidayCalendar hcal = (HolidayCalendar) cal;
				GregorianCalendar newCal = new GregorianCalendar();
				// Java numbers weekdays from SUNDAY (1) to SATURDAY (7). The loop starts at the
				// locale's first day of the week and wraps from 7 back to 1 until all seven days
				// are done, so with Monday first the order is 2, 3, 4, 5, 6, 7, 1. getWeekdays is
				// indexed by these same constants.
				final int minWeekDay = newCal.getMinimum(Calendar.DAY_OF_WEEK); // always SUNDAY
				final int maxWeekDay = newCal.getMaximum(Calendar.DAY_OF_WEEK); // always SATURDAY
				String[] weekDayNames = DateFormatSymbols.getInstance().getWeekdays();
				Set<Integer> weekDaysDone = new HashSet<>();
				int weekDay = newCal.getFirstDayOfWeek();
				while(weekDaysDone.size() < 7) {
					final int finalWeekDay = weekDay;
					JCheckBoxMenuItem toggleWeekDayCalItem = new JCheckBoxMenuItem(new AbstractAction(
							Translator.format("_XAlsFeiertagAnzeigen", new Object[]{ weekDayNames[finalWeekDay] })
							) {
						public void actionPerformed(ActionEvent e) {
							// Clicking flips the day: it passes true when the day is not yet a
							// free day and false when it already is.
							CalendarOperations.setHolidayWeekdayFree(doc, hcal, finalWeekDay, 
									!hcal.options.freeDays.contains(finalWeekDay), calTable);
						}
					});
					
					toggleWeekDayCalItem.setSelected(hcal.options.freeDays.contains(finalWeekDay));
					// Only admins may change holiday weekdays; other users see the state but
					// cannot toggle it.
					toggleWeekDayCalItem.setEnabled(adminRight);
					pm.add(toggleWeekDayCalItem);
					
					weekDaysDone.add(weekDay);
					if(++weekDay > maxWeekDay) weekDay = minWeekDay;
				}
				
			}
			pm.show(table, p.x, p.y);
	}
	
	@Override
	public void docChanged(DocChangeEvent event) {
		// Changes that arrive while the panel is not on screen are ignored.
		if(!isShowing()) return; 
		
		// we might need the calendars later on, eg. when setting the selected calendar using the CalendarIdSelection
		loadCalendars((FuzDocument) doc.getDocument());
		List<MfCalendar> displayedCalendars = calTable.getDisplayedCalendars();
		
		
		// selection for event-inspector
		List<CalendarEvent> eventsToSelect = new ArrayList<CalendarEvent>();
		// Starts from the current selection. A CalendarIdSelection wish replaces it with the
		// wished events that exist in the document and belong to a displayed calendar.
		eventsToSelect.addAll(calTable.getSelectedEvents());
		if(event.change.selectionWish != null && event.change.selectionWish instanceof CalendarIdSelection) {
			CalendarIdSelection wish = (CalendarIdSelection) event.change.selectionWish;
			eventsToSelect.clear();

			for(String id : wish.eventIds) {
				if(((FuzDocument) doc.getDocument()).contains(id)) {
					CalendarEvent ev = (CalendarEvent) ((FuzDocument) doc.getDocument()).getData(id);
					if(!displayedCalendars.contains(ev.getCalendar())) continue;

					eventsToSelect.add(ev);
				}
			}
		}
		
		// start-date (this updates start- and end-date of calTable)
		if(!eventsToSelect.isEmpty()) {
			// Without a wish this is the first event already selected, so the view moves to it on
			// each handled document change.
			CalendarEvent e = eventsToSelect.get(0);
			calTable.showRange(e.getStart(calTable.getDisplayTimeZone()), e.getEnd(calTable.getDisplayTimeZone()));
		}
		
		// we call updateStripes() and updateRowHeights() so we know the number of stripes and the
		// number of rows for each stripe for a given calendar
		// this is important when displaying events in calTable
		calTable.updateStripes();
		calTable.getCalTableModel().reload();
		calTable.updateRowHeights();
		
		// same here as above
		if(boardTable.isShowing()) {
			boardTable.updateStripes();
			boardTable.updateRowHeights();
		}
		
		// selection of calendar
		if(event.change.selectionWish != null && event.change.selectionWish instanceof CalendarIdSelection) {
			CalendarIdSelection wish = (CalendarIdSelection) event.change.selectionWish;
			
			// select events
			eventsToSelect = new ArrayList<CalendarEvent>();
			for(String id : wish.eventIds) {
				Bubble bub = calTable.findBubble(id);
				if(bub != null) {
					eventsToSelect.add(bub.getEvent());
				}
			}
			
			// bubble to inspector
			Bubble bubbleToShowInInspector = null;
			if(wish.inspectorEventId != null) {
				bubbleToShowInInspector = calTable.findBubble(wish.inspectorEventId);
			}
			// The inspector's title field gets focus with its text selected, so typing replaces
			// the title at once; the inspected event is also added to the selection.
			if(bubbleToShowInInspector != null) {
				calTable.showInInspector(bubbleToShowInInspector);

				calTable.getInspector().panel.titleField.requestFocusInWindow();
				calTable.getInspector().panel.titleField.selectAll();

				eventsToSelect.add(bubbleToShowInInspector.getEvent());
			}
			
			// update selection
			if(!eventsToSelect.isEmpty()) {
				CalendarEvent e;
				
				calTable.setSelectedEvents(eventsToSelect);
				e = eventsToSelect.get(0);
				calTable.showRange(e.getStart(calTable.getDisplayTimeZone()), e.getEnd(calTable.getDisplayTimeZone()));
			}
			
			// scroll to calendar
			if(wish.calendarId != null) {
				Object calObject = ((FuzDocument) doc.getDocument()).getData(wish.calendarId);
				if(calObject instanceof CalendarBase) {
					CalendarBase cal = (CalendarBase) calObject;
					// A separate legend adds a leading row, so the index is shifted by one. An
					// index of -1 then becomes 0 and, since selIndex must be above 0, nothing is
					// selected.
					int selIndex = calTable.getCalTableModel().getCalendarIndex(cal);
					if(calTable.getLegendType() == CalTable.LegendType.SEPARATE) {
						selIndex++;
					}
					if(selIndex > 0) {
						calTable.rowSelection.select(selIndex);
					}
				}
			}
		}
		
		// Both tables repaint after every handled change, with or without a selection wish.
		calTable.repaint();
		boardTable.repaint();
	}
	
	// ----------------------------------------------------------------------
	// Callbacks
	// ----------------------------------------------------------------------
	/**
	 * Updates all translated texts
	 */
	public void updateTexts() {
		// Called at the end of initComponents; it sets the button texts and asks the navigator to
		// update its own.
		todayButton.setText(Translator.translate("Heute"));
		calendarsMenuButton.setText(Translator.translate("Kalender"));
		navigator.updateButtonTexts();
	}
	
	// ----------------------------------------------------------------------
	// Reactions
	// ----------------------------------------------------------------------
	private void rebuildCalendarMenu() {
		// Rebuilt from scratch each time. With edit rights the menu starts with a new-calendar
		// item and a holiday-calendar item (enabled for admins only), followed by a separator. The
		// active-board and blocking-calendar toggles always follow.
		JPopupMenu pm = calendarsMenuButton.getPopupMenu();
		pm.removeAll();
		
		UserCalendarPrefs userCalPrefs = MainTablePrefs.getUserCalendarPrefs(doc);
		if(RightsCtrl.canEditDocument(doc)) {
			createCalendarAction = new CalendarActions.NewCalendarAction(doc, SwingUtilities.getWindowAncestor(this));
			JMenuItem createCal = new JMenuItem(createCalendarAction);
			createCal.setEnabled(RightsCtrl.canEditDocument(doc));
			pm.add(createCal);
			JMenuItem createHolidayCalItem = HolidayMenus.buildMenu(doc, calTable);
			createHolidayCalItem.setEnabled(RightsCtrl.isAdminEditAllowed(doc));
			pm.add(createHolidayCalItem);
			pm.add(new JSeparator());
		}
		
		// Both the label and the action read the current prefs, so the item's wording matches the
		// present state and clicking flips it; the item is disabled when there is no normal board.
		JMenuItem toggleBoardMi = new JMenuItem(new AbstractAction(
				Translator.translate(userCalPrefs.activeBoardVisible
						? "AktivesArrangementAusblenden" : "AktivesArrangementEinblenden")) {
			public void actionPerformed(ActionEvent e) {
				CalendarOperations.setActiveBoardVisible(doc, !MainTablePrefs.getUserCalendarPrefs(doc).activeBoardVisible);
			}
		});
		toggleBoardMi.setEnabled(BoardCtrl.getNormalBoard(doc) != null);
		pm.add(toggleBoardMi);

		JMenuItem toggleBlockingCal = new JMenuItem(new AbstractAction(
				Translator.translate(userCalPrefs.blockingCalendarVisible
						? "SperrzeitenkalenderAusblenden" : "SperrzeitenkalenderEinblenden")) {
			public void actionPerformed(ActionEvent e) {
				CalendarOperations.setBlockingCalendarVisible(doc, !MainTablePrefs.getUserCalendarPrefs(doc).blockingCalendarVisible);
			}
		});
		pm.add(toggleBlockingCal);
	}


	// ----------------------------------------------------------------------
	// Helpers
	// ----------------------------------------------------------------------
	private void loadCalendars(FuzDocument doc) {
		// Stripe order is fixed: one collection per holiday calendar, then one shared collection
		// of all FuzCalendars the user can read (added only if not empty), then the blocking
		// stripe when the user prefs turn it on. The parameter shadows the field, so read rights
		// are checked against this.doc.
		CalendarPrefs cp = doc.content.prefs.calPrefs;
		
		this.calendarCollections.clear();
		
		for(HolidayCalendar hcal : cp.holidayCalendars) {
			MfCalendarCollection collection = new MfCalendarCollection(hcal);
			this.calendarCollections.add(collection);
		}
		
		// Add all calendars to the same stripe
		MfCalendarCollection newColl = new MfCalendarCollection();
		for(FuzCalendar fcal : cp.fuzCalendars) {
			if(!fcal.canReadDoc(this.doc)) {
				continue;
			}
			newColl.calendars.add(fcal);
		}
		if(!newColl.calendars.isEmpty()) {
			this.calendarCollections.add(newColl);
		}
		
		
		
		// normal calendars have been added
		if(MainTablePrefs.getUserCalendarPrefs(doc).blockingCalendarVisible) {
			// A new blocking calendar is built from the document on every load.
			ContactBlockingCalendar blockingCal = new ContactBlockingCalendar(doc);
			
			BlockingCalendarStripe blockStripe = new BlockingCalendarStripe(blockingCal);
			this.calendarCollections.add(blockStripe);
		}
	}
	
	public List<FuzCalendar> getVisibleFuzCalendars() {
		// Filters the table's displayed calendars down to FuzCalendars the user may write, keeping
		// display order; the create-event dialog offers these as move targets.
		return calTable.getDisplayedCalendars()
			.stream()
			.filter(c -> c instanceof FuzCalendar)
			.map(c -> (FuzCalendar) c)
			.filter(c -> c.canWriteDoc((SerializableData) doc))
			.collect(Collectors.toList());
	}


}
