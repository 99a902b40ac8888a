/*
 * Builds the document window's menu and keeps it matched to the current document kind and
 * application mode. The items created depend on the managed document's type: a file document gets
 * one file item, while any other document gets user, offline and, when allowed, sharing items.
 * After the items exist, updateState sets their visibility and enabled flags from the global
 * online and editable settings. It runs once at construction and again every time the menu opens.
 * updateText sets the localized labels separately.
 */
package com.telmelia.gui.menu;

import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.MenuActions3;
import com.telmelia.actions.UserLookup;
import com.telmelia.startup.ComponentFactory;
import com.telmelia.actions.document.DocumentInfoAction;
import com.telmelia.actions.document.ExportDocumentAction;
import com.telmelia.actions.document.FileDocumentAction;
import com.telmelia.startup.LogoutAction;
import com.telmelia.actions.document.OnlineDocumentAction;
import com.telmelia.actions.document.OnlineDocumentShareAction;
import com.telmelia.actions.document.PrintDocumentAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.selrenix.rest.action.ActionBase;
import com.selrenix.rest.i18n.MessageBundle;
import com.selrenix.rest.manager.AppSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class DocumentMenu extends JMenu {

    private DocumentWindow window;
    /**
     * Read once from the window in the constructor; its runtime type decides which optional item
     * fields are ever set.
     */
    private final ManagedDoc<FuzDocument> managedDoc;
    private JMenuItem documentInfoItem;
    private JMenuItem exportItem;
    private JMenuItem componentItem;
    private JMenuItem printItem;
    private JMenuItem placeholderItem;
    private JMenuItem addUserItem;
    private JMenuItem manageUsersItem;
    private JMenu offlineMenu;
    private JMenuItem startOfflineItem;
    private JMenuItem stopOfflineItem;
    private JMenuItem onlineItem;
    private JMenuItem fileItem;
    private JMenuItem onlineDocItem;
    /**
     * Kept as a field so updateState can hide it together with the logout item it precedes.
     */
    private JSeparator separator = new JSeparator();
    private JMenuItem logoutItem;

    public DocumentMenu(DocumentWindow window) {
        this.window = window;
        managedDoc = window.getManagedDoc();
        // Items must exist before updateState runs, because updateState dereferences them without
        // null checks.
        createItems();
        addMenuListeners();
        updateState();
    }

    /**
     * Fields for items in the branch that is not taken stay null, so later code must check for
     * null or test the document type first.
     */
    private void createItems() {

        //---------------------
        // Dokumentendaten
        //---------------------

        documentInfoItem = new JMenuItem(new DocumentInfoAction(managedDoc));
        this.add(documentInfoItem);

        //---------------------
        // Import / Export
        //---------------------

        exportItem = new JMenuItem(new ExportDocumentAction(window));
        add(exportItem);

        componentItem = new JMenuItem(new ComponentFactory(window));
        add(componentItem);

        printItem = new JMenuItem(new PrintDocumentAction(window));
        add(printItem);

        //---------------------
        // Onlinedokumente
        //---------------------

        add(new JSeparator());

        // File documents skip the whole user and offline block, so offlineMenu, placeholderItem
        // and the start/stop items stay null for them.
        if (managedDoc instanceof FuzManagedFileDoc) {
            fileItem = new JMenuItem(new FileDocumentAction((FuzManagedFileDoc)managedDoc));
            add(fileItem);
        } else {
            // shows the document name, is not added to the menu
            placeholderItem = new JMenuItem();
            placeholderItem.setEnabled(false);

            addUserItem = new JMenuItem(new MenuActions3.AddUserAction(window));
            add(addUserItem);

            manageUsersItem = new JMenuItem(new MenuActions3.ManageUsersAction(window));
            add(manageUsersItem);

            if (managedDoc instanceof FuzManagedOnlineDoc) {
                onlineItem = new JMenuItem(new OnlineDocumentAction((FuzManagedOnlineDoc)managedDoc));
                add(onlineItem);
            }

            add(new JSeparator());

            startOfflineItem = new JMenuItem(new MenuActions3.StartOfflineAction(managedDoc));
            stopOfflineItem = new JMenuItem(new MenuActions3.StopOfflineAction(window));

            offlineMenu = new JMenu();
            offlineMenu.add(startOfflineItem);
            offlineMenu.add(stopOfflineItem);
            add(offlineMenu);

            // Onlinedokument mit anderen Benutzern teilen
            if (managedDoc instanceof FuzManagedOnlineDoc && UserLookup.forDocument(managedDoc).hasAdminRights(managedDoc.getDoc()) && !managedDoc.getDoc().isDemoDocument()) {
                FuzManagedOnlineDoc doc = (FuzManagedOnlineDoc)managedDoc;
                onlineDocItem = new JMenuItem(new OnlineDocumentShareAction(doc));
                add(onlineDocItem);
            }
        }

        add(separator);

        //---------------------
        // Ausloggen
        //---------------------

        logoutItem = new JMenuItem(new LogoutAction());
        add(logoutItem);
    }

    private void addMenuListeners() {
        // Menu state is recomputed each time the menu is opened, so settings or lock changes made
        // elsewhere show up without rebuilding the menu.
        this.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent event) {
                updateState();
            }

            @Override
            public void menuDeselected(MenuEvent event) {}

            @Override
            public void menuCanceled(MenuEvent event) {}
        });
    }

    public void updateText() {
        this.setText(MessageBundle.getString("Online"));
        // offlineMenu is null for file documents, hence the check.
        if(offlineMenu != null) {
            offlineMenu.setText(MessageBundle.getString("OfflineModus"));
        }
        if((managedDoc instanceof ManagedFileDoc) && (fileItem != null)) {
            // The file name is passed as the message argument, so the label names the document
            // being saved.
            fileItem.setText(MessageBundle.getString("_XOnlineSichern", new Object[]{managedDoc.getFileName()}));
        }
    }

    public void updateState() {
        boolean online = AppSettings.getInstance().isOnline();

        // Document info shows only offline, while export, component and print show only online.
        // For example, online but not editable shows those three items disabled.
        documentInfoItem.setVisible(!online);

        boolean enabled = AppSettings.getInstance().isEditable() && AppSettings.getInstance().isOnline();
        exportItem.setVisible(online);
        exportItem.setEnabled(enabled);
        componentItem.setVisible(online);
        componentItem.setEnabled(enabled);
        printItem.setVisible(online);
        printItem.setEnabled(enabled);

        if (fileItem != null) {
            fileItem.setVisible(online);
            fileItem.setEnabled(enabled);
        }
        // Non-file documents set placeholderItem, offlineMenu and both offline items, so these
        // fields are expected to be non-null inside this block.
        if(managedDoc instanceof FuzManagedOnlineDoc) {
            placeholderItem.setText(managedDoc.getFileName());
            boolean editableOnline = (managedDoc instanceof FuzManagedOnlineDoc) && DocumentRights.canEdit(managedDoc);
            offlineMenu.setVisible(editableOnline);
            // Exactly one of start and stop is enabled when the document is editable. For example,
            // an unlocked document enables start only, and a locked one enables stop only.
            startOfflineItem.setEnabled(editableOnline && !DocumentRights.isLocked(managedDoc));
            stopOfflineItem.setEnabled(editableOnline && DocumentRights.isLocked(managedDoc));
            ((ActionBase)startOfflineItem.getAction()).refresh();
            ((ActionBase)stopOfflineItem.getAction()).refresh();
        }
        logoutItem.setVisible(online);
        // The separator follows the logout item, so no trailing separator is left showing when
        // logout is hidden.
        separator.setVisible(logoutItem.isVisible());
    }
}
