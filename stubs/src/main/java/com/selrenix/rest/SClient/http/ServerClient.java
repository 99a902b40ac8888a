// Stand-in for the maker's library (com.selrenix.rest.SClient.http): written from this project's callers.
package com.selrenix.rest.SClient.http;

/** The client of the maker's server. The stand-in makes no connection. */
public class ServerClient extends BaseServerClient {
}
