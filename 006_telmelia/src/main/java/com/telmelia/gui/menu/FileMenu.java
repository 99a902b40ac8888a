/*
 * Builds the File menu for one document window. Each item wraps either an action owned by the
 * window or a content-transfer action bound to the given document. The constructor resolves the
 * window from the document first, then adds items in display order, and ends with updateLabels,
 * which sets the localized texts. updateVisibility is not called here; it later hides, enables or
 * relabels items from the window's menu-hidden flag, the edit rights and the license info. The
 * recent-files submenu is emptied and refilled each time it is selected, so it shows the history
 * as it stands when opened.
 */
package com.telmelia.gui.menu;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.WindowSettingsMenu;
import com.telmelia.actions.ImportMenuActions;
import com.telmelia.actions.PrintMenuActions;
import com.telmelia.contactsync.ContentKind;
import com.telmelia.actions.contactsync.ContentTransfer;
import com.telmelia.actions.files.DocumentMenuAction;
import com.telmelia.actions.files.SuggestionOwner;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.resources.icons.Icons;
import com.telmelia.licensing.LicenseManager;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.FuzManagedFileDoc;
import com.google.common.collect.Lists;
import com.selrenix.rest.SClient.callbacks.Callback;
import com.selrenix.rest.SClient.callbacks.ResultCallback;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.DocumentProvider;
import com.selrenix.rest.actions.ActionBase;
import com.selrenix.rest.manager.DocumentHistory;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.text.Localization;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.Platform;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.event.ActionEvent;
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

public class FileMenu extends JMenu implements DocumentProvider<ManagedDoc<FuzDocument>>, DataView
{
	//	~ Instance fields ................................................................................................

	private DocumentWindow documentWindow;
	/**
	 * Returned by getDocument, used for the document id in recent-file clicks, and checked for
	 * rights and license in updateVisibility.
	 */
	private final ManagedDoc<FuzDocument> doc;
	private JMenuItem openItem;
	private JMenuItem saveItem;
	private JMenuItem saveAsItem;
	private JMenuItem revertItem;
	private JMenuItem exportItem;
	private JMenuItem printItem;
	private JMenuItem projectSettingsItem;
	private JMenuItem programSettingsItem;
	private JMenuItem quitItem;
	/**
	 * Created at declaration so addRecentMenuListener can attach to it before the constructor adds
	 * it; its label comes from updateLabels.
	 */
	private JMenu recentMenu = new JMenu();
	private JMenuItem importItem;
	private JMenu importMenu;
	private JMenuItem importContactsItem;
	private JMenuItem importFilmObjectsItem;
	private JMenuItem importImagesItem;
	private JMenuItem importBoardsItem;
	private JMenuItem importPrintLayoutsItem;
	private JMenuItem importMoodItem;
	private JMenuItem exportContactsItem;
	private JMenuItem exportFilmObjectsItem;
	private JMenuItem exportScenesItem;
	private JMenuItem exportBoardsItem;
	private JMenuItem exportPrintLayoutsItem;
	private JMenu exportMenu;
	private JMenuItem aboutItem;
	private JMenuItem renameItem;
	private JMenuItem duplicateItem;
	private JMenuItem deleteItem;

	//~ Constructors ...................................................................................................

	public FileMenu(final ManagedDoc<FuzDocument> document)
	{
		// The document is cast to DocumentData to find its window, so a ManagedDoc that is not
		// also DocumentData fails here with ClassCastException. This must run first because the
		// items below take their actions from documentWindow.
		documentWindow = BoardActions2.getWindow((DocumentData) document);
		doc = document;

		addRecentMenuListener();

		openItem = new JMenuItem(documentWindow.openAction);
		add(openItem);

		saveItem = new JMenuItem(documentWindow.saveAction);
		add(saveItem);

		add(recentMenu);

		// Save As and Revert exist only for file-backed documents; for any other document
		// saveAsItem and revertItem stay null.
		if (document instanceof FuzManagedFileDoc)
		{	
			saveAsItem = new JMenuItem(documentWindow.saveAsAction);
			add(saveAsItem);
			
			revertItem = new JMenuItem(documentWindow.revertAction);
			add(revertItem);
		}
		
		exportItem = new JMenuItem(new DocumentMenuAction(document));
		add(exportItem);
		
		add(new JSeparator());

		// importMenu gets no text here; updateLabels sets it, together with the texts of
		// exportMenu and recentMenu.
		importItem = new JMenuItem(new ImportMenuActions.ImportAction(documentWindow));
		importMenu = new JMenu();
		add(importMenu);
		importMenu.add(importItem);

		importMenu.add(new JSeparator());

		// created and filled, but not added to this menu
		exportMenu = new JMenu();

		// Only the image import has a shortcut: the platform menu key (Command on macOS, Ctrl
		// elsewhere) plus Shift plus I. It is also the only item here built with the ActionBase
		// constructor that takes the document and a keystroke.
		importImagesItem = new JMenuItem(new ActionBase(document, KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK)) {
			@Override
			protected String getTitle() {
				return Localization.localize("BilderOderElementAusBildern") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				// Every import item calls ContentTransfer.open with its own ContentKind and a new
				// empty list; the export items below call ContentTransfer.show instead.
				ContentTransfer.open(documentWindow, document, ContentKind.SCENES, Lists.newArrayList());
			}
		});
		importMenu.add(importImagesItem);

		importBoardsItem = new JMenuItem(new ActionBase(){

			@Override
			protected String getTitle() {
				return Localization.localize("Anordnungen") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ContentTransfer.open(documentWindow, document, ContentKind.BOARDS, Lists.newArrayList());
			}
		});

		importMenu.add(importBoardsItem);	
		importMenu.add(new JSeparator());


		importContactsItem = new JMenuItem(new ActionBase(){
			@Override
			protected String getTitle() {
				return Localization.localize("KontakteUndSperrzeiten") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ContentTransfer.open(documentWindow, document, ContentKind.CONTACTS, Lists.newArrayList());
			}
		});
		importMenu.add(importContactsItem);


		importFilmObjectsItem = new JMenuItem(new ActionBase(){
			@Override
			protected String getTitle() {
				return Localization.localize("ElementeTransfer") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ContentTransfer.open(documentWindow, document, ContentKind.FILMOBJECTS, Lists.newArrayList());
			}
		});
		importMenu.add(importFilmObjectsItem);		

		importMenu.add(new JSeparator());

		importPrintLayoutsItem = new JMenuItem(new ActionBase(){
			@Override
			protected String getTitle() {
				return Localization.localize("Drucklayouts") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ContentTransfer.open(documentWindow, document, ContentKind.PRINTPREFS, Lists.newArrayList());
			}
		});
		importMenu.add(importPrintLayoutsItem);

		importMoodItem = new JMenuItem(new ActionBase(){
			@Override
			protected String getTitle() {
				return Localization.localize("NamenUndFarbenFuerStimmungen") + "...";
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ContentTransfer.open(documentWindow, document, ContentKind.MOODPREFS, Lists.newArrayList());
			}
		});
		importMenu.add(importMoodItem);


		// Export titles drop the trailing "..." that the import titles carry.
		exportContactsItem = new JMenuItem(new ActionBase(){
			@Override
			protected String getTitle() {
				return Localization.localize("KontakteUndSperrzeiten");
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ContentTransfer.show(documentWindow, document, ContentKind.CONTACTS, Lists.newArrayList());
			}
		});
		exportMenu.add(exportContactsItem);

		exportFilmObjectsItem = new JMenuItem(new ActionBase(){
			@Override
			protected String getTitle() {
				return Localization.localize("ElementeTransfer");
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ContentTransfer.show(documentWindow, document, ContentKind.FILMOBJECTS, Lists.newArrayList());
			}
		});
		exportMenu.add(exportFilmObjectsItem);

		exportScenesItem = new JMenuItem(new ActionBase(){
			@Override
			protected String getTitle() {
				return Localization.localize("BilderOderElementAusBildern");
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ContentTransfer.show(documentWindow, document, ContentKind.SCENES, Lists.newArrayList());
			}
		});
		exportMenu.add(exportScenesItem);


		exportBoardsItem = new JMenuItem(new ActionBase() {

			@Override
			protected String getTitle() {
				return Localization.localize("Anordnungen");
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ContentTransfer.show(documentWindow, document, ContentKind.BOARDS, Lists.newArrayList());
			}
		});
		exportMenu.add(exportBoardsItem);

		exportPrintLayoutsItem = new JMenuItem(new ActionBase(){
			@Override
			protected String getTitle() {
				return Localization.localize("Drucklayouts");
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				ContentTransfer.show(documentWindow, document, ContentKind.PRINTPREFS, Lists.newArrayList());
			}
		});
		// On macOS the print-layout export, print and project-settings items have their icons
		// cleared.
		if (Platform.isMacOs()) {
			exportPrintLayoutsItem.setIcon(null);
		}
		exportMenu.add(exportPrintLayoutsItem);	

		add(new JSeparator());

		printItem = new JMenuItem(new PrintMenuActions.PrintAndExportAction(documentWindow));
		if (Platform.isMacOs()) {
			printItem.setIcon(null);
		}
		add(printItem);

		projectSettingsItem = new JMenuItem(new WindowSettingsMenu.ProjectSettingsAction(documentWindow));
		if (Platform.isMacOs()) {
			projectSettingsItem.setIcon(null);
		}
		add(projectSettingsItem);

		programSettingsItem = new JMenuItem(new WindowSettingsMenu.ProgramSettingsAction(documentWindow));
		if (Platform.isMacOs()) {
			// On macOS the item is built but not added to this menu; the system Preferences entry
			// reaches it through this handler. The handler forwards to the item's action with
			// event id 0 and an empty command string.
			Desktop.getDesktop().setPreferencesHandler(new PreferencesHandler() {
				@Override
				public void handlePreferences(PreferencesEvent event) {
					programSettingsItem.getAction().actionPerformed(new ActionEvent(event.getSource(), 0, ""));
				}                
			});
		} else {
			add(programSettingsItem);
		}

		add(new JSeparator());

		quitItem = new JMenuItem(documentWindow.quitAction);
		add(quitItem);
		
		add(new JSeparator());
		
		// The three items are added disabled and without text, so they read as information lines.
		// updateLabels gives renameItem a label ending in a colon, and updateVisibility fills the
		// other two with license text and state.
		renameItem = new JMenuItem();
		duplicateItem = new JMenuItem();
		deleteItem = new JMenuItem();
		renameItem.setEnabled(false);
		duplicateItem.setEnabled(false);
		deleteItem.setEnabled(false);
		add(renameItem);
		add(duplicateItem);
		add(deleteItem);
		
		// The About entry is added only outside macOS.
		if (!Platform.isMacOs())
		{
			add(new  JSeparator());
			aboutItem = new JMenuItem(documentWindow.aboutAction);
			add(aboutItem);
		}
		
		// Runs last because it sets text on importMenu, exportMenu, recentMenu and renameItem,
		// which must exist by then.
		updateLabels();
	}

	/**
	 * Rebuilds the recent list on menuSelected only; deselecting or cancelling leaves its items as
	 * they are.
	 */
	private void addRecentMenuListener() {
		recentMenu.addMenuListener(new MenuListener() {

			@Override
			public void menuSelected(MenuEvent e) {
				rebuildRecentMenu();
			}

			@Override
			public void menuDeselected(MenuEvent e) {}

			@Override
			public void menuCanceled(MenuEvent e) {}
		});
	}

	//~ Methods ........................................................................................................

	@Override
	public ManagedDoc<FuzDocument> getDocument() {
		return doc;
	}

	private void rebuildRecentMenu() {
		// Caps the submenu at five entries.
		int max = 5;
		new PrettyTime(new Date());
		recentMenu.removeAll();
		// Merges the two history lists returned by DocumentHistory.getRecentFiles. A null first
		// result is replaced by an empty list so addAll has a target, and the cast on null selects
		// the Callback overload.
		List<PersistData> list = DocumentHistory.getRecentFiles(true);
		if (list == null) list = new ArrayList<>();
		list.addAll(DocumentHistory.getRecentFiles((Callback) null));
		// Orders newest first by lastSaved. For example, values 100, 300 and 200 end up as 300,
		// 200, 100.
		list.sort((a, b) -> Long.compare(b.lastSaved, a.lastSaved));
		Iterator<PersistData> it = list.iterator();
		int counter = 0;
		// counter stops the loop at max. With eight entries, only the five newest become items;
		// with none, the submenu stays empty.
		while (it.hasNext() && counter < max) {
			counter++;
			PersistData data = it.next();
			// The label is the file name with a leading space. A click passes this document's id
			// and the chosen PersistData to SuggestionOwner.process, whose callback ignores both
			// the result and the error.
			JMenuItem item = new JMenuItem(new AbstractAction(" "+data.getName()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					SuggestionOwner.process(doc.getId(), data, new ResultCallback<ManagedDoc, Exception>() {
						@Override
						public void onResult(ManagedDoc result, Exception error) {}});
				}
			});
		// The online or offline icon depends on isOnlinedoc; on macOS no icon is set.
		item.setIcon( Platform.isMacOs() ? null : data.isOnlinedoc ? Icons.ONLINE_ICON : Icons.OFFLINE_ICON);
		recentMenu.add(item);
		}
	}

	/**
	 * Reads every text from Localization again, so each call applies the current strings. The top
	 * title uses the key "Ablage" on macOS and "Datei" elsewhere.
	 */
	public void updateLabels() 
	{
		if (Platform.isMacOs())
		{
			setText(Localization.localize("Ablage"));
		}
		else
		{
			setText(Localization.localize("Datei"));
		}

		importMenu.setText(Localization.localize("Importieren"));
		exportMenu.setText(Localization.localize("Exportieren"));
		recentMenu.setText(Localization.localize("ZuletztVerwendeteDateien"));
		
		// Only renameItem gets its text here; the texts of duplicateItem and deleteItem come from
		// updateVisibility.
		renameItem.setText(Localization.localize("Lizenz") + ":");
	}


	public void updateVisibility() {
		// The window's menu-hidden flag hides print, project settings and the whole import submenu
		// together.
		printItem.setVisible(!documentWindow.isMenuHidden());
		projectSettingsItem.setVisible(!documentWindow.isMenuHidden());

		importMenu.setVisible(!documentWindow.isMenuHidden());
		// Without edit rights the import submenu stays visible but disabled.
		importMenu.setEnabled(DocumentRights.canEdit(doc));
		
		// These five import items show only while the document's license info reports it is not
		// licensed; importItem and importMoodItem are unaffected. licenseInfo is queried again for
		// each line.
		importBoardsItem.setVisible(!LicenseManager.licenseInfo((DocumentData) doc).isLicensed());
		importContactsItem.setVisible(!LicenseManager.licenseInfo((DocumentData) doc).isLicensed());
		importFilmObjectsItem.setVisible(!LicenseManager.licenseInfo((DocumentData) doc).isLicensed());
		importPrintLayoutsItem.setVisible(!LicenseManager.licenseInfo((DocumentData) doc).isLicensed());
		importImagesItem.setVisible(!LicenseManager.licenseInfo((DocumentData) doc).isLicensed());
		duplicateItem.setText(LicenseManager.licenseText(doc));
		deleteItem.setText(LicenseManager.getLicenseState().toString());
		// Text and visibility come from the global LicenseManager.getLicenseState(), not from this
		// document; the line is hidden when the state is NONE.
		deleteItem.setVisible(LicenseManager.getLicenseState() != LicenseState.NONE);
	}
}
