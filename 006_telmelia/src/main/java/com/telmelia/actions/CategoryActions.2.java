package com.telmelia.actions;

import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.gui.swing.dialogs.Dialogs;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.refs.Refs;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.junit.Assert;

// Sets contacts of film objects and adds film objects to categories.
public class CategoryActions {

    static Pattern LEADING_NUMBER = Pattern.compile("^([0-9]+).*?$");;

    public static void setContact(ManagedDoc<FuzDocument> fuzDoc, FilmObject object, int contactNr, FuzContact contact,
            boolean newContact, Component window) {

        // These JUnit checks throw AssertionError even when Java assertions are disabled, so
        // contactNr outside 1..2 or a null object always fails here.
        Assert.assertTrue("ContactNr must be 1 or 2.", contactNr == 1 || contactNr == 2);
        Assert.assertNotNull(object);
        // The film object must also be a CategoryItem, or this cast throws before anything is
        // changed.
        CategoryColumn column = columnFor((CategoryItem) object, (DocumentData) fuzDoc.getDoc());
        if (!ActionHelper.checkColumn(fuzDoc, column, window)) {
            return;
        }
        if (contact != null && !newContact && !ActionHelper.checkContact(fuzDoc, contact)) {
            return;
        }

        // Names made only of whitespace count as empty, so such a new contact ends the call
        // without any change.
        if (contact != null && newContact && Strings.nullToEmpty(contact.getPrimaryName()).trim().isEmpty()
                && Strings.nullToEmpty(contact.getSecondaryName()).trim().isEmpty()) {
            // A new contact without any name is not created.
            return;
        }

        FuzContact target = contact;
        // Duplicates are matched only on the primary name, ignoring case, and only among contacts
        // the current user may edit; with several matches, any one may be offered.
        if (newContact && contact != null && !Strings.isNullOrEmpty(contact.getPrimaryName())) {
            // Check if contact already exists.
            FuzContact existing = (FuzContact) fuzDoc.getDoc().content.addressBook.items.stream()
                    .filter(l -> l.itemEditableForCurrentUser(fuzDoc)).filter(e -> Strings.nullToEmpty(e.getPrimaryName())
                            .equalsIgnoreCase(Strings.nullToEmpty(contact.getPrimaryName())))
                    .findAny().orElse(null);
            if (existing != null) {
                String create = Messages.get("NeuErstellen");
                String existingContact = Messages.get("BestehendenVerwenden");
                String[] options = new String[]{create, existingContact};
                // Answer index 1, also the default option, means "use existing". Any other answer
                // goes on creating the new contact.
                if (Dialogs.showOptionDialog(window,
                        Messages.format("_EsGibtBereitsGleichnamigenKontaktMitNamenXWieVorgehen",
                                new Object[]{existing.getPrimaryName()}),
                        "", 0, 3, null, options, options[1]) == 1) {
                    // use existing
                    target = existing;
                    // From here the existing contact is treated as a contact already in the
                    // document, which the presence check below requires.
                    newContact = false;
                }
            }
        }
        ActionDescr descr;
        if (target == null) {
            descr = new ActionDescr("_XKontaktFuerElementXEntfernt",
                    new Object[]{Messages.get(contactNr == 1 ? column.i18nStringContact1 : column.i18nStringContact2),
                    describe(object)});
        } else {
            descr = new ActionDescr("_XKontaktFuerElementXGeaendertInX",
                    new Object[]{Messages.get(contactNr == 1 ? column.i18nStringContact1 : column.i18nStringContact2),
                    describe(object), Refs.ref(target)});
        }
        ActionHelper.execute(descr, fuzDoc, column);

        // Check for redundant changes:
        if (contactNr == 1 && object.c1 == target) {
            return;
        }
        if (contactNr == 2 && object.c2 == target) {
            return;
        }

        SerializationContext context = new SerializationContext();
        if (target != null) {
            // newContact must agree with whether the contact is already in the document; either
            // mismatch throws.
            if (!newContact && fuzDoc.getDoc().getElementById(target.getId()) == null) {
                throw new IllegalArgumentException(
                        "Contact not in Document! Please call function with parameter "
                        + "'newContact=true' or make sure contact is added to doc first. "
                        + "Contact:" + target);
            }
            if (newContact && fuzDoc.getDoc().getElementById(target.getId()) != null) {
                throw new IllegalArgumentException(
                        "Contact already in Document! Please call function with parameter "
                        + "'newContact=false' or make sure contact is not added to doc first. "
                        + "Contact:" + target);
            }
            // A new contact gets this column and is registered in the context, with its blocking
            // times, before it is appended to the resolved address book.
            if (newContact) {
                // Add column to contact.
                target.categoriesOrAdminItem.add(column);
                context.register(target);
                context.register(target.blockingTimes);
                AddressBook addressBook = (AddressBook) context.resolve(fuzDoc.getDoc().content.addressBook);
                addressBook.items.add(target);
            } else {
                FuzContact resolvedContact = (FuzContact) context.resolve(target);
                ListUtils.addItem(resolvedContact.categoriesOrAdminItem, column);
            }
        }

        // The object is changed through the context so the change is collected in the block action
        // built from it.
        FilmObject resolvedObject = (FilmObject) context.resolve(object);
        if (contactNr == 1) {
            resolvedObject.c1 = target;
        } else if (contactNr == 2) {
            resolvedObject.c2 = target;
        }
        BlockAction action = new BlockAction(descr, context);
        action.setData(new Data[]{object});
        fuzDoc.submit(action);
    }

	public static void addFilmObjects(Component window,
			ManagedDoc<FuzDocument> fuzDoc, Collection<FilmObjectStrip> irows,
			Collection<FilmObject> selectedFiObs, CategoryColumn column) {

		// In single-select mode exactly one film object must be selected, so an empty selection
		// also throws.
		if (column != null && column.singleSelect && selectedFiObs.size() != 1) {
			throw new IllegalArgumentException("Cannot add more than one filmobject to category with 'SingleSelect' mode");
		}

		if (!ActionHelper.checkColumn(fuzDoc, column, window)) {
			return;
		}
		if (!column.useInComments) {
			// filter comments:
			irows.removeIf(r -> r instanceof Comment);
		}
		SerializationContext context = new SerializationContext();

		for (FilmObjectStrip view : irows) {
			if (column != null && column.singleSelect) {
				// Each row is checked on its own against the film objects it already holds from
				// this category. A failed check ends the whole action with nothing submitted.
				Set<FilmObject> colValues = new HashSet<>(column.cat.getFilmObjectsOnly());
				colValues.retainAll(view.filmobjects);
				if (!SelectionChecks.check(window, context, fuzDoc.getDoc(), Arrays.asList(new FilmObjectStrip[]{view}),
						colValues, false, new HashSet<>())) {
					return;
				}
			}
		}

		// Set copy of the selection, used for the count and the list in the description.
		Set<FilmObject> notMoreThanOnce = new HashSet<>(selectedFiObs);
		if (!SelectionChecks.check(window, context, fuzDoc.getDoc(), irows, selectedFiObs, true, notMoreThanOnce)) {
			return;
		}

		for (FilmObjectStrip view : irows) {
			FilmObjectStrip vv = (FilmObjectStrip) context.resolve(view);
			if (column.singleSelect) {
				ListUtils.retainAll(vv.filmobjects, column.cat.getFilmObjectsOnly());

			}
			for (FilmObject co : selectedFiObs) {
				// Ids are compared, so an object already in the row is not added twice.
				if (!ListUtils.containsId(vv.filmobjects, co.getId())) {
					vv.filmobjects.add(co);
				}
			}
		}

		ActionDescr descr = null;
		Collection<Scene> scenes = Lists.newArrayList(Iterables.filter(irows, Scene.class));
		Collection<Comment> comments = Lists.newArrayList(Iterables.filter(irows, Comment.class));
		// The message key depends on whether the rows hold comments, scenes or both. Listed names
		// are passed with a limit of 100.
		if (comments.isEmpty()) {
			// no comments, only scenes (or none)
			descr = new ActionDescr("_XFilmobjekteXZuXBilderXHinzufuegen", 
					new Object[]{notMoreThanOnce.size(), limitedList(notMoreThanOnce, 100), irows.size(),
					Labels.summary(fuzDoc, irows, 100, true)});
		} else if (scenes.isEmpty()) {
			// no scenes, only comments
			descr = new ActionDescr("_XFilmobjekteXZuXKommentarzeilenXHinzufuegen", 
					new Object[]{notMoreThanOnce.size(), limitedList(notMoreThanOnce, 100), irows.size(),
					((Comment) irows.iterator().next()).title});
		} else {
			// comments and scenes
			descr = new ActionDescr("_XFilmobjekteXZuXBildernXUndXKommentarzeilenHinzufuegen", 
					new Object[]{notMoreThanOnce.size(), limitedList(notMoreThanOnce, 100), scenes.size(),
					Labels.summary(fuzDoc, scenes, 100, true), comments.size()});
		}
        ActionHelper.execute(descr, fuzDoc, column);


        BlockAction action = BlockAction.create(context.getItems(), descr);
        action.setStrips(irows);
        action.setData(new Data[]{column});
		fuzDoc.submit(action);
	}

}
