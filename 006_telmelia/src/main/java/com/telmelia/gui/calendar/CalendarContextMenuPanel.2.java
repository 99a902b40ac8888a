package com.telmelia.gui.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendar;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendarCollection;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.CalendarActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CalendarUtils;
import com.telmelia.gui.calendar.renderer.BlockingTimeRenderer;
import com.telmelia.gui.calendar.renderer.BoardEventRenderer;
import com.telmelia.gui.calendar.renderer.BoardRenderer;
import com.telmelia.gui.cb.calendar.BoardCalendarView;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.rest.DocumentComponent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.timeline.Margins;
import com.selrenix.rest.gui.timeline.TimelineGraphics;
import com.selrenix.rest.gui.timeline.render.CollectionRenderer;
import com.selrenix.rest.gui.timeline.render.EventItem;
import com.telmelia.gui.calendar.renderer.EventRenderer;
import com.selrenix.rest.gui.timeline.widgets.controls.TimelineControl;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendarCollection;
import com.selrenix.rest.model.CalendarBase;
import com.selrenix.rest.resources.Icons;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.TypeUtils;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.buttons.IconButton;
import com.selrenix.tools.gui.buttons.ToggleButton;
import com.selrenix.tools.gui.ui.PanelUIProvider;
import com.selrenix.ui.components.lines.SeparatorLine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Calendar panel built around a Margins timeline. It shows one row per CalendarCollection, with a
 * toolbar above and a board calendar view below. Editing, dragging and moving are restricted by
 * calendar type and by the current user's rights.
 */
public class CalendarContextMenuPanel extends JPanel implements DocChangeListener, DocumentComponent {
    private JPanel topPanel;
    private GridBagLayout topLayout;
    private JPanel centerPanel;
    private GridBagLayout centerLayout = new GridBagLayout();
    private Margins timeline;
    private TimelineControl calendarView;
    private BoardCalendarView boardCalendarView;
    private DataView dataView;
    private JButton actionButton;
    private ToggleButton privateToggle;
    private JButton toolbarButton;
    private CalendarActions.NewCalendarAction newCalendarAction;
    ManagedDoc<FuzDocument> managedDoc;


    private final List<CalendarCollection> collections =
            new ArrayList<CalendarCollection>();

    private EventRenderer blockingRenderer =
            new BlockingTimeRenderer();
    private EventRenderer eventRenderer =
            new BoardRenderer();

    private void initComponents() {
        // The window ancestor is looked up once, here, so the action keeps whatever window this
        // panel is in at this point, or null if it is not yet in one.
        newCalendarAction =
                new CalendarActions.NewCalendarAction(
                        managedDoc, SwingUtilities.getWindowAncestor(this));
        toolbarButton =
                new IconButton(Icons.TOOLBAR_BUTTON);
        toolbarButton.setFocusable(false);

        timeline = new Margins() {
            public Document getDoc() {
                return managedDoc.getDoc();
            }

            @Override
            public EventRenderer createRenderer(EventItem event) {
                // A null event, or one from any other calendar type, falls back to the default
                // renderer.
                if ((event != null) && (event.getCalendar() instanceof BlockingTimesCalendar)) {
                    return blockingRenderer;
                } else if ((event != null) && (event.getCalendar() instanceof Board)) {
                    return eventRenderer;
                } else {
                    return super.createRenderer(event);
                }

            }


            @Override
            protected CollectionRenderer createCollectionRenderer(Margins timeline, CalendarCollection collection) {
                // The order matters. Blocking collections are matched by type first. Empty
                // collections skip the Board and Holiday checks and get a plain
                // CalendarRowRenderer.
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

            @Override
            public boolean isDraggable(EventItem event) {
                // Events without a calendar event go to the default rule.
                if (event.getCalendarEvent() != null) {
                    Event evt = event.getCalendarEvent();
                    if (evt instanceof com.telmelia.calendar.BoardEvent || evt instanceof com.telmelia.calendar.FilmObjectEvent) {
                        return false; // board and film object events are not draggable
                    }
                }

                return super.isDraggable(event);
            }


            @Override
            public void paintHighlights(Graphics2D g) {
                // The base highlights are painted first, so the banding and holiday shading are
                // drawn over them.
                super.paintHighlights(g);

                for (int row = 0; row < getModel().getRowCount(); row++) {
                    CalendarCollection coll = getModel().getCollection(row);
                    if (coll != null && coll instanceof BlockingAndUsedTimesCalendarCollection) {

                        // paint contacts involved banding
                        com.telmelia.gui.calendar.rows.BlockingTimesRowRenderer renderer =
                                (com.telmelia.gui.calendar.rows.BlockingTimesRowRenderer) timeline.getRenderer(row);
                        // The bands start half a unit above the bottom of a zero-contact row. With
                        // a unit of 20 the first band begins 10 pixels above the y position plus
                        // getHeight(0).
                        BlockingAndUsedTimesCalendar calendar = (BlockingAndUsedTimesCalendar) getModel().getCollection(row).getCalendars().get(0);
                        int time = renderer.getUnit();
                        int renderoffset = renderer.getOffset();

                        int yy = renderer.getY() +
                                renderer.getHeight(0) - (int) Math.round((double) time / 2);
                        g.setColor(ColorUtils.shade(235));
                        // Only every second contact gets a band, so rows alternate shaded and
                        // plain. With unit 20 and offset 4 each band is 24 high and the next
                        // starts 48 lower; 5 cached contacts give 3 bands (i = 0, 2, 4).
                        for (int i = 0; i < calendar.cachedContacts.size(); i+=2) {
                            g.fillRect(renderer.getX(), yy, renderer.getWidth(), time + renderoffset);
                            yy = yy+2 * (time + renderoffset);
                        }
                    }
                    if (coll != null && !coll.getCalendars().isEmpty() && (coll.getCalendars().get(0) instanceof HolidayCalendar)) {
                        // shade holiday rows
                        CollectionRenderer obj = timeline.getRenderer(row);
                        // An alpha of 25 out of 255 keeps the holiday tint at about 10% opacity,
                        // so the events underneath stay visible.
                        g.setColor(new Color(255, 204, 0, 25));
                        g.fillRect(obj.getX(), obj.getY(), obj.getWidth(), obj.getHeight());
                    }
                }
            }

        };
        timeline.setTimelineGraphics(managedDoc,
                new TimelineGraphics(timeline) {
                    @Override
                    public boolean isAllowedRow(int xPosition, int row) {
                        // Only the header row accepts input, and only while the visible row is
                        // shown. FuzCalendars need edit rights. Blocking, holiday and board
                        // headers are never editable.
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
                        // The hidden set is read from the prefs on every call, so hiding a
                        // calendar takes effect at the next repaint.
                        return !DocumentPrefsHelper.getPrefs(managedDoc).cachedHiddenCalendars.contains(meta);
                    }

                    @Override
                    public int getRowCount() {
                        // Rows map one-to-one onto the collections list, so changes to that list
                        // change the row count and the row order.
                        return collections.size();
                    }

                    @Override
                    public CalendarCollection getCollection(int row) {
                        return collections.get(row);
                    }

                    public int getRowHeight(int row) {
                        CalendarCollection collection = getCollection(row);
                        if (collection instanceof BlockingAndUsedTimesCalendarCollection) {
                            // Blocking rows grow with the number of cached contacts. Holiday rows
                            // are fixed at 26, other MfCalendar rows follow the calendarSize pref,
                            // and any other collection gets 140.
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

                    public void setValueAt(Object value, int xPosition, int row) {
                        // Only String values on row 0 rename a calendar. A FuzCalendar the user
                        // may not edit is ignored without any message.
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

                    @Override
                    public boolean isRowSelectable(int x) {
                        // The first and last displayed rows can never be selected.
                        if (x == getDisplayedRowCount() - 1) {
                            return false;
                        } else if (x == 0) {
                            return false;
                        } else {

                            // do not allow rows after holiday row to be selectable
                            int sign = timeline.getModel().getGroupRow(x - 1);
                            if (sign >= 0 && TypeUtils.isHolidayRow(timeline.getModel().getCollection(sign).getCalendars(), new Class[]{HolidayCalendar.class})) {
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
                    public boolean canMoveEvent(Event event) {
                        return isMovableCalendar(event.getCalendar());
                    }

                    private boolean isMovableCalendar(CalendarBase calendar) {
                        // For a collection, the first calendar that is not hidden in the user's
                        // prefs decides. If every calendar is hidden, calendar stays null and
                        // nothing can be moved.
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
                        // Boards and holidays are checked before ProtectableItem, so they stay
                        // fixed whatever the user's rights are.
                        if (calendar instanceof Board) {
                            return false;
                        } else if (calendar instanceof HolidayCalendar) {
                            return false;
                        } else if (calendar instanceof ProtectableItem) {
                            return DocumentRights.canEdit(managedDoc, (ProtectableItem) calendar);
                        } else if (calendar instanceof BlockingTimesCalendar) {
                            BlockingTimesCalendar blockingCalendar = (BlockingTimesCalendar) calendar;
                            // A blocking calendar can be moved only when its contact is a
                            // FuzContact that the current user may edit. Any other contact,
                            // including null, blocks moving.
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

        calendarView =
                new TimelineControl(timeline);
        calendarView.setOpaque(false);

        actionButton = new JButton();
        actionButton.setForeground(UIManager.getDefaults().getColor("List.selectionBackground"));
        timeline.setCellRenderer(new CalendarCellRenderer(timeline, managedDoc));
        timeline.setRenderer(
                com.telmelia.calendar.BoardEvent.class,
                new BoardEventRenderer());
        timeline.setViewMode(Margins.ViewMode.STANDARD);
        timeline.setHeaderVisible(true);
        timeline.getSettings().setOpaque(false);
        timeline.getSettings().setRowHeight(70);
        timeline.setColumnWidth(200);
        dataView = new DataView(managedDoc, timeline);

        boardCalendarView = new BoardCalendarView();
        boardCalendarView.setDocument(managedDoc);
        // Sharing the timeline's column model keeps the board view's columns aligned with the
        // timeline's columns.
        boardCalendarView.setColumnModel(timeline.getColumnModel());


        privateToggle =
                new ToggleButton();
        privateToggle.setSelected(false);
        privateToggle.setFocusable(false);
        toolbarButton.putClientProperty("JButton.buttonType", "textured");
        privateToggle.putClientProperty("JButton.buttonType", "textured");
        // The handlers are attached after all controls exist and before they are placed in the
        // layout.
        initHandlers();


        topLayout = new GridBagLayout();
        topPanel =
                new JPanel(topLayout);
        topPanel.setUI(new PanelUIProvider().getUI(true));
        centerPanel = new JPanel(centerLayout);
        // The timeline fills row 0. The board view sits under it and does not grow in height, and
        // the side component spans both rows in column 1.
        LayoutUtil.addComponent(centerPanel, timeline, 0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(centerPanel, boardCalendarView, 0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(centerPanel, timeline.getSideComponent(), 1, 0, 1, 2, 0.0, 1.0,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(topPanel, topLayout, privateToggle, 1, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.NONE, new Insets(0, 15, 4, 5), GridBagConstraints.WEST);
        LayoutUtil.addComponent(topPanel, topLayout, toolbarButton, 2, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 10), GridBagConstraints.WEST);
        // The data view is the only top control with horizontal weight, so it takes all spare
        // width between the buttons.
        LayoutUtil.addComponent(topPanel, topLayout, dataView, 3, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NONE, new Insets(0, 5, 4, 5), GridBagConstraints.CENTER);
        LayoutUtil.addComponent(topPanel, topLayout, actionButton, 4, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.NONE, new Insets(0, 5, 4, 5), GridBagConstraints.EAST);
        LayoutUtil.addComponent(topPanel, topLayout, calendarView, 5, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.NONE, new Insets(0, 5, 4, 15), GridBagConstraints.EAST);
        // The separator spans all six columns in row 1, including the empty column 0.
        LayoutUtil.addComponent(topPanel, topLayout,
                new SeparatorLine(SeparatorLine.Style.ORIGIN),
                0, 1, 6, 1, 0.0, 0.0,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.SOUTH);

        setLayout(new BorderLayout(0, 0));

        add(topPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        // Each view is initialised before it is refreshed, and this happens only after both views
        // are in the panel.
        timeline.initView();
        timeline.refreshView();
        boardCalendarView.initView();
        boardCalendarView.refreshView();

        // The layout is updated last, once every component has been added.
        updateLayout();


    }

}
