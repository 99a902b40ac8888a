// Stand-in for the maker's library (com.selrenix.rest.license): written from this project's callers.
package com.selrenix.rest.license;

public class LicenseData {
}
