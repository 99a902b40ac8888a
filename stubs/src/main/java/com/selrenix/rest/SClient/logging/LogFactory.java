// Stand-in for the maker's library (com.selrenix.rest.SClient.logging): written from this project's callers.
package com.selrenix.rest.SClient.logging;

import java.util.logging.Logger;

/** Loggers named after classes. */
public class LogFactory {

    public static Logger getLogger(Class<?> c) {
        return Logger.getLogger(c.getName());
    }
}
