/*
 * Adapts the online managed document to FuzDocument. Loading checks the document version and
 * applies preferences. After loading, onDocumentLoaded resolves the current user, rejects an
 * inactive user or another user's exclusive access, removes users the server no longer has, and
 * registers a change listener that repeats these checks after each change. Before each save,
 * beforeSave adds the own user's changed volatile preferences to the block action and refuses
 * writes to other users' preferences. It then checks rights through canWriteAll and refuses the
 * save while the online license is invalid.
 */
package com.telmelia.manager;

import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.licensing.Edition;
import com.telmelia.onlinedoc.OnlineProjectChooser;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.AccessControlledItem;
import com.google.common.base.Strings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.SClient.User.UserSpecs;
import com.selrenix.rest.RestException;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.SClient.Adapter.ServerAdapterEvent;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.Action;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.doccontroller.DocAccessException;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocController;
import com.selrenix.rest.doccontroller.DocControllerException;
import com.selrenix.rest.doccontroller.DocUpdateException;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.UserGui.ProgressListener;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.rest.manager.OnlineDocStore;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Assert;

public class FuzManagedOnlineDoc extends ManagedOnlineDoc<FuzDocument> {
    /**
     * Maps a FuzData id to its serialized text as last added to a save; it is written only in
     * beforeSave and never cleared here.
     */
    HashMap<String,String> cachedPrefs = new HashMap<>();

    public FuzManagedOnlineDoc(String parentUrl, String suid, OnlineSessionManager session, String classname, ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception> result, ProgressListener progress, String argUserFilesUid) throws DocControllerException {
        super(parentUrl, suid, session, classname, result, progress, argUserFilesUid);
    }
    
    public FuzManagedOnlineDoc() {}
    
    @Override
    public void loadDocument(boolean showMessages) throws DocControllerException {
        DocumentActions.checkDocVersion(this,showMessages);
        try {
            ((FuzDocument)getDocument()).applyPrefsAfterLoad();
        }
        catch (Throwable ex) {
            Logger.getLogger(FuzManagedOnlineDoc.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            throw new DocControllerException(ex).setExpected (true);
        }
        super.loadDocument(true);
    }

    protected DocController<FuzDocument> createController() {
        return new DocController<>();
    }
    
    /**
     * Returns NONE_SELECTED while no document is loaded.
     */
    public Edition getEdition() {
        FuzDocument document  = getDocument ();
        if (document != null) {
            return document.getEdition ();
        }
        return Edition.NONE_SELECTED;
    }
     
    @Override
    protected void onDocumentLoaded() throws DocControllerException {
        super.onDocumentLoaded ();
        final FuzManagedOnlineDoc mdoc = this;

        // UserWhenOnlineDoc ermitteln
        User currentUser = UserManager.findUserById(getDocument(), getUserId());
        // userWhenOnlineDoc is set only after the lookup by the session's user id has been
        // asserted non-null; a null result ends with an AssertionError.
        Assert.assertNotNull ("currentUser cannot be NULL!", currentUser);
        getDocument().userWhenOnlineDoc = currentUser;
        
        // Lokalen Benutzer ermitteln
        User user = UserManager.getCurrentUser(getDocument());
        // A missing local user has their id removed, sees the message, and the document is closed;
        // the exception that follows is marked as already shown and expected.
        if (user == null) {
            UserManager.removeUserById(this, getUserId(), null);
            Dialogs.showMessage(RightsWindowLinker.getFrontWindow(), Translator.translate("BenutzerExistiertFuerDokumentNichtMeldung"), Translator.translate("Fehler"), 2);
            close (true);
            throw new DocControllerException(Translator.translate("BenutzerExistiertFuerDokumentNichtMeldung")).setAlreadyShown(true).setExpected (true);
        }
        
        if (user.isInactive) {
            // The message names the exclusive write user's id when one exists, and otherwise asks
            // the user to contact the admin.
            throw new DocAccessException(Translator.format("BenutzerIstInaktivDocSchliessenMeldung", new Object[]{RightsCtrl.hasExclusiveWriteUser(mdoc)?RightsCtrl.getExclusiveWriteUser(mdoc).getExclusiveWriteUserId():Translator.translate("BitteKontaktiereAdminMeldung")})).setExpected (true);
        }
        
        // Another user's exclusive access blocks loading unless the current user has the admin
        // right.
        if (RightsCtrl.getForeignExclusiveAccessUserName(this) != null) {
            if (!UserManager.getCurrentUser(getDocument()).adminRight) { // The admin may still write the doc.
                throw new DocAccessException(Translator.format("_AndererBenutzerHatExklusivenZugriffMeldung", new Object[]{RightsCtrl.getForeignExclusiveAccessUser(this).getDisplayName(), RightsCtrl.getForeignExclusiveAccessUserName(this)})).setExpected(true);
            }
        }
        
        // Document users whose id is not among the server ids are collected first and removed
        // afterwards through actions, so the user list is not changed while it is iterated.
        Collection<String> userIDsOnServer = mdoc.getUserIdsOnServer(); // Collection contains all user ids
        User userInDoc;
        List<User> usersToDelete = new ArrayList<>(); 
        for (Iterator<User> it = UserManager.getUsers(mdoc.getDocument()).iterator(); it.hasNext();) {
            userInDoc = it.next();
            if (!userIDsOnServer.contains(userInDoc.userId)) {
                usersToDelete.add(userInDoc);
            }
        }
        
        if (!usersToDelete.isEmpty()) {
            // If the session's own id is among them, the document is closed and an expected
            // exception is thrown before any removal runs.
            if (usersToDelete.stream().anyMatch(u -> getUserId().equals(u.userId))) { // deleting myself
                Dialogs.showMessage(RightsWindowLinker.getFrontWindow(), Translator.translate("BenutzerExistiertFuerDokumentNichtMeldung"), Translator.translate("Fehler"), 2);
                close(true);
                throw new DocControllerException(Translator.translate("BenutzerExistiertFuerDokumentNichtMeldung")).setAlreadyShown(true).setExpected (true);
            }
            
            for (User toDelete : usersToDelete) {
                // Each removal runs as its own automatic, hidden block action.
                BlockAction ba = UserManager.createRemoveUserAction(mdoc, toDelete).setAutomatic(true);
                ba.hiddenAction = true;
                mdoc.execute(ba);
            }
        }
        
        // Runs on each document change. First it clears the own exclusive id when this document
        // holds exclusive access and is free for it. For external changes it checks the version
        // again. Finally it closes the document if the current user has vanished, has become
        // inactive, or a non-admin user faces another user's exclusive access.
        this.addDocChangeListener(new DocChangeListener() {
            @Override
            public void docChanged(final DocChangeEvent event) {
                // exclusiveUserId aktualisieren
                if (hasExclusiveAccess () && RightsCtrl.isFreeForExclusiveAccess(FuzManagedOnlineDoc.this)) {
                    updateExclusiveUserId((String) null); // Update
                }
                // Änderung überprüfen
                if (event.change.isExternal()) {
                    try {
                        // A DocUpdateException closes the document before it is logged; other
                        // controller exceptions are only logged.
                        DocumentActions.checkDocVersion(FuzManagedOnlineDoc.this,true);
                    } catch (DocUpdateException ex) {
                        FuzManagedOnlineDoc.this.close(true);
                        Logger.getLogger(FuzManagedOnlineDoc.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    catch (DocControllerException ex) {
                        Logger.getLogger(FuzManagedOnlineDoc.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                User me_myself_and_i = UserManager.getCurrentUserFor(FuzManagedOnlineDoc.this);
                if (me_myself_and_i == null) {
                    UserManager.removeUserById(FuzManagedOnlineDoc.this, FuzManagedOnlineDoc.this.getUserId(), null);
                    Dialogs.showMessage(RightsWindowLinker.getFrontWindow(), Translator.translate("BenutzerExistiertFuerDokumentNichtMeldung"), Translator.translate("Fehler"), 2);
                    FuzManagedOnlineDoc.this.close(true);
                }
                else if (me_myself_and_i.isInactive) {
                    Dialogs.showMessage(RightsWindowLinker.getFrontWindow(), Translator.translate("BenutzerIstInaktivDocSchliessenMeldung"), Translator.translate("Fehler"), 2);
                    FuzManagedOnlineDoc.this.close(true);
                    // Only in the inactive case is the stored URL for this document also removed.
                    OnlineDocStore.removeUrl (OnlineDocStore.getUrl(FuzManagedOnlineDoc.this));
                }
                else if (RightsCtrl.getForeignExclusiveAccessUserName(FuzManagedOnlineDoc.this) != null) {
                    if (!UserManager.getCurrentUser(getDocument()).adminRight) { // The admin may still write the doc.
                        Dialogs.showMessage(RightsWindowLinker.getFrontWindow(), Translator.format("_AndererBenutzerHatExklusivenZugriffMeldung", new Object[]{RightsCtrl.getForeignExclusiveAccessUser(FuzManagedOnlineDoc.this).getDisplayName(), RightsCtrl.getForeignExclusiveAccessUserName(FuzManagedOnlineDoc.this)}), Translator.translate("Fehler"), 2);
                        FuzManagedOnlineDoc.this.close(true);
                    }
                }
            }
        });
        // The document itself is added after the listener above, and the cast requires a
        // FuzDocument that implements DocChangeListener.
        addDocChangeListener((DocChangeListener) getDocument());
        
        // Refresh the displayed names of all users from the server
        UserManager.getAllUsers(this).forEach(otherUser -> {
            // Sends one asynchronous user-spec request per user. A name is changed only when the
            // server returns a non-null name that differs from the current one, and a null current
            // name counts as empty.
            OnlineSessionManager.getInstance().getUserClient().requestUserSpecs(new ResultCallback<UserSpecs, RestException>() {
                @Override 
                public void onResult(UserSpecs result, RestException ex) {
                    if (result != null) {
                        String newName = result.getName();
                        String oldName = otherUser.displayedName;
                        if (newName != null && (!newName.equals(Strings.nullToEmpty(oldName)))) {
                            UserManager.changeDisplayedName(mdoc, otherUser, result.getName());
                        }
                    }
                }
            }, otherUser.userId);
        });
        
        DocumentFactory.convertCountedStrips(getDocument(), this);
    }

   

    @Override
    protected boolean delaySaving() {
        // While this document holds exclusive access, saving is always delayed; otherwise the base
        // class decides.
        if (hasExclusiveAccess()) return true;
        return super.delaySaving();
    }
    
    @Override
    public void beforeSave(BlockAction ba) throws ManagerException {
        //filter unchanged entries
        super.beforeSave(ba);
        // Each of the own user's volatile preference entries is serialized and compared with
        // cachedPrefs. If the text matches the cached text, the entry is skipped. A new or changed
        // entry is deep-copied into an UpdateAction, unless the block already holds it. In both of
        // those cases its text becomes the new cached value.
        final Set<FuzData> set = MainTablePrefs.getVolatileUserPrefs(getDocument()).getFuzDataSet();
        for (FuzData data : set) {
            final String check = Cloner.serialize(data, false).toString();
            if ( cachedPrefs.containsKey(data.getId())  &&
                 check.equals(cachedPrefs.get(data.getId()))   ) {
                continue; // key is found => same data 
            }
            if (!ba.containsElement(data)) {
                ba.add(new UpdateAction((FuzData) Cloner.deepCopy(data)));
            }
            cachedPrefs.put(data.getId(), check);
        }
        // The own user's entries were handled above. Any other user's volatile preference found in
        // the block throws IllegalStateException and stops the save.
        for (UserPrefs userPrefs : UserManager.getAllUserPrefs(getDocument())) {
            if (userPrefs==MainTablePrefs.getUserPrefs(getDocument())) continue;// For the own user the rule above applies.
            final Set<FuzData> vupDatas = userPrefs.volatileUserPrefs.getFuzDataSet();
            for (FuzData vupData : vupDatas) {
                if (ba.containsElement(vupData)) {
                    // User may not change other users' data
                    throw new IllegalStateException("ERROR: User is not allowed to change other users' volatile user preferences!");
                }
            }
        }
        
        // Rights are checked after the preference updates were added, so those added actions are
        // checked as well.
        if (!canWriteAll(ba)) {
            throw new ManagerException(Translator.translate("KeineSchreibrechteFuerDieseAktion"));
        }
        // With an invalid online license, choosing option 0 (extend) starts an extension through
        // the project chooser if one exists. In either case the save is refused with an exception
        // marked as already shown.
        if (getDocument().isOnlineLicenseInvalid()) {
            String[] options = new String[] { Translator.translate("ProjektVerlaengern")+"...", Translator.translate("OK") };
            int answer = Dialogs.showOption(getParentWindow(),    // parent
                                        Translator.translate("OnlineProjektAbgelaufenEx"),                          // message
                                       "",                          // subtitle
                    -1, -1, ResourceIcons.ticket2Black, // width, height, icon
                                       options,                     // option captions.
                                       options[1]);   // default caption
            if (answer == 0) {
                OnlineProjectChooser ofs = OnlineProjectChooser.getInstance();
                if (ofs != null) ofs.getMenuCallbacks().extendProject(getConnection().getServerUrl(), getDocument().OnlineProjektKey, getDocumentId(), getDocument().OnlineProjectExpired);
            }
            throw new ManagerException(Translator.translate("OnlineProjektAbgelaufenEx")).setAlreadyShown(true);
        }
    }
    
    /**
     * Returns true when no current user can be found. Otherwise each delete or update is mapped to
     * the id of the element it touches, and that element is looked up in the document. Only
     * AccessControlledItem elements are checked. An unwritable one makes the result false, unless
     * admin editing is allowed and the block also deletes some User.
     */
    public boolean canWriteAll (BlockAction ba) {
        final User user = UserManager.getCurrentUserFor(this);
        if (null==user) return true; // Currently there is no way to check the rights. So allow.
        // Add a user and remove him again in the same cycle? Yes, this is possible..
        boolean userGetsDeleted = ba.list.stream().anyMatch(action -> {
                                           if (action instanceof DelAction) {
                                               final DelAction delAction = (DelAction)action;
                                               if (delAction.element instanceof User) {
                                                   return true;
                                               }
                                           }
                                           return false;
                                        });
        for (Action act : ba.list) {
            // Get the element to be changed
            String idOfElementToBeChanged = null;
            // A delete is checked by its element's id and an update by its new element's id; the
            // document's current element with that id is the one checked for rights.
            if (act instanceof DelAction) {
                final DelAction da = (DelAction)act;
                idOfElementToBeChanged = da.element.getId();
            }
            else if (act instanceof UpdateAction) {
                final UpdateAction ua = (UpdateAction)act;
                idOfElementToBeChanged = ua.newElement.getId();
            }
            // Actions that are neither deletes nor updates are not checked.
            if (idOfElementToBeChanged==null) continue;// Just skip others
            Data elementToBeChanged = ((FuzDocument) docc.document).findById(idOfElementToBeChanged);
            // An id that is in the block but not in the document throws instead of returning
            // false.
            if (elementToBeChanged == null) {
                // Sehr wichtig! Wenn jetzt keine Elemente im Dokument gefunden werden kann das Dokument SOWIESO hinüber sein.
                throw new IllegalStateException("Element not found in document!");
            }
            if (!(elementToBeChanged instanceof AccessControlledItem)) continue;
            AccessControlledItem item = (AccessControlledItem) elementToBeChanged;
            if (!RightsCtrl.isItemWritable(getDocument(),item)) {// In especially, when the blockAction contains a deletion of a user.
                if (!(RightsCtrl.isAdminEditAllowed(this)&&userGetsDeleted)) return false;
            }
        }
        return true;
    }

    public void onAdapterEvent(ServerAdapterEvent adapter) {
    }
}
