/*
 * Names one item to select by its id; the drop handler passes the moved PrintPrefs id.
 */
package com.telmelia.gui.print.printprefs;

import com.selrenix.rest.gui.IdSelection;

public class PrefsSelection extends IdSelection {

    public PrefsSelection(String idToSelect) {
        super(idToSelect);
    }
}
