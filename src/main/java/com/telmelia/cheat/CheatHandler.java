/*
 * Dispatches a typed command string to one of several hidden debugging and administration actions
 * by matching it, ignoring case, against fixed literals in one if-else chain. Most branches flip
 * static switches held by other classes: debug mode, online-manager logging, document integrity
 * checking, and a user admin-right override. Those switches apply to every document in the
 * process, not only to mdoc. The other branches act on the given managed document or on shared
 * helpers, and a string that matches nothing does nothing.
 */
package com.telmelia.cheat;

import com.telmelia.StringBundleChecker;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.flags.VersionInfo;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.licensing.FeedbackHelper;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.manager.OnlineLicenseManager;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.commands.undo.UndoCommands;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;

public class CheatHandler
{
	/**
	 * cheat must be non-null, because equalsIgnoreCase is called on it. mdoc is read only by the
	 * undo, online-info and column-printing branches.
	 */
	public static void handleCheat(ManagedDoc<FuzDocument> mdoc, String cheat)
	{
		if (cheat.equalsIgnoreCase("!debugging=on")) {
			VersionInfo.enableDebugMode();
			Dialogs.showMessage(null, "Debugging=on");
		} else if (cheat.equalsIgnoreCase("!comlogger=on")) {
			OnlineLicenseManager.getInstance().setLoggingEnabled(true);
		} else if (cheat.equalsIgnoreCase("!comlogger=off")) {
			OnlineLicenseManager.getInstance().setLoggingEnabled(false);
		} else if (cheat.equalsIgnoreCase("!integritychecker=off")) {
			// The flag means skip, so the =off command stores true and the =on command stores
			// false.
			FuzDocument.skipIntegrityChecker = true;
		} else if (cheat.equalsIgnoreCase("!integritychecker=on")) {
			FuzDocument.skipIntegrityChecker = false;
		} else if (cheat.equalsIgnoreCase("!!administratorRight=on")) {
			User.cheatUserHasAdminRight = true;
		} else if (cheat.equalsIgnoreCase("!!administratorRight=off")) {
			User.cheatUserHasAdminRight = false;
		} else if (cheat.equalsIgnoreCase("!forceUndoLastAction")) {
			UndoCommands.forceUndoLastAction(mdoc);
		} else if (cheat.equalsIgnoreCase("!showConsole"))
		{
			FeedbackHelper.showConsoleOutput();
		} else if (cheat.equalsIgnoreCase("!showOnlineProjectInfo"))
		{
			// Only online documents get the dialog. For any other document type this command does
			// nothing.
			if (mdoc instanceof FuzManagedOnlineDoc) {
				FuzManagedOnlineDoc managedOnlineDoc = (FuzManagedOnlineDoc)mdoc;
				FuzWindow fw = FuzWindowController.getWindow((SerializableData)mdoc);
				PrefsCtrl.showOnlineDocDialog(managedOnlineDoc, fw);
			}
		} else if (cheat.equalsIgnoreCase("!reloadStrings")) 
		{
			Translator.reloadStrings();
			// The message is chosen after the reload, so it names the string source that is in use
			// now.
			if (Translator.isUsingExternalStrings())
				Dialogs.showMessage(null, "External Strings reloaded!");
			else
				Dialogs.showMessage(null, "Internal Strings reloaded!");
		} else if (cheat.equalsIgnoreCase("!orderStrings"))
		{
			StringBundleChecker.reportStringUsage();
		} else if (cheat.equalsIgnoreCase("!printoutColumns")) 
		{
			// Column printing is also limited to online documents. It prints each user's display
			// name, then that user's cached main-table column names, to standard output.
			if (mdoc instanceof FuzManagedOnlineDoc)
				for (User user : mdoc.getDocument().content.prefs.users)
				{
					System.out.println("\nUser: "+user.displayedName+":");
					for (MainTableColumn col : user.userPrefs.volatileUserPrefs.mainColumnPrefs.cachedColumns)
					{
						System.out.println(col.name);
					}
					
				}
		}
	}
}
