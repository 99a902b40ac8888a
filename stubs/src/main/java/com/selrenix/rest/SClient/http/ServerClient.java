// Stand-in for the maker's library (com.selrenix.rest.SClient.http): written from this project's callers.
package com.selrenix.rest.SClient.http;

public class ServerClient {
}
