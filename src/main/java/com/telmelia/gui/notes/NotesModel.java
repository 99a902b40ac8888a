/*
 * Tells a notes panel which object is selected, which columns get rows, what the add-menu holds
 * and whether that menu shows.
 */
package com.telmelia.gui.notes;

import com.telmelia.fuzdata.Localizable;
import com.telmelia.fuzdata.prefs.ProtectableItemType;

import java.util.List;

import javax.swing.JPopupMenu;

public interface NotesModel {

    Localizable getSelectedObject();

    List<? extends ProtectableItemType> getColumns();

    void fillPopupMenu(JPopupMenu menu);

    boolean isMenuVisible();

}
