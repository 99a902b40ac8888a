/*
 * Empty class that implements Copyable but holds no state or behavior.
 */
package com.telmelia.resources.streamline.line.cars;

import com.selrenix.tools.Copyable;

public class LineResourceCars  implements Copyable {
}
