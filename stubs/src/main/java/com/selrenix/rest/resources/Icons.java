// Stand-in for the maker's library (com.selrenix.rest.resources): written from this project's callers.
package com.selrenix.rest.resources;

public class Icons {
}
