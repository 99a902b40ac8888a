// Stand-in for the maker's library (com.selrenix.rest.gui.view): written from this project's callers.
package com.selrenix.rest.gui.view;

/** A view of a schedule; shown when enabled. */
public class ScheduleView {

    private final boolean enabled;

    public ScheduleView() {
        this(true);
    }

    public ScheduleView(Boolean enabled) {
        this.enabled = enabled != null && enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
