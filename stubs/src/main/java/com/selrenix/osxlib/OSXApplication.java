// Stand-in for the maker's library (com.selrenix.osxlib): written from this project's callers.
package com.selrenix.osxlib;

public class OSXApplication {
}
