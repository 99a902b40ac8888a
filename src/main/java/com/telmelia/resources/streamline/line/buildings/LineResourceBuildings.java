/*
 * Empty class that implements Copyable but holds no state or behavior.
 */
package com.telmelia.resources.streamline.line.buildings;

import com.selrenix.tools.Copyable;

public class LineResourceBuildings  implements Copyable {
}
