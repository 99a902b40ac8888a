/*
 * Empty class that implements Copyable but holds no state or behavior.
 */
package com.telmelia.resources.streamline.line.people;

import com.selrenix.tools.Copyable;

public class LineResourcePeople  implements Copyable {
}
