/*
 * Declares an empty TablePanel subclass that adds no behaviour.
 */
package com.telmelia.gui.columnmouse;

import com.selrenix.rest.gui.TablePanel;

@SuppressWarnings("serial")
public class FuzTablePanel extends TablePanel
{
}
