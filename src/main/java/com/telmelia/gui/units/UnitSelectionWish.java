package com.telmelia.gui.units;

import com.selrenix.rest.gui.SelectionWish;

/**
 * Auswahlwunsch für eine Unit im <code>UnitsDialog</code>.
 * 
 */
public class UnitSelectionWish extends SelectionWish {

}
