/*
 * Adds an emptiness check and preparation hook to renderable content.
 */
package com.telmelia.print.magic;

public interface MagicElement extends RenderableContent {

    boolean isEmpty();

    void prepare();

}
