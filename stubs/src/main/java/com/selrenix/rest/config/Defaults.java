// Stand-in for the maker's library (com.selrenix.rest.config): written from this project's callers.
package com.selrenix.rest.config;

public class Defaults {
}
