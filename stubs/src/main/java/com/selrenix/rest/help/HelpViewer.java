// Stand-in for the maker's library (com.selrenix.rest.help): written from this project's callers.
package com.selrenix.rest.help;

public class HelpViewer {
}
