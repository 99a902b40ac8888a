/*
 * Static helpers that check and change who may see, edit or administer a document and its
 * protectable items. The checks mostly look up the current user through
 * DocumentHelper.getCurrentUser, and when there is no current user most of them allow everything.
 * Methods that change rights do not edit the live document objects. They edit the objects returned
 * by SerializationContext.copyOf, wrap that context in a BlockAction and hand it to doc.addAction
 * or doc.sendUpdate. Item access changes go through changeAccessInternal, which is shared by
 * changeAccess and the per-item setRights. User flags and exclusive access go through
 * setDocumentRights, which also tells the ConnectionManager about a role change when admin status
 * flips. Many methods show Swing dialogs and stop early, adding no action, when the user cancels
 * or a rule is broken.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.access.RightsAwareContainer;
import com.telmelia.gui.useredit.UserDialog;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.resources.Resources;
import com.telmelia.rights.Access;
import com.telmelia.rights.NoSufficientRightsException;
import com.telmelia.rights.Protectable;
import com.telmelia.rights.ProtectableItem;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.SClient.Adapter.UserRoles;
import com.selrenix.rest.SClient.service.Callback;
import com.selrenix.rest.SClient.service.ServiceException;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.UnveiledItems;
import com.selrenix.rest.doccontroller.exclusive.ExclusiveAccessChecker;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ConnectionManager;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.swing.dialog.util.Dialogs;
import com.selrenix.tools.SwingTools;
import com.selrenix.tools.SystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Assert;

/**
 * Holds only static methods and one nested enum, and keeps no state of its own; everything it
 * reads comes from the document passed in.
 */
public class DocumentRights {

    public static void showCopyRights(ManagedOnlineDoc<FuzDocument> doc, User currentUser, Component parent) {
        // Candidate targets are all document users except the one whose rights are copied; with no
        // one else left the method returns before any dialog appears.
        List<User> all = Lists.newArrayList(doc.getDoc().content.prefs.users);
        all.remove(currentUser);
        if (all.isEmpty()) {
            return;
        }
        // The first remaining user is preselected, and the chosen entry comes back as the User
        // object itself because the array holds the users.
        Object result = Dialogs.showInput(parent, Messages.get("ZuWelchemBenutzerSollenRechteKopiertWerdenFrage"),
                Messages.get("RechteUebernehmen"), JOptionPane.PLAIN_MESSAGE,
                null, all.toArray(), all.get(0));
        // The null test on currentUser comes after the dialog, so with a null currentUser
        // remove(null) takes nothing out and the list is still offered before the method returns.
        if (currentUser == null || result == null) {
            return;
        }
        DocumentRights.copyRights(doc, currentUser, Lists.newArrayList((User) result), parent);
    }

    /**
     * Copies the rights of currentUser onto each user in all, both the user flags and the per-item
     * read and write membership. The JUnit asserts throw AssertionError, so doc and currentUser
     * must be non-null and currentUser must be one of the document's users; parent is only
     * required once there is at least one target.
     */
    public static void copyRights(ManagedOnlineDoc<FuzDocument> doc, User currentUser, Collection<User> all, Component parent) {
        Assert.assertNotNull(doc);
        Assert.assertNotNull(currentUser);

        if (all == null || all.isEmpty()) {
            return;
        }
        Assert.assertNotNull(parent);

        Assert.assertTrue(doc.getDoc().content.prefs.users.contains(currentUser));

        // The copied flags include adminRight, so copying from a non-admin would strip the admin
        // flag of a target. Example: targets {A}, where A is the only admin and currentUser is not
        // an admin, so a warning is shown and no action is added.
        if (currentUser.adminRight == false && all.stream().anyMatch(user -> DocumentHelper.isOnlyAdmin(doc, user))) {
            Dialogs.showMessage(parent, Messages.get("BesitzerDarfAdminRechteNichtVerlieren"), "", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The set is created once outside the user loop and never cleared, so the prompt after the
        // second target also lists items collected for the first.
        Set<ProtectableItem> problematicItems = new HashSet<>();
        // A single context gathers every edited copy for all targets and becomes the payload of
        // the one BlockAction built at the end.
        SerializationContext ctx = new SerializationContext();
        for (User u : all) {
            // Only the four right flags are overwritten; isInactive and
            // hasTemporaryExclusiveWriteAccess keep the target's own values.
            User newUser = (User) ctx.copyOf(u);
            newUser.adminRight = currentUser.adminRight;
            newUser.fullDisplay = currentUser.fullDisplay;
            newUser.sensitiveContactsRight = currentUser.sensitiveContactsRight;
            newUser.generalEditRight = currentUser.generalEditRight;
            for (ProtectableItem i : Iterables.filter(doc.getDoc().getAllObjects().values(), ProtectableItem.class)) {
                // Items the current user cannot see are left alone, so the target's rights on them
                // stay as they are.
                if (!i.itemVisibleForCurrentUser(doc)) {
                    continue;
                }
                // Items that are visible but whose access the current user may not change are only
                // collected for the later prompt.
                if (!i.accessEditableForCurrentUser(doc)) {
                    problematicItems.add(i);
                    continue;
                }
                // Only Data items are changed, because ctx.copyOf is called with a Data argument.
                if (i instanceof Data) {
                    // A copy is made only when the target's membership differs from currentUser's
                    // in the write list or the read list. Example: currentUser writes and the
                    // target does not, so the target is added to the copied write list.
                    if ((i.getWriteUsers().contains(currentUser) != i.getWriteUsers().contains(u)) || (i.getReadUsers().contains(currentUser) != i.getReadUsers().contains(u))) {
                        ProtectableItem j = (ProtectableItem) ctx.copyOf((Data) i);
                        if (i.getWriteUsers().contains(currentUser)) {
                            ListUtils.addItem(j.getWriteUsers(), u);
                        } else {
                            ListUtils.removeItem(j.getWriteUsers(), u);
                        }
                        if (i.getReadUsers().contains(currentUser)) {
                            ListUtils.addItem(j.getReadUsers(), u);
                        } else {
                            ListUtils.removeItem(j.getReadUsers(), u);
                        }
                        // A non-public item must keep at least one writer and one reader.
                        // Returning here adds no action, so edits already made in the context for
                        // earlier items and users are dropped.
                        if (j.getAccess() != Access.PUBLIC) {
                            if (j.getWriteUsers().isEmpty()) {
                                Dialogs.showMessage(parent, Messages.get("_Mind1UserMitSchreibrechtFuerXNoetig", new Object[]{i.getDisplayTypeAndName()}), "", JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                            if (j.getReadUsers().isEmpty()) {
                                Dialogs.showMessage(parent, Messages.get("_Mind1UserMitLeserechtFuerXNoetig", new Object[]{i.getDisplayTypeAndName()}), "", JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                        }
                        // The read-count test is not tied to the access value, so any item whose
                        // copied read list has two or more users becomes CUSTOM, and so does a
                        // PRIVATE item that gains a second writer.
                        if ((j.getAccess() == Access.PRIVATE && j.getWriteUsers().size() > 1) || j.getReadUsers().size()>1 ) {
                            j.setAccess(Access.CUSTOM);
                        }
                    }
                }
            }

            // Checked after each target user. Option index 1 is the continue choice; any other
            // result, including closing the dialog, returns without adding the action.
            if (!problematicItems.isEmpty()) {
                String[] options = {Messages.get("Abbrechen"), Messages.get("Fortfahren")};
                String itemList
                        = problematicItems.stream().map(ProtectableItem::getDisplayTypeAndName).map(s -> "<li>"+s+"</li>").collect(Collectors.joining());
                if (Dialogs.showOptions(parent,
                        Messages.get("_RechteKopierenFuerFolgendeElementeXNichtMoeglich", new Object[]{itemList}),
                        Messages.get("RechteUebernehmen"), JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options, options[1]) != 1) {
                    return;
                }
            }
        }

        // The comma-joined display names and the target count are the parameters of the action
        // description, next to the source user's name.
        String allUserString = all.stream().map(User::getDisplayedName).collect(Collectors.joining(", "));


        BlockAction action = new BlockAction(
                new ActionDescr("RechteVonBenutzerXAufXBenutzerXKopieren",
                        new Object[]{currentUser.getDisplayedName(), all.size(), allUserString}),
                ctx);
        
        // The whole copy becomes one action on the document, so it is applied and described as a
        // single step.
        doc.addAction(action);
    }


    /**
     * Returns true if user is only writer. False otherwise.
     */
    public static boolean isOnlyWriter(ProtectableItem item, User user) {
        // For PUBLIC items the lists are not consulted and the result is false. Example: CUSTOM
        // with write list {u} gives true, while {u, v} gives false.
        if (item.getAccess() == Access.PUBLIC) {
            return false;
        }
        return item.getWriteUsers().size() == 1 && item.getWriteUsers().contains(user);
    }

    /**
     * Returns true if user is only reader. False otherwise.
     */
    public static boolean isOnlyReader(ProtectableItem item, User user) {
        // Same rule as isOnlyWriter but on the read list: PUBLIC gives false, and otherwise true
        // only when u is the single reader.
        if (item.getAccess() == Access.PUBLIC) {
            return false;
        }
        return item.getReadUsers().size() == 1 && item.getReadUsers().contains(user);
    }

    /** Returns the first user of an online document holding temporary exclusive write access, or null. */
    public static User getExclusiveUser(ManagedDoc doc){
        // Only online documents are searched, so file documents always yield null; the first user
        // in getAllUsers order with a non-null access string wins.
        if(doc!=null && doc instanceof ManagedOnlineDoc) {
            for (User user : DocumentHelper.getAllUsers(doc)) {
                if (user.hasTemporaryExclusiveWriteAccess != null) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * @return Returns true if at least one user is flagged with hasTemporaryExclusiveWriteAccess
     */
    public static boolean hasExclusiveUser(ManagedDoc doc){
        return getExclusiveUser(doc) != null;
    }

    /** Returns true if the exclusive access of the exclusive user matches the remote checksum of the document. */
    public static boolean isExclusiveOwnedByOther(ManagedDoc doc){
        // The cast is valid because getExclusiveUser returns a user only for a ManagedOnlineDoc;
        // the result is true when isSameComputer matches the remote checksum with that user's
        // access string.
        User user = getExclusiveUser(doc);
        if (user != null) {
            if (user.hasTemporaryExclusiveWriteAccess != null) {
                if(ExclusiveAccessChecker.isSameComputer(((ManagedOnlineDoc)doc).getRemoteChecksum(), user.hasTemporaryExclusiveWriteAccess)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Returns true if the document is loaded and connected and no user's exclusive access matches its remote checksum. */
    public static boolean isExclusiveOwnedByOtherOnline(ManagedOnlineDoc doc){
        // A null document, a loaded document that is not a FuzDocument, or a disconnected document
        // gives false before any user is examined.
        if(doc == null || !(doc.getLoadedDocument() instanceof FuzDocument) || !doc.isConnected()) {
            return false;
        }
        // Every user is checked, not only the first. Any match returns false, so the result is
        // true when no user holds exclusive access at all or when none of the access strings
        // match.
        for (User user : DocumentHelper.getAllUsers(doc)) {
            if (user.hasTemporaryExclusiveWriteAccess != null) {
                if(ExclusiveAccessChecker.isSameComputer(doc.getRemoteChecksum(), user.hasTemporaryExclusiveWriteAccess)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Find a user that has at least read rights for item.
     */
    public static User findReplacementUser(ManagedOnlineDoc<FuzDocument> doc, ProtectableItem item, Collection<User> doNotUse) {
        // The order of preference is: the current user if they can see the item (not checked
        // against doNotUse), then the first admin in document order outside doNotUse who can see
        // it, then the first read user outside doNotUse without a visibility check, and otherwise
        // null.
        User currentUser = DocumentHelper.getCurrentUser(doc);
        if (item.itemVisibleFor(currentUser)) {
            return currentUser;
        }
        for (User u : doc.getDoc().content.prefs.users) {
            if (doNotUse.contains(u)) {
                continue;
            }
            if (u.adminRight && item.itemVisibleFor(u)) {
                return u;
            }
        }
        for (User u : item.getReadUsers()) {
            if (doNotUse.contains(u)) {
                continue;
            }
            return u;
        }
        return null;
    }

    /** Returns true if the given user has general edit rights and write rights to the given item. */
    public static boolean isEditableFor(FuzDocument doc, Protectable item, User user) {
        // A null user counts as editable, so documents with no user management never block
        // editing; otherwise the general edit right is checked before the item's own write rule.
        if (user == null) {
            return true;
        }
        if (!user.hasGeneralEditRight(doc)) {
            return false;
        }
        return item.itemEditableFor(user);
    }

    /** Returns true if c is sensitive and the current user is not allowed to see sensitive contacts. */
    public static boolean isSensitiveHidden(FuzDocument doc, Contact c) {
        // The right to see sensitive contacts is stored as visibility of the
        // sensitiveContactsProtectableItem, so a contact is hidden only when it is flagged
        // sensitive and that item is not visible to the current user.
        return c.sensitive && !doc.content.prefs.rightPrefs.sensitiveContactsProtectableItem.itemVisibleForCurrentUser(doc);
    }

    /** Filters the given Collection according to editability for the current user. */
    public static <T extends Protectable> Iterable<T> filterVisible(Iterable<T> items, ManagedDoc<FuzDocument> doc) {
        return filterVisible(items, doc.getDoc());
    }

    /** Filters the given Collection according to editability for the current user. */
    public static <T extends Protectable> Iterable<T> filterVisible(Iterable<T> items, final FuzDocument doc) {
        // Iterables.filter returns a lazy view, so the predicate runs on each iteration and
        // reflects the rights at that moment. The check goes through the dialog-free overload of
        // isEditableForDoc.
        return Iterables.filter(items, new Predicate<T>() {
            @Override
            public boolean apply(T input) {
                return isEditableForDoc(doc, input);
            }
        });
    }

    /** Shows an info dialog for insufficient rights. */
    public static void showNoWriteRights(Component container) {
        // Walks up the parent chain to the nearest RightsAwareContainer; if one is found its
        // window shows a read-only hint instead of a modal dialog.
        while (container != null && !(container instanceof RightsAwareContainer)) {
            container = container.getParent();
        }
        if (container != null && container instanceof RightsAwareContainer) {
            RightsAwareContainer rawc = (RightsAwareContainer) container;
            DocumentWindow w = rawc.getDocumentWindow();
            w.showReadOnlyHint();
        } else {
            // This branch is reached only when no ancestor was rights-aware, and container is then
            // null, so the dialog has no parent component.
            Dialogs.showMessage(container,
                    Messages.get("KeineSchreibrechteFuerDieseAktion"),
                    Messages.get("AktionNichtErlaubt"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Shows an info dialog for insufficient rights. */
    public static void showNoWriteRights(Protectable item, ManagedDoc<FuzDocument> doc) {
        // Resolves the document's window and uses it as the starting component of the parent-chain
        // search.
        showNoWriteRights(item, DataHelper.getWindow((DocumentData) doc));
    }

    /** Shows an info dialog for insufficient rights. */
    public static void showNoWriteRights(ManagedDoc<FuzDocument> doc) {
        // The cast picks the Component overload, which shows the generic message without an item
        // name.
        showNoWriteRights((Component) DataHelper.getWindow((DocumentData) doc));
    }

    /** Shows an info dialog for insufficient rights. */
    public static void showNoWriteRights(Protectable item, Component container) {
        // Same search as the generic overload; only the fallback dialog differs, naming the item
        // that may not be written.
        while (container != null && !(container instanceof RightsAwareContainer)) {
            container = container.getParent();
        }
        if (container != null && container instanceof RightsAwareContainer) {
            RightsAwareContainer rawc = (RightsAwareContainer) container;
            DocumentWindow w = rawc.getDocumentWindow();
            w.showReadOnlyHint();
        } else {
            Dialogs.showMessage(container,
                    Messages.get("KeineSchreibrechteFuerX", new Object[]{item.getDisplayTypeAndName()}),
                    Messages.get("AktionNichtErlaubt"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public static enum FailureMode {
        THROW_EXCEPTION, DO_NOTHING_AND_RETURN
    }

    /** Collects for each user the ids of the items that become readable for that user. */
    private static UnveiledItems collectUnveiled(ManagedDoc<FuzDocument> doc, Collection<ProtectableItem> changedItems, Access access, Collection<User> readUsers) {
        // Builds a map from user id to the ids of Data items that user could not read before.
        // Items that are not Data, and items that are already PUBLIC, are skipped because they are
        // readable by everyone.
        UnveiledItems ui = new UnveiledItems();
        Map map = ui.userAndProtectableItems;
        for (ProtectableItem pi : changedItems) {
            if (!(pi instanceof Data)) {
                continue;
            }
            Data d = (Data) pi;
            if (pi.getAccess() == Access.PUBLIC) {
                continue;
            }
            List<User> nowReadUsers;
            // For a PUBLIC target the newly readable users are all document users minus the item's
            // current readers; otherwise they are the given readUsers minus those readers.
            // Example: readers {A}, new list {A, B}, so B maps to the item id.
            if (access == Access.PUBLIC) {
                nowReadUsers = Lists.newArrayList(doc.getDoc().content.prefs.users);
                nowReadUsers.removeAll(pi.getReadUsers());
            } else {
                nowReadUsers =  new ArrayList<>(readUsers);
                nowReadUsers.removeAll(pi.getReadUsers());
            }
            // A set per user is created on first use, so several items unveiled for the same user
            // collect under one key.
            for (User u : nowReadUsers) {
                if (!map.containsKey(u.getId())) {
                    map.put(u.getId(), new HashSet<>());
                }
                ((Set) map.get(u.getId())).add(d.getId());
            }
        }
        return ui;
    }

    /**
     * Changes the access of a protectable item. Returns false if the change is not possible.
     * null as a list parameter is treated as an empty list.
     */
    public static boolean changeAccess(ManagedDoc<FuzDocument> doc, ProtectableItem pi, Access access, Collection<User> list1, Collection<User> list2, Component container) {
        // Returns false and adds nothing when changeAccessInternal returns null (a rule was broken
        // and a message may have been shown) or throws (a confirmation was cancelled or an unknown
        // user was listed).
        SerializationContext ctx = new SerializationContext();
        Assert.assertTrue(pi!=null);
        Access acc = null;
        try {
            acc = changeAccessInternal(ctx, doc, pi, access, list1, list2, container, false);
        } catch (NoSufficientRightsException ex) {
            return false;
        }
        if (acc == null) {
            return false;
        }
        // A successful internal call must have stored the edited item in ctx, otherwise the action
        // would carry nothing.
        Assert.assertFalse(ctx.isEmpty());
        ActionDescr description;
        // The description follows the access actually applied, which can be PUBLIC even when
        // CUSTOM or PRIVATE was requested if every user was listed.
        if (acc == Access.PUBLIC) {
            description = new ActionDescr("_GlobalenZugriffAufElementXGeben", new Object[]{pi.getDisplayTypeAndName()});
        } else {
            description = new ActionDescr("_PrivatenZugriffAufXElementeXAendern", new Object[]{1, pi.getDisplayTypeAndName()});
        }
        DocumentRights.addVisibilityDescr(description, doc, pi);
        BlockAction action = new BlockAction(description, ctx);
        // Unveiled items are worked out from pi and list1 after the change, using the returned
        // access rather than the requested one.
        action.unveiledItems = collectUnveiled(doc, Lists.newArrayList(pi), acc, list1);
        doc.addAction(action);
        return true;
    }

    /**
     * list1 holds readers and list2 writers. Returns the access actually applied, null when a rule
     * blocks the change (with a warning unless actionContext is true), and throws
     * NoSufficientRightsException when the user cancels a confirmation or the lists name users who
     * are not in the document.
     */
    private static Access changeAccessInternal(SerializationContext ctx, ManagedDoc<FuzDocument> doc, ProtectableItem pi, Access access, Collection<User> list1, Collection<User> list2, Component container, boolean actionContext) throws NoSufficientRightsException {
        // Null lists become empty sets locally only; the caller's variables stay null.
        if (list1 == null) {
            list1 = new HashSet<>();
        }
        if (list2 == null) {
            list2 = new HashSet<>();
        }
        Assert.assertNotNull(ctx);
        Assert.assertNotNull(doc);
        Assert.assertNotNull(pi);
        Assert.assertNotNull(access);
        // Checks the shape of the arguments: PUBLIC takes two empty lists, PRIVATE takes one
        // reader and one writer who are the same user, and every other access needs the writers to
        // be a subset of the readers. Both JUnit Assert classes throw AssertionError.
        switch (access) {
            case PUBLIC:
                junit.framework.Assert.assertTrue(list1.isEmpty());
                junit.framework.Assert.assertTrue(list2.isEmpty());
                break;
            case PRIVATE:
                junit.framework.Assert.assertTrue(list1.size() == 1);
                junit.framework.Assert.assertTrue(list2.size() == 1);
                junit.framework.Assert.assertTrue(list2.containsAll(list1));
                break;
            default:
                Assert.assertTrue(list1.containsAll(list2));
               break;
        }

        // When every document user is both reader and writer the item is made PUBLIC instead.
        // Example: users {A, B} with read {A, B} and write {A, B} become PUBLIC with empty lists.
        // The clear calls empty the collections the caller passed in.
        if (access == Access.CUSTOM || access == Access.PRIVATE) {
            List<User> allUsers = DocumentHelper.getAllUsers(doc);
            if (list2.containsAll(allUsers) && list1.containsAll(allUsers)) {
                list1.clear();
                list2.clear();
                access = Access.PUBLIC;
            }
        }

        // Rights are checked before the content rules, so a user who may not change the item's
        // access gets only this message.
        if (!pi.accessEditableForCurrentUser(doc)) {
            if (!actionContext) {
                Dialogs.showMessage(container, Messages.get("KeineSchreibrechteFuerX", new Object[]{pi.getDisplayTypeAndName()}), "", JOptionPane.WARNING_MESSAGE);
            }
            return null;
        }
        // A CUSTOM item needs at least one writer and one reader; because the writers were
        // asserted to be a subset of the readers, an empty reader list also means an empty writer
        // list.
        if (access == Access.CUSTOM) {
            if (list2.isEmpty()) {
                if (!actionContext) {
                    Dialogs.showMessage(container, Messages.get("_Mind1UserMitSchreibrechtFuerXNoetig", new Object[]{pi.getDisplayTypeAndName()}), "", JOptionPane.WARNING_MESSAGE);
                }
                return null;
            }
            if (list1.isEmpty()) {
                if (!actionContext) {
                    Dialogs.showMessage(container, Messages.get("_Mind1UserMitLeserechtFuerXNoetig", new Object[]{pi.getDisplayTypeAndName()}), "", JOptionPane.WARNING_MESSAGE);
                }
                return null;
            }
        }
        // For a current user without admin rights: if the new access lets in an admin (any admin
        // for PUBLIC, admins among the writers otherwise), a confirmation is shown with Cancel
        // preselected, and anything other than index 1 throws.
        if (!DocumentRights.isDocumentEditable(doc)) {
            Collection<User> allUsers = DocumentHelper.getAllUsers(doc);
            allUsers.removeIf(u -> !u.hasAdminRights(doc));
            if (access == Access.CUSTOM || access == Access.PRIVATE) {
                allUsers.retainAll(list2);
            }
            if (!allUsers.isEmpty()) {
                String[] options = {Messages.get("Abbrechen"), Messages.get("Fortfahren")};
                if (Dialogs.showOptions(container,
                        Messages.get("_SieNehmenEinenAdminUserDazuUndVerlierenDaherSchreibrechteAnXFortfahrenFrage",
                                new Object[]{pi.getDisplayTypeAndName()}),
                        "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                        options, options[0]) != 1) {
                    throw new NoSufficientRightsException();
                }
            }
        }
        // The fixed columns are compared by identity and must stay readable by every user: PRIVATE
        // is refused, and CUSTOM is refused unless the read list holds all users.
        if (pi == doc.getDoc().content.prefs.columnPrefs.idColumn
                || pi == doc.getDoc().content.prefs.columnPrefs.episodeColumn
                || pi == doc.getDoc().content.prefs.columnPrefs.moodColumn
                || pi == doc.getDoc().content.prefs.columnPrefs.cancelledColumn
                || pi == doc.getDoc().content.prefs.columnPrefs.synopsisColumn
                || pi == doc.getDoc().content.prefs.columnPrefs.durationCtbl) {
            if (access == Access.PRIVATE || (access == Access.CUSTOM && !list1.containsAll(DocumentHelper.getAllUsers(doc)))) {
                if (!actionContext) {
                    Dialogs.showMessage(container, Messages.get("_DieSpalteXMussImmerFuerAlleLesbarBleiben", new Object[]{pi.getName()}), "", JOptionPane.WARNING_MESSAGE);
                }
                return null;
            }
        }
        User currentUser = DocumentHelper.getCurrentUser(doc);
        // Loss of rights is tested only for CUSTOM. Because && binds tighter than ||, the warning
        // appears when the current user can see the item now but is missing from list1, or can
        // edit it now but is missing from list2.
        boolean readRevoked = access != Access.PRIVATE && access != Access.PUBLIC && !list1.contains(DocumentHelper.getCurrentUser(doc));
        boolean writeRevoked = access != Access.PRIVATE && access != Access.PUBLIC && !list2.contains(DocumentHelper.getCurrentUser(doc));
        boolean warn = pi.itemVisibleFor(currentUser) && readRevoked || pi.itemEditableFor(currentUser) && writeRevoked;
        if (warn) {
            String[] options = {Messages.get("Abbrechen"), Messages.get("Fortfahren")};
            if (Dialogs.showOptions(container,
                    Messages.get("_MoechtenSieSichSelbstWirklichAlsNutzerVonXAusschliessen",
                            new Object[]{pi.getDisplayTypeAndName()}),
                    "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                    options, options[0]) != 1) {
                throw new NoSufficientRightsException();
            }
        }
        FuzDocument d = doc.getDoc();
        // Every listed user must be one of the document's users; otherwise the change is refused
        // by the exception without a message.
        if (!ListUtils.containsAll(d.content.prefs.users, list1)
                || !ListUtils.containsAll(d.content.prefs.users, list2)) {
            throw new NoSufficientRightsException();
        }

        // The context must not report the item as blocked before it is copied; the assert stops
        // the change otherwise.
        Assert.assertFalse(ctx.isBlocked((FuzData) pi));
        ProtectableItem pi2 = (ProtectableItem) ctx.copyOf((FuzData) pi);
        // Both lists of the copy are cleared before the new ones are added, so the result holds
        // exactly list1 and list2, not a merge with the old members.
        pi2.getReadUsers().clear();
        pi2.getWriteUsers().clear();
        pi2.setAccess(access);
        pi2.getReadUsers().addAll(list1);
        pi2.getWriteUsers().addAll(list2);
        return access;
    }

    /** Grants the user all rights including admin rights. */
    public static void showDocumentOffline(ManagedDoc<FuzDocument> doc, User u, Component container) {
        // Passes all four rights as true and inactive as false, which meets every admin
        // precondition of setDocumentRights; the exclusive access string is kept through
        // setRights.
        setRights(doc, u, true, true, true, true, false, container);
    }

    /** Removes admin and full display rights, keeping the user's edit and sensitive contact rights. */
    public static void setRightsFromUser(ManagedDoc<FuzDocument> doc, User u, Component container) {
        // Callers must clear the user's exclusive access first: setRights passes it through
        // unchanged, and setDocumentRights asserts it is null whenever admin is false.
        setRights(doc, u, false, false, u.generalEditRight, u.sensitiveContactsRight, false, container);
    }

    /** Removes admin and full display rights and marks the user as inactive. */
    public static void setRightsFromUserOffline(ManagedDoc<FuzDocument> doc, User u, Component container) {
        // Same flags as setRightsFromUser plus isInactive set to true; the sole admin is refused
        // by setDocumentRights because inactive admins are not allowed there.
        setRights(doc, u, false, false, u.generalEditRight, u.sensitiveContactsRight, true, container);
    }

    /** Grants full display rights without admin rights. */
    public static void setRightsAdmin(ManagedDoc<FuzDocument> doc, User u, Component container) {
        // Admin is false here too, so the same precondition applies: the user must not hold
        // exclusive access when this is called.
        setRights(doc, u, false, true, u.generalEditRight, u.sensitiveContactsRight, false, container);
    }

    /** Switches the temporary exclusive write access of the given user on or off. */
    public static void toggleExclusiveAccess(ManagedDoc<FuzDocument> doc, User user, Component container, boolean grant) {
        // Works only while online and logged in; otherwise the offline message at the end is
        // shown. With grant true and no current access, access is granted. With existing access it
        // is released (same computer) or forcibly released (admin), whatever grant is. With grant
        // false and no access, nothing happens.
        if (ConnectionManager.getInstance().isOnline()
                && ConnectionManager.getInstance().isLoggedIn()) {
            if (doc.getDoc() instanceof FuzDemoDocument) {
                Dialogs.showMessage(container, Messages.get("OfflineModusNichtVerfuegbarInDemoDoc"), "", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (user.hasTemporaryExclusiveWriteAccess == null && grant) {
                // Only an admin may hold exclusive access, which matches the setDocumentRights
                // rule that a non-admin must have null exclusive access.
                if (!user.adminRight) {
                    showNoWriteRights(doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, container);
                    return;
                }
                JPanel panel = new JPanel(new BorderLayout(5, 5));
                panel.add(new JLabel(Messages.get("ZugriffsNachrichtEingeben")), "Center");
                JTextField field = new JTextField(30);
                field.setText(Messages.get("_ExclusiverZugriffFuerXAufComputerX",
                        new Object[]{user.getDisplayedName(), SystemInfo.getComputerName()}));
                SwingTools.selectAllOnFocus((JComponent) field);
                panel.add(field, "South");
                String[] options = {Messages.get("SetExclusiveAccess"), Messages.get("Abbrechen")};
                // Option index 0 is the set choice; any other result, including closing the
                // dialog, ends the method without a change.
                if (Dialogs.showOptions(container, panel, Messages.get("SetExclusiveAccess"),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, Resources.offlineIcon,
                        options, options[0]) == 0) {
                    // the separator is removed from the message and a new id keeps the access string unique
                    String accessMessage = field.getText().trim().replace("_##_", "") + "_##_" + new Data().getId();
                    // The user's current flags are passed unchanged, so only the exclusive access
                    // string differs; the callback learns whether the server accepted the update.
                    setDocumentRights(doc, user, user.adminRight, user.fullDisplay, user.generalEditRight,
                            user.sensitiveContactsRight, user.isInactive, accessMessage, container, new Callback<Boolean>() {
                        @Override
                        public void onResult(Boolean result, Exception exception) {
                            // On success the same message string is stored on the online document;
                            // on failure the access is sent again as null and a warning is shown.
                            if (result) {
                                ((ManagedOnlineDoc) doc).setExclusiveAccessMessage(accessMessage);
                            } else {
                                DocumentRights.setDocumentRights(doc, user, user.adminRight, user.fullDisplay,
                                        user.generalEditRight, user.sensitiveContactsRight, user.isInactive, null,
                                        container, null, false);
                                Dialogs.showIconMessage(container, Messages.get("OfflineModusZugriffNichtMoeglich"),
                                        "", JOptionPane.WARNING_MESSAGE, Resources.offlineIcon);
                            }
                        }
                    }, false);
                }
                return;
            }
            if (user.hasTemporaryExclusiveWriteAccess != null) {
                if (doc instanceof ManagedOnlineDoc) {
                    String checksum = ((ManagedOnlineDoc) doc).getRemoteChecksum();
                    // A match between the stored access string and the remote checksum means the
                    // access belongs to this computer, so it is released directly.
                    if (ExclusiveAccessChecker.isSameComputer(user.hasTemporaryExclusiveWriteAccess, checksum)) {
                        // Release is refused while the document still reports pending actions, and
                        // the count is shown in the warning.
                        if (doc.getPendingActionCount() > 0L) {
                            Dialogs.showIconMessage(container,
                                    Messages.get("_DocIstNochNichtSynchron", new Object[]{doc.getPendingActionCount()}),
                                    "", JOptionPane.WARNING_MESSAGE, Resources.offlineIcon);
                            return;
                        }
                        // The access is sent as null, and the stored message is cleared right away
                        // without waiting for the update result.
                        setDocumentRights(doc, user, user.adminRight, user.fullDisplay, user.generalEditRight,
                                user.sensitiveContactsRight, user.isInactive, null, container, null, false);
                        ((ManagedOnlineDoc) doc).setExclusiveAccessMessage(null);
                        return;
                    }
                    // Access held by another computer can only be removed by an admin current user
                    // after a confirmation with Cancel preselected; index 1 removes it with
                    // actionContext true.
                    if (DocumentHelper.getCurrentUser(doc) != null && DocumentHelper.getCurrentUser(doc).adminRight) {
                        String[] options = {Messages.get("Abbrechen"), Messages.get("UnsetExclusiveAccess")};
                        if (Dialogs.showOptions(container,
                                Messages.get("_EntblockWarnung", new Object[]{user.getDisplayedName()}),
                                "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                                options, options[0]) == 1) {
                            setDocumentRights(doc, user, user.adminRight, user.fullDisplay, user.generalEditRight,
                                    user.sensitiveContactsRight, user.isInactive, null, container, null, true);
                        }
                        return;
                    }
                    // A non-admin current user facing someone else's exclusive access gets the
                    // no-rights notice for the admin item.
                    showNoWriteRights(doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, container);
                }
            }
            return;
        }
        Dialogs.showMessage(container, Messages.get("DoccumentOfflineMessage"), "", JOptionPane.WARNING_MESSAGE);
    }

    /** Changes the rights of the user, keeping the user's exclusive access. */
    public static void setRights(ManagedDoc<FuzDocument> doc, User user, boolean adminRight, boolean fullDisplay, boolean generalEditRight, boolean sensitiveContactsRight, boolean isInactive, Component container) {
        // Keeps the user's current exclusive access string and passes no callback, so the caller
        // gets no result notification.
        setDocumentRights(doc, user, adminRight, fullDisplay, generalEditRight, sensitiveContactsRight, isInactive, user.hasTemporaryExclusiveWriteAccess, container, null, false);
    }

    /** Changes the rights and the exclusive access of the user as a block action. */
    public static void setDocumentRights(ManagedDoc<FuzDocument> doc, User user, boolean adminRight, boolean fullDisplay, boolean generalEditRight, boolean sensitiveContactsRight, boolean isInactive, String hasTemporaryExclusiveWriteAccess, Component container, Callback callback, boolean actionContext) {
        // The asserts require that admin implies full display, general edit and sensitive-contacts
        // rights, and that a non-admin holds no exclusive access. Example: admin false with an
        // access string set throws AssertionError.
        Assert.assertNotNull(user);
        if (adminRight) {
            Assert.assertTrue(fullDisplay);
            Assert.assertTrue(generalEditRight);
            Assert.assertTrue(sensitiveContactsRight);
        } else {
            Assert.assertTrue(hasTemporaryExclusiveWriteAccess==null);
        }
        if (!fullDisplay) {
            Assert.assertFalse(adminRight);
        }
        if (!generalEditRight) {
            Assert.assertFalse(adminRight);
        }

        // Nothing is sent when every flag is unchanged and isSameComputer treats the two access
        // strings as the same. The callback is not invoked on this or the other early returns.
        if (user.adminRight == adminRight && user.fullDisplay == fullDisplay && user.generalEditRight == generalEditRight && user.sensitiveContactsRight == sensitiveContactsRight && user.isInactive == isInactive && ExclusiveAccessChecker.isSameComputer(user.hasTemporaryExclusiveWriteAccess, hasTemporaryExclusiveWriteAccess)) {
            return;
        }


        // The only admin may neither lose admin rights nor become inactive.
        if (DocumentHelper.isOnlyAdmin(doc, user) && (!adminRight || isInactive)) {
            Dialogs.showMessage(container, Messages.get("BesitzerDarfAdminRechteNichtVerlieren"), "", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Removing one's own admin rights asks for confirmation; only option index 1 goes on.
        if (DocumentHelper.getCurrentUser(doc) == user && user.adminRight && !adminRight) {
            String[] options = {Messages.get("Abbrechen"), Messages.get("Fortfahren")};
            if (Dialogs.showOptions(container,
                    Messages.get("MoechtenSieSichtSelbstDieAdminRechteEntziehen"),
                    "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                    options, options[0]) != 1) {
                return;
            }
        }
        SerializationContext ctx = new SerializationContext();
        // The user object returned by ctx.copyOf receives all six new values, so the action
        // carries the full new state of the user.
        User newUser = (User) ctx.copyOf(user);
        newUser.adminRight = adminRight;
        newUser.fullDisplay = fullDisplay;
        newUser.generalEditRight = generalEditRight;
        newUser.sensitiveContactsRight = sensitiveContactsRight;
        newUser.isInactive = isInactive;
        newUser.hasTemporaryExclusiveWriteAccess = hasTemporaryExclusiveWriteAccess;
        ActionDescr descr;
        // Null and empty strings count as equal here. Example: old null and new "msg_##_id" gives
        // the switch-on description, new null gives the switch-off one, and an unchanged string
        // gives the generic rights description.
        if (Strings.nullToEmpty(user.hasTemporaryExclusiveWriteAccess).equals(Strings.nullToEmpty(hasTemporaryExclusiveWriteAccess))==false){
            if(hasTemporaryExclusiveWriteAccess!=null){
                descr = new ActionDescr("_OfflineModusFuerXAnschalten", new Object[]{user.getDisplayedName()});
            } else {
                descr = new ActionDescr("_OfflineModusFuerXAbschalten", new Object[]{user.getDisplayedName()});
            }
        } else {
            descr = new ActionDescr("_NutzerRechteFuerXAendern", new Object[]{user.getDisplayedName()});
        }
        BlockAction action = new BlockAction(descr, ctx);
        // Only the forced release from toggleExclusiveAccess sets this flag, letting the action
        // pass the document controller lock for an offline block.
        if(actionContext) {
            action.canPassDocControllerLockForOfflineBlock = true;
        }
        Integer updateId = null;
        // A role id is chosen only when admin status flips: losing admin selects
        // UserRoles.getAdminId() and gaining it selects UserRoles.getUserId(). The chosen id is
        // passed to updateUser.
        if(user.adminRight && !newUser.adminRight) {
            updateId = UserRoles.getAdminId();
        } else if(!user.adminRight && newUser.adminRight) {
            updateId = UserRoles.getUserId();
        }
        final Integer updateId2 = updateId;
        // The wrapper first forwards the result to the caller's callback and then, whenever a role
        // id was chosen, calls updateUser regardless of the result. Failures of that call are only
        // logged.
        Callback<Boolean> cb = new Callback<Boolean>() {
            @Override
            public void onResult(Boolean result, Exception exception) {
                if(callback!=null) {
                    callback.onResult(result, exception);
                }
                if(updateId2!=null) {
                    try {
                        ConnectionManager.getInstance().updateUser(new Callback<Boolean>() {
                            @Override
                            public void onResult(Boolean result, Exception exception) {
                                if(exception!=null) {
                                    Logger.getLogger(DocumentRights.class.getName()).log(Level.SEVERE, null, exception);

                                }
                            }
                        }, ((FuzManagedOnlineDoc) doc).getDocId(), user.userId, updateId2.intValue());
                    } catch (ServiceException ex) {
                        Logger.getLogger(DocumentRights.class.getName()).log(Level.SEVERE, null, ex);

                    }
                }
            }
        };
        // sendUpdate is used instead of addAction so that the outcome arrives through cb.
        doc.sendUpdate(action, cb);

    }

    public static boolean isVisibleForCurrentUser(ManagedDoc<FuzDocument> doc, Protectable item ) {
        return isVisibleForCurrentUser( doc.getDoc(), item);
    }
    /** Returns true if there is no current user or if the current user may see the item. */
    public static boolean isVisibleForCurrentUser(FuzDocument doc, Protectable item) {
        // With no current user every item counts as visible.
        User user = DocumentHelper.getCurrentUser(doc);
        if (user == null) {
            return true;
        }
        return item.itemVisibleFor(user);
    }

    /** Counts elements of the list that are visible for the current user. */
    public static int countVisible(Iterable<? extends Protectable> items, ManagedDoc<FuzDocument> doc) {
        // Asks each item directly through itemVisibleForCurrentUser, without the null-user
        // shortcut used by isVisibleForCurrentUser.
        int result = 0;
        for (Protectable item : items) {
            if (item.itemVisibleForCurrentUser(doc)) {
                ++result;
            }
        }
        return result;
    }

    /** Lists all Protectable items in the given list that are visible for the current user. */
    public static <E extends Protectable> List<E> listVisible(Iterable<E> data, DocumentData<FuzDocument> doc) {
        // Copies the lazy filtered view into a new list, so the result is fixed at the moment of
        // the call.
        return Lists.newArrayList(countVisibleItems(data, doc.getDoc()));
    }

    /** Filters by user visibility. */
    public static <T extends Protectable> Iterable<T> filterVisibleItems(Iterable<T> items, ManagedDoc<FuzDocument> doc) {
        return countVisibleItems(items, doc.getDoc());
    }

    /** Filters by user visibility. */
    public static <T extends Protectable> Iterable<T> countVisibleItems(Iterable<T> items, final FuzDocument doc) {
        // Returns a lazy Guava view rather than a number; visibility is checked again each time
        // the result is iterated.
        return Iterables.filter(items, new Predicate<T>() {
            @Override
            public boolean apply(T input) {
                return isVisibleForCurrentUser(doc.getDoc(), input);
            }
        });
    }

    /** Returns true if all items are editable for the current user. */
    public static boolean allVisible(ManagedDoc<FuzDocument> doc, Collection<? extends Protectable> items) {
            // Uses the dialog-free editability check, so nothing is shown; an empty collection
            // gives true.
            return items.stream().allMatch((item) -> (isEditableForDoc(doc.getDoc(), item)));
    }

    /** Finds the first visible item. */
    public static <T extends Protectable> T findFirstVisible(ManagedDoc<FuzDocument> doc, List<T> items) {
        // File documents return the first item without any rights check, or null for an empty
        // list; online documents return the first item visible to the current user, or null.
        if(doc instanceof ManagedFileDoc) {
            if(items.isEmpty()) {
                return null;
            } else {
                return items.get(0);
            }
        }
        for(Protectable item : items) {
            if(DocumentRights.isVisibleForCurrentUser(doc, (Protectable) item)) {
                return (T) item;
            }
        }
        return null;
    }

    /** Returns true if all items can be edited. */
    public static boolean canEditAll(ManagedDoc<FuzDocument> doc, Collection<? extends Protectable> items) {
        // The document's window serves as the parent for any no-rights message.
        DocumentWindow w = DataHelper.getWindow((DocumentData) doc);
        return canEditAllItems(doc.getDoc(), items, w);
    }

    /** Checks the general edit right of the current user without any items. */
    public static boolean canEditNone(ManagedDoc<FuzDocument> doc) {
        // With an empty item list only the document-level edit right is checked; the null
        // container makes a refusal dialog appear without a parent.
        return canEditAllItems(doc.getDoc(), Lists.newArrayList(), null);
    }

    /** Checks the general edit right of the current user without any items. */
    public static boolean canEditNone(ManagedDoc<FuzDocument> doc, Component container) {
        return canEditAllItems(doc.getDoc(), Lists.newArrayList(), container);
    }

    /** Returns true if all items can be edited. */
    public static boolean canEditAllItems(ManagedDoc<FuzDocument> doc, Collection<? extends Protectable> items, Component container) {
        return canEditAllItems(doc.getDoc(), items, container);
    }

    /** Returns true if all items can be edited. */
    public static boolean canEditAllItems(FuzDocument doc, Collection<? extends Protectable> protectableItems, Component container) {
        // Null entries are skipped. The first item that is not editable shows an item-specific
        // message and stops, so the document-level check runs only when every item passed. An
        // empty collection checks only the document.
        for (Protectable ei : protectableItems) {
            if(ei==null) {
                continue;
            }
            if (!ei.itemEditableForCurrentUser(doc)) {
                DocumentRights.showNoWriteRights(ei, container);
                return false;
            }
        }
        if (!DocumentRights.canEditDocument(doc)) {
            DocumentRights.showNoWriteRights(container);
            return false;
        }
        return true;
    }

    /** Returns true if the document can be edited and the current user has sufficient rights for editing the given item. */
    public static boolean canEditItem(ManagedDoc<FuzDocument> doc, Protectable item) {
        // A null item is skipped by canEditAllItems, so canEditItem(doc, null) checks only the
        // document's edit right.
        return canEditAll(doc, Lists.newArrayList(item));
    }

    /** Returns true if the document can be edited and the current user has sufficient rights for editing the given item. */
    public static boolean isEditableForDoc(ManagedDoc<FuzDocument> doc, Protectable item, Component container) {
        return isEditableForDoc(doc.getDoc(), item, container);
    }

    /** Returns true if the document can be edited and the current user has sufficient rights for editing the given item. */
    public static boolean isEditableForDoc(FuzDocument doc, Protectable item, Component container) {
        return canEditAllItems(doc, Lists.newArrayList(item), container);
    }

    /** Returns true if the document can be edited and the current user has sufficient rights for editing the given item. */
    public static boolean isEditableForDoc(ManagedDoc<FuzDocument> doc, Protectable item) {
        return isEditableForDoc(doc.getDoc(), item);
    }

    /** Returns true if the document can be edited and the current user has sufficient rights for editing the given item. */
    public static boolean isEditableForDoc(FuzDocument doc, Protectable item) {
        // No dialog is shown here, unlike the overloads with a container; no current user means
        // editable.
        User user = DocumentHelper.getCurrentUser(doc);
        if (user == null) {
            return true;
        }
        return isEditableFor(doc, item, user);
    }

    public static String getOfflineMessage(ManagedDoc doc) {
        // Returns null for a missing or non-Fuz document or missing user prefs. Otherwise the
        // first non-null user with exclusive access decides: null when that user is the current
        // user and isExclusiveOwnedByOther is true, else that user's display message. Users after
        // the first such one are never looked at.
        if (doc==null || ! (doc.getDoc() instanceof FuzDocument) ) {
            return null;
        }
        FuzDocument fuzDoc = (FuzDocument) doc.getDoc();
        if (fuzDoc==null || fuzDoc.content==null || fuzDoc.content.prefs==null || fuzDoc.content.prefs.users==null) {
            return null;
        }
        Iterator<User> it = fuzDoc.content.prefs.users.iterator();
        while (it.hasNext()) {
            User u = it.next();
            if (u==null) {
                continue;
            }
            if ( u.hasTemporaryExclusiveWriteAccess != null) {
                if (Objects.equals(DocumentHelper.getCurrentUser(fuzDoc), u) && isExclusiveOwnedByOther(doc)) {
                    return null;
                } else {
                    return u.getTemporaryAccessMessageForDisplay();
                }
            }
        }
        return null;
    }

    /**
     * Same selection as getOfflineMessage, but returns the deciding user instead of the message.
     */
    public static User getOfflineUser(ManagedDoc doc) {
        if (doc==null || ! (doc.getDoc() instanceof FuzDocument) ) {
            return null;
        }
        FuzDocument fuzDoc = (FuzDocument) doc.getDoc();
        if (fuzDoc==null || fuzDoc.content==null || fuzDoc.content.prefs==null || fuzDoc.content.prefs.users==null) {
            return null;
        }
        Iterator<User> it = fuzDoc.content.prefs.users.iterator();
        while (it.hasNext()) {
            User u = it.next();
            if (u==null) {
                continue;
            }
            if ( u.hasTemporaryExclusiveWriteAccess != null) {
                if (Objects.equals(DocumentHelper.getCurrentUser(fuzDoc), u) && isExclusiveOwnedByOther(doc)) {
                    return null;
                } else {
                    return u;
                }
            }
        }
        return null;
    }
    /** Returns true if the current user has the general edit right. */
    public static boolean canEditDocument(ManagedDoc<FuzDocument> doc) {
        return canEditDocument(doc.getDoc());
    }

    /** Returns true if the current user has the general edit right. */
    public static boolean canEditDocument(FuzDocument d) {
        // A missing current user means editable; otherwise the user's general edit right for this
        // document decides.
        User u = DocumentHelper.getCurrentUser(d);
        return u == null || u.hasGeneralEditRight(d);
    }

    /** Returns true if the current user has the sensitivecontactsright. */
    public static boolean canEditSensitive(DocumentData<FuzDocument> doc) {
        User u = DocumentHelper.getCurrentUser(doc.getDoc());
        // Same pattern with the sensitive-contacts right: no current user means allowed.
        return u == null || u.hasSensibleContactsRight(doc.getDoc());
    }

    /** Returns true if the current user has admin rights for the document. */
    public static boolean isDocumentEditable(ManagedDoc<FuzDocument> doc) {
        return isDocumentEditable(doc.getDoc());
    }

    /** Returns true if the current user has admin rights for the document. */
    public static boolean isDocumentEditable(FuzDocument doc) {
        User u = DocumentHelper.getCurrentUser(doc);
        // The admin right decides; changeAccessInternal uses this to decide whether to warn a
        // non-admin about letting admins in.
        return u == null || u.hasAdminRights(doc);
    }

    /** Returns true if the current user has admin rights for the document. */
    public static boolean isOnlineDocEditable(FuzManagedOnlineDoc doc) {
        return isDocumentEditable(doc);
    }

    /** Sets onlyVisibleForUsers according to the given item. */
    public static void addVisibilityDescr(ActionDescr descr, DocumentData<FuzDocument> doc, Protectable item) {
        addVisibilityDescr(descr, doc, Lists.newArrayList(item));
    }

    /** Sets descr.onlyVisibleForUsers based on doc's users and items' visiblity. */
    public static void addVisibilityDescr(ActionDescr descr, DocumentData<FuzDocument> doc, Collection<? extends Protectable> items) {
        // The list is cleared first and stays empty when the document has no users. Users who can
        // see every item are collected; only when some user cannot see an item does the list get
        // those ids. Example: users A, B, C, an item hidden from C, gives A and B. If no user sees
        // every item, the list also stays empty.
        Objects.requireNonNull(descr);
        descr.onlyVisibleForUsers.clear();
        if(doc.getDoc().content.prefs.users.isEmpty()) {
            return;
        }
        Set<User> allButOne = new HashSet<>();
        allButOne.addAll(doc.getDoc().content.prefs.users);
        for(User u : doc.getDoc().content.prefs.users) {
            for(Protectable item : items) {
                if(!item.itemVisibleFor(u)) {
                    allButOne.remove(u);
                }
            }
        }
        if(!allButOne.containsAll(doc.getDoc().content.prefs.users)) {
            allButOne.forEach(u->descr.onlyVisibleForUsers.add(u.userId));
        }
    }

    /**
     * Grants or revokes read and write rights of the user on the given items.
     * Returns true if an action was added.
     */
    public static boolean setRights(ManagedDoc<FuzDocument> doc, Collection<ProtectableItem> items, User user, boolean canRead, boolean canWrite, Component container, boolean actionContext) {
        // Write access without read access is rejected outright, because writers must be a subset
        // of readers in changeAccessInternal.
        if(canRead==false && canWrite==true) {
            throw new IllegalArgumentException("Cannot set grant write rights and no read rights at the same time!");
        }
        SerializationContext ctx = new SerializationContext();
        int counter=0;
        UnveiledItems uvi = new UnveiledItems();
        for (ProtectableItem item : items) {
            // An item is rebuilt only if the user's current read or write state differs from the
            // one requested; items already matching are left out of the context and the count.
            boolean canReadItem = item.itemVisibleFor(user);
            boolean canWriteItem = item.itemEditableFor(user);
            if (canReadItem != canRead || canWriteItem!=canWrite) {
                Set<User> readUsers = new HashSet<>();
                Set<User> writeUsers = new HashSet<>();
                // Full read and write sets are rebuilt per access: PUBLIC starts from all users
                // and can only remove the user, PRIVATE starts from its lists and can only add,
                // and CUSTOM adds or removes. Example: PRIVATE owned by A, B with read true and
                // write false gives read {A, B} and write {A}.
                switch (item.getAccess()) {
                    case PUBLIC:
                        readUsers.addAll(DocumentHelper.getAllUsers(doc));
                        writeUsers.addAll(DocumentHelper.getAllUsers(doc));
                        if(!canRead) {
                            readUsers.remove(user);
                        }
                        if(!canWrite) {
                            writeUsers.remove(user);
                        }
                        break;
                    case PRIVATE:
                        readUsers.addAll(item.getReadUsers());
                        writeUsers.addAll(item.getWriteUsers());
                        if(canRead) {
                            readUsers.add(user);
                        }
                        if(canWrite) {
                            writeUsers.add(user);
                        }
                        break;
                    case CUSTOM:
                        readUsers.addAll(item.getReadUsers());
                        writeUsers.addAll(item.getWriteUsers());
                        if(!canRead) {
                            readUsers.remove(user);
                        } else {
                            readUsers.add(user);
                        }
                        if(!canWrite) {
                            writeUsers.remove(user);
                        } else {
                            writeUsers.add(user);
                        }

                        break;
                    default:
                        break;
                }

                try {
                    // The sets are always applied as CUSTOM, and changeAccessInternal may turn
                    // them into PUBLIC and clear them when every user is listed. A cancelled
                    // confirmation returns false and drops the changes to earlier items as well.
                    changeAccessInternal(ctx, doc, item, Access.CUSTOM, readUsers, writeUsers, container, actionContext);
                    counter++;
                    uvi.addAll(collectUnveiled(doc, Lists.newArrayList(item), Access.CUSTOM, readUsers));
                } catch (NoSufficientRightsException ex) {
                    return false;
                }
            }
        }
        // An action is added only when the context holds edits and at least one item was
        // processed. The description names the first item of the whole collection, and visibility
        // is computed over all items, not only the changed ones.
        if(!ctx.isEmpty() && counter!=0) {
            ActionDescr description = new ActionDescr("_PrivatenZugriffAufXElementeXAendern", new Object[]{counter, items.iterator().next().getDisplayTypeAndName()});
            DocumentRights.addVisibilityDescr(description, doc, items);
            BlockAction action = new BlockAction(description, ctx);
            action.unveiledItems = uvi;
            doc.addAction(action);
            return true;
        }
        return false;
    }


    /**
     * Works only for windows of online documents. One UserDialog is kept per window in
     * window.userDialog and reused: it is created and shown through DialogOption only the first
     * time, and later calls switch its user when one is given. It is positioned on every call.
     */
    public static void showDialogForUser(DocumentWindow window, User user, boolean sendFocus) {
        if (!((window.getDocument() instanceof FuzManagedOnlineDoc))) {
            return;
        }
        if (window.userDialog == null) {
            window.userDialog = new UserDialog(window, user);
            FuzManagedOnlineDoc onlineDoc = (FuzManagedOnlineDoc) window.getDocument();
            onlineDoc.getWindow();
            window.userDialog.setLocation();
            DialogOption.show(window, window.userDialog);
        } else {
            if (user != null) {
                window.userDialog.setUser(user);
            }
            FuzManagedOnlineDoc onlineDoc = (FuzManagedOnlineDoc) window.getDocument();
            onlineDoc.getWindow();
            window.userDialog.setLocation();
        }
        // Shown and raised on every call, so a hidden or buried dialog comes back; focus moves
        // into it only when sendFocus is set.
        window.userDialog.setVisible(true);
        window.userDialog.toFront();
        if (sendFocus) {
            DocumentHelper.sendFocus(window.userDialog.focusComponent);
        }

    }

}
