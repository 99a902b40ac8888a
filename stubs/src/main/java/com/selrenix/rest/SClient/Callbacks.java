// Stand-in for the maker's library (com.selrenix.rest.SClient): written from this project's callers.
package com.selrenix.rest.SClient;

public class Callbacks {
}
