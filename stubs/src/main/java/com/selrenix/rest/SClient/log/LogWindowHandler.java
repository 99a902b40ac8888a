// Stand-in for the maker's library (com.selrenix.rest.SClient.log): written from this project's callers.
package com.selrenix.rest.SClient.log;

public class LogWindowHandler {
}
