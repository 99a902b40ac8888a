// Stand-in for the maker's library (com.selrenix.rest.format): written from this project's callers.
package com.selrenix.rest.format;

public class ValueFormatter {
}
