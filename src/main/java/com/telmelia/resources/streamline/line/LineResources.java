/*
 * Empty class that implements Copyable but holds no state or behavior.
 */
package com.telmelia.resources.streamline.line;

import com.selrenix.tools.Copyable;

public class LineResources  implements Copyable {
}
