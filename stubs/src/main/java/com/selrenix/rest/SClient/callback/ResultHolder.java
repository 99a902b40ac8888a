// Stand-in for the maker's library (com.selrenix.rest.SClient.callback): written from this project's callers.
package com.selrenix.rest.SClient.callback;

import com.selrenix.rest.RestException;

import java.util.concurrent.CountDownLatch;

/** Holds a result that another thread sets; awaitResult waits for it. */
public class ResultHolder<T> {

    private final CountDownLatch set = new CountDownLatch(1);
    private volatile T result;

    public void setResult(T result) {
        this.result = result;
        set.countDown();
    }

    public T getResult() {
        return result;
    }

    /** Waits until a result is set. */
    public T awaitResult() throws RestException {
        try {
            set.await();
            return result;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new RestException("interrupted", ex);
        }
    }
}
