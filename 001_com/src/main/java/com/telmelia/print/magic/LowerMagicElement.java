/*
 * Element that can report empty text and be marked, besides the Magic conversions.
 */
package com.telmelia.print.magic;

public interface LowerMagicElement extends Magic {

    boolean isEmptyOrEmptyString();

    void mark();
}
