/*
 * Marker type for top-level magic elements that PDFDocument.add accepts.
 */
package com.telmelia.print.magic;

public interface UpperMagicElement extends Magic {

}
