// Stand-in for the maker's library (com.selrenix.rest.communication): written from this project's callers.
package com.selrenix.rest.communication;

public class ContactActionFactory {
}
