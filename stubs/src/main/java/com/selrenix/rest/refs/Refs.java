// Stand-in for the maker's library (com.selrenix.rest.refs): written from this project's callers.
package com.selrenix.rest.refs;

public class Refs {
}
