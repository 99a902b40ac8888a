/*
 * Toolbar panel that drives a CalTable's visible time range. Button listeners do one of three
 * things: shift the view start by one visible span, zoom by a fixed step, or compute a start and
 * end instant and hand them to showRange. The range is a day, a week or a month around the table's
 * center time, or the board's shooting period. A zoom slider maps its position to visible minutes
 * on a cubic curve. When the managed document changes, the slider is re-synced from the table
 * under the updatingSlider flag, so its own change listener does not write the value back. The
 * constructor styles, wires listeners, registers with the document, then sets texts.
 */
package com.telmelia.gui.calendar;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.buttons.ActionButton;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CalendarNavigationPanel extends JPanel implements DocChangeListener {
	
	/**
	 * Document that supplies the board for the shooting-period range; this panel registers itself
	 * as its change listener.
	 */
	ManagedDoc<FuzDocument> doc;
	private JButton backIconButton = new ActionButton();
	private JButton forwardIconButton = new ActionButton();
	JButton backButton = new ActionButton();
	JButton todayButton = new ActionButton();
	JButton forwardButton = new ActionButton();
	JButton day1Button = new ActionButton();
	JButton day2Button = new ActionButton();
	JButton day4Button = new ActionButton();
	JButton week1Button = new ActionButton();
	JButton week2Button = new ActionButton();
	JButton month1Button = new ActionButton();
	JButton month2Button = new ActionButton();
	JButton shootingPeriodButton = new ActionButton();
	/**
	 * Table that every button and the slider act on; all navigation is delegated to it.
	 */
	private CalTable calTable;
	/**
	 * Slider range is 1..100 starting at 1, which sliderToMinutes maps to 720 visible minutes.
	 */
	private JSlider zoomSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 1); 
	/**
	 * True while updateSlider sets the slider value, so the change listener ignores that
	 * programmatic change instead of feeding it back into the table.
	 */
	private boolean updatingSlider = false;
	
	/**
	 * Chooses the short or long button labels in updateButtonTexts.
	 */
	private boolean smallMode = false;
	

	public CalendarNavigationPanel(ManagedDoc<FuzDocument> doc, CalTable calTable) {
		// Both fields are read later by the button listeners, so they are set before any wiring.
		this.calTable = calTable;
		this.doc = doc;
		styleButtons();
		addListeners();
		doc.addDocChangeListener(this);
		updateButtonTexts();
	}

	private void styleButtons() {
		setOpaque(false);
		
		new ButtonGroup();
	
		// The client properties pick a segmented look, and segmentPosition marks each button as
		// the first, middle or last piece of a joined group.
		backButton.putClientProperty("JButton.buttonType", "segmentedTextured");
		backButton.putClientProperty("JButton.segmentPosition", "first");
		backButton.setFocusable(false);
		todayButton.putClientProperty("JButton.buttonType", "segmentedTextured");
		todayButton.putClientProperty("JButton.segmentPosition", "middle");
		todayButton.setFocusable(false);
		forwardButton.putClientProperty("JButton.buttonType", "segmentedTextured");
		forwardButton.putClientProperty("JButton.segmentPosition", "last");
		forwardButton.setFocusable(false);

		backIconButton.putClientProperty("JButton.buttonType", "segmentedTextured");
        backIconButton.setFocusable(false);
        backIconButton.setIcon(ResourceIcons.zoomIn);
   
        backIconButton.putClientProperty("JButton.segmentPosition", "first");
      
		forwardIconButton.putClientProperty("JButton.buttonType", "segmentedTextured");
		forwardIconButton.setIcon(ResourceIcons.zoomOut);
		forwardIconButton.setFocusable(false);
	    forwardIconButton.putClientProperty("JButton.segmentPosition", "last");
		
	    day1Button.putClientProperty("JButton.buttonType", "segmentedTextured");
	    day1Button.putClientProperty("JButton.segmentPosition", "first");
	    day2Button.putClientProperty("JButton.buttonType", "segmentedTextured");
	    day2Button.putClientProperty("JButton.segmentPosition", "first");
	    day4Button.putClientProperty("JButton.buttonType", "segmentedTextured");
	    day4Button.putClientProperty("JButton.segmentPosition", "middle");
		week1Button.putClientProperty("JButton.buttonType", "segmentedTextured");
		week1Button.putClientProperty("JButton.segmentPosition", "middle");
		week2Button.putClientProperty("JButton.buttonType", "segmentedTextured");
		week2Button.putClientProperty("JButton.segmentPosition", "middle");
		month1Button.putClientProperty("JButton.buttonType", "segmentedTextured");
		month1Button.putClientProperty("JButton.segmentPosition", "middle");
		month2Button.putClientProperty("JButton.buttonType", "segmentedTextured");
		month2Button.putClientProperty("JButton.segmentPosition", "middle");
		shootingPeriodButton.putClientProperty("JButton.buttonType", "segmentedTextured");
		shootingPeriodButton.putClientProperty("JButton.segmentPosition", "last");
		
		todayButton.setForeground(Color.blue);
		
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		// The two zoom buttons and the four range buttons are placed in row 0, columns 8 to 16.
		// Right insets of 20 and 15 pixels leave gaps after the zoom pair and after the last range
		// button.
		GridBagHelper.addComponent(this, gbl, backIconButton, 8, 0, 1, 1, 0, 0, GridBagConstraints.NONE,		new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, forwardIconButton, 9, 0, 1, 1, 0, 0, GridBagConstraints.NONE,	new Insets(0, 0, 0, 20), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, day2Button, 11, 0, 1, 1, 0, 0, GridBagConstraints.NONE,			new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, week1Button, 13, 0, 1, 1, 0, 0, GridBagConstraints.NONE,			new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, month1Button, 15, 0, 1, 1, 0, 0, GridBagConstraints.NONE,		new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, shootingPeriodButton, 16, 0, 1, 1, 0, 0, GridBagConstraints.NONE,new Insets(0, 0, 0, 15), GridBagConstraints.NORTHWEST);
		
		// Every child added above is a JButton; the cast would throw ClassCastException if any
		// other component were added to this panel before this loop.
		for (int i=0; i<getComponentCount(); i++) {
			((JButton)getComponent(i)).setFocusable(false);
			}
	}
	
	private void addListeners() {
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Moves the view start back by one full visible span, converting minutes to
				// milliseconds; with 720 visible minutes the start shifts by 43,200,000 ms.
				calTable.setViewStart(calTable.getViewStart() - calTable.getVisibleMinutes()*60*1000);
			}
		});
		todayButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				calTable.scrollToToday();
			}
		});
		forwardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same step as the back button, but forward.
				calTable.setViewStart(calTable.getViewStart() + calTable.getVisibleMinutes()*60*1000);
			}
		});
		
		// Fixed zoom steps of 170; the sign passed to zoom sets the direction.
		backIconButton.addActionListener(e -> calTable.zoom(-170));
		forwardIconButton.addActionListener(e -> calTable.zoom(170));
		
		day2Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Picks the calendar day that contains the center time, in the table's time zone,
				// from midnight to the next midnight, with 2 hours (7,200,000 ms) as showRange's
				// third argument. Adding a calendar day rather than 24 hours keeps the end at
				// midnight across a daylight-saving change.
				long timeInCenter = calTable.getTimeInCenter();
				Calendar cal = DateUtils.toCalendar(timeInCenter, calTable.getTimeZone());
				DateUtils.clearTime(cal);
				long startDate = cal.getTimeInMillis();
				cal.add(Calendar.DAY_OF_MONTH, 1);
				long endDate = cal.getTimeInMillis();
				calTable.showRange(startDate, endDate, 2*3600*1000);
			}
		});
		week1Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				long timeInCenter = calTable.getTimeInCenter();
				Calendar cal = DateUtils.toCalendar(timeInCenter, calTable.getTimeZone());
				// Setting DAY_OF_WEEK to the locale's first weekday moves to the start of the same
				// week, and the time is then cleared; adding 7 days gives midnight of the
				// following week's first day.
				cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
				DateUtils.clearTime(cal);
				long startDate = cal.getTimeInMillis();
				cal.add(Calendar.DAY_OF_MONTH, 7);
				long endDate = cal.getTimeInMillis();
				calTable.showRange(startDate, endDate, 6*3600*1000);
			}
		});
		month1Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				long timeInCenter = calTable.getTimeInCenter();
				Calendar cal = DateUtils.toCalendar(timeInCenter, calTable.getTimeZone());
				// Starts at midnight on day 1 of the center time's month and adds that month's
				// actual length, so a 30-day month ends at midnight on day 1 of the next month;
				// one day (86,400,000 ms) is the third argument.
				cal.set(Calendar.DAY_OF_MONTH, 1);
				DateUtils.clearTime(cal);
				long startDate = cal.getTimeInMillis();
				cal.add(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				long endDate = cal.getTimeInMillis();
				calTable.showRange(startDate, endDate, 24*3600*1000);
			}
		});
		shootingPeriodButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Nothing happens when the document has no board.
				NormalBoard board = BoardCtrl.getNormalBoard(doc);
				if(board != null){
					long firstDayTime = BoardCtrl.getShootingStartDate(board);
					// One day is added to the shooting end date so the last shooting day is
					// covered up to its end.
					long lastDayTime = BoardCtrl.getShootingEndDate(board) + 24*60*60*1000;
					calTable.showRange(firstDayTime, lastDayTime, 24*3600*1000);
				}
			}
		});
		zoomSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Skips changes made by updateSlider, which already reflect the table's state.
				if (updatingSlider)
					return;
				// Writes the slider's minutes into the table, then rebuilds and repaints its view.
				long v = sliderToMinutes(zoomSlider.getValue());
				calTable.setVisibleMinutes(v);
				calTable.updateView();
				calTable.repaint();
			}
		});
	}
	
	// Maps a slider position to visible minutes on a cubic curve, starting at 720
	public long sliderToMinutes(int slider) {
		// slider*slider*slider stays in int range for positions up to 100 (at most 1,000,000).
		// Position 1 gives round(0.256)+720 = 720, position 50 gives 32,040+720 = 32,760, and
		// position 100 gives 256,320+720 = 257,040 minutes.
		return Math.round(slider*slider*slider*0.000356*720) + 720;
	}
	
	// Inverse of sliderToMinutes
	public int minutesToSlider(long min) {
		// Removes the offset and both factors, then takes the cube root: 32,760 minutes gives
		// 32,040/720/0.000356 = 125,000, whose cube root is 50. Below 720 minutes the base is
		// negative, so Math.pow returns NaN and Math.round maps that to 0, under the slider's
		// minimum of 1.
		return (int) Math.round(Math.pow((min-720)/720.0/0.000356, 1.0/3.0));
	}

	/**
	 * Uses short labels in small mode and long ones otherwise; every label except the arrows comes
	 * from Translator, so calling this again picks up the current translations.
	 */
	public void updateButtonTexts() {
		backButton.setText(smallMode ? "<" : " << ");
		todayButton.setText(Translator.translate(smallMode ? "HeuteKurz" : "Heute"));
		forwardButton.setText(smallMode ? ">" : " >> ");
		day1Button.setText(Translator.translate(smallMode ? "Tag1Kurz" : "Tag1"));
		day2Button.setText(Translator.translate(smallMode ? "Tag1Kurz" : "Tag1"));
		day4Button.setText(Translator.translate(smallMode ? "Tag4Kurz" : "Tag4"));
		week1Button.setText(Translator.translate(smallMode ? "Woche1Kurz" : "Woche1"));
		week2Button.setText(Translator.translate(smallMode ? "Woche2Kurz" : "Woche2"));
		month1Button.setText(Translator.translate(smallMode ? "Monat1Kurz" : "Monat1"));
		month2Button.setText(Translator.translate(smallMode ? "Monat2Kurz" : "Monat2"));
		shootingPeriodButton.setText(Translator.translate(smallMode ? "DrehzeitraumKurz" : "DrehzeitraumLang"));
	}
	
	/**
	 * The finally block clears the flag even if reading the table or setting the value throws, so
	 * later user drags are not ignored.
	 */
	public void updateSlider() {
		try {
			updatingSlider = true;
			zoomSlider.setValue(minutesToSlider(calTable.getVisibleMinutes()));
		} finally {
			updatingSlider = false;
		}
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Re-syncs only while the panel is on screen.
		if (isShowing())
			updateSlider();
	}

	public void setSmallMode(boolean smallMode) {
		// Re-labels and re-syncs only on an actual change; repeated calls with the same value do
		// nothing.
		if (this.smallMode != smallMode) {
			this.smallMode = smallMode;
			updateButtonTexts();
			updateSlider();
		}
	}
	
	public boolean isSmallMode() {
		return smallMode;
	}
	
}
