// Stand-in for the maker's library com.selrenix.rest.SClient: written from this project's callers.
package com.selrenix.rest.SClient.callback;

/**
 * Callback of an asynchronous server call: the caller hands on the result, or the error that
 * stopped the call, to onResult. Callers override onResult, or one of the names it hands on
 * to: callback, then call.
 */
public abstract class ResultCallback<T, E extends Exception> {

	public void onResult(T result, E error) {
		callback(result, error);
	}

	public void callback(T result, E error) {
		call(result, error);
	}

	public void call(T result, E error) {
	}
}
