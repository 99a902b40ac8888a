// Stand-in for the maker's library (com.selrenix.rest.data.actions): written from this project's callers.
package com.selrenix.rest.data.actions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Protected items an action makes visible to users: user id to the ids of the items.
 */
public class UnveiledItems {

    public Map<String, Set<String>> userAndProtectableItems = new HashMap<>();

    /** Adds the items of the other to these. */
    public void merge(UnveiledItems other) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, Set<String>> e : other.userAndProtectableItems.entrySet()) {
            userAndProtectableItems.computeIfAbsent(e.getKey(), k -> new java.util.HashSet<>()).addAll(e.getValue());
        }
    }

    public void addAll(UnveiledItems other) {
        merge(other);
    }
}
