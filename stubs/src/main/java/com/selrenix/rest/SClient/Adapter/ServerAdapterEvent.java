// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

/** Something the server adapter reports about a document (the stand-in server reports nothing). */
public class ServerAdapterEvent {

    public final String type;

    public ServerAdapterEvent(String type) {
        this.type = type;
    }
}
