// Stand-in for the maker's library (com.selrenix.rest.crypt): written from this project's callers.
package com.selrenix.rest.crypt;

/**
 * A key the maker's library uses to encrypt stored server data. The stand-in keeps the key text
 * only: it encrypts and decrypts nothing.
 */
public class DocKey {

    private final String key;

    public DocKey(String key) {
        this.key = key;
    }

    public String getKeyText() {
        return key;
    }
}
