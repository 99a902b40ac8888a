/*
 * Declares an empty class in the overlap package with no members.
 */
package com.telmelia.gui.arrangement.overlap;

public class Placeholder
{
}
