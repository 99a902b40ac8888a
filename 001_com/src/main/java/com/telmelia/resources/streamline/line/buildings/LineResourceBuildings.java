/*
 * Empty class that only implements an interface requiring no methods.
 */
package com.telmelia.resources.streamline.line.buildings;

import com.selrenix.tools.DontObfuscate;

public class LineResourceBuildings implements DontObfuscate {
}
