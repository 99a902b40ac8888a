/*
 * Window that hosts a single CalendarPanel for the parent window's managed document, with the
 * panel filling its whole area. It registers as a change listener on that document and calls the
 * panel's refresh on each change, but only while the window is showing.
 */
package com.telmelia.gui.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.window.ViewWindow;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class CalendarWindow extends ViewWindow<ManagedDoc<FuzDocument>> implements DataView, DocChangeListener {
	
	public static final Dimension smallSize = new Dimension(860, 500);
	public static final Dimension largeSize = new Dimension(1200, 700);
	private ManagedDoc<FuzDocument> managedDoc;
	private FuzDocument document;


	private CalendarPanel calendarPanel;

	public CalendarWindow(FuzWindow parent) {
		super(parent);
		// The managed document must be read before initComponents, which hands it to the new
		// CalendarPanel.
		managedDoc = parent.getManagedDoc();
		document = managedDoc.getDocument();
		initComponents();
		registerDocListener();
	}


	private void initComponents() {

		getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);

		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		calendarPanel = new CalendarPanel(managedDoc);
		calendarPanel.setOpaque(false);
		// Weights of 1 and BOTH fill let the panel take all of the window's space.
		GridBagHelper.addComponent(this, gbl, calendarPanel, 0, 0, 1, 1, 1, 1, GridBagConstraints.BOTH,	new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

		updateTitle();

		// Preferred size is 1000 by 650, with a minimum of 820 by 500.
		setPreferredSize(new Dimension(1000, 650));
		setMinimumSize(new Dimension(820, 500));
	}

	private void registerDocListener() {
		managedDoc.addDocChangeListener(this);
	}

	@Override
	public ManagedDoc<FuzDocument> getManagedDoc() {
		return managedDoc;
	}

	public void refresh() {
		calendarPanel.refresh();
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Changes that arrive while the window is hidden are not applied here.
		if (isShowing())
			refresh();
	}
	
	public void updateTitle(){
		setTitle(Translator.translate("Kalender"));
	}

	public CalendarPanel getCalendarPanel() {
		return calendarPanel;
	}

}
