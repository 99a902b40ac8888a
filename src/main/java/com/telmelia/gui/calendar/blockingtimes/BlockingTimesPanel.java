/*
 * Builds a Swing panel that shows one contact's blocking times next to the film-object calendar
 * derived from the same contact, with two colored header labels, a compact calendar view and a
 * shooting-days panel. A BlockingTimesSource passed to setProvider supplies both calendars: the
 * anonymous calendarSource merges their events for display, while the view edits only the
 * blocking-times calendar. The panel listens for document changes, and each change, like each
 * provider or editability change, runs refresh. refresh enables the controls, reloads both views,
 * keeps the enclosing scroll position and rewrites the label text.
 */
package com.telmelia.gui.calendar.blockingtimes;

import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.gui.filmobjects.info.ShootingDaysPanel;
import com.selrenix.rest.DataView;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.gui.buttons.search.ItemFeeder;
import com.selrenix.rest.gui.calendar.CalendarIdSelection;
import com.selrenix.rest.gui.calendar.EventChangeHandler;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.view.BubbleCollection;
import com.selrenix.rest.gui.calendar.view.CalendarView;
import com.selrenix.rest.gui.calendar.view.CalendarViewSource;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.buttons.WhiteOnBlackButtonUI;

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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BlockingTimesPanel implements DataView, DocChangeListener {
	/**
	 * Fills the panel from the vertical center of the labels downward, so the labels sit half
	 * above and half inside the shaded area.
	 */
	public final static Color shadeColor = ColorUtils.gray(52);
	private ManagedDoc doc;
	private BlockingTimesSource provider;
	private EventChangeHandler changeHandler;
	private ItemFeeder<Contact> attendeesFeeder;

	private JPanel panel;
	private GridBagLayout layout;

	private JLabel usedFromLabel;
	private JLabel blockedLabel;

	private CalendarView calendarView;

	private ShootingDaysPanel filmObjectView;

	private boolean dirty;

	private boolean editable = true;

	/**
	 * The components are built before the panel registers as a document listener, so docChanged
	 * and refresh always find them created.
	 */
	public BlockingTimesPanel(ManagedDoc mdoc, EventChangeHandler eventChangeHandler,
			ItemFeeder<Contact> attendeesFeeder) {
		super();
		doc = mdoc;
		this.changeHandler = eventChangeHandler;
		this.attendeesFeeder = attendeesFeeder;
		initComponents();
		registerListener();
	}

	private void initComponents() {
		layout = new GridBagLayout();

		// The height is pinned to the calendar view's preferred height plus 30 for preferred,
		// minimum and maximum size, so a layout can only resize the panel horizontally.
		panel = new JPanel(layout) {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setColor(shadeColor);
				// Example: if usedFromLabel has bounds y=0 and height 20, the shade starts at y=10
				// and runs to the bottom; it is drawn before super.paintComponent so the children
				// paint over it.
				g2.fillRect(0, (int) usedFromLabel.getBounds().getCenterY(),
						this.getWidth(), this.getHeight());
				super.paintComponent(g);
			}

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width,
						calendarView.getPreferredSize().height + 30);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width,
						calendarView.getPreferredSize().height + 30);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(super.getMinimumSize().width,
						calendarView.getPreferredSize().height + 30);
			}

		};
		panel.setOpaque(false);

		usedFromLabel = new JLabel();
		blockedLabel = new JLabel();

		// Both labels use a UI that paints a flat block in the label's background color, and these
		// backgrounds are the two calendars' event colors, so the labels act as a legend.
		usedFromLabel.setUI(new ToggleUsedOrBlockCalButtonUI());
		blockedLabel.setUI(new ToggleUsedOrBlockCalButtonUI());

		usedFromLabel.setBackground(FilmObjectStripEvent.DEFAULT_COLOR);
		blockedLabel.setBackground(BlockingTimesCalendar.BG_COLOR);

		// calendarSource is an instance field initializer, so it already exists when this runs
		// inside the constructor; the view displays the merged collection but can edit only the
		// blocking-times calendar, and nothing while no provider is set.
		calendarView = new CalendarView(
				new CalendarViewSource() {

					public CalendarBase getDisplayedCalendar() {
						return calendarSource;
					}

					public CalendarBase getEditableCalendar() {
						if (provider != null)
							return provider.getBlockingTimes();
						else
							return null;
					}

					public Document getDocument() {
						return doc.getDocument();
					}

				}, doc, changeHandler, attendeesFeeder, false);
		calendarView.setOpaque(false);
		calendarView.setCompactMode(true);
		calendarView.setToolbarVisible(false);

		calendarView.setTextColor(Color.white);
		calendarView.setLineColor(ColorUtils.gray(110));
		calendarView.setGridColor(ColorUtils.gray(110));
		calendarView.setHighlightColor(new Color(129, 212, 250));
		calendarView.setBorderColor(ColorUtils.gray(110));

		calendarView.setTitleFont(GuiFonts.getTitleFont());
		calendarView.setLabelFont(GuiFonts.getLabelFont());
		calendarView.getNavigation().previousButton.setUI(new WhiteOnBlackButtonUI());
		calendarView.getNavigation().todayButton.setUI(new WhiteOnBlackButtonUI());
		calendarView.getNavigation().nextButton.setUI(new WhiteOnBlackButtonUI());

		filmObjectView = new ShootingDaysPanel(doc);

		filmObjectView.textPane.setFont(GuiFonts.getLabelFont());

		panel.setOpaque(false);

		// Layout: the two labels share row 0 in columns 0 and 1, the calendar view spans both
		// columns in row 2, and the shooting-days panel in column 2 takes all extra space (weights
		// 1 and fill BOTH).
		GridBagHelper.addComponent(panel, layout, blockedLabel, 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
				GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(panel, layout, usedFromLabel, 1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10),
				GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(panel, layout, calendarView, 0, 2, 2, 1, 0, 0,
				GridBagConstraints.NONE, new Insets(0, 10, 10, 10),
				GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(panel, layout, filmObjectView, 2, 2, 1, 1, 1, 1,
				GridBagConstraints.BOTH, new Insets(0, 10, 0, 0),
				GridBagConstraints.NORTHWEST);

		blockedLabel.setFocusable(false);
		usedFromLabel.setFocusable(false);

	}

	private void registerListener() {
		doc.addDocChangeListener(this);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		this.refresh();
	}

	public boolean isEditable() {
		return editable;
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Setting the same provider again returns early and skips the reload; a null provider is
	 * accepted and leaves every control disabled on the next refresh.
	 */
	public void setProvider(BlockingTimesSource provider) {
		if (this.provider == provider)
			return;
		this.provider = provider;
		filmObjectView.setModel(provider);
		refresh();
	}

	public BlockingTimesSource getProvider() {
		return provider;
	}

	public void setTimeZone(TimeZone tz) {
		this.calendarView.setTimeZone(tz);
	}

	/**
	 * Reloading the views can move the enclosing scroll pane, so its view position is saved first
	 * and restored after the reload.
	 */
	public void refresh() {
		Point lastScrollPosition = null;
		JScrollPane scrollPaneAbove = GridBagHelper.findScrollPane(panel);
		if (scrollPaneAbove != null) {
			lastScrollPosition = scrollPaneAbove.getViewport()
					.getViewPosition();
		}

		// Controls are enabled only when the panel is editable and a provider is set.
		calendarView.setEnabled(editable && provider != null);
		filmObjectView.setEnabled(editable && provider != null);

		blockedLabel.setEnabled(editable && provider != null);
		usedFromLabel.setEnabled(editable && provider != null);

		filmObjectView.refresh();
		calendarView.reload();

		if (scrollPaneAbove != null && lastScrollPosition != null)
			scrollPaneAbove.getViewport().setViewPosition(lastScrollPosition);

		updateLabels();

	}

	/**
	 * For a CalendarIdSelection carrying an id, the matching event's bubble is selected and its
	 * title field is focused with the text selected so it can be retyped; every change then ends
	 * in a refresh.
	 */
	@Override
	public void docChanged(DocChangeEvent event) {

		// react to selection wishes:
		if (event.change.selectionWish != null
				&& event.change.selectionWish instanceof CalendarIdSelection) {
			CalendarIdSelection wish = (CalendarIdSelection) event.change.selectionWish;
			if (wish.id != null) {

				// The looked-up object is cast to MfEvent, so an id that names any other type
				// throws ClassCastException.
				MfEvent ev = (MfEvent) doc.getDocument().getObject(wish.id);
				BubbleCollection bubblecoll = calendarView.findBubbles(ev);
				if (bubblecoll != null) {
					// An event can be drawn as several bubbles; the first one is the one selected.
					Bubble bubble = bubblecoll.bubbles.get(0);
					calendarView.selectBubble(bubble);

					calendarView.getEventEditor().titlePanel.titleField.requestFocusInWindow();
					calendarView.getEventEditor().titlePanel.titleField.selectAll();
				}
			}
		}

		refresh();

	}

	/**
	 * Merges the blocking-times calendar with a film-object calendar; createCalendar builds a new
	 * instance on each call, so getCalendars and getEvents each work on fresh film-object
	 * calendars.
	 */
	private CalendarCollection calendarSource = new CalendarCollection() {
		@Override
		public List<CalendarBase> getCalendars() {
			// With no provider the list stays empty; with a provider it holds both entries in
			// order, even when either is null.
			List<CalendarBase> cals = new ArrayList<CalendarBase>(2);
			if (provider != null) {
				cals.add(provider.getBlockingTimes());
				cals.add(provider.createCalendar());
			}
			return cals;
		}

		public int getEventPriority(CalendarEvent e) {
			return 0;
		}

		@Override
		public int getPriority() {
			return 0;
		}

		// Returns the events in the range from both calendars, blocking times first, skipping any
		// calendar that is null.
		@Override
		public Collection<CalendarEvent> getEvents(long begin, long end,
				TimeZone tzForEntireDays, EventDisplayer calendarDisplay) {
			LinkedList<CalendarEvent> evs = new LinkedList<CalendarEvent>();
			if (provider != null) {
				if (provider.getBlockingTimes() != null) {
					evs.addAll(provider.getBlockingTimes().getEvents(begin, end,
							tzForEntireDays, calendarDisplay));
				}
				if (provider.createCalendar() != null) {
					evs.addAll(provider.createCalendar().getEvents(begin, end,
							tzForEntireDays, calendarDisplay));
				}

			}

			return evs;

		}

		@Override
		public String getName() {
			return "";
		}

		@Override
		public Color getColor() {
			return Color.black;
		}

		// The merged collection itself is read-only; edits go through the view's editable
		// calendar.
		@Override
		public boolean isEditable() {
			return false;
		}
	};

	/**
	 * Each translation key gets the contact name as its only argument: the short name for the
	 * blocked label and the display name for the used-from label, or an empty string when there is
	 * no provider or contact.
	 */
	public void updateLabels() {
		blockedLabel
				.setText(Translator.translate("SperrzeitenKurz",
						new Object[] { provider != null
								&& provider.getContact() != null ? ContactEditor
								.shortName(provider.getContact()) : "" }));
		usedFromLabel
				.setText(Translator.translate("_EinsaetzeKurzVon",
						new Object[] { provider != null
								&& provider.getContact() != null ? ContactEditor
								.getDisplayName(provider.getContact()) : "" }));
	}

}
