/*
 * A Swing board panel that shows a selected contact's blocking times and deployments in one
 * calendar view, beside a hold-days checkbox and a document info panel. A `BoardContext`, set from
 * outside, supplies the selection and both calendars, and the anonymous `CalendarCollection`
 * merges them for the `CalendarView`. `updateState` is the single refresh path. Editing changes,
 * board-context changes and document-change events all end in it, and it re-enables components,
 * reloads events and info, and rewrites the labels. The panel registers itself as a document
 * listener during construction.
 */
package com.telmelia.gui.board;

import com.telmelia.actions.ContactActions;
import com.telmelia.features.AdditionalFeature;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.gui.filmobjects.info.DocumentInfoPanel;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.style.AppColors;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventFilter;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.gui.lists.provider.ItemProvider;
import com.selrenix.rest.gui.schedule.ScheduleView;
import com.selrenix.rest.gui.schedule.ViewState;
import com.selrenix.rest.gui.schedule.blocks.EventBlock;
import com.selrenix.rest.gui.schedule.view.CalendarSource;
import com.selrenix.rest.gui.schedule.view.CalendarView;
import com.selrenix.rest.gui.schedule.view.EventRenderer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.text.Messages;
import com.selrenix.rest.util.ContactFormatter;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.ui.ColorPalette;
import com.selrenix.tools.ui.text.TextFieldUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CalendarPanel implements DocChangeListener, DataView {
    private ManagedDoc<FuzDocument> managedDoc;
    private BoardContext boardContext;
    private ViewState viewState;
    private ItemProvider<Contact> contacts;
    private JPanel panel;
    private GridBagLayout layout;
    private JLabel deploymentLabel;
    private JLabel blockingLabel;
    /**
     * Painted behind the lower part of the panel, from the vertical centre of the deployment label
     * down to the bottom edge.
     */
    public static final Color FILL_COLOR = ColorPalette.get(52);
    private CalendarView calendarView;
    private JCheckBox holdDaysBox;
    private DocumentInfoPanel infoPanel;
    private boolean flag;
    /**
     * Starts true, so only a missing board context disables the components until
     * `setEditable(false)` is called.
     */
    private boolean editable = true;
    /**
     * Combined calendar source that works while no board context is set: both methods fall back to
     * an empty list instead of touching the context.
     */
    private CalendarCollection calendars = new CalendarCollection() {
        @Override
        public List<CalendarBase> getCalendars() {
            // The blocking calendar is added first and the deployment calendar second, whatever
            // either of them holds.
            List<CalendarBase> calendarList = new ArrayList<>(2);
            if (boardContext != null) {
                calendarList.add(boardContext.getBlockingCalendar());
                calendarList.add(boardContext.getDeploymentCalendar());
            }
            return calendarList;
        }
        
        @Override
        public Collection<Event> getEventsBetween(long start, long end,
                                                  TimeZone tz,
                                                  EventFilter filter) {
            // Events are concatenated with blocking events first. A calendar the context returns
            // as null is skipped, so a context with neither calendar yields an empty collection.
            LinkedList<Event> list = new LinkedList<>();
            if (boardContext != null) {
                if (boardContext.getBlockingCalendar() != null)
                    list.addAll(boardContext.getBlockingCalendar().getEventsBetween(start, end, tz, filter));
                if (boardContext.getDeploymentCalendar() != null)
                    list.addAll(boardContext.getDeploymentCalendar().getEventsBetween(start, end, tz, filter));
            }
            return list;
        }
        @Override
        public String getName() {
            return "";
        }
        
        @Override
        public Color getColor() {
            return Color.black;
        }
        
        // Without fixed positioning the view lays events out itself, which is why the position and
        // count methods below return zero.
        @Override
        public boolean hasFixedEventPositioning() {
            return false;
        }
        
        public int getFixedPosition(Event event) {
            return 0;
        }
        
        @Override
        public int getFixedPositionsCount() {
            return 0;
        }
    };
    
    /**
     * `buildUi` must run before `initListeners`, because the listeners use `holdDaysBox` and
     * `panel`. No refresh runs here, so labels stay empty until `setBoardContext` receives a new
     * context or a document change arrives.
     */
    public CalendarPanel(ManagedDoc<FuzDocument> doc,
                         ViewState viewState,
                         ItemProvider<Contact> contacts) {
        this.managedDoc = doc;
        this.viewState = viewState;
        this.contacts = contacts;
        buildUi();
        initListeners();
    }
    
    private void buildUi() {
        this.layout = new GridBagLayout();
        // The panel is non-opaque, so `super.paintComponent` does not clear the band filled just
        // before it, and the children paint over it.
        this.panel = new JPanel(this.layout) {
            @Override
            protected void paintComponent(Graphics graphics) {
                Graphics2D g = (Graphics2D) graphics;
                g.setColor(FILL_COLOR);
                g.fillRect(0, (int) deploymentLabel.getBounds().getCenterY(), getWidth(), getHeight());
                super.paintComponent(graphics);
            }
            
            // Width comes from the layout, but height is pinned to the calendar's preferred height
            // plus 30 for preferred, maximum and minimum alike. The panel therefore grows or
            // shrinks only with the calendar's row count.
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, CalendarPanel.this.calendarView.getPreferredSize().height + 30);
            }
            
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, CalendarPanel.this.calendarView.getPreferredSize().height + 30);
            }
            
            public Dimension getMinimumSize() {
                return new Dimension(super.getMinimumSize().width, CalendarPanel.this.calendarView.getPreferredSize().height + 30);
            }
        };
        panel.setOpaque(false);
        this.deploymentLabel = new JLabel();
        this.blockingLabel = new JLabel();
        this.deploymentLabel.setUI(new StatusLabelUI());
        this.blockingLabel.setUI(new StatusLabelUI());
        this.deploymentLabel.setBackground(AppColors.BACKGROUND_COLOR);
        this.blockingLabel.setBackground(BlockingTimesCalendar.BG_COLOR);
        // The source is read lazily. `getDocument` and `getBlockingCalendar` consult the current
        // document and board context on each call, so swapping the context needs no new view.
        this.calendarView = new CalendarView(new CalendarSource() {
            @Override
            public CalendarBase getCalendars() {
                return calendars;
            }
            
            @Override
            public CalendarBase getBlockingCalendar() {
                if (boardContext != null)
                    return boardContext.getBlockingCalendar();
                return null;
            }
            
            @Override
            public Document getDocument() {
                return managedDoc.getDoc();
            }
        }, CalendarPanel.this.managedDoc, CalendarPanel.this.viewState, CalendarPanel.this.contacts,
                                       () -> CalendarPanel.this.managedDoc.getDoc().content.prefs.timeZone,
                                       false);
        calendarView.setOpaque(false);
        calendarView.setHeaderVisible(true);
        calendarView.setScrollable(false);
        calendarView.setTextColor(Color.white);
        calendarView.setRowHeight(ColorPalette.get(110));
        calendarView.setLeftMargin(ColorPalette.get(110));
        calendarView.setSelectionColor(new Color(129,
                                                 212, 250));
        calendarView.setLineSpacing(ColorPalette.get(110));
        calendarView.setHeaderFont(GuiFonts.getHeaderFont());
        calendarView.setEventFont(GuiFonts.getDefaultFont());
        // The three editor fields get the same text-field UI, so in-place event editing matches
        // the rest of the application.
        calendarView.getEditor().startField.setUI(new TextFieldUI());
        calendarView.getEditor().endField.setUI(new TextFieldUI());
        calendarView.getEditor().noteField.setUI(new TextFieldUI());
        this.holdDaysBox = new JCheckBox();
        this.holdDaysBox.setForeground(Color.white);
        this.holdDaysBox.setFocusable(false);
        this.holdDaysBox.setOpaque(false);
        this.infoPanel = new DocumentInfoPanel(managedDoc);
        this.infoPanel.content.setFont(GuiFonts.getDefaultFont());
        this.panel.setOpaque(false);
        LayoutUtil.add(this.panel,
                       this.layout,
                       this.blockingLabel,
                       0,
                       0,
                       1, 1, 0.0, 0.0,
                       GridBagConstraints.NONE,
                       new Insets(0, 10, 0, 0),
                       GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this.panel,
                       this.layout,
                       this.deploymentLabel,
                       1,
                       0,
                       1, 1, 0.0, 0.0,
                       GridBagConstraints.NONE,
                       new Insets(0, 0, 0, 10),
                       GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this.panel,
                       this.layout,
                       calendarView,
                       0,
                       2,
                       2, 2, 0.0, 0.0,
                       GridBagConstraints.NONE,
                       new Insets(0, 10, 10, 10),
                       GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this.panel,
                       this.layout,
                       this.holdDaysBox,
                       2,
                       2,
                       1, 1, 1.0, 0.0,
                       GridBagConstraints.HORIZONTAL,
                       new Insets(0, 10, 10, 10),
                       GridBagConstraints.NORTHWEST);
        // The info panel is the only component added with `BOTH` fill, so it takes the space left
        // over below the hold-days checkbox.
        LayoutUtil.add(this.panel,
                       this.layout,
                       this.infoPanel,
                       2,
                       3,
                       1, 1, 1.0, 1.0,
                       GridBagConstraints.BOTH,
                       new Insets(0, 10, 0, 0),
                       GridBagConstraints.NORTHWEST);
        this.blockingLabel.setFocusable(false);
        this.deploymentLabel.setFocusable(false);
        
    }
    
    private void initListeners() {
        managedDoc.addDocChangeListener(this);
        // Toggling the box passes the current selection, cast to `FuzContact` and wrapped in a
        // one-element list, to `showBlockingTimes` along with the new checked state and the
        // panel's parent.
        holdDaysBox.addActionListener(a -> ContactActions.showBlockingTimes(managedDoc,
                                                                                   Lists.newArrayList((FuzContact) boardContext.getSelection()),
                                                                                   holdDaysBox.isSelected(),
                                                                                   panel.getParent()));
    }
    
    /**
     * Stores the flag and refreshes at once, so the enabled state of every component follows
     * immediately.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        updateState();
    }
    
    public boolean isEditable() {
        return editable;
    }
    
    public JPanel getPanel() {
        return this.panel;
    }
    
    /**
     * Returning on the identical instance skips a needless full refresh. The info panel receives
     * the context before `updateState`, so its `refreshContent` call already sees the new context.
     */
    public void setBoardContext(BoardContext boardContext) {
        if (this.boardContext == boardContext)
            return;
        this.boardContext = boardContext;
        this.infoPanel.setBoardContext(boardContext);
        updateState();
        
    }
    
    public BoardContext getBoardContext() {
        return boardContext;
    }
    
    /**
     * Enabling requires both `editable` and a board context. For example, editable true with no
     * context disables all five components. The checkbox's visibility depends only on
     * `AdditionalFeature.DOOD_FEATURE`, independent of enabling.
     */
    public void updateState() {
        // keep the scroll position while the content is refreshed
        Point p = null;
        // The position is captured before the refreshes below, because reloading info and events
        // can change the content height and move the viewport. Without restoring it the view would
        // jump.
        JScrollPane sp = LayoutUtil.findScrollPane(panel);
        if (sp != null) {
            p = sp.getViewport().getViewPosition();
        }
        this.calendarView.setEnabled(editable && boardContext != null);
        this.infoPanel.setEnabled(editable && boardContext != null);
        this.blockingLabel.setEnabled(editable && boardContext != null);
        this.deploymentLabel.setEnabled(editable && boardContext != null);
        this.holdDaysBox.setEnabled(editable && boardContext != null);
        holdDaysBox.setVisible(OnlineLicenseManager.isFeatureEnabled(AdditionalFeature.DOOD_FEATURE));
        // Unchecked whenever there is no context or no selection. Otherwise it mirrors the
        // selection's `holdDays` field.
        this.holdDaysBox.setSelected(boardContext != null && boardContext.getSelection() != null && boardContext.getSelection().holdDays);
        this.infoPanel.refreshContent();
        this.calendarView.refreshEvents();
        if (sp != null && p != null) {
            sp.getViewport().setViewPosition(p);
        }
        // Labels are rewritten last, after the scroll position has been restored.
        updateLabels();
    }
    
    /**
     * Reacts to any document change. A `ScheduleView` selection wish is honoured first, and then
     * the whole panel is refreshed in every case.
     */
    @Override
    public void docChanged(DocChangeEvent event) {
        // select the wished event and put the focus into its text field
        if (event.details.selectionWish != null && event.details.selectionWish instanceof ScheduleView) {
            ScheduleView selectionWish = (ScheduleView) event.details.selectionWish;
            // Only wishes that name an element are handled. The element is looked up in the
            // current document by that id, and the first block of its renderer is selected.
            if (selectionWish.elementId != null) {
                MfEvent element = (MfEvent) ((FuzDocument) managedDoc.getDoc()).getElementById(selectionWish.elementId);
                EventRenderer renderer = calendarView.getRenderer(element);
                // An element with no renderer in the view is ignored for selection, but
                // `updateState` below still runs.
                if (renderer != null) {
                    EventBlock block = (EventBlock) renderer.blocks.get(0);
                    calendarView.setSelectedBlock(block);
                    // Focus goes to the block editor's text field and its whole text is selected,
                    // so typing replaces the current text.
                    calendarView.getBlockEditor().form.textField.requestFocusInWindow();
                    calendarView.getBlockEditor().form.textField.selectAll();
                }
            }
        }
        updateState();
    }
    
    /**
     * Both labels fall back to an empty string argument when there is no context or no selection.
     * The blocking label uses the short contact format and the deployment label the full one.
     */
    public void updateLabels() {
        blockingLabel.setText(Messages.format("SperrzeitenKurz", new Object[]{boardContext != null && boardContext.getSelection() != null ? ContactFormatter.format(boardContext.getSelection()) : ""}));
        deploymentLabel.setText(Messages.format("_EinsaetzeKurzVon", new Object[]{boardContext != null && boardContext.getSelection() != null ? ContactFormatter.formatFull(boardContext.getSelection()) : ""}));
        // The checkbox text is set on every refresh together with the labels.
        holdDaysBox.setText(Messages.get("HoldDaysVerwenden"));
    }
}
