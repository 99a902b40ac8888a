// Stand-in for the maker's library (com.selrenix.rest.SClient.keys): written from this project's callers.
package com.selrenix.rest.SClient.keys;

public class DocKeys {
}
