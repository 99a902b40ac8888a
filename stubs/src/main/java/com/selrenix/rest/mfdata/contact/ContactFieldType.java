// Stand-in for the maker's library (com.selrenix.rest.mfdata.contact): written from this project's callers.
package com.selrenix.rest.mfdata.contact;

/** The kinds of entry a contact holds. */
public enum ContactFieldType {
    PHONE, ADDRESS, EMAIL, URL, NOTE
}
