// Stand-in for the maker's library (com.selrenix.rest.paint.styles): written from this project's callers.
package com.selrenix.rest.paint.styles;

public class TextStyles {
}
