// Stand-in for an outside library that no registry serves (corny.addressbook.data): written from this project's callers.
package corny.addressbook.data;

/** Labelled values of an address book contact (several phones, e-mails, addresses). */
public class MultiValue {

    /** The labels an address book gives values. */
    public enum MultiValueLabel {
        HOME("home"), WORK("work"), IPHONE("iPhone"), MOBILE("mobile"), HOME_FAX("home fax"), WORK_FAX("work fax"), OTHER("other");

        private final String name;

        MultiValueLabel(String name) {
            this.name = name;
        }

        public String getHumanReadableName() {
            return name;
        }
    }

    /** A value with its label. */
    public static class KeyValuePair<T> {
        private final String key;
        private final T value;

        public KeyValuePair(String key, T value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() { return key; }

        public T getValue() { return value; }
    }
}
