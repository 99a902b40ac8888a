/*
 * Empty class whose only trait is implementing a method-free interface.
 */
package com.telmelia.resources.streamline.line.film;

import com.selrenix.tools.DontObfuscate;

public class LineResourceFilm implements DontObfuscate {
}
