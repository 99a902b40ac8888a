// Stand-in for the maker's library (com.selrenix.rest.search): written from this project's callers.
package com.selrenix.rest.search;

public class MatchQuality {
}
