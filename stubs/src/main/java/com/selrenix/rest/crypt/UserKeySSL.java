// Stand-in for the maker's library (com.selrenix.rest.crypt): written from this project's callers.
package com.selrenix.rest.crypt;

/**
 * A user's access key for shared accounts. The stand-in decodes nothing: without a key the shared
 * access stays as it is.
 */
public class UserKeySSL {

    private String key;

    public UserKeySSL(boolean create) {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSharedAccess(String encoded) {
        return encoded;
    }
}
