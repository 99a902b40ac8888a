/*
 * Declares no members; it only implements an interface needing no methods.
 */
package com.telmelia.resources.streamline.line.media;

import com.selrenix.tools.DontObfuscate;

public class LineResourcMedia implements DontObfuscate {
}
