// Stand-in for the maker's library (com.selrenix.rest.files): written from this project's callers.
package com.selrenix.rest.files;

public class FileDialogs {
}
