// Stand-in for the maker's library (com.selrenix.rest.gui.proxy): written from this project's callers.
package com.selrenix.rest.gui.proxy;

public class ProxyDialog {
}
