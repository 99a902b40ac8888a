/*
 * Empty class that only implements an interface requiring no methods.
 */
package com.telmelia.resources.streamline.line.nature;

import com.selrenix.tools.DontObfuscate;

public class LineResourceNature implements DontObfuscate {
}
