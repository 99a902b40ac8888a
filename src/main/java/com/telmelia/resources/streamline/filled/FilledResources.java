/*
 * Empty class that implements Copyable but holds no state or behavior.
 */
package com.telmelia.resources.streamline.filled;

import com.selrenix.tools.Copyable;

public class FilledResources  implements Copyable {
}
