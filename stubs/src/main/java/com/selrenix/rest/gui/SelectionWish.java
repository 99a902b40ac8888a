// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the views should select after an action: the ids of the items (under the several names
 * the callers fill), and one id to focus. Subclasses say which kind of view they address.
 */
public class SelectionWish {

    public List<String> ids = new ArrayList<>();
    public List<String> selectedIds = ids;
    public List<String> idsToSelect = ids;
    public List<String> entityIds = ids;
    public List<String> linkIds = ids;
    public List<String> selectionKeys = ids;
    public List<String> values = ids;
    /** The one item to focus, or null. */
    public String selectedId;
    public String newBlockId;
    /** The event to select in a calendar, or null. */
    public String eventId;

    public SelectionWish() {
    }

    public SelectionWish(String idToSelect) {
        selectedId = idToSelect;
        if (idToSelect != null) ids.add(idToSelect);
    }

    public SelectionWish(List<String> idsToSelect) {
        ids.addAll(idsToSelect);
    }

    public SelectionWish(String... idsToSelect) {
        ids.addAll(Arrays.asList(idsToSelect));
    }
}
