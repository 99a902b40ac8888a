/*
 * Builds a Swing panel that shows a document's calendars as rows of a timeline, with an
 * active-board strip beneath it and a toolbar above it, and keeps that display in step with the
 * document. The constructor fills the document fields, builds the components, binds keys, loads
 * the calendars through refresh, registers for document changes and then attaches the control
 * listeners. loadCalendars rebuilds calendarCollections, and the timeline's graphics model reads
 * that list for its row count, its collections and its row heights, while the timeline subclass
 * picks a renderer for each collection type. showCalendarPopup assembles a menu for one calendar
 * whose actions write through the rights, prefs and calendar helper classes. docChanged reloads
 * the rows, restores or applies a requested selection and repaints.
 */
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
import com.selrenix.tools.gui.Padding;
import com.selrenix.tools.ui.model.ViewModel;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendar;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendarCollection;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CalendarUtils;
import com.telmelia.gui.calendar.renderer.BoardEventRenderer;
import com.telmelia.gui.calendar.renderer.BoardRenderer;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.rest.gui.timeline.TimelineGraphics;
import com.selrenix.rest.gui.timeline.render.CollectionRenderer;
import com.selrenix.rest.gui.timeline.render.EventItem;
import com.telmelia.gui.calendar.renderer.EventRenderer;
import com.selrenix.rest.gui.timeline.widgets.controls.TimelineControl;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendarCollection;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.icons.CommonIcons;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.buttons.ActionButton;
import com.selrenix.tools.gui.buttons.ToggleButton;
import com.selrenix.tools.gui.panels.ToolbarPanelUI;
import com.selrenix.swing.components.lines.SeparatorLine;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import com.selrenix.tools.SelectionFocus;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import com.telmelia.actions.EventCreator;
import com.telmelia.context.DocEventContext;
import com.selrenix.display.calendar.ChangeSource;
import com.selrenix.display.calendar.events.RangeChange;
import com.selrenix.display.calendar.events.RangeListener;
import com.selrenix.rest.gui.calendar.CalendarPanel;
import com.selrenix.rest.gui.calendar.EventEditListener;
import com.selrenix.rest.gui.calendar.RowSelectionListener;
import com.selrenix.rest.gui.calendar.editor.EventDialog;
import com.selrenix.rest.gui.calendar.editor.EventEditor;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.model.CalendarEntry;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.swing.combo.ComboField;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Collection;
import java.util.Set;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import com.telmelia.actions.BoardUtils;
import com.telmelia.resources.Resources;
import java.awt.Rectangle;
import java.util.TimeZone;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.UserLookup;
import com.telmelia.gui.access.AccessRightsDialog;
import com.selrenix.rest.display.DisplayedCalendar;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.mfdata.ItemWithColor;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.menu.StyledPopupMenu;
import java.awt.Point;
import java.text.DateFormatSymbols;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.stream.Collectors;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.gui.n.d.Block;
import com.telmelia.fuzdata.prefs.CalendarPrefs;
import com.telmelia.gui.calendar.importing.CalendarImportItems;
import com.selrenix.tools.gui.buttons.MenuButton;

/**
 * Acts both as a document change listener, through docChanged, and as a data view that holds
 * several Swing controls sharing one ManagedDoc.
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

    /**
     * Shared renderer instance that the timeline returns for every event whose calendar is a
     * BlockingTimesCalendar.
     */
    private EventRenderer blockingRenderer =
            new BlockingTimeRenderer();
	/**
	 * @param document - the document
	 */
	public CalendarContextMenuPanel(ManagedDoc<FuzDocument> document) {
		
        // The same ManagedDoc goes into four fields because different methods read different ones:
        // initComponents reads managedDoc, refresh reads manager, docChanged reads doc and the
        // listener call below uses document. All four must be set before initComponents and
        // refresh run.
        this.document = document;
        this.managedDoc = document;
        this.manager = document;
        this.doc = document;
		
		initComponents();
		
		registerKeyBindings();
		
		// The panel registers itself on the document only after this step. Change callbacks
		// therefore cannot reach it before its components are created, have their keys bound and
		// have been refreshed.
		refresh();
		
		// listen for document changes
	    document.addListener(this);

		// Control listeners are attached last, after the panel is registered on the document, so
		// user actions on the controls can only start once the initial load is done.
		initListeners();
		
	}


    private JPanel topPanel;
    private GridBagLayout topLayout;
    private JPanel centerPanel;
    private GridBagLayout centerLayout = new GridBagLayout();
    private Margins timeline;
    private TimelineControl calendarView;
    private BoardCalendarView boardCalendarView;
    private com.telmelia.gui.calendar.DataView dataView;
    private ToggleButton privateToggle;
    private JButton toolbarButton;
    private CalendarActions.NewCalendarAction newCalendarAction;
    ManagedDoc<FuzDocument> managedDoc;
    /**
     * Renderer that createRenderer returns for events whose calendar is a Board.
     */
    private EventRenderer eventRenderer =
            new BoardRenderer();

    /**
     * Creates the new-calendar action and the toolbar controls, sets up a timeline subclass with
     * its graphics model and event commands, then places everything in a toolbar row and a content
     * grid. It ends by initialising and refreshing both the timeline and the board view and by
     * applying the translated texts.
     */
    private void initComponents() {
        newCalendarAction =
                new CalendarActions.NewCalendarAction(
                        managedDoc, SwingUtilities.getWindowAncestor(this));
        toolbarButton =
                new ActionButton(CommonIcons.TOOLBAR_BUTTON);
        toolbarButton.setFocusable(false);

        // Anonymous timeline that chooses renderers by calendar type, blocks dragging of some
        // events and paints extra row highlights.
        timeline = new Margins() {
            public Document getDoc() {
                return managedDoc.getDoc();
            }

            // A null event, or one whose calendar is neither a blocking-times calendar nor a
            // Board, falls through to the default renderer.
            @Override
            public EventRenderer createRenderer(EventItem event) {
                if ((event != null) && (event.getCalendar() instanceof BlockingTimesCalendar)) {
                    return blockingRenderer;
                } else if ((event != null) && (event.getCalendar() instanceof Board)) {
                    return eventRenderer;
                } else {
                    return super.createRenderer(event);
                }

            }


            // Collection-specific renderers are tested first, then the type of the collection's
            // first calendar decides; the other calendars are not looked at. For example, a
            // collection built from one HolidayCalendar gets a HolidayRowRenderer, and an empty
            // collection falls through to CalendarRowRenderer.
            @Override
            protected CollectionRenderer createCollectionRenderer(Margins timeline, CalendarCollection collection) {
                if (collection instanceof BlockingAndUsedTimesCalendarCollection) {
                    BlockingAndUsedTimesCalendarCollection coll = (BlockingAndUsedTimesCalendarCollection) collection;
                    return new com.telmelia.gui.calendar.rows.BlockingTimesRowRenderer(managedDoc, timeline, coll);
                } else if (!collection.getCalendars().isEmpty() && (collection.getCalendars().get(0) instanceof Board)) {
                    return new com.telmelia.gui.calendar.rows.BoardRowRenderer(managedDoc, timeline, collection);
                } else if (!collection.getCalendars().isEmpty() && (collection.getCalendars().get(0) instanceof HolidayCalendar)) {
                    return new com.telmelia.gui.calendar.rows.HolidayRowRenderer(timeline, collection);
                } else {
                    return new com.telmelia.gui.calendar.rows.CalendarRowRenderer(managedDoc, timeline, collection);
                }
            }

            // Board events and film object events can never be dragged; items without a calendar
            // event, and all other event types, follow the default rule.
            @Override
            public boolean isDraggable(EventItem event) {
                if (event.getCalendarEvent() != null) {
                    CalendarEvent evt = event.getCalendarEvent();
                    if (evt instanceof com.telmelia.calendar.BoardEvent || evt instanceof com.telmelia.calendar.FilmObjectEvent) {
                        return false; // board and film object events are not draggable
                    }
                }

                return super.isDraggable(event);
            }


            // Paints the default highlights first and then draws over them, so the banding and
            // holiday tint appear on top of those highlights.
            @Override
            public void paintHighlights(Graphics2D g) {
                super.paintHighlights(g);

                for (int row = 0; row < getModel().getRowCount(); row++) {
                    CalendarCollection coll = getModel().getCollection(row);
                    if (coll != null && coll instanceof BlockingAndUsedTimesCalendarCollection) {

                        // paint contacts involved banding
                        com.telmelia.gui.calendar.rows.BlockingTimesRowRenderer renderer =
                                (com.telmelia.gui.calendar.rows.BlockingTimesRowRenderer) timeline.getRenderer(row);
                        // Only the first calendar of a blocking collection is read, and its cached
                        // contact list sets how many bands are drawn.
                        BlockingAndUsedTimesCalendar calendar = (BlockingAndUsedTimesCalendar) getModel().getCollection(row).getCalendars().get(0);
                        int time = renderer.getUnit();
                        int renderoffset = renderer.getOffset();

                        // Bands start half a time unit above the bottom of a zero-contact row.
                        // With y 100, getHeight(0) 30, unit 20 and offset 2, the first band starts
                        // at 100 + 30 - 10 = 120, is 22 high, and the next one starts at 120 + 44
                        // = 164.
                        int yy = renderer.getY() +
                                renderer.getHeight(0) - (int) Math.round((double) time / 2);
                        g.setColor(ColorUtils.shade(235));
                        // The index steps by two, so one band is painted for every second contact
                        // row: five contacts give bands at i = 0, 2 and 4, leaving the rows in
                        // between unshaded.
                        for (int i = 0; i < calendar.cachedContacts.size(); i+=2) {
                            g.fillRect(renderer.getX(), yy, renderer.getWidth(), time + renderoffset);
                            yy = yy+2 * (time + renderoffset);
                        }
                    }
                    if (coll != null && !coll.getCalendars().isEmpty() && (coll.getCalendars().get(0) instanceof HolidayCalendar)) {
                        // shade holiday rows
                        CollectionRenderer obj = timeline.getRenderer(row);
                        // Alpha 25 out of 255 makes the holiday tint a faint translucent overlay
                        // rather than an opaque fill.
                        g.setColor(new Color(255, 204, 0, 25));
                        g.fillRect(obj.getX(), obj.getY(), obj.getWidth(), obj.getHeight());
                    }
                }
            }

        };
        // Installs the graphics model, the event commands, contact search and drop checking on the
        // timeline, all bound to the same managed document.
        timeline.setTimelineGraphics(managedDoc,
                new TimelineGraphics(timeline) {
                    @Override
                    public boolean isAllowedRow(int xPosition, int row) {
                        // In-place editing is only allowed on the visible title row. A FuzCalendar
                        // defers to the current user's edit right, other plain calendars are
                        // allowed, and blocking, holiday, Board or missing calendars are refused.
                        if (timeline.isVisibleRow() && row <= 0) {
                            CalendarBase calendar = getCalendarAt(xPosition);
                            if (calendar != null && calendar instanceof FuzCalendar) {
                                return ((FuzCalendar) calendar).itemEditableForCurrentUser(managedDoc);
                            } else if (calendar != null && !(calendar instanceof BlockingAndUsedTimesCalendar) &&
                                    !(calendar instanceof HolidayCalendar) && !(calendar instanceof Board)) {
                                return true;
                            } else return false;
                        }
                        return false;
                    }

                    @Override
                    public boolean isVisibleCalendar(CalendarBase meta) {
                        // A calendar is shown unless the user's prefs list it among the hidden
                        // calendars.
                        return !DocumentPrefsHelper.getPrefs(managedDoc).cachedHiddenCalendars.contains(meta);
                    }

                    @Override
                    public int getRowCount() {
                        // Rows map one-to-one onto calendarCollections, so changes to that list
                        // change the row count and the row order.
                        return calendarCollections.size();
                    }

                    @Override
                    public CalendarCollection getCollection(int row) {
                        return calendarCollections.get(row);
                    }

                    // Blocking rows grow with their cached contact count through the row renderer,
                    // holiday rows stay at a fixed 26, other MfCalendarCollection rows take
                    // calendarSize from the prefs, and any other collection gets 140.
                    // loadCalendars adds only non-empty MfCalendarCollections, so the get(0) on
                    // those collections always finds an element.
                    public int getRowHeight(int row) {
                        CalendarCollection collection = getCollection(row);
                        if (collection instanceof BlockingAndUsedTimesCalendarCollection) {
                            BlockingAndUsedTimesCalendar calendar = (BlockingAndUsedTimesCalendar) ((BlockingAndUsedTimesCalendarCollection) collection).getCalendars().get(0);
                            return ((com.telmelia.gui.calendar.rows.BlockingTimesRowRenderer) timeline.getRenderer(row)).getHeight(calendar.cachedContacts.size());
                        } else if (collection instanceof MfCalendarCollection && ((MfCalendarCollection) collection).calendars.get(0) instanceof HolidayCalendar) {
                            return 26;
                        } else if (collection instanceof MfCalendarCollection) {

                            return DocumentPrefsHelper.getPrefs(managedDoc).calendarSize;
                        } else {
                            return 140;
                        }
                    }

                    // Handles a rename typed into the title row: only non-null String values on
                    // row 0 aimed at an MfCalendar are applied. A FuzCalendar the user may not
                    // edit is left unchanged with no message.
                    public void setValueAt(Object value, int xPosition, int row) {
                        if (timeline.isVisibleRow() && row == 0 && value != null) {
                            CalendarBase calendar = getCalendarAt(xPosition);
                            if (calendar != null && calendar instanceof MfCalendar && value instanceof String) {
                                if (calendar instanceof FuzCalendar && !((FuzCalendar) calendar).itemEditableForCurrentUser(managedDoc)) {
                                    return;
                                }
                                CalendarUtils.renameCalendar(
                                        managedDoc,
                                        (MfCalendar) calendar, (String) value, CalendarContextMenuPanel.this);
                            }
                        }
                    }

                    // Row 0 and the last displayed row are never selectable. A row whose preceding
                    // row belongs to a holiday collection is also refused; for example, with
                    // getGroupRow(2) returning a holiday collection, row 3 is not selectable. A
                    // negative group index falls back to the default rule.
                    @Override
                    public boolean isRowSelectable(int x) {
                        if (x == getDisplayedRowCount() - 1) {
                            return false;
                        } else if (x == 0) {
                            return false;
                        } else {

                            // do not allow rows after holiday row to be selectable
                            int sign = timeline.getModel().getGroupRow(x - 1);
                            if (sign >= 0 && CollectionUtils2.isHolidayRow(timeline.getModel().getCollection(sign).getCalendars(), new Class[]{HolidayCalendar.class})) {
                                return false;
                            } else {
                                return super.isRowSelectable(x);
                            }
                        }
                    }
                },
                new com.telmelia.calendar.EventCommands(managedDoc) {

                    @Override
                    public boolean canMove(CalendarBase meta) {
                        return isMovableCalendar(meta);
                    }

                    @Override
                    public boolean canMoveEvent(CalendarEvent event) {
                        return isMovableCalendar(event.getCalendar());
                    }

                    // A collection is first narrowed to its first calendar not hidden in the
                    // user's prefs; if all of them are hidden the result is null and moving is
                    // refused. Boards and holiday calendars are tested before ProtectableItem, so
                    // they stay immovable whatever rights apply.
                    private boolean isMovableCalendar(CalendarBase calendar) {
                        if (calendar instanceof CalendarCollection) {
                            CalendarCollection mfCalendar = (CalendarCollection) calendar;
                            UserCalendarPrefs prefs = DocumentPrefsHelper.getPrefs(managedDoc);
                            calendar = null;
                            for (CalendarBase meta : mfCalendar.getCalendars()) {
                                if (prefs.cachedHiddenCalendars.contains(meta)) {
                                    continue;
                                }
                                calendar = meta;
                                break;
                            }
                        }
                        if (calendar == null) {
                            return false;
                        }
                        if (calendar instanceof Board) {
                            return false;
                        } else if (calendar instanceof HolidayCalendar) {
                            return false;
                        } else if (calendar instanceof ProtectableItem) {
                            return DocumentRights.canEdit(managedDoc, (ProtectableItem) calendar);
                        } else if (calendar instanceof BlockingTimesCalendar) {
                            // Blocking calendars are movable only when their contact is a
                            // FuzContact the current user may edit; any other contact type
                            // refuses.
                            BlockingTimesCalendar blockingCalendar = (BlockingTimesCalendar) calendar;
                            if (blockingCalendar.contact instanceof FuzContact) {
                                return ((FuzContact) blockingCalendar.contact).itemEditableForCurrentUser(managedDoc);
                            } else {
                                return false;
                            }
                        } else if (calendar instanceof com.telmelia.calendar.FilmCalendar)
                            return false;
                        else return false;
                    }
                },
                new com.telmelia.calendar.ContactSearch(managedDoc),
                new CalendarDropChecker(managedDoc));

        // Wraps the timeline in a control that is placed at the right end of the toolbar row.
        calendarView =
                new TimelineControl(timeline);
        calendarView.setOpaque(false);

        actionButton = new JButton();
        // Takes its text colour from the look and feel's list selection background so it matches
        // the selection highlight.
        actionButton.setForeground(UIManager.getDefaults().getColor("List.selectionBackground"));
        timeline.setCellRenderer(new CalendarCellRenderer(timeline, managedDoc));
        timeline.setRenderer(
                com.telmelia.calendar.BoardEvent.class,
                new BoardEventRenderer());
        timeline.setViewMode(Margins.ViewMode.STANDARD);
        timeline.setHeaderVisible(true);
        timeline.getSettings().setOpaque(false);
        // Default row height 70 and column width 200; row heights computed by getRowHeight in the
        // graphics model apply per row.
        timeline.getSettings().setRowHeight(70);
        timeline.setColumnWidth(200);
        dataView = new com.telmelia.gui.calendar.DataView(managedDoc, timeline);

        // The board view is given the timeline's column model, so both views use the same columns.
        boardCalendarView = new BoardCalendarView();
        boardCalendarView.setDocument(managedDoc);
        boardCalendarView.setColumnModel(timeline.getColumnModel());


        privateToggle =
                new ToggleButton();
        privateToggle.setSelected(false);
        privateToggle.setFocusable(false);
        // The "textured" button type is a client property read by the macOS Aqua look and feel;
        // other look and feels ignore it.
        toolbarButton.putClientProperty("JButton.buttonType", "textured");
        privateToggle.putClientProperty("JButton.buttonType", "textured");
        // The calendar menu is built after all controls exist and before they are placed in the
        // layout.
        buildContextMenu();


        topLayout = new GridBagLayout();
        topPanel =
                new JPanel(topLayout);
        topPanel.setUI(new ToolbarPanelUI().getUI(true));
        centerPanel = new JPanel(centerLayout);
        // In the content grid the timeline fills cell (0,0) and takes all spare space, the board
        // view sits below it with no vertical weight, and the timeline's side component spans both
        // rows in column 1.
        GridBagHelper.addComponent(centerPanel, timeline, 0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(centerPanel, boardCalendarView, 0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(centerPanel, timeline.getSideComponent(), 1, 0, 1, 2, 0.0, 1.0,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // Toolbar row, left to right: private toggle, toolbar button, the data view (the only item
        // with horizontal weight, so it absorbs extra width), the action button and the calendar
        // control. A separator spanning all six columns sits on the row below.
        GridBagHelper.addComponent(topPanel, topLayout, privateToggle, 1, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.NONE, new Insets(0, 15, 4, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(topPanel, topLayout, toolbarButton, 2, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 10), GridBagConstraints.WEST);
        GridBagHelper.addComponent(topPanel, topLayout, dataView, 3, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NONE, new Insets(0, 5, 4, 5), GridBagConstraints.CENTER);
        GridBagHelper.addComponent(topPanel, topLayout, actionButton, 4, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.NONE, new Insets(0, 5, 4, 5), GridBagConstraints.EAST);
        GridBagHelper.addComponent(topPanel, topLayout, calendarView, 5, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.NONE, new Insets(0, 5, 4, 15), GridBagConstraints.EAST);
        GridBagHelper.addComponent(topPanel, topLayout,
                new SeparatorLine(SeparatorLine.Style.ORIGIN),
                0, 1, 6, 1, 0.0, 0.0,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.SOUTH);

        // The toolbar goes north and the content grid fills the centre, so resizing changes only
        // the content area.
        setLayout(new BorderLayout(0, 0));

        add(topPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        // Each view is initialised before its first refresh, and only after it has been added to
        // its container.
        timeline.initView();
        timeline.refreshView();
        boardCalendarView.initView();
        boardCalendarView.refreshView();

        // The texts are set last, once every component has been added.
        updateTexts();


    }


    /**
     * WHEN_IN_FOCUSED_WINDOW makes these keys fire while any component in the same window has
     * focus, not only this panel.
     */
    private void registerKeyBindings(){

        // Backspace and Delete share one action name, so both keys delete the selected timeline
        // item.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete_action");

        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_action");

        getActionMap().put("delete_action", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A read-only timeline ignores the delete key entirely.
                if (margins.isReadOnly()) {
                    return;
                }
                margins.getSelectionModel().deleteSelected(margins.getSelectedItem());
            }
        });

        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "start_edit_action");

        getActionMap().put("start_edit_action", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Enter starts editing only when the selected cell is in column 0 and the grid
                // reports that cell editable; otherwise the key does nothing.
                SelectionFocus cellInfo = margins.getSelectedCell();
                if (cellInfo != null && cellInfo.column == 0 &&
                        margins.getGrid().isCellEditable(cellInfo.row, cellInfo.column)) {
                    margins.startEditing(cellInfo.row, cellInfo.column);
                }
            }
        });
    }

    private JButton newEventButton;
    private CalendarPanel calendarPanel;
    private ComboField typeCombo;
    private JButton printButton;
    public JToggleButton monthToggle = new JToggleButton();

    /**
     * Wires the toolbar controls to document actions and links the calendar panel and the board
     * view so that position and scale changes in either one are copied to the other.
     */
    private void initListeners() {
        newEventButton.addActionListener(e -> calendarPanel.addNewEvent());

        // Each toggle writes its selected state straight to the document as the week or month view
        // setting.
        weekToggle.addActionListener(e -> CalendarActions.setWeekView(managedDoc, weekToggle.isSelected()));
        monthToggle.addActionListener(e -> CalendarActions.setMonthView(managedDoc, monthToggle.isSelected()));

        // The calendar menu is rebuilt each time its popup is about to open, so its show and hide
        // labels and its enabled states follow the prefs and rights at that moment.
        typeCombo.getComboBox().addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                buildContextMenu();
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        // Opens an event dialog for a new event. The target is the first calendar in the panel
        // model that is an MfCalendar and passes the edit filter; with no such calendar nothing
        // opens.
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MfCalendar calendar = null;
                for (int i = 0; i < calendarPanel.getModel().getCalendarCount(); i++) {
                    CalendarEntry calendar1 = calendarPanel.getModel().getCalendar(i);
                    if (calendar1 instanceof MfCalendar) {
                        if (calendarPanel.getEditFilter().isEditable(calendar1)) {
                            calendar = (MfCalendar) calendar1;
                            break;
                        }
                    }

                }
                if (calendar == null) return;

                MfEvent newEvent = new MfEvent();

                // New events default to tomorrow at 10:00 and last two hours
                Calendar cal = DateUtils.now(System.currentTimeMillis(), managedDoc.getDoc().content.prefs.timeZone);
                DateUtils.reset(cal);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 10);
                newEvent.start = cal.getTimeInMillis();
                cal.add(Calendar.HOUR, 2);
                newEvent.end = cal.getTimeInMillis();
                newEvent.entireDay = false;
                newEvent.calendar = calendar;
                // The time zone is passed as a supplier, so the dialog reads the document's
                // current time zone prefs each time it needs them.
                EventDialog dialog = new EventDialog(printButton, managedDoc, new DocEventContext(managedDoc), () -> managedDoc.getDoc().content.prefs.timeZone, EventEditor.Mode.CALENDAR);
                // Edits made in the dialog are written into the unsaved newEvent; time changes are
                // taken only when the target is an MfCalendar. setCalendar instead creates an
                // event in the document directly through EventCreator.
                dialog.addEventListener(new EventEditListener() {
                    public void setTitle(CalendarEvent mfEvent, String s) {
                        newEvent.title = s;
                    }

                    public void setDescription(CalendarEvent mfEvent, String s) {
                        newEvent.descr = s;
                    }

                    public void setTimes(CalendarEvent mfEvent, long s, long e, boolean b, CalendarEntry previous, CalendarEntry target, boolean shift) {
                        if (target instanceof MfCalendar) {
                            newEvent.start = s;
                            newEvent.end = e;
                            newEvent.entireDay = b;
                            newEvent.calendar = (MfCalendar) target;
                            dialog.updateEvent();
                        }
                    }

                    public void setCalendar(String type,
                                            long start,
                                            long end,
                                            boolean entireDay,
                                            CalendarEntry group,
                                            boolean startAndEnd,
                                            Set<Contact> contacts) {
                        if (group instanceof MfCalendar) {
                            EventCreator.createEvent(managedDoc, type, start, end, entireDay, startAndEnd, contacts, (MfCalendar) group, null, false);
                        }
                    }

                    public void setAttendees(CalendarEvent mfEvent, Set<? extends Contact> attendees) {
                        newEvent.attendees.clear();
                        newEvent.attendees.addAll(attendees);
                        dialog.updateEvent();
                    }

                    public void setOpaque(CalendarEvent mfEvent, boolean b) {
                        newEvent.opaque = b;
                    }

                    @Override
                    public void setEvents(Collection<? extends CalendarEvent> events) {

                    }

                    @Override
                    public boolean accept(CalendarEntry group) {
                        return true;
                    }

                    @Override
                    public boolean accept(CalendarEvent event) {
                        return true;
                    }
                });
                // When the dialog window closes it is removed from the document's listeners.
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e) {
                        managedDoc.removeListener(dialog);
                    }
                });
                // The dialog offers the editable FuzCalendars from getEditableCalendars as
                // targets.
                dialog.setEvent(newEvent, getEditableCalendars());
                // The dialog is placed relative to the button's bounds within its parent, with a
                // -10 offset.
                dialog.setLocation(printButton.getBounds(), printButton.getParent(), -10, null);
                dialog.updateEvent();
                dialog.setVisible(true);
            }
        });
        calendarPanel.addMouseListener(new CalendarMouseListener(this, calendarPanel));
        boardCalendarView.addMouseListener(new CalendarMouseListener(this, boardCalendarView));

        calendarPanel.addRangeListener(new RangeListener() {
            public void setRange(RangeChange rangeChange) {
                calendarPanel.repaint();
            }

            // Only changes from the DEFAULT source update the range. The row comes from the first
            // index minus one when the panel starts at index 1, and an out-of-range row is clamped
            // to the last row.
            public void update(RangeChange rangeChange) {
                if (rangeChange.source != ChangeSource.DEFAULT) return;
                calendarPanel.repaint();

                int first = rangeChange.first;
                int startIndex = calendarPanel.getStartIndex() ? 1 : 0;

                int row = calendarPanel.getModel().getRowIndex(first - startIndex);
                if (row >= calendarPanel.getModel().getRowLimit() || row < 0) {
                    row = calendarPanel.getModel().getRowLimit() - 1;
                }

                CalendarCollection collection = calendarPanel.getModel().getCollection(row);
                // The range end adds 20 per calendar in the collection to the last index; for
                // example, last 40 with three calendars gives 100. Only MfCalendarCollection rows
                // push this value to the document.
                int etoEnd = rangeChange.last + collection.getCalendars().size() * 20;

                if (collection instanceof MfCalendarCollection) {
                    CalendarActions.updateRange(managedDoc, etoEnd);
                }

            }


        });
        calendarPanel.addRowSelectionListener(new RowSelectionListener() {
            // Selection only starts at a FuzCalendar. endIndex is clamped to the calendar count,
            // then the scan walks back from endIndex - 1 to find the last FuzCalendar; with 5
            // calendars and endIndex 8 it scans indices 4 down to 0.
            public void setRange(int startIndex, int endIndex) {
                CalendarEntry calendar = calendarPanel.getModel().getCalendar(startIndex);
                if (!(calendar instanceof FuzCalendar)) return;
                FuzCalendar endCalendar = null;
                if (endIndex > calendarPanel.getModel().getCalendarCount()) endIndex = calendarPanel.getModel().getCalendarCount();
                for (int i = endIndex - 1; i >= 0; i--) {
                    CalendarEntry calendar1 = calendarPanel.getModel().getCalendar(i);
                    if (calendar1 instanceof FuzCalendar) {
                        endCalendar = (FuzCalendar) calendar1;
                        break;
                    }
                }
                CalendarActions.select(managedDoc, (FuzCalendar) calendar, endCalendar);
                calendarPanel.repaint();
            }
        });

        // Keep both views in sync
        calendarPanel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                boardCalendarView.setPosition(calendarPanel.getPosition());
            }
        });

        boardCalendarView.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                calendarPanel.setPosition(boardCalendarView.getPosition());
            }
        });

        // After taking the panel's scale and position, the board view re-lays itself out so its
        // blocks match the new scale.
        calendarPanel.addScaleListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                boardCalendarView.setScale(calendarPanel.getScale(), calendarPanel.getPosition());
                boardCalendarView.refreshLayout();
            }
        });

        boardCalendarView.addScaleListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                calendarPanel.setScale(boardCalendarView.getScale(), boardCalendarView.getPosition());
            }
        });
    }


    ManagedDoc<FuzDocument> manager;
    public JToggleButton blockingToggle = new JToggleButton();
    public JToggleButton activeBoardToggle = new JToggleButton();
    private JButton button;

    public Margins getMargins() {
        return margins;
    }

    public DateRangePanel getDateRangePanel() {
        return dateRangePanel;
    }

    /**
     * Reloads calendarCollections and applies the document's time zone and project location to
     * both views. The board view is visible only when the prefs ask for it and an active board
     * exists. The toggles mirror the prefs, the active board toggle is disabled when there is no
     * active board, and the button is shown only to users who may edit.
     */
    public void refresh() {
        loadCalendars(manager.getDoc());
        TimeZone timeZone = manager.getDoc().content.prefs.timeZone;
        margins.setTimeZone(timeZone);
        margins.getMapPanel().setLocation(manager.getDoc().content.prefs.projectPrefs.latitude, manager.getDoc().content.prefs.projectPrefs.longitude);
        boardCalendarView.setTimeZone(timeZone);
        boardCalendarView.getMapPanel().setLocation(manager.getDoc().content.prefs.projectPrefs.latitude, manager.getDoc().content.prefs.projectPrefs.longitude);
        margins.reset();
        margins.updateLayout();

        boardCalendarView.setVisible(DocumentPrefsHelper.getPrefs(manager).activeBoardVisible && BoardUtils.getActiveBoard(manager) != null);
        if (boardCalendarView.isVisible()) {
            boardCalendarView.reset();
            boardCalendarView.updateLayout();
        }

        UserCalendarPrefs prefs = DocumentPrefsHelper.getPrefs(manager);
        activeBoardToggle.setSelected(prefs.activeBoardVisible);
        activeBoardToggle.setEnabled(BoardUtils.getActiveBoard(manager) != null);
        blockingToggle.setSelected(prefs.blockingCalendarVisible);

        button.setVisible(DocumentRights.canEdit(manager));
        dateRangePanel.update();
    }


    /**
     * Places the context icon at the right edge of the content, 3 px in from it, using only the
     * content width, so x is relative to the content's origin. For example, width 200 and a 16 px
     * icon give x = 181.
     */
    public static Rectangle computeBounds(Margins margins, SelectionFocus cellInfo) {
        Rectangle contentBounds = margins.getContentBounds(cellInfo.leftInset, cellInfo.topInset);
        Rectangle r = new Rectangle(contentBounds.width - Resources.CONTEXT_ICON.getIconWidth() - 3, GridBagHelper.fit(20, Resources.CONTEXT_ICON.getIconHeight()),
                Resources.CONTEXT_ICON.getIconWidth(), Resources.CONTEXT_ICON.getIconHeight());
        return r;
    }


		/**
		 * Builds the menu for the calendar under the pointer and shows it at point in the caller's
		 * coordinates. Nothing is shown unless there is a cell in column 0 and a calendar.
		 * Sections are added in a fixed order: blocking items, delete, board list, rename, access
		 * rights, colour and holiday weekdays.
		 */
		public void showCalendarPopup(Margins caller, DisplayedCalendar zf, SelectionFocus cellInfo,
				Point point) {

			boolean canEdit =  DocumentRights.canEdit(managedDoc);
			boolean canEditFreeDays =  DocumentRights.canEditFreeDays(managedDoc);

			if (cellInfo == null || cellInfo.column != 0
					|| zf == null) {
				return;
			}

			JPopupMenu menu = new StyledPopupMenu();

			// The blocking-times section starts with a disabled header item, followed by checkable
			// entries for the visible columns and folders and then for any other items already
			// selected.
			if (zf instanceof BlockingAndUsedTimesCalendar) {
				BlockingAndUsedTimesCalendar calendar = (BlockingAndUsedTimesCalendar) zf;

				JMenuItem menuItem = new JMenuItem(Translator.translate(
						"SperrzeitenAnzeigenVonAllenAus"));
				menuItem.setEnabled(false);

				menu.add(menuItem);

				// alle colums aufnehmen
				// wenn eine column sichtbar ist, dann alle folder auf deren ebene bis max 5
				ColumnPrefs colPrefs = managedDoc.getDoc().content.prefs.columnPrefs;
				// Each visible roles, team or set column is followed by at most its first five
				// folders; a roles column with eight folders adds itself and five folders.
				List<CatColumnOrFolderOrItemOrContact >  elements = new ArrayList<CatColumnOrFolderOrItemOrContact >();
				if (colPrefs.rolesCol.itemVisibleForCurrentUser(managedDoc)) {
					elements.add(colPrefs.rolesCol);
					colPrefs.rolesCol.cat.getFoldersOnly().stream().limit(5).forEach(elements::add);
				}
				if (colPrefs.teamCol.itemVisibleForCurrentUser(managedDoc)) {
					elements.add(colPrefs.teamCol);
					colPrefs.teamCol.cat.getFoldersOnly().stream().limit(5).forEach(elements::add);
				}
				if (colPrefs.setCol.itemVisibleForCurrentUser(managedDoc)) {
					elements.add(colPrefs.setCol);
					colPrefs.setCol.cat.getFoldersOnly().stream().limit(5).forEach(elements::add);
				}

				UserCalendarPrefs userCalPrefs = DocumentPrefsHelper.getUserCalendarPrefs(managedDoc);

				// ist nur ein array mit ids
				List<String>  itemsInBlockingCalCopy = new ArrayList<String>(userCalPrefs.itemsInBlockingCal);

				// columns als folder ebenen und folder
				for (CatColumnOrFolderOrItemOrContact element : elements) {
					// The click handler reads the prefs again at click time rather than using the
					// list captured when the menu was built. It then toggles this element and
					// saves. Ids that no longer resolve to a column, folder, item or contact are
					// left out of the saved list.
					JCheckBoxMenuItem  menuItemFolder = new JCheckBoxMenuItem(new AbstractAction() {

						@Override
						public void actionPerformed(ActionEvent e) {
							// by click here read in a new prefs
							UserCalendarPrefs userCalPrefs = DocumentPrefsHelper.getUserCalendarPrefs(managedDoc);
							// liste auslesen
							List<CatColumnOrFolderOrItemOrContact >  allElementsInDiag = userCalPrefs.itemsInBlockingCal.stream()
									.map(id -> managedDoc.getDoc().getElementById(id))
									.filter(obj -> obj instanceof CatColumnOrFolderOrItemOrContact)
									.map(obj -> (CatColumnOrFolderOrItemOrContact) obj)
									.collect(Collectors.toList());

							if (allElementsInDiag.contains(element)) {
								allElementsInDiag.remove(element);
							} else {
								allElementsInDiag.add(element);
							}
							CalendarUtils.saveBlockingItems(managedDoc, userCalPrefs, allElementsInDiag, CalendarContextMenuPanel.this);
						}
					});

					if (element instanceof CategoryColumn) {
						CategoryColumn catColUnique = (CategoryColumn) element;
						menuItemFolder.setText(Translator.translate("_AlleElementeDerKategorieX", new Object[]{catColUnique.getName()}));
					} else if (element instanceof Folder) {
						Folder folder = (Folder) element;
						// Folder entries are prefixed with a tree-corner character so they appear
						// indented under their column.
						menuItemFolder.setText(" \u2514 " + Translator.translate("_AlleElementeAusOrdnerX", new Object[]{folder.getName()}));
					}

					// wenn item schon in der liste enthalten ist, dann selected
					menuItemFolder.setSelected(itemsInBlockingCalCopy.contains(element.getId()));

					// die ids aus allen columns, oder sonstig ausgewhlten items, die in allen auswahlen
					// enthalten sind, sollen nicht separat aufgefhrt werden
					itemsInBlockingCalCopy.remove(element.getId());

					menu.add(menuItemFolder);
				}


				// alle item auswahlen darstellen die nicht in dem falls ausgewhlt sind
				for (String blockingItemId : itemsInBlockingCalCopy) {
					Data dataItem = managedDoc.getDoc().getElementById(blockingItemId);
					if (dataItem instanceof CatColumnOrFolderOrItemOrContact) {
						CatColumnOrFolderOrItemOrContact item = (CatColumnOrFolderOrItemOrContact) dataItem;

						JCheckBoxMenuItem  menuItemFolder = new JCheckBoxMenuItem(new AbstractAction() {

							@Override
							public void actionPerformed(ActionEvent e) {
								// by click here read in a new prefs
								UserCalendarPrefs userCalPrefs = DocumentPrefsHelper.getUserCalendarPrefs(managedDoc);
								// liste auslesen
								List<CatColumnOrFolderOrItemOrContact >  allElementsInDiag = userCalPrefs.itemsInBlockingCal.stream()
										.map(id -> managedDoc.getDoc().getElementById(id))
										.filter(obj -> obj instanceof CatColumnOrFolderOrItemOrContact)
										.map(obj -> (CatColumnOrFolderOrItemOrContact) obj)
										.collect(Collectors.toList());
								allElementsInDiag.remove(item);
								CalendarUtils.saveBlockingItems(managedDoc, userCalPrefs, allElementsInDiag, CalendarContextMenuPanel.this);
							}
						});

						menuItemFolder.setText(item.getDisplayedNameForSearch2(managedDoc.getDoc()));
						// wenn item schon in der liste enthalten ist, dann selected
						menuItemFolder.setSelected(true);
						menu.add(menuItemFolder);
					}
				}


				menu.add(new JSeparator());

				// jetzt noch ein dialog hinzufgen, wo man die blocker items frei auswhlen kann
				menu.add(new JMenuItem(new AbstractAction(Translator.translate("ElementeAuswaehlen")+"...") {
					@Override
					public void actionPerformed(ActionEvent e) {
						UserCalendarPrefs userCalPrefs = DocumentPrefsHelper.getUserCalendarPrefs(managedDoc);

						List<CatColumnOrFolderOrItemOrContact> selectedItems = BlockingItemsDialog.selectItems(SwingUtilities.getWindowAncestor(margins),managedDoc, userCalPrefs.cachedItemsInBlockingCal);
						if (!selectedItems.isEmpty()) {
							CalendarUtils.saveBlockingItems(managedDoc,userCalPrefs, selectedItems, margins);
						}
					}
				}));
			}

			// delete kalender
			boolean canEditThisCalendar = canEdit;
			if (zf instanceof FuzCalendar) {
				if (DocumentRights.isLocked(managedDoc, (FuzCalendar) zf)) {
					canEditThisCalendar = false ;
				}
			}

			//  kalender verwaltung nicht bei abgesetzten spezial kalendern
			if (!(zf instanceof BlockingAndUsedTimesCalendar)
			&&	! (zf instanceof Board)) {
				// Deleting is offered for everything except blocking and board calendars, and is
				// disabled rather than hidden when editing is not allowed; the last argument tells
				// the helper whether the calendar is an MfCalendar.
				JMenuItem deleteCalITem =  new JMenuItem(new AbstractAction(Translator.translate("KalenderLoeschen")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						CalendarUtils.deleteCalendar(margins, managedDoc, zf, zf instanceof MfCalendar );
					}
				});
				deleteCalITem.setEnabled(canEditThisCalendar);
				menu.add(deleteCalITem);
			}


			// For a normal board, lists every normal board the user may see, sorted by name
			// ignoring case. The current board is checked by identity, and picking an entry makes
			// that board active.
			if (zf instanceof NormalBoard) {
				// all boards auflisteb
				// als checkboxes nehmen
				FuzDocument doc = managedDoc.getDoc();
				List<NormalBoard> boards =  doc.content.boards.stream()
						.filter(b -> b.itemVisibleForCurrentUser(managedDoc))
						.filter(b -> b instanceof NormalBoard)
						.map(b -> (NormalBoard) b)
						.sorted((a, b) -> a.getName().compareToIgnoreCase(b.getName()))
						.collect(Collectors.toList());
				for (NormalBoard boardToActivate : boards) {
					JCheckBoxMenuItem  activateBoardItem = new JCheckBoxMenuItem(new AbstractAction() {
						@Override
						public void actionPerformed(ActionEvent e) {
							BoardActions2.setBoard(managedDoc, boardToActivate);
						}
					});
					activateBoardItem.setSelected(boardToActivate == zf);
					activateBoardItem.setText(boardToActivate.getName());
					menu.add(activateBoardItem);
				}

			}

			// namen editieren
			if (canEditThisCalendar){
				if (zf instanceof MfCalendar) {
					JMenuItem renameCalITem =  new JMenuItem(new AbstractAction(Translator.translate("Umbenennen")) {
						@Override
						public void actionPerformed(ActionEvent e) {
							margins.renameCalendar(cellInfo.name, 0, null);
						}
					});
					menu.add(renameCalITem);
				}
			}

			// access rights
			if (zf instanceof FuzCalendar 
					&& UserLookup.canAccess(managedDoc)	) {
				Icon icon = ((FuzCalendar)zf).getAccess().getIcon();

				JMenuItem accessRights =  new JMenuItem(new AbstractAction(Translator.translate("Zugriffsrechte"), icon) {
					@Override
					public void actionPerformed(ActionEvent e) {
						Rectangle bounds = margins.getBounds(cellInfo.name, cellInfo.column);
						AccessRightsDialog dia = new AccessRightsDialog(margins, managedDoc, bounds, margins, (FuzCalendar) zf);
						dia.setVisible(true);
					}
				});
				menu.add(accessRights);
			}

			// farbe bei calendarn erlauben
			// nicht im sperrzeiten kalender
			if (zf instanceof ItemWithColor
			&& !(zf instanceof BlockingAndUsedTimesCalendar)
			&& !(zf instanceof Board)) {

				menu.add(new JSeparator());

				JMenu colorMenu =  new JMenu(Translator.translate("Farbe"));

				for (Color colorObj : ColorPalette.presetColors) {
					colorMenu.add(new CalendarActions.SetColorAction(managedDoc, (ItemWithColor) zf, colorObj, margins));
				}

				colorMenu.setEnabled(canEditThisCalendar);
				menu.add(colorMenu);
			}


			// show holidays for callendar
			if (zf instanceof HolidayCalendar) {
				menu.add(new JSeparator());

				// holidat day of week
				final HolidayCalendar calendar = (HolidayCalendar) zf;

				GregorianCalendar gregCalendar = new GregorianCalendar();
				int firstDay = gregCalendar.getMinimum(GregorianCalendar.DAY_OF_WEEK);
				int lastDay = gregCalendar.getMaximum(GregorianCalendar.DAY_OF_WEEK);
				String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();

				// order days by the first day in the current calendar
				Set<Integer> days =  new HashSet<Integer>();
				// Starts at the locale's first day of the week and wraps from the largest
				// DAY_OF_WEEK value back to the smallest. With Monday first this gives Monday to
				// Saturday, then Sunday, and the loop stops once seven distinct days are added.
				int firstDayOfWeek = gregCalendar.getFirstDayOfWeek();
				while (days.size() < 7 ) {
					final int dayOfWeek = firstDayOfWeek ;
					JCheckBoxMenuItem  menuItem =  new JCheckBoxMenuItem(new AbstractAction(Translator.translate("_XAlsFeiertagAnzeigen", new Object[]{weekdays[dayOfWeek]})) {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The new state is computed from the calendar's free days at click
							// time, so the click always flips the current value.
							CalendarUtils.setFreeDay(managedDoc, calendar,dayOfWeek, ! calendar.options.freeDays.contains(dayOfWeek), margins);
						}
					});
					menuItem.setSelected( calendar.options.freeDays.contains(dayOfWeek));
					menuItem.setEnabled(canEditFreeDays);
					menu.add(menuItem);

					days.add(firstDayOfWeek);
					firstDayOfWeek ++;
					if (firstDayOfWeek > lastDay) {
						firstDayOfWeek = firstDay;
					}
				}
			}


			menu.show(caller, point.x, point.y);
		}

    ManagedDoc<FuzDocument> doc;


    /**
     * Changes are ignored while the panel is not showing. Otherwise it reloads the rows, works out
     * which events to select, rebuilds the timeline and applies any selection wish in a second
     * pass.
     */
    @Override
    public void docChanged(DocChangeEvent changeEvent) {
        if (isShowing()) {
            loadCalendars(doc.getDoc());
            // Calendars are read after loadCalendars, so the selection check below uses the rows
            // just rebuilt.
            final List<CalendarBase> calendars = margins.getCalendars();
            List<CalendarEvent> selected = new ArrayList<>();
            // The current selection is kept unless the change carries a selection wish.
            selected.addAll(margins.getSelectedEvents());
            if (changeEvent.change.selectionWish != null && changeEvent.change.selectionWish instanceof SelectionWish) {
                SelectionWish selectionWish = (SelectionWish) changeEvent.change.selectionWish;
                // A selection wish replaces the current selection. Ids missing from the document,
                // or whose calendar is not among the margins' calendars, are dropped. Each id
                // found is cast to CalendarEvent.
                selected.clear();
                for (final String id : (List<String>) selectionWish.ids) {
                    if (doc.getDoc().containsElementWithId(id)) {
                        CalendarEvent event = (CalendarEvent) doc.getDoc().getElementById(id);
                        if (calendars.contains(event.getCalendar()))
                            selected.add(event);
                    }
                }
            }
            // The visible range moves to the first selected event, using its whole-day bounds for
            // all-day events.
            if (!selected.isEmpty()) {
                CalendarEvent event = selected.get(0);
                margins.setRange(event.getStartIfEntireDay(margins.getDayStart()),
                        event.getEndIfEntireDay(margins.getDayStart()));
            }
            margins.reset();
            margins.getRowHeader().refresh();
            margins.refreshLayout();
            // The calendar control is reset only when it is on screen.
            if (calendarView.isShowing()) {
                calendarView.reset();
                calendarView.refresh();
            }
            if (changeEvent.change.selectionWish != null && changeEvent.change.selectionWish instanceof SelectionWish) {
                SelectionWish selectionWish = (SelectionWish) changeEvent.change.selectionWish;
                List<CalendarEvent> selectedEvents = new ArrayList<>();
                for (final String id : (List<String>) selectionWish.ids) {
                    // The second pass runs after the reset, so blocks are looked up in the rebuilt
                    // timeline and ids with no block are skipped.
                    Block block = margins.findBlock(id);
                    if (block != null)
                        selectedEvents.add(block.getEvent());
                }

                Block block = null;
                if (selectionWish.newBlockId != null)
                    block = margins.findBlock(selectionWish.newBlockId);
                // A newly created block is highlighted, and the editor's text is focused and fully
                // selected so typing replaces it at once.
                if (block != null) {
                    margins.highlightBlock(block);
                    margins.getView().editor.textField.requestFocusInWindow();
                    margins.getView().editor.textField.selectAll();
                    selectedEvents.add(block.getEvent());
                }
                if (!selectedEvents.isEmpty()) {
                    margins.updateSelection(selectedEvents);
                    margins.setRange(selectedEvents.get(0).getStartIfEntireDay(margins.getDayStart()),
                            selectedEvents.get(0).getEndIfEntireDay(margins.getDayStart()));
                }

                // A wish naming a calendar sets the day layout count to that calendar's event
                // count, plus one in SELECTED mode; three events in SELECTED mode give 4. A count
                // of zero leaves the layout unchanged.
                if (selectionWish.selectedId != null) {
                    Data element = doc.getDoc().getElementById(selectionWish.selectedId);
                    if (element instanceof CalendarBase) {
                        CalendarBase calendar = (CalendarBase) element;
                        int count = margins.getRowHeader().countEvents(calendar);
                        if (margins.getMode() == Margins.Mode.SELECTED)
                            count++;
                        if (count > 0)
                            margins.dayLayout.setCount(count);
                    }
                }
            }

            margins.repaint();
            calendarView.repaint();
        }
    }

    private JButton todayButton;
    private Margins contentView;
    private CalendarSubView subView;
    private MenuButton menuFactory;

    /**
     * The row list shared with the graphics model: each entry is one timeline row, and
     * loadCalendars clears and refills it in place.
     */
    private final List<CalendarCollection> calendarCollections = new ArrayList<>();

    // Re-applies the translated texts of the buttons and the sub view
    public void updateTexts() {
        todayButton.setText(Translator.translate("Heute"));
        menuFactory.setText(Translator.translate("Kalender"));
        subView.refreshTexts();
    }

    /**
     * Clears and refills the popup of the calendar menu button. Create and import entries appear
     * only for users who may create calendars, and import is enabled by the view right. The show
     * or hide labels are chosen from the prefs at build time, while each action reads the prefs
     * again when clicked and flips the current value.
     */
    private void buildContextMenu() {
        JPopupMenu menu = menuFactory.createPopupMenu();
        menu.removeAll();

        UserCalendarPrefs prefs = DocumentPrefsHelper.getUserPrefs(managedDoc);

        if (DocumentRights.canCreateCalendar(managedDoc)) {
            JMenuItem newMenuItem = new JMenuItem(newCalendarAction);
            newMenuItem.setEnabled(DocumentRights.canCreateCalendar(managedDoc));
            menu.add(newMenuItem);
            JMenuItem importMenuItem = CalendarImportItems.createItem(managedDoc, contentView);
            importMenuItem.setEnabled(DocumentRights.canViewCalendar(managedDoc));
            menu.add(importMenuItem);
            menu.add(new JSeparator());
        }
        JMenuItem showActiveBoard = new JMenuItem(new AbstractAction(Translator.translate(
                prefs.activeBoardVisible ? "AktivesArrangementAusblenden" : "AktivesArrangementEinblenden")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                CalendarUtils.setActiveBoardVisible(managedDoc, !DocumentPrefsHelper.getUserPrefs(managedDoc).activeBoardVisible);
            }
        });
        // Showing or hiding the active board is disabled when the document has no active board.
        showActiveBoard.setEnabled(BoardUtils.getActiveBoard(managedDoc) != null);
        menu.add(showActiveBoard);
        JMenuItem showBlocking = new JMenuItem(new AbstractAction(Translator.translate(
                prefs.blockingCalendarVisible ? "SperrzeitenkalenderAusblenden" : "SperrzeitenkalenderEinblenden")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                CalendarUtils.setBlockingCalendarVisible(managedDoc, !DocumentPrefsHelper.getUserPrefs(managedDoc).blockingCalendarVisible);
            }
        });
        menu.add(showBlocking);
    }

    /**
     * Rows are built in a fixed order: one per holiday calendar, then one collection holding every
     * FuzCalendar the user may see (added only if non-empty), then a blocking row when the prefs
     * enable it. For example, two holidays, three FuzCalendars with one hidden, and blocking on
     * give four rows: holiday, holiday, two FuzCalendars, blocking.
     */
    private void loadCalendars(FuzDocument document) {
        CalendarPrefs calPrefs = document.content.prefs.calPrefs;
        calendarCollections.clear();
        for (HolidayCalendar calendar : calPrefs.holidayCalendars) {
            MfCalendarCollection collection = new MfCalendarCollection(calendar);
            calendarCollections.add(collection);
        }
        MfCalendarCollection collection = new MfCalendarCollection();
        for (FuzCalendar calendar : calPrefs.fuzCalendars) {
            if (!calendar.itemVisibleForCurrentUser(managedDoc)) {
                continue;
            }
            collection.calendars.add(calendar);
        }
        if (!collection.calendars.isEmpty()) {
            calendarCollections.add(collection);
        }

        if (DocumentPrefsHelper.getDocumentUserPrefs(document).blockingCalendarVisible) {
            BlockingAndUsedTimesCalendar calendar = new BlockingAndUsedTimesCalendar(document);
            calendarCollections.add(new BlockingAndUsedTimesCalendarCollection(calendar));
        }
    }

    /**
     * Keeps the content view's items that are FuzCalendars the current user may edit, in their
     * original order.
     */
    public List<FuzCalendar> getEditableCalendars() {
        return contentView.getItems().stream().filter(c -> c instanceof FuzCalendar).map(c -> (FuzCalendar) c)
                .filter(c -> c.itemEditableForCurrentUser(managedDoc)).collect(Collectors.toList());
    }
}
