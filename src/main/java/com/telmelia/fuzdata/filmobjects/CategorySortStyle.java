/*
 * Lists the ways category items can be sorted: none, by prefix, by name.
 */
package com.telmelia.fuzdata.filmobjects;

public enum CategorySortStyle {
    NONE, BY_PREFIX, BY_NAME;
}
