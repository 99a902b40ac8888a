/*
 * Shows the calendar of one managed document in its own frame and keeps it current. The
 * constructor takes the managed document from the given window, builds the layout around a single
 * calendar panel, and then registers the frame as a change listener on that managed document. Each
 * change event refreshes the panel, but only while the frame is showing. Changes that arrive while
 * it is hidden are not replayed, so callers can use refreshCalendar to bring the panel up to date.
 */
package com.telmelia.gui.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.gui.frame.DocumentFrame;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class CalendarFrame extends DocumentFrame<ManagedDoc<FuzDocument>>
        implements DataView, DocChangeListener {

    public static final Dimension SMALL_SIZE = new Dimension(860, 500);
    public static final Dimension LARGE_SIZE = new Dimension(1200, 700);

    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument doc;

    //
    // GUI
    //
    private CalendarContextMenuPanel calendarPanel;

    public CalendarFrame(DocumentWindow window) {
        super(window);
        this.managedDoc = window.getManagedDoc();
        this.doc = (FuzDocument) managedDoc.getDoc();

        // Layout must come first: docChanged calls refresh on calendarPanel, which stays null
        // until initLayout creates it, so registering the listener earlier could fail on an early
        // event.
        initLayout();
        registerListeners();
    }

    /**
     * Layout initialisieren.
     */
    private void initLayout() {

        //
        // Allgemeines
        //

        // Stil setzen
        getRootPane().putClientProperty("apple.awt.brushMetalLook",
                Boolean.TRUE);
        // These Apple client properties take effect only under the macOS look and feel; other look
        // and feels ignore them.
        getRootPane().putClientProperty("apple.awt.transparentTitleBar",
                Boolean.TRUE);

        //
        // Layout aufbauen
        //

        // Überpanel erzeugen
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        // Hauptpanel erzeugen
        this.calendarPanel = new CalendarContextMenuPanel(managedDoc);
        // Non-opaque, so the frame background styled above shows through the panel.
        calendarPanel.setOpaque(false);
        // A single cell with both weights 1.0 and fill BOTH, so the panel takes all the space the
        // frame gains on resize.
        LayoutUtil.addComponent(this, gbl, calendarPanel,
                0, 0, 1, 1, // x,y,w,h
                1.0, 1.0, GridBagConstraints.BOTH, // weightx,
                // weighty, fill
                new Insets(0, 0, 0, 0), // insets
                GridBagConstraints.NORTHWEST // anchor
        );

        //
        // Rest
        //
        setWindowTitle();
        setPreferredSize(new Dimension(1000, 650));
        setMinimumSize(new Dimension(820, 500));
    }

    /**
     * Alle Listener registrieren.
     */
    private void registerListeners() {

        // DocChange
        managedDoc.addDocChangeListener(this);

    }

    @Override
    public ManagedDoc<FuzDocument> getManagedDoc() {
        return managedDoc;
    }

    //
    // Public Methods
    //

    public void refreshCalendar() {
        calendarPanel.refresh();
    }

    //
    // Reactions
    //

    @Override
    public void docChanged(DocChangeEvent event) {
        if (isShowing()) {
            refreshCalendar();
        }
    }

    //
    // Other Methods
    //

    public void setWindowTitle() {
        setTitle(Messages.getString("Kalender"));
    }

	public CalendarContextMenuPanel getCalendarPanel() {
		return calendarPanel;
	}

}
