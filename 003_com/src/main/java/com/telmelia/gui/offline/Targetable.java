package com.telmelia.gui.offline;

/**
 * Interface für Elemente, die ein {@link Target} liefern.
 */
public interface Targetable {

    /**
     * Returns the Target this element supplies.
     */
    Target getTarget();
}
