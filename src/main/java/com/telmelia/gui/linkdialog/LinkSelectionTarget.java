/*
 * Marks the selection wishes that the link dialog applies.
 */
package com.telmelia.gui.linkdialog;

import com.selrenix.rest.gui.SelectionTarget;

public class LinkSelectionTarget extends SelectionTarget {
}
