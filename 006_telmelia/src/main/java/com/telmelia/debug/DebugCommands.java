/*
 * Matches a typed command string, ignoring case, against a fixed set of debug commands and runs
 * the one that matches. Some commands set static flags on other classes, some run maintenance or
 * display actions on the given document, and others reload or reorder localized strings or print
 * each user's cached column names to standard output. A string that matches no command has no
 * effect.
 */
package com.telmelia.debug;

import com.telmelia.StringTools;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentActions;
import com.telmelia.actions.ProjectInfoUtils;
import com.telmelia.license.FeedbackUtil;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.app.AppInfo;
import com.selrenix.rest.history.undo.UndoActions;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.text.LocalizedStrings;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.ui.swing.dialogs.MessageDialogs;

public class DebugCommands {
    /**
     * Only exact matches apart from case are recognised, so "!DEBUGGING=ON" works but "!debugging
     * = on" does not. The command must be non-null because it is the receiver of each comparison.
     */
    public static void execute(ManagedDoc<FuzDocument> doc, String command) {
        if (command.equalsIgnoreCase("!debugging=on")) {
            AppInfo.enableDebugging();
            // Only this command and "!reloadStrings" confirm with a dialog; every other command
            // works silently.
            MessageDialogs.showMessage(null, "Debugging=on");
        } else if (command.equalsIgnoreCase("!comlogger=on")) {
            OnlineLicenseManager.getInstance().setComLoggerEnabled(true);
        } else if (command.equalsIgnoreCase("!comlogger=off")) {
            OnlineLicenseManager.getInstance().setComLoggerEnabled(false);
        } else if (command.equalsIgnoreCase("!integritychecker=off")) {
            // The flag's sense is inverted: "off" sets skipIntegrityChecker to true. The field is
            // static, so it applies to every FuzDocument, not only to doc.
            FuzDocument.skipIntegrityChecker = true;
        } else if (command.equalsIgnoreCase("!integritychecker=on")) {
            FuzDocument.skipIntegrityChecker = false;
        } else if (command.equalsIgnoreCase("!repairProjectOnLoad=on")) {
            // No command here sets this flag back to false.
            FuzDocument.RepairProjectOnLoad = true;
        } else if (command.equalsIgnoreCase("!!administratorRight=on")) {
            // This command and the one below use a double "!!" prefix, so a single "!" does not
            // match them.
            User.cheatUserHasAdminRight = true;
        } else if (command.equalsIgnoreCase("!!administratorRight=off")) {
            User.cheatUserHasAdminRight = false;
        } else if (command.equalsIgnoreCase("!forceUndoLastAction")) {
            UndoActions.forceUndoLastAction(doc);
        } else if (command.equalsIgnoreCase("!repairColumns")) {
            ColumnOperations.repairColumns(doc);
        } else if (command.equalsIgnoreCase("!showConsole")) {
            FeedbackUtil.showConsole();
        } else if (command.equalsIgnoreCase("!showProjectStats")) {
            DocumentActions.showProjectStats(doc);
        } else if (command.equalsIgnoreCase("!showOnlineProjectInfo")) {
            if (doc instanceof FuzManagedOnlineDoc) {
                // Other kinds of document are ignored. doc is also cast to DocumentData to look up
                // the project info.
                DocumentActions.showOnlineProjectInfo((FuzManagedOnlineDoc) doc, ProjectInfoUtils.getProjectInfo((DocumentData) doc));
            }
        } else if (command.equalsIgnoreCase("!reloadStrings")) {
            LocalizedStrings.reloadStrings();
            // The message tells the user whether the reloaded strings came from an external source
            // or the internal ones.
            if (LocalizedStrings.hasExternalStrings()) {
                MessageDialogs.showMessage(null, "External Strings reloaded!");
            } else {
                MessageDialogs.showMessage(null, "Internal Strings reloaded!");
            }
        } else if (command.equalsIgnoreCase("!orderStrings")) {
            StringTools.orderStrings();
        } else if (command.equalsIgnoreCase("!printoutColumns")) {
            if (doc instanceof FuzManagedOnlineDoc) {
                // Online documents only. Prints each user's displayed name and then that user's
                // cached main-table column names, one per line.
                for (User u : ((FuzDocument)doc.getDoc()).content.prefs.users) {
                    System.out.println("\nUser: " + u.displayedName + ":");
                    for (MainTableColumn mtc : u.userPrefs.volatileUserPrefs.mainColumnPrefs.cachedColumns) {
                        System.out.println(mtc.getName());
                    }
                }
            }
        }
    }
}
