/*
 * Declares no members; it only implements an interface needing no methods.
 */
package com.telmelia.resources.streamline.line;

import com.selrenix.tools.DontObfuscate;

public class LineResources implements DontObfuscate {
}
