/*
 * Builds the file menu for one managed document: new, open, recent files, save and close, import
 * and export submenus that open transfer dialogs for one transfer type each, print-export and
 * settings items, quit, and a block of disabled license lines. Save items are added only for
 * file-backed documents, and on macOS several icons are dropped, the program settings item moves
 * to the application menu and the license item is left out. The recent files submenu is rebuilt
 * each time it is selected. The constructor ends by setting localized titles; updateVisibility is
 * a separate public step that applies simple-view, rights and edition rules and fills the license
 * texts.
 */
package com.telmelia.gui.menu;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.LicenseMenuActions;
import com.telmelia.controller.PrintDialogActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.ScriptImportMenu;
import com.telmelia.controller.SettingsActions;
import com.telmelia.controller.document.CloseAction;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.controller.transfer.TransferDialogs;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.onlineGui.icons.OnlineIcons;
import com.telmelia.licensing.LicenseActivationType;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.FuzManagedFileDoc;
import com.google.common.collect.Lists;
import com.selrenix.osxlib.OSXApplication;
import com.selrenix.rest.DataView;
import com.selrenix.rest.SClient.Callbacks.ServerCallback;
import com.selrenix.rest.SClient.callback.ServerListener;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.manager.RecentDocuments;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.PlatformUtils;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.ocpsoft.prettytime.PrettyTime;

public class FileMenu extends JMenu implements DataView, ShownView<ManagedDoc<FuzDocument>>
{
	// how our class is related to the views
	private FuzWindow window;
	private final ManagedDoc<FuzDocument> doc;


    // create house

	private JMenuItem newItem;
    private JMenuItem openItem;
	/**
	 * saveItem and saveAsItem stay null unless the document is a FuzManagedFileDoc.
	 */
	private JMenuItem saveItem;
    private JMenuItem saveAsItem;
    private JMenuItem recentFilesItem;
	/**
	 * Created at field initialization because the constructor calls addListeners before any item
	 * is built, and the listener is attached to this submenu.
	 */
	private JMenu recentFilesMenu=new JMenu();
    private JMenuItem pageSetupItem;
    private JMenuItem printItem;
    private JMenuItem printPreviewItem;

    private JMenuItem exitItem;

	private JMenuItem importItem;
	private JMenu importMenu;

	private JMenuItem importBoardsItem;
	private JMenuItem importFilmObjectsItem;
	private JMenuItem importScenesItem;
	private JMenuItem importContactsItem;
	private JMenuItem importPrintPrefsItem;

	private JMenuItem importMoodPrefsItem;


	private JMenuItem exportContactsItem;
	private JMenuItem exportFilmObjectsItem;
	private JMenuItem exportScenesItem;
	private JMenuItem exportBoardsItem;
	private JMenuItem exportPrintPrefsItem;
	private JMenu  exportMenu;

	/**
	 * Assigned only when not running on macOS, so it stays null there.
	 */
	private JMenuItem licenseItem;
	private JMenuItem licenseLabelItem;
	private JMenuItem licenseTypeItem;
	private JMenuItem licenseStatusItem;

	// constructor

	public FileMenu(ManagedDoc<FuzDocument> document)
	{
		// The document is cast to SerializableData to find its window, so a document that is not
		// also SerializableData makes the constructor throw ClassCastException.
		this.window = FuzWindowController.getWindow((SerializableData) document);
		this.doc = document;

		// respond to gui interactions
		addListeners();


        // 1) add items


		newItem= new JMenuItem(window.newAction);
		add(newItem);

		openItem = new JMenuItem(window.openAction);
        add(openItem);
		// The recent files submenu sits right after open; it starts empty and is filled by
		// fillRecentFiles when selected.
		add(recentFilesMenu);
		// Only file-backed documents get save and save-as entries; any other managed document
		// shows neither.
		if(document instanceof FuzManagedFileDoc)
		{
			saveItem = new JMenuItem(window.saveAction);
			add(saveItem);

			saveAsItem = new JMenuItem(window.saveAsAction);
			add(saveAsItem);

		}

		// recentFilesItem carries the CloseAction for this document, placed after the save items.
		recentFilesItem=new JMenuItem(new CloseAction(document));
		add(recentFilesItem);

        // 2)
        add(new JSeparator());

		// The script import action is the first entry of the import submenu, followed by a
		// separator before the transfer imports.
		importItem = new JMenuItem(new ScriptImportMenu.ScriptImportAction(window));
		importMenu = new JMenu();
		add(importMenu);
		importMenu.add(importItem);
		importMenu.add(new JSeparator());

		exportMenu = new JMenu();
		add(exportMenu);

		// The only transfer item built with the document and a keystroke: Shift plus the platform
		// menu shortcut key (Ctrl on Windows and Linux, Command on macOS) with I. It opens the
		// import dialog for TransferType.SCENES with an empty list as last argument.
		importBoardsItem = new JMenuItem(new LabelAction(document,
				KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK)) {
			@Override
			protected String getLabel() {
				return Translator.translate("BilderOderElementAusBildern") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showImport(window, document, TransferType.SCENES, Lists.newArrayList());

			}
		});
		importMenu.add(importBoardsItem);


		// The remaining transfer items use the no-argument LabelAction constructor, so they carry
		// no keystroke; their text comes from getLabel, and import labels end with "..." while
		// export labels do not.
		importFilmObjectsItem = new JMenuItem(new LabelAction() {
			@Override
			protected String getLabel() {
				return Translator.translate("Anordnungen") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showImport(window, document, TransferType.BOARDS, Lists.newArrayList());

			}
		});
		importMenu.add(importFilmObjectsItem);

		importMenu.add(new JSeparator());

		importScenesItem = new JMenuItem(new LabelAction() {
			@Override
			protected String getLabel() {
				return Translator.translate("KontakteUndSperrzeiten") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showImport(window, document, TransferType.CONTACTS, Lists.newArrayList());

			}
		});
		importMenu.add(importScenesItem);


		importContactsItem = new JMenuItem(new LabelAction() {
			@Override
			protected String getLabel() {
				return Translator.translate("ElementeTransfer") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showImport(window, document, TransferType.FILMOBJECTS, Lists.newArrayList());

			}
		});
		importMenu.add(importContactsItem);

		// ------------
		importMenu.add(new JSeparator());
		// ------------


		importPrintPrefsItem = new JMenuItem(new LabelAction() {
			@Override
			protected String getLabel() {
				return Translator.translate("Drucklayouts") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showImport(window, document, TransferType.PRINTPREFS, Lists.newArrayList());

			}
		});
		importMenu.add(importPrintPrefsItem);

		importMoodPrefsItem = new JMenuItem(new LabelAction() {
			@Override
			protected String getLabel() {
				return Translator.translate("NamenUndFarbenFuerStimmungen") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showImport(window, document, TransferType.MOODPREFS, Lists.newArrayList());

			}
		});
		importMenu.add(importMoodPrefsItem);



		exportContactsItem = new JMenuItem(new LabelAction() {
			@Override
			protected String getLabel() {
				return Translator.translate("KontakteUndSperrzeiten");
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showExport(window, document, TransferType.CONTACTS, Lists.newArrayList());

			}
		});
		exportMenu.add(exportContactsItem);

		exportFilmObjectsItem = new JMenuItem(new LabelAction() {
			@Override
			protected String getLabel() {
				return Translator.translate("ElementeTransfer");
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showExport(window, document, TransferType.FILMOBJECTS, Lists.newArrayList());

			}
		});
		exportMenu.add(exportFilmObjectsItem);

		exportScenesItem = new JMenuItem(new LabelAction() {
			@Override
			protected String getLabel() {
				return Translator.translate("BilderOderElementAusBildern");
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showExport(window, document, TransferType.SCENES, Lists.newArrayList());

			}
		});
		exportMenu.add(exportScenesItem);

		exportBoardsItem = new JMenuItem(new LabelAction() {
			@Override
			protected String getLabel() {
				return Translator.translate("Anordnungen");
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showExport(window, document, TransferType.BOARDS, Lists.newArrayList());

			}
		});
		exportMenu.add(exportBoardsItem);

		exportPrintPrefsItem = new JMenuItem(new LabelAction() {
			@Override
			protected String getLabel() {
				return Translator.translate("Drucklayouts");
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				TransferDialogs.showExport(window, document, TransferType.PRINTPREFS, Lists.newArrayList());

			}
		});
		// On macOS this and the following print and settings items are shown without icons.
		if (PlatformUtils.isMacOsX())
			exportPrintPrefsItem.setIcon(null);
		exportMenu.add(exportPrintPrefsItem);

		add(new JSeparator());


        // pageSetupItem opens the print-and-export action of the window.
        pageSetupItem = new JMenuItem(new PrintDialogActions.PrintAndExportAction(window));

		if(PlatformUtils.isMacOsX())
			pageSetupItem.setIcon(null);
        add(pageSetupItem);

		printItem=new JMenuItem(new SettingsActions.ProjectSettingsAction(window));

	    if(PlatformUtils.isMacOsX())
			printItem.setIcon(null);
        add(printItem);

        // The program settings item is always created, since on macOS it is not added to the menu
        // and the application menu's preferences handler forwards its event to this item's action,
        // so both routes run the same action.
        printPreviewItem = new JMenuItem(new SettingsActions.ProgramSettingsAction(window));

		if(PlatformUtils.isMacOsX())
		{
			// on the mac, the preferences are triggered from the application menu
			OSXApplication.setPreferenceHandler(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					printPreviewItem.getAction().actionPerformed(e);
				}
			});
		}
		else
			add(printPreviewItem);


        // 2)
		add(new JSeparator());

        // Quit reuses the window's shared quit action.
        exitItem = new JMenuItem(window.quitAction);
	    add(exitItem);

	    add(new JSeparator());

		// license info

		licenseLabelItem=new JMenuItem();
		licenseTypeItem=new JMenuItem();
		licenseStatusItem=new JMenuItem();

		licenseLabelItem.setEnabled(false);
		licenseTypeItem.setEnabled(false);
		licenseStatusItem.setEnabled(false);

		add(licenseLabelItem);
		add(licenseTypeItem);
		add(licenseStatusItem);

	    // only add if we are not on the mac
	    if(!PlatformUtils.isMacOsX())
	    {
		    add(new JSeparator());
		    // Off macOS the license action gets its own entry after a separator.
		    licenseItem = new JMenuItem(new LicenseMenuActions.LicenseMenuAction());
		    add(licenseItem);
	    }

	    // update language
		updateTexts();

	}


	/**
	 * The only listener: each selection of the recent files submenu rebuilds its contents.
	 */
	private void addListeners()
	{
		// fill the recent files on open
		recentFilesMenu.addMenuListener(new MenuListener()
		{
			@Override
			public void menuSelected(MenuEvent e)
			{
				fillRecentFiles();
			}

			@Override
			public void menuDeselected(MenuEvent e)
			{
			}

			@Override
			public void menuCanceled(MenuEvent e)
			{
			}
		});

	}

	@Override
	public ManagedDoc<FuzDocument> getDoc()
	{
		return doc;
	}

	/**
	 * Merges offline and online documents, sorts them newest first by lastSaved and shows at most
	 * MAXFILES of them as items that reopen the document.
	 */
	private void fillRecentFiles()
	{

		final int MAXFILES=5;
		Date now = new Date();
		PrettyTime pt = new PrettyTime(now);
		// Cleared first so repeated openings do not stack copies of the entries.
		recentFilesMenu.removeAll();

		List<PersistData>files = RecentDocuments.listOfflineDocs(true);
		// Only the offline list is guarded against null; the online entries are appended to it, so
		// this list must accept additions.
		if (files == null) files = new ArrayList<>();

		// The cast on null picks the listOnlineDocs overload that takes a ServerListener.
		final List<PersistData>onlineFiles=RecentDocuments.listOnlineDocs((ServerListener) null);
		files.addAll(onlineFiles);

		// newest first
		files.sort((el1, el2) -> Long.compare(el2.lastSaved, el1.lastSaved));

		Iterator<PersistData> it = files.iterator();
		// start counts the items added; with 3 documents the loop adds 3 items, with 8 it stops
		// after the newest 5.
		int start = 0;
		while(it.hasNext() && start < MAXFILES)
		{
			start++;
			// Kept final so the anonymous action below can capture it.
			final PersistData rawFile = it.next();

			JMenuItem item=new JMenuItem(new AbstractAction(" " + rawFile.getName())
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The callback body is empty, so this menu does nothing further once the open
					// request reports back.
					DocumentActions.openPersistedDocument(window,rawFile,new ServerCallback<ManagedDoc,Exception>()
					{
						@Override
						public void onResult(ManagedDoc result, Exception err)
						{

						}
					});
				}
			});
			// No icon on macOS; elsewhere folder2Small marks online documents and folder1Small
			// offline ones.
			item.setIcon(PlatformUtils.isMacOsX() ? null
					: rawFile.isOnlinedoc?OnlineIcons.folder2Small:OnlineIcons.folder1Small);
			recentFilesMenu.add(item);
		}

	}


	// change localized labels

	public void updateTexts()
	{
		// The menu title uses the Ablage key on macOS and the Datei key elsewhere.
		if(PlatformUtils.isMacOsX())
			setText(Translator.translate("Ablage"));
		else
			setText(Translator.translate("Datei"));

		importMenu.setText(Translator.translate("Importieren"));
		exportMenu.setText(Translator.translate("Exportieren"));
		recentFilesMenu.setText(Translator.translate("ZuletztVerwendeteDateien"));
		// Only the license label is set here; its type and status lines are set in
		// updateVisibility.
		licenseLabelItem.setText(Translator.translate("Lizenz")+":");
	}

	public void updateVisibility()
	{
		// Simple view hides the print-export item, the project settings item and the whole import
		// submenu, while the import submenu is enabled only if the document may be edited.
		pageSetupItem.setVisible(!window.isSimpleView());
		printItem.setVisible(!window.isSimpleView());
		importMenu.setVisible(!window.isSimpleView());
		importMenu.setEnabled(RightsCtrl.canEditDocument(doc));

		// All five transfer import items are hidden in the standard edition, leaving script import
		// and mood import visible; the edition is looked up again for each item.
		importFilmObjectsItem.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
		importContactsItem.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
		importPrintPrefsItem.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
		importScenesItem.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
		importBoardsItem.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());


		// The status line always gets the activation type's text but is hidden when the type is
		// NONE.
		licenseTypeItem.setText(LicenseState.describeEdition(doc));
		licenseStatusItem.setText((LicenseState.getActivationType()).toString());
		licenseStatusItem.setVisible(LicenseState.getActivationType()!=LicenseActivationType.NONE);

	}



}
