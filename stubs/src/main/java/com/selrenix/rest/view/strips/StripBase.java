// Stand-in for the maker's library (com.selrenix.rest.view.strips): written from this project's callers.
package com.selrenix.rest.view.strips;

public class StripBase {
}
