// Stand-in for the maker's library (com.selrenix.rest.mfdata.contact): written from this project's callers.
package com.selrenix.rest.mfdata.contact;

import com.selrenix.rest.data.AutoSeriFuzData;

/** One typed entry of a contact: a phone number, address, e-mail, URL or note, with a label such as "HOME". */
public class ContactItem extends AutoSeriFuzData {

    public ContactFieldType type;
    public String label;
    public String value;

    public ContactItem() {
    }

    public ContactItem(ContactFieldType type, String label, String value) {
        this.type = type;
        this.label = label;
        this.value = value;
    }

    public ContactFieldType getType() { return type; }

    public String getLabel() { return label; }

    public String getValue() { return value; }

    /** Same type, label and value. */
    public boolean hasSameData(ContactItem o) {
        return o != null && type == o.type && java.util.Objects.equals(label, o.label)
                && java.util.Objects.equals(value, o.value);
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }
}
