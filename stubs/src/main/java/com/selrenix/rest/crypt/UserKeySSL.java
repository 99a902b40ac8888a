// Stand-in for the maker's library (com.selrenix.rest.crypt): written from this project's callers.
package com.selrenix.rest.crypt;

public class UserKeySSL {
}
