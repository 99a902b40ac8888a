// Stand-in for the maker's library (com.selrenix.rest.html): written from this project's callers.
package com.selrenix.rest.html;

public class TooltipFormatter {
}
