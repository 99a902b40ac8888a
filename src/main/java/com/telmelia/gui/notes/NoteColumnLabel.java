/*
 * A Swing label that also holds a public column reference.
 */
package com.telmelia.gui.notes;

import com.telmelia.fuzdata.prefs.ProtectableItemType;
import com.selrenix.tools.gui.Label;

public class NoteColumnLabel extends Label {

    public ProtectableItemType column;

}
