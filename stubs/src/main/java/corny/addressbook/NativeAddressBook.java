// Stand-in for an outside library that no registry serves (corny.addressbook, the macOS address book): written from this project's callers.
package corny.addressbook;

import corny.addressbook.data.Contact;

import java.util.ArrayList;
import java.util.List;

/** The system address book. This stand-in has no address book to read: it holds no contacts. */
public class NativeAddressBook {

    private static final NativeAddressBook INSTANCE = new NativeAddressBook();

    public static NativeAddressBook instance() {
        return INSTANCE;
    }

    public void init() {
    }

    /** All contacts of the address book: none. */
    public List<Contact> getEveryone() {
        return new ArrayList<>();
    }
}
