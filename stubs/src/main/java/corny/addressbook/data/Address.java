// Stand-in for an outside library that no registry serves (corny.addressbook.data): written from this project's callers.
package corny.addressbook.data;

/** A postal address of an address book contact. */
public class Address {

    public String street = "";
    public String zip = "";
    public String city = "";
    public String country = "";

    /** Street, zip and city, country on separate lines, empty parts left out. */
    public String toStringWithLineBreak() {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[] { street, (zip + " " + city).trim(), country }) {
            if (s == null || s.trim().isEmpty()) continue;
            if (sb.length() > 0) sb.append('\n');
            sb.append(s.trim());
        }
        return sb.toString();
    }
}
