// Stand-in for the maker's library (com.selrenix.rest.conflict.base): written from this project's callers.
package com.selrenix.rest.conflict.base;

public class ContactConflict {
}
