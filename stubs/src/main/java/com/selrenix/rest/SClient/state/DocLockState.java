// Stand-in for the maker's library (com.selrenix.rest.SClient.state): written from this project's callers.
package com.selrenix.rest.SClient.state;

public class DocLockState {
}
