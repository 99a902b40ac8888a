/*
 * Empty class that implements Copyable but holds no state or behavior.
 */
package com.telmelia.resources.streamline.line.media;

import com.selrenix.tools.Copyable;

public class LineResourcMedia  implements Copyable {
}
