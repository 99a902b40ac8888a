// Stand-in for the maker's library (com.selrenix.rest.crypt): written from this project's callers.
package com.selrenix.rest.crypt;

/**
 * Turns server secrets into a user access key. The stand-in has no server and derives no key:
 * getKey gives null.
 */
public class AESCrossPlattformKey {

    public AESCrossPlattformKey() {
    }

    public AESCrossPlattformKey(String key) {
    }

    public String getKey(String secret) {
        return null;
    }
}
