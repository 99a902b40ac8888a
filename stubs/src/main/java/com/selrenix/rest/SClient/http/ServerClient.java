// Stand-in for the maker's library (com.selrenix.rest.SClient.http): written from this project's callers.
package com.selrenix.rest.SClient.http;

import com.selrenix.rest.RestException;
import com.selrenix.rest.SClient.Adapter.TrustedServerList;
import com.selrenix.rest.SClient.User.KeyBound;
import com.selrenix.rest.SClient.User.SUser;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.manager.OnlineSessionManager;

import java.util.logging.Logger;

/**
 * The client of the maker's server. The stand-in makes no connection: feedback goes to the log,
 * signing in signs in the local session (OnlineSessionManager), and the account services of the
 * server (creating, changing, deleting accounts) answer false with an error.
 */
public class ServerClient extends BaseServerClient {

    /** The servers this client would talk to (kept only). */
    protected final TrustedServerList servers;

    public ServerClient() {
        this(null);
    }

    public ServerClient(TrustedServerList servers) {
        this.servers = servers;
    }

    /** Writes the user's feedback to the log and reports it delivered. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void sendFeedback(ResultCallback callback, String sender, String text) {
        Logger.getLogger(ServerClient.class.getName()).info("Feedback from " + sender + ":\n" + text);
        if (callback != null) callback.onResult(Boolean.TRUE, null);
    }

    private static void noServer(ResultCallback<Boolean, Exception> callback) {
        if (callback != null) callback.onResult(Boolean.FALSE, new RestException(RestException.UNAVAILABLE, "No account service on this machine"));
    }

    /** Creating an account needs the maker's server: refused. */
    public void createUser(ResultCallback<Boolean, Exception> callback, KeyBound bound, String email, String password, String name,
            String comment, boolean sharedAccess, String invitedBy) {
        noServer(callback);
    }

    /** Signs in the local session as the given address; the callback gets true. */
    public void login(ResultCallback<Boolean, Exception> callback, String email, String password) {
        OnlineSessionManager.getInstance().login(null, email, null);
        if (callback != null) callback.onResult(OnlineSessionManager.getInstance().isLoggedIn(), null);
    }

    /** Changing an account needs the maker's server: refused. */
    public void updateUser(ResultCallback<Boolean, Exception> callback, SUser user) {
        noServer(callback);
    }

    /** Deleting an account needs the maker's server: refused. */
    public void deleteUser(ResultCallback<Boolean, Exception> callback, SUser user) throws RestException {
        noServer(callback);
    }
}
