/*
 * Empty class that implements Copyable but holds no state or behavior.
 */
package com.telmelia.resources.streamline.line.things;

import com.selrenix.tools.Copyable;

public class LineResourceThings  implements Copyable {
}
