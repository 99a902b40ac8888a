/*
 * Wraps a contact as a search result, exposing it as the entry's data, with a fixed envelope icon,
 * the contact's getName2 value as title and a translated label; subclasses must be made because
 * the class is abstract.
 */
package com.telmelia.contact;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.search.SearchEntry;
import com.telmelia.search.TextSearch;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;

import javax.swing.Icon;

public abstract class ContactEntry extends SearchEntry {
    private FuzContact contact;
    private TextSearch textSearch;

    public ContactEntry(TextSearch textSearch, FuzContact contact) {
        this.contact = contact;
        this.textSearch = textSearch;
    }

    @Override
    public FuzData getData() {
        return this.contact;
    }

    @Override
    public Icon getIcon() {
        return ResourceIcons.envelope3;
    }

    @Override
    public String getTitle(Document project) {
        // The project argument is not used, so every project shows the same title.
        return this.contact.getName2();
    }

    @Override
    public String getLabel() {
        return Translator.translate("Kontakt");
    }

    @Override
    public boolean isAvailable(FuzDocument document) {
        // Availability is checked against the document held by the TextSearch given to the
        // constructor, not against the document argument.
        return this.contact.canWriteDoc(this.textSearch.document);
    }
}
