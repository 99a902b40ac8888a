// Stand-in for the maker's library (com.selrenix.rest.icons): written from this project's callers.
package com.selrenix.rest.icons;

public class CommonIcons {
}
