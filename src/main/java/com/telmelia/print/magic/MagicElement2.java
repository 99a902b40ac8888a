/*
 * Marker interface with no members, used for elements passed to add2.
 */
package com.telmelia.print.magic;

public interface MagicElement2 extends RenderableContent {
}
