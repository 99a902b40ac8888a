/*
 * Builds the help menu of a document window from action-backed items: help, a PDF help action,
 * video tutorials, sample opening, an update action, the license action and error reporting, with
 * the about action added only outside macOS. Items are created and ordered once in the
 * constructor; after that, updateTexts sets the menu title.
 */
package com.telmelia.gui.menu;

import com.telmelia.controller.AboutMenu;
import com.telmelia.controller.LicenseMenuActions;
import com.telmelia.controller.ReportErrorAction;
import com.telmelia.controller.document.OpenSampleAction;
import com.telmelia.controller.help.HelpAction;
import com.telmelia.controller.help.HelpPdfAction;
import com.telmelia.controller.help.VideoTutorialsAction;
import com.telmelia.controller.online.UpdateAction2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.PlatformUtils;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class HelpMenu extends JMenu implements DataView, ShownView<ManagedDoc<FuzDocument>>
{
	// group help items together

	// how our class is related to the views
	public final ManagedDoc<FuzDocument> doc;
	public final FuzWindow window;

	// constructor

	public HelpMenu(FuzWindow window)
	{
		this.window=window;
		this.doc=window.getManagedDoc();

		// create views
		createItems();

		// respond to gui interactions
		addListeners();

		// set localized texts
		updateTexts();

	}

	// create house

	public JMenuItem helpItem;
	public JMenuItem aboutItem;
	public JMenuItem supportItem;
	public JMenuItem manualItem;
	public JMenuItem updateItem;
	public JMenuItem registerItem;
	public JMenuItem shortcutsItem;
	public JMenuItem tipsItem;


	private void createItems()
	{
		// Only the help and sample actions take the document and only error reporting takes the
		// window; the rest are built without arguments.
		helpItem= new JMenuItem(new HelpAction(doc));
		aboutItem= new JMenuItem(new HelpPdfAction());
		supportItem= new JMenuItem(new OpenSampleAction(doc));
		manualItem=new JMenuItem(new UpdateAction2());
		updateItem=new JMenuItem(new ReportErrorAction(window));
		// The about item is always created but added to the menu only when not running on macOS.
		registerItem = new JMenuItem(new AboutMenu.AboutAction());
		shortcutsItem = new JMenuItem(new LicenseMenuActions.LicenseMenuAction());

		tipsItem  = new JMenuItem(new VideoTutorialsAction());

		// order
		add(helpItem);
		add(aboutItem);
		add(tipsItem);
		add(supportItem);
		add(new JSeparator());
		add(manualItem);
		add(shortcutsItem);
		add(new JSeparator());
		add(updateItem);

	    // only add if we are not on the mac
		if(!PlatformUtils.isMacOsX())
		    add(registerItem);

	}

	// space

	private void addListeners()
	{
	}

	@Override
	public ManagedDoc getDoc()
	{
		return doc;
	}


	// change localized labels

	public void updateTexts()
	{
		// Only the menu title is localized here; item labels come from their actions.
		this.setText(Translator.translate("Hilfe"));

	}

	public void refreshState()
	{
	}

}
