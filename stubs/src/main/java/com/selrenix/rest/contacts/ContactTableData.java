// Stand-in for the maker's library (com.selrenix.rest.contacts): written from this project's callers.
package com.selrenix.rest.contacts;

public class ContactTableData {
}
