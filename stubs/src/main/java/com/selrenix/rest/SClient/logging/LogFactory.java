// Stand-in for the maker's library (com.selrenix.rest.SClient.logging): written from this project's callers.
package com.selrenix.rest.SClient.logging;

public class LogFactory {
}
