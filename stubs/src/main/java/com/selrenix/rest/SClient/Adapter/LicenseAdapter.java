// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

import com.selrenix.rest.RestException;
import com.selrenix.rest.SClient.http.ServerClient;

import org.json.JSONObject;

/** Connects the licence client to the program; asks the program whether it may close. */
public class LicenseAdapter {

    /** Makes the body of a request to the licence server. */
    public interface RequestFactory {
        JSONObject newRequest();
    }

    protected final ServerClient client;
    protected final TrustedServerList servers;
    protected RequestFactory requestFactory = JSONObject::new;

    public LicenseAdapter() {
        this(null, null);
    }

    public LicenseAdapter(ServerClient client, TrustedServerList servers) {
        this.client = client;
        this.servers = servers;
    }

    /** The request sent to the licence server (there is none: nothing is sent). */
    protected JSONObject createRequest() {
        return requestFactory.newRequest();
    }

    /**
     * Handles a reply of the licence server; true when it was taken. The stand-in's server always
     * refuses, so there is nothing to take.
     */
    protected boolean handle(JSONObject reply) throws RestException {
        return false;
    }

    /** Asked before the program quits; false keeps it open. */
    public interface CloseCheck {
        boolean handle(boolean file);
    }

    public CloseCheck closeCheck;

    public boolean canClose(boolean file) {
        return closeCheck == null || closeCheck.handle(file);
    }
}
