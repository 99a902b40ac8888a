// Stand-in for the maker's library (com.selrenix.rest.blocking): written from this project's callers.
package com.selrenix.rest.blocking;

import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.ObjectCopier;

/** Builds undoable changes of a document without running them (search and replace runs them together). */
public class BlockFactory {

    /** The change giving the contact the company name text. */
    public static BlockAction blockCompany(ManagedDoc<?> mdoc, Contact contact, String text) {
        ObjectCopier dm = new ObjectCopier();
        dm.copy(contact).companyName = text;
        return new BlockAction(new ActionDescr("KontaktBearbeiten"), dm);
    }

    /** The change giving the contact the person name text. */
    public static BlockAction blockPerson(ManagedDoc<?> mdoc, Contact contact, String text) {
        ObjectCopier dm = new ObjectCopier();
        dm.copy(contact).personName = text;
        return new BlockAction(new ActionDescr("KontaktBearbeiten"), dm);
    }
}
