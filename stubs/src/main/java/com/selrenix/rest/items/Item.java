// Stand-in for the maker's library (com.selrenix.rest.items): written from this project's callers.
package com.selrenix.rest.items;

public class Item {
}
