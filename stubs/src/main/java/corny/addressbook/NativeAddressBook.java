// Stand-in for an outside library that no registry serves (corny.addressbook): written from this project's callers.
package corny.addressbook;

public class NativeAddressBook {
}
