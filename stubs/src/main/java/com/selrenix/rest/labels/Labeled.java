// Stand-in for the maker's library (com.selrenix.rest.labels): written from this project's callers.
package com.selrenix.rest.labels;

public interface Labeled {
}
