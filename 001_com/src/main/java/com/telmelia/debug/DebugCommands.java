/*
 * Dispatches typed debug commands, each a fixed string starting with one or two exclamation marks,
 * to a matching static flag change or tool call. Most commands flip global static fields on
 * FuzDocument, User, VersionInfo or ComLogger, so their effect lasts for the whole running
 * application rather than for the passed document. A few act on the given document: undoing its
 * last action, repairing its columns, showing online info or printing per-user column names. A
 * string matching no branch does nothing.
 */
package com.telmelia.debug;

import com.telmelia.StringsAudit;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.AppContext;
import com.telmelia.actions.OnlineProjectInfo;
import com.telmelia.actions.BoardActions;
import com.telmelia.edition.DialogUtils;
import com.telmelia.info.VersionInfo;
import com.telmelia.manager.ComLogger;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.selrenix.gui.swing.dialogs.MessageDialogs;
import com.selrenix.rest.history.undo.UndoTools;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.strings.StringResources;

public class DebugCommands {
	
	/**
	 * Compares command with each literal case-insensitively, in order; the first match runs and
	 * the rest are skipped. The two instanceof branches do nothing when doc is null or is not an
	 * online document.
	 */
	public static void execute(ManagedDoc<FuzDocument> doc, String command) {
	    if (command.equalsIgnoreCase("!debugging=on")) {
	        VersionInfo.enableDebugging();
	        // Unlike the logger and integrity switches, debugging has no matching off command
	        // here.
	        MessageDialogs.showMessage(null, "Debugging=on");

	    }
	    else if (command.equalsIgnoreCase("!comlogger=on")) {
	        ComLogger.getLogger().setEnabled(true);
	    }
	    else if (command.equalsIgnoreCase("!comlogger=off")) {
	        ComLogger.getLogger().setEnabled(false);
	    }
	    else if (command.equalsIgnoreCase("!integritychecker=off")) {
	        // The sense is inverted: integritychecker=off sets the skip flag to true.
	        FuzDocument.skipIntegrityChecker = true;
	    }
	    else if (command.equalsIgnoreCase("!integritychecker=on")) {
	        FuzDocument.skipIntegrityChecker = false;
	    }
	    else if (command.equalsIgnoreCase("!repairProjectOnLoad=on")) {
	        FuzDocument.RepairProjectOnLoad = true;
	    }
	    else if (command.equalsIgnoreCase("!!administratorRight=on")) {
	        User.cheatUserHasAdminRight = true;
	    }
	    else if (command.equalsIgnoreCase("!!administratorRight=off")) {
	        User.cheatUserHasAdminRight = false;
	    }
	    else if (command.equalsIgnoreCase("!forceUndoLastAction")) {
	        UndoTools.forceUndoLastAction(doc);
	    }
	    else if (command.equalsIgnoreCase("!repairColumns")) {
	        AppContext.repairColumns(doc);
	    }
	    else if (command.equalsIgnoreCase("!showConsole")) {
	        DialogUtils.showConsole();
	    }
	    else if (command.equalsIgnoreCase("!showOnlineProjectInfo")) {
	        // Local documents skip the dialog without any message.
	        FuzManagedOnlineDoc ondoc = doc instanceof FuzManagedOnlineDoc ? (FuzManagedOnlineDoc) doc : null;
	        if (ondoc != null) {
	            OnlineProjectInfo.show(ondoc, BoardActions.ownerInfo(ondoc));
	        }
	    }
	    else if (command.equalsIgnoreCase("!reloadStrings")) {
	        StringResources.reloadStrings();
	        // Asked after reloading, so the message names the source the reload actually used.
	        if (StringResources.isExternal()) {
	            MessageDialogs.showMessage(null, "External Strings reloaded!");
	        }
	        else {
	            MessageDialogs.showMessage(null, "Internal Strings reloaded!");
	        }
	    }
	    else if (command.equalsIgnoreCase("!orderStrings")) {
	        StringsAudit.orderStrings();
	    }
	    else if (command.equalsIgnoreCase("!printoutColumns")) {
	        if (doc instanceof FuzManagedOnlineDoc) {
                // Prints each user's cached main-table column names under a header line, to
                // standard output rather than to a dialog.
                for (User user : doc.getDoc().content.prefs.users) {
                    System.out.println("\nUser: " + user.displayedName + ":");
                    for (MainTableColumn c : user.userPrefs.volatileUserPrefs.mainColumnPrefs.cachedColumns) {
                        String name = c.getName();
                        System.out.println(name);
                    }
                    
                }
            }

	    }
	}
	
}
