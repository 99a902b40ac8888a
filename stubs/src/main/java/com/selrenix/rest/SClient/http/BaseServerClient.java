// Stand-in for the maker's library (com.selrenix.rest.SClient.http): written from this project's callers.
package com.selrenix.rest.SClient.http;

import java.util.logging.Logger;

/** The server client's base: its request log. The stand-in sends no requests. */
public class BaseServerClient {

    /** Where requests would be logged; null for none. */
    public Logger logger;
}
