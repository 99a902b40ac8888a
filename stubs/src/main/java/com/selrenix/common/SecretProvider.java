// Stand-in for the maker's library (com.selrenix.common): written from this project's callers.
package com.selrenix.common;

import com.selrenix.rest.SClient.callback.ResultCallback;

/** Gives the program's half of the server secret of a signed-in user (to the callback). */
public interface SecretProvider {

    void getServerSecret(ResultCallback<String, Exception> callback);
}
