// Stand-in for the maker's library (com.selrenix.rest.edit): written from this project's callers.
package com.selrenix.rest.edit;

public class DocActions {
}
