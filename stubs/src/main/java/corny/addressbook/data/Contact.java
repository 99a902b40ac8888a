// Stand-in for an outside library that no registry serves (corny.addressbook.data): written from this project's callers.
package corny.addressbook.data;

import java.util.ArrayList;
import java.util.List;

/** A contact of the system address book. */
public class Contact {

    public String fullName = "";
    public String organization = "";
    public boolean person = true;
    public final List<MultiValue.KeyValuePair<Address>> addresses = new ArrayList<>();
    public final List<MultiValue.KeyValuePair<String>> emails = new ArrayList<>();
    public final List<MultiValue.KeyValuePair<String>> phones = new ArrayList<>();

    public String getFullName() { return fullName; }

    public String getOrganization() { return organization; }

    public boolean isPerson() { return person; }

    /** The name the address book shows: the person's name, else the organization. */
    public String getDisplayedName() {
        return person && fullName != null && !fullName.isEmpty() ? fullName : organization;
    }

    public List<MultiValue.KeyValuePair<Address>> getAddress() { return addresses; }

    public List<MultiValue.KeyValuePair<String>> getEmail() { return emails; }

    public List<MultiValue.KeyValuePair<String>> getPhone() { return phones; }
}
