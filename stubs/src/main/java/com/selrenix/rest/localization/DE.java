// Stand-in for the maker's library (com.selrenix.rest.localization): written from this project's callers.
package com.selrenix.rest.localization;

public class DE {
}
