/*
 * Memberless class; its one trait is a method-free interface.
 */
package com.telmelia.resources.streamline.line.cars;

import com.selrenix.tools.DontObfuscate;

public class LineResourceCars implements DontObfuscate {
}
