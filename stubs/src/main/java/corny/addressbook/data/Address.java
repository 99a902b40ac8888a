// Stand-in for an outside library that no registry serves (corny.addressbook.data): written from this project's callers.
package corny.addressbook.data;

public class Address {
}
