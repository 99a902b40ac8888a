/*
 * An empty class with no fields or methods of its own.
 */
package com.telmelia.util;

public class PlaceholderSlot {
}
