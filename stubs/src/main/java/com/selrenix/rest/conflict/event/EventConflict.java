// Stand-in for the maker's library (com.selrenix.rest.conflict.event): written from this project's callers.
package com.selrenix.rest.conflict.event;

public class EventConflict {
}
