/*
 * Builds a toolbar of segmented buttons that move and resize the time window held by a Margins
 * object, and keeps a duration slider in step with it. The constructor lays out the buttons,
 * attaches their listeners, registers the panel as a listener on the managed document and then
 * fills in the button labels. Each button handler works out either a shift or a start and end in
 * milliseconds and hands it to Margins. The slider turns its position into a duration through a
 * cubic formula. Document changes and compact-mode switches call refresh, which moves the slider
 * back to the current duration while the updating flag mutes the slider's own listener.
 */
package com.telmelia.gui.calendar;

import com.telmelia.actions.BoardUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.resources.Resources;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.gui.view.Margins;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.DateUtil;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.buttons.SegmentButton;

import java.awt.Color;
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

public class DateRangePanel extends JPanel implements DocChangeListener
{
    /**
     * Managed document whose changes trigger refresh through docChanged; the range button also
     * reads its board from it.
     */
    ManagedDoc<FuzDocument> doc;


    private JButton prevButton = new SegmentButton();
    private JButton nextButton = new SegmentButton();
    JButton rewindButton  = new SegmentButton();
    JButton todayButton   = new SegmentButton();
    JButton forwardButton = new SegmentButton();

    JButton day1Button    = new SegmentButton();
    JButton day2Button    = new SegmentButton();
    JButton day4Button    = new SegmentButton();

    JButton week1Button = new SegmentButton();
    JButton week2Button = new SegmentButton();
    JButton month1Button  = new SegmentButton();
    JButton month2Button  = new SegmentButton();

    JButton rangeButton  = new SegmentButton();

    /**
     * Shared time window that every handler here reads from and writes to.
     */
    private Margins margins;
    /**
     * Range 1 to 100, starting at 1; positions map to durations through sliderValueToMillis.
     */
    private JSlider slider = new JSlider(JSlider.HORIZONTAL, 1,100,1);
    /**
     * True only while refresh sets the slider itself, so the change listener does not feed that
     * value back into margins.
     */
    private boolean updating = false;

    /**
     * Picks the short or long message keys in updateButtonTexts.
     */
    private boolean compact = false;

    public DateRangePanel(ManagedDoc<FuzDocument> doc, Margins margins)
    {

        this.margins = margins;
        this.doc = doc;

        // Components must exist before addListeners attaches handlers to them, and labels are set
        // last once compact has its initial value.
        initComponents();
        addListeners();
        doc.addListener(this);
        updateButtonTexts();
    }

    private void initComponents()
    {
        setOpaque(false);
        new ButtonGroup();
        
        rewindButton.putClientProperty("JButton.buttonType","segmentedTextured");
        rewindButton.putClientProperty("JButton.segmentPosition","first");
        rewindButton.setFocusable(false);
        todayButton.putClientProperty( "JButton.buttonType","segmentedTextured" );
        todayButton.putClientProperty("JButton.segmentPosition","middle");
        todayButton.setFocusable(false);
        forwardButton.putClientProperty( "JButton.buttonType","segmentedTextured" );
        forwardButton.putClientProperty("JButton.segmentPosition","last");
        forwardButton.setFocusable(false);

        prevButton.putClientProperty( "JButton.buttonType","segmentedTextured" );
        prevButton.setFocusable(false);
        prevButton.setIcon(Resources.ICON_PREV);
        prevButton.putClientProperty("JButton.segmentPosition","first");
        nextButton.putClientProperty( "JButton.buttonType","segmentedTextured" );
        nextButton.setIcon(Resources.ICON_NEXT);
        nextButton.setFocusable(false);
        nextButton.putClientProperty("JButton.segmentPosition","last");

        day1Button.putClientProperty("JButton.buttonType","segmentedTextured");
        day1Button.putClientProperty("JButton.segmentPosition","first");

        day2Button.putClientProperty("JButton.buttonType","segmentedTextured");
        day2Button.putClientProperty("JButton.segmentPosition","first");

        day4Button.putClientProperty("JButton.buttonType","segmentedTextured");
        day4Button.putClientProperty("JButton.segmentPosition","middle");

        week1Button.putClientProperty("JButton.buttonType","segmentedTextured");
        week1Button.putClientProperty("JButton.segmentPosition","middle");

        week2Button.putClientProperty("JButton.buttonType","segmentedTextured");
        week2Button.putClientProperty("JButton.segmentPosition","middle");

        month1Button.putClientProperty("JButton.buttonType","segmentedTextured");
        month1Button.putClientProperty("JButton.segmentPosition","middle");

        month2Button.putClientProperty("JButton.buttonType","segmentedTextured");
        month2Button.putClientProperty("JButton.segmentPosition","middle");

        rangeButton.putClientProperty("JButton.buttonType","segmentedTextured");
        rangeButton.putClientProperty("JButton.segmentPosition","last");

        todayButton.setForeground(Color.blue);

        GridBagLayout grid = new GridBagLayout();
        setLayout(grid);
        
        // Arguments after the component are grid column and row, cell width and height, weights,
        // fill and insets; the 20-pixel right inset after next and the 15-pixel one after range
        // separate the groups.
        LayoutUtil.add(this, grid, prevButton, 8, 0, 1, 1, 0.0, 0.0, 0, new Insets(0,0,0,0), 18);
        LayoutUtil.add(this, grid, nextButton, 9, 0, 1, 1, 0.0, 0.0, 0, new Insets(0,0,0,20), 18);
            LayoutUtil.add(this, grid, day2Button, 11, 0, 1, 1, 0.0, 0.0, 0, new Insets(0,0,0,0), 18);
            LayoutUtil.add(this, grid, week1Button, 13, 0, 1, 1, 0.0, 0.0, 0, new Insets(0,0,0,0), 18);
            LayoutUtil.add(this, grid, month1Button, 15, 0, 1, 1, 0.0, 0.0, 0, new Insets(0,0,0,0), 18);
            LayoutUtil.add(this, grid, rangeButton, 16, 0, 1, 1, 0.0, 0.0, 0, new Insets(0,0,0,15), 18);

        // Every component added above is a JButton, so the cast holds; adding any other kind of
        // component here would throw ClassCastException.
        for( int i = 0; i < getComponentCount(); i++ )
        {
            ( (JButton) getComponent( i ) ).setFocusable( false );
        }
    }

    private void addListeners()
    {
        rewindButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Duration in minutes times 60,000 gives milliseconds, so a 1440-minute window
                // moves the start back by 86,400,000 ms, one full window width.
                margins.shift(margins.getStart() - margins.getDurationMinutes()*60L*1000L);
            }
        });

        todayButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Hands the window back to Margins' own default position.
                margins.reset();
            }
        });

        forwardButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Mirror of rewind: moves the start forward by one window width in milliseconds.
                margins.shift(margins.getStart() + margins.getDurationMinutes()*60L*1000L);
            }
        });

        prevButton.addActionListener( e -> 
               {
                // Moves the window 170 days back; next moves it by the same amount forward.
                margins.shiftDays(-170);
            });

        nextButton.addActionListener(e -> 
                {
                margins.shiftDays(170);
            });
            
            day2Button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Trimming the time yields midnight of the calendar's day, so the range runs from
                // that midnight to the next one, with 2 hours in milliseconds as the third
                // argument.
                Calendar c = DateUtil.calendarOf(margins.getFrom(), margins.getTo());
                DateUtil.trimTime( c );
                long start = c.getTimeInMillis();
                c.add( Calendar.DAY_OF_MONTH, 1 );
                long end = c.getTimeInMillis();
                margins.setRange(start, end, 2L*60L*60L*1000L);
            }
        });

        week1Button.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                Calendar c = DateUtil.calendarOf(margins.getFrom(), margins.getTo());
                // Jumping to the locale's first weekday before trimming makes the seven-day range
                // start at midnight on that day.
                c.set( Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() );

                DateUtil.trimTime( c );
                long start = c.getTimeInMillis();
                c.add( Calendar.DAY_OF_MONTH, 7 );
                long end = c.getTimeInMillis();
                margins.setRange(start, end, 6L*60L*60L*1000L);
            }
        });

        month1Button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Calendar c = DateUtil.calendarOf(margins.getFrom(), margins.getTo());
                // From day 1 at midnight, adding the month's actual length lands on the first of
                // the next month; February in a non-leap year gives Feb 1 plus 28 days, which is
                // Mar 1.
                c.set( Calendar.DAY_OF_MONTH, 1 );
                DateUtil.trimTime( c );
                long start = c.getTimeInMillis();
                c.add( Calendar.DAY_OF_MONTH, c.getActualMaximum( Calendar.DAY_OF_MONTH ) );
                long end = c.getTimeInMillis();
                margins.setRange(start, end, 24L*60L*60L*1000L);
            }
        });

        rangeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                NormalBoard board = BoardUtils.find(doc);
                // With no board found, the click does nothing.
                if( board != null )
                {
                    long start = BoardUtils.getStart( board );
                    // The end is pushed one day past the board's end, and the third argument is
                    // one day in milliseconds.
                    long end = BoardUtils.getEnd(board) + (24L*60L*60L*1000L);
                    margins.setRange( start, end, (24L*60L*60L*1000L) );
                }
            }
        });

        slider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Skips changes made by refresh so a programmatic slider move does not rewrite
                // margins.
                if(updating) return;

                int v = slider.getValue();
                long duration = sliderValueToMillis(v);
                // The duration is applied first and the view repainted afterwards, so the redraw
                // uses the new window.
                margins.setDuration(duration);
                margins.apply();

                margins.repaint();
            }
        });
        
        
        
    }

    // Cubic scale: small slider values give fine steps, large ones grow quickly.
    public long sliderValueToMillis(int v)
    {
        // v runs 1 to 100, so v*v*v stays within int range. At v=1 it gives round(0.256)+720 =
        // 720, and at v=100 it gives 1,000,000*0.000356*720 + 720 = 257,040.
        return Math.round( v*v*v*0.000356*(12*60) ) + 12*60;
    }

    // Inverse of sliderValueToMillis.
    public int millisToSliderValue(long millis)
    {
        // An input of 720 yields 0. Below 720 the base is negative, Math.pow returns NaN, and
        // Math.round then yields 0.
        return (int) Math.round( Math.pow( (millis - 12*60L)/(12*60.0)/0.000356, 1/3.0 ) );
    }

    public void updateButtonTexts()
    {

        // Compact mode swaps every label for its short form; the arrow buttons use literal text,
        // the others message keys.
        rewindButton.setText( compact ?  "<" :  " << "  );
        todayButton.setText( Messages.get(compact ? "HeuteKurz" : "Heute") );
        forwardButton.setText( compact ?  ">" :  " >> "   );

        day1Button.setText( Messages.get(compact ? "Tag1Kurz" : "Tag1") );
        day2Button.setText( Messages.get(compact ? "Tag2Kurz" : "Tag1") );
        day4Button.setText( Messages.get(compact ? "Tag4Kurz" : "Tag4") );
        week1Button.setText( Messages.get(compact ? "Woche1Kurz" : "Woche1") );
        week2Button.setText( Messages.get(compact ? "Woche2Kurz" : "Woche2") );
        month1Button.setText( Messages.get(compact ? "Monat1Kurz" : "Monat1") );
        month2Button.setText( Messages.get(compact ? "Monat2Kurz" : "Monat2") );

        rangeButton.setText( Messages.get(compact ? "DrehzeitraumKurz" : "DrehzeitraumLang") );
    }

    public void refresh()
    {
        try
        {
            updating = true;
            // The value handed in is margins' duration in minutes, converted to a slider position;
            // the finally block clears updating even if the conversion or setValue throws.
            slider.setValue(millisToSliderValue( margins.getDurationMinutes() ));
        }
        finally
        {
            updating = false;
        }
    }

    @Override
    public void docChanged(DocChangeEvent evt)
    {
        // Changes arriving while the panel is not on screen are ignored and catch up on the next
        // refresh.
        if(isShowing())
            refresh();
    }


    public void setCompact( boolean compact )
    {
        // Only a real change relabels the buttons and resyncs the slider, so repeated calls with
        // the same value cost nothing.
        if( this.compact != compact )
        {
            this.compact = compact;
            updateButtonTexts();
            refresh();
        }
    }


    public boolean isCompact()
    {
        return compact;
    }

}
