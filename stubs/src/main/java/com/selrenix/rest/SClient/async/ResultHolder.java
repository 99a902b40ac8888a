// Stand-in for the maker's library (com.selrenix.rest.SClient.async): written from this project's callers.
package com.selrenix.rest.SClient.async;

public class ResultHolder {
}
