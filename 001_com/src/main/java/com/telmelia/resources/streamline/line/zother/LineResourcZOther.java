/*
 * Declares no members; it only implements an interface needing no methods.
 */
package com.telmelia.resources.streamline.line.zother;

import com.selrenix.tools.DontObfuscate;

public class LineResourcZOther implements DontObfuscate {
}
