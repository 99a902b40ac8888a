/*
 * An empty class with no fields or methods, carrying only its type.
 */
package com.telmelia.gui.maintable.conflicts;

public class ConflictMarker {
}
