// Stand-in for the maker's library (com.selrenix.rest.SClient.callback): written from this project's callers.
package com.selrenix.rest.SClient.callback;

public class ResultStatus {
}
