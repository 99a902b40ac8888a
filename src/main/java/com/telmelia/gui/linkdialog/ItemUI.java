/*
 * A BasicItemUI subclass that adds or overrides nothing, so it behaves identically.
 */
package com.telmelia.gui.linkdialog;

import com.selrenix.rest.gui.BasicItemUI;

public class ItemUI extends BasicItemUI {

}
