package com.telmelia.edition;

/**
 * Markierungsschnittstelle ohne Methoden.
 * 
 */
public interface Marker {
}
