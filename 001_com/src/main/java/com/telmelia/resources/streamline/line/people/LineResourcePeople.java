/*
 * Memberless class; its one trait is a method-free interface.
 */
package com.telmelia.resources.streamline.line.people;

import com.selrenix.tools.DontObfuscate;

public class LineResourcePeople implements DontObfuscate {
}
