// Stand-in for the maker's library (com.selrenix.rest.i18n): written from this project's callers.
package com.selrenix.rest.i18n;

public class M {
}
