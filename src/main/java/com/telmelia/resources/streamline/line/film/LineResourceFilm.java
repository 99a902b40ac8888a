/*
 * Empty class that implements Copyable but holds no state or behavior.
 */
package com.telmelia.resources.streamline.line.film;

import com.selrenix.tools.Copyable;

public class LineResourceFilm  implements Copyable {
}
