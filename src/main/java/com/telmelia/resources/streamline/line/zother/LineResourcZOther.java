/*
 * Empty class that implements Copyable but holds no state or behavior.
 */
package com.telmelia.resources.streamline.line.zother;

import com.selrenix.tools.Copyable;

public class LineResourcZOther  implements Copyable {
}
