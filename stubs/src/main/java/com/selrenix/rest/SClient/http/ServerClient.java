// Stand-in for the maker's library (com.selrenix.rest.SClient.http): written from this project's callers.
package com.selrenix.rest.SClient.http;

import com.selrenix.rest.SClient.callback.ResultCallback;

import java.util.logging.Logger;

/** The client of the maker's server. The stand-in makes no connection: feedback goes to the log. */
public class ServerClient extends BaseServerClient {

    /** Writes the user's feedback to the log and reports it delivered. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void sendFeedback(ResultCallback callback, String sender, String text) {
        Logger.getLogger(ServerClient.class.getName()).info("Feedback from " + sender + ":\n" + text);
        if (callback != null) callback.onResult(Boolean.TRUE, null);
    }
}
