/*
 * Header for the main table that adds nothing to BaseHeader.
 */
package com.telmelia.gui.maintable2;

import com.selrenix.rest.gui.BaseHeader;

public class MainTableHeader extends BaseHeader {
}
