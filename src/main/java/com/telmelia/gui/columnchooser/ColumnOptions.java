/*
 * Declares an empty class with no fields or methods.
 */
package com.telmelia.gui.columnchooser;

public class ColumnOptions
{
}
