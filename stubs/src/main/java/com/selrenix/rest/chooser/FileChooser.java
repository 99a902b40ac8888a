// Stand-in for the maker's library (com.selrenix.rest.chooser): written from this project's callers.
package com.selrenix.rest.chooser;

public class FileChooser {
}
