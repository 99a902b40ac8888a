/*
 * Empty class whose only trait is implementing a method-free interface.
 */
package com.telmelia.resources.streamline.line.things;

import com.selrenix.tools.DontObfuscate;

public class LineResourceThings implements DontObfuscate {
}
