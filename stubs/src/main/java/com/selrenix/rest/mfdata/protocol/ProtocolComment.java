// Stand-in for the maker's library (com.selrenix.rest.mfdata.protocol): written from this project's callers.
package com.selrenix.rest.mfdata.protocol;

public class ProtocolComment {
}
