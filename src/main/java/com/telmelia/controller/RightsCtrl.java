package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.status.RightsButtonProvider;
import com.telmelia.gui.rights.UserRightsDialog;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.Access;
import com.telmelia.rights.AccessControlledItem;
import com.telmelia.rights.DocumentRights;
import com.telmelia.rights.RightsException;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.SClient.Adapter.RightChangeCodes;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.RestException;
import com.selrenix.rest.doccontroller.lock.LockKeyChecker;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.UnveiledItems;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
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
 * Static methods for rights management.
 */
public class RightsCtrl {

    public static void copyRightsDialog(ManagedOnlineDoc<FuzDocument> mdoc, User fromUser, Component owner) {
        List<User> toUsers = Lists.newArrayList(mdoc.getDocument().content.prefs.users);
        // fromUser is never offered as a target. With no other users no dialog is shown.
        toUsers.remove(fromUser);
        if (toUsers.isEmpty()) return;

        Object toUser = Dialogs.showInput(owner, Translator.translate("ZuWelchemBenutzerSollenRechteKopiertWerdenFrage"),
                Translator.translate("RechteUebernehmen"),
                JOptionPane.PLAIN_MESSAGE,
                null,
                toUsers.toArray(),
                toUsers.get(0)
        );

        // showInputDialog returns null when the user cancels.
        if (fromUser == null || toUser == null) return;

        copyRights(mdoc, fromUser, Lists.newArrayList((User) toUser), owner);
    }

    public static void copyRights(ManagedOnlineDoc<FuzDocument> mdoc, User fromUser, Collection<User> toUsers,
                                  Component owner) {
        Assert.assertNotNull(mdoc);
        Assert.assertNotNull(fromUser);

        if (toUsers == null || toUsers.isEmpty()) {
            return;
        }

        Assert.assertNotNull(owner);
        Assert.assertTrue(mdoc.getDocument().content.prefs.users.contains(fromUser));

        //Cannot copy rights if there is an owner and we remove admin rights
        if (!fromUser.adminRight &&
                toUsers.stream().anyMatch(u -> UserManager.isOwner(mdoc, u))) {
            Dialogs.showMessage(owner, Translator.translate("BesitzerDarfAdminRechteNichtVerlieren"), "", JOptionPane.WARNING_MESSAGE);
            return;
        }

        //Collect the items whose rights cannot be copied; the user may continue anyway.
        Set<AccessControlledItem> itemsWithoutRights = new HashSet<>();

        ObjectCopier dm = new ObjectCopier();
        for (User toUser : toUsers) {
            User toUser_dup = (User) dm.copy(toUser);
            toUser_dup.adminRight = fromUser.adminRight;
            toUser_dup.fullDisplay = fromUser.fullDisplay;
            toUser_dup.sensitiveContactsRight = fromUser.sensitiveContactsRight;
            toUser_dup.generalEditRight = fromUser.generalEditRight;

            // Only items the current user can read are considered. Readable but unwritable items
            // are collected instead of changed.
            for (AccessControlledItem item : Iterables.filter(mdoc.getDocument().getObjectMap().values(), AccessControlledItem.class)) {
                if (!item.canReadDoc(mdoc)) continue; // skip items which are not readable

                if (!item.canWriteDoc(mdoc)) {
                    itemsWithoutRights.add(item);
                    continue;
                }

                // if fromUser and toUser have the same write/read rights no changes have to be made
                if ((item instanceof Data) &&
                        (item.getWriteUsers().contains(fromUser) != item.getWriteUsers().contains(toUser)
                                || item.getReadUsers().contains(fromUser) != item.getReadUsers().contains(toUser))) {

                    AccessControlledItem item_dup = (AccessControlledItem) dm.copy((Data) item);

                    if (item.getWriteUsers().contains(fromUser)) {
                        CollectionUtils2.addIfAbsent(item_dup.getWriteUsers(), toUser);
                    } else {
                        CollectionUtils2.removeElement(item_dup.getWriteUsers(), toUser);
                    }

                    if (item.getReadUsers().contains(fromUser)) {
                        CollectionUtils2.addIfAbsent(item_dup.getReadUsers(), toUser);
                    } else {
                        CollectionUtils2.removeElement(item_dup.getReadUsers(), toUser);
                    }

                    // Any copy left without writers or readers aborts the whole copy. No action is
                    // performed.
                    if (item_dup.getAccess() != Access.PUBLIC && item_dup.getWriteUsers().isEmpty()) {
                        Dialogs.showMessage(owner, Translator.format("_Mind1UserMitSchreibrechtFuerXNoetig",
                                item.getTitle()), "", JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    if (item_dup.getAccess() != Access.PUBLIC && item_dup.getReadUsers().isEmpty()) {
                        Dialogs.showMessage(owner, Translator.format("_Mind1UserMitLeserechtFuerXNoetig",
                                item.getTitle()), "", JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    // Java binds && before ||, so this reads as (PRIVATE and more than one writer)
                    // or more than one reader. Any copy with two or more readers becomes CUSTOM,
                    // whatever its access was.
                    if (item_dup.getAccess() == Access.PRIVATE && item_dup.getWriteUsers().size() > 1
                            || item_dup.getReadUsers().size() > 1) {
                        item_dup.setAccess(Access.CUSTOM);
                    }
                }
            }

            //Check constraints:
            if (!itemsWithoutRights.isEmpty()) {
                String[] answers = {Translator.translate("Abbrechen"), Translator.translate("Fortfahren")};
                String itemsStr = itemsWithoutRights.stream()
                        .map(DocumentRights::getTitle)
                        .map(s -> "<li>" + s + "</li>")
                        .collect(Collectors.joining());
                int answer = Dialogs.showOption(
                        owner,
                        Translator.format("_RechteKopierenFuerFolgendeElementeXNichtMoeglich", itemsStr),
                        Translator.translate("RechteUebernehmen"),
                        JOptionPane.CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, answers, answers[1]
                );

                // Index 1 is "Fortfahren". Closing the dialog returns neither choice and cancels.
                if (answer != 1) {
                    return;
                }
            }
        }

        String toUsersNames = toUsers.stream()
                .map(User::getDisplayName)
                .collect(Collectors.joining(", "));
        // All user and item copies collected in dm are applied as one block action.
        BlockAction ba = new BlockAction(
                new ActionDescr("RechteVonBenutzerXAufXBenutzerXKopieren", fromUser.getDisplayName(),
                        toUsers.size(), toUsersNames),
                dm);

        mdoc.execute(ba);
    }

    /**
     * @return TRUE if the (exclusive) write set contains {@code user} and only {@code user}
     */
    public static boolean isSoleWriter(AccessControlledItem item, User user) {
        // PUBLIC items never have a sole writer, because their write list is not consulted.
        if (item.getAccess() == Access.PUBLIC) return false;
        return item.getWriteUsers().size() == 1 && item.getWriteUsers().contains(user);
    }

    /**
     * @return TRUE if the (exclusive) read set contains {@code user} and only {@code user}
     */
    public static boolean isSoleReader(AccessControlledItem item, User user) {
        // PUBLIC items never have a sole reader, because their read list is not consulted.
        if (item.getAccess() == Access.PUBLIC) return false;
        return item.getReadUsers().size() == 1 && item.getReadUsers().contains(user);
    }

    /**
     * Only online documents can carry an exclusive writer. The first user found with a lock string
     * is returned.
     */
    public static User getExclusiveWriteUser(ManagedDoc doc) {
        if (doc == null || !(doc instanceof ManagedOnlineDoc)) return null;
        List<User> l = UserManager.getAllUsers(doc);
        for (User u : l)
            if (u.hasTemporaryExclusiveWriteAccess != null) return u;
        return null;
    }

    /**
     * A current user without the full display right sees only himself (as FuzWindow.isSimpleView);
     * otherwise null.
     */
    public static User getOnlyVisibleUser(ManagedDoc<FuzDocument> mdoc) {
        User user = UserManager.getCurrentUserFor(mdoc);
        return user != null && !user.fullDisplay ? user : null;
    }

    public static boolean hasExclusiveWriteUser(ManagedDoc doc) {
        return getExclusiveWriteUser(doc) != null;
    }

    public static boolean isExclusiveWriteHeldHere(ManagedDoc doc) {
        User u = getExclusiveWriteUser(doc);
        if (u == null || u.hasTemporaryExclusiveWriteAccess == null)
            return false;

        // The lock is held here only if this managed document's own key matches the key stored on
        // the user.
        if (LockKeyChecker.keysMatch(((ManagedOnlineDoc) doc).getExclusiveAccessKey(),
                u.hasTemporaryExclusiveWriteAccess))
            return true;
        else
            return false;

    }

    /**
     * @return TRUE for online docs not held in any other writing session
     */
    public static boolean isFreeForExclusiveAccess(ManagedOnlineDoc doc) {
        // Returns false when any user's lock matches the key of this managed document. Locks under
        // other keys do not make it false.
        if (doc == null || !(doc.getLoadedDocument() instanceof FuzDocument) || !doc.isOpen()) return false;
        List<User> l = UserManager.getAllUsers(doc);
        for (User u : l)
            if (u.hasTemporaryExclusiveWriteAccess != null
                    && LockKeyChecker.keysMatch(doc.getExclusiveAccessKey(), u.hasTemporaryExclusiveWriteAccess))
                return false;
        return true;
    }

    /**
     * @return the owner if it can read the item, else a not excluded admin who can read it,
     * else a not excluded reader of the item, or null
     */
    public static User findReplacementOwner(ManagedOnlineDoc<FuzDocument> mdoc, AccessControlledItem item, Collection<User> userToExclude) {
        // The owner is checked without the exclusion list. userToExclude must not be null once the
        // owner cannot read the item.
        User owner = UserManager.getOwner(mdoc);
        if (item.canRead(owner)) return owner;

        for (User user : mdoc.getDocument().content.prefs.users)
            if (!userToExclude.contains(user) && user.adminRight && item.canRead(user))
                return user;
        for (User user : item.getReadUsers())
            if (!userToExclude.contains(user))
                return user;
        return null;
    }

    /**
     * Checks if an item is writable for a certain user.
     * This does NOT take into account if a user is in edit mode.
     *
     * @return Whether the item is writable. Returns true for a null user.
     */
    public static boolean isItemWritableFor(FuzDocument doc, DocumentRights item, User user) {
        // A null user has no restrictions. The general edit right is checked before the item's own
        // write right.
        if (user == null) return true;

        if (!user.hasGeneralEditRight(doc)) return false;

        return item.canWrite(user);
    }

    public static boolean isSensitiveContactHidden(FuzDocument doc, Contact contact) {
        return contact.sensitive &&
                !doc.content.prefs.rightPrefs.sensitiveContactsProtectableItem.canReadDoc(doc);
    }

    /**
     * Filters out items that our current user is not allowed to write.
     */
    public static <T extends DocumentRights> Iterable<T> filterWritableItems(Iterable<T> items, ManagedDoc<FuzDocument> mdoc) {
        return filterWritableItemsIn(items, mdoc.getDocument());
    }

    /**
     * @param doc Document used for the right checks
     */
    public static <T extends DocumentRights> Iterable<T> filterWritableItemsIn(Iterable<T> items, final FuzDocument doc) {
        return Iterables.filter(items, new Predicate<T>() {

            @Override
            public boolean apply(T input) {
                return RightsCtrl.isItemWritable(doc, input);
            }
        });
    }

    /**
     * Triggers the edit mode button. Shows warning if there is no such button.
     * Only call this if a (write) action invoked by the user.
     * Will send the message box to a potentially passed component.
     */
    public static void focusEditModeOrWarn(Component owner) {
        // Walks up the parent chain to the nearest rights button provider. If none is found, owner
        // is null when the message is shown.
        while (owner != null && !(owner instanceof RightsButtonProvider))
            owner = owner.getParent();

        if (owner != null && owner instanceof RightsButtonProvider) {
            ((RightsButtonProvider) owner).getButton().openDialog();
        } else {
            Dialogs.showMessage(owner, Translator.translate("KeineSchreibrechteFuerDieseAktion"),
                    Translator.translate("AktionNichtErlaubt"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Compared to {@code warnItemNotWritable} this will display the error message on
     * the main window, instead of an arbitrary application window.
     *
     * @see RightsCtrl#warnItemNotWritable(DocumentRights, Component)
     */
    public static void ensureItemWritable(DocumentRights protectable, ManagedDoc<FuzDocument> mdoc) {
        // Always either triggers the edit-mode button of the document's window or shows the
        // not-writable message.
        Component owner = FuzWindowController.getWindow(mdoc);
        warnItemNotWritable(protectable, owner);
    }

    /**
     * Compared to {@code focusEditModeOrWarn} this will display the error message on
     * the main window, instead of an arbitrary application window.
     *
     * @see RightsCtrl#focusEditModeOrWarn(Component)
     */
    public static void ensureWritableWithOwner(ManagedDoc<FuzDocument> mdoc) {
        Component owner = FuzWindowController.getWindow(mdoc);
        focusEditModeOrWarn(owner);
    }

    /**
     * @param owner Sends the message to this component so a dialog can be displayed
     * @see RightsCtrl#warnItemNotWritable(DocumentRights, Component)
     */
    public static void warnItemNotWritable(DocumentRights protectable, Component owner) {
        // Same walk as in focusEditModeOrWarn. Only the message text names the item.
        while (owner != null && !(owner instanceof RightsButtonProvider))
            owner = owner.getParent();

        if (owner != null && owner instanceof RightsButtonProvider) {
            ((RightsButtonProvider) owner).getButton().openDialog();
        } else {
            Dialogs.showMessage(owner, Translator.format("KeineSchreibrechteFuerX", protectable.getTitle()),
                    Translator.translate("AktionNichtErlaubt"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public enum Strategy {
        THROW_EXCEPTION,
        DO_NOTHING_AND_RETURN
    }

    /**
     * Maps each user uid to the uids of items this change makes readable for that user. PUBLIC
     * items are skipped because they are already visible to everyone.
     */
    private static UnveiledItems buildUnveiledItems(ManagedDoc<FuzDocument> mdoc,
                                                    Collection<AccessControlledItem> items,
                                                    Access newAccess,
                                                    Collection<User> newReaders) {
        UnveiledItems unveiledItems = new UnveiledItems();
        Map<String, Set<String>> ui = unveiledItems.userAndProtectableItems;
        for (AccessControlledItem item : items) {
            if (!(item instanceof Data)) continue;
            Data dataItem = (Data) item;
            if (item.getAccess() == Access.PUBLIC) continue;

            //Find newly unveiled users
            List<User> newUsers;
            // Under PUBLIC every document user is a new reader except the current readers. Under
            // other access types only newReaders are considered.
            if (newAccess == Access.PUBLIC) {
                newUsers = Lists.newArrayList(mdoc.getDocument().content.prefs.users);
                newUsers.removeAll(item.getReadUsers());
            } else {
                newUsers = new ArrayList<>(newReaders);
                newUsers.removeAll(item.getReadUsers());
            }

            for (User newUser : newUsers) {
                if (!ui.containsKey(newUser.getUid()))
                    ui.put(newUser.getUid(), new HashSet<>());
                ui.get(newUser.getUid()).add(dataItem.getUid());
            }
        }
        return unveiledItems;
    }

    /**
     * Sets the access for a given {@code item}.
     *
     * @param optReaders If null or nonpassed and if {@code access} is CUSTOM an empty list of read users will be applied.
     * @param optWriters If null, nor passed and if {@code access} is CUSTOM an empty list of user having write rights are applied
     * @return false if the change was cancelled
     */
    public static boolean setItemAccess(ManagedDoc<FuzDocument> mdoc,
                                        AccessControlledItem item,
                                        Access access,
                                        Collection<User> optReaders,
                                        Collection<User> optWriters,
                                        Component optComponent) {
        ObjectCopier dm = new ObjectCopier();

        Assert.assertTrue(item != null);

        Access resultingAccess = null;
        try {
            resultingAccess = applyItemAccess(dm, mdoc, item, access, optReaders, optWriters, optComponent, false);
        } catch (RightsException ex) {
            return false;
        }
        if (resultingAccess == null) return false;

        // dm holds a copy only when applyItemAccess returned an access. An empty copier fails this
        // assertion.
        Assert.assertFalse(dm.isEmpty());
        ActionDescr ad;
        // resultingAccess can be PUBLIC even when CUSTOM or PRIVATE was requested, if every user
        // ended up both reader and writer.
        if (resultingAccess == Access.PUBLIC) {
            ad = new ActionDescr("_GlobalenZugriffAufElementXGeben", item.getTitle());
        } else {
            ad = new ActionDescr("_PrivatenZugriffAufXElementeXAendern", 1, item.getTitle());
        }
        restrictActionVisibility(ad, mdoc, item);
        BlockAction ba = new BlockAction(ad, dm);
        // Unveiled items are computed from resultingAccess and the requested readers.
        UnveiledItems uv = buildUnveiledItems(mdoc, Lists.newArrayList(item), resultingAccess, optReaders);
        ba.unveiledItems = uv;
        mdoc.execute(ba);
        return true;
    }

    /**
     * Applies the access to a copy of {@code item} held by {@code dm}.
     *
     * @param silent If true no warnings are shown
     * @return the applied access, or null if the change is not allowed
     * @throws RightsException if the user cancels or the readers/writers are no users of the doc
     */
    private static Access applyItemAccess(ObjectCopier dm,
                                          ManagedDoc<FuzDocument> mdoc,
                                          AccessControlledItem item,
                                          Access access,
                                          Collection<User> optReaders,
                                          Collection<User> optWriters,
                                          Component optComponent,
                                          boolean silent) throws RightsException {
        if (optReaders == null) optReaders = new HashSet<>();
        if (optWriters == null) optWriters = new HashSet<>();

        Assert.assertNotNull(dm);
        Assert.assertNotNull(mdoc);
        Assert.assertNotNull(item);
        Assert.assertNotNull(access);

        // check some arguments
        switch (access) {
            case PUBLIC:
                junit.framework.Assert.assertTrue(optReaders.isEmpty());
                junit.framework.Assert.assertTrue(optWriters.isEmpty());
                break;
            case PRIVATE:
                junit.framework.Assert.assertTrue(optReaders.size() == 1);
                junit.framework.Assert.assertTrue(optWriters.size() == 1);
                junit.framework.Assert.assertTrue(optWriters.containsAll(optReaders));
                break;
            default:
                Assert.assertTrue(optReaders.containsAll(optWriters));
        }

        if (access == Access.CUSTOM || access == Access.PRIVATE) {
            List<User> allUsers = UserManager.getAllUsers(mdoc);

            // When every user of the document would both read and write, the item is stored as
            // PUBLIC with empty lists. For example, 3 users all in both sets becomes PUBLIC. For
            // PRIVATE this only happens in a single-user document.
            if (optWriters.containsAll(allUsers) && optReaders.containsAll(allUsers)) {
                // These clear() calls empty the caller's own collections when they were passed in.
                // Only the sets substituted for null arguments are private to this call.
                optReaders.clear();
                optWriters.clear();
                access = Access.PUBLIC;
            }
        }

        // check right conditions:
        if (!item.canWriteDoc(mdoc)) {
            if (!silent)
                Dialogs.showMessage(optComponent, Translator.format("KeineSchreibrechteFuerX", item.getTitle()), "", JOptionPane.WARNING_MESSAGE);
            return null;
        }

        if (access == Access.CUSTOM) {
            if (optWriters.isEmpty()) {
                if (!silent)
                    Dialogs.showMessage(optComponent, Translator.format("_Mind1UserMitSchreibrechtFuerXNoetig", item.getTitle()), "", JOptionPane.WARNING_MESSAGE);
                return null;
            }

            if (optReaders.isEmpty()) {
                if (!silent)
                    Dialogs.showMessage(optComponent, Translator.format("_Mind1UserMitLeserechtFuerXNoetig", item.getTitle()), "", JOptionPane.WARNING_MESSAGE);
                return null;
            }
        }

        // A current user without admin rights is asked to confirm when any user with general edit
        // right would end up a writer. Under CUSTOM or PRIVATE only those in optWriters count.
        // Under PUBLIC every such user counts.
        if (!isAdminEditAllowed(mdoc)) {
            Collection<User> futureAdminUsers = UserManager.getAllUsers(mdoc);
            futureAdminUsers.removeIf(u -> !u.hasGeneralEditRight(mdoc));
            if (access == Access.CUSTOM || access == Access.PRIVATE)
                futureAdminUsers.retainAll(optWriters);

            if (!futureAdminUsers.isEmpty()) {
                String[] answers = {Translator.translate("Abbrechen"), Translator.translate("Fortfahren")};
                int answer = Dialogs.showOption(
                        optComponent,
                        Translator.format("_SieNehmenEinenAdminUserDazuUndVerlierenDaherSchreibrechteAnXFortfahrenFrage", item.getTitle()),
                        "",
                        JOptionPane.CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, answers, answers[0]);
                if (answer != 1)
                    throw new RightsException();
            }
        }

        // These fixed columns must stay readable by everyone. PRIVATE, or CUSTOM without every
        // user as reader, is refused. The inner if is the body of this if.
        if (item == mdoc.getDocument().content.prefs.columnPrefs.idColumn
                || item == mdoc.getDocument().content.prefs.columnPrefs.episodeColumn
                || item == mdoc.getDocument().content.prefs.columnPrefs.moodColumn
                || item == mdoc.getDocument().content.prefs.columnPrefs.cancelledColumn
                || item == mdoc.getDocument().content.prefs.columnPrefs.synopsisColumn
                || item == mdoc.getDocument().content.prefs.columnPrefs.durationCtbl
                )
            if (access == Access.PRIVATE
                    || access == Access.CUSTOM && !optReaders.containsAll(UserManager.getAllUsers(mdoc))) {
                if (!silent)
                    Dialogs.showMessage(optComponent, Translator.format("_DieSpalteXMussImmerFuerAlleLesbarBleiben", item.getName2()), "", JOptionPane.WARNING_MESSAGE);
                return null;
            }

        // the current user is about to deny himself: ask for confirmation
        User currentUser = UserManager.getCurrentUserFor(mdoc);
        boolean currentUserCanRead = access == Access.PUBLIC
                || optReaders.contains(UserManager.getCurrentUserFor(mdoc));
        boolean currentUserCanWrite = access == Access.PUBLIC
                || optWriters.contains(UserManager.getCurrentUserFor(mdoc));
        // Confirmation is asked only when the current user would lose a right they have now.
        // Gaining or keeping rights passes without a question.
        boolean currentUserHasFewerRights =
                (item.canRead(currentUser) && !currentUserCanRead) || (item.canWrite(currentUser) && !currentUserCanWrite);

        if (currentUserHasFewerRights) {
            String[] answers = {Translator.translate("Abbrechen"), Translator.translate("Fortfahren")};
            int answer = Dialogs.showOption(
                    optComponent,
                    Translator.format("_MoechtenSieSichSelbstWirklichAlsNutzerVonXAusschliessen", item.getTitle()),
                    "",
                    JOptionPane.CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, answers, answers[0]);

            if (answer != 1)
                throw new RightsException();
        }

        // check if readers and writers are users of this doc:
        FuzDocument doc = mdoc.getDocument();
        // Every reader and writer must be a user of this document. Otherwise a RightsException is
        // thrown, which callers handle like a cancel.
        if (!CollectionUtils2.containsAll(doc.content.prefs.users, optReaders)
                || !CollectionUtils2.containsAll(doc.content.prefs.users, optWriters))
            throw new RightsException();

        // now change read and write rights of item
        Assert.assertFalse(dm.contains((FuzData) item));
        AccessControlledItem item_dup = (AccessControlledItem) dm.copy((FuzData) item);
        // The copy's reader and writer lists are replaced, not merged.
        item_dup.getReadUsers().clear();
        item_dup.getWriteUsers().clear();
        item_dup.setAccess(access);
        item_dup.getReadUsers().addAll(optReaders);
        item_dup.getWriteUsers().addAll(optWriters);
        return access;
    }

    public static void grantFullRights(ManagedDoc<FuzDocument> mdoc, User user, Component optComponent) {
        // The arguments are ordered admin, fullDisplay, generalEditRight, sensitiveContacts,
        // isInactive. Granting full rights keeps the user active.
        applyUserRights(mdoc, user, true, true, true, true, false, optComponent);
    }

    public static void resetEditRights(ManagedDoc<FuzDocument> mdoc, User user, Component optComponent) {
        // This drops admin and full display but keeps the general edit and sensitive contacts
        // flags. The user must not hold an exclusive access key, because a non-admin key is
        // asserted null.
        applyUserRights(mdoc, user, false, false, user.generalEditRight, user.sensitiveContactsRight, false, optComponent);
    }

    public static void resetEditRightsSilently(ManagedDoc<FuzDocument> mdoc, User user, Component optComponent) {
        applyUserRights(mdoc, user, false, false, user.generalEditRight, user.sensitiveContactsRight, true, optComponent);
    }

    public static void setReadOnlyRights(ManagedDoc<FuzDocument> mdoc, User user, Component optComponent) {
        // Like resetEditRights, but keeps full display on.
        applyUserRights(mdoc, user, false, true, user.generalEditRight, user.sensitiveContactsRight, false, optComponent);
    }

    /**
     * Switches an online account into or out of 'offline mode'.
     * Will display warnings if that is not possible.
     *
     * @param setAcess True if offline mode shall be activated while it is not yet set
     */
    public static void setExclusiveAccess(ManagedDoc<FuzDocument> mdoc, User user, Component optComponent, boolean setAcess) {
        //Offline mode can only be changed while online
        if (!(OnlineSessionManager.getInstance().isOnline() && OnlineSessionManager.getInstance().isLoggedIn())) {
            Dialogs.showMessage(optComponent, Translator.translate("DoccumentOfflineMessage"), "", JOptionPane.WARNING_MESSAGE);
            return;
        }

        //Offline mode is not available for demo documents
        if (mdoc.getDocument() instanceof FuzDemoDocument) {
            Dialogs.showMessage(optComponent, Translator.translate("OfflineModusNichtVerfuegbarInDemoDoc"), "", JOptionPane.WARNING_MESSAGE);
            return;
        }

        //If there is no exlusive access yet, and one tries to set it
        if (user.hasTemporaryExclusiveWriteAccess == null && setAcess) {
            // Only admins may take exclusive access.
            if (!user.adminRight) {
                warnItemNotWritable(mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, optComponent);
                return;
            }

            JPanel panel = new JPanel(new BorderLayout(5, 5));
            panel.add(new JLabel(Translator.translate("ZugriffsNachrichtEingeben")), BorderLayout.CENTER);
            final JTextField accessMessage = new JTextField(30);
            accessMessage.setText(Translator.format("_ExclusiverZugriffFuerXAufComputerX", user.getDisplayName(), PlatformUtils.getComputerName()));
            GridBagHelper.configure((JComponent) accessMessage);
            panel.add(accessMessage, BorderLayout.SOUTH);
            final String[] options = {Translator.translate("SetExclusiveAccess"), Translator.translate("Abbrechen")};
            int answer = Dialogs.showOption(
                    optComponent,
                    panel,
                    Translator.translate("SetExclusiveAccess"),
                    JOptionPane.CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE,
                    ResourceIcons.offlineModeBig,
                    options,
                    options[0]);

            // YES_OPTION is index 0, which is the "SetExclusiveAccess" choice.
            if (answer == JOptionPane.YES_OPTION) {
                // The key is the user's message with any "_##_" removed, then "_##_" and a fresh
                // uid. This keeps the separator unique, so the part after it is always the uid.
                // For example, "Laptop" becomes "Laptop_##_" followed by the uid.
                final String exclAcess = accessMessage.getText().trim().replace("_##_", "") + "_##_" + new Data().getUid();
                applyUserRightsWithServer(mdoc, user, user.adminRight, user.fullDisplay, user.generalEditRight, user.sensitiveContactsRight, user.isInactive, exclAcess, optComponent, new ResultCallback<Boolean, Exception>() {
                    @Override
                    public void onResult(Boolean result, Exception ex) {
                        // Only a confirmed server save stores the key locally. On failure the lock
                        // is cleared again by a second call with a null key.
                        if (result) {
                            ((ManagedOnlineDoc) mdoc).setExclusiveAccessKey(exclAcess);
                        } else {
                            //If saving in the server failed, then undo the exclusive access in the online mdoc
                            applyUserRightsWithServer(mdoc, user, user.adminRight, user.fullDisplay, user.generalEditRight, user.sensitiveContactsRight, user.isInactive, null, optComponent, null, false);
                            Dialogs.showMessage(optComponent, Translator.translate("OfflineModusZugriffNichtMoeglich"), "", JOptionPane.WARNING_MESSAGE, ResourceIcons.offlineModeBig);
                        }
                    }
                }, false);
            }
        }

        //If one tries to unset the exclusive access:
        else if (user.hasTemporaryExclusiveWriteAccess != null) {
            if (mdoc instanceof ManagedOnlineDoc) {
                String mdMessage = ((ManagedOnlineDoc) mdoc).getExclusiveAccessKey();
                if (LockKeyChecker.keysMatch(user.hasTemporaryExclusiveWriteAccess, mdMessage)) {
                    // The own lock cannot be released while local changes are still unsynced. The
                    // warning shows the pending change count instead.
                    if (mdoc.getUnsyncedChangeCount() > 0) {
                        Dialogs.showMessage(optComponent, Translator.format("_DocIstNochNichtSynchron", mdoc.getUnsyncedChangeCount()), "", JOptionPane.WARNING_MESSAGE, ResourceIcons.offlineModeBig);
                    } else {
                        applyUserRightsWithServer(mdoc, user, user.adminRight, user.fullDisplay, user.generalEditRight, user.sensitiveContactsRight, user.isInactive, null, optComponent, null, false);
                        ((ManagedOnlineDoc) mdoc).setExclusiveAccessKey((String) null);
                    }
                    return;
                }

                //Might be possible to remove someone else's exclusive access, if currentUser is admin
                if (UserManager.getCurrentUserFor(mdoc) != null && UserManager.getCurrentUserFor(mdoc).adminRight) {

                    String[] answers = {Translator.translate("Abbrechen"), Translator.translate("UnsetExclusiveAccess")};
                    int answer = Dialogs.showOption(
                            optComponent,
                            Translator.format("_EntblockWarnung", user.getDisplayName()),
                            "",
                            JOptionPane.CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                            null, answers, answers[0]);

                    if (answer == 1)
                        applyUserRightsWithServer(mdoc, user, user.adminRight, user.fullDisplay, user.generalEditRight, user.sensitiveContactsRight, user.isInactive, null, optComponent, null, true);

                } else {
                    warnItemNotWritable(mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, optComponent);
                }
            }
        }
    }

    public static void applyUserRights(ManagedDoc<FuzDocument> mdoc, User user, boolean admin, boolean fullDisplay, boolean generalEditRight, boolean sensitiveContacts, boolean isInactive, Component optComponent) {
        // The current exclusive access key is passed through unchanged. Removing admin therefore
        // requires that the user holds no key.
        applyUserRightsWithServer(mdoc, user, admin, fullDisplay, generalEditRight, sensitiveContacts, isInactive, user.hasTemporaryExclusiveWriteAccess, optComponent, null, false);
    }

    public static void applyUserRightsWithServer(final ManagedDoc<FuzDocument> mdoc, User user, boolean admin, boolean fullDisplay, boolean generalEditRight, boolean sensitiveContacts, boolean isInactive, final String exclusiveAccess, Component optComponent, final ResultCallback<Boolean, Exception> isSavedInServerDoc, final boolean passDoccontrollerlock) {
        Assert.assertNotNull(user);
        // Rules: an admin always has full display, general edit and sensitive contacts rights.
        // Only an admin may hold an exclusive access key.
        if (admin) {
            Assert.assertTrue(fullDisplay);
            Assert.assertTrue(generalEditRight);
            Assert.assertTrue(sensitiveContacts);
        } else
            Assert.assertTrue(exclusiveAccess == null);
        if (!fullDisplay) Assert.assertFalse(admin);
        if (!generalEditRight) Assert.assertFalse(admin);

        // If no flag and no key would change, nothing is recorded.
        if (user.adminRight == admin && user.fullDisplay == fullDisplay && user.generalEditRight == generalEditRight && user.sensitiveContactsRight == sensitiveContacts && user.isInactive == isInactive && LockKeyChecker.keysMatch(user.hasTemporaryExclusiveWriteAccess, exclusiveAccess)) {
            // no changes at all
            return;
        }

        // The owner must stay an active admin. Any attempt to remove admin rights from the owner,
        // or to make the owner inactive, is refused before anything is copied.
        if (UserManager.isOwner(mdoc, user) && (!admin || isInactive)) {
            Dialogs.showMessage(optComponent, Translator.translate("BesitzerDarfAdminRechteNichtVerlieren"), "", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // do we remove the admin rights of our current user? -> warn him
        if (UserManager.getCurrentUserFor(mdoc) == user && user.adminRight && !admin) {
            String[] answers = {Translator.translate("Abbrechen"), Translator.translate("Fortfahren")};
            int answer = Dialogs.showOption(
                    optComponent,
                    Translator.translate("MoechtenSieSichtSelbstDieAdminRechteEntziehen"),
                    "",
                    JOptionPane.CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, answers, answers[0]);

            if (answer != 1) return;
        }

        ObjectCopier dm = new ObjectCopier();

        User user_dup = (User) dm.copy(user);
        user_dup.adminRight = admin;
        user_dup.fullDisplay = fullDisplay;
        user_dup.generalEditRight = generalEditRight;
        user_dup.sensitiveContactsRight = sensitiveContacts;
        user_dup.isInactive = isInactive;
        user_dup.hasTemporaryExclusiveWriteAccess = exclusiveAccess;

        final BlockAction ba;
        ActionDescr ad;
        // nullToEmpty makes a null key and an empty key count as the same. Only a real change of
        // the key selects the offline-mode descriptions.
        boolean accessHasChanged = !Strings.nullToEmpty(user.hasTemporaryExclusiveWriteAccess).equals(Strings.nullToEmpty(exclusiveAccess));
        if (accessHasChanged) {
            if (exclusiveAccess != null)
                ad = new ActionDescr("_OfflineModusFuerXAnschalten", user.getDisplayName());
            else
                ad = new ActionDescr("_OfflineModusFuerXAbschalten", user.getDisplayName());
        } else {
            ad = new ActionDescr("_NutzerRechteFuerXAendern", user.getDisplayName());
        }

        ba = new BlockAction(ad, dm);
        if (passDoccontrollerlock) {
            ba.canPassDocControllerLockForOfflineBlock = true;
        }
        // The server is told about the rights change only when the admin flag flips. Other flag
        // changes go through the document action alone.
        Integer checkUR = null;
        if (user.adminRight && !user_dup.adminRight)
            checkUR =
                    RightChangeCodes.adminRevoked();
        else if (!user.adminRight && user_dup.adminRight)
            checkUR =
                    RightChangeCodes.adminGranted();
        final Integer ChangedUserRights = checkUR;

        ResultCallback<Boolean, Exception> performLater = new ResultCallback<Boolean, Exception>() {

            @Override
            public void onResult(Boolean result, Exception ex) {
                if (isSavedInServerDoc != null)
                    isSavedInServerDoc.onResult(result, ex);
                // The cast requires an online document whenever the admin flag changes. Server
                // failures are only logged and the local change stays.
                if (ChangedUserRights != null) {
                    try {
                        OnlineSessionManager.getInstance().updateUserRights(new ResultCallback<Boolean, Exception>() {

                            @Override
                            public void onResult(Boolean result, Exception ex) {
                                if (ex != null) {
                                    Logger.getLogger(RightsCtrl.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }, ((FuzManagedOnlineDoc) mdoc).getDocumentId(), user.userId, ChangedUserRights);
                    } catch (RestException ex1) {
                        Logger.getLogger(RightsCtrl.class.getName()).log(Level.SEVERE, null, ex1);
                    }
                }

            }
        };

        mdoc.performActionWithCallback(ba, performLater);
    }

    public static boolean isItemReadableIn(ManagedDoc<FuzDocument> mdoc, DocumentRights item) {
        return isItemReadable(mdoc.getDocument(), item);
    }

    public static boolean isItemReadable(FuzDocument doc, DocumentRights item) {
        User user = UserManager.getCurrentUser(doc);
        if (user == null) return true;

        return item.canRead(user);
    }

    /**
     * @return The number of items in the {@code items} list which the current user can read.
     */
    public static int countWritableItems(Iterable<? extends DocumentRights> items, ManagedDoc<FuzDocument> mdoc) {
        // Counts the items the current user can read.
        int count = 0;
        for (DocumentRights it : items) {
            if (it.canReadDoc(mdoc)) count++;
        }
        return count;
    }

    /** The items the current user may write, as a list (filterWritableItemsIn). */
    public static <E extends DocumentRights> List<E> filterWritable(Iterable<E> items, SerializableData<FuzDocument> docker) {
        return Lists.newArrayList(filterWritableItemsIn(items, docker.getDocument()));
    }

    public static <E extends DocumentRights> List<E> readableItemsList(Iterable<E> items, SerializableData<FuzDocument> docker) {
        return Lists.newArrayList(RightsCtrl.filterReadableItems(items, docker.getDocument()));
    }

    /**
     * Filters out items that our current user is not allowed to read.
     */
    public static <T extends DocumentRights> Iterable<T> filterWritableItemsOf(Iterable<T> items, ManagedDoc<FuzDocument> docker) {
        // Filters by read rights, not write rights.
        return filterReadableItems(items, docker.getDocument());
    }

    /**
     * Filters out items that our current user is not allowed to read.
     */
    public static <T extends DocumentRights> Iterable<T> filterReadableItems(Iterable<T> items, final FuzDocument docker) {
        return Iterables.filter(items, new Predicate<T>() {

            @Override
            public boolean apply(T input) {
                return RightsCtrl.isItemReadable(docker.getSelf(), input);
            }
        });
    }

    public static boolean allItemsWritable(ManagedDoc<FuzDocument> mdoc, Collection<? extends DocumentRights> items) {
        return items.stream().allMatch((item) -> (RightsCtrl.isItemWritable(mdoc.getDocument(), item)));
    }

    /**
     * @return The first readable item in the given list of items (the first item for file docs), or NULL.
     */
    public static <T extends DocumentRights> T firstWritableItem(ManagedDoc<FuzDocument> mdoc,
                                                                 List<T> listOfItems) {
        // File documents ignore rights, so the first item is returned even if unreadable. Online
        // documents return the first item the current user can read.
        if (mdoc instanceof ManagedFileDoc) {
            if (listOfItems.isEmpty()) return null;
            return listOfItems.get(0);
        }

        for (T item : listOfItems)
            if (RightsCtrl.isItemReadableIn(mdoc, item))
                return item;
        return null;
    }

    /**
     * See description of {@code checkItemsWritableIn} for details.
     */
    public static boolean checkItemsWritable(ManagedDoc<FuzDocument> mdoc,
                                             Collection<? extends DocumentRights> items) {
        FuzWindow owner = FuzWindowController.getWindow(mdoc);
        return checkItemsWritableIn(mdoc.getDocument(), items, owner);
    }

    /**
     * Can the user currently edit the given document (i.e. does he have general
     * edit rights, etc.)
     */
    public static boolean canEditDocument(ManagedDoc<FuzDocument> mdoc) {
        // With an empty item list only the general edit right is checked. A null owner shows any
        // warning without a parent component.
        return checkItemsWritableIn(mdoc.getDocument(), Lists.newArrayList(), null);
    }

    /**
     * Can the user currently edit the given document (i.e. does he have general
     * edit rights, etc.)
     *
     * @param owner To whom to send the error message/dialog might
     *              give a warning about a lacking right or trigger the edit-mode button.
     */
    public static boolean canEditDocumentWithOwner(ManagedDoc<FuzDocument> mdoc, Component owner) {
        return checkItemsWritableIn(mdoc.getDocument(), Lists.newArrayList(), owner);
    }

    /**
     * See description of {@code checkItemsWritableIn} for details.
     */
    public static boolean checkItemsWritableWithOwner(ManagedDoc<FuzDocument> mdoc,
                                                      Collection<? extends DocumentRights> items,
                                                      Component owner) {
        return checkItemsWritableIn(mdoc.getDocument(), items, owner);
    }

    /**
     * Checks that all items passed are writable and that the document
     * can be edited at all. If not, it will try to trigger the edit-mode button
     * or to give a warning.
     *
     * @param owner Component on which messages are shown
     * @return true if the items are editable (as current user).
     * <p>
     * Items passed NULL will be ignored.
     * <p>
     * Will give a simpler error message if the doc, not the items mean
     * that the action is not allowed.
     */
    public static boolean checkItemsWritableIn(FuzDocument fuzDoc, Collection<? extends DocumentRights> items, Component owner) {
        // Item rights are checked before the document edit right, so the item-specific message
        // wins. Null items are skipped.
        for (DocumentRights i : items)
            if (i != null && !i.canWriteDoc(fuzDoc)) {
                RightsCtrl.warnItemNotWritable(i, owner);
                return false;
            }

        if (!RightsCtrl.isEditAllowed(fuzDoc)) {
            RightsCtrl.focusEditModeOrWarn(owner);
            return false;
        }
        return true;
    }

    /**
     * See description of {@code checkItemWritableIn}.
     *
     * @see RightsCtrl#checkItemWritableIn(FuzDocument, DocumentRights, Component)
     */
    public static boolean checkItemWritable(ManagedDoc<FuzDocument> mdoc,
                                            DocumentRights item) {
        // A null item becomes a one-element list holding null, which checkItemsWritableIn skips.
        return checkItemsWritable(mdoc, Lists.newArrayList(item));
    }

    /**
     * See description of {@code checkItemWritableIn}.
     *
     * @see RightsCtrl#checkItemWritableIn(FuzDocument, DocumentRights, Component)
     */
    public static boolean checkItemWritableWithOwner(ManagedDoc<FuzDocument> mdoc,
                                                     DocumentRights item,
                                                     Component owner) {
        return checkItemWritableIn(mdoc.getDocument(), item, owner);
    }

    /**
     * Checks that the item passed is writable and that the document
     * can be edited at all. If not, it will try to trigger the edit-mode button
     * or to give a warning.
     *
     * @return true if item is editable (as current user).
     * <p>
     * Will be NULL-safe (item can be null).
     * <p>
     * Will give a simpler error message if the doc, not the item mean
     * that the action is not allowed.
     */
    public static boolean checkItemWritableIn(FuzDocument doc, DocumentRights item, Component owner) {
        return checkItemsWritableIn(doc, Lists.newArrayList(item), owner);
    }

    /**
     * Is the current user permitted to edit the given item
     */
    public static boolean isItemWritableIn(ManagedDoc<FuzDocument> mdoc,
                                           DocumentRights item) {
        return isItemWritable(mdoc.getDocument(), item);
    }

    /**
     * Is the current user permitted to edit the given item
     */
    public static boolean isItemWritable(FuzDocument doc,
                                         DocumentRights item) {
        User user = UserManager.getCurrentUser(doc);
        if (user == null)
            return true;

        return isItemWritableFor(doc, item, user);
    }

    /**
     * @return the name of the user holding exclusive access, or null if there is none
     * or the current user holds it on this computer
     */
    public static String getForeignExclusiveAccessUserName(ManagedDoc mdoc) {
        if (mdoc != null && mdoc.getDocument() instanceof FuzDocument) {
            FuzDocument doc = (FuzDocument) mdoc.getDocument();
            if (doc != null && doc.content != null && doc.content.prefs != null && doc.content.prefs.users != null) {
                // Only the first user found with a lock is considered.
                for (User u : doc.content.prefs.users) {
                    if (u != null && u.hasTemporaryExclusiveWriteAccess != null) {
                        // Our own lock counts as foreign unless it was taken on this managed
                        // document with the matching key.
                        if (Objects.equals(UserManager.getCurrentUser(doc), u) && isExclusiveWriteHeldHere(mdoc)) {
                            return null;
                        }
                        return u.getDisplayName();
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return the user holding exclusive access, or null if there is none
     * or the current user holds it on this computer
     */
    public static User getForeignExclusiveAccessUser(ManagedDoc mdoc) {
        if (mdoc != null && mdoc.getDocument() instanceof FuzDocument) {
            FuzDocument doc = (FuzDocument) mdoc.getDocument();
            if (doc != null && doc.content != null && doc.content.prefs != null && doc.content.prefs.users != null) {
                for (User u : doc.content.prefs.users) {
                    if (u != null && u.hasTemporaryExclusiveWriteAccess != null) {
                        if (Objects.equals(UserManager.getCurrentUser(doc), u) && isExclusiveWriteHeldHere(mdoc)) {
                            return null;
                        }
                        return u;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isDocEditAllowed(ManagedDoc<FuzDocument> mdoc) {
        return isEditAllowed(mdoc.getDocument());
    }

    /**
     * Determines whether the general-edit right of the currently logged-in user (if any)
     * allows to make changes to the checked item
     */
    public static boolean isEditAllowed(FuzDocument doc) {
        User user = UserManager.getCurrentUser(doc);
        // Without a current user, editing is allowed.
        return (user == null || user.hasGeneralEditRight(doc));
    }

    public static boolean isSensitiveContactsAllowed(SerializableData<FuzDocument> docker) {
        User user = UserManager.getCurrentUser(docker.getDocument());
        return (user == null || user.hasSensitiveContactsRight(docker.getDocument()));
    }

    /**
     * Does the user have admin rights for the given doc-manager and all modifications
     * to the document should be allowed.
     */
    public static boolean isAdminEditAllowed(ManagedDoc<FuzDocument> mdoc) {
        return isAdminEditAllowedIn(mdoc.getDocument());
    }

    /**
     * Does the user have admin rights for the given document and all modifications
     * to the document should be allowed.
     */
    public static boolean isAdminEditAllowedIn(FuzDocument doc) {
        User user = UserManager.getCurrentUser(doc);
        return (user == null || user.hasAdminRight(doc));
    }

    public static boolean canEditOnlineDocument(FuzManagedOnlineDoc mdoc) {
        return isAdminEditAllowed(mdoc);
    }

    /**
     * Will restrict the visibility of the given action to all users who can read
     * the information of all passed protectables. As such it will remove users from
     * the action-description's user-list which do not have read rights for all
     * of the protectables.
     *
     * @param protectables A single {@code DocumentRights}.
     */
    public static void restrictActionVisibility(ActionDescr blockActionDescr,
                                                final SerializableData<FuzDocument> docker,
                                                DocumentRights protectables) {
        restrictActionVisibility(blockActionDescr, docker, Lists.newArrayList(protectables));
    }

    /**
     * Will restrict the visibility of the given action to all users who can read
     * the information of all passed protectables. As such it will remove users from
     * the action-description's user-list which do not have read rights for all
     * of the protectables.
     *
     * @param protectables A Collection of {@code DocumentRights}.
     */
    public static void restrictActionVisibility(ActionDescr actionDescr,
                                                final SerializableData<FuzDocument> docker,
                                                Collection<? extends DocumentRights> protectables) {
        Objects.requireNonNull(actionDescr);

        // The previous list is always cleared. An empty list places no restriction on who sees the
        // action.
        actionDescr.onlyVisibleForUsers.clear();

        // if there are no users, there are no restrictions necessary ;)
        if (docker.getDocument().content.prefs.users.isEmpty()) return;

        Set<User> usersWithReadRights = new HashSet<>();
        usersWithReadRights.addAll(docker.getDocument().content.prefs.users);

        for (User user : docker.getDocument().content.prefs.users)
            for (DocumentRights p : protectables)
                if (!p.canRead(user))
                    usersWithReadRights.remove(user);

        // only if not all users can see this action we add the set of users.
        if (!usersWithReadRights.containsAll(docker.getDocument().content.prefs.users))
            usersWithReadRights.forEach(u -> actionDescr.onlyVisibleForUsers.add(u.userId));
    }

    /**
     * Set read and write rights of all specified {@code item} for {@code user} to {@code read} resp. {@code write}.
     *
     * @param items can be of different access type
     * @return true iff there where changes made
     */
    public static boolean setUserAccessOnItems(ManagedDoc<FuzDocument> mdoc, Collection<AccessControlledItem> items, User user,
                                               boolean read, boolean write, Component optComponent, boolean silent) {

        // Write access implies read access, so write without read is rejected before anything is
        // copied.
        if (!read && write)
            throw new IllegalArgumentException("Cannot set grant write rights and no read rights at the same time!");

        ObjectCopier dm = new ObjectCopier();
        int count = 0;

        UnveiledItems allUnveiledItems = new UnveiledItems();
        // for every item:
        for (AccessControlledItem argItem : items) {
            boolean currentRead = argItem.canRead(user);
            boolean currentWrite = argItem.canWrite(user);

            // skip items where nothing changes for current user
            if (currentRead == read && currentWrite == write)
                continue;

            Set<User> readers = new HashSet<>();
            Set<User> writers = new HashSet<>();

            // set readers/writers for current item according to new access rights of user
            switch (argItem.getAccess()) {
                // A PUBLIC item becomes CUSTOM with every user as reader and writer, minus this
                // user where the right is withdrawn.
                case PUBLIC:
                    // access of every object is now customly set
                    readers.addAll(UserManager.getAllUsers(mdoc));
                    writers.addAll(UserManager.getAllUsers(mdoc));
                    if (!read)
                        readers.remove(user);
                    if (!write)
                        writers.remove(user);
                    break;

                // For a PRIVATE item the user is only ever added to readers and writers here,
                // never removed.
                case PRIVATE:
                    // private items are set to custom access as well
                    readers.addAll(argItem.getReadUsers());
                    writers.addAll(argItem.getWriteUsers());
                    if (read)
                        readers.add(user);
                    if (write)
                        writers.add(user);
                    break;

                case CUSTOM:
                    readers.addAll(argItem.getReadUsers());
                    writers.addAll(argItem.getWriteUsers());
                    if (!read)
                        readers.remove(user);
                    else readers.add(user);
                    if (!write)
                        writers.remove(user);
                    else writers.add(user);
                    break;

                default:
                    break;
            }

            // set new setting
            try {
                // Every changed item is stored as CUSTOM, whatever its previous access.
                Access applied = RightsCtrl.applyItemAccess(dm, mdoc, argItem, Access.CUSTOM, readers, writers, optComponent, silent);
                if (applied == null)
                    continue;
                count++;
                UnveiledItems currentUV = buildUnveiledItems(mdoc, Lists.newArrayList(argItem), applied, readers);
                allUnveiledItems.merge(currentUV);
            } catch (RightsException ex) {
                // A cancel or rejected reader set on any item discards the changes to all items,
                // including earlier ones.
                return false;
            }
        }

        if (dm.isEmpty() || count == 0)
            return false;

        // The description names the count and the title of the first passed item.
        ActionDescr ad = new ActionDescr("_PrivatenZugriffAufXElementeXAendern", count, items.iterator().next().getTitle());
        restrictActionVisibility(ad, mdoc, items);
        BlockAction ba = new BlockAction(ad, dm);
        ba.unveiledItems = allUnveiledItems;
        mdoc.execute(ba);
        return true;
    }

    public static void openUserRightsWindow(FuzWindow fuzWindow, User selectuser, boolean startAddingANewUser) {
        //Only available for online saved docs
        if (!(fuzWindow.getManagedDoc() instanceof FuzManagedOnlineDoc)) {
            return;
        }

        //If this is the first time the Dialog is used
        if (fuzWindow.userRightsDialog == null) {
            fuzWindow.userRightsDialog = new UserRightsDialog(fuzWindow, selectuser);
            fuzWindow.userRightsDialog.refreshLayout();
            RightsWindowLinker.link(fuzWindow, fuzWindow.userRightsDialog);
        } //if the Dialog had been already used
        else {
            // A null selectuser keeps the previous selection.
            if (selectuser != null) {
                fuzWindow.userRightsDialog.selectUser(selectuser);
            }
            fuzWindow.userRightsDialog.refreshLayout();
        }
        fuzWindow.userRightsDialog.setVisible(true);
        fuzWindow.userRightsDialog.toFront();

        if (startAddingANewUser) {
            UserManager.showAddUserDialog(fuzWindow.userRightsDialog.userPanel);
        }

    }
}
