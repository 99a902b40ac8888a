/*
 * Manages an online FuzDocument on top of ManagedOnlineDoc: it checks load state and document
 * integrity before loading, enforces user access when the document is opened and again on every
 * change event, and guards each applied block action with permission and expiry checks. Both
 * closeDoc and applyBlockAction serialize every user preference object and compare it with
 * cachedPrefs, so only preferences that changed since they were last queued are sent as update
 * actions. checkAccess wires up the change listener, loads user details asynchronously through
 * reload, and registers the document, so it must run after the document is available.
 */
package com.telmelia.manager;

import com.telmelia.license.Edition;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.helpers.AccessHelper;
import com.telmelia.helpers.OnlineDocRegistry;
import com.telmelia.helpers.UserHelper;
import com.telmelia.helpers.UserPrefsAccess;
import com.telmelia.helpers.loading.DocLoadChecker;
import com.telmelia.online.PublicHelper;
import com.telmelia.resources.Resources;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.base.gui.dialogs.Dialogs;
import com.selrenix.rest.SClient.Adapter.DocAdapter;
import com.selrenix.rest.SClient.User.UserSpecs;
import com.selrenix.rest.SClient.callback.Callback;
import com.selrenix.rest.SClient.callback.ResultStatus;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.Action;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.doccontroller.AccessDeniedException;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocController;
import com.selrenix.rest.doccontroller.DocControllerException;
import com.selrenix.rest.doccontroller.LoadException;
import com.selrenix.rest.gui.GuiContext;
import com.selrenix.rest.gui.frames.MainFrame;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.DocStore;
import com.selrenix.rest.manager.DocStoreFactory;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.Serializer;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Assert;

public class FuzManagedOnlineDoc extends ManagedOnlineDoc<FuzDocument> {

    // serialized preferences by id, used to detect which ones changed
    HashMap<String, String> cachedPrefs = new HashMap<>();

    public FuzManagedOnlineDoc(String docName, String password, DocStore docStore, String serverUrl, Callback<ManagedOnlineDoc<FuzDocument>, Exception> onlineDocConverter, MainFrame mainFrame, String luceneFolder) throws DocControllerException {
        super(docName, password, docStore, serverUrl, onlineDocConverter, mainFrame, luceneFolder);
    }

    public FuzManagedOnlineDoc() {
    }

    @Override
    public void loadDocument(boolean initialFetchWaitForService) throws DocControllerException {
        // The flag only affects this load check; the superclass load below is always called with
        // true.
        DocLoadChecker.checkLoad(this, initialFetchWaitForService);

        if (!FuzDocument.skipIntegrityChecker) {
            try {
                getDoc().checkDocIntegrity();
            } catch (Throwable e) {
                Logger.getLogger(FuzManagedOnlineDoc.class.getName()).log(Level.SEVERE, e.getMessage(), e);
                throw new DocControllerException(e).notifyUser(true);
            }
        }
        super.loadDocument(true);
    }

    protected DocController<FuzDocument> createController() {
        return new DocController<FuzDocument>();
    }

    public Edition getEditionOfDoc() {
        FuzDocument doc = getDoc();
        // Falls back to NONE_SELECTED when no document is loaded yet.
        if (doc != null) return doc.getEdition();
        return Edition.NONE_SELECTED;
    }

    @Override
    protected void checkAccess() throws DocControllerException {
        super.checkAccess();

        FuzManagedOnlineDoc omd = this;

        // The assertion throws an AssertionError when no current user can be resolved; otherwise
        // the user is stored on the document for later lookups.
        User currentUser = UserHelper.getCurrentUser(getDoc(), getLoginUser());
        Assert.assertNotNull("currentUser cannot be NULL!", currentUser);
        getDoc().userWhenOnlineDoc = currentUser;

        User docUser = UserHelper.getDocUser(getDoc());
        // A login without a matching document user gets its user data updated with null specs,
        // sees an error dialog, and the document is closed before a fatal exception stops the
        // open.
        if (docUser == null) {
            UserHelper.update(this, getLoginUser(), null);
            Dialogs.showMessage(GuiContext.create(),
                    Messages.getMessage("BenutzerExistiertFuerDokumentNichtMeldung"), Messages.getMessage("Fehler"),
                    2);

            closeDoc(true);
            throw new DocControllerException(Messages.getMessage("BenutzerExistiertFuerDokumentNichtMeldung")).setFatal(true).notifyUser(true);
        }

        if (docUser.isInactive) {
            // The message shows the temporary access text when one exists, otherwise the hint to
            // contact an admin.
            throw new AccessDeniedException(Messages.getMessage("BenutzerIstInaktivDocSchliessenMeldung", new Object[]{AccessHelper.hasTemporaryAccess(omd) ? AccessHelper.getTemporaryAccess(omd).getTemporaryAccessMessageForDisplay() : Messages.getMessage("BitteKontaktiereAdminMeldung")})).notifyUser(true);
        }

        // Another user's exclusive access blocks everyone except admins.
        if (AccessHelper.getExclusiveAccess(this) != null && !UserHelper.getDocUser(getDoc()).adminRight) {
            throw new AccessDeniedException(Messages.getMessage("_AndererBenutzerHatExklusivenZugriffMeldung", new Object[]{AccessHelper.getExclusiveAccessUser(this).getDisplayedName(), AccessHelper.getExclusiveAccess(this)})).notifyUser(true);
        }

        Collection<String> loggedInUserIds = omd.getLoggedInUserIds();

        // Collects every document user whose id is not among the logged-in ids.
        List<User> users = new ArrayList<>();
        for (User user : UserHelper.getAllUsers(omd.getDoc())) {
            if (!loggedInUserIds.contains(user.userId)) {
                users.add(user);
            }
        }

        if (!users.isEmpty()) {

            // If the login user itself is among the users not logged in, it is treated like a
            // missing document user.
            if (users.contains(getLoginUser())) {
                Dialogs.showMessage(GuiContext.create(), Messages.getMessage("BenutzerExistiertFuerDokumentNichtMeldung"), Messages.getMessage("Fehler"), 2);
                closeDoc(true);
                throw new DocControllerException(Messages.getMessage("BenutzerExistiertFuerDokumentNichtMeldung")).setFatal(true).notifyUser(true);
            }

            for (User user : users) {
                // Each such user gets its own hidden block action built by UserHelper and queued
                // on this document.
                BlockAction e = UserHelper.createBlockAction(omd, user).toBlockAction(true);
                e.hiddenAction = true;
                omd.addAction(e);
            }
        }

        addListener(new DocChangeListener() {
            @Override
            public void docChanged(DocChangeEvent e) {

                // Refresh only while the document is loaded and still open, so events that arrive
                // during or after closing do nothing.
                if (isLoaded() && AccessHelper.isDocOpen(FuzManagedOnlineDoc.this)) {
                    FuzManagedOnlineDoc.this.refresh(null);
                }
                // For a change made by this client, the load state is checked again: a
                // LoadException closes the document, while any other controller error is only
                // logged.
                if (e.change.isSelfChange()) {
                    try {
                        DocLoadChecker.checkLoad(FuzManagedOnlineDoc.this, true);
                    } catch (LoadException ex) {
                        FuzManagedOnlineDoc.this.closeDoc(true);
                        Logger.getLogger(FuzManagedOnlineDoc.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (DocControllerException ex) {
                        Logger.getLogger(FuzManagedOnlineDoc.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                // The open-time checks run again on every change: a missing user, an inactive
                // user, or exclusive access held by someone else (for a non-admin) each show a
                // dialog and close the document, where checkAccess would throw instead.
                User user = UserHelper.getUser(FuzManagedOnlineDoc.this);
                if (user == null) {
                    UserHelper.update(FuzManagedOnlineDoc.this, FuzManagedOnlineDoc.this.getLoginUser(), null);
                    Dialogs.showMessage(GuiContext.create(),
                            Messages.getMessage("BenutzerExistiertFuerDokumentNichtMeldung"), Messages.getMessage("Fehler"),
                            2);
                    FuzManagedOnlineDoc.this.closeDoc(true);
                } else if (user.isInactive) {
                    Dialogs.showMessage(GuiContext.create(),
                            Messages.getMessage("BenutzerIstInaktivDocSchliessenMeldung"), Messages.getMessage("Fehler"),
                            2);
                    FuzManagedOnlineDoc.this.closeDoc(true);
                    DocStoreFactory.create(DocStoreFactory.createDocStore(FuzManagedOnlineDoc.this));
                } else if (AccessHelper.getExclusiveAccess(FuzManagedOnlineDoc.this) != null
                        && !UserHelper.getDocUser(FuzManagedOnlineDoc.this.getDoc()).adminRight) {
                    Dialogs.showMessage(GuiContext.create(),
                            Messages.getMessage("_AndererBenutzerHatExklusivenZugriffMeldung",
                                    new Object[]{AccessHelper.getExclusiveAccessUser(FuzManagedOnlineDoc.this).getDisplayedName(),
                                            AccessHelper.getExclusiveAccess(FuzManagedOnlineDoc.this)}),
                            Messages.getMessage("Fehler"), 2);
                    FuzManagedOnlineDoc.this.closeDoc(true);
                }
            }

        });
        // The document itself must implement DocChangeListener, because the cast fails otherwise.
        setDocListener((DocChangeListener) getDoc());

        // User details load asynchronously, so they may arrive after checkAccess has returned.
        reload();

        OnlineDocRegistry.register(getDoc(), this);
    }

    public void reload() {
        // Each logged-in entry triggers its own loadUser call by userId. Replies can come back in
        // any order, and a null UserSpecs leaves that entry unchanged.
        UserHelper.getLoggedIn(this).forEach(doc ->
                DocStore.getInstance().getUserService().loadUser(new Callback<UserSpecs, ResultStatus>() {
                    @Override
                    public void onResult(UserSpecs userSpecs, ResultStatus status) {
                        if (userSpecs != null) {
                            UserHelper.update(FuzManagedOnlineDoc.this, doc, userSpecs);
                        }
                    }
                }, doc.userId));
    }

    @Override
    protected boolean isReloadNeeded() {
        // A loaded document always reports that a reload is needed; only an unloaded one defers to
        // the superclass rule.
        if (isLoaded()) {
            return true;
        }

        return super.isReloadNeeded();
    }

    @Override
    public boolean closeDoc(boolean alsoOwnerPrefs) {
        // Unchanged preferences are skipped. For example, with three preference objects where only
        // one differs from its cached text, the block saved below holds a single UpdateAction; on
        // a first close with an empty cache, all three are sent.
        Set<FuzData> datas = UserPrefsAccess.getPrefsHelper(getDoc()).returnAllContainedFuzDatas();

        BlockAction e = null;
        for (FuzData fuzDatas : datas) {

            String ser = Serializer.serialize(fuzDatas, false).toString();
            if (cachedPrefs.containsKey(fuzDatas.getId()) && ser.equals(cachedPrefs.get(fuzDatas.getId()))) {
                continue;
            }

            if (e == null) {
                // The block is created lazily, so nothing is saved when no preference changed.
                e = BlockAction.create(new ActionDescr("Save Userprefs"));
            }

            if (!e.contains(fuzDatas)) {
                // A clone is queued so that later edits to the live preference object cannot alter
                // the pending action; the cache is still updated even when the block already holds
                // that data.
                e.add(new UpdateAction((FuzData) Serializer.clone(fuzDatas)));
            }

            cachedPrefs.put(fuzDatas.getId(), ser);
        }

        if (e != null) {
            // The save happens before the superclass closes the document.
            save(e);
        }

        return super.closeDoc(alsoOwnerPrefs);
    }

    @Override
    public void applyBlockAction(BlockAction blockAction) throws ManagerException {
        // The superclass applies the block first; the changed preferences are then appended to the
        // same block and the checks below run on the combined content.
        super.applyBlockAction(blockAction);

        Set<FuzData> datas = UserPrefsAccess.getPrefsHelper(getDoc()).returnAllContainedFuzDatas();
        for (FuzData fuzDatas : datas) {

            String ser = Serializer.serialize(fuzDatas, false).toString();
            if (cachedPrefs.containsKey(fuzDatas.getId()) && ser.equals(cachedPrefs.get(fuzDatas.getId()))) {
                continue;
            }

            if (!blockAction.contains(fuzDatas)) {
                blockAction.add(new UpdateAction((FuzData) Serializer.clone(fuzDatas)));
            }

            cachedPrefs.put(fuzDatas.getId(), ser);
        }


        for (UserPrefs userPrefs : UserHelper.getUserPrefs(getDoc())) {
            // Compared by identity, so only the owner's own preferences are exempt from the
            // admin-only rule.
            if (userPrefs == UserPrefsAccess.getOwnerPrefs(getDoc())) {
                continue;
            }

            for (FuzData fuzDatas : userPrefs.volatileUserPrefs.returnAllContainedFuzDatas()) {
                // Throws if the block touches any volatile preference data of another user and the
                // current user is not an admin.
                if (blockAction.contains(fuzDatas) && !AccessHelper.isAdmin(this)) {
                    throw new ManagerException("ERROR: Only Admin is allowed to change other users' volatile user preferences!");
                }
            }

        }

        if (!isActionAllowed(blockAction)) {

            throw new ManagerException(Messages.getMessage("KeineSchreibrechteFuerDieseAktion"));
        }


        // An expired project always ends in an exception; the dialog only offers a route to extend
        // it first.
        if (getDoc().docIsExpired()) {
            final String[] buttons = {Messages.getMessage("ProjektVerlaengern") + "...", Messages.getMessage("OK")};
            int n = Dialogs.showOptions(getFrame(), Messages.getMessage("OnlineProjektAbgelaufenEx"),
                    "", -1, -1, Resources.ICON_APPLICATION, buttons, buttons[1]);

            // Index 0 is the extend button; the page opens only when a PublicHelper instance
            // exists.
            if (n == 0) {
                PublicHelper publicHelper = PublicHelper.getInstance();
                if (publicHelper != null) {
                    publicHelper.showPublic().show(getSession().getLogin(),
                            getDoc().OnlineProjektKey, getLoginToken(), getDoc().OnlineProjectExpired);
                }
            }

            throw new ManagerException(Messages.getMessage("OnlineProjektAbgelaufenEx")).notifyUser(true);
        }
    }

    public boolean isActionAllowed(BlockAction blockAction) {

        // With no resolved user there is nothing to restrict, so every action is allowed.
        if (UserHelper.getUser(this) == null) {
            return true;
        }

        // Both flags describe the whole block, so one user deletion or one category, category item
        // or column deletion relaxes the checks for every action in it.
        boolean removeUser = blockAction.list.stream().anyMatch(action -> action instanceof DelAction && ((DelAction) action).element instanceof User);
        boolean removePrintPrefs = blockAction.list.stream().anyMatch(action -> action instanceof DelAction && (((DelAction) action).element instanceof CategoryItem || ((DelAction) action).element instanceof Category || ((DelAction) action).element instanceof MainTableColumn));

        for (Action action : (List<Action>) (List) blockAction.list) {
            // Only delete and update actions carry an element id; other action types are skipped.
            String id = null;
            if (action instanceof DelAction) {
                id = ((DelAction) action).element.getId();
            } else if (action instanceof UpdateAction) {
                id = ((UpdateAction) action).newElement.getId();
            }
            if (id == null) {
                continue;
            }
            // The id is looked up in the controller's document, and a missing element throws
            // instead of returning false.
            Data elementById = ((FuzDocument) docc.document).getElementById(id);
            if (elementById == null) {
                throw new IllegalStateException("Element not found in document!");
            }
            if (elementById instanceof ProtectableItem) {
                ProtectableItem protectableItem = (ProtectableItem) elementById;
                boolean canEditFuzDatas = AccessHelper.canEdit(getDoc(), protectableItem);
                // Returns false for an item the user cannot edit, unless an admin is deleting a
                // user in this block, or the item is PrintPrefs and the block deletes a category,
                // category item or main table column. For example, a non-admin's block that
                // updates read-only PrintPrefs while deleting a Category passes, but the same
                // update alone is denied.
                if (!canEditFuzDatas && (!(AccessHelper.isAdmin(this) && removeUser)) && (!(protectableItem instanceof PrintPrefs) || !removePrintPrefs)) {
                    return false;
                }
            }
        }

        return true;
    }


    public void onDocumentClosed(DocAdapter documentController) {

    }

}
