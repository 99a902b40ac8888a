// Stand-in for the maker's library (com.selrenix.rest.app): written from this project's callers.
package com.selrenix.rest.app;

public class AppInfo {
}
