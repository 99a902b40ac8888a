// Stand-in for the maker's library (com.selrenix.rest.SClient.api): written from this project's callers.
package com.selrenix.rest.SClient.api;

public class PersistFilter {
}
