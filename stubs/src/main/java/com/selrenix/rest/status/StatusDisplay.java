// Stand-in for the maker's library (com.selrenix.rest.status): written from this project's callers.
package com.selrenix.rest.status;

public class StatusDisplay {
}
