// Stand-in for the maker's library (com.selrenix.rest.util): written from this project's callers.
package com.selrenix.rest.util;

public class FileDialogs {
}
