package com.telmelia.controller.transfer.filmobjects;

import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.transfer.ContactTransfer;
import com.telmelia.controller.transfer.TransferException;
import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.gui.transfer.ImportConflictPanel;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.Data;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;

/**
 * This class takes care of transferring the data of a FilmObject that is not bound to one of its
 * Strips:
 * Name, Category-data (incl. contacts!), group and the highlight.
 * <br/>
 * All of these data are assumed to be not NULL, i.e. it assumes existance even for scalar values
 * and is not checking the data's existence!
 * <br/>
 * After instantiating it, pass in filmobjects using
 * {@link #copyFilmObjectData(FilmObject, FilmObject, Map)}.
 */
public class FilmObjectsDataSetter
{
    private final Component                 parentWindow;
    private final ObjectCopier              serializer;
    private final ManagedDoc<FuzDocument>   fromDoc;
    private final ManagedDoc<FuzDocument>   toDoc;
    /**
     * Starts at ASK and changes only when the user ticks "for all". The choice then holds for
     * every later copyFilmObjectData call on this instance.
     */
    private ReplaceContactsPolicy           replaceContactsPolicy = ReplaceContactsPolicy.ASK;

    private final CategoryColumn fromColumn;
    private final CategoryColumn toColumn;
    private final boolean        copyName;
    private final boolean        copyContact1;
    private final boolean        copyContact2;
    private final boolean        copyGroup;
    private final boolean        copyHighlight;
    private final Collection<CategoryTextColumn>                  noteColumnsToCopy;
    /**
     * Keyed by the source column name exactly as given, so each missing name creates at most one
     * new column per instance.
     */
    private final Map<String, CategoryTextColumn>                 newNotesColumnsByName = new HashMap<>();
    
    public enum ReplaceContactsPolicy {
        ASK,
        REPLACE,
        KEEP
    }

    /**
     * Prepare copying the generic content of one filmobject to another.
     * Changes to serialized data may only be applied using our serializer object!<br/>
     * @param parentWindow the parent Window for showing dialogs
     * @param serializer the serializer used for copying and adding data.
     * @param fromDoc the document to copy from
     * @param toDoc the document to copy the elements to
     * @param copyName whether to copy the name of the elements
     * @param copyC1 whether to copy the category-contact 1
     * @param copyC2 whether to copy the category-contact 2
     * @param copyGroup whether to copy the objects "group" attribute
     * @param copyHighlight whether to copy the highlight
     * @param noteColsToCopy which note columns to copy. This lists columns in the document
     * {@code fromDoc}, and we'll try to copy the values to columns with the same name - or create
     * new ones with those names in the destination doc. Note that this list can also be empty!
     */
    public FilmObjectsDataSetter( Component parentWindow, ObjectCopier serializer,
            ManagedDoc<FuzDocument> fromDoc, ManagedDoc<FuzDocument> toDoc,
            CategoryColumn columnFrom, CategoryColumn columnTo,
            boolean copyName, boolean copyC1, boolean copyC2,
            boolean copyGroup, boolean copyHighlight,
            Collection<CategoryTextColumn> noteColsToCopy )
    {
        this.parentWindow = parentWindow;
        this.serializer = serializer;
        this.fromDoc = fromDoc;
        this.toDoc = toDoc;
        this.fromColumn = columnFrom;
        this.toColumn = columnTo;

        this.copyName = copyName;
        this.copyContact1 = copyC1;
        this.copyContact2 = copyC2;
        this.copyGroup = copyGroup;
        this.copyHighlight = copyHighlight;
        this.noteColumnsToCopy = noteColsToCopy;
    }

    /**
     * Copy the generic content of one filmobject to another.
     * @param  destFilmObject the target filmobject. Gets modified ONLY using our serializer!
     *
     * @param mappedContacts is filled with all mappings from contacts in the source-document to
     * contacts in the target document, i.e. contacts found by name in the target document
     * (see {@link ImportConflictPanel}) or newly created there.
     * This map can be used in a {@link ContactTransfer} for associated contacts.
     * The map is never null.
     * @throws TransferException if the user has chosen to abort the import
     */
    public void copyFilmObjectData( FilmObject srcFO, FilmObject destFilmObject,
            Map<FuzContact, FuzContact> mappedContacts ) throws TransferException
    {
        if( copyName )
            destFilmObject.name = srcFO.name;

        // Contacts are handled before notes, group and highlight. A TransferException here leaves
        // the name already copied and the remaining fields untouched.
        if( copyContact1 )
            copyContact( srcFO, destFilmObject, 1, mappedContacts );
        if( copyContact2 )
            copyContact( srcFO, destFilmObject, 2, mappedContacts );

        // copy the note-columns
        for( CategoryTextColumn ctc : noteColumnsToCopy ) {
            // in the map?
            if( srcFO.notes.containsKey( ctc ) ) {
                // The source has a value, so it goes to the matching destination column, or to a
                // new column created once for that name.
                CategoryTextColumn newctc = findOrCreateNotesColumn( ctc.getName2() );

                CollectionUtils2.putValue( destFilmObject.notes, newctc, srcFO.notes.get( ctc ) );
            } else {
                // easy approach: search in destination document for columns with that name, and
                // remove their value.
                for( CategoryTextColumn ctc_in_dest_doc
                        : RightsCtrl.filterWritableItemsOf( toColumn.notesColumns, toDoc ) ) {
                    // compare names case-insensitively.
                    if( ctc_in_dest_doc.getName2().trim().equalsIgnoreCase( ctc.getName2().trim() ) ) {
                        // The source has no value: every accessible destination column whose
                        // trimmed name matches, ignoring case, loses its value. No column is
                        // created in this case.
                        CollectionUtils2.removeKey( destFilmObject.notes, ((Data)ctc_in_dest_doc).getId() );
                    }
                }
            }
        }

        if( copyGroup )
            destFilmObject.group = srcFO.group;

        if( copyHighlight ) {
            destFilmObject.highlightBg = srcFO.highlightBg;
            destFilmObject.highlightFg = srcFO.highlightFg;
        }
    }

    /** Find a column that has the same name in the right-hand-side document. If no such exists,
     * create one and remember it for later calls. */
    private CategoryTextColumn findOrCreateNotesColumn( String origColumnName )
    {
        // Both the destination name and origColumnName are trimmed for this comparison.
        for( CategoryTextColumn ctc : RightsCtrl.filterWritableItemsOf( toColumn.notesColumns, toDoc ) ) {
            // trim and do case-insensitive comparison. If we've found matching
            // names, return the column we found!
            if( ctc.getName2().trim().equalsIgnoreCase( origColumnName.trim() ) )
                return ctc;
        }

        // no column found - look in map whether we have one from a previous run
        if( !newNotesColumnsByName.containsKey( origColumnName ) ) {
            // create a new column and save it in the map
            CategoryTextColumn newCTC = new CategoryTextColumn();
            newCTC.name = origColumnName;
            newCTC.i18nName = null;
            // The new column is registered with the serializer before being attached to the
            // editable duplicate of toColumn.
            serializer.registerNew( newCTC );

            CategoryColumn destCol_dup = serializer.copy( toColumn );
            destCol_dup.notesColumns.add( newCTC );

            // Cached under the exact name, so a later lookup differing only in case or spaces
            // misses this entry and creates another column.
            newNotesColumnsByName.put( origColumnName, newCTC );
        }

        // if a column from a previous run was already added, we reuse that column!
        return newNotesColumnsByName.get( origColumnName );
    }

    /** Find the contact of {@code fromFilmObject} in the source-doc, and copy it to the
     * target-document, which may result in merging. */
    private void copyContact( FilmObject fromFilmObject, FilmObject toFilmObject_dup, int contactNr,
            Map<FuzContact, FuzContact> mappedContacts ) throws TransferException
    {
        // find out which one we're on
        Assert.assertTrue( "Contact must be 1 or 2", contactNr == 1 || contactNr == 2 );

        FuzContact oldContact;
        if( contactNr == 1 )
            oldContact = fromFilmObject.contact1;
        else
            oldContact = fromFilmObject.contact2;

        /*
         * Possibility one:
         * If oldContact is NULL, then it is not a mapped one but just a null-reference.
         */
        if( oldContact == null ) {
            // A null source contact clears the destination slot and records no mapping.
            if( contactNr == 1 ) {
                toFilmObject_dup.contact1 = null;
            } else {
                toFilmObject_dup.contact2 = null;
            }
        } else {
            /*
             *  Possibility 2:
             * There is already a mapping, so we have already imported that contact, and can
             * use that previous mapping, perhaps newly created or overwritten contact.
             *
             * We take the overwritten/merged/original contact, set it as our contact, and add it
             * to the new FO's category-contacts.
             */

            if( !mappedContacts.containsKey( oldContact ) ) {

                // search the contacts of the destination document for one with the same name
                String compareString = oldContact.getCompareName();
                // First time this source contact is seen. The destination's accessible contacts
                // are searched by compare name ignoring case, and the first match wins.
                FuzContact foundContact = null;
                for( FuzContact candidate
                        : RightsCtrl.filterWritableItemsOf( toDoc.getDocument().content.addressBook.items, toDoc ) ) {
                    // ignore case
                    if( candidate.getCompareName().equalsIgnoreCase( compareString ) ) {
                        // found a suitable contact in the dest document to use!
                        foundContact = candidate;
                        break;
                    }
                } // foreach contact in the destdoc

                // if we have found a suitable existing contact, we reuse that one
                if( foundContact != null ) {
                    // memorize for the next time we import a FilmObject!
                    mappedContacts.put( oldContact, foundContact );

                    // make sure the found contact belongs to the destination category
                    if( !foundContact.categoriesOrAdminItem.contains( toColumn ) ) {
                        // The mapping above is recorded before any dialog, so it stays in
                        // mappedContacts even if the import is then aborted.
                        FuzContact foundContact_dup = serializer.copy( foundContact );
                        foundContact_dup.categoriesOrAdminItem.add( toColumn );
                    }

                    // data b&p
                    boolean contactsAreEqual = true;
                    // The contacts conflict if either their data or their blocking times differ.
                    if( !ContactEditor.hasSameData( foundContact, oldContact ) )
                        contactsAreEqual = false;
                    // Blocking times
                    if( !CalendarOperations.hasSameEvents( oldContact.blockingTimes, foundContact.blockingTimes ) )
                        contactsAreEqual = false;

                    if( !contactsAreEqual ) {
                        // show a dialog and ask the user whether we should keep the prior values,
                        // set our new values, or abort!
                        // if the user has chosen a policy "for all", silently apply it.

                        // get the value we need for the policy
                        ReplaceContactsPolicy currentPolicy = replaceContactsPolicy;
                        // The dialog appears only while the policy is ASK; a stored "for all"
                        // policy is applied without asking.
                        if( currentPolicy == ReplaceContactsPolicy.ASK ) {
                            // create a warning dialog
                            String leftString = ContactTransfer.describeContact(
                                    oldContact, true, true, fromDoc );
                            String rightString = ContactTransfer.describeContact(
                                    foundContact, true, true, toDoc );

                            ImportConflictPanel compPnl = new ImportConflictPanel( fromDoc, toDoc,
                                        Translator.format( "_DerXKontaktXFuerElementXIstBereitsVorhanden",
                                        new Object[] {
                                        Translator.translate( contactNr == 1 ? fromColumn.i18nStringContact1
                                                : fromColumn.i18nStringContact2 ),
                                        ContactEditor.getDisplayName( oldContact ),
                                        FilmObjectActions.getDisplayName( fromFilmObject ) } ),
                                    leftString, rightString,
                                    true, Translator.translate( "FuerAlle" ) );

                            String[] answers = {
                                    Translator.translate( "NichtUeberschreiben" ),
                                    Translator.translate( "Ueberschreiben" ),
                                    Translator.translate( "Abbrechen" ) };

                            // Answers 0 and 1 index the answers array; the preselected default is
                            // answers[1], overwrite. Any other result leads to the abort
                            // confirmation.
                            int answer = Dialogs.showOption( parentWindow, compPnl, "", 1, 3, null, answers, answers[1] );
                            switch( answer ) {
                                case 0:
                                    // keep values, i.e. don't do anything
                                    currentPolicy = ReplaceContactsPolicy.KEEP;
                                    break;
                                case 1:
                                    // overwrite with our own values
                                    currentPolicy = ReplaceContactsPolicy.REPLACE;
                                    break;
                                default:
                                {
                                    String[] answers2 = {
                                            Translator.translate( "ImportAbbrechen" ),
                                            Translator.translate( "Weiter" ) };
                                    int answer2 = Dialogs.showOption( parentWindow,
                                            Translator.format( "ImportAbbrechenFrage", new Object[0] ), "",
                                            0,
                                            1,
                                            null, answers2, answers2[1] );
                                    // On "continue" currentPolicy stays ASK, so below neither
                                    // branch applies and the found contact keeps its values, just
                                    // as with KEEP.
                                    if( answer2 == 0 ) // 0 = abort import
                                        throw new TransferException();
                                    break;
                                }
                            } // switch

                            // whether or not the user has cancelled the import
                            if( compPnl.forAllCheckBox.isSelected() ) {
                                // Stored even after "continue". In that case the stored value is
                                // ASK again, so later conflicts still prompt.
                                replaceContactsPolicy = currentPolicy;
                            }
                        } // if ask-policy

                        // Replace data if policy is REPLACE
                        // Note that the policy may either be replace from the last dialog or from
                        // a previous "for all"-choice in this dialog.
                        if( currentPolicy == ReplaceContactsPolicy.REPLACE ) {
                            // The data is copied into the serializer's duplicate of the found
                            // contact, and the blocking times are replaced with the source's.
                            FuzContact contactToReplace_dup = serializer.copy( foundContact );
                            ContactEditor.copyData( oldContact, contactToReplace_dup );
                            ContactTransfer.mergeBlockingTimes( serializer, foundContact,
                                    oldContact.blockingTimes );

                            if( !foundContact.categoriesOrAdminItem.contains( toColumn ) ) {
                                FuzContact foundContact_dup = serializer.copy(
                                        foundContact );
                                foundContact_dup.categoriesOrAdminItem.add( toColumn );
                            }
                        } // if replace
                        // nothing to do if KEEP (i.e. we don't want to merge or replace)
                    } // if data conflict
                } // if suitable contact found
                else {
                    // no suitable contact, so create a new one and copy our data!
                    FuzContact newContact = new FuzContact();
                    // The new contact gets its own copy of the calendar. The contact, the calendar
                    // and its events are all registered with the serializer before the contact is
                    // added to the address book duplicate.
                    newContact.init();
                    ContactEditor.copyData( oldContact, newContact );
                    // clone the calendar for the new contact
                    newContact.blockingTimes = oldContact.blockingTimes.copyFor(
                            newContact );

                    serializer.registerNew( newContact );
                    serializer.registerNew( newContact.blockingTimes );
                    serializer.addAll( newContact.blockingTimes.events );

                    // actually copy to the destination!
                    AddressBook ab_dup = serializer.copy(
                            toDoc.getDocument().content.addressBook );

                    ab_dup.items.add( newContact );
                    newContact.categoriesOrAdminItem.add( toColumn );

                    // remember the mapping for further filmobjects using that contact
                    mappedContacts.put( oldContact, newContact );
                }
            } // if values-matching
            
            // use the mapped contact of the destination document
            Assert.assertTrue( mappedContacts.containsKey( oldContact ) );
            // Every non-null branch above leaves a mapping for oldContact, so this lookup finds
            // one.
            FuzContact mappedContact = mappedContacts.get( oldContact );
            if( contactNr == 1 ) {
                toFilmObject_dup.contact1 = mappedContact;
            } else {
                toFilmObject_dup.contact2 = mappedContact;
            }
            // in any of these cases, make sure the contact actually is in the right category.
            FuzContact mappedContact_dup = serializer.copy( mappedContact );
            CollectionUtils2.addItem( mappedContact_dup.categoriesOrAdminItem, toColumn );
        } // if contact isn't null

    }

}//class FilmObjectsDataSetter
