// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

/**
 * The servers the client trusts: address, public key and name. The stand-in client opens no
 * connection; the list is only kept.
 */
public class TrustedServerList {

    public final boolean secure;
    public final String url;
    public final String publicKey;
    public final String name;

    public TrustedServerList(boolean secure, String url, String publicKey, String name) {
        this.secure = secure;
        this.url = url;
        this.publicKey = publicKey;
        this.name = name;
    }
}
