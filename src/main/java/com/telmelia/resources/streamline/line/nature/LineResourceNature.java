/*
 * Empty class that implements Copyable but holds no state or behavior.
 */
package com.telmelia.resources.streamline.line.nature;

import com.selrenix.tools.Copyable;

public class LineResourceNature  implements Copyable {
}
