/*
 * Empty class whose only trait is implementing a method-free interface.
 */
package com.telmelia.resources.streamline.filled;

import com.selrenix.tools.DontObfuscate;

public class FilledResources implements DontObfuscate {
}
