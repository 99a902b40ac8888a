/*
 * Builds the window's help menu from a fixed set of action-backed items, which the constructor
 * creates and adds in one pass, and exposes the window's managed document through getDoc. The
 * items are public fields, so other code can reach them after construction. When PlatformUtils
 * reports an About handler, the export item is kept out of the menu and its action is wired to the
 * desktop's About request instead.
 */
package com.telmelia.gui.menu;

import com.telmelia.actions.ExportActions;
import com.telmelia.actions.PrintActions;
import com.telmelia.actions.ReportErrorAction;
import com.telmelia.menu.file.OpenSampleShootingPlanAction;
import com.telmelia.menu.help.HelpAction;
import com.telmelia.menu.help.HelpPdfAction;
import com.telmelia.menu.help.VideoTutorialsWebsiteAction;
import com.telmelia.actions2.PreferencesAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.ManagedDocHolder;
import com.selrenix.rest.gui.DocProvider;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.PlatformUtils;

import java.awt.Desktop;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

@SuppressWarnings("serial")
public class HelpMenu2 extends JMenu implements DocProvider<ManagedDoc<FuzDocument>>, ManagedDocHolder {

	/**
	 * Taken from the window before buildItems runs, because the help and sample actions are
	 * constructed with it.
	 */
	public final ManagedDoc<FuzDocument> doc;
	public final FuzWindow window;
	public JMenuItem helpItem;
	public JMenuItem helpPdfItem;
	public JMenuItem sampleItem;
	public JMenuItem preferencesItem;
	public JMenuItem reportErrorItem;
	public JMenuItem exportItem;
	public JMenuItem printItem;
	public JMenuItem videoItem;

	public HelpMenu2(FuzWindow window) {
		this.window = window;
		doc = window.getDoc();
		buildItems();
		init();
		setLabel();
	}

	private void buildItems() {
		helpItem = new JMenuItem(new HelpAction(doc));
		helpPdfItem = new JMenuItem(new HelpPdfAction());
		sampleItem = new JMenuItem(new OpenSampleShootingPlanAction(doc));
		preferencesItem = new JMenuItem(new PreferencesAction());
		reportErrorItem = new JMenuItem(new ReportErrorAction(window));
		exportItem = new JMenuItem(new ExportActions.ExportAction());
		printItem = new JMenuItem(new PrintActions.PrintAction());
		videoItem = new JMenuItem(new VideoTutorialsWebsiteAction());
		
		// The add order sets the visual order: video and sample first, then preferences and print,
		// then error reporting, with the three groups split by separators.
		add(videoItem);
		add(sampleItem);
		add(new JSeparator());
		add(preferencesItem);
		add(printItem);
		add(new JSeparator());
		add(reportErrorItem);
		if (!PlatformUtils.hasAboutHandler()) {
			add(exportItem);
		} else {
			// the platform's own About entry triggers this item's action instead of a menu entry
			Desktop desktop = Desktop.getDesktop();
			// The About event is turned into an ActionEvent that carries the event's source, id 0
			// and an empty command string, and is passed straight to the export item's action.
			desktop.setAboutHandler(e -> exportItem.getAction().actionPerformed(new ActionEvent(e.getSource(), 0, "")));
		}
	}

	public void init() {
	}

	@Override
	public ManagedDoc getDoc() {
		// This is the same document object the window handed over in the constructor.
		return doc;
	}

	public void setLabel() {
		setText(Localizer.localize("Hilfe"));
	}

	public void updateState() {
	}
}
