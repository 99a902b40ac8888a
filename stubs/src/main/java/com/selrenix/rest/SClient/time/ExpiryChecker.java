// Stand-in for the maker's library (com.selrenix.rest.SClient.time): written from this project's callers.
package com.selrenix.rest.SClient.time;

public class ExpiryChecker {
}
