/*
 * Builds the online menu for one window's document and shows or enables its items from the online
 * session's login and connection state. buildItems chooses the items once, by the document's type.
 * A file document gets a save-online item. Any other document gets a disabled name line, user
 * items and an offline-mode submenu, plus an extend item when the user owns a writable document.
 * updateState runs at construction and each time the menu opens, so item state follows the
 * session, while refreshTitles sets only the translated texts.
 */
package com.telmelia.gui.menu;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.RightsMenuItems;
import com.telmelia.controller.UserManager;
import com.telmelia.controller.online.ExtendOnlineProjectAction;
import com.telmelia.controller.online.LoginAction;
import com.telmelia.controller.online.LogoutAction;
import com.telmelia.controller.online.MyOnlineProjectsAction;
import com.telmelia.controller.online.NewOnlineScheduleAction;
import com.telmelia.controller.online.OnlineExportAction;
import com.telmelia.controller.online.SaveOnlineAction;
import com.telmelia.controller.online.UserChangeAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class OnlineMenu extends JMenu {
    private FuzWindow fuzWindow;
    private final ManagedDoc<FuzDocument> doc;
    private JMenuItem openItem;
    private JMenuItem saveItem;
    private JMenuItem syncItem;
    private JMenuItem loginItem;
    private JMenuItem docNameItem;
    private JMenuItem newRecordItem;
    private JMenuItem renameItem;
    private JMenu offlineMenu;
    private JMenuItem adminItem;
    private JMenuItem memberItem;
    private JMenuItem goOfflineItem;
    private JMenuItem saveOnlineItem;
    private JMenuItem goOnlineItem;
    /**
     * Kept as a field, unlike the other separators, so that updateState can hide it together with
     * the logout item.
     */
    private JSeparator separator = new JSeparator();
    private JMenuItem logoutItem;

    public OnlineMenu(FuzWindow fw) {
        this.fuzWindow = fw;
        doc = fw.getManagedDoc();
        buildItems();
        addStateUpdateListener();
        updateState();
    }

    private void buildItems() {
        // The login, new schedule, my projects and user change items are built for every document
        // type, so updateState uses them without null checks.
        loginItem = new JMenuItem(new LoginAction(doc));
        add(loginItem);
        openItem = new JMenuItem(new NewOnlineScheduleAction(fuzWindow));
        add(openItem);
        saveItem = new JMenuItem(new MyOnlineProjectsAction(fuzWindow));
        add(saveItem);
        syncItem = new JMenuItem(new UserChangeAction(fuzWindow));
        add(syncItem);
        add(new JSeparator());

        // The document type is checked only once, here; the items of the branch not taken stay
        // null, and the null and type checks in refreshTitles and updateState rely on that.
        if (doc instanceof FuzManagedFileDoc) {
            saveOnlineItem = new JMenuItem(new SaveOnlineAction((FuzManagedFileDoc) doc));
            add(saveOnlineItem);
        } else { // onlineDoc
            // This item has no action and is disabled, so it only shows the document name, which
            // updateState fills in.
            docNameItem = new JMenuItem();
            docNameItem.setEnabled(false);
            add(docNameItem);
            newRecordItem = new JMenuItem(new RightsMenuItems.AddUserAction(fuzWindow));
            add(newRecordItem);
            renameItem = new JMenuItem(new RightsMenuItems.ManageUsersAction(fuzWindow));
            add(renameItem);

            if (doc instanceof FuzManagedOnlineDoc) {
                goOfflineItem = new JMenuItem(new OnlineExportAction((FuzManagedOnlineDoc) doc));
                add(goOfflineItem);
            }


            add(new JSeparator());

            // Both offline-mode items sit in a submenu whose title is set in refreshTitles.
            adminItem = new JMenuItem(new RightsMenuItems.StartOfflineModeAction(doc));
            memberItem = new JMenuItem(new RightsMenuItems.EndOfflineModeAction(fuzWindow));
            offlineMenu = new JMenu();
            offlineMenu.add(adminItem);
            offlineMenu.add(memberItem);
            add(offlineMenu);

            // Only the owner of a document that is not read-only gets the extend item. The check
            // runs once, at build time, so a later change of owner or of read-only state neither
            // adds nor removes the item.
            if (UserManager.isOwner(doc, UserManager.getCurrentUserFor(doc))) {
                if (!doc.isReadOnly()) {
                    FuzManagedOnlineDoc modoc = (FuzManagedOnlineDoc) doc;
                    goOnlineItem = new JMenuItem(new ExtendOnlineProjectAction(modoc));
                    add(goOnlineItem);
                }
            }
        }

        add(separator);
        logoutItem = new JMenuItem(new LogoutAction());
        add(logoutItem);
    }

    private void addStateUpdateListener() {
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                updateState();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /**
     * offlineMenu and saveOnlineItem each exist for only one kind of document, so both are checked
     * before use.
     */
    public void refreshTitles() {
        setText(Translator.translate("Online"));
        if (offlineMenu != null) {
            offlineMenu.setText(Translator.translate("OfflineModus"));
        }
        if (doc instanceof ManagedFileDoc && saveOnlineItem != null) {
            saveOnlineItem.setText(Translator.format("_XOnlineSichern", doc.getName()));
        }
    }

    /**
     * Visibility depends on login alone, but enabling also needs an online connection; for
     * example, a logged-in user with no connection still sees the three items below but cannot use
     * them.
     */
    public void updateState() {
        boolean loggedIn = OnlineSessionManager.getInstance().isLoggedIn();
        loginItem.setVisible(!loggedIn);

        boolean onlineAndLoggedIn = OnlineSessionManager.getInstance().isOnline() && OnlineSessionManager.getInstance().isLoggedIn();
        openItem.setVisible(loggedIn);
        openItem.setEnabled(onlineAndLoggedIn);
        saveItem.setVisible(loggedIn);
        saveItem.setEnabled(onlineAndLoggedIn);
        syncItem.setVisible(loggedIn);
        syncItem.setEnabled(onlineAndLoggedIn);

        if (saveOnlineItem != null) { // visible in file mode only
            saveOnlineItem.setVisible(loggedIn);
            saveOnlineItem.setEnabled(onlineAndLoggedIn);
        }

        if (doc instanceof FuzManagedOnlineDoc) { // not visible in file mode
            docNameItem.setText(doc.getName());
            // Inside this branch the type test always holds, so the flag follows
            // isAdminEditAllowed alone.
            final boolean isAdminAndOnlineDoc = (doc instanceof FuzManagedOnlineDoc) && RightsCtrl.isAdminEditAllowed(doc);
            offlineMenu.setVisible(isAdminAndOnlineDoc);
            // At most one of the two offline-mode items is enabled: start while exclusive write is
            // not held here, end only while it is.
            adminItem.setEnabled(isAdminAndOnlineDoc && !RightsCtrl.isExclusiveWriteHeldHere(doc));
            memberItem.setEnabled(isAdminAndOnlineDoc && RightsCtrl.isExclusiveWriteHeldHere(doc));
            ((LabelAction) adminItem.getAction()).updateLabel();
            ((LabelAction) memberItem.getAction()).updateLabel();
        }
        logoutItem.setVisible(loggedIn);
        // The separator above logout is shown and hidden with it, so no trailing separator is left
        // after logging out.
        separator.setVisible(logoutItem.isVisible());


    }
}
