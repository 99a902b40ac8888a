// Stand-in for the maker's library (com.selrenix.update): written from this project's callers.
package com.selrenix.update;

public class UpdateOptions {
}
