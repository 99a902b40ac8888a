// Stand-in for the maker's library (com.selrenix.rest.SClient.callback): written from this project's callers.
package com.selrenix.rest.SClient.callback;

/** Receives the id of a project an online operation made, or the error that stopped it. */
public class FutureResult extends ResultCallback<String, Exception> {
}
